/*
 * An ordered list of event names, built with the chainable add and addAll, that keeps duplicates
 * and insertion order. getNames exposes the live backing list, while copy and clone return a new
 * list holding the same names.
 */
package com.talmetec.sdk.common.runtime.event;

import java.util.ArrayList;
import java.util.List;

public final class EventNameList {

    final List<String> names = new ArrayList<String>();

    private EventNameList() {

    }

    public static EventNameList create() {
        return new EventNameList();
    }

    public EventNameList addAll(EventNameList list) {
        names.addAll(list.getNames());
        return this;
    }

    public EventNameList add(String name) {
        names.add(name);
        return this;
    }

    public String get(int i) {
        return names.get(i);
    }

    public EventNameList copy() {
        EventNameList list = new EventNameList();
        // The copy has its own ArrayList, so later changes to either list do not affect the other;
        // the String elements are shared.
        list.getNames().addAll(getNames());
        return list;
    }

    public boolean isEmpty() {
        return names.isEmpty();
    }

    @Override
    public Object clone() {
        return copy();
    }

    public int size() {
        return names.size();
    }

    /**
     * Returns the backing list itself, so changes made through it change this object.
     */
    public List<String> getNames() {
        return names;
    }
}
