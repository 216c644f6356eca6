/*
 * Maps LogEntry objects to the LoggerModel SQLite table for the database library. It declares one
 * column handle per field, supplies the create, insert, update and delete SQL, binds fields to
 * statement parameters in column order, and reads them back from a cursor by column name. The bind
 * methods and the SQL strings must list columns in the same order. Adding a field means changing
 * the column handles, allColumns, bindFields, the cursor read and every statement together.
 */
package com.app.logger.store;

import com.i.a.a.f.a.n;
import com.i.a.a.f.a.q;
import com.i.a.a.g.a.g;
import com.i.a.a.g.a.i;
import com.i.a.a.g.a.j;

/**
 *
 * LoggerModel 表的模型适配器
 */
public final class LogEntryTable extends com.i.a.a.g.f {
    public static final com.i.a.a.f.a.a.b_2<Integer> idColumn = new com.i.a.a.f.a.a.b_2<Integer>(LogEntry.class, "_id");
    public static final com.i.a.a.f.a.a.b_2<String> dataColumn = new com.i.a.a.f.a.a.b_2<String>(LogEntry.class, "_data");
    public static final com.i.a.a.f.a.a.b_2<Integer> retryColumn = new com.i.a.a.f.a.a.b_2<Integer>(LogEntry.class, "_retry");
    public static final com.i.a.a.f.a.a.b_2<Integer> typeColumn = new com.i.a.a.f.a.a.b_2<Integer>(LogEntry.class, "_type");
    public static final com.i.a.a.f.a.a.b_2<Integer> arg1Column = new com.i.a.a.f.a.a.b_2<Integer>(LogEntry.class, "_arg1");
    public static final com.i.a.a.f.a.a.b_2<Integer> arg2Column = new com.i.a.a.f.a.a.b_2<Integer>(LogEntry.class, "_arg2");
    public static final com.i.a.a.f.a.a.b_2<String> arg3Column = new com.i.a.a.f.a.a.b_2<String>(LogEntry.class, "_arg3");
    public static final com.i.a.a.f.a.a.b_2<String> arg4Column = new com.i.a.a.f.a.a.b_2<String>(LogEntry.class, "_arg4");
    /**
     * Every column, in the same order as the CREATE TABLE statement.
     */
    public static final com.i.a.a.f.a.a.a_2[] allColumns = {idColumn, dataColumn, retryColumn, typeColumn, arg1Column, arg2Column, arg3Column,
            arg4Column};

    public LogEntryTable(com.i.a.a.b.b_2 databaseDefinition) {
        super(databaseDefinition);
    }

    /**
     * Builds a condition matching one row by _id; used both for the existence check and as the
     * model's primary condition.
     */
    private static n buildIdCondition(LogEntry logEntry) {
        n condition = n.h();
        condition.b(idColumn.a(logEntry.id));
        return condition;
    }

    /**
     * Pre-increment means a start of i binds _data at i+1 through _arg4 at i+7; for example, i = 1
     * fills parameters 2 to 8, after _id at 1.
     */
    private static void bindFields(g statement, LogEntry log, int i) {
        statement.b(++i, log.data);
        statement.a(++i, log.retryCount);
        statement.a(++i, log.type);
        statement.a(++i, log.arg1);
        statement.a(++i, log.arg2);
        statement.b(++i, log.arg3);
        statement.b(++i, log.arg4);
    }

    @Override
    public Class<LogEntry> a() {
        return LogEntry.class;
    }

    @Override
    public Number a(Object model) {
        return ((LogEntry) model).id;
    }

    @Override
    public void a(Object model, Number id) {
        ((LogEntry) model).id = id.intValue();
    }

    @Override
    public final boolean a(Object model, i wrapper) {
        LogEntry log = (LogEntry) model;
        // An id of 0 or less is treated as not yet saved without running a query, since
        // AUTOINCREMENT ids start at 1.
        return log.id > 0 && q.b().a(LogEntry.class).a(buildIdCondition(log)).c(wrapper);
    }

    @Override
    public final void a(g statement, Object model, int start) {
        LogEntry log = (LogEntry) model;
        // With start 0 this fills parameters 1 to 7, matching the seven placeholders of the insert
        // that omits _id.
        bindFields(statement, log, start);
    }

    @Override
    public final void a(g statement, Object model) {
        LogEntry log = (LogEntry) model;
        // _id goes to parameter 1 and bindFields fills 2 to 8, matching the eight placeholders of
        // the insert that includes _id.
        statement.a(1, log.id);
        bindFields(statement, log, 1);
    }

    @Override
    public final void b(g statement, Object model) {
        LogEntry log = (LogEntry) model;
        // Binds only _id, matching the single placeholder of the DELETE statement.
        statement.a(1, log.id);
    }

    @Override
    public final void c(g statement, Object model) {
        LogEntry log = (LogEntry) model;
        statement.a(1, log.id);
        bindFields(statement, log, 1);
        // Parameter 9 is the WHERE _id=? placeholder after the eight SET columns; binding the same
        // id there keeps the row's key unchanged.
        statement.a(9, log.id);
    }

    @Override
    public final void a(j cursorWrapper, Object model) {
        LogEntry log = (LogEntry) model;
        // Reads by column name, so the cursor's column order does not matter.
        log.id = cursorWrapper.b("_id");
        log.data = cursorWrapper.a("_data");
        log.retryCount = cursorWrapper.b("_retry");
        log.type = cursorWrapper.b("_type");
        log.arg1 = cursorWrapper.b("_arg1");
        log.arg2 = cursorWrapper.b("_arg2");
        log.arg3 = cursorWrapper.a("_arg3");
        log.arg4 = cursorWrapper.a("_arg4");
    }

    @Override
    public n b(Object model) {
        LogEntry log = (LogEntry) model;
        return buildIdCondition(log);
    }

    @Override
    public final String b() {
        return "`LoggerModel`";
    }

    @Override
    public final String h() {
        // AUTOINCREMENT gives every new row a larger _id than any earlier one, which lets deletion
        // up to an id leave newer rows in place.
        return "CREATE TABLE IF NOT EXISTS `LoggerModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `_data` TEXT, `_retry` INTEGER, `_type` INTEGER, `_arg1` INTEGER, `_arg2` INTEGER, `_arg3` TEXT, `_arg4` TEXT)";
    }

    @Override
    public final String d() {
        // Leaves out _id so SQLite assigns it; OR REPLACE overwrites a row that conflicts on a
        // constraint instead of failing.
        return "INSERT OR REPLACE INTO `LoggerModel`(`_data`,`_retry`,`_type`,`_arg1`,`_arg2`,`_arg3`,`_arg4`) VALUES (?,?,?,?,?,?,?)";
    }

    @Override
    public final String e() {
        return "INSERT OR REPLACE INTO `LoggerModel`(`_id`,`_data`,`_retry`,`_type`,`_arg1`,`_arg2`,`_arg3`,`_arg4`) VALUES (?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String f() {
        return "UPDATE OR REPLACE `LoggerModel` SET `_id`=?,`_data`=?,`_retry`=?,`_type`=?,`_arg1`=?,`_arg2`=?,`_arg3`=?,`_arg4`=? WHERE `_id`=?";
    }

    @Override
    public final String g() {
        return "DELETE FROM `LoggerModel` WHERE `_id`=?";
    }

    @Override
    public Object i() {
        return new LogEntry();
    }

    @Override
    public com.i.a.a.f.d.b_2<LogEntry> c() {
        return new com.i.a.a.f.d.a_2<LogEntry>();
    }
}
