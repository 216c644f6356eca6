/*
 * Wraps one server reply: a code, a message, a time, a `_ut` number and a generic data payload, of
 * which only data is public.
 */
package com.message.db;

public final class ServerDataResult<T> {
    @com.g.a.a.a_2
    @com.g.a.a.c(a = "code")
    private String code;
    @com.g.a.a.a_2
    @com.g.a.a.c(a = "data")
    public T data;
    @com.g.a.a.a_2
    @com.g.a.a.c(a = "msg")
    private String message;
    @com.g.a.a.a_2
    @com.g.a.a.c(a = "time")
    private int time;
    @com.g.a.a.a_2
    @com.g.a.a.c(a = "_ut")
    private double ut;


    @Override
    public final String toString() {
        // Labels message as msg, the key named in its annotation.
        return "ServerDataResult{" +
                "code='" + code + '\'' +
                ", msg='" + message + '\'' +
                ", data=" + data +
                ", time=" + time +
                ", ut=" + ut +
                '}';
    }
}
