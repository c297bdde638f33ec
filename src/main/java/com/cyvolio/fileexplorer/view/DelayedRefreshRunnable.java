/*
 * Deferred setup step for a navigation fragment. The checks run when the runnable executes, not
 * when it is built, so a fragment that has since been initialized or detached is left alone. The
 * three calls run in a fixed order: list first, then views, then the hint.
 */
package com.cyvolio.fileexplorer.view;

/**
 * 延迟初始化列表并刷新界面.
 * 
 * 1.若尚未初始化且fragment未分离，初始化列表，
 * <br/>刷新界面，并显示隐私文件夹提示；
 * <br/>2.否则不处理.
 *
 */
class DelayedRefreshRunnable implements Runnable {

    /**
     * 运行线程.
     *  
     */
    public void run() {
        if (!owner.initialized && !owner.isDetached()) {
            owner.setupList();
            owner.refreshViews();
            owner.showPrivateFolderHint();
        }
    }

    DelayedRefreshRunnable(NavigationFragment navigationFragment) {
        super();
        owner = navigationFragment;
    }

    final NavigationFragment owner;
}
