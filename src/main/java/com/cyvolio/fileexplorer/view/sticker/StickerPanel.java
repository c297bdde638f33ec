/*
 * Builds one pull-to-refresh sticker list: a list view, a StickerAdapter, and a
 * StickerListController that owns the data and empty-view state. A FileViewInteractionHub handles
 * multi-selection through StickerActionCallback. The hub reaches the panel through the mostly
 * inert StickerPageHost and reports work back through StickerDataCallback, which runs save and
 * batch tasks off the main thread. The mode value is handed to the controller and tells
 * StickerRefreshListener which scanner to start. The panel must be created with a StickerActivity
 * context whose toolbar already exists.
 */
package com.cyvolio.fileexplorer.view.sticker;

import com.cyvolio.fileexplorer.filelist.FileConstants;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileViewInteractionHub;
import com.cyvolio.fileexplorer.controller.StickerAdapter;
import com.cyvolio.fileexplorer.model.CleanupCallback;
import com.cyvolio.fileexplorer.model.FileBrowserHost;
import com.cyvolio.fileexplorer.model.FileCategoryHelper;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileSorter;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.sticker.StickerListController;
import com.cyvolio.fileexplorer.view.AppTagListView;

import java.util.ArrayList;
import java.util.List;

public class StickerPanel extends FrameLayout {

    private static final String TAG = StickerPanel.class.getSimpleName();

    Activity activity;
    AppTagListView listView;
    private StickerAdapter adapter;
    private AppTagListView.EditModeListener editModeListener;
    private FileViewInteractionHub selectionController;
    StickerListController pageController;

    /**
     * Defaults to 1. StickerActivity creates its downloaded panel with 3.
     */
    int mode = 1;

    public StickerPanel(Context context) {
        this(context, null);
    }

    public StickerPanel(Context context, int mode) {
        this(context, null, 0, mode);
    }

    public StickerPanel(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 1);
    }

    public StickerPanel(Context context, AttributeSet attrs, int defStyle, int mode) {
        super(context, attrs, defStyle);
        // The context is cast to Activity here and to StickerActivity in initListeners, so any
        // other host context fails with a ClassCastException.
        this.activity = (Activity) context;
        this.mode = mode;
        // The order matters: initView creates the list, adapter and hub that initListeners wires
        // together and hands to the controller.
        initView();
        initListeners();
    }

    private void initView() {
        LayoutInflater.from(activity).inflate(R.layout.fragment_sticker, this);
        // The FileViewInteractionHub created here is the same one passed to StickerActionCallback
        // in initListeners, so selection actions report through StickerDataCallback.
        selectionController = new FileViewInteractionHub(new StickerPageHost(), 5);
        selectionController.setCallback(new StickerDataCallback());
        listView = (AppTagListView) findViewById(R.id.list_view);
        listView.setSupportPinnedSection(false);

        adapter = new StickerAdapter(activity, listView);
        listView.setAdapter(adapter);
    }

    private void initListeners() {
        editModeListener = new StickerActionCallback(this, activity, null, selectionController, listView,
                "emoji_page_local");
        // Requires the activity's toolbar to be set up already; StickerActivity does this in
        // onCreate before building panels.
        listView.setToolActionBar(((StickerActivity) activity).getToolActionBar());
        listView.setEditModeListener(editModeListener);
        listView.setPullRefreshEnable(true);
        // Pull-up loading starts disabled. For the hot list, StickerActivity turns it on once a
        // first page arrives.
        listView.setPullLoadEnable(false);
        listView.setOnRefreshListener(new StickerRefreshListener(this));
        listView.setOnScrollListener(new ImageScrollListener(this));

        // The controller is created last because it needs the edit-mode listener built above.
        pageController = new StickerListController(activity, this, listView, adapter, editModeListener, mode);
    }

    public void setOnStickerClickListener(StickerAdapter.OnPictureClickListener listener) {
        adapter.setOnPictureClickListener(listener);
    }

    /**
     * Delegates to the controller; the panel keeps no list state of its own.
     */
    public void refresh() {
        pageController.refresh();
    }

    public AppTagListView getmListView() {
        return listView;
    }

    public StickerListController getmPageController() {
        return pageController;
    }

    /**
     * Gives the interaction hub a host that does almost nothing. Only the context, action bar,
     * activity starts and title updates reach real objects; the other members are no-ops or return
     * null or false.
     */
    private class StickerPageHost implements FileBrowserHost {

        @Override
        public FileConstants.FileCategory getStateHolder() {
            return null;
        }

        @Override
        public View getItemView(int position) {
            return findViewById(position);
        }

        @Override
        public void onPick(FileInfo file) {
        }

        @Override
        public void refreshList() {
        }

        @Override
        public boolean handleMenuAction(int menuId, ArrayList<FileInfo> files) {
            return false;
        }

        @Override
        public List<FileInfo> getSelectedFiles() {
            return null;
        }

        @Override
        public void dismissDialog() {
        }

        @Override
        public Context getContext() {
            return activity;
        }

        @Override
        public String getDisplayPath(String path) {
            return null;
        }

        @Override
        public String getRealPath(String path) {
            return null;
        }

        @Override
        public void runOnUiThread(Runnable action) {
        }

        @Override
        public FileIconHelper getPathBar() {
            return null;
        }

        @Override
        public FileInfo getFileAt(int position) {
            return null;
        }

        @Override
        public void setListAdapter(FileSorter sorter) {
        }

        @Override
        public void addSingleFile(FileInfo file) {
        }

        @Override
        public boolean navigateTo(String path, FileSorter sorter) {
            return false;
        }

        @Override
        public void hideKeyboard() {
        }

        @Override
        public void startActivity(Intent intent) {
            activity.startActivity(intent);
        }

        @Override
        public void clearSelection() {
        }

        @Override
        public void finishSelection() {
        }

        @Override
        public ActionBar getActionBarView() {
            return activity.getActionBar();
        }

        @Override
        public void updateTitle() {
            // A title update is used to toggle the empty view: "no file" appears when the
            // controller holds no items and hides otherwise.
            pageController.showEmptyView(StickerPanel.this, pageController.getItems().isEmpty(), R.string.no_file);
        }

    }

    /**
     * Receives the hub's outcomes. Label saves and found items go to background tasks on the
     * thread pool, and selection or cleanup results trigger a media store refresh.
     */
    class StickerDataCallback implements CleanupCallback {
        final StickerPanel panel = StickerPanel.this;

        private StickerDataCallback() {
        }

        @Override
        public void onLabelResolved(String oldLabelValue, String labelValue) {
            // The callback itself is passed to the task, which can reach the panel through the
            // panel field.
            SaveStickerTask saveTask = new SaveStickerTask(this, oldLabelValue, labelValue);
            saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void onItemsFound(ArrayList<FileInfo> items) {
            BatchStickerTask task = new BatchStickerTask(this, items);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void onItemsSelected(ArrayList<FileInfo> items) {
            FileUtils.refreshMediaStore(activity);
        }

        @Override
        public void onItemsCleaned(ArrayList<FileInfo> items) {
            FileUtils.refreshMediaStore(activity);
        }

        @Override
        public void onFinished() {
        }

    }

}
