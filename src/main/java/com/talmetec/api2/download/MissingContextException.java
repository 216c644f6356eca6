/*
 * A checked exception that carries only a message, so callers must catch or declare it.
 */
package com.talmetec.api2.download;

public class MissingContextException extends Exception {

    public MissingContextException(String message) {
        super(message);
    }
}
