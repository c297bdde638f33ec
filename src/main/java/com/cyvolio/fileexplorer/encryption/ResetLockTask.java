/*
 * Runnable that sends a lock reset request with the manager's imei, a secure code and a new
 * password, then posts a ResetLockResult on the default EventBus. The event is posted whether the
 * call succeeds, fails or throws, so subscribers always receive one reply.
 */
package com.cyvolio.fileexplorer.encryption;

import android.text.TextUtils;

import com.cyvolio.fileexplorer.api.base.ErrorHandler;
import com.cyvolio.fileexplorer.api.encryption.OkResponse;
import com.cyvolio.fileexplorer.api.encryption.ResetLockRequest;
import com.cyvolio.fileexplorer.storage.Logger2;

class ResetLockTask implements Runnable {
        final LockPasswordManager manager;
        final String secureCode;
        final String newPassword;

        ResetLockTask(LockPasswordManager manager, String secureCode, String newPassword) {
            this.manager = manager;
            this.secureCode = secureCode;
            this.newPassword = newPassword;
        }

        @Override
        public void run() {
            // Stays -1 unless the server reply parses to an OkResponse whose status is exactly
            // 298, which is then passed through unchanged.
            int status = -1;
            try {
                ResetLockRequest request = new ResetLockRequest();
                request.imei = manager.imei;
                request.scode = secureCode;
                request.new_pw = newPassword;

                String response = ErrorHandler.execute(manager.appContext, request);
                Logger2.debug("LockPasswordManager", "api resetLock rps=" + response);
                if (!TextUtils.isEmpty(response)) {
                    OkResponse okResponse = com.michael.corelib.net.core.json.JsonUtils.parse(response, OkResponse.class);
                    if (okResponse != null && okResponse.status == 298) {
                        status = 298;
                    }
                }
            } catch (com.michael.corelib.net.core.RequestException e) {
                // A RequestException is only printed; control falls through to post the -1 result.
                e.printStackTrace();
            }
            ResetLockResult response = new ResetLockResult();
            response.status = status;
            // The fixed method name identifies which call produced the event.
            response.method = "method_resetLock";
            de.greenrobot.event.EventBus.getDefault().post(response);
        }
    }
