/*
 * Checks a verification code with the server for this device's id and posts the result as a
 * ResetLockResult tagged verifyCodeMethod, on success and after a caught NetworkException alike.
 */
package com.cyvolio.fileexplorer.encryption;

import android.text.TextUtils;

import com.michael.corelib.net.core.NetworkException;
import com.michael.corelib.net.core.json.JsonUtils;
import com.cyvolio.fileexplorer.api.base.ErrorHandler;
import com.cyvolio.fileexplorer.api.encryption.OkResponse;
import com.cyvolio.fileexplorer.api.encryption.VerifyCodeRequest;
import com.cyvolio.fileexplorer.storage.Logger2;

import de.greenrobot.event.EventBus;

class VerifyCodeTask implements Runnable {
    final LockPasswordManager manager;
    final String code;

    VerifyCodeTask(LockPasswordManager manager, String secureCode) {
        this.manager = manager;
        this.code = secureCode;
    }

    public void run() {
        int status = LockPasswordManager.STATUS_ERROR;

        try {
            VerifyCodeRequest req = new VerifyCodeRequest();
            req.imei = this.manager.imei;
            req.scode = this.code;
            String rps = ErrorHandler.execute(this.manager.appContext, req);
            Logger2.debug("LockPasswordManager", "api verifyCode rps="+rps);
            if (!TextUtils.isEmpty(rps)) {
                OkResponse resp = JsonUtils.parse(rps, OkResponse.class);
                // Success means a parsed reply whose status is exactly STATUS_OK.
                // STATUS_CODE_SENT, which SendCodeTask accepts, counts as an error here.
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
        r.method = LockPasswordManager.verifyCodeMethod;
        // Delivered to every EventBus subscriber for ResetLockResult. Several tasks post this
        // class, so subscribers must filter on method.
        EventBus.getDefault().post(r);
    }
}
