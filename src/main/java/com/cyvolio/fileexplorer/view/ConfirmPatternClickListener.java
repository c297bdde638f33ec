/*
 * Handles the confirm button on the lock-pattern screen after a new pattern has been drawn twice.
 * It acts only in create mode at stage DONE, and then takes one of three paths. Modify mode starts
 * the activity's private-folder task. Resetting mode sends the intent's code and the pattern to
 * resetLock. Otherwise the pattern goes to b_3.a and the private folder opens with the paths to
 * encrypt.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Intent;
import android.view.View;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.encryption.LockPasswordManager;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.ConfirmPasswordEvent;
import com.cyvolio.fileexplorer.stats.event.SecretFileFirstEvent;

class ConfirmPatternClickListener implements View.OnClickListener {
    final SimpleLockPatternActivity activity;

    ConfirmPatternClickListener(SimpleLockPatternActivity simpleLockPatternActivity) {
        this.activity = simpleLockPatternActivity;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View param) {
        if ("SimpleLockPatternActivity.CREATE_PATTERN".equals(this.activity.patternMode) && this.activity.stage == SimpleLockPatternActivity.PatternStage.DONE) {
            char[] pattern = this.activity.getIntent().getCharArrayExtra("SimpleLockPatternActivity.PATTERN");
            if (this.activity.isModifyMode) {
                this.activity.startPrivateFolderTask(this.activity);
            } else if (this.activity.resettingPattern) {
                this.activity.showProgress(R.string.updating_lock);
                String code = this.activity.getIntent().getStringExtra("extra_code");
                LockPasswordManager.getInstance(this.activity).resetLock(code, new String(pattern));
            } else {
                // The analytics events bracket the hand-off. Calling finish removes this screen
                // from the back stack, so Back does not return to pattern creation.
                Analytics.report(new ConfirmPasswordEvent());
                Intent intent = new Intent(this.activity, PrivateFolderActivity.class);
                intent.putStringArrayListExtra("extra_encrypt_paths", this.activity.getIntent().getStringArrayListExtra("extra_encrypt_paths"));
                haibison.android.lockpattern.b.b_2.b_3.a(this.activity, pattern);
                this.activity.startActivity(intent);
                this.activity.finish();
                Analytics.report(new SecretFileFirstEvent());
            }
        }
    }
}
