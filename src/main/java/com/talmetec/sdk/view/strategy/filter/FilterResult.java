package com.talmetec.sdk.view.strategy.filter;

public class FilterResult{
    public int  code;
    public String message;
    public static final FilterResult VALID ;
    public static final FilterResult EVENT_NULL;
    static final FilterResult EMPTY;

    static {
        EMPTY = new FilterResult();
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

    public static FilterResult of(int c, String m){
        return new FilterResult(c, m);
    }

    public FilterResult(int c, String m) {
        this.code = c;
        this.message = m;
    }

    @Override
    public String toString() {
        return code + "_" + message;
    }
}
