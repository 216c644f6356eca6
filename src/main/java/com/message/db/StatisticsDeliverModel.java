/*
 * Row for StatisticsDeliverTable, which fills these package-private fields from the same package.
 */
package com.message.db;

public class StatisticsDeliverModel extends com.i.a.a.g.a_2 {
    public String data;

    public int type;

    int id;

    int retry;
    int arg1;

    int arg2;

    int argStr1;

    int argStr2;
}
