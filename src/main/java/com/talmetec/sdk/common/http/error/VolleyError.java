/*
 * Wraps a Volley error as the SDK's error type, keeping the original as the cause.
 */
package com.talmetec.sdk.common.http.error;

/**
 * The SDK's name for Volley's error; wraps the one Volley reports.
 */
public class VolleyError extends com.android.volley.VolleyError {

    public VolleyError(com.android.volley.VolleyError cause) {
        // When the cause has no message, its toString text becomes the message, so the message is
        // never null.
        super(cause.getMessage() != null ? cause.getMessage() : String.valueOf(cause), cause);
    }
}
