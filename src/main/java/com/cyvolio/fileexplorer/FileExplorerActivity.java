/*
 * Launcher screen whose layout comes from BaseActivity and whose navigation all runs through one
 * MainController, built in onCreate. switchFragment, switchTab and openTab all hand their command
 * to that controller, and activity results are forwarded to it as well. A back press is first
 * offered to the fragment in R.id.container, and the normal back handling runs only if that
 * fragment declines.
 */
package com.cyvolio.fileexplorer;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.cyvolio.fileexplorer.controller.MainController;

/**
 * The launcher. MainController puts the home screen (NavigationFragment) in R.id.container and
 * runs the commands its entries send: 1 categories, 2 phone storage, 3 FTP, 4 USB, 6 search,
 * 7 cleaner.
 */
public class FileExplorerActivity extends BaseActivity {
    private MainController controller;

    /** Opens the home screen, from a notification or another task. */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent(context, FileExplorerActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        // NEW_TASK lets a non-activity context start this screen, and CLEAR_TOP reuses an existing
        // instance by closing the screens above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_file_explorer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        controller = new MainController(this);
        // The controller must exist before it restores state; on a fresh launch savedInstanceState
        // is null.
        controller.restoreState(savedInstanceState);
    }

    public void switchFragment(int command) {
        controller.handleCommand(command);
    }

    public void switchTab(int command) {
        controller.handleCommand(command);
    }

    public void openTab(int command, Object arg) {
        controller.handleCommand(command, arg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        controller.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.container);
        // A fragment that returns true has handled the press itself, such as by going up a folder,
        // so the activity is not finished.
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
