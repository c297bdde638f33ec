/*
 * Static helpers for the lock pattern that guards private files: checking whether one is stored,
 * prompting the user to set one, opening the pattern screen and comparing a drawn pattern with the
 * stored value. The comparison hashes the pattern together with the telephony device id, so a
 * stored value only matches on the device whose id was used when it was saved.
 */
package com.cyvolio.fileexplorer.encryption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.view.BaseAlertDialog;
import com.cyvolio.fileexplorer.view.SimpleLockPatternActivity;

import haibison.android.lockpattern.widget.LockPatternView;

import java.util.Arrays;
import java.util.List;

public class LockPasswordUtils {

    public static boolean hasLockPattern(Context context) {
        // True only when the stored value read for this context is non-null.
        return haibison.android.lockpattern.b.b_2.b_3.b(context) != null;
    }

    public static void showSetPasswordDialog(Activity activity) {
        // The dialog appears only when the application allows password prompts and the activity is
        // not finishing, since showing a window for a finishing activity can fail.
        if (FileExplorerApplication.getInstance().isPasswordPromptEnabled() && !activity.isFinishing()) {
            new BaseAlertDialog.AlertDialogBuilder(activity)
                    .setTitle(activity.getString(R.string.set_password_title))
                    .setMessage(activity.getString(R.string.set_password_tip))
                    .setNegativeButton(R.string.cancel, new DismissClickListener())
                    .setPositiveButton(R.string.set_password, new LockPatternStartListener(activity))
                    .create()
                    .show();
        }
    }

    /**
     * True when the drawn cells give the stored value, which is the SHA-1 of the pattern string
     * and the device id (as PatternSaveTask makes it).
     */
    public static boolean matchesPattern(char[] stored, List<LockPatternView.Cell> pattern) {
        // A null stored value never matches; otherwise both sides are compared as char arrays,
        // element by element.
        return stored != null && Arrays.equals(stored, haibison.android.lockpattern.widget.a_2.b(
                haibison.android.lockpattern.widget.a_2.a(pattern) + getDeviceId()).toCharArray());
    }

    public static boolean matchesPattern(Context context, List<LockPatternView.Cell> pattern) {
        return matchesPattern(haibison.android.lockpattern.b.b_2.b_3.b(context), pattern);
    }

    /** Opens the pattern screen, which asks for a new pattern while none is stored. */
    public static void startSetPassword(Activity activity) {
        activity.startActivity(new Intent(activity, SimpleLockPatternActivity.class));
    }

    public static String getDeviceId() {
        // TelephonyManager.getDeviceId needs the phone state permission at runtime on newer
        // platforms.
        TelephonyManager telephonyManager = (TelephonyManager) FileExplorerApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }
}
