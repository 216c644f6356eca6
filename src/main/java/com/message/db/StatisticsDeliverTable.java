/*
 * Maps StatisticsDeliverModel objects to and from a SQLite table named StatisticsDeliverModel,
 * which has an AUTOINCREMENT `_id` key, one TEXT column `data` and six INTEGER columns. The static
 * descriptors name the columns, and the string methods return the SQL to create the table, insert
 * with or without the key, update by key and delete by key. The binding methods write fields at
 * the positions of those statements' placeholders. The cursor method reads them back by column
 * name. Identity is `_id` alone, and a non-positive id counts as absent without a query.
 */
package com.message.db;

import com.i.a.a.f.a.n;
import com.i.a.a.f.a.q;
import com.i.a.a.g.a.j;

public final class StatisticsDeliverTable extends com.i.a.a.g.f {
  public static final com.i.a.a.f.a.a.b_2<Integer> id = new com.i.a.a.f.a.a.b_2<>(StatisticsDeliverModel.class, "_id");

  public static final com.i.a.a.f.a.a.b_2<String> data = new com.i.a.a.f.a.a.b_2<>(StatisticsDeliverModel.class, "data");

  public static final com.i.a.a.f.a.a.b_2<Integer> type = new com.i.a.a.f.a.a.b_2<>(StatisticsDeliverModel.class, "type");

  public static final com.i.a.a.f.a.a.b_2<Integer> retry = new com.i.a.a.f.a.a.b_2<>(StatisticsDeliverModel.class, "retry");

  public static final com.i.a.a.f.a.a.b_2<Integer> arg1 = new com.i.a.a.f.a.a.b_2<>(StatisticsDeliverModel.class, "arg1");

  public static final com.i.a.a.f.a.a.b_2<Integer> arg2 = new com.i.a.a.f.a.a.b_2<>(StatisticsDeliverModel.class, "arg2");

  public static final com.i.a.a.f.a.a.b_2<Integer> argStr1 = new com.i.a.a.f.a.a.b_2<>(StatisticsDeliverModel.class, "argStr1");

  public static final com.i.a.a.f.a.a.b_2<Integer> argStr2 = new com.i.a.a.f.a.a.b_2<>(StatisticsDeliverModel.class, "argStr2");

  /**
   * Keeps the eight descriptors in the same order as the columns of h() and the placeholders of
   * e().
   */
  public static final com.i.a.a.f.a.a.a_2[] allColumns = {id, data, type, retry, arg1, arg2, argStr1, argStr2};

  public StatisticsDeliverTable(com.i.a.a.b.b_2 databaseDefinition) {
    super(databaseDefinition);
  }

  /**
   * Builds the key condition from `_id` only; b(Object) returns it, and the existence check in
   * a(Object, i) uses it.
   */
  private static n primaryKeyValues(StatisticsDeliverModel statisticsDeliverModel) {
    n condition = n.h();
    condition.b(id.a(statisticsDeliverModel.id));
    return condition;
  }

  @Override
  public final Class<StatisticsDeliverModel> a() {
    return StatisticsDeliverModel.class;
  }

  @Override
  public final Number a(Object o) {
    StatisticsDeliverModel statisticsDeliverModel = (StatisticsDeliverModel)o;
    return statisticsDeliverModel.id;
  }

  @Override
  public final void a(com.i.a.a.g.a.g wrapper, Object o) {
    StatisticsDeliverModel statisticsDeliverModel = (StatisticsDeliverModel)o;
    wrapper.a(1, statisticsDeliverModel.id);
    // Places the key at 1 and passes offset 1, so the seven data fields land at 2 through 8,
    // matching the eight placeholders of e().
    bindValuesAt(wrapper, statisticsDeliverModel, 1);
  }

  @Override
  public final void a(com.i.a.a.g.a.g wrapper, Object o, int to) {
    bindValuesAt(wrapper, (StatisticsDeliverModel)o, to);
  }

  /**
   * Binds the seven data fields at to+1 through to+7 in column order; only data goes through b,
   * and the six int fields go through a. With to = 0 they match the seven placeholders of d().
   */
  private static void bindValuesAt(com.i.a.a.g.a.g wrapper, StatisticsDeliverModel statisticsDeliverModel, int to) {
    wrapper.b(to + 1, statisticsDeliverModel.data);
    wrapper.a(to + 2, statisticsDeliverModel.type);
    wrapper.a(to + 3, statisticsDeliverModel.retry);
    wrapper.a(to + 4, statisticsDeliverModel.arg1);
    wrapper.a(to + 5, statisticsDeliverModel.arg2);
    wrapper.a(to + 6, statisticsDeliverModel.argStr1);
    wrapper.a(to + 7, statisticsDeliverModel.argStr2);
  }

  @Override
  public final void a(j cursor, Object o) {
    StatisticsDeliverModel statisticsDeliverModel = (StatisticsDeliverModel)o;
    // Each column is fetched by name, so the cursor's order does not matter; every field except
    // data is read through b into an int, including argStr1 and argStr2.
    statisticsDeliverModel.id = cursor.b("_id");
    statisticsDeliverModel.data = cursor.a("data");
    statisticsDeliverModel.type = cursor.b("type");
    statisticsDeliverModel.retry = cursor.b("retry");
    statisticsDeliverModel.arg1 = cursor.b("arg1");
    statisticsDeliverModel.arg2 = cursor.b("arg2");
    statisticsDeliverModel.argStr1 = cursor.b("argStr1");
    statisticsDeliverModel.argStr2 = cursor.b("argStr2");
  }

  @Override
  public final void a(Object o, Number number) {
    StatisticsDeliverModel statisticsDeliverModel = (StatisticsDeliverModel)o;
    // Narrows through intValue, so a key too large for an int wraps instead of raising an error.
    statisticsDeliverModel.id = number.intValue();
  }

  @Override
  public final boolean a(Object o, com.i.a.a.g.a.i wrapper) {
    StatisticsDeliverModel statisticsDeliverModel = (StatisticsDeliverModel)o;
    // Returns false straight away for an id of zero or less, so no query is built for it; a
    // positive id is checked against its key condition.
    return statisticsDeliverModel.id > 0 && q.b().a(StatisticsDeliverModel.class).a(primaryKeyValues(statisticsDeliverModel)).c(wrapper);
  }

  @Override
  public final n b(Object o) {
    StatisticsDeliverModel statisticsDeliverModel = (StatisticsDeliverModel)o;
    return primaryKeyValues(statisticsDeliverModel);
  }

  @Override
  public final String b() {
    return "`StatisticsDeliverModel`";
  }

  @Override
  public final void b(com.i.a.a.g.a.g statement, Object o) {
    StatisticsDeliverModel statisticsDeliverModel = (StatisticsDeliverModel)o;
    // Only the key is bound here, filling the one placeholder of the DELETE in g().
    statement.a(1, statisticsDeliverModel.id);
  }

  @Override
  public final com.i.a.a.f.d.b_2<StatisticsDeliverModel> c() {
    return new com.i.a.a.f.d.a_2<>();
  }

  @Override
  public final void c(com.i.a.a.g.a.g statement, Object o) {
    StatisticsDeliverModel statisticsDeliverModel = (StatisticsDeliverModel)o;
    // Provides nine values for f(): the eight SET columns at 1 to 8, then the same id at 9 for the
    // WHERE clause, so the row keeps its key.
    statement.a(1, statisticsDeliverModel.id);
    statement.b(2, statisticsDeliverModel.data);
    statement.a(3, statisticsDeliverModel.type);
    statement.a(4, statisticsDeliverModel.retry);
    statement.a(5, statisticsDeliverModel.arg1);
    statement.a(6, statisticsDeliverModel.arg2);
    statement.a(7, statisticsDeliverModel.argStr1);
    statement.a(8, statisticsDeliverModel.argStr2);
    statement.a(9, statisticsDeliverModel.id);
  }

  @Override
  public final String d() {
    // `_id` is omitted so that the AUTOINCREMENT column from h() assigns it.
    return "INSERT OR REPLACE INTO `StatisticsDeliverModel`(`data`,`type`,`retry`,`arg1`,`arg2`,`argStr1`,`argStr2`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String e() {
    // Carries `_id` explicitly, so an existing row with that key is replaced whole rather than
    // causing a constraint failure.
    return "INSERT OR REPLACE INTO `StatisticsDeliverModel`(`_id`,`data`,`type`,`retry`,`arg1`,`arg2`,`argStr1`,`argStr2`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String f() {
    // OR REPLACE handles a uniqueness conflict by deleting the clashing row instead of aborting.
    return "UPDATE OR REPLACE `StatisticsDeliverModel` SET `_id`=?,`data`=?,`type`=?,`retry`=?,`arg1`=?,`arg2`=?,`argStr1`=?,`argStr2`=? WHERE `_id`=?";
  }

  @Override
  public final String g() {
    return "DELETE FROM `StatisticsDeliverModel` WHERE `_id`=?";
  }

  @Override
  public final String h() {
    // IF NOT EXISTS makes a repeat run a no-op when the table is already there, so stored rows
    // survive.
    return "CREATE TABLE IF NOT EXISTS `StatisticsDeliverModel`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `data` TEXT, `type` INTEGER, `retry` INTEGER, `arg1` INTEGER, `arg2` INTEGER, `argStr1` INTEGER, `argStr2` INTEGER)";
  }

  @Override
  public final Object i() {
    return new StatisticsDeliverModel();
  }
}
