package com.cyvolio.fileexplorer.video;

/**
 * Plain mutable pair of flags; both fields are public and may change after construction.
 */
public class ToggleState {
    public boolean enabled;
    public boolean visible;

    public ToggleState(boolean enable, boolean visible) {
        this.enabled = enable;
        this.visible = visible;
    }
}
