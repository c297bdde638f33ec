/*
 * Switches the lock screen from checking the old pattern to drawing a new one. It rewires both
 * buttons, sets the new-password prompt and stage CONTINUE, and hides the more button.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

import com.cyvolio.fileexplorer.R;

class CreatePatternModeRunnable implements Runnable {
    final SimpleLockPatternActivity activity;

    CreatePatternModeRunnable(SimpleLockPatternActivity simpleLockPatternActivity) {
        this.activity = simpleLockPatternActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Outside modify mode the run does nothing. PatternListener checks stage CONTINUE to drop
        // any stored pattern on the next drawing.
        if (this.activity.isModifyMode) {
            this.activity.patternMode = "SimpleLockPatternActivity.CREATE_PATTERN";
            this.activity.cancelButton.setOnClickListener(this.activity.cancelClickListener);
            this.activity.confirmButton.setOnClickListener(this.activity.confirmClickListener);
            this.activity.infoText.setText(R.string.draw_new_password_tip);
            this.activity.stage = SimpleLockPatternActivity.PatternStage.CONTINUE;
            this.activity.patternView.c();
            this.activity.moreButton.setVisibility(View.GONE);
        }
    }
}
