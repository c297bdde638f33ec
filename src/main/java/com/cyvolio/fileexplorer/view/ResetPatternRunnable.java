/*
 * Runnable bound to one activity that calls c() on its lockPatternView and then b() on its timer;
 * it holds no other state.
 */
package com.cyvolio.fileexplorer.view;

class ResetPatternRunnable implements Runnable {
    final SimpleLockPatternActivity activity;

    ResetPatternRunnable(SimpleLockPatternActivity simpleLockPatternActivity) {
        this.activity = simpleLockPatternActivity;
    }

    @Override // java.lang.Runnable
    public void run() {
        this.activity.lockPatternView.c();
        this.activity.timer.b();
    }
}
