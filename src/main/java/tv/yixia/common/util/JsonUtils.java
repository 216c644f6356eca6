/*
 * Wraps the converter returned by JsonParser.getGson() so that no conversion failure reaches
 * callers. fromJson yields null instead, and toJson yields "{}".
 */
package tv.yixia.common.util;

import android.text.TextUtils;

import com.g.a.f;
import com.g.a.t;

public final class JsonUtils {

    /**
     * 将json 转化成制定的对象
     */
    public static <T> T fromJson(String json, Class<T> classOfT) {
        // A null or empty string returns null before the converter is fetched.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        f gson = JsonParser.getGson();
        try {
            return gson.a(json, classOfT);
        } catch (t e) {
            e.printStackTrace();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 将对象转化成json字符串
     */
    public static String toJson(Object src) {
        // A null object gives "{}", which is the same text returned on failure, so a caller cannot
        // tell the two cases apart.
        if (src == null) {
            return "{}";
        }
        f gson = JsonParser.getGson();
        try {
            return gson.a(src);
        } catch (t e) {
            e.printStackTrace();
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return "{}";
    }
}
