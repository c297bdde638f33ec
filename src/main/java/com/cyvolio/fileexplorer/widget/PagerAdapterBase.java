package com.cyvolio.fileexplorer.widget;

import android.support.v4.view.PagerAdapter;

/**
 * The pager adapter that the tab pages extend.
 */
public abstract class PagerAdapterBase extends PagerAdapter {
}
