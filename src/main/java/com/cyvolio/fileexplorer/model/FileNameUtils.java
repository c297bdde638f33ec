package com.cyvolio.fileexplorer.model;

import java.nio.charset.StandardCharsets;

/**
 * File-name limits.
 */
public class FileNameUtils {
    /** The longest name most file systems store, in UTF-8 bytes. */
    public static final int MAX_NAME_BYTES = 255;

    public static boolean isTooLong(CharSequence name) {
        return name != null && name.toString().getBytes(StandardCharsets.UTF_8).length > MAX_NAME_BYTES;
    }
}
