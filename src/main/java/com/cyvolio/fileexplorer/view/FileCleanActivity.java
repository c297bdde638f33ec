/*
 * Scans mounted storage for large files on a background task and shows them in a checkable list
 * sorted biggest first, with a running count and total size. The walk is breadth first; each
 * processed directory is sent to the UI thread as one batch of new subdirectory paths and found
 * files, which onProgressUpdate merges into results and pendingPaths. Those two lists are saved on
 * recreation and handed back to startScan so the next scan resumes from the unvisited directories.
 * onListUpdated reports an event and shows a delete dialog, and onListLoaded removes a given list
 * from results and subtracts its size.
 */
package com.cyvolio.fileexplorer.view;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvolio.fileexplorer.BaseActivity;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.CheckableFileAdapter;
import com.cyvolio.fileexplorer.controller.CleanUpActionModeCallback;
import com.cyvolio.fileexplorer.controller.FileViewInteractionHub;
import com.cyvolio.fileexplorer.model.FileBrowserHost;
import com.cyvolio.fileexplorer.filelist.FileConstants.FileCategory;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileListListener;
import com.cyvolio.fileexplorer.model.FileSorter;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.stats.Analytics;
import com.cyvolio.fileexplorer.stats.event.ClickCleanEvent;
import com.cyvolio.fileexplorer.stats.event.ExternalcallPageEvent;
import com.cyvolio.fileexplorer.storage.FileSizeFormatter;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.storage.VolumeUtils;
import com.cyvolio.fileexplorer.widget.EditableListView;
import com.cyvolio.fileexplorer.widget.toolbar.ToolActionBar;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileCleanActivity extends BaseActivity implements FileListListener, FileBrowserHost {
	private static final String TAG = "FileCleanActivity";
	
	/**
	 * Bundle keys for the unvisited directory paths and the result file paths kept across
	 * recreation.
	 */
	private static final String KEY_TASK = "task";
	private static final String KEY_RESULT = "result";

	private static final int STATE_NONE = 0;
	private static final int STATE_SCANNING = 1;
	private static final int STATE_DONE = 2;

    private ToolActionBar toolBar;
    private EditableListView listView;
	private TextView scanCountView;
	private TextView scanSizeView;		//文件大小
	private ProgressBar scanProgress;	//扫描文件过程进度条
    private TextView cleanButton;		//清理按钮
    private View emptyView;
    private TextView emptyMessage;
    PopupMenu sortMenu;
    
	FileViewInteractionHub pickController;
    private FileIconHelper fileManager;
    private CheckableFileAdapter adapter;
    private FileFilter sizeFilter;
    private AsyncTask<String[], Object, Void> scanTask;
    private AsyncTask<Void, Void, Void> actionTask;
    /**
     * UI-thread record of directories found but not yet scanned; it stays null until the first
     * progress update, and while null nothing is saved.
     */
    private ArrayList<String> pendingPaths;
    
    /**
     * Added to from the scan thread and reduced in onListLoaded; the additions during the walk and
     * the reduction lock on the activity.
     */
    private long totalSize;	//文件总大小
	/**
	 * The same list is given to the adapter, so each change here is followed by
	 * notifyDataSetChanged.
	 */
	ArrayList<FileInfo> results = new ArrayList<FileInfo>();
	PopupMenu.OnMenuItemClickListener menuItemListener = new PopupMenuItemClickListener(this);
    
    @Override
	protected int getLayoutId() {
		return R.layout.activity_clean_files;
	}

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        final Intent intent = getIntent();
        if ("xunlei.intent.action.FILE_CLEANUP".equals(intent.getAction())) {
			Analytics.report(new ExternalcallPageEvent("cleaner"));
		}

        initToolBar();
        scanProgress = (ProgressBar) findViewById(R.id.scanning_progress);
        scanCountView = (TextView) findViewById(R.id.scanning_count);
        scanSizeView = (TextView) findViewById(R.id.scanning_size);
        cleanButton = (TextView) findViewById(R.id.btn_clean_up);
        cleanButton.setText(getString(R.string.file_clean_up, 
    			FileSizeFormatter.formatSize(this, 0)));

        emptyView = findViewById(R.id.empty_view);
        emptyMessage = (TextView) emptyView.findViewById(R.id.empty_message);
        emptyMessage.setText(R.string.file_loading);
        
        pickController = new FileViewInteractionHub(this, 7);
        pickController.setOpenAction(FileViewInteractionHub.OpenAction.Pick);
        fileManager = FileIconHelper.getInstance(this);

        listView = (EditableListView) findViewById(android.R.id.list);
        listView.setShowActionMode(false);
        listView.setToolActionBar(toolBar);
        
        CleanUpActionModeCallback callback = new CleanUpActionModeCallback(this, listView, this);
        listView.attachEditModeListener(callback, false);

        adapter = new CheckableFileAdapter(this, results, pickController, fileManager);
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.startEditMode();

        // Any saved state is passed along so a recreated screen resumes the earlier scan instead
        // of starting over.
        startScan(savedInstanceState);
    }

    @Override
	protected void onSaveInstanceState(Bundle outState) {
        // Nothing is saved once the two lists together exceed 15000 entries, e.g. 14000 results
        // plus 2000 pending directories, or before any progress arrived; the next screen then
        // rescans every mounted volume from scratch.
        if (pendingPaths != null && results.size() + pendingPaths.size() <= 15000) {
			// FIXME: 不能在主线程复制太多数据.
        	String[] task = pendingPaths
        			.toArray(new String[pendingPaths.size()]);
        	String[] result = new String[results.size()];
        	for (int i = 0; i < result.length; i++) {
            	FileInfo info = results.get(i);
            	if (info != null) {
            		result[i] = info.path;
            	}
        	}
            outState.putStringArray(KEY_TASK, task);
            outState.putStringArray(KEY_RESULT, result);
        }
        super.onSaveInstanceState(outState);
    }

	@Override
    protected void onDestroy() {
        super.onDestroy();
        
        if (scanTask != null) {
            // Cancelling with interrupt lets the isCancelled checks in the walk end it early.
            scanTask.cancel(true);
            scanTask = null;
        }
    }

	private void initToolBar() {
		toolBar = (ToolActionBar) findViewById(R.id.tool_bar);
		toolBar.setTitle(R.string.big_file_clean);
		toolBar.setHomeClick(new FinishClickListener2(this));
        
        ImageView action = (ImageView) toolBar.findViewById(R.id.more);
        action.setVisibility(View.VISIBLE);
        action.setImageResource(R.drawable.icon_sort_light);
        //设置点击排序图标按钮事件
        action.setOnClickListener(new PopupMenuClickListener(this, action));
	}
	
	void inflateSortMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.sort_menu, menu);
		// Group 0 becomes single-choice, and size starts checked because results are kept sorted
		// by size.
		menu.setGroupCheckable(0, true, true);
		MenuItem sortSize = menu.findItem(R.id.sort_size);
		sortSize.setChecked(true);
	}

	private void startScan(Bundle savedInstanceState) {
		String[] task = null;
		String[] result = null;
		if (savedInstanceState != null) {
			task = savedInstanceState.getStringArray(KEY_TASK);
			result = savedInstanceState.getStringArray(KEY_RESULT);
		}
		if (scanTask == null) {
			scanTask = new ScanTask(this);
			scanTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, task, result);
		}
	}
	
	private FileFilter getSizeFilter() {
		if (this.sizeFilter == null) {
			Bundle args = new Bundle();
			// 10485760 bytes is 10 × 1024 × 1024, passed as MIN_SIZE; the filter is built once and
			// reused for the whole walk.
			args.putLong("MIN_SIZE", 10485760L);
			this.sizeFilter = new FileSizeExtensionFilter(this, args);
		}
		return this.sizeFilter;
	}
	
	/**
	 * Takes two arrays, the saved pending directories and the saved result paths, either of which
	 * may be null; each progress update carries a completed path, new directory paths, found
	 * files, a last flag and a sync flag.
	 */
	private class ScanTask extends AsyncTask<String[], Object, Void> {
		
		private final Context context;
		/**
		 * Queue of directories waiting to be scanned, used only on the background thread;
		 * directories enter it through publishBatch, never directly.
		 */
		private final ArrayList<File> pendingDirs;
		
		public ScanTask(Context ctx) {
			this.context = ctx;
			pendingDirs = new ArrayList<File>();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if (scanProgress != null) {
				scanProgress.setVisibility(View.VISIBLE);
			}
			if (scanCountView != null) {
				scanCountView.setText(R.string.file_scaning);
			}
			if (scanSizeView != null) {
				scanSizeView.setText(FileSizeFormatter.formatSize(getContext(), 0));
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			// AsyncTask skips this after cancellation, so the progress bar hides and the empty
			// messages appear only for a finished walk.
			super.onPostExecute(result);
			
			Logger2.info(TAG, "Stop loading...");
			if (scanProgress != null) {
				scanProgress.setVisibility(View.GONE);
			}
			if (scanCountView != null && results.isEmpty()) {
				scanCountView.setText(R.string.file_scan_no_result);
			}
			boolean noResults = results.isEmpty();
			if (emptyMessage != null && noResults) {
				emptyMessage.setText(R.string.no_big_files);
			}
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}

		/**
		 * 使用广度优先后序遍历文件夹
		 */
		@Override
		protected Void doInBackground(String[]... params) {
			Logger2.info(TAG, "Init loading...");
			final ArrayList<File> dirs = new ArrayList<File>();
			final ArrayList<FileInfo> list = new ArrayList<FileInfo>();
			String[] task = params[0];
			String[] result = params[1];
			
			// Each saved path is rebuilt into a FileInfo and its size re-added; if any path fails,
			// the restored results and saved directories are dropped and the scan restarts from
			// the mounted volumes.
			if (result != null) {
				try {
					for (String path : result) {
						FileInfo info = FileUtils.getFileInfo(path);
	    				totalSize += info.size;
						list.add(info);
					}
				} catch (Exception e) {
					Logger2.error(TAG, "Failed resume saved data.", e);
					list.clear();
					totalSize = 0;
					task = null;
				}
			}
			if (task != null) {
				for (String element : task) {
					File scanDir = new File(element);
					dirs.add(scanDir);
				}
			} else {
				VolumeUtils.VolumeInfo[] mounts = VolumeUtils.getMountedVolumes(getContext());
				if (mounts == null) {
					return null;
				}

				// 初始路径
				for (VolumeUtils.VolumeInfo vol : mounts) {
					dirs.add(new File(vol.path));
				}
			}
			
			// 先扫描文件，使用户尽快响应清理操作
			publishBatch(null, dirs, list, false, true);
			
			Logger2.info(TAG, "Start loading...");
			// 遍历目录树
			FileFilter filter = getSizeFilter();
			// The walk draws only from pendingDirs, which the first publishBatch above filled with
			// the starting directories.
			scanDirectories(dirs, list, filter);
			
			return null;
		}
		
		private void scanDirectories(ArrayList<File> dirs,
				ArrayList<FileInfo> list, FileFilter filter) {
			// Directories come off the head of the queue and their subdirectories are appended at
			// the end of that iteration, so roots A and B are both scanned before A's child A/x.
			while (!pendingDirs.isEmpty()) {
				if (isCancelled()) {
					return;
				}
				
				File current = pendingDirs.remove(0);
				// A queued path that is no longer a directory, such as a deleted one, adds its
				// length, 0 if it does not exist, and is marked complete without being listed.
				if (!current.isDirectory()) {
					synchronized (FileCleanActivity.this) {
						totalSize += current.length();
					}
					publishBatch(current, dirs, list, false, false);
					continue;
				}
				String[] files = current.list();
				if (files == null || files.length == 0) {
					// 空目录可能为空设备或者没有访问权限. 跳过即可
					publishBatch(current, dirs, list, false, false);
					continue;
				}
				
				// 将所有文件添加到队列中
				for (String file : files) {
					if (isCancelled()) {
						return;
					}
					File f = new File(current, file);
					
					if (f.isDirectory()) {
						dirs.add(f);
						continue;
					}
					
					if (filter != null && !filter.accept(f)) {
						// 不满足过滤条件.
						continue;
					} 
					
					if(! f.exists())
					{
						continue;
					}
					
					if (f.isFile()) {
						// 文件才加入列表. 排除链接之类的不正常文件
						FileInfo info = FileUtils.getFileInfo(f);
						synchronized (FileCleanActivity.this) {
							totalSize += info.size;
						}
						list.add(info);
					} 
				}
				// One batch per directory: its path as completed, its subdirectories and the files
				// it matched.
				publishBatch(current, dirs, list, false, false);
			}
			
			// 最后再发布一遍
			publishBatch(null, dirs, list, true, false);
		}
		
		/**
		 * Does nothing when there is no completed path, no new directory, no file and no last
		 * flag. Otherwise moves the new directories into pendingDirs, sends copies of the paths
		 * and files to the UI thread, then clears the caller's lists so they can be refilled for
		 * the next directory without touching what was sent.
		 */
		private void publishBatch(File complete, List<File> dirs,
				List<FileInfo> files, boolean last, boolean sync) {
			if (complete == null && dirs.isEmpty() && files.isEmpty() && !last) {
				return;
			}

			pendingDirs.addAll(dirs);
			if (complete != null) {
				pendingDirs.remove(complete);
			}

			List<String> paths = new ArrayList<String>(dirs.size());
			if (!dirs.isEmpty()) {
				for (File dir : dirs) {
					paths.add(dir.getAbsolutePath());
				}
			}

			publishProgress(complete == null ? null : complete
					.getAbsolutePath(), paths, new ArrayList<FileInfo>(
					files), last, sync);

			dirs.clear();
			files.clear();
		}
		
		/**
		 * Bubble sort, largest first, stopping after a pass with no swap; sizes 3, 9, 5 become 9,
		 * 3, 5 after one pass and 9, 5, 3 after the next. Equal sizes are never swapped, so they
		 * keep their arrival order.
		 */
		private void sortBySize(List<FileInfo> files) {
			if (files == null || files.size() <= 1) {
				return;
			}
			int i, j;
			int len = files.size();
			FileInfo temp;
			boolean exchange;
			for (i = 0; i < len - 1; i++) {
				exchange = false;

				for (j = len - 1; j > i; j--) {
					if (files.get(j).size > files.get(j - 1).size) {
						temp = files.get(j);
						files.set(j, files.get(j - 1));
						files.set(j - 1, temp);
						exchange = true;
					}
				}

				if (!exchange)
					break;
			}
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);

			String complete = (String) values[0];
			@SuppressWarnings("unchecked")
			List<String> dirs = (List<String>) values[1];
			@SuppressWarnings("unchecked")
			List<FileInfo> files = (List<FileInfo>) values[2];
			Boolean last = (Boolean) values[3];

			// Mirrors pendingDirs on the UI thread so onSaveInstanceState can read it without
			// touching the scan thread's queue.
			if (pendingPaths == null) {
				pendingPaths = new ArrayList<String>();
			}
			if (dirs != null) {
				pendingPaths.addAll(dirs);
			}
			if (complete != null) {
				pendingPaths.remove(complete);
			}
			// Batches with no files, such as the final one, change only pendingPaths and leave the
			// labels as they were.
			if (files != null && !files.isEmpty()) {
				results.addAll(files);
				sortBySize(results);
				adapter.notifyDataSetChanged();
				
				if (scanCountView != null) {
					scanCountView.setText(Html.fromHtml(context
							.getString(R.string.file_scan_count, results.size())));
				}
				if (scanSizeView != null) {
					scanSizeView.setText(FileSizeFormatter.formatSize(
							getContext(), totalSize));
				}
			}
		}
	}
	
	@Override
	public View getItemView(int index) {
		return findViewById(index);
	}

	@Override
	public Context getContext() {
		return this;
	}

	@Override
	public void refreshList() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onPick(FileInfo file) {
        final FileInfo fileInfo = file;        
        new BaseAlertDialog.AlertDialogBuilder(FileCleanActivity.this)
                .setTitle(file.fileName)
                .setItems(R.array.array_clean_file, new FileActionClickListener(FileCleanActivity.this, fileInfo))               
                .create()
                .show();
	}

	@Override
	public void onListUpdated(List<FileInfo> list,long sizeTotal) {
		Map<String, String> param = new HashMap<String, String>();
		// The event value is a JSON array holding one object with the file count and total size as
		// strings; a null list counts as 0.
		param.put("number", list == null ? "0" : String.valueOf(list.size()));
		param.put("size", String.valueOf(sizeTotal));
		String value = new JSONArray().put(new JSONObject(param)).toString();
        Analytics.report(new ClickCleanEvent(value));
        
        pickController.showDeleteDialog(list, sizeTotal, this);
	}
	
	@Override
	public void onListLoaded(List<FileInfo> list, long sizeTotal) {
		// A null or empty list leaves the totals, the results and edit mode untouched.
		if(list==null || list.isEmpty())
			return;		
		synchronized (this) {
			totalSize -= sizeTotal;
		}
		results.removeAll(list);
		listView.stopEditMode();
		adapter.notifyDataSetChanged();
		
		if (emptyMessage != null) {
			boolean noResults = results.isEmpty();
			if(noResults){
				emptyMessage.setText(R.string.no_big_files);				
			}
		}
		
		if (scanCountView != null) {
			scanCountView.setText(Html.fromHtml(getContext().getString(R.string.file_scan_count, results.size())));
		}
		if (scanSizeView != null) {
			scanSizeView.setText(FileSizeFormatter.formatSize(getContext(), totalSize));
		}
	}

	@Override
	public boolean handleMenuAction(int action, ArrayList<FileInfo> files) {
		return false;
	}

	@Override
	public void dismissDialog() {
	}

	@Override
	public void hideKeyboard() {
	}

	@Override
	public void clearSelection() {
	}

	@Override
	public String getDisplayPath(String path) {
		return null;
	}

	@Override
	public void finishSelection() {
	}

	@Override
	public String getRealPath(String path) {
		return null;
	}

	@Override
	public ActionBar getActionBarView() {
		return null;
	}

	@Override
	public FileIconHelper getPathBar() {
		return fileManager;
	}

	@Override
	public void updateTitle() {
	}

	@Override
	public List<FileInfo> getSelectedFiles() {
		return results;
	}

	@Override
	public FileInfo getFileAt(int position) {
		// Out-of-range positions, including any position while results is empty, give null.
		if (position >=0 && position <= results.size() - 1) {
			return results.get(position);
		}
		return null;
	}

	@Override
	public FileCategory getStateHolder() {
		return null;
	}
	
	@Override
	public void setListAdapter(FileSorter sorter) {
		// A running sort task is cancelled before a new one starts, so a newer sort request
		// replaces an older one.
		if (actionTask != null) {
			actionTask.cancel(true);
		}
		
		actionTask = new SortFilesTask(this, sorter).execute();
	}

	@Override
	public boolean navigateTo(String path, FileSorter sorter) {
		return false;
	}

	@Override
	public void addSingleFile(FileInfo file) {
		
	}
}
