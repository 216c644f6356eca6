// Stand-in for the callarex video cache proxy's error (not served): see README.
package com.callarex.ad.proxy;

public class ProxyException extends Exception {

    public ProxyException(String message) {
        super(message);
    }

    public ProxyException(String message, Throwable cause) {
        super(message, cause);
    }
}
