/*
 * Lists local video files page by page so one can be picked for upload. onCreate registers with
 * EventBus, sets up a toolbar with a close button and an overflow menu, puts the list into edit
 * mode with UploadToolbarController, and requests the first page from the video manager. Each page
 * comes back as an UploadResult event and is appended to the adapter's items. When picked files
 * reach onFilesReady, the network state decides between a toast, a confirm dialog and a direct
 * start of UploadVideosTask. This activity is the shared progress controller's listener and cancel
 * callback.
 */
package com.cyvolio.fileexplorer.video;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.fileexplorer.BaseActivity;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileListAdapter;
import com.cyvolio.fileexplorer.controller.FileOperationProgress;
import com.cyvolio.fileexplorer.controller.UploadToolbarController;
import com.cyvolio.fileexplorer.filelist.AppPreferences;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileListConsumer;
import com.cyvolio.fileexplorer.storage.NetworkUtils;
import com.cyvolio.fileexplorer.view.BaseAlertDialog;
import com.cyvolio.fileexplorer.view.CategoryListView;
import com.cyvolio.fileexplorer.view.ToastTextView;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;
import com.cyvolio.hotvideo.UploadManager;

import java.util.ArrayList;
import java.util.List;

public class VideoUploadAcivity extends BaseActivity implements FileOperationProgress.CancelCallback, FileListConsumer {

	private static final String TAG = "VideoUploadAcivity";

	private static final String AGREEMENT_URL = "http://files.example/agreement";

	/**
	 * Number of files requested per scan; the offset advances by this amount after each result.
	 */
	private static final int PAGE_SIZE = 50;

	private ToolActionBar toolBar;

	CategoryListView listView;
	private ToastTextView toastView;
	private View emptyView;
	private TextView emptyMessage;

	PopupMenu morePopup;

	private FileIconHelper imageLoader;

	private WeChatVideoManager videoManager;

	FileOperationProgress releaseController;

	private FileListAdapter listAdapter;

	private ArrayList<FileInfo> items = new ArrayList<FileInfo>();

	boolean loading = false;

	private int offset = 0;

	private AsyncTask<List<String>, String, List<String>> uploadTask;
	UploadManager uploadManager;

	/**
	 * Created together with the field so MoreMenuClickListener can attach it when it first builds
	 * the popup.
	 */
	PopupMenu.OnMenuItemClickListener popupListener = new AgreementMenuListener(this);

	@Override
	protected int getLayoutId() {
		return R.layout.activity_upload_video;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		de.greenrobot.event.EventBus.getDefault().register(this);
		initToolBar();
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops any running upload task and unhooks this screen from the shared progress
		// controller, which is obtained as a single instance and can outlive this activity.
		if (uploadTask != null) {
			uploadTask.cancel(true);
			uploadTask = null;
		}
		de.greenrobot.event.EventBus.getDefault().unregister(this);
		if (releaseController != null) {
			releaseController.setListener(null);
		}
	}

	private void initToolBar() {
		toolBar = (ToolActionBar) findViewById(R.id.tool_bar);
		toolBar.setTitle(getTitle());
		toolBar.setHomeClick(new UploadCloseListener(this));
		ImageView v = (ImageView) toolBar.findViewById(R.id.more);
		v.setVisibility(View.VISIBLE);
		v.setOnClickListener(new MoreMenuClickListener(this, v));
	}

	final void inflateMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.user_agreement_menu, menu);
	}

	private void initViews() {
		emptyView = findViewById(R.id.empty_view);
		emptyMessage = (TextView) emptyView.findViewById(R.id.empty_message);
		emptyMessage.setText(R.string.file_loading);

		toastView = (ToastTextView) findViewById(R.id.toast);
		toastView.setAnimations(R.anim.pull_down, R.anim.push_up);

		imageLoader = FileIconHelper.getInstance(this);
		listView = (CategoryListView) findViewById(android.R.id.list);
		listView.setShowActionMode(false);
		listView.setToolActionBar(toolBar);
		listView.setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
		listAdapter = new FileListAdapter(this, items, imageLoader);
		listView.setAdapter(listAdapter);
		listView.setEmptyView(emptyView);
		listView.setPullLoadEnable(true);
		listView.setOnRefreshListener(new UploadCategoryListener(this));
        listView.attachEditModeListener(new UploadToolbarController(this, listAdapter, this), false);
		listView.startEditMode();
	}

	private void initData() {
		// The tip is shown once, because the preference is turned off right after it is displayed.
		if (AppPreferences.isVideoUploadTipShow()) {
			toastView.showText(getString(R.string.upload_video_tip), true);
			AppPreferences.setVideoUploadTipShow(false);
		}
		videoManager = WeChatVideoManager.getInstance(this);
		releaseController = FileOperationProgress.getInstance();
		releaseController.setListener(this);
		uploadManager = UploadManager.getInstance();

		loadNextPage();
	}

	/**
	 * loading stays true until onEventMainThread handles the matching UploadResult.
	 */
	final void loadNextPage() {
		loading = true;
		videoManager.scanVideoFiles(offset, PAGE_SIZE);
	}

	/**
	 * EventBus calls this on the main thread for each scanned page. The offset grows by PAGE_SIZE
	 * even when fewer files came back, e.g. 0 before the first page and 50 after it. Pull-to-load
	 * stays on only while event.finished is true.
	 */
	public void onEventMainThread(UploadResult event) {
		loading = false;
		if (listView.isLoadingMore()) {
			listView.stopLoadMore();
		}
		listView.setPullLoadEnable(event.finished);
		offset += PAGE_SIZE;

		int count = event.videos != null ? event.videos.size() : 0;
		if (count > 0) {
			items.addAll(event.videos);
		}
		// The loading message becomes the no-file message only when no page so far has added
		// anything.
		if (items.isEmpty()) {
			emptyMessage.setText(R.string.no_file);
		}
		listAdapter.notifyDataSetChanged();
	}

	final void showReleasingDialog() {
		releaseController.showIndeterminateProgress(getString(R.string.video_releasing), this);
	}

	final void dismissReleasingDialog() {
		releaseController.dismissProgress();
	}

	void updateProgress(int i) {
		releaseController.setProgress(i);
	}

	void showToast(int i) {
		// Posting through runOnUiThread lets a caller on a background thread show the toast.
		runOnUiThread(new ShowToastRunnable(this, i));
	}

	@Override
	public void onFilesReady(List<FileInfo> selectedFiles) {
		if (!NetworkUtils.isNetworkAvailable(this)) {
			Toast.makeText(this, R.string.no_network_tip, Toast.LENGTH_SHORT).show();
		} else if (NetworkUtils.isMobileNetwork(this)) {
			showMobileNetworkDialog(selectedFiles);
		} else {
			uploadSingle(selectedFiles);
		}
	}

	private void showMobileNetworkDialog(final List<FileInfo> selected) {
		// Cancel only closes the dialog; the confirm listener receives the same file list.
		new BaseAlertDialog.AlertDialogBuilder(VideoUploadAcivity.this)
				.setTitle(R.string.mobile_network_dialog_title)
				.setMessage(R.string.mobile_network_upload_tip)
				.setNegativeButton(R.string.cancel, null).
				setPositiveButton(R.string.confirm, new UploadConfirmListener(VideoUploadAcivity.this, selected)).
				create().show();
	}

	final void uploadSingle(List<FileInfo> selectedFiles) {
		// Only a selection of exactly one file starts an upload; null, empty or larger selections
		// are ignored.
		final int s = selectedFiles != null ? selectedFiles.size() : 0;
		if (s == 1) {
			FileInfo one = selectedFiles.get(0);
			List<String> toUpload = new ArrayList<String>();
			toUpload.add(one.path);
			// A running task is cancelled before the new one starts, so uploadTask holds at most
			// one task.
			if (uploadTask != null) {
				uploadTask.cancel(true);
				uploadTask = null;
			}
			uploadTask = new UploadVideosTask(this, one);
			uploadTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, toUpload);
		}
	}

	final void showUploadTipDialog() {
		new BaseAlertDialog.AlertDialogBuilder(VideoUploadAcivity.this)
				.setTitle(R.string.upload_video_dialog_title)
				.setMessage(R.string.upload_video_dialog_message)
				.setPositiveButton(R.string.confirm_know, null)
				.create().show();
	}

	@Override
	public void onCancel() {
		// A cancel from the progress controller stops the current upload; with no task running it
		// does nothing.
		if (uploadTask != null) {
			uploadTask.cancel(true);
			uploadTask = null;
		}
	}

}
