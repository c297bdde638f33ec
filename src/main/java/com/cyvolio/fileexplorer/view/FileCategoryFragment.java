/*
 * Hosts the category browser: a home list of categories, a favourites panel, a paged file list,
 * and a picture grid, with one visible at a time as chosen by setState. selectCategory resets the
 * shared items list and navigates, and navigateTo starts a CategoryLoadTask whose results arrive
 * through applyPendingResults. Storage broadcasts call scheduleRefresh, whose timer message leads
 * to hideKeyboard, which switches to the no-storage page or rescans. The adapter, load offset,
 * loading flag and page state are package-visible fields shared with the helper listener, runnable
 * and task classes.
 */
package com.cyvolio.fileexplorer.view;

import com.cyvolio.fileexplorer.filelist.FileConstants;
import android.app.ActionBar;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.RingtoneManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.cyvolio.fileexplorer.BaseFragment;
import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.CategoryListAdapter;
import com.cyvolio.fileexplorer.controller.FavFileAdapter;
import com.cyvolio.fileexplorer.controller.FavoriteListController;
import com.cyvolio.fileexplorer.controller.FileActionCallback;
import com.cyvolio.fileexplorer.controller.FileViewInteractionHub;
import com.cyvolio.fileexplorer.controller.PictureGridAdapter;
import com.cyvolio.fileexplorer.filelist.AppPreferences;
import com.cyvolio.fileexplorer.model.FavoriteDatabase;
import com.cyvolio.fileexplorer.model.FileBrowserHost;
import com.cyvolio.fileexplorer.model.FileCategoryHelper;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileSorter;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.model.StorageHelper;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.ExternalcallPageEvent;
import com.cyvolio.fileexplorer.stats.event.StartModuleEvent;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.storage.VolumeUtils;
import com.cyvolio.fileexplorer.widget.EditableView;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;
import com.cyvolio.fileexplorer.widget.toolbar.ToolSplitBar;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

public class FileCategoryFragment extends BaseFragment implements FileBrowserHost, FavoriteDatabase.OnChangeListener {
    /**
     * It has the same value as the message code that ScanTimerTask sends and RefreshHandler
     * handles.
     */
    private static final int MSG_REFRESH = 100;
    /**
     * This is the number of files requested per load-more step. For pictures it is padded up to a
     * whole grid row.
     */
    public static final int PAGE_SIZE = 100;
    private static final String TAG = "FileCategoryFragment";

    Activity activity;
    private ToolActionBar toolActionBar;
    private ToolSplitBar splitBar;
    private FileActionCallback editModeController;

    /**
     * This is the picture grid's column count, which CategoryLoadTask also uses to pad page sizes.
     */
    public static final int GRID_COLUMNS = 4;

    private static final String LOAD_MORE = "more";

    View navigationBar;
    PopupMenu moreMenu;
    CategoryListView listView;
    CategoryGridView gridView;
    View rootView;
    private MediaReceiver mediaReceiver;

    CategoryListAdapter listAdapter;
    FavoriteListController favoritePanel;
    FileCategoryHelper categoryModel;

    /**
     * This is the number of rows already requested for the current category. CategoryLoadTask sets
     * it to offset + pageSize after each load, and selectCategory resets it to 0 on a change.
     */
    int loadOffset;

    private FileIconHelper fileManager;
    FileViewInteractionHub modeController;

    /**
     * This single list backs whichever adapter is active. switchAdapter wraps it rather than
     * copying it.
     */
    ArrayList<FileInfo> items = new ArrayList<FileInfo>();
    ArrayAdapter adapter;
    /**
     * This is true while a load is in flight. The load-more listeners check it so that they do not
     * start a second load.
     */
    boolean loading = false;
    /**
     * resultsReady and pendingItems carry a finished page from CategoryLoadTask to
     * applyPendingResults, which clears the flag after appending.
     */
    boolean resultsReady;
    ArrayList<FileInfo> pendingItems;
    /**
     * When set, returning home triggers a category rescan. UpdateEmptyStateRunnable sets it when
     * the shown count differs from the category summary.
     */
    boolean pendingRefresh;
    /**
     * This holds the pending debounce timer, so a new broadcast can cancel it.
     */
    Timer refreshTimer;
    private AsyncTask<Void, Void, Void> scanTask;
    private AsyncTask<Void, Void, FileCategoryHelper.TagListener> loadTask;
    private Handler mainHandler = new Handler();

    boolean viewReady;
    boolean gridMode = false;
    PageState state = PageState.Invalid;
    /**
     * This remembers the page that was showing when storage disappeared, so hideKeyboard can
     * restore it. It is Invalid when nothing is saved.
     */
    private PageState previousState = PageState.Invalid;

    public enum PageState {
        Home,
        Favorite,
        Category,
        NoSD,
        Invalid
    }

    Handler handler = new RefreshHandler(this);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK reply to request 93 acts, and only after setupEditMode has created the
        // edit controller.
        if (requestCode == 93 && Activity.RESULT_OK == resultCode) {
            if(null != editModeController){
                editModeController.moveToPrivate();
            }
        }
    }

    /**
     * This is a one-second debounce: each call cancels the timer that is still pending. A burst of
     * media broadcasts therefore produces a single refresh message. The method is synchronized so
     * concurrent callers cannot both replace the timer.
     */
    public synchronized void scheduleRefresh() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        refreshTimer = new Timer();
        refreshTimer.schedule(new ScanTimerTask(this), 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();

        // This is registered here and unregistered in onDestroy, so the receiver spans the whole
        // fragment lifetime, not just the time the view exists.
        registerMediaReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (activity != null) {
            activity.unregisterReceiver(mediaReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The refresh runs 100 ms after resuming. onPause removes it if the fragment pauses first.
        mainHandler.postDelayed(new RefreshRunnable2(this), 100);
    }

    @Override
    public void onPause() {
        super.onPause();
        // A null token removes every callback and message posted to mainHandler.
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void registerMediaReceiver() {
        mediaReceiver = new MediaReceiver();

        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);

        // Media broadcasts carry a file: URI. A filter with no data scheme would not match them.
        filter.addDataScheme("file");
        activity.registerReceiver(mediaReceiver, filter);
    }

    private class MediaReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            final String action = intent.getAction();
            Logger2.e(TAG, "received broadcast: " + action);

            // Check to see if the SDcard is available.
            if ((action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED) || action.equals(Intent.ACTION_MEDIA_MOUNTED)
                    || action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL) || action.equals(Intent.ACTION_MEDIA_UNMOUNTED))
                    && isAdded()) {
                // The isAdded check drops broadcasts that arrive while the fragment is detached.
                scheduleRefresh();
            }
        }
    }

    public boolean isHome() {
        return state == PageState.Home;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // finishSelection only calls hideKeyboard while this is true, and UpdateEmptyStateRunnable
        // sets it back to false.
        viewReady = true;

        rootView = inflater.inflate(R.layout.file_explorer_category, container, false);
        
        initToolBar();
        navigationBar = rootView.findViewById(R.id.navigation_bar);

        // Starting from Invalid makes the first setState call always rebuild the visible views.
        state = PageState.Invalid;
        modeController = new FileViewInteractionHub(this, 1);
        if (FileViewInteractionHub.isPickIntent(activity.getIntent().getAction())) {
            modeController.setOpenAction(FileViewInteractionHub.OpenAction.Pick);
        } else {
            modeController.setOpenAction(FileViewInteractionHub.OpenAction.View);
        }

        fileManager = FileIconHelper.getInstance(activity);
        categoryModel = new FileCategoryHelper(activity);
        favoritePanel = new FavoriteListController(activity, this, rootView,
                (CategoryListView) rootView.findViewById(R.id.favorite_list),
                this, fileManager, modeController, toolActionBar);
        adapter = new FavFileAdapter(activity, R.layout.file_item_with_fav, items, modeController, fileManager);

        listView = (CategoryListView) rootView.findViewById(android.R.id.list);
        listView.setPullLoadEnable(true);
        listView.setOnRefreshListener(new ListLoadMoreListener(this));
        
        gridView = (CategoryGridView) rootView.findViewById(R.id.grid_view);
        gridView.setNumColumns(GRID_COLUMNS);
        gridView.setPullLoadEnable(true);
        gridView.setOnRefreshListener(new GridLoadMoreListener(this));
        
        gridMode = false;
        switchAdapter(false);
        modeController.setRootPath("/");

        ListView categoryList = (ListView) rootView.findViewById(R.id.category_list);
        listAdapter = new CategoryListAdapter(activity, categoryModel);
        categoryList.setAdapter(listAdapter);
        categoryList.setOnItemClickListener(itemClickListener);

        // A valid "file_category" index picks that enum constant directly. Otherwise a pick
        // request chooses a category from its MIME type or action; for example, "video/mp4"
        // selects Video. When nothing matches, no category is selected.
        if (activity.getIntent() != null) {
            int index = activity.getIntent().getIntExtra("file_category", -1);
            FileConstants.FileCategory[] categories = FileConstants.FileCategory.values();

            if (categories != null && index >= 0 && index < categories.length) {
                selectCategory(categories[index]);
            } else if (modeController.getOpenAction() == FileViewInteractionHub.OpenAction.Pick) {
                String type = activity.getIntent().getType();
                String action = activity.getIntent().getAction();
                if ((type != null && type.startsWith("image/")) || Intent.ACTION_SET_WALLPAPER.equals(action)) {
                    Analytics.report(new ExternalcallPageEvent("picture"));
                    selectCategory(FileConstants.FileCategory.Picture);
                } else if (type != null && type.startsWith("video/")) {
                    Analytics.report(new ExternalcallPageEvent("video"));
                    selectCategory(FileConstants.FileCategory.Video);
                } else if ((type != null && type.startsWith("audio/")) || RingtoneManager.ACTION_RINGTONE_PICKER.equals(action)) {
                    Analytics.report(new ExternalcallPageEvent("music"));
                    selectCategory(FileConstants.FileCategory.Music);
                }
            }
        }

        return rootView;
    }

    /**
     * This reads views from the activity layout, so activity must already be set by onCreate.
     */
    private void initToolBar(){
        toolActionBar = (ToolActionBar) activity.findViewById(R.id.tool_bar);
        toolActionBar.setHomeClick(new HomeClickListener(this));

        View viewMore = toolActionBar.findViewById(R.id.more);
        viewMore.setVisibility(View.VISIBLE);
        viewMore.setOnClickListener(new MoreClickListener(this, viewMore));

        splitBar = (ToolSplitBar) activity.findViewById(R.id.split_bar);
        toolActionBar.setSplitBar(splitBar);
    }
    
    /**
     * Inflate menu
     */
    void inflateMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.filecategory_menu, menu);

        MenuItem sort = menu.findItem(R.id.sort);
        if (categoryModel.getCurrentCategory() == FileConstants.FileCategory.Favorite) {
            sort.setVisible(false);
        } else {
            SubMenu sortMenu = sort.getSubMenu();
            sortMenu.setGroupCheckable(0, true, true);

            int sortId = FileUtils.getSavedSortIndex(getContext(), 1);
            MenuItem sortItem = sortMenu.getItem(sortId);
            sortItem.setChecked(true);
        }

        MenuItem miSearch = menu.findItem(R.id.search);
        // Search is hidden while picking a file for another app.
        miSearch.setVisible(modeController.getOpenAction() == FileViewInteractionHub.OpenAction.Pick ? false : true);
    }

    /**
     * Set edit mode.
     *
     * @param editView
     */
    private void setupEditMode(EditableView editView) {
        // A new callback is made each time the Category state is entered. In pick mode it is
        // created but not attached to the view.
        editModeController = new FileActionCallback(
                activity, editView, 1, modeController, categoryModel);

        if (modeController.getOpenAction() != FileViewInteractionHub.OpenAction.Pick) {
            editView.setToolActionBar(toolActionBar);
            editView.setEditModeListener(editModeController);
        }
    }

    /**
     * The adapter field is replaced, so later notifyDataSetChanged calls reach the view that is
     * showing. The other view gets a null adapter, so only one of them draws the items.
     */
    private void switchAdapter(boolean forPictures) {
        if (forPictures) {
            adapter = new PictureGridAdapter(activity, R.layout.item_picture_grid, items, fileManager);
            gridView.setAdapter(adapter);
            listView.setAdapter(null);
        } else {
            adapter = new FavFileAdapter(activity, R.layout.file_item_with_fav, items, modeController, fileManager);
            listView.setAdapter(adapter);
            gridView.setAdapter(null);
        }
    }

    /**
     * The category model rescans off the UI thread, and then the home list redraws.
     */
    public void startScan() {
        scanTask = new ScanTask2(this);
        scanTask.execute();
    }

    /**
     * Set what to be displayed between category UI and file listing UI
     *
     * @param state
     */
    private void setState(PageState state) {
        // Setting the same state again does nothing. A change hides every page, then shows only
        // the one for the new state.
        if (this.state != state) {
            this.state = state;

            // Clear previous state
            setViewVisible(android.R.id.list, false);
            setViewVisible(R.id.grid_view, false);
            setViewVisible(R.id.category_list, false);
            setViewVisible(R.id.sd_not_available_page, false);
            favoritePanel.setListVisibility(false);
            gridMode = false;

            switch (state) {
            case Favorite:
                favoritePanel.setListVisibility(true);
                modeController.setNavigationBarVisible(false);
                break;

            case Home:
                modeController.setEmptyViewVisible(rootView, false);
                setViewVisible(R.id.category_list, true);
                modeController.setNavigationBarVisible(false);
                break;

            case Category:
                modeController.setNavigationBarVisible(false);
                // Pictures use the grid and gridMode. Every other category uses the list, and each
                // path also rebinds the adapter and edit mode to that view.
                if (categoryModel.getCurrentCategory() == FileConstants.FileCategory.Picture) {
                    gridMode = true;
                    setViewVisible(R.id.grid_view, true);
                    switchAdapter(true);
                    setupEditMode(gridView);
                } else {
                    gridMode = false;
                    setViewVisible(android.R.id.list, true);
                    switchAdapter(false);
                    setupEditMode(listView);
                }
                break;

            case NoSD:
                modeController.setEmptyViewVisible(rootView, false);
                setViewVisible(R.id.sd_not_available_page, true);
                modeController.setNavigationBarVisible(false);
                break;

            default:
                break;
            }
            // The options menu is offered on every page except Home.
            setHasOptionsMenu(!isHome());
        }
    }

    private void setViewVisible(int viewResId, boolean visible) {
        View view = rootView.findViewById(viewResId);
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private AdapterView.OnItemClickListener itemClickListener = new ListItemClickListener(this);

    /**
     * Selecting the current category again keeps the loaded items and offset. A new category
     * clears them, shows the loading text, and starts from offset 0.
     */
    public void selectCategory(FileConstants.FileCategory c) {
        if (categoryModel == null) return;
        
        if (categoryModel.getCurrentCategory() != c) {
            categoryModel.setCurrentCategory(c);
            items.clear();

            loadOffset = 0;
            toolActionBar.setTitle(categoryModel.getCurrentCategoryNameId());
            adapter.notifyDataSetChanged();
            modeController.setEmptyView(rootView, true, R.string.file_loading);
        }
        // The path is the root plus the category's display name, which is not the root, so
        // navigateTo here leads to loading rather than going home.
        modeController.navigateTo(modeController.getRootPath() + getString(categoryModel.getCurrentCategoryNameId()));

        Analytics.report(new StartModuleEvent(StartModuleEvent.categoryToName(c)));
        Logger2.e(TAG, "category selected: " + c.ordinal());
        
        if (c == FileConstants.FileCategory.Favorite) {
            setState(PageState.Favorite);
            updateTitle();
        } else {
            setState(PageState.Category);
        }
    }

    @Override
    public ActionBar getActionBarView() {
        return null;
    }

    @Override
    public boolean navigateTo(String path, FileSorter filter) {
        if (!isResumed()) {
            return true;
        }

        if (modeController.isAtRoot()) {
            return goHome();
        }

        loading = true;
        FileConstants.FileCategory category = this.categoryModel.getCurrentCategory();
        if (category != FileConstants.FileCategory.Favorite && category != FileConstants.FileCategory.All) {
            // Only one load runs at a time: a new request cancels the previous one. The thread
            // pool executor lets the load run alongside a category scan instead of queuing behind
            // it.
            if (loadTask != null) {
                loadTask.cancel(true);
            }
            loadTask = new CategoryLoadTask(this, path, category, filter);
            loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return true;
        }
        return false;
    }

    /**
     * Items are appended only outside the Favorite state. In every case the empty state is
     * refreshed and the ready flag is cleared, so the same page is not added twice.
     */
    final void applyPendingResults() {
        if (!resultsReady) {
            return;
        }

        if (state != PageState.Favorite) {
            items.addAll(pendingItems);
            adapter.notifyDataSetChanged();
        }
        refreshList();
        
        resultsReady = false;
    }

    /**
     * The rescan happens only if an earlier count mismatch flagged it.
     */
    private boolean goHome() {
        setState(PageState.Home);
        if (pendingRefresh) {
            startScan();
        }
        return true;
    }

    /**
     * Marks whether the categories are rescanned when going back home.
     *
     * @param needsRefresh
     */
    public void setNeedsRefresh(boolean needsRefresh) {
        pendingRefresh = needsRefresh;
    }

    /**
     * The favourites panel gets the first chance, then selection mode. Returning false leaves the
     * back press to the host.
     */
    @Override
    public boolean onBackPressed() {
        // First handle favorites if visible
        if (favoritePanel.handleBack()) {
            return true;
        }

        if (modeController == null) {
            return false;
        }
        if (modeController.exitSelectionMode()) {
            return true;
        }
        
        return false;
    }

    @Override
    public View getItemView(int id) {
        return rootView.findViewById(id);
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void refreshList() {
        runOnUiThread(new UpdateEmptyStateRunnable(this));
    }

    @Override
    public void onPick(FileInfo file) {
        if (modeController != null) {
            modeController.setResultForFile(new File(file.path), activity);
        }
    }

    @Override
    public void dismissDialog() {
    }

    @Override
    public boolean handleMenuAction(int itemId, ArrayList<FileInfo> selections) {
        boolean result = true;
        switch (itemId) {
            case 119:
                setState(PageState.Home);
                if (pendingRefresh) {
                    startScan();
                }
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public String getDisplayPath(String path) {
        return path;
    }

    /**
     * Example: if the category title were T, the path "T/x" becomes "/x". A path that does not
     * start with the title yields the title itself.
     */
    @Override
    public String getRealPath(String path) {
        String rootTitle = getString(R.string.category);
        if (path.startsWith(rootTitle)) {
            return path.substring(rootTitle.length());
        }

        return rootTitle;
    }

    @Override
    public void addSingleFile(FileInfo file) {
        modeController.refreshList();
    }

    /**
     * A position at or past the end returns null instead of throwing.
     */
    @Override
    public FileInfo getFileAt(int position) {
        return items.size() > position ? items.get(position) : null;
    }

    @Override
    public void setListAdapter(FileSorter filter) {
        modeController.refreshList();
    }

    @Override
    public FileIconHelper getPathBar() {
        return fileManager;
    }

    /**
     * Cancelling here means AsyncTask will not deliver onPostExecute to a detached fragment.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        if (scanTask != null) {
            scanTask.cancel(true);
        }
        if (loadTask != null) {
            loadTask.cancel(true);
        }
    }

    /**
     * Reached from the debounced media broadcast through RefreshHandler. If storage disappears, it
     * saves the current page and shows NoSD. When storage returns, it restores the saved page, or
     * goes Home from Invalid or NoSD, then rescans. Example: Category, then storage is removed
     * (previousState = Category, state NoSD), then storage is remounted, and the page is back to
     * Category.
     */
    @Override
    public void hideKeyboard() {
        if (!isAdded()) {
            return;
        }

        Context act = activity;
        StorageHelper strgHelper = StorageHelper.getInstance(act);
        VolumeUtils.VolumeInfo volumes[] = strgHelper.getStorageDevices();

        if (volumes.length > 0) {
            if (previousState != PageState.Invalid) {
                setState(previousState);
                previousState = PageState.Invalid;
            } else if (state == PageState.Invalid || state == PageState.NoSD) {
                setState(PageState.Home);
            }
            startScan();
            modeController.refreshList();
        } else {
            if (state != PageState.NoSD) {
                previousState = state;
                setState(PageState.NoSD);
            }
        }
    }

    @Override
    public void onChanged() {
        // This only sets a static flag that NavigationFragment reads.
        NavigationFragment.needsReload = true;
    }

    @Override
    public void runOnUiThread(Runnable runnable) {
        activity.runOnUiThread(runnable);
    }

    @Override
    public void finishSelection() {
        if (viewReady) {
            hideKeyboard();
        }
    }

    @Override
    public void clearSelection() {
        if(null != modeController) {
            modeController.exitSelectionMode();
        }
    }

    @Override
    public void updateTitle() {
        if (categoryModel.getCurrentCategory() != FileConstants.FileCategory.Favorite) {
            modeController.setEmptyViewVisible(rootView, items.size() == 0);
        }
    }

    @Override
    public FileConstants.FileCategory getStateHolder() {
        return categoryModel.getCurrentCategory();
    }

    @Override
    public List<FileInfo> getSelectedFiles() {
        // This returns the live items list itself, so a caller that changes it changes what the
        // adapter shows.
        return items;
    }

    PopupMenu.OnDismissListener menuDismissListener = new PopupDismissListener(this);
    
    PopupMenu.OnMenuItemClickListener menuItemClickListener = new CategoryMenuItemClickListener(this);

    /**
     * Hiding cancels running work. Showing again refreshes only when the adapter has no rows.
     */
    public void onUserVisibilityChanged(boolean visible){
        if (!visible) {
            if (scanTask != null) {
                scanTask.cancel(true);
            }
            if (loadTask != null) {
                loadTask.cancel(true);
            }
        } else {
            if (modeController != null && adapter.getCount() == 0) {
                modeController.refreshList();
            }
        }
    }

    public void showPrivateToast() {
        if (!FileExplorerApplication.getInstance().isPrivateFolderEnabled()) {
            return;
        }
        
        if (modeController.getOpenAction() == FileViewInteractionHub.OpenAction.Pick) {
            return;
        }
        
        // Only the video, document and picture categories show the hint
        FileConstants.FileCategory category = categoryModel.getCurrentCategory();
        if (category == null) {
            return;
        }
        if (FileConstants.FileCategory.Video != category 
                && FileConstants.FileCategory.Doc != category 
                && FileConstants.FileCategory.Picture != category) {
            return;
        }
        
        // Show the toast only the first time the category is entered
        if (AppPreferences.isFirstEnterCategory(category)) {
            // The flag is cleared before showing, so the hint appears once per category even if
            // showing fails.
            AppPreferences.setFirstEnterCategory(category, false);
            ToastTextView toastTextView = (ToastTextView) rootView.findViewById(R.id.toast);
            toastTextView.setAnimations(R.anim.pull_down, R.anim.push_up);
            toastTextView.showText(getString(R.string.private_toast_hint1, 
                    getString(categoryModel.getCurrentCategoryNameId())));
        }
    }
}
