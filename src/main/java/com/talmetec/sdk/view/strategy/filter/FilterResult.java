/*
 * A filter verdict made of a numeric code and a message. Callers compare results by identity
 * against the shared VALID and EVENT_NULL instances.
 */
package com.talmetec.sdk.view.strategy.filter;

public class FilterResult{
    public int  code;
    public String message;
    /**
     * A result made by of() is never identical to VALID, even with the same code, so it always
     * counts as a rejection.
     */
    public static final FilterResult VALID ;
    public static final FilterResult EVENT_NULL;
    static final FilterResult EMPTY;

    static {
        EMPTY = new FilterResult();
        // These anonymous subclasses only change toString. Their code stays 0 and their message
        // stays null.
        VALID = new FilterResult(){
            @Override
            public String toString() {
                return "FilterResult_VALID";
            }
        };
        EVENT_NULL = new FilterResult(){
            @Override
            public String toString() {
                return "FilterResult_EVENT_NULL";
            }
        };
    }
    public FilterResult(){
    }

    public static FilterResult of(int code, String message){
        return new FilterResult(code, message);
    }

    public FilterResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        // Formats as code, an underscore, then the message. For example, of(4,
        // "TOOLS_FINGER_ERROR") prints 4_TOOLS_FINGER_ERROR.
        return code + "_" + message;
    }
}
