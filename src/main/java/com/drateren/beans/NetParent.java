package com.drateren.beans;

/**
 * A record exchanged with the servers as one text line: fields joined by '@' in a fixed order
 * (MyPropToString names them in that order). Lists of records are joined by '^' inside
 * NetInfo.infoT.
 */
public interface NetParent {

    String MyToString();

    void MyReadString(String temp);

    String MyPropToString();
}
