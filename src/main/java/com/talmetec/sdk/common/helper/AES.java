/*
 * Decrypts the SDK's server answers: decrypt Base64-decodes the text, decrypts the bytes with KEY
 * as the AES key, and reads the plain bytes as UTF-8.
 */
package com.talmetec.sdk.common.helper;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The payload cipher of the SDK's server answers: Base64 text of AES/ECB/PKCS5Padding bytes.
 */
public final class AES {

    public static final String KEY = "talmetec-sdk-key";

    public static String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The key size follows the UTF-8 byte length of KEY; Cipher.init throws unless it is 16,
        // 24 or 32 bytes.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        // Bad Base64, a wrong length or bad padding all throw out of decrypt, so callers get no
        // partial text.
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }
}
