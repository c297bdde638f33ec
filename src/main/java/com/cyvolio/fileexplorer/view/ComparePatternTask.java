/*
 * Checks off the UI thread whether a freshly drawn lock pattern matches the one held as a char
 * array in the activity's intent extra. The activity's prompt, confirm button and pattern view are
 * then updated from the result. verifyPattern returns a Boolean and onPostExecute casts the result
 * back to Boolean, so both must keep that type.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.encryption.LockPasswordUtils;

import haibison.android.lockpattern.widget.LockPatternView;

import java.util.Arrays;
import java.util.List;

class ComparePatternTask extends haibison.android.lockpattern.b.j<Void, Void, Object> {
    final SimpleLockPatternActivity activity;
    final List patternList;

    ComparePatternTask(SimpleLockPatternActivity simpleLockPatternActivity, Context context, View view, List list) {
        super(context, view);
        this.activity = simpleLockPatternActivity;
        this.patternList = list;
    }

    @Override
    protected Object doInBackground(Void... objArr) {
        return verifyPattern((Void[]) objArr);
    }

    @Override
    protected void onPostExecute(Object obj) {
        super.onPostExecute(obj);
        // A match shows the new-pattern message and enables confirm. A mismatch shows the redraw
        // prompt and a toast, disables confirm, marks the pattern wrong, and schedules the
        // activity's wrongPatternReset to run after 1000 ms.
        if (((Boolean) obj).booleanValue()) {
            this.activity.infoText.setText(R.string.alp_42447968_msg_your_new_unlock_pattern);
            this.activity.confirmButton.setEnabled(true);
            return;
        }
        this.activity.infoText.setText(R.string.alp_42447968_msg_redraw_pattern_to_confirm);
        Toast.makeText(this.activity, R.string.password_not_same_redraw_tip, 0).show();
        this.activity.confirmButton.setEnabled(false);
        this.activity.patternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
        this.activity.patternView.postDelayed(this.activity.wrongPatternReset, 1000);
    }

    protected Object verifyPattern(Void... voidArr) {
        // With a helper, the stored extra is decrypted and compared as a list with the drawn
        // cells. Without one, the drawn list goes through a_2.a, the device id is appended, the
        // result goes through a_2.b, and that is compared char by char with the extra. A missing
        // extra makes this comparison false.
        if (this.activity.lockPatternHelper != null) {
            return Boolean.valueOf(this.patternList.equals(this.activity.lockPatternHelper.decrypt(this.activity, this.activity.getIntent().getCharArrayExtra("SimpleLockPatternActivity.PATTERN"))));
        }
        return Boolean.valueOf(Arrays.equals(this.activity.getIntent().getCharArrayExtra("SimpleLockPatternActivity.PATTERN"), haibison.android.lockpattern.widget.a_2.b(haibison.android.lockpattern.widget.a_2.a(this.patternList) + LockPasswordUtils.getDeviceId()).toCharArray()));
    }
}
