/*
 * Matching is by exact prefix or exact name only, so the helper files that SafeBoxUtils names
 * beside each encrypted file are hidden from listings while every other name passes.
 */
package com.cyvolio.fileexplorer.encryption;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Skips thumbnails, header backups, lock files and ".nomedia"
 */
final class InternalFileFilter implements FilenameFilter {

        @Override
        public boolean accept(File dir, String filename) {
            return !filename.startsWith(".thumb_")
                    && !filename.startsWith(".header_backup_")
                    && !filename.startsWith(".lock_")
                    && !filename.equals(".nomedia");
        }
    }
