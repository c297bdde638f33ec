/*
 * Stand-in for the Umeng feedback SDK's ConversationActivity (not served by a registry): a plain
 * screen that says no feedback service is there.
 */
package com.umeng.fb;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class ConversationActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("No feedback service is available");
        setContentView(text);
    }
}
