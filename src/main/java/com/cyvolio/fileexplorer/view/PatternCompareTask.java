/*
 * Compares a drawn lock pattern with the saved one in a background task, then updates
 * SimpleLockPatternActivity. A match finishes the activity. A miss increments the retry count and
 * shows the wrong state, then either resets after a delay or, on the fifth miss, shows a toast and
 * resets the count.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.encryption.LockPasswordUtils;

import haibison.android.lockpattern.b.b_2;
import haibison.android.lockpattern.b.j;
import haibison.android.lockpattern.widget.LockPatternView;
import haibison.android.lockpattern.widget.a_2;

import java.util.Arrays;
import java.util.List;

class PatternCompareTask extends j<Void, Void, Object> {
    final SimpleLockPatternActivity activity;
    final List pattern;

    PatternCompareTask(SimpleLockPatternActivity activity, Context context, View patternView, List pattern) {
        super(context, patternView);
        this.activity = activity;
        this.pattern = pattern;
    }

    protected Object doInBackground(Void... params) {
        return comparePattern(params);
    }

    protected Object comparePattern(Void... args) {
        // Outside compare mode the result is always false.
        if ("SimpleLockPatternActivity.COMPARE_PATTERN".equals(this.activity.patternMode)) {
            char[] savedPattern = b_2.b_3.b(this.activity);
            // With a lockPatternHelper, the pattern list is compared with the helper's decrypt of
            // the saved chars; otherwise a_2 output for the pattern plus
            // LockPasswordUtils.getDeviceId() is compared char by char with the saved value.
            if (savedPattern != null) {
                if (this.activity.lockPatternHelper != null) {
                    return Boolean.valueOf(this.pattern.equals(this.activity.lockPatternHelper.decrypt(this.activity, savedPattern)));
                }
                return Boolean.valueOf(Arrays.equals(savedPattern, a_2.b(a_2.a(this.pattern) + LockPasswordUtils.getDeviceId()).toCharArray()));
            }
        }
        // Having no saved pattern also yields false, and that counts as a wrong attempt in
        // onPostExecute.
        return Boolean.valueOf(false);
    }

    protected void onPostExecute(Object result) {
        super.onPostExecute(result);
        if (((Boolean) result).booleanValue()) {
            this.activity.finishWithPattern(null);
            return;
        }
        // After each miss the new count is written to resultIntent under RETRY_COUNT.
        this.activity.retryCount++;
        this.activity.resultIntent.putExtra("SimpleLockPatternActivity.RETRY_COUNT", this.activity.retryCount);
        this.activity.patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        // For example, misses 1 to 4 show try-again and post wrongPatternReset after 1000; miss 5
        // shows a toast, sets the count back to 0 and posts no reset, so the wrong display
        // remains.
        if (this.activity.retryCount >= 5) {
            Toast.makeText(this.activity, R.string.failed_tip, Toast.LENGTH_LONG).show();
            this.activity.retryCount = 0;
            return;
        }
        this.activity.infoText.setText(R.string.alp_42447968_msg_try_again);
        this.activity.patternView.postDelayed(this.activity.wrongPatternReset, 1000);
    }
}
