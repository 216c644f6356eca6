/*
 * The unchecked counterpart of EventSchedulerException, with a message and an optional cause; as a
 * RuntimeException it can be thrown without being declared.
 */
package com.talmetec.sdk.common.runtime.event;

public class EventSchedulerRuntimeException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public EventSchedulerRuntimeException(String detailMessage) {
        super(detailMessage);
    }

    public EventSchedulerRuntimeException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

}
