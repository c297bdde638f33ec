/*
 * Process-wide client for the lock password service, keyed by the device id read once at
 * construction. Most operations wrap a request in a task and pass it to SearchExecutor. The tasks
 * read appContext and imei from this instance and post a LockResult or ResetLockResult event, and
 * ResetLockResult is tagged with one of the method strings so that one subscriber can tell the
 * calls apart. getLockInfo is the exception: it makes the request on the calling thread and
 * answers through a LockInfoCallback.
 */
package com.cyvolio.fileexplorer.encryption;

import android.content.Context;
import android.text.TextUtils;

import com.michael.corelib.net.core.NetworkException;
import com.michael.corelib.net.core.json.JsonUtils;
import com.cyvolio.fileexplorer.api.base.ErrorHandler;
import com.cyvolio.fileexplorer.api.encryption.GetLockRequest;
import com.cyvolio.fileexplorer.api.encryption.GetLockResponse;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.view.search.SearchExecutor;

import java.util.Locale;

public class LockPasswordManager {
    private static final String TAG = "LockPasswordManager";

    /**
     * Status values shared with the tasks. STATUS_CODE_SENT is accepted as a reply only by
     * SendCodeTask.
     */
    public static final int STATUS_CODE_SENT = 5;

    public static final int STATUS_OK = 298;
    public static final int STATUS_ERROR = -1;

    /**
     * Tags that the matching task copies into ResetLockResult.method.
     */
    public static final String createLockMethod = "method_createLock";
    public static final String updateLockMethod = "method_updateLock";
    public static final String sendCodeMethod = "method_sendCode";
    public static final String verifyCodeMethod = "method_verifyCode";
    public static final String resetLockMethod = "method_resetLock";

    Context appContext;
    final String imei;

    private LockPasswordManager(Context context) {
        // The application context is kept instead of the passed one, so the singleton does not
        // hold on to an Activity.
        appContext = context.getApplicationContext();
        imei = LockPasswordUtils.getDeviceId();
    }

    public interface LockInfoCallback {
        void onPasswordReceived(String password);
        void onNoPassword();
        /* 检测失败 */
        void onFailure();
    }

    private static volatile LockPasswordManager instance;

    /**
     * Double-checked locking on a volatile field. The context matters only on the first call;
     * later calls ignore it.
     */
    public static LockPasswordManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LockPasswordManager.class) {
                if (instance == null) {
                    instance = new LockPasswordManager(context);
                }
            }
        }
        return instance;
    }

    public void requestLockInfo() {
        Logger2.debug(TAG, "api getLockInfo");
        SearchExecutor.execute(new LockInfoTask(this));
    }

    /* 必须在sub线程调用 */
    public void getLockInfo(LockInfoCallback callback) {
        int status = STATUS_ERROR;
        String rps = null;
        GetLockResponse data = null;

        try {
            GetLockRequest req = new GetLockRequest();
            req.imei = this.imei;
            rps = ErrorHandler.execute(appContext, req);
            Logger2.debug(TAG, "api getLockInfo rps received");
            if (!TextUtils.isEmpty(rps)) {
                status = STATUS_OK;
                data = JsonUtils.parse(rps, GetLockResponse.class);
            } else {
                status = STATUS_ERROR;
            }
        } catch (NetworkException e) {
            e.printStackTrace();
            status = STATUS_ERROR;
        }

        // With STATUS_OK and a parsed body, a non-empty password goes to onPasswordReceived and an
        // empty one to onNoPassword. A body that did not parse also gives onNoPassword, because
        // STATUS_OK means rps was non-empty. Network errors and empty replies give onFailure.
        if (status == STATUS_OK) {
            if (data != null) {
                if (!TextUtils.isEmpty(data.password)) {
                    callback.onPasswordReceived(data.password);
                } else {
                    callback.onNoPassword();
                }
            } else {
                if (!TextUtils.isEmpty(rps)) {
                    callback.onNoPassword();
                } else {
                    callback.onFailure();
                }
            }
        } else {
            callback.onFailure();
        }
    }

    public void createLock(String newPassword, String email) {
        Logger2.debug(TAG, "api createLock");
        SearchExecutor.execute(new CreateLockTask(this, newPassword, email));
    }

    public void updateLock(String oldPassword, String newPassword) {
        Logger2.debug(TAG, "api updateLock");
        SearchExecutor.execute(new UpdateLockTask(this, oldPassword, newPassword));
    }

    public void sendCode() {
        Logger2.debug(TAG, "api sendCode");
        SearchExecutor.execute(new SendCodeTask(this));
    }

    /**
     * Used by SendCodeTask to set isEng. Only the exact zh_CN and zh_TW default locales count as
     * Chinese, so another zh locale such as zh_HK returns true.
     */
    final boolean isNonChineseLocale() {
        Locale cur = Locale.getDefault();
        return !Locale.TAIWAN.equals(cur) && !Locale.CHINA.equals(cur);
    }

    public void verifyCode(String secureCode) {
        Logger2.debug(TAG, "api verifyCode");
        SearchExecutor.execute(new VerifyCodeTask(this, secureCode));
    }

    public void resetLock(String secureCode, String newPassword) {
        Logger2.debug(TAG, "api resetLock");
        SearchExecutor.execute(new ResetLockTask(this, secureCode, newPassword));
    }
}
