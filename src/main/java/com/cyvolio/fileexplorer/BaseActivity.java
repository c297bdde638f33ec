package com.cyvolio.fileexplorer;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

/**
 * Base of the app's screens: the content view comes from the subclass's layout id, under the
 * app's own tool bar (R.id.tool_bar in each layout) instead of the window title.
 */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!hasDefaultTitle()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        super.onCreate(savedInstanceState);
        int layoutId = getLayoutId();
        if (layoutId != 0) {
            setContentView(layoutId);
        }
    }

    /** The layout of this screen, or 0 for none. */
    protected abstract int getLayoutId();

    /** Whether the window keeps its own title bar. */
    protected boolean hasDefaultTitle() {
        return false;
    }

    /** Whether the layout carries the tool bar. */
    protected boolean hasToolbar() {
        return true;
    }
}
