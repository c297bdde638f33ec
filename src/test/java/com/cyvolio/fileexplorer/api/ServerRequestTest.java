/*
 * Drives the app's API request classes and its uploader end to end against the ApiServer that the
 * rule runs, checking both what the server stores and what it returns. The upload test sends one
 * small file through UploadManager twice and then reads it back with the video list request. The
 * lock test runs create, send code, verify, reset and read in that order, because each request
 * depends on server state left by the one before it. Each API request goes through
 * ErrorHandler.execute, which returns the response body as a string, or null for the rejected
 * code.
 */
package com.cyvolio.fileexplorer.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.cyvolio.fileexplorer.api.base.ErrorHandler;
import com.cyvolio.fileexplorer.api.encryption.CreateLockRequest;
import com.cyvolio.fileexplorer.api.encryption.GetLockRequest;
import com.cyvolio.fileexplorer.api.encryption.GetLockResponse;
import com.cyvolio.fileexplorer.api.encryption.OkResponse;
import com.cyvolio.fileexplorer.api.encryption.ResetLockRequest;
import com.cyvolio.fileexplorer.api.encryption.SendCodeRequest;
import com.cyvolio.fileexplorer.api.encryption.VerifyCodeRequest;
import com.cyvolio.fileexplorer.api.video.VideoListRequest;
import com.cyvolio.fileexplorer.api.video.VideoResponse;
import com.cyvolio.hotvideo.UploadCallback;
import com.cyvolio.hotvideo.UploadEntry;
import com.cyvolio.hotvideo.UploadManager;
import com.cyvolio.fileexplorer.ApiServerRule;
import com.cyvolio.stubserver.ApiServer;
import com.michael.corelib.net.core.json.JsonUtils;

import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The app's requests against the stand-in server (stubs/), started here on a free port. */
@RunWith(RobolectricTestRunner.class)
public class ServerRequestTest {

    /**
     * JUnit applies the rule around each test method, so the server is running before a test sends
     * its first request.
     */
    @Rule
    public final ApiServerRule api = new ApiServerRule();
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void uploadedVideoIsListedAndNotUploadedTwice() throws Exception {
        File video = File.createTempFile("clip", ".mp4");
        // Eleven bytes are written, which is the size the listed video must report in the
        // assertion further down.
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p', 1, 2, 3});
        // committed collects one "id=status" string for each entry reported as committed. pending
        // records the entry count from each onPending call, so it gets one number per upload call
        // that reports pending work.
        List<String> committed = new ArrayList<>();
        List<Integer> pending = new ArrayList<>();
        UploadCallback callback = new UploadCallback() {
            public void onPending(List<UploadEntry> entries) { pending.add(entries.size()); }
            public void onProgress(int finishedCount, int totalCount, String msg) { }
            public void onUploaded(List<UploadEntry> entries) { }
            public void onCommitted(List<UploadEntry> entries) {
                for (UploadEntry entry : entries) committed.add(entry.getId() + "=" + entry.getStatus());
            }
            public void onFinished(boolean status) { }
        };
        List<String> paths = Collections.singletonList(video.getPath());
        // The same path is uploaded twice. The expected pending list [1, 0] means the first call
        // queues the file and the second queues nothing, so the manager must recognise the file as
        // already uploaded. The assertions read the results right after these calls without
        // waiting, so they rely on the uploads having finished by then.
        UploadManager.getInstance().upload(context, paths, callback);
        UploadManager.getInstance().upload(context, paths, callback);

        VideoListRequest list = new VideoListRequest();
        list.category = "weichat";
        list.pageSize = 20;
        // The list body is a JSON array, and exactly one element is expected, which also shows
        // that the second upload stored no duplicate.
        JSONArray videos = new JSONArray(ErrorHandler.execute(context, list));
        VideoResponse listed = JsonUtils.parse(videos.getString(0), VideoResponse.class);
        assertEquals(1, videos.length());
        // The id reported to onCommitted must equal the gcid the server lists, with status ok.
        // This ties the upload callback to the stored record.
        assertEquals(listed.gcid + "=ok", committed.get(0));
        assertEquals(video.getName(), listed.title);
        assertEquals(11, listed.size);
        assertEquals("[1, 0]", pending.toString());
    }

    @Test
    public void lockPasswordIsResetOnlyWithTheMailedCode() throws Exception {
        CreateLockRequest create = new CreateLockRequest();
        create.imei = "359881030314356";
        create.mail = "owner@example.com";
        create.password = "1478";
        // Creating the lock stores the mail and password under the imei. Sending the code then
        // makes the server record a code that ApiServer.lastMailedCode can read.
        assertEquals(298, JsonUtils.parse(ErrorHandler.execute(context, create), OkResponse.class).status);
        SendCodeRequest send = new SendCodeRequest();
        send.imei = create.imei;
        assertEquals(298, JsonUtils.parse(ErrorHandler.execute(context, send), OkResponse.class).status);

        VerifyCodeRequest wrong = new VerifyCodeRequest();
        wrong.imei = create.imei;
        // Prefixing "x" gives a code that differs from the mailed one, so execute returns null
        // instead of a body.
        wrong.scode = "x" + ApiServer.lastMailedCode();
        assertNull(ErrorHandler.execute(context, wrong));
        ResetLockRequest reset = new ResetLockRequest();
        reset.imei = create.imei;
        // The reset uses the real code and changes the password from 1478 to 3698. The get request
        // then confirms the new password while the mail stays unchanged.
        reset.scode = ApiServer.lastMailedCode();
        reset.new_pw = "3698";
        assertEquals(298, JsonUtils.parse(ErrorHandler.execute(context, reset), OkResponse.class).status);

        GetLockRequest get = new GetLockRequest();
        get.imei = create.imei;
        GetLockResponse info = JsonUtils.parse(ErrorHandler.execute(context, get), GetLockResponse.class);
        assertEquals("3698", info.password);
        assertEquals(create.mail, info.mail);
    }
}
