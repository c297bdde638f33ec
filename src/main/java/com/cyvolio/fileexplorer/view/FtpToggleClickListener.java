/*
 * Click listener that toggles the FTP server service, starting it when stopped and stopping it
 * when running. It first clears the last recorded error and picks the chroot directory by how many
 * storage devices exist. It does nothing at all when that path is not a directory, so the service
 * is neither started nor stopped.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;

import com.cyvolio.fileexplorer.controller.FTPServerService;
import com.cyvolio.fileexplorer.model.StorageHelper;

import java.io.File;

class FtpToggleClickListener implements View.OnClickListener {
    final FtpServerControlActivity activity;

    FtpToggleClickListener(FtpServerControlActivity ftpServerControlActivity) {
        this.activity = ftpServerControlActivity;
    }

    public void onClick(View v) {
        org.swiftp.Globals.setLastError(null);
        // With several storage volumes the common storage root is shared
        File mediaDir;
        if (StorageHelper.getInstance(activity).getStorageDevices().length > 1) {
            mediaDir = new File("/storage/");
        } else {
            mediaDir = new File(org.swiftp.Defaults.chrootDir);
        }

        if (mediaDir.isDirectory()) {
            Context context = activity.getApplicationContext();
            Intent service = new Intent(context, FTPServerService.class);
            org.swiftp.Globals.setChrootDir(mediaDir);

            // A start also needs mounted external storage; prepareServer runs before that check,
            // so it runs even when the service is not started.
            if (!FTPServerService.isRunning()) {
                activity.prepareServer();
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    context.startService(service);
                }
            } else {
                context.stopService(service);
            }
        }
    }
};
