/*
 * Hosts the search screen. Keyword text from the action-bar input is passed to the host activity
 * through SearchCallback.requestSearch. Answers arrive as snapshots through a
 * ResultChangeListener, registered with SearchResultManager only while the view exists. Each
 * snapshot is grouped by result type and turned into head, body and foot rows. A serial AsyncTask
 * builds them when one type matched, and the calling thread builds them when several did. The rows
 * live in resultItems, a list shared with SearchResultAdapter. pageState switches between the hint
 * panel, a loading cover and the result list, and is saved across recreation along with the
 * keyword and type.
 */
package com.cyvolio.fileexplorer.view.search;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.cyvolio.fileexplorer.BaseFragment;
import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileViewInteractionHub;
import com.cyvolio.fileexplorer.util.FileFilterUtil;
import com.cyvolio.fileexplorer.model.CleanupCallback;
import com.cyvolio.fileexplorer.model.FileBrowserHost;
import com.cyvolio.fileexplorer.filelist.FileConstants;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileSorter;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.provider.dao.FileItem;
import com.cyvolio.fileexplorer.search.SearchResult;
import com.cyvolio.fileexplorer.search.SearchSnapshot;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.widget.EditableListView;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;
import com.cyvolio.fileexplorer.widget.toolbar.ToolSplitBar;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class SearchResultFragment extends BaseFragment implements FileBrowserHost, CleanupCallback {
    public static final String KEY_TYPE = "type";
    public static final String KEY_SEARCH = "search";
    public static final String KEY_SEARCH_LAST = "search_last";
    public static final String KEY_STATE = "state";
    private static final String KEY_ID = "id";
    private static final String TAG = "SearchResultFragment";
    Activity activity;
    AtomicBoolean created;
    /**
     * Last trimmed keyword the text watcher acted on; equal text is ignored so repeated change
     * events do not search again.
     */
    String lastSearchText;
    /**
     * Set in onCreateView and cleared in onDestroyView; the async task and handleSearchResults
     * check it before touching views.
     */
    AtomicBoolean viewCreated;
    /**
     * Current keyword; snapshots and finished tasks whose keyword differs from it are discarded.
     */
    String searchText;
    SearchType searchType;

    EditableListView resultListView;
    private SearchView searchView;
    private View emptyView;
    private View coverView;
    /**
     * Every row, head and foot included, in display order; the adapter holds this same list, so it
     * must be changed in place, never replaced.
     */
    List<SearchResultItem<FileItem>> resultItems;
    /**
     * The rows of resultItems that carry a FileInfo, in the same order; getSelectedFiles hands
     * this list out.
     */
    private  List<FileInfo> resultFileInfos;

    private View rootView;
    private int argId;    // 记录启动该ResultFragment的活动的ID

    private ToolActionBar toolActionBar;  // 包含搜索View的DetailActivity中的AcionBar
    private ToolSplitBar toolSplitBar;

    EditText searchEditText;


    private Handler handler;
    private SearchSelectionCallback actionModeController;

    private FileViewInteractionHub actionController;
    private FileIconHelper fileModel;
    private SearchResultAdapter resultAdapter;
    private PageState pageState;
    private AsyncTask searchTask;
    private SearchResultManager.SearchListener changeListener;
    /**
     *  persist state
     */
    enum PageState {
        SHOW_SEARCH_HINT,  //  显示搜索首选项列表
        SHOW_SEARCH_LOADING,
        SHOW_SEARCH_RESULT;   //  显示搜索结果
    }

    private SearchCallback searchCallback;

    /**
     * Scope that ResultChangeListener compares against, so the fragment only reacts to searches
     * made for this scope.
     */
    SearchResultManager.SearchScope fileAppTag;
    /**
     * The id stored here is passed back to the host on every requestSearch. A keyword given here
     * is searched on a fresh start, as a tapped tag is.
     */
    public static SearchResultFragment newInstance(int activityId, String keyword, SearchType type) {
        SearchResultFragment fragment = new SearchResultFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_ID, activityId);
        args.putString(KEY_SEARCH, keyword);
        args.putInt(KEY_TYPE, type.ordinal());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            argId = getArguments().getInt(KEY_ID);
        }
        // Default state; replaced below by the saved state when the fragment is recreated.
        pageState = PageState.SHOW_SEARCH_HINT;

        if (savedInstanceState != null) {
            searchText = savedInstanceState.getString(KEY_SEARCH);
            lastSearchText = savedInstanceState.getString(KEY_SEARCH_LAST);
            // Enum ordinals are saved, so reordering SearchType or PageState would restore the
            // wrong values. A restored bundle without a type falls back to Tag, while a fresh
            // start uses FileName.
            searchType = SearchType.values()[savedInstanceState
                    .getInt(KEY_TYPE, SearchType.Tag.ordinal())];
            pageState = PageState.values()[savedInstanceState
                    .getInt(KEY_STATE, PageState.SHOW_SEARCH_HINT.ordinal())];
        } else {
            searchText = "";
            lastSearchText = searchText;
            searchType = SearchType.FileName;
        }
        handler = new Handler();

        created = new AtomicBoolean(true);
        // The hosting activity must be a SearchDetailActivity that also implements SearchCallback,
        // or these casts throw.
        activity = (SearchDetailActivity) getActivity();
        fileModel = FileIconHelper.getInstance(activity);
        resultItems = new ArrayList<SearchResultItem<FileItem>>();
        resultFileInfos = new ArrayList<FileInfo>();
        searchCallback = (SearchCallback) activity;
        fileAppTag = SearchResultManager.SearchScope.FILE_APP_TAG;
        changeListener = new ResultChangeListener(this);
        // The keyword passed in the arguments is searched only on a fresh start; after recreation
        // the saved keyword and state are used instead, so the search does not run twice.
        if (savedInstanceState == null && getArguments() != null
                && !TextUtils.isEmpty(getArguments().getString(KEY_SEARCH))) {
            postSearch(getArguments().getString(KEY_SEARCH),
                    SearchType.values()[getArguments().getInt(KEY_TYPE)], true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        viewCreated = new AtomicBoolean(true);
        // Paired with removeListener in onDestroyView, so snapshots are delivered only while the
        // views they update exist.
        SearchResultManager.getInstance().addListener(changeListener, activity);
        // Must run before the list setup below, because it sets toolActionBar, which is handed to
        // the list, and it fills the input with the searchText restored in onCreate.
        initSearchView();
        rootView = inflater.inflate(R.layout.fragment_search_result, container, false);
        actionController = new FileViewInteractionHub(this, 6);
        resultAdapter = new SearchResultAdapter(activity, resultItems, fileModel, searchText);
        // Renderers are keyed by SectionType, matching the viewType ordinals that buildResultItems
        // gives each row.
        resultAdapter.registerRenderer(ItemProvider.SectionType.Body, new SearchFileRenderer(activity, resultAdapter));
        resultAdapter.registerRenderer(ItemProvider.SectionType.Head, new SearchHeaderItem(activity, resultAdapter));
        resultAdapter.registerRenderer(ItemProvider.SectionType.Foot, new SearchFootProvider(activity, resultAdapter));

        resultListView = (EditableListView) rootView.findViewById(android.R.id.list);
        actionModeController = new SearchSelectionCallback(activity, null, resultListView, 6, actionController);
        resultListView.setToolActionBar(toolActionBar);
        resultListView.setEditModeListener(actionModeController);
        resultListView.setOnTouchListener(new PanelTouchListener(this));
        actionController.setCallback(this);

        emptyView = rootView.findViewById(R.id.rl_emptyview);
        coverView = rootView.findViewById(R.id.fl_cover);
        emptyView.setOnTouchListener(new InputTouchListener(this));
        // The list shows emptyView on its own whenever the adapter has no rows.
        resultListView.setEmptyView(emptyView);
        resultListView.setAdapter(resultAdapter);
        resultListView.setOnScrollListener(new ScrollStateListener(this));
        searchView = (SearchView) rootView.findViewById(R.id.search_category);
        searchView.setOnSearchItemClickListener(new SearchSubmitListener(this));
        return rootView;
    }


    /**
     * Stores the keyword and type, then sends both to the host activity, together with the id
     * taken from the arguments. The keys match those that onCreate and onSaveInstanceState use.
     */
    public void setSearchParams(String text, SearchType type) {
        searchText = text;
        searchType = type;

        if (searchCallback != null) {
            Bundle extras = new Bundle();
            extras.putString(KEY_SEARCH, text);
            extras.putInt(KEY_TYPE, searchType.ordinal());
            searchCallback.requestSearch(argId, extras);
        }

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A task or snapshot that finishes after this point sees false and leaves the torn-down
        // views alone.
        viewCreated.set(false);
        SearchResultManager.getInstance().removeListener(changeListener, activity);
        hideSearchKeyboard();
        searchView.setOnSearchItemClickListener(null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        searchCallback = null;
    }


    @Override
    public void onResume() {
        super.onResume();
        // Focus is requested after 100 ms rather than at once, giving the resumed window time to
        // lay out before the runnable runs.
        handler.postDelayed(new FocusInputRunnable(this),
                100L);
        // Only the hint state is re-applied, so its panel-showing runnable is posted again; the
        // result and loading states keep their current views.
        if(isShowingHint()) {
            setPageState(pageState);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are the ones onCreate reads back, so changing one here requires the same
        // change there.
        outState.putString(KEY_SEARCH, searchText);
        outState.putInt(KEY_TYPE, searchType.ordinal());
        outState.putString(KEY_SEARCH_LAST, lastSearchText);
        outState.putInt(KEY_STATE, pageState.ordinal());
    }

    @Override
    public View getItemView(int itemId) {
        return rootView.findViewById(itemId);
    }

    @Override
    public Context getContext() {
        return activity;
    }

    @Override
    public void onPick(FileInfo fileInfo) {

    }

    @Override
    public void addSingleFile(FileInfo fileInfo) {

    }

    @Override
    public void refreshList() {

    }

    @Override
    public void setListAdapter(FileSorter sorter) {

    }

    @Override
    public void runOnUiThread(Runnable runnable) {

    }

    @Override
    public void finishSelection() {

    }

    @Override
    public void updateTitle() {

    }

    @Override
    public void clearSelection() {

    }

    @Override
    public List<FileInfo> getSelectedFiles() {
        return resultFileInfos;
    }

    @Override
    public FileConstants.FileCategory getStateHolder() {
        return null;
    }

    @Override
    public void dismissDialog() {

    }

    @Override
    public boolean navigateTo(String path, FileSorter sorter) {
        return false;
    }

    @Override
    public FileIconHelper getPathBar() {
        return fileModel;
    }

    @Override
    public void hideKeyboard() {

    }

    @Override
    public ActionBar getActionBarView() {
        return null;
    }

    @Override
    public FileInfo getFileAt(int position) {
        // The position indexes resultItems directly, head and foot rows included, so those
        // positions return null, as does any position past the end.
        return resultItems.size() > position ? resultItems.get(position).fileInfo : null;
    }

    @Override
    public String getRealPath(String path) {
        return null;
    }

    @Override
    public String getDisplayPath(String path) {
        return null;
    }

    @Override
    public boolean handleMenuAction(int action, ArrayList<FileInfo> selectedFileList) {

        return false;
    }

    @Override
    public void onItemsFound(ArrayList<FileInfo> items) {
        // Saving runs on SearchExecutor, off the main thread.
        SearchExecutor.execute(new SaveTagsRunnable(this, items));
    }

    @Override
    public void onLabelResolved(String keyword, String label) {
        SearchExecutor.execute(new SaveKeywordRunnable(this, keyword, label));
    }

    @Override
    public void onItemsSelected(ArrayList<FileInfo> fileList) {
        // Each of these three callbacks refreshes the media store so that other apps see the file
        // changes.
        FileUtils.refreshMediaStore(activity);
    }

    @Override
    public void onItemsCleaned(ArrayList<FileInfo> fileList) {
        FileUtils.refreshMediaStore(activity);
    }

    @Override
    public void onFinished() {
        FileUtils.refreshMediaStore(activity);
    }

    final void hideSearchKeyboard() {
        toggleKeyboard(false);
    }

    private void toggleKeyboard(boolean show) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!show) {
            // Uses the input's window token, so searchEditText must already be set up by
            // initSearchView.
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 2);
        } else {
            imm.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void initSearchView() {
        // 初始化ActionBar
        toolActionBar = (ToolActionBar) activity.findViewById(R.id.tool_bar);
        toolActionBar.setDisplayOptions(2);
        toolActionBar.setHomeClick(new BackClickListener(this));

        // 为ActionBar设置自定义的搜索View
        View actionBarView = getActivity().getLayoutInflater().inflate(R.layout.action_bar_custom_search_view, null);
        toolActionBar.setCustomView(actionBarView);
        toolSplitBar = (ToolSplitBar) activity.findViewById(R.id.split_bar);
        toolActionBar.setSplitBar(toolSplitBar);

        searchEditText = (EditText) actionBarView.findViewById(android.R.id.input);
        searchEditText.setText(searchText);
        // Puts the cursor after any restored keyword.
        searchEditText.setSelection(searchText.length());
        searchEditText.setHint(R.string.search_error_hint);
        searchEditText.setHintTextColor(getResources().getColor(R.color.search_text4));

        searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
        searchEditText.addTextChangedListener(new SearchTextWatcher(this));
    }

    /**
     * 统一处理搜索结果
     * 开启异步构建搜索结果UI的任务、记录日志和统计信息
     */
    void handleSearchResults(SearchSnapshot snapshot, SearchType type) {
        // Groups the snapshot's results by the type ordinal stored in each result's extras; if two
        // results share a type, the later one wins.
        List<SearchResult> list =snapshot.getResults();
        snapshot.getTimestamp();
        String keyword = snapshot.getKeyword();
        HashMap<Integer, SearchResult> resultMap = new HashMap<Integer, SearchResult>();
        for (SearchResult result : list) {
            Bundle extras = result.getExtras();
            if (extras != null) {
                resultMap.put(extras.getInt(KEY_TYPE), result);
            } else {
                Logger2.log(TAG, "should not be here!!!");
            }
        }

        // Cancels a task still building rows for an earlier snapshot; onSearchFinished also checks
        // the keyword, so a late finish cannot overwrite these results.
        if (searchTask != null) {
            searchTask.cancel(true);
        }

        // 如果什么结果也没有，直接更新UI就可以了
        if (resultMap.isEmpty() && viewCreated.get()) {
            resultItems.clear();
            resultFileInfos.clear();
            showSearchResult();
            logStatistics(searchText, type, resultMap);
            return;
        }

        // 如果只有一个搜索结果，执行搜索结果构建任务
        if (resultMap.size() == 1) {
            searchTask = new SearchAsyncTask(this, type, resultMap)
                    .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, keyword,
                            resultMap.values().toArray()[0]);
            return;
        }

        // 如果有多个搜索结果，根据搜索条件选择合适的显示
        resultItems.clear();
        switch (type) {
            case FileName:
                resultItems.addAll(buildResultItems(10, keyword,
                        resultMap.get(SearchType.FileName.ordinal())));
                if (resultItems.isEmpty()) {
                    resultItems.addAll(buildResultItems(10,
                            keyword, resultMap.get(SearchType.AppName.ordinal())));
                } else {
                    resultItems.addAll(buildResultItems(3,
                            keyword, resultMap.get(SearchType.AppName.ordinal())));
                }
                resultItems.addAll(buildResultItems(3, keyword,
                        resultMap.get(SearchType.Tag.ordinal())));
                break;
            case Tag:
                resultItems.addAll(buildResultItems(10, keyword,
                        resultMap.get(SearchType.Tag.ordinal())));
                if (resultItems.isEmpty()) {
                    resultItems.addAll(buildResultItems(10, keyword,
                            resultMap.get(SearchType.FileName.ordinal())));
                } else {
                    resultItems.addAll(buildResultItems(3, keyword,
                            resultMap.get(SearchType.FileName.ordinal())));
                }
                resultItems.addAll(buildResultItems(3, keyword,
                        resultMap.get(SearchType.AppName.ordinal())));
                break;
            case AppName:
                resultItems.addAll(buildResultItems(10, keyword,
                        resultMap.get(SearchType.AppName.ordinal())));
                if (resultItems.isEmpty()) {
                    resultItems.addAll(buildResultItems(10,  keyword,
                            resultMap.get(SearchType.FileName.ordinal())));
                } else {
                    resultItems.addAll(buildResultItems(3, keyword,
                            resultMap.get(SearchType.FileName.ordinal())));
                }
                resultItems.addAll(buildResultItems(3, keyword,
                        resultMap.get(SearchType.Tag.ordinal())));
                break;
        }
        // These rows were built on the calling thread; the views are refreshed only if they still
        // exist.
        if (viewCreated.get()) {
            updateResultFileInfos();
            showSearchResult();
            logStatistics(searchText, type, resultMap);
        }
    }
    /**
     *  遍历搜索结果，获取FileInfo，跳过没有FileInfo的项
     */
     final void updateResultFileInfos() {
        // Rebuilt from scratch after every change to resultItems, so the two lists never drift
        // apart.
        resultFileInfos.clear();
        for (int i=0; i<resultItems.size(); i++){
            FileInfo info = resultItems.get(i).fileInfo;
            if(info !=null) {
                resultFileInfos.add(info);
            }
        }
    }

    final void showSearchResult() {
        setPageState(PageState.SHOW_SEARCH_RESULT);
        // The adapter's keyword is refreshed before the change is announced, so rows are redrawn
        // with the current text.
        resultAdapter.setSearchKeyword(searchText);
        resultAdapter.notifyDataSetChanged();
    }

    /**
     * 构建搜索结果UI item，maxCount为0时不限制数量
     */
    List<SearchResultItem<FileItem>> buildResultItems(
            int maxCount, String keyword, SearchResult result) {
        // Returns an empty list, with no head, when the result is null or has no items; callers
        // use that to detect a type with no matches.
        List<SearchResultItem<FileItem>> items = new ArrayList<SearchResultItem<FileItem>>();
        if (result == null || result.getItems() == null || result.getItems().isEmpty()) return items;

        Logger2.log(TAG, "start construct");
        // The type is read from the result's extras, so every result passed here must carry
        // KEY_TYPE; results from handleSearchResults always do.
        int type = result.getExtras().getInt(KEY_TYPE);
        int size = result.getItems().size();
        // The head text counts every match of the type, even though fewer rows may be shown.
        String hint = getHeadHint(SearchType.values()[type], keyword, size);

        SearchResultItem<FileItem> head = new SearchResultItem<FileItem>();
        head.viewType = ItemProvider.SectionType.Head.ordinal();
        head.extras = new Bundle();
        head.extras.putString("head", hint);
        items.add(head);
        // Rows to scan: all rows when maxCount is 0, otherwise the smaller of maxCount and size.
        // For maxCount 3 and size 10 that gives 3; for maxCount 10 and size 4 it gives 4.
        int realSize = maxCount == 0 ? size : (maxCount > size ? size : maxCount);
        for (int i = 0; i != realSize; i++) {
            FileItem item = (FileItem) result.getItems().get(i);
            SearchResultItem<FileItem> resultItem = new SearchResultItem<FileItem>();
            resultItem.viewType = ItemProvider.SectionType.Body.ordinal();
            resultItem.data = item;
            // A body row is added only if its file still exists, yields a FileInfo, is not hidden
            // and is not under an excluded path; so a section can show fewer body rows than
            // realSize.
            if (new File(item.getFileAbsolutePath()).exists()) {
                resultItem.fileInfo = FileUtils.getFileInfo(
                        new File(item.getFileAbsolutePath()), null, false);
                if (resultItem.fileInfo != null && !resultItem.fileInfo.isHidden &&
                        !FileFilterUtil.matchesExcludedPath(item.getFileAbsolutePath()))
                items.add(resultItem);
            }
        }

        // A foot is added only when matches were cut off. It carries the head text, the type and
        // the full count, for example 10 with maxCount 3.
        if (size > maxCount && maxCount != 0) {
            SearchResultItem<FileItem> foot = new SearchResultItem<FileItem>();
            foot.viewType = ItemProvider.SectionType.Foot.ordinal();
            foot.extras = new Bundle();
            foot.extras.putString(SearchFootProvider.KEY_HEAD_HINT, hint);
            foot.extras.putInt(SearchFootProvider.KEY_TYPE, type);
            foot.extras.putInt(SearchFootProvider.KEY_COUNT, size);
            items.add(foot);
        }
        Logger2.log(TAG, "end construct");
        return items;
    }

    void searchByText(String keyword, boolean isFileTag) {
            // Typed keywords always search as FileName.
            postSearch(keyword, SearchType.FileName, isFileTag);
    }


    void postSearch(String text, SearchType type, boolean isFileTag) {
        // Blank or whitespace-only text shows the hint toast instead of searching.
        if(TextUtils.isEmpty(text) || TextUtils.isEmpty(text.trim())) {
            ToastHelper.show(activity,
                    R.string.search_error_hint);
        } else {
            // Posted to the main-thread handler, so the search starts after the current event
            // finishes.
            handler.post(new SearchTaskRunnable(this, text, type, isFileTag));
        }
    }

    /**
     * 获取显示在列表头部的提示信息
     */
    private String getHeadHint(SearchType type, String keyWord, int resultCount) {
        // The application context is used, so the text can be built even when the fragment has no
        // view. resultCount picks the plural form and also fills the format with the keyword.
        Context context = FileExplorerApplication.getInstance().getApplicationContext();
        String headHint;
        switch (type) {
            case FileName:
                headHint = context.getResources().getQuantityString(
                        R.plurals.search_head_hint_file, resultCount, keyWord, Integer.valueOf(
                        resultCount));
                break;
            case Tag:
                headHint = context.getResources().getQuantityString(R.plurals.search_head_hint_tag,
                        resultCount, keyWord, Integer.valueOf(resultCount));
                break;
            case AppName:
                headHint = context.getResources().getQuantityString(R.plurals.search_head_hint_app,
                        resultCount, keyWord, Integer.valueOf(resultCount));
                break;
            default:
                headHint = context.getResources().getQuantityString(R.plurals.search_head_hint_file,
                        resultCount, keyWord, Integer.valueOf(resultCount));
                break;
        }
        return headHint;
    }

    void logStatistics(String keyword, SearchType type, HashMap<Integer, SearchResult> resultMap) {
        String valid = getResources().getString(R.string.search_statistic_match_valid);
        String invalid = getResources().getString(R.string.search_statistic_match_invalid);
        StringBuilder match = new StringBuilder();

        match.append(resultMap.get(SearchType.FileName.ordinal()) != null ? valid : invalid);
        match.append(resultMap.get(SearchType.AppName.ordinal()) != null ? valid : invalid);
        match.append(resultMap.get(SearchType.Tag.ordinal()) != null ? valid : invalid);
        match.toString();

        String first = "";
        switch (type) {
            case FileName:
                first = getResources().getString(R.string.search_statistic_keyword);
                break;
            case Tag:
                first = getResources().getString(R.string.search_statistic_tag);
                break;
            case AppName:
                first = getResources().getString(R.string.search_statistic_appname);
                break;
            default:
                break;
        }

    }

    final boolean isShowingHint() {
        // Reflects the last state passed to setPageState, or the state restored in onCreate.
        return pageState == PageState.SHOW_SEARCH_HINT;
    }

    void setPageState(PageState state) {

        switch (state) {
            // The hint state only shows searchView and posts ShowPanelRunnable after 400 ms; it
            // leaves the cover and empty views as they were.
            case SHOW_SEARCH_HINT:
                searchView.setVisibility(View.VISIBLE);
                handler.postDelayed(new ShowPanelRunnable(this), 400L);
                break;
            case SHOW_SEARCH_LOADING:
                searchView.setVisibility(View.GONE);
                coverView.setVisibility(View.VISIBLE);
                emptyView.setVisibility(View.GONE);
                break;
            case SHOW_SEARCH_RESULT:
                coverView.setVisibility(View.GONE);
                searchView.setVisibility(View.GONE);
                // The empty view is made visible here, but the list hides it again whenever it has
                // rows.
                emptyView.setVisibility(View.VISIBLE);
                break;
        }
        // Recorded after the views change, so isShowingHint and the saved state match what is
        // shown.
        pageState = state;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 93:
                if (resultCode == Activity.RESULT_OK) {
                    if (actionModeController != null) {
                        actionModeController.openSearchResult();
                    }
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean result;
        // While the list is in edit mode, back only leaves edit mode and consumes the press;
        // otherwise the base fragment decides.
        if (resultListView.isEditMode()) {
            resultListView.stopEditMode();
            result = true;
        } else {
            result = super.onBackPressed();
        }
        return result;
    }

    /**
     * Implemented by the hosting activity, which onCreate casts to this type; activityId is the id
     * taken from the fragment's arguments.
     */
    public static interface SearchCallback {
        public void requestSearch(int activityId, Bundle extras);
    }

}
