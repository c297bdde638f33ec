/*
 * Turns a newly drawn pattern into the char array to store in a background task, then puts it in
 * SimpleLockPatternActivity's intent and marks the stage DONE.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Context;
import android.view.View;

import com.cyvolio.fileexplorer.encryption.LockPasswordUtils;

import haibison.android.lockpattern.b.j;
import haibison.android.lockpattern.widget.a_2;

import java.util.List;

class PatternSaveTask extends j<Void, Void, Object> {
    final SimpleLockPatternActivity activity;
    final List pattern;

    PatternSaveTask(SimpleLockPatternActivity activity, Context context, View patternView, List pattern) {
        super(context, patternView);
        this.activity = activity;
        this.pattern = pattern;
    }

    protected Object doInBackground(Void... params) {
        return hashPattern(params);
    }

    protected Object hashPattern(Void... args) {
        // With a lockPatternHelper, the result is its encrypt output; otherwise it is a_2 output
        // for the pattern plus LockPasswordUtils.getDeviceId(), which is the form
        // PatternCompareTask compares against.
        if (this.activity.lockPatternHelper != null) {
            return this.activity.lockPatternHelper.encrypt(this.activity, this.pattern);
        }
        return a_2.b(a_2.a(this.pattern) + LockPasswordUtils.getDeviceId()).toCharArray();
    }

    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        // The cast requires both branches to produce a char array; the extra goes on getIntent(),
        // not on resultIntent, and wrongPatternReset is posted after 500.
        this.activity.getIntent().putExtra("SimpleLockPatternActivity.PATTERN", (char[]) result);
        this.activity.stage = SimpleLockPatternActivity.PatternStage.DONE;
        this.activity.patternView.postDelayed(this.activity.wrongPatternReset, 500);
    }
}
