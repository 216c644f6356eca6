/*
 * Base class that request code calls with the outcome of a data request; subclasses override the
 * hooks they need. By default a success is taken, an error is refused, and a network failure is
 * only logged. Results arrive wrapped in SuccessMessage or ErrorMessage, made through their obtain
 * factories.
 */
package com.talmetec.sdk.common.helper;

import com.talmetec.sdk.common.http.error.VolleyError;
import com.talmetec.sdk.common.log.Logger;

/**
 * Result callback of the SDK's data requests: onSuccess/onError answer whether the result was
 * taken; network failures go to errorNotifier.
 */
public class Listener<T, E> {

    public boolean onSuccess(SuccessMessage<T> successMessage) {
        return true;
    }

    public boolean onError(ErrorMessage<E> errorMessage) {
        return false;
    }

    /**
     * If this is not overridden, a network failure reaches no caller beyond the log.
     */
    public void errorNotifier(VolleyError error) {
        Logger.i("Listener", "errorNotifier " + error.getMessage());
    }

    public static class SuccessMessage<T> {
        private final T responseData;

        private SuccessMessage(T responseData) {
            this.responseData = responseData;
        }

        /**
         * Each call makes a new message; none are pooled or reused.
         */
        public static <T> SuccessMessage<T> obtain(T responseData) {
            return new SuccessMessage<>(responseData);
        }

        public T getResponseData() {
            return responseData;
        }
    }

    public static class ErrorMessage<E> {
        public final int code;
        public final E message;

        private ErrorMessage(int code, E message) {
            this.code = code;
            this.message = message;
        }

        public static <E> ErrorMessage<E> obtain(int code, E message) {
            return new ErrorMessage<>(code, message);
        }
    }
}
