/*
 * Holds a question record and converts it to and from one '@'-joined line, in the order
 * MyPropToString names.
 */
package com.drateren.beans;

/**
 * 问题信息表
 **/
public class QuestionInfo implements NetParent {
    public String type = "";
    public String id = "";
    public String question = "";
    public String question_en = "";

    @Override
    public String MyToString() {
        return type + '@' + id + '@' + question + '@' + question_en;
    }

    @Override
    public void MyReadString(String temp) {
        String[] ss = temp.split("@");
        type = ss[0];
        id = ss[1];
        question = ss[2];
        // Split without a limit drops trailing empty fields, so a blank question_en keeps its
        // current value.
        if (ss.length > 3) {
            question_en = ss[3];
        }
    }

    @Override
    public String MyPropToString() {
        return "type@id@question@question_en";
    }
}
