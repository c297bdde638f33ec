/*
 * Sends a create-lock request carrying the device id, password and mail, and reports the outcome
 * as a ResetLockResult event tagged with createLockMethod. Nothing is returned to the caller, so
 * subscribers must tell this result apart from the other tasks' results by its method field.
 */
package com.cyvolio.fileexplorer.encryption;

import android.text.TextUtils;

import com.michael.corelib.net.core.NetworkException;
import com.michael.corelib.net.core.json.JsonUtils;
import com.cyvolio.fileexplorer.api.base.ErrorHandler;
import com.cyvolio.fileexplorer.api.encryption.CreateLockRequest;
import com.cyvolio.fileexplorer.api.encryption.OkResponse;
import com.cyvolio.fileexplorer.storage.Logger2;

import de.greenrobot.event.EventBus;

class CreateLockTask implements Runnable {
    final LockPasswordManager manager;
    final String password;
    final String mail;

    CreateLockTask(LockPasswordManager m, String password, String email) {
        this.manager = m;
        this.password = password;
        this.mail = email;
    }

    public void run() {
        // Starts as STATUS_ERROR so that any path which does not reach a parsed success reports
        // failure.
        int status = LockPasswordManager.STATUS_ERROR;
        try {
            CreateLockRequest req = new CreateLockRequest();
            req.imei = manager.imei;
            req.password = password;
            req.mail = mail;
            String rps = ErrorHandler.execute(manager.appContext, req);
            Logger2.debug("LockPasswordManager", "api createLock rps=" + rps);
            if (!TextUtils.isEmpty(rps)) {
                OkResponse resp = JsonUtils.parse(rps, OkResponse.class);
                // Only a parsed body whose status equals STATUS_OK counts as success. A null parse
                // or any other server status, including STATUS_CODE_SENT, becomes STATUS_ERROR.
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
        r.method = LockPasswordManager.createLockMethod;
        // Posted after both a success and a caught NetworkException, so the waiting screen gets an
        // answer in either case.
        EventBus.getDefault().post(r);
    }
}
