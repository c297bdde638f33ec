/*
 * Asks the server to send a verification code for this device, telling it whether the default
 * locale is outside zh_CN and zh_TW. The outcome is posted as a ResetLockResult tagged
 * sendCodeMethod.
 */
package com.cyvolio.fileexplorer.encryption;

import android.text.TextUtils;

import com.michael.corelib.net.core.NetworkException;
import com.michael.corelib.net.core.json.JsonUtils;
import com.cyvolio.fileexplorer.api.base.ErrorHandler;
import com.cyvolio.fileexplorer.api.encryption.OkResponse;
import com.cyvolio.fileexplorer.api.encryption.SendCodeRequest;
import com.cyvolio.fileexplorer.storage.Logger2;

import de.greenrobot.event.EventBus;

class SendCodeTask implements Runnable {
    final LockPasswordManager manager;

    SendCodeTask(LockPasswordManager m) {
        this.manager = m;
    }

    public void run() {
        int status = LockPasswordManager.STATUS_ERROR;

        try {
            SendCodeRequest req = new SendCodeRequest();
            req.imei = manager.imei;
            req.isEng = manager.isNonChineseLocale();
            String rps = ErrorHandler.execute(manager.appContext, req);
            Logger2.debug("LockPasswordManager", "api sendCode rps="+rps);
            if (!TextUtils.isEmpty(rps)) {
                OkResponse resp = JsonUtils.parse(rps, OkResponse.class);
                // Unlike the other tasks, this one passes both STATUS_CODE_SENT and STATUS_OK
                // through unchanged as the event status, so subscribers must accept either. Any
                // other value, or a body that did not parse, becomes STATUS_ERROR.
                if (resp == null)
                    status = LockPasswordManager.STATUS_ERROR;
                else
                    status = (LockPasswordManager.STATUS_CODE_SENT == resp.status || LockPasswordManager.STATUS_OK == resp.status) ? resp.status : LockPasswordManager.STATUS_ERROR;
            } else {
                status = LockPasswordManager.STATUS_ERROR;
            }
        } catch (NetworkException e) {
            e.printStackTrace();
            status = LockPasswordManager.STATUS_ERROR;
        }

        ResetLockResult r = new ResetLockResult();
        r.status = status;
        r.method = LockPasswordManager.sendCodeMethod;
        // Posted after both a success and a caught NetworkException.
        EventBus.getDefault().post(r);
    }
}
