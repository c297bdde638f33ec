/*
 * Produces random ints, longs and strings from one SecureRandom that is created on first use and
 * shared by every method.
 */
package com.cyvolio.fileexplorer.storage;

import android.util.Base64;

import java.security.SecureRandom;
import java.util.Random;

public class RandomUtils {
    public static final char[] ALPHABET = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray();

    private static SecureRandom secureRandom;

    /**
     * The generator is built lazily and reused by all later calls, mixing in the current time and
     * 128 bytes of generated seed.
     */
    private static Random getRandom() {
        if (secureRandom == null) {
            secureRandom = new SecureRandom();
            secureRandom.setSeed(System.currentTimeMillis());
            secureRandom.setSeed(secureRandom.generateSeed(128));
        }
        return secureRandom;
    }

    public static int randomInt() {
        return getRandom().nextInt();
    }

    public static long randomLong() {
        return getRandom().nextLong();
    }

    public static String randomBase64(int length) {
        Random random = getRandom();

        // every 3 random bytes encode to 4 Base64 characters
        int encodelength = 3 * (length / 4 + (length % 4 > 0 ? 1 : 0));
        // The character count is rounded up to a multiple of 4. For example, length 10 gives 3 × 3
        // = 9 bytes, which encode to 12 characters and are then cut to 10.
        byte[] bytes = new byte[encodelength];
        random.nextBytes(bytes);
        String base64Content = Base64.encodeToString(bytes, Base64.NO_WRAP);
        if (base64Content.length() > length) {
            base64Content = base64Content.substring(0, length);
        }

        return base64Content;
    }

    /**
     * A null alphabet falls back to Base64 output. Each character is drawn uniformly by index, and
     * an empty alphabet with a positive length throws IllegalArgumentException from nextInt(0).
     */
    public static String randomString(int length, char[] alphabet) {
        if (alphabet == null) {
            return randomBase64(length);
        }

        Random random = getRandom();
        char[] randomText = new char[length];
        int alphabetsize = alphabet.length;
        for (int i = 0; i < length; i++) {
            randomText[i] = alphabet[random.nextInt(alphabetsize)];
        }
        return String.copyValueOf(randomText);
    }

}
