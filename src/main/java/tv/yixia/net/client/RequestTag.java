/*
 * Request tag built through the mutable Builder, which copies code, key and the retry limit at
 * build time; RetryInterceptor uses the limit and the public log tag, and two tags compare by key
 * alone.
 */
package tv.yixia.net.client;

import android.text.TextUtils;

/**
 * 网络请求的标记，通过Request.tag传入；以key判断两个标记是否相等
 */
public final class RequestTag {
    private final int code;
    private final String key;

    /**
     * 日志标记；
     */
    public String tag;


    private RequestTag(Builder builder) {
        this.code = builder.code;
        this.key = builder.key;
        this.maxRetries = builder.maxRetries;
    }

    /**
     * 请求期望重连次数,
     * 不大于0时使用默认值
     */
    final int maxRetries;


    public static final class Builder {
        /**
         * 请求期望重连次数,
         * 不大于0时使用默认值
         */
        public int maxRetries;


        public int code;
        /**
         * 相同的Key的标记视为相等；
         */
        public String key;

        public RequestTag build() {
            return new RequestTag(this);
        }
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        RequestTag that = (RequestTag) o;
        // Equality ignores code, maxRetries and tag, and two null keys count as equal; hashCode
        // below hashes only the key, with 0 for null, so it agrees with this.
        return TextUtils.equals(key, that.key);
    }

    @Override
    public final int hashCode() {
        return key == null ? 0 : key.hashCode();
    }
}
