/*
 * Converts between bytes or UTF-8 text and URL-safe Base64 on one line, where '-' and '_' replace
 * '+' and '/'; FileHasher encodes its final digests through encodeBase64.
 */
package com.cyvolio.hotvideo.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

/**
 * base64编码解码
 */
public class Base64Helper {

    public static String encodeString(String str) {
        String result = null;

        try {
            // The result stays null only if UTF-8 were unsupported, because that exception is
            // caught and printed here.
            result = encodeBase64(str.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return result;
    }

    public static String encodeBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String s) {
        // Input must use the same URL-safe alphabet; Android's decoder throws
        // IllegalArgumentException on malformed text.
        return Base64.decode(s, Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
