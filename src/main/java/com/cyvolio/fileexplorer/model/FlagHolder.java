/*
 * Keeps one process-wide on/off flag in a lazily created singleton; every caller reads and writes
 * the same instance through getInstance.
 */
package com.cyvolio.fileexplorer.model;

public class FlagHolder {
    private boolean enabled;

    private static FlagHolder instance;

    public static FlagHolder getInstance() {
        if (instance == null) {
            instance = new FlagHolder();
        }
        return instance;
    }

    private FlagHolder() {
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
