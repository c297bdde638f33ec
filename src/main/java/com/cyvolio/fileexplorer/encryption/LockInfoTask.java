/*
 * Fetches the stored lock details for this device and posts them as a LockResult event. code is
 * STATUS_OK whenever a non-empty reply arrives, and password and mail are copied from the parsed
 * reply when parsing gives an object. It mirrors LockPasswordManager.getLockInfo but reports
 * through EventBus instead of a callback.
 */
package com.cyvolio.fileexplorer.encryption;

import android.text.TextUtils;

import com.michael.corelib.net.core.NetworkException;
import com.michael.corelib.net.core.json.JsonUtils;
import com.cyvolio.fileexplorer.api.base.ErrorHandler;
import com.cyvolio.fileexplorer.api.encryption.GetLockRequest;
import com.cyvolio.fileexplorer.api.encryption.GetLockResponse;
import com.cyvolio.fileexplorer.storage.Logger2;

import de.greenrobot.event.EventBus;

class LockInfoTask implements Runnable {
    final LockPasswordManager manager;

    LockInfoTask(LockPasswordManager m) {
        this.manager = m;
    }

    public void run() {
        int status = LockPasswordManager.STATUS_ERROR;
        String rps = null;
        GetLockResponse data = null;

        try {
            GetLockRequest req = new GetLockRequest();
            req.imei = manager.imei;
            rps = ErrorHandler.execute(manager.appContext, req);
            Logger2.debug("LockPasswordManager", "api getLockInfo rps received");
            if (!TextUtils.isEmpty(rps)) {
                // Any non-empty body counts as OK even if it does not parse; in that case password
                // and mail stay null.
                status = LockPasswordManager.STATUS_OK;
                data = JsonUtils.parse(rps, GetLockResponse.class);
            } else {
                status = LockPasswordManager.STATUS_ERROR;
            }
        } catch (NetworkException e) {
            e.printStackTrace();
            status = LockPasswordManager.STATUS_ERROR;
        }

        LockResult r = new LockResult();
        r.code = status;
        r.password = data == null ? null : data.password;
        r.mail = data == null ? null : data.mail;
        EventBus.getDefault().post(r);
    }
}
