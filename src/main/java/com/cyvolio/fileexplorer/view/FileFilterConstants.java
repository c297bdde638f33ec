/*
 * Shared filter keys and defaults; DEFAULT_SIZE_BYTES is 10 × 1024 × 1024 = 10,485,760 bytes.
 */
package com.cyvolio.fileexplorer.view;

public interface FileFilterConstants {
    String FILE_EXTENSION = "FILE_EXTENSION";
    String VIDEO_EXTENSION = "mp4";
    String MIN_SIZE = "MIN_SIZE";
    String MAX_SIZE = "MAX_SIZE";
    long DEFAULT_SIZE_BYTES = 10 * 1024 * 1024;
}
