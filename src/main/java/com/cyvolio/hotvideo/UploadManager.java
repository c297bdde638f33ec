package com.cyvolio.hotvideo;

import android.content.Context;

import com.cyvolio.fileexplorer.api.FileExplorerRequestBase;
import com.cyvolio.hotvideo.net.HeaderFactory;
import com.cyvolio.hotvideo.net.HttpClientManager;
import com.cyvolio.hotvideo.net.RequestParams;
import com.cyvolio.hotvideo.util.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;

/**
 * Uploads local videos to the hot-video server, under the API base URL, in three calls:
 * hotvideo/check (which of the videos, named by the gcid of their content, the server lacks),
 * hotvideo/upload (one multipart POST per missing video) and hotvideo/commit (publishes the
 * uploaded ones). cancel() stops before the next call.
 */
public class UploadManager {

	private static final String PATH = "hotvideo/";

	private static UploadManager instance = new UploadManager();

	private volatile boolean cancelled;

	public static UploadManager getInstance() {
		return instance;
	}

	public void cancel() {
		cancelled = true;
	}

	/**
	 * Runs on the calling thread, which must not be the main thread, and reports each step to
	 * callback; onFinished(false) follows a network error or a cancel.
	 */
	public void upload(Context context, List<String> paths, UploadCallback callback) {
		cancelled = false;
		boolean finished = false;
		HttpClientManager http = HttpClientManager.getInstance();
		String base = FileExplorerRequestBase.getBaseApiUrl() + PATH;
		try {
			Map<String, File> files = new LinkedHashMap<String, File>();
			for (String path : paths) {
				files.put(CommonUtils.sha1OfFile(path), new File(path));
			}
			String gcids = CommonUtils.join(new ArrayList<String>(files.keySet()), ',');
			List<UploadEntry> pending = UploadEntry.parseList(http.postParams(base + "check",
					HeaderFactory.commonHeaders(context), new RequestParams("gcids", gcids), null));
			callback.onPending(pending);
			List<UploadEntry> uploaded = new ArrayList<UploadEntry>();
			List<String> uploadedIds = new ArrayList<String>();
			for (int i = 0; i < pending.size() && !cancelled; i++) {
				String gcid = pending.get(i).getId();
				File file = files.get(gcid);
				String size = String.valueOf(file.length());
				RequestParams params = new RequestParams("gcid", gcid, "title", file.getName(), "path",
						file.getPath(), "size", size);
				params.putFile("file", file);
				uploaded.addAll(UploadEntry.parseList(http.postParams(base + "upload",
						HeaderFactory.signedHeaders(context, "POST", Arrays.asList(gcid, size)), params, null)));
				uploadedIds.add(gcid);
				callback.onProgress(i + 1, pending.size(), file.getName());
			}
			callback.onUploaded(uploaded);
			if (!uploadedIds.isEmpty() && !cancelled) {
				callback.onCommitted(UploadEntry.parseList(http.postParams(base + "commit",
						HeaderFactory.commonHeaders(context),
						new RequestParams("gcids", CommonUtils.join(uploadedIds, ',')), null)));
			}
			finished = !cancelled;
		} catch (IOException | JSONException e) {
			CommonUtils.logDebug("upload failed: " + e);
		}
		callback.onFinished(finished);
	}
}
