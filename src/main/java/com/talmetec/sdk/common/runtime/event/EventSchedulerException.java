/*
 * A checked exception with a message and an optional cause, so callers must catch or declare it.
 */
package com.talmetec.sdk.common.runtime.event;

public class EventSchedulerException extends Exception {
    private static final long serialVersionUID = 1L;

    public EventSchedulerException(String message) {
        super(message);
    }

    public EventSchedulerException(String message, Throwable cause) {
        super(message, cause);
    }
}
