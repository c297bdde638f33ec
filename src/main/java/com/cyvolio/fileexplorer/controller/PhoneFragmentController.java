/*
 * Drives the phone layout of the activity: onCreate shows a menu list fragment in the container as
 * fragment 0, then forwards any non-launcher start intent to the file view screen and closes this
 * activity. Later navigation requests arrive as numeric tags in showFragmentWithTag, which first
 * leaves the menu's edit mode and then starts a separate activity for each known tag instead of
 * swapping fragments. getFragment hands out the menu fragment for index 0 and defers other indexes
 * to the base controller.
 */
package com.cyvolio.fileexplorer.controller;

import com.cyvolio.fileexplorer.filelist.FileConstants;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FileCategoryHelper;
import com.cyvolio.fileexplorer.view.FileCategoryActivity;
import com.cyvolio.fileexplorer.view.FileViewActivity;
import com.cyvolio.fileexplorer.view.FtpServerControlActivity;
import com.cyvolio.fileexplorer.view.MenuListFragment;
import com.cyvolio.fileexplorer.view.search.SearchDetailActivity;

import java.io.File;

public class PhoneFragmentController extends BaseFragmentController {
    
    /**
     * Action of a launcher start; any other action, including none, makes handleIntent redirect
     * the start.
     */
    private static final String LAUNCHER = "android.intent.action.MAIN";
    
    // essential fragments
    private MenuListFragment mMenuListFragment;

    public PhoneFragmentController(Activity activity) {
        super(activity);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mCurrentFragmentId = 0;
        mMenuListFragment = new MenuListFragment();
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        ft.replace(R.id.container, mMenuListFragment);
        ft.commit();

        // Runs after the menu transaction is committed, so the fragment is already scheduled even
        // if handleIntent then finishes the activity.
        handleIntent();
    }

    @Override
    public void onDestroy() {}

    private void handleIntent() {
        Intent intent = mActivity.getIntent();
        // A null action also differs from LAUNCHER, so an intent without an action is forwarded
        // too.
        if (intent != null && !LAUNCHER.equals(intent.getAction())) {
            // The Intent copy constructor carries over action, data and extras; only the target
            // class is changed.
            Intent viewIntent = new Intent(intent);
            viewIntent.setClass(mActivity, FileViewActivity.class);
            mActivity.startActivity(viewIntent);
            mActivity.finish();
        }
    }

    @Override
    public void showFragmentWithTag(int tag, Object... args) {
        // Edit mode is left for every tag, including unknown ones, which then do nothing else.
        mMenuListFragment.exitEditMode();
        switch (tag) {
            case 1: {
                Intent intent = new Intent(mActivity, FileCategoryActivity.class);
                // The category travels as its ordinal, so the receiver must map it back with the
                // same enum order; a missing or wrong-typed argument starts the screen without the
                // extra.
                if (args != null && args.length > 0 && args[0] instanceof FileConstants.FileCategory) {
                    intent.putExtra("file_category", ((FileConstants.FileCategory) args[0]).ordinal());
                }
                mActivity.startActivity(intent);
                break;
            }
            case 2: {
                Intent intent = new Intent(mActivity, FileViewActivity.class);
                intent.putExtra("device_index", 1);
                if (args != null && args.length > 0 && args[0] instanceof String) {
                    // A string argument is taken as a local path and sent as a file Uri; without
                    // one the screen opens with only the extra.
                    intent.setData(Uri.fromFile(new File((String) args[0])));
                }
                mActivity.startActivity(intent);
                break;
            }
            case 3: {
                Intent intent = new Intent(mActivity, FtpServerControlActivity.class);
                mActivity.startActivity(intent);
                break;
            }
            case 4: {
                Intent intent = new Intent(mActivity, FileViewActivity.class);
                intent.putExtra("device_index", 3);
                mActivity.startActivity(intent);
                break;
            }
            case 6: {
                SearchDetailActivity.startActivity(mActivity);
                break;
            }
            default:
                break;
        }
    }

    @Override
    public Fragment getFragment(int fragmentIndex) {
        return fragmentIndex == 0 ? mMenuListFragment : super.getFragment(fragmentIndex);
    }
}
