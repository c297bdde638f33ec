package com.cyvolio.fileexplorer.filelist.crypto;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Turns a string into a fixed 32-character key: the MD5 digest in lower-case hex. The safe box
 * takes characters 0-16 as the AES key and 16-32 as the IV; file names come from the same digest.
 */
public class AesKeyGenerator {

    public static String generate(String source) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] digest = md5.digest(source.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder(32);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The key of a url, used as the name of the file it is saved to. */
    public static String generateKey(String url) {
        return generate(url);
    }
}
