/*
 * Routes lock-pattern view events to the activity according to its patternMode string. Create mode
 * disables confirm and manages the stored first pattern and the prompts. Compare mode resets the
 * prompts and submits the drawn pattern for checking. Each start or clear first cancels any
 * pending wrongPatternReset, so the reset scheduled after a wrong attempt does not run during a
 * new drawing.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;

import com.cyvolio.fileexplorer.R;

import haibison.android.lockpattern.widget.LockPatternView;

import java.util.List;

class PatternListener implements LockPatternView.c_2 {
    final SimpleLockPatternActivity activity;

    PatternListener(SimpleLockPatternActivity simpleLockPatternActivity) {
        this.activity = simpleLockPatternActivity;
    }

    @Override
    public void onPatternStart() {
        this.activity.patternView.removeCallbacks(this.activity.wrongPatternReset);
        this.activity.patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
        if ("SimpleLockPatternActivity.CREATE_PATTERN".equals(this.activity.patternMode)) {
            this.activity.confirmButton.setEnabled(false);
            // At stage CONTINUE a new first drawing begins, so the pattern saved in the intent
            // extra is dropped.
            if (this.activity.stage == SimpleLockPatternActivity.PatternStage.CONTINUE) {
                this.activity.getIntent().removeExtra("SimpleLockPatternActivity.PATTERN");
            }
        } else if ("SimpleLockPatternActivity.COMPARE_PATTERN".equals(this.activity.patternMode)) {
        }
    }

    @Override
    public void onPatternCleared() {
        this.activity.patternView.removeCallbacks(this.activity.wrongPatternReset);
        if ("SimpleLockPatternActivity.CREATE_PATTERN".equals(this.activity.patternMode)) {
            this.activity.patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            this.activity.confirmButton.setEnabled(false);
            // At CONTINUE the saved pattern is removed and the first-draw prompt is shown. At any
            // other stage the first pattern is kept, the user is asked to redraw it, and the
            // footer is made visible.
            if (this.activity.stage == SimpleLockPatternActivity.PatternStage.CONTINUE) {
                this.activity.getIntent().removeExtra("SimpleLockPatternActivity.PATTERN");
                this.activity.infoText.setText(R.string.alp_42447968_msg_draw_an_unlock_pattern);
                return;
            }
            this.activity.infoText.setText(R.string.alp_42447968_msg_redraw_pattern_to_confirm);
            this.activity.footerView.setVisibility(View.VISIBLE);
        } else if ("SimpleLockPatternActivity.COMPARE_PATTERN".equals(this.activity.patternMode)) {
            this.activity.patternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
            // Modify mode asks for the current pattern first; otherwise the plain unlock prompt is
            // shown.
            if (this.activity.isModifyMode) {
                this.activity.infoText.setText(R.string.draw_origin_password_tip);
            } else {
                this.activity.infoText.setText(R.string.alp_42447968_msg_draw_pattern_to_unlock);
            }
        }
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> list) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> list) {
        // Create mode hands the finished pattern to the activity's own onPatternDetected, and
        // compare mode submits it for checking. Any other mode ignores it.
        if ("SimpleLockPatternActivity.CREATE_PATTERN".equals(this.activity.patternMode)) {
            this.activity.onPatternDetected(list);
        } else if ("SimpleLockPatternActivity.COMPARE_PATTERN".equals(this.activity.patternMode)) {
            this.activity.submitPattern(list);
        }
    }
}
