/*
 * One stored log row: its id, its JSON data and its retry count, plus the extra columns that
 * LogEntryTable binds.
 */
package com.app.logger.store;

/**
 *
 * 数据库的Model
 */
public class LogEntry extends com.i.a.a.g.a_2 {
    public int id;
    public String data;
    int retryCount;
    int type;
    int arg1;
    int arg2;
    String arg3;
    String arg4;
}
