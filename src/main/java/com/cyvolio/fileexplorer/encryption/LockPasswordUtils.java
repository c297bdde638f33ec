package com.cyvolio.fileexplorer.encryption;

import android.app.Activity;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.view.BaseAlertDialog;

public class LockPasswordUtils {

    /**
     * True only when the lookup returns a non-null value for this context.
     */
    public static boolean hasLockPattern(Context context) {
        return haibison.android.lockpattern.b.b_2.b_3.b(context) != null;
    }

    public static void showSetPasswordDialog(Activity activity) {
        // Shown only while password prompting is enabled. It is also skipped for a finishing
        // activity, since showing a dialog on one can fail with a leaked or bad window.
        if (FileExplorerApplication.getInstance().isPasswordPromptEnabled() && !activity.isFinishing()) {
            new BaseAlertDialog.Builder(activity)
                    .setTitle3(activity.getString(R.string.set_password_title))
                    .setMessage(activity.getString(R.string.set_password_tip))
                    .setNegativeButton(R.string.cancel, new DismissClickListener())
                    .setPositiveButton(R.string.set_password, new LockPatternStartListener(activity))
                    .create()
                    .show();
        }
    }

    /**
     * Needs the telephony service. getDeviceId requires the READ_PHONE_STATE permission.
     */
    public static String getDeviceId2() {
        TelephonyManager telephonyManager = (TelephonyManager) FileExplorerApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }
}
