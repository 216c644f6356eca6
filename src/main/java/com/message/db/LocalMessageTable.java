/*
 * Maps LocalMessageBean objects to and from a SQLite table named LocalMessageBean, which has an
 * AUTOINCREMENT `_id` key and nine data columns. The static descriptors name each column, and the
 * string methods supply the SQL to create the table, insert with or without the key, update by key
 * and delete by key. The binding methods place field values at the positions of those statements'
 * placeholders. The cursor method copies a row back into a bean by column name. The bean's
 * identity is its `_id` alone, and a bean whose id is not positive is reported as absent without
 * any query being run.
 */
package com.message.db;

import com.i.a.a.f.a.n;
import com.i.a.a.f.a.q;
import com.i.a.a.g.a.j;

public final class LocalMessageTable extends com.i.a.a.g.f {
  public static final com.i.a.a.f.a.a.b_2<Integer> id = new com.i.a.a.f.a.a.b_2<>(LocalMessageBean.class, "_id");

  public static final com.i.a.a.f.a.a.b_2<String> text = new com.i.a.a.f.a.a.b_2<>(LocalMessageBean.class, "text");

  public static final com.i.a.a.f.a.a.b_2<String> content = new com.i.a.a.f.a.a.b_2<>(LocalMessageBean.class, "content");

  public static final com.i.a.a.f.a.a.b_2<String> description = new com.i.a.a.f.a.a.b_2<>(LocalMessageBean.class, "description");

  public static final com.i.a.a.f.a.a.b_2<Integer> showAt = new com.i.a.a.f.a.a.b_2<>(LocalMessageBean.class, "showAt");

  public static final com.i.a.a.f.a.a.b_2<String> click = new com.i.a.a.f.a.a.b_2<>(LocalMessageBean.class, "click");

  public static final com.i.a.a.f.a.a.b_2<String> videoId = new com.i.a.a.f.a.a.b_2<>(LocalMessageBean.class, "videoId");

  public static final com.i.a.a.f.a.a.b_2<String> contentId = new com.i.a.a.f.a.a.b_2<>(LocalMessageBean.class, "contentId");

  public static final com.i.a.a.f.a.a.b_2<String> messageId = new com.i.a.a.f.a.a.b_2<>(LocalMessageBean.class, "messageId");

  public static final com.i.a.a.f.a.a.b_2<String> pushId = new com.i.a.a.f.a.a.b_2<>(LocalMessageBean.class, "pushId");

  /**
   * Holds the ten descriptors in the same order as the columns in h() and the placeholders in e().
   */
  public static final com.i.a.a.f.a.a.a_2[] allColumns = {id, text, content, description, showAt, click, videoId, contentId, messageId, pushId};

  public LocalMessageTable(com.i.a.a.b.b_2 databaseDefinition) {
    super(databaseDefinition);
  }

  /**
   * Matches rows on `_id` only; b(Object) and the existence check in a(Object, i) both build their
   * condition here.
   */
  private static n primaryKeyValues(LocalMessageBean localMessageBean) {
    n condition = n.h();
    condition.b(id.a(localMessageBean.id));
    return condition;
  }

  @Override
  public final Class<LocalMessageBean> a() {
    return LocalMessageBean.class;
  }

  @Override
  public final Number a(Object o) {
    LocalMessageBean localMessageBean = (LocalMessageBean)o;
    return localMessageBean.id;
  }

  @Override
  public final void a(com.i.a.a.g.a.g wrapper, Object o) {
    LocalMessageBean localMessageBean = (LocalMessageBean)o;
    // Puts the key at placeholder 1, then uses offset 1 so the nine data fields fill 2 through 10,
    // giving the ten values that e() expects.
    wrapper.a(1, localMessageBean.id);
    bindValuesAt(wrapper, localMessageBean, 1);
  }

  @Override
  public final void a(com.i.a.a.g.a.g wrapper, Object o, int to) {
    bindValuesAt(wrapper, (LocalMessageBean)o, to);
  }

  /**
   * Writes the nine data fields at to+1 through to+9 in column order, with the int showAt going
   * through a and the strings through b. With to = 0 they fill the nine placeholders of d(); with
   * to = 1 they follow the key at positions 2 to 10.
   */
  private static void bindValuesAt(com.i.a.a.g.a.g wrapper, LocalMessageBean localMessageBean, int to) {
    wrapper.b(to + 1, localMessageBean.text);
    wrapper.b(to + 2, localMessageBean.content);
    wrapper.b(to + 3, localMessageBean.description);
    wrapper.a(to + 4, localMessageBean.showAt);
    wrapper.b(to + 5, localMessageBean.click);
    wrapper.b(to + 6, localMessageBean.videoId);
    wrapper.b(to + 7, localMessageBean.contentId);
    wrapper.b(to + 8, localMessageBean.messageId);
    wrapper.b(to + 9, localMessageBean.pushId);
  }

  @Override
  public final void a(j cursor, Object o) {
    LocalMessageBean localMessageBean = (LocalMessageBean)o;
    // Looks each column up by name, so the cursor's column order does not matter; `_id` and showAt
    // are read through b into ints, and the other eight through a into strings.
    localMessageBean.id = cursor.b("_id");
    localMessageBean.text = cursor.a("text");
    localMessageBean.content = cursor.a("content");
    localMessageBean.description = cursor.a("description");
    localMessageBean.showAt = cursor.b("showAt");
    localMessageBean.click = cursor.a("click");
    localMessageBean.videoId = cursor.a("videoId");
    localMessageBean.contentId = cursor.a("contentId");
    localMessageBean.messageId = cursor.a("messageId");
    localMessageBean.pushId = cursor.a("pushId");
  }

  @Override
  public final void a(Object o, Number number) {
    LocalMessageBean localMessageBean = (LocalMessageBean)o;
    // intValue narrows the number, so a key outside the int range wraps rather than failing.
    localMessageBean.id = number.intValue();
  }

  @Override
  public final boolean a(Object o, com.i.a.a.g.a.i wrapper) {
    LocalMessageBean localMessageBean = (LocalMessageBean)o;
    // An id of zero or less returns false at once without building the query; only a positive id
    // is looked up by its key condition.
    return localMessageBean.id > 0 && q.b().a(LocalMessageBean.class).a(primaryKeyValues(localMessageBean)).c(wrapper);
  }

  @Override
  public final n b(Object o) {
    LocalMessageBean localMessageBean = (LocalMessageBean)o;
    return primaryKeyValues(localMessageBean);
  }

  @Override
  public final String b() {
    return "`LocalMessageBean`";
  }

  @Override
  public final void b(com.i.a.a.g.a.g statement, Object o) {
    LocalMessageBean localMessageBean = (LocalMessageBean)o;
    // Binds only the key, for the single placeholder in the DELETE of g().
    statement.a(1, localMessageBean.id);
  }

  @Override
  public final com.i.a.a.f.d.b_2<LocalMessageBean> c() {
    return new com.i.a.a.f.d.a_2<>();
  }

  @Override
  public final void c(com.i.a.a.g.a.g statement, Object o) {
    LocalMessageBean localMessageBean = (LocalMessageBean)o;
    // Supplies eleven values for f(): the ten SET columns at 1 to 10, then the id again at 11 for
    // the WHERE clause, so the row is found and rewritten under the same key.
    statement.a(1, localMessageBean.id);
    statement.b(2, localMessageBean.text);
    statement.b(3, localMessageBean.content);
    statement.b(4, localMessageBean.description);
    statement.a(5, localMessageBean.showAt);
    statement.b(6, localMessageBean.click);
    statement.b(7, localMessageBean.videoId);
    statement.b(8, localMessageBean.contentId);
    statement.b(9, localMessageBean.messageId);
    statement.b(10, localMessageBean.pushId);
    statement.a(11, localMessageBean.id);
  }

  @Override
  public final String d() {
    // Leaves out `_id` so the AUTOINCREMENT column declared in h() picks the key.
    return "INSERT OR REPLACE INTO `LocalMessageBean`(`text`,`content`,`description`,`showAt`,`click`,`videoId`,`contentId`,`messageId`,`pushId`) VALUES (?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String e() {
    // Includes `_id`, so a row that already holds that key is replaced as a whole instead of
    // raising a constraint error.
    return "INSERT OR REPLACE INTO `LocalMessageBean`(`_id`,`text`,`content`,`description`,`showAt`,`click`,`videoId`,`contentId`,`messageId`,`pushId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String f() {
    // OR REPLACE settles a uniqueness conflict by removing the conflicting row rather than
    // aborting the update.
    return "UPDATE OR REPLACE `LocalMessageBean` SET `_id`=?,`text`=?,`content`=?,`description`=?,`showAt`=?,`click`=?,`videoId`=?,`contentId`=?,`messageId`=?,`pushId`=? WHERE `_id`=?";
  }

  @Override
  public final String g() {
    return "DELETE FROM `LocalMessageBean` WHERE `_id`=?";
  }

  @Override
  public final String h() {
    // IF NOT EXISTS means running this again leaves an existing table and its rows untouched.
    return "CREATE TABLE IF NOT EXISTS `LocalMessageBean`(`_id` INTEGER PRIMARY KEY AUTOINCREMENT, `text` TEXT, `content` TEXT, `description` TEXT, `showAt` INTEGER, `click` TEXT, `videoId` TEXT, `contentId` TEXT, `messageId` TEXT, `pushId` TEXT)";
  }

  @Override
  public final Object i() {
    return new LocalMessageBean();
  }
}
