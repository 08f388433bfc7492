package com.drateren;

/**
 * The log sink the socket clients write to (level 1 verbose ... 5 error, then the text).
 */
public interface ZDLogger {
    void log(int level, String msg);
}
