package com.drateren.beans;

/**
 * Marker for classes whose names and fields must survive shrinking (they are read by Gson or by
 * reflection).
 */
public interface IKeepProguard {
}
