/*
 * Runs the private-folder browser. onCreate wires the toolbar, the paste bar and the list with its
 * adapter and edit-mode callback, creates a FileViewInteractionHub rooted at the SafeBoxUtils
 * path, and starts a background scan. The hub calls back into this activity through
 * FileBrowserHost, so navigateTo, setListAdapter and refreshList become background load or sort
 * tasks that fill fileItems, the list the adapter shows. Paths passed in the launching intent are
 * held in pendingEncryptPaths and encrypted on the next onResume. Picker results start encryption
 * through FileEncryptor, which reports completion through onFinished to refresh the list.
 */
package com.cyvolio.fileexplorer.view;

import com.cyvolio.fileexplorer.filelist.FileConstants;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.PopupMenu;

import com.cyvolio.fileexplorer.BaseActivity;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileOperationProgress;
import com.cyvolio.fileexplorer.controller.FileViewInteractionHub;
import com.cyvolio.fileexplorer.controller.PrivateFolderCallback;
import com.cyvolio.fileexplorer.controller.PrivateItemAdapter;
import com.cyvolio.fileexplorer.encryption.FileEncryptor;
import com.cyvolio.fileexplorer.encryption.PrivateFileInfo;
import com.cyvolio.fileexplorer.encryption.SafeBoxUtils;
import com.cyvolio.fileexplorer.filelist.AppPreferences;
import com.cyvolio.fileexplorer.model.ClipboardHolder;
import com.cyvolio.fileexplorer.model.FileBrowserHost;
import com.cyvolio.fileexplorer.model.FileCategoryHelper;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileSorter;
import com.cyvolio.fileexplorer.model.FileSorter2;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.model.StorageHelper;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.ClickSecretSetEvent;
import com.cyvolio.fileexplorer.widget.EditableListView;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;
import com.cyvolio.fileexplorer.widget.toolbar.ToolSplitBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PrivateFolderActivity extends BaseActivity implements
        FileEncryptor.FinishedCallback, FileBrowserHost {
    /**
     * Request code for picking a file to encrypt into the current folder; onActivityResult handles
     * it the same way as requestEncryptBlankFile, except for the analytics event it reports.
     */
    private final int requestEncryptFile = 101;
    /**
     * Set to true whenever onActivityResult handles a picker or encryption request code, whatever
     * the result code.
     */
    private boolean resultReceived = false;
    final String TAG = PrivateFolderActivity.class.getSimpleName();

    private final int requestEncryptBlankFile = 104;

    /**
     * Request codes handled in onActivityResult: a paste-target pick hands the edit-mode selection
     * to FileEncryptor, and an OK from the confirm dialog clears pickerActive.
     */
    public static final int REQUEST_PASTE_PICK = 102;
    public static final int REQUEST_CONFIRM_DIALOG = 103;

    Context context;

    PrivateItemAdapter adapter;
    /**
     * The adapter is built over this list instance in onCreate; addSingleFile appends to it and
     * then calls refreshList so the list is redrawn.
     */
    ArrayList<PrivateFileInfo> fileItems = new ArrayList<PrivateFileInfo>();
    View fileBrowseFrame;

    private FileIconHelper fileInfoManager;

    FileViewInteractionHub fileBrowserController;
    FileSorter2 fileSorter;
    PrivateFolderCallback editModeController;

    private ToolActionBar toolActionBar;
    private ToolSplitBar splitBar;

    /**
     * Each start method cancels the previous instance held in its field before creating a new one,
     * so each field refers only to the latest task.
     */
    private AsyncTask<Void, Void, Object> initTask;
    private AsyncTask<Void, Void, ArrayList<PrivateFileInfo>> loadFilesTask;
    private AsyncTask<Void, Void, Void> refreshTask;

    String rootPath;

    PopupMenu moreMenu;
    PopupMenu.OnMenuItemClickListener menuItemClickListener = new ActionMenuItemListener(this);
    /**
     * Built from the intent's extra_encrypt_paths in onCreate; onResume encrypts the entries once
     * and clears the list, so a later resume only refreshes.
     */
    private ArrayList<FileInfo> pendingEncryptPaths = null;

    /**
     * Running totals filled in by computeFolderSize; accumulate adds a child folder's totals into
     * its parent's.
     */
    private class FolderSizeCounter {
        /**
         * 总共有多少个子文件
         */
        private long totalFileCount = 0;
        /**
         * 总共有多少size
         */
        private long totalSize = 0;

        private FolderSizeCounter(long totalFileCount, long totalSize) {
            this.totalFileCount = totalFileCount;
            this.totalSize = totalSize;
        }

        public long getTotalFileCount() {
            return totalFileCount;
        }

        public void setTotalFileCount(long totalFileCount) {
            this.totalFileCount = totalFileCount;
        }

        public long getTotalSize() {
            return totalSize;
        }

        public void setTotalSize(long totalSize) {
            this.totalSize = totalSize;
        }

        public void accumulate(long fileCountDelta, long sizeDelta) {
            totalFileCount += fileCountDelta;
            totalSize += sizeDelta;
        }
    }

    /**
     * Recurses only into entries that pass ENCRYPTED_FILE_FILTER, so a subfolder counts only if
     * the filter accepts it. Example: two accepted files of 10 and 20 bytes plus an accepted
     * subfolder holding one 5-byte file give count 3, size 35.
     */
    private FolderSizeCounter computeFolderSize(File folder) {
        FolderSizeCounter counter = new FolderSizeCounter(0, 0);
        if (!folder.exists())
            return counter;

        File[] files = folder.listFiles(FileEncryptor.ENCRYPTED_FILE_FILTER);
        // listFiles returns null when the path is not a readable directory; that case yields the
        // same 0/0 result as a missing folder.
        if (files == null)
            return counter;

        for (File item : files) {
            if (item.isDirectory()) {
                FolderSizeCounter childCounter = computeFolderSize(item);
                counter.accumulate(childCounter.getTotalFileCount(), childCounter.getTotalSize());
            } else {
                counter.accumulate(1, item.length());
            }
        }

        return counter;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        fileSorter = new FileSorter2();
        // Must run before the list is wired below, because fileList.setToolActionBar needs
        // toolActionBar already assigned.
        initToolBar();

        fileBrowserController = new FileViewInteractionHub(this, 10);

        fileInfoManager = FileIconHelper.getInstance(context);

        fileBrowseFrame = findViewById(R.id.file_browse_frame);

        findViewById(R.id.add_private_btn_empty).setOnClickListener(
                new PickVolumeClickListener(this));

        // bottomBar is assigned before updateBottomBar, which shows or hides it based on the
        // clipboard.
        bottomBar = findViewById(R.id.file_view_bottom_bar);
        pasteConfirmButton = bindBottomButton(bottomBar, R.id.paste_confirm);
        pasteCancelButton = bindBottomButton(bottomBar, R.id.paste_cancel);
        decompressConfirmButton = bindBottomButton(bottomBar, R.id.decompress_confirm);
        decompressCancelButton = bindBottomButton(bottomBar, R.id.decompress_cancel);
        updateBottomBar();

        // The folder is created before startInitTask and any load read from it.
        rootPath = SafeBoxUtils.getSafeBoxPath(context);
        fileBrowserController.setRootPath(rootPath);
        SafeBoxUtils.createFolder(rootPath, true);

        if (AppPreferences.isUsingAndroidId1()) {
            // SERIAL_EXECUTOR is the queue that plain AsyncTask.execute() uses, so the
            // LoadFilesTask and SortFilesTask3 started later queue behind this task, while
            // ScanTask runs on the thread pool.
            new EncryptFilesTask(this).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
        EditableListView fileList = (EditableListView) findViewById(android.R.id.list);
        fileList.setToolActionBar(toolActionBar);
        editModeController = new PrivateFolderCallback(this, null, fileList, fileBrowserController);
        fileList.setOnItemClickListener(new FileItemClickListener(this));
        fileList.setEditModeListener(editModeController);
        adapter = new PrivateItemAdapter(context, R.layout.file_item, fileItems, fileInfoManager);
        fileList.setAdapter(adapter);

        // Read here, but consumed in onResume, which runs after onCreate.
        pendingEncryptPaths = FileEncryptor.toFileEntries(getIntent().getStringArrayListExtra(
                "extra_encrypt_paths"));

        startInitTask();
    }

    /**
     * Shows the set-email dialog only when both flags are true; otherwise the activity finishes at
     * once.
     */
    final void exitOrPrompt() {
        if (emailPromptPending && pickerActive) {
            showEmailPrompt();
        } else {
            finish();
        }
    }

    /**
     * A rerun cancels the previous scan with interruption and replaces the reference.
     */
    private void startInitTask() {
        if (null != initTask) {
            initTask.cancel(true);
        }

        initTask = new ScanTask(this);
        initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void initToolBar() {

        toolActionBar = (ToolActionBar) findViewById(R.id.tool_bar);
        toolActionBar.setTitle(getTitle());
        toolActionBar.setHomeClick(new ActionClickListener(this));
        View title = toolActionBar.findViewById(R.id.more);
        title.setVisibility(View.VISIBLE);
        // The "more" view opens the sort menu built by inflateSortMenu.
        title.setOnClickListener(new SortMenuOpener(this, title));

        splitBar = (ToolSplitBar) findViewById(R.id.split_bar);
        toolActionBar.setSplitBar(splitBar);
    }

    /**
     * Makes sort-submenu group 0 single-choice, then checks the item at the saved index, which is
     * used as a position in that submenu.
     */
    void inflateSortMenu(Menu desMenu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.private_folder_menu, desMenu);
        SubMenu sortMenu = desMenu.findItem(R.id.sort).getSubMenu();
        sortMenu.setGroupCheckable(0, true, true);

        MenuItem item = sortMenu.getItem(FileUtils.getSavedSortIndex(context, 10));
        item.setChecked(true);
    }

    void setupMenu(Menu desMenu) {

    }

    /**
     * Returns early when the type is unchanged, so no sort task is started; setListAdapter ignores
     * its argument, so null is passed.
     */
    public void setSortOrder(FileSorter2.SortType sortType) {
        if (fileSorter.getSortType() == sortType) {
            return;
        }
        fileSorter.setSortType(sortType);
        setListAdapter(null);
    }

    /**
     * Loads the hub's current path, not an argument; a missing path or one that is not a directory
     * returns without changing fileItems.
     */
    private void loadFiles(FileSorter2 fileSorter) {
        File curFolder = new File(fileBrowserController.getCurrentPath());
        if (!curFolder.exists() || !curFolder.isDirectory()) {
            return;
        }
        if (loadFilesTask != null) {
            loadFilesTask.cancel(true);
        }
        loadFilesTask = new LoadFilesTask(this, curFolder, fileSorter);
        loadFilesTask.execute();
    }

    /**
     * Copies and clears the pending list before starting encryption, so a resume while encryption
     * runs finds it empty and only refreshes.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != pendingEncryptPaths && pendingEncryptPaths.size() > 0) {
            ArrayList<FileInfo> pendingEncryptPaths2 = new ArrayList<FileInfo>();
            pendingEncryptPaths2.addAll(pendingEncryptPaths);
            pendingEncryptPaths.clear();
            FileEncryptor.encryptWithGesture(0, this, pendingEncryptPaths2, "",
                    fileBrowserController, null);
        } else {
            fileBrowserController.refreshList();
        }
        invalidateOptionsMenu();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.private_folder_list;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loadFilesTask != null) {
            loadFilesTask.cancel(true);
        }

        // ClipboardHolder is reached through getInstance, so clearing it also drops any clipboard
        // content held before this screen opened.
        ClipboardHolder.getInstance().clear();
    }

    /**
     * Exits or prompts in three cases: no hub or the selected storage unavailable, a pending hub
     * operation, or the hub returning false from onBackPressed; otherwise the hub has handled back
     * itself.
     */
    @Override
    public void onBackPressed() {
        if (fileBrowserController == null
                || !StorageHelper.getInstance(context.getApplicationContext())
                        .isSelectedStorageAvailable()) {
            exitOrPrompt();
            return;
        }
        if (fileBrowserController.isPending()) {
            exitOrPrompt();
            return;
        }
        if (!fileBrowserController.onBackPressed()) {
            exitOrPrompt();
        }
    }

    private View bottomBar;
    private View pasteConfirmButton;
    private View pasteCancelButton;
    private View decompressConfirmButton;
    private View decompressCancelButton;
    /**
     * Both must be true for exitOrPrompt to show the email dialog; an OK result for
     * REQUEST_CONFIRM_DIALOG clears pickerActive.
     */
    boolean pickerActive = false;
    boolean emailPromptPending = false;

    /**
     * Shows the bar only when the clipboard holds files or file items; in that branch canPaste is
     * true, so both paste buttons become visible and the decompress buttons are hidden.
     */
    private void updateBottomBar() {
        boolean haveClipboard = ClipboardHolder.getInstance().hasFiles()
                || ClipboardHolder.getInstance().hasFileItems();
        boolean canPaste = haveClipboard;
        if (!canPaste) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            pasteConfirmButton.setVisibility((canPaste) ? View.VISIBLE : View.GONE);
            pasteCancelButton.setVisibility((canPaste) ? View.VISIBLE : View.GONE);
            decompressConfirmButton.setVisibility(View.GONE);
            decompressCancelButton.setVisibility(View.GONE);
        }

    }

    /**
     * Returns null when the id is absent from the bar; then no listener is set.
     */
    private View bindBottomButton(View bottomBar, int bindviewId) {
        View view = bottomBar.findViewById(bindviewId);
        if (view != null)
            view.setOnClickListener(bottomBarClickListener);

        return view;
    }

    /**
     * Field initializers run at construction, before onCreate, so this listener already exists
     * when bindBottomButton attaches it.
     */
    private View.OnClickListener bottomBarClickListener = new PasteBarClickListener(this);

    /**
     * Skipped once the activity is finishing. Cancel and the negative button use the finish
     * listeners; the positive button uses StartSetEmailListener.
     */
    private void showEmailPrompt() {
        if (!isFinishing()) {
            new BaseAlertDialog.AlertDialogBuilder(this)
                    .setTitle(this.getString(R.string.set_email_dialog_title))
                    .setMessage(getString(R.string.set_email_dialog_tip))
                    .setOnCancelListener(new CancelFinishListener(this))
                    .setNegativeButton(R.string.go_next_time, new DismissFinishListener(this))
                    .setPositiveButton(R.string.go_now, new StartSetEmailListener(this))
                    .create().show();
        }
    }

    @Override
    public View getItemView(int index) {
        // Treats index as a view id passed to findViewById, not as a list position.
        return (View) findViewById(index);
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * runOnUiThread runs the notify at once on the UI thread and posts it from any other thread,
     * so background tasks can call this.
     */
    @Override
    public void refreshList() {
        runOnUiThread(new NotifyDataRunnable(this));

    }

    @Override
    public void onPick(FileInfo sourceFileItem) {

    }

    /**
     * Re-reads the clipboard state for the paste bar and rebuilds the options menu.
     */
    @Override
    public void dismissDialog() {
        invalidateOptionsMenu();
        updateBottomBar();
    }

    /**
     * Only action 119 is handled. Away from the root it cuts the path at the last '/' and
     * navigates there, e.g. /box/a/b goes to /box/a. If the only slash is at index 0, the path is
     * left unchanged. pushHistory records the path the hub reports after navigating. It returns
     * false at the root or for any other action.
     */
    @Override
    public boolean handleMenuAction(int action, ArrayList<FileInfo> files) {
        switch (action) {
            case 119: {
                String curPath = fileBrowserController.getCurrentPath();
                if (!curPath.equals(fileBrowserController.getRootPath())) {
                    int index = curPath.lastIndexOf("/");
                    if (index > 0 && index < curPath.length()) {
                        curPath = curPath.substring(0, index);
                    }

                    fileBrowserController.navigateTo(curPath);
                    fileBrowserController.pushHistory(fileBrowserController.getCurrentPath());
                    return true;
                }
                break;
            }
            default: {
                break;
            }
        }

        return false;
    }

    /**
     * Swaps the hub's root prefix for the private_files label; with root /box, /box/a becomes
     * <label>/a. getRealPath reverses this.
     */
    @Override
    public String getDisplayPath(String fullPath) {
        if (fullPath.startsWith(fileBrowserController.getRootPath())) {
            return getString(R.string.private_files)
                    + fullPath.substring(fileBrowserController.getRootPath().length());
        }

        return fullPath;
    }

    @Override
    public String getRealPath(String displayPath) {
        if (displayPath.startsWith(getString(R.string.private_files))) {
            return fileBrowserController.getRootPath()
                    + displayPath.substring(getString(R.string.private_files).length());
        }
        return displayPath;
    }

    @Override
    public FileIconHelper getPathBar() {
        return fileInfoManager;
    }

    /**
     * position indexes fileItems in adapter order; ArrayList.get throws when it is out of range.
     */
    @Override
    public FileInfo getFileAt(int position) {
        return FileUtils.getFileInfo(fileItems.get(position).getFilePath());
    }

    /**
     * The argument is unused; any running sort task is cancelled before SortFilesTask3 starts.
     */
    @Override
    public void setListAdapter(FileSorter sortType) {
        if (null != refreshTask) {
            refreshTask.cancel(true);
        }
        refreshTask = new SortFilesTask3(this).execute();
    }

    /**
     * Passes the same path in two slots, a size of 0 and true, and appends at the end without
     * re-sorting.
     */
    @Override
    public void addSingleFile(FileInfo fileInfo) {
        PrivateFileInfo privf = new PrivateFileInfo("", fileInfo.path, "", "", fileInfo.path, 0,
                true, fileInfo.category, fileInfo.modifiedTime);
        fileItems.add(privf);
        refreshList();
    }

    /**
     * path is only null-checked. The folder loaded is the hub's current path, and the activity's
     * fileSorter is used instead of newSort.
     */
    @Override
    public boolean navigateTo(String path, FileSorter newSort) {
        if (path == null) {
            return false;
        }

        loadFiles(fileSorter);
        return true;
    }

    @Override
    public void hideKeyboard() {
    }

    @Override
    public void clearSelection() {
    }

    @Override
    public void finishSelection() {
    }

    @Override
    public ActionBar getActionBarView() {
        return null;
    }

    /**
     * Toggles the empty-state views: with no items, it shows empty_view_private at the root and
     * empty_view in subfolders. If rootPath is empty, it is fetched again before the comparison.
     */
    @Override
    public void updateTitle() {
        if (fileItems.size() == 0) {
            if (TextUtils.isEmpty(rootPath)) {
                rootPath = SafeBoxUtils.getSafeBoxPath(context);
            }
            if (fileBrowserController.getCurrentPath().equals(rootPath)) {
                findViewById(R.id.empty_view).setVisibility(View.GONE);
                findViewById(R.id.empty_view_private).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
                findViewById(R.id.empty_view_private).setVisibility(View.GONE);
            }
        } else {
            findViewById(R.id.empty_view).setVisibility(View.GONE);
            findViewById(R.id.empty_view_private).setVisibility(View.GONE);
            fileBrowserController.setEmptyViewVisible(fileBrowseFrame, false);
        }
    }

    @Override
    public List<FileInfo> getSelectedFiles() {
        return null;
    }

    @Override
    public FileConstants.FileCategory getStateHolder() {
        return null;
    }

    /**
     * Request codes 91 and 92 finish the activity unless the result is RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 91:
                if (resultCode != RESULT_OK) {
                    finish();
                } else {
                    resultReceived = true;
                }
                break;
            case 92:
                if (resultCode != RESULT_OK) {
                    finish();
                } else {
                    resultReceived = true;
                }
                break;
            case 111:
                resultReceived = true;
                break;
            // The encrypt cases ignore resultCode and act whenever data is present. Paths
            // containing /.safeboxofind are skipped. Otherwise a progress indicator is shown and
            // the async encryption's callback, onFinished, refreshes the list.
            case requestEncryptBlankFile:
                resultReceived = true;
                if (null != data) {
                    Uri uri = data.getData();
                    String destFolder = fileBrowserController.getCurrentPath();

                    if (!uri.getPath().contains("/.safeboxofind")) {
                        FileOperationProgress.getInstance().showIndeterminateProgress(
                                getString(R.string.encrypting), this);
                        FileEncryptor.processPathAsync(this, uri.getPath(), destFolder, this);

                        Analytics.report(new ClickSecretSetEvent("secret_file_blank"));
                    }
                }
                break;
            case requestEncryptFile:
                resultReceived = true;
                if (null != data) {
                    Uri uri = data.getData();
                    String destFolder = fileBrowserController.getCurrentPath();

                    if (!uri.getPath().contains("/.safeboxofind")) {
                        FileOperationProgress.getInstance().showIndeterminateProgress(
                                getString(R.string.encrypting), this);
                        FileEncryptor.processPathAsync(this, uri.getPath(), destFolder, this);

                        Analytics.report(new ClickSecretSetEvent("secret_file"));
                    }
                }
                break;
            // Encrypts the current edit-mode selection to the picked path; an empty or null
            // selection does nothing.
            case REQUEST_PASTE_PICK:
                resultReceived = true;
                if (null != data) {
                    Uri uri = data.getData();
                    if (!uri.getPath().contains("/.safeboxofind")) {
                        ArrayList<PrivateFileInfo> selectedFiles = editModeController
                                .getSelectedItems();
                        if (selectedFiles != null && !selectedFiles.isEmpty()) {
                            FileEncryptor.encryptFilesAsync(this, editModeController
                                    .getSelectedItems(), fileBrowserController, uri.getPath());
                        }
                    }
                }
                break;
            case REQUEST_CONFIRM_DIALOG:
                if (resultCode == RESULT_OK) {
                    pickerActive = false;
                }
                break;

            default:
                break;
        }
    }

    /**
     * FileEncryptor completion callback; the hub's refreshList reloads the list.
     */
    @Override
    public void onFinished() {
        fileBrowserController.refreshList();
    }

}
