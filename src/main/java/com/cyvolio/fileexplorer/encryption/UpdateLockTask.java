/*
 * Changes the lock password from oldPassword to newPassword for this device's id and posts a
 * ResetLockResult tagged updateLockMethod. Only a parsed reply whose status equals STATUS_OK gives
 * STATUS_OK. An empty reply, an unparsed body, any other server status or a NetworkException gives
 * STATUS_ERROR.
 */
package com.cyvolio.fileexplorer.encryption;

import android.text.TextUtils;

import com.michael.corelib.net.core.NetworkException;
import com.michael.corelib.net.core.json.JsonUtils;
import com.cyvolio.fileexplorer.api.base.ErrorHandler;
import com.cyvolio.fileexplorer.api.encryption.OkResponse;
import com.cyvolio.fileexplorer.api.encryption.UpdateLockRequest;
import com.cyvolio.fileexplorer.storage.Logger2;

import de.greenrobot.event.EventBus;

class UpdateLockTask implements Runnable {
    final LockPasswordManager manager;
    final String oldPassword;
    final String newPassword;

    UpdateLockTask(LockPasswordManager m, String oldPassword, String newPassword) {
        this.manager = m;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }

    public void run() {
        // Defaults to STATUS_ERROR so the failure paths report an error even without their own
        // assignment.
        int status = LockPasswordManager.STATUS_ERROR;

        try {
            UpdateLockRequest req = new UpdateLockRequest();
            req.imei = manager.imei;
            req.old_pw = oldPassword;
            req.new_pw = newPassword;
            String rps = ErrorHandler.execute(manager.appContext, req);
            Logger2.debug("LockPasswordManager", "api updateLock rps="+rps);
            if (!TextUtils.isEmpty(rps)) {
                OkResponse resp = JsonUtils.parse(rps, OkResponse.class);
                status = (resp != null && resp.status == LockPasswordManager.STATUS_OK) ? LockPasswordManager.STATUS_OK : LockPasswordManager.STATUS_ERROR;
            } else {
                status = LockPasswordManager.STATUS_ERROR;
            }
        } catch (NetworkException e) {
            e.printStackTrace();
            status = LockPasswordManager.STATUS_ERROR;
        }

        ResetLockResult r = new ResetLockResult();
        r.status = status;
        r.method = LockPasswordManager.updateLockMethod;
        // Subscribers get only the status and the method tag back, never either password.
        EventBus.getDefault().post(r);
    }
}
