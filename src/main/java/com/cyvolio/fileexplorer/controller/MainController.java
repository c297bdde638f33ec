/*
 * Runs the home screen. restoreState puts a NavigationFragment into the container and then looks
 * at the launching intent: a WeChat-video action opens the small-video screen, and any other
 * non-MAIN action is forwarded as a file-pick request. handleCommand turns command codes into
 * activity launches. onActivityResult either returns the pick result to the caller or passes it to
 * the fragment. The fragment field is set only in restoreState, so that call must come before the
 * others.
 */
package com.cyvolio.fileexplorer.controller;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.ExternalcallPageEvent;
import com.cyvolio.fileexplorer.stats.event.OpentagEvent;
import com.cyvolio.fileexplorer.filelist.FileConstants.FileCategory;
import com.cyvolio.fileexplorer.video.WeChatVideoActivity;
import com.cyvolio.fileexplorer.view.FileCategoryActivity;
import com.cyvolio.fileexplorer.view.FileCleanActivity;
import com.cyvolio.fileexplorer.view.FileViewActivity;
import com.cyvolio.fileexplorer.view.FtpServerControlActivity;
import com.cyvolio.fileexplorer.view.NavigationFragment;
import com.cyvolio.fileexplorer.view.search.SearchDetailActivity;

import java.io.File;

public class MainController extends BaseController {
    /**
     * When the launching intent carries this action, the small-video screen opens at tab 1 and the
     * home screen stays in place.
     */
    public final static String wechatVideoAction = "android.intent.action.WECHAT_VIDEO";
    private final static String mainAction = "android.intent.action.MAIN";
    private NavigationFragment fragment;

    public MainController(Activity activity) {
        super(activity);
    }

    @Override
    public void restoreState(Bundle savedInstanceState) {
        // Mode 0 matches the case where createFragment returns the fragment made here.
        currentMode = 0;
        fragment = new NavigationFragment();
        FragmentTransaction t = fragmentManager.beginTransaction();
        t.replace(R.id.container, fragment);
        t.commit();
        // The intent is handled only after the fragment transaction is committed, so the home
        // fragment exists even when this activity finishes right away.
        handleIntent();
    }

    @Override
    public void refresh() {
    }

    private void handleIntent() {
        Intent intent = activity.getIntent();
        if (intent == null) {
            return;
        }

        if (wechatVideoAction.equals(intent.getAction())) {
            Intent i = new Intent(activity, WeChatVideoActivity.class);
            i.putExtra("tab_index", 1);
            activity.startActivity(i);
            Analytics.report(new OpentagEvent("fe_taglist", "smallvideo_push"));
        }else if(!mainAction.equals(intent.getAction())){
            Analytics.report(new ExternalcallPageEvent("pick_file"));//外部调用选取文件进入文件列表

            // The copy keeps the caller's action, data and extras and only changes the target
            // class. FLAG_ACTIVITY_FORWARD_RESULT sends the picked result straight back to the
            // original caller, and this activity finishes.
            Intent pickFileIntnet = new Intent(intent);
            pickFileIntnet.setClass(activity, FileViewActivity.class);
            pickFileIntnet.putExtra("select_volume", true);
            pickFileIntnet.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
            activity.startActivity(pickFileIntnet);
            activity.finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for request 1 become this activity's own result and close it. Every other result
        // goes to the fragment.
        if(requestCode == 1) {
            activity.setResult(resultCode, data);
            activity.finish();
        }else {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void handleCommand(int commandCode, Object... args) {
        // Refreshing is stopped before every command, including codes that launch nothing.
        fragment.stopRefresh();

        switch (commandCode) {
            case 1:
                Intent intent = new Intent(activity, FileCategoryActivity.class);
                // The category is passed by its ordinal only when the first argument really is a
                // FileCategory. Otherwise the screen opens without that extra.
                if (args != null && args.length > 0 && args[0] instanceof FileCategory) {
                    intent.putExtra("file_category", ((FileCategory) args[0]).ordinal());
                }
                activity.startActivity(intent);
                break;
            case 2:
                Intent volumeIntent = new Intent(activity, FileViewActivity.class);
                volumeIntent.putExtra("device_index", 1);
                // A String first argument is turned into a file URI on the intent. Any other
                // argument is ignored.
                if (args != null && args.length > 0 && args[0] instanceof String) {
                    volumeIntent.setData(Uri.fromFile(new File((String) args[0])));
                }
                activity.startActivity(volumeIntent);
                break;
            case 3:
                Intent wifiIntent = new Intent(activity, FtpServerControlActivity.class);
                activity.startActivity(wifiIntent);
                break;
            case 4:
                Intent deviceIntent = new Intent(activity, FileViewActivity.class);
                // Unlike code 2, this launch carries no data URI.
                deviceIntent.putExtra("device_index", 3);
                activity.startActivity(deviceIntent);
                break;
            case 6:
                SearchDetailActivity.startEmpty(activity);
                break;
            case 7:
                Intent i = new Intent(activity, FileCleanActivity.class);
                activity.startActivity(i);
            default:
                break;
        }
    }

    @Override
    public Fragment createFragment(int mode) {
        // Mode 0 returns the instance created in restoreState, not a new one.
        if (mode == 0) {
            return fragment;
        }
        return super.createFragment(mode);
    }
}
