/*
 * Shows the full list of search hits for one keyword and one search type. onCreate reads the id,
 * keyword, type and total from the arguments and builds a result listener. onCreateView registers
 * that listener with SearchResultManager, wires the adapter with head, body and foot renderers,
 * and starts a search. Each matching snapshot goes to handleSearchSnapshot, which builds rows off
 * the main thread and, if the view is still alive and the keyword still matches, replaces the rows
 * and refreshes the list and toolbar. After delete or rename callbacks, the fragment updates
 * FileListManager on SearchExecutor and searches again with recompute set.
 */
package com.cyvolio.fileexplorer.view.search;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.cyvolio.fileexplorer.BaseFragment;
import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileViewInteractionHub;
import com.cyvolio.fileexplorer.filelist.FileListManager;
import com.cyvolio.fileexplorer.util.FileFilterUtil;
import com.cyvolio.fileexplorer.model.CleanupCallback;
import com.cyvolio.fileexplorer.model.FileBrowserHost;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileSorter;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.filelist.FileConstants;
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
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class SearchDetailFragment extends BaseFragment implements FileBrowserHost,
		CleanupCallback {
	private final static String TAG = "SearchDetailFragment";
	public static final String ARG_SEARCH = "Search";
	public static final String ARG_TOTAL = "total";
	public static final String ARG_TYPE = "type";
	private static final String ARG_ID = "id";

	private int id;
	String keyword;
	private OnFragmentInteractionListener listener;
	private FileIconHelper fileManager;
	Activity activity;
	private View rootView;
	private EditableListView listView;
	SearchResultAdapter adapter;
	private FileViewInteractionHub controller;
	/**
	 * Rows backing the adapter. The same list object is handed to SearchResultAdapter, so it is
	 * cleared and refilled in place rather than replaced.
	 */
	List<SearchResultItem<FileItem>> items;
	private List<FileInfo> selectedItems;
	private SearchSelectionCallback editMode;
	View coverView;
	/**
	 * The last row-building task; it is cancelled when a newer snapshot arrives.
	 */
	private AsyncTask currentTask;
	SearchType searchType;
	/**
	 * Set true in onCreateView and false in onDestroyView; the async result paths check it before
	 * touching views.
	 */
	AtomicBoolean alive;
	private SearchResultManager.SearchListener SearchQueryObserver;
	private View emptyView;
	private int total;
	/**
	 * Scope passed to every search and required of every incoming snapshot.
	 */
	SearchResultManager.SearchScope fileAppTag;
	private ToolActionBar toolBar;
	private ToolSplitBar splitBar;

	/**
	 * The arguments are read back in onCreate; type must be a SearchType ordinal, because onCreate
	 * indexes SearchType.values() with it.
	 */
	public static SearchDetailFragment newInstance(int id, int type,
			String keyword, int total) {
		SearchDetailFragment fragment = new SearchDetailFragment();
		Bundle args = new Bundle();
		args.putInt(ARG_ID, id);
		args.putString(ARG_SEARCH, keyword);
		args.putInt(ARG_TYPE, type);
		args.putInt(ARG_TOTAL, total);
		fragment.setArguments(args);
		return fragment;
	}

	public SearchDetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			id = getArguments().getInt(ARG_ID);
			keyword = getArguments().getString(ARG_SEARCH);
			// A missing type falls back to Tag; a value outside the enum's range would throw here.
			searchType = SearchType.values()[getArguments().getInt(ARG_TYPE,
					SearchType.Tag.ordinal())];
			total = getArguments().getInt(ARG_TOTAL);
		}

		// The cast requires the host to be a SearchDetailActivity; the same object also serves as
		// the interaction listener.
		activity = (SearchDetailActivity) getActivity();
		fileManager = FileIconHelper.getInstance(activity);
		items = new ArrayList<SearchResultItem<FileItem>>();
		selectedItems = new ArrayList<FileInfo>();
		listener = (OnFragmentInteractionListener) activity;
		fileAppTag = SearchResultManager.SearchScope.FILE_APP_TAG;
		SearchQueryObserver = new SearchResultManager.SearchListener() {
			@Override
			public void onSearchResult(SearchSnapshot searchResult,
					SearchResultManager.SearchScope scope, Bundle extra) {
				// Only snapshots of this scope whose keyword equals this fragment's non-empty
				// keyword are handled. The type read from extra is passed along, but
				// handleSearchSnapshot picks its result by the fragment's own searchType.
				if (fileAppTag.equals(scope)) {
					if (!TextUtils.isEmpty(keyword)
							&& searchResult.getKeyword().equals(keyword)) {
						SearchType type = SearchUtils.getTypeExtra(extra);
						handleSearchSnapshot(searchResult, type);
					}
				}
			}
		};
	}

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container,
			Bundle savedInstanceState) {
		// Marks the view as live; onDestroyView clears it in step with removing the listener added
		// below.
		alive = new AtomicBoolean(true);
		// Called before the list is set up, so toolBar has already been looked up when
		// listView.setToolActionBar receives it.
		updateToolBar(total);
		SearchResultManager.getInstance().addListener(SearchQueryObserver,
				activity);
		rootView = inflater.inflate(R.layout.fragment_search_detail, container,
				false);
		controller = new FileViewInteractionHub(this, 6);

		adapter = new SearchResultAdapter(activity, items, fileManager, keyword);
		// One renderer per section type; buildFileItems tags each row's viewType with the ordinal
		// of one of these sections.
		adapter.registerRenderer(
				ItemProvider.SectionType.Body,
				new SearchFileRenderer(activity,
						adapter));
		adapter.registerRenderer(
                ItemProvider.SectionType.Head,
				new SearchHeaderItem(activity, adapter));
		adapter.registerRenderer(
                ItemProvider.SectionType.Foot,
				new SearchFootProvider(activity, adapter));
		listView = (EditableListView) rootView.findViewById(android.R.id.list);
		editMode = new SearchSelectionCallback(activity, null,
				listView, 6, controller);
		listView.setToolActionBar(toolBar);
		listView.setEditModeListener(editMode);
		controller.setCallback(this);

		emptyView = rootView.findViewById(R.id.rl_emptyview);
		coverView = rootView.findViewById(R.id.fl_cover);
		listView.setEmptyView(emptyView);
		listView.setAdapter(adapter);

		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Icon loading is paused only while flinging; any other scroll state resumes it.
				if (scrollState == SCROLL_STATE_FLING) {
					FileIconHelper.getInstance(activity).pauseLoads();
				}else {
                    FileIconHelper.getInstance(activity).resumeLoads();
                }
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

			}
		});

		// The first query passes recompute false; the rename and delete callbacks pass true.
		startSearch(keyword,false);
		return rootView;
	}

	/**
	 * The uri is ignored; the listener is asked to search with this fragment's id and no bundle.
	 */
	public void openSearchDetail(Uri uri) {
		if (null != listener) {
			listener.requestSearch(id, null);
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Rethrows with a message naming the activity when it does not implement the listener.
		try {
			listener = (OnFragmentInteractionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared before the listener is removed, so a task still running drops its result instead
		// of touching the destroyed view.
		alive.set(false);
		SearchResultManager.getInstance().removeListener(
				SearchQueryObserver, activity);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dropped so that openSearchDetail does nothing after detach.
		listener = null;
	}

	public interface OnFragmentInteractionListener {
		void requestSearch(int id, Bundle bundle);
	}

	@Override
	public void onLabelResolved(final String absolutePath, final String newPath) {
		// Runs on SearchExecutor, so the path update happens off the main thread; startSearch then
		// posts the new query back to the main looper.
		SearchExecutor.execute(new Runnable() {
			@Override
			public void run() {
				FileListManager.getInstance(activity)
						.updateFilePath(absolutePath, newPath);
				startSearch(keyword, true);
			}
		});
	}

	@Override
	public void onItemsFound(final ArrayList<FileInfo> fileInfos) {
		SearchExecutor.execute(new Runnable() {
			@Override
			public void run() {
				FileListManager fileListManager = FileListManager
						.getInstance(activity);
				// A null list skips deletion but still triggers a fresh search.
				if (fileInfos != null) {
					List<String> paths = new ArrayList<String>();
					for (FileInfo fileInfo : fileInfos) {
						paths.add(fileInfo.path);
					}
					fileListManager.deleteFilesByPaths(paths);
				}
				startSearch(keyword, true);
			}
		});
	}

	@Override
	public void onItemsSelected(ArrayList<FileInfo> fileInfos) {
		FileUtils.refreshMediaStore(activity);
	}

	@Override
	public void onItemsCleaned(ArrayList<FileInfo> fileInfos) {
		FileUtils.refreshMediaStore(activity);
	}

	@Override
	public View getItemView(int index) {
		return rootView.findViewById(index);
	}

	@Override
	public Context getContext() {
		return activity;
	}

	@Override
	public void refreshList() {

	}

	@Override
	public void onPick(FileInfo fileInfo) {

	}

	@Override
	public void addSingleFile(FileInfo fileInfo) {

	}

	@Override
	public boolean handleMenuAction(int action, ArrayList<FileInfo> selection) {
		return false;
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
		return fileManager;
	}

	@Override
	public FileInfo getFileAt(int position) {
		// Returns null past the end of items; foot rows also carry a null fileInfo.
		return items.size() > position ? items.get(position).fileInfo : null;
	}

	@Override
	public void setListAdapter(FileSorter adapter) {

	}

	@Override
	public boolean navigateTo(String nPath, FileSorter adapter) {
		return false;
	}

	@Override
	public void finishSelection() {

	}

	@Override
	public void onFinished() {
		FileUtils.refreshMediaStore(activity);
	}

	@Override
	public void hideKeyboard() {

	}

	@Override
	public void clearSelection() {

	}

	@Override
	public ActionBar getActionBarView() {
		return null;
	}

	@Override
	public void updateTitle() {

	}

	@Override
	public List<FileInfo> getSelectedFiles() {
		// Returns the same list that refreshSelection rebuilds, so callers see its later contents.
		return selectedItems;
	}

	@Override
	public FileConstants.FileCategory getStateHolder() {
		return null;
	}

	@Override
	public void dismissDialog() {

	}

	/**
	 * Looks up the toolbar and split bar in the activity only once, wiring the home click to
	 * onBackPressed and the split bar to the toolbar. Every call resets the display options and
	 * rewrites the title with the given count, for example 12 hits for the keyword.
	 */
	private void updateToolBar(int total) {
		if (toolBar == null) {
			toolBar = (ToolActionBar) activity.findViewById(R.id.tool_bar);
			toolBar.setHomeClick(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    if (activity != null) {
				        activity.onBackPressed();
                    }
				}
			});
		}
		toolBar.setDisplayOptions(4);
		toolBar.setTitle(buildHeadHint(searchType, keyword, total));
		if (splitBar == null) {
			splitBar = (ToolSplitBar) activity.findViewById(R.id.split_bar);
			toolBar.setSplitBar(splitBar);
		}
	}

	/**
	 * Indexes the snapshot's results by the type stored in each result's extras, where a later
	 * result of the same type replaces an earlier one, then uses the result for this fragment's
	 * searchType. Any earlier task is cancelled first, so AsyncTask skips its onPostExecute and an
	 * older snapshot cannot overwrite a newer one.
	 */
	private void handleSearchSnapshot(SearchSnapshot searchResult,
			SearchType type) {
		List<SearchResult> results = searchResult.getResults();
		searchResult.getTimestamp();
		String keyword = searchResult.getKeyword();
		Map<Integer, SearchResult> searchResultMap = new HashMap<Integer, SearchResult>();
		for (SearchResult result : results) {
			searchResultMap.put(result.getExtras().getInt(ARG_TYPE), result);
		}
		if (currentTask != null) {
			currentTask.cancel(true);
		}
		if (searchResultMap.get(searchType.ordinal()) != null) {
			// Rows are built in the background because buildFileItems checks each file on disk;
			// SERIAL_EXECUTOR runs the tasks one at a time in submission order.
			currentTask = new AsyncTask<Object, Void, List<SearchResultItem<FileItem>>>() {
				private String keyword;

				@Override
				protected List<SearchResultItem<FileItem>> doInBackground(
						Object... params) {
					return doSearch(params);
				}

				@Override
				protected void onPostExecute(List<SearchResultItem<FileItem>> result) {
					onSearchFinished(result);
				}

				protected List<SearchResultItem<FileItem>> doSearch(
						Object... params) {
					keyword = (String) params[0];
					SearchResult items = (SearchResult) params[1];
					// Size 0 asks for every hit and no foot row.
					return buildFileItems(0, keyword, items);
				}

				protected void onSearchFinished(List<SearchResultItem<FileItem>> result) {
					super.onPostExecute(result);
					// The fragment's view may already be destroyed by the time this runs.
					if (!alive.get()) {
						return;
					}
					// The keyword captured from params must still equal the fragment's; otherwise
					// the result is stale and is dropped.
					if (!TextUtils.isEmpty(keyword)
							&& !TextUtils.isEmpty(SearchDetailFragment.this.keyword)
							&& SearchDetailFragment.this.keyword.equals(keyword)) {
						SearchDetailFragment.this.items.clear();
						SearchDetailFragment.this.items.addAll(result);
						// Runs after items is refilled so the selection covers the new rows.
						refreshSelection();
						adapter.notifyDataSetChanged();
						coverView.setVisibility(View.GONE);
						// The title count becomes the number of rows kept. This can be lower than
						// the reported hits once missing, hidden or excluded files are filtered
						// out.
						updateToolBar(items.size());
						showStatisticHint(SearchDetailFragment.this.keyword, searchType);
					}
				}
			}.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, keyword, searchResultMap.get(searchType.ordinal()));
		} else {
			// With no result for this type, the list and selection are emptied, so the empty view
			// shows and the title reports 0.
			if (!alive.get()) {
				return;
			}
			items.clear();
			selectedItems.clear();
			adapter.notifyDataSetChanged();
			coverView.setVisibility(View.GONE);
			updateToolBar(items.size());
			showStatisticHint(this.keyword, searchType);
		}
	}

	/**
	 * Every row with a FileInfo goes into selectedItems, so after each update the selection holds
	 * all listed files and leaves out foot rows.
	 */
	final void refreshSelection() {
		selectedItems.clear();

		for (int i = 0; i < items.size(); i++) {
			FileInfo fileInfo = items.get(i).fileInfo;
			if (fileInfo != null) {
				selectedItems.add(fileInfo);
			}
		}
	}

	/**
	 * Turns one SearchResult into rows. Up to count body rows are made, and each is kept only if
	 * its path exists, it yields a FileInfo, it is not hidden and FileFilterUtil does not match it
	 * as excluded. With 5 hits: size 0 checks all 5 and adds no foot row; size 3 checks the first
	 * 3 and then adds a foot row; size 8 checks all 5 and then adds a foot row.
	 */
	private List<SearchResultItem<FileItem>> buildFileItems(
			int size, String keyword, SearchResult group) {
		List<SearchResultItem<FileItem>> fileItems = new ArrayList<SearchResultItem<FileItem>>();
		if (group != null && group.getItems() != null
				&& !group.getItems().isEmpty()) {
			Logger2.log(TAG, "start construct -- detail");
			// The group's type extra picks both the hint wording and the foot row's type.
			int key = group.getExtras().getInt(ARG_TYPE);
			int resultCount = group.getItems().size();
			String headHint = buildHeadHint(SearchType.values()[key], keyword,
					resultCount);

			// a size of 0 means no limit; the foot item is only added for a limited list
			int count;
			if (size == 0) {
				count = resultCount;
			} else if (size > resultCount) {
				count = resultCount;
			} else {
				count = size;
			}
			// count never exceeds resultCount, so get(i) stays in range.
			for (int i = 0; i != count; i++) {
				// Each entry is cast to FileItem, so the group must hold only FileItem entries.
				FileItem item = (FileItem) group.getItems().get(i);
				SearchResultItem<FileItem> resultItem = new SearchResultItem<FileItem>();
				resultItem.viewType = ItemProvider.SectionType.Body.ordinal();
				resultItem.data = item;
				if (new File(item.getFileAbsolutePath()).exists()) {
					resultItem.fileInfo = FileUtils.getFileInfo(new File(
							item.getFileAbsolutePath()), null, false);
					if (resultItem.fileInfo != null
							&& !resultItem.fileInfo.isHidden
							&& !FileFilterUtil.matchesExcludedPath(item
									.getFileAbsolutePath())) {
						fileItems.add(resultItem);
					}
				}
			}
			// The foot row carries the hint and type for SearchFootProvider's more button.
			if (size != 0) {
				SearchResultItem<FileItem> footItem = new SearchResultItem<FileItem>();
				footItem.viewType = ItemProvider.SectionType.Foot.ordinal();
				footItem.extras = new Bundle();
				footItem.extras.putString(SearchFootProvider.KEY_HEAD_HINT,
						headHint);
				footItem.extras.putInt(SearchFootProvider.KEY_TYPE, key);
				fileItems.add(footItem);
			}
			Logger2.log(TAG, "end construct -- detail");
		}
		return fileItems;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 93 with RESULT_OK lets the selection callback open the search result; other
		// codes and results are ignored.
		switch (requestCode) {
		case 93:
			switch (resultCode) {
			case Activity.RESULT_OK:
				if (editMode != null) {
					editMode.openSearchResult();
				}
				break;
			}
			break;
		}
	}

	@Override
	public boolean onBackPressed() {
		// A back press first leaves edit mode and is consumed; only outside edit mode does
		// BaseFragment handle it.
		if (listView.isEditMode()) {
			listView.stopEditMode();
			return true;
		}
		return super.onBackPressed();
	}

	/**
	 * An empty or null keyword shows an error toast instead of searching. Otherwise the query is
	 * posted to the main looper, so it behaves the same when called from the UI thread or from
	 * SearchExecutor.
	 */
	private void startSearch(final String keyword, final boolean recompute) {
		if (TextUtils.isEmpty(keyword)) {
			ToastHelper.show(activity, R.string.search_error_hint);
		} else {
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable() {
				@Override
				public void run() {
					SearchResultManager.getInstance().search(keyword, 1L,
							recompute, fileAppTag,
							SearchUtils.putTypeExtra(searchType), activity);
				}
			});
		}
	}

	/**
	 * Uses the application context, so it can run in the background task without the fragment's
	 * resources. count selects the plural form and is also a format argument after the keyword;
	 * any type other than AppName and Tag gets the file-name wording.
	 */
	private String buildHeadHint(SearchType type, String keyword, int count) {
		Context context = FileExplorerApplication.getInstance()
				.getApplicationContext();
		String headHint = null;
		switch (type) {
		case AppName:
			headHint = context.getResources().getQuantityString(
					R.plurals.search_head_hint_app, count, keyword, count);
			break;
		case Tag:
			headHint = context.getResources().getQuantityString(
					R.plurals.search_head_hint_tag, count, keyword, count);
			break;
		case FileName:
			headHint = context.getResources().getQuantityString(
					R.plurals.search_head_hint_file, count, keyword, count);
			break;
		default:
			headHint = context.getResources().getQuantityString(
					R.plurals.search_head_hint_file, count, keyword, count);
		}
		return headHint;
	}

	private void showStatisticHint(String keyword, SearchType searchType2) {
		switch (searchType2) {
		case AppName:
			getResources().getString(R.string.search_statistic_appname);
			break;
		case Tag:
			getResources().getString(R.string.search_statistic_tag);
			break;
		case FileName:
			getResources().getString(R.string.search_statistic_keyword);
			break;
		}
	}
}
