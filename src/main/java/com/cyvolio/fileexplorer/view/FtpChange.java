/*
 * Immutable holder of a single running flag, fixed at construction and only read afterward.
 */
package com.cyvolio.fileexplorer.view;

public class FtpChange {
    private boolean mIsRunning;

    public FtpChange(boolean isRunning) {
        mIsRunning = isRunning;
    }

    public boolean isRunning() {
        return mIsRunning;
    }
}
