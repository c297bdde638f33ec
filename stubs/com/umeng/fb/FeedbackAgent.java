/*
 * Stand-in for the Umeng feedback SDK's FeedbackAgent (not served by a registry): a plain stand-in
 * with the members this app calls. No feedback service is behind it.
 */
package com.umeng.fb;

import android.content.Context;

public class FeedbackAgent {
    public FeedbackAgent(Context context) {
    }

    public void closeAudioFeedback() {
    }
}
