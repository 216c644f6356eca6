/*
 * Wraps two native transforms between strings and byte arrays with null and empty guards, and
 * decodes UTF-8 bytes. The native methods only link once the library that implements them is
 * loaded; until then they throw UnsatisfiedLinkError.
 */
package com.lanveto.utils;

import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.Log;

import java.io.UnsupportedEncodingException;

/**
 * Keeps the class name intact under shrinking, which JNI needs to find the native methods by name.
 */
@Keep
public class AcosUtil {
    /**
     * utf字节数组转字符串
     */
    public static String convertCStringToJniSafeString(byte[] utfBytes) {
        try {
            return new String(utfBytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            Log.e("AcosUtil", "Couldn't convert the jbyteArray to jstring");
            // An empty string stands in for a failed decode, so callers cannot tell it apart from
            // empty input.
            return "";
        }
    }

    /**
     * 数据解密
     */
    public static String decrypt(byte[] params) {
        // Null never reaches native code.
        if (params == null) {
            return "";
        }
        return getAcosDec(params);
    }

    /**
     * 数据加密
     */
    public static byte[] encryption(String params) {
        // Null or empty text returns an empty array, so the native side never sees empty input.
        if (TextUtils.isEmpty(params)) {
            return new byte[0];
        }
        return getAcosEnc(params);
    }

    /**
     * @param params data in cryptograph
     */
    private static native String getAcosDec(byte[] params);

    /**
     * @param params data in plaintext
     */
    private static native byte[] getAcosEnc(String params);
}
