/*
 * Reads a count string and sets hasCount when the count is a positive integer or the text "50+";
 * showNew keeps its default of false.
 */
package com.cyvolio.fileexplorer.video;

import android.text.TextUtils;

public class CountInfo {
    public String count;
    public boolean hasCount;
    public boolean showNew;

    public CountInfo(String count) {
        boolean positive;

        this.count = count;
        if (TextUtils.isEmpty(count)) {
            this.hasCount = false;
            return;
        }
        try {
            // Zero or a negative value, for example "0" or "-3", gives hasCount false.
            if (Integer.parseInt(count) > 0) {
                positive = true;
            } else {
                positive = false;
            }
            this.hasCount = positive;
        } catch (NumberFormatException e) {
            // Text that is not a number counts only when it is exactly "50+"; for example, "abc"
            // gives false.
            this.hasCount = count.equals("50+");
        }
    }
}
