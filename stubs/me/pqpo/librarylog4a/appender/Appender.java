/*
 * Stand-in for Log4a (me.pqpo:log4a): where a Logger writes its lines.
 */
package me.pqpo.librarylog4a.appender;

public interface Appender {
    void append(int logLevel, String tag, String msg);

    void flush();

    void release();
}
