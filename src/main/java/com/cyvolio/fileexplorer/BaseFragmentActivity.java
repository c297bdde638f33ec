package com.cyvolio.fileexplorer;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.Window;

/**
 * A screen that hosts one fragment at a time in R.id.fragment_container, between the tool bar
 * (R.id.tool_bar) and the bottom bars (R.id.split_bar, R.id.file_view_bottom_bar).
 */
public abstract class BaseFragmentActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_fragment_activity);
        if (savedInstanceState == null) {
            showFragment(createFragment());
        }
    }

    /** The fragment shown first. */
    protected abstract Fragment createFragment();

    /** Shows the fragment in place of the current one. */
    protected void showFragment(Fragment fragment) {
        if (fragment != null) {
            getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).commitAllowingStateLoss();
        }
    }
}
