/*
 * Registers the listed classes with the database library's configuration builder and hands the
 * built configuration to the library's setup call; a null context skips setup entirely.
 */
package com.app.logger.store;

import android.content.Context;

import com.i.a.a.b.k;

import java.util.ArrayList;
import java.util.List;

/**
 * 日志数据库初始化类
 *
 */
public final class LoggerDbInit {

    public static void initDatabase(Context context) {
        if (context == null) {
            return;
        }
        com.i.a.a.b.d.a_2 builder = new com.i.a.a.b.d.a_2(context);
        List<Class<?>> list = new ArrayList<Class<?>>();
        list.add(k.class);
        for (Class<?> t : list) {
            builder.a((Class) t);
        }
        com.i.a.a.b.f.a(builder.a());
    }
}
