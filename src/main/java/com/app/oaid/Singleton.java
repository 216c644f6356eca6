package com.app.oaid;

public final class Singleton {

    /**
     * The instance is created when Holder is first initialized, and the JVM runs class
     * initialization only once.
     */
    public static final class Holder {
        public static Singleton instance = new Singleton();
    }

    private Singleton() {

    }
}
