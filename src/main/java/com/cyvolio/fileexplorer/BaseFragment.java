package com.cyvolio.fileexplorer;

import android.app.Activity;
import android.app.Fragment;

/**
 * Base of the app's fragments: a back hook that the hosting activity asks first.
 */
public class BaseFragment extends Fragment {

    /** Returns true where the fragment consumed the back press. */
    public boolean onBackPressed() {
        return false;
    }

    /** Refreshes the host's options menu. */
    public void invalidateMenu() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.invalidateOptionsMenu();
        }
    }
}
