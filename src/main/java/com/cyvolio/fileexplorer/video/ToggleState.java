/*
 * Mutable holder with two public flags, one for video and one for expression, both set by the
 * constructor.
 */
package com.cyvolio.fileexplorer.video;

public class ToggleState {
    public boolean videoEnabled;
    public boolean expressionEnabled;

    public ToggleState(boolean videoEnabled, boolean expressionEnabled) {
        this.videoEnabled = videoEnabled;
        this.expressionEnabled = expressionEnabled;
    }
}
