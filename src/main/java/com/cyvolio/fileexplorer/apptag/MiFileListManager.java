/*
 * Scans device files into groups by folder and time, stores them in a database, and is reached
 * through one shared instance. A scan first checks the scan-config version, which may wipe stored
 * data. It then loads stored files and groups into temporary maps and collects files from the
 * media store and from configured app folders. Only paths not yet stored are kept, sorted, split
 * into groups and upserted. Afterwards adjacent groups are merged and app and content tags are
 * refreshed. Listeners are told on the main thread when data is reset and when a scan ends.
 */
package com.cyvolio.fileexplorer.apptag;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.cyvolio.fileexplorer.apptag.dao.FileGroup;
import com.cyvolio.fileexplorer.apptag.dao.FileItem;
import com.cyvolio.fileexplorer.apptag.dao.scan.AppScanConfig;
import com.cyvolio.fileexplorer.apptag.utils.SpecialUtils;
import com.cyvolio.fileexplorer.apptag.utils.TimeCounter;
import com.cyvolio.fileexplorer.model.FilenameExtFilter;
import com.cyvolio.fileexplorer.view.search.CustomThreadPool;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 
 * 文件分类管理 
 * 
 */
public class MiFileListManager {
	private static final String TAG = "MiFileListManager";
	/**
	 * Created lazily by getInstance under a class lock, and holds the application context rather
	 * than the context passed in.
	 */
	private static MiFileListManager mInstance = null;

	private Context mContext;
	private SysMediaStoreHelper mSysMediaStoreHelper;
	/**
	 * Stored files bucketed by their stored group id; rebuilt by loadFilesAndGroupsFromDb and set
	 * to null at the end of getAllFilesList.
	 */
	private LongSparseArray<List<FileItem>> mGroupIdFileArray;
	/**
	 * Stored files keyed by lower-cased absolute path, so paths differing only in letter case
	 * count as one file. Non-null only between loadFilesAndGroupsFromDb and the end of
	 * getAllFilesList, and findNewFileItem depends on it.
	 */
	private Map<String, FileItem> mFileItemMap;
	/**
	 * Stored groups keyed by createGroupKey of their path, start, end and file type, used by
	 * updateOrInsertFileGroup to recognise a group that already exists.
	 */
	private Map<Long, FileGroup> mFileGroupMap;
	/**
	 * Keeps background scans from overlapping: claimed with getAndSet in getAllFilesListAsync and
	 * released in a finally block.
	 */
	private AtomicBoolean mIsScanning = new AtomicBoolean(false);
	private AppScanConfigManager mAppScanConfigManager;
	/**
	 * Bound to the main looper, so every listener callback posted through it runs on the UI
	 * thread.
	 */
	private Handler mHandler;

	/**
	 * Callbacks delivered on the main thread: onDataReset after a config version change wiped
	 * stored data, onScanFinish with the count of files that were not stored before the scan.
	 */
	public interface OnScanListener {
		public void onDataReset();

		public void onScanFinish(int newFileCount);
	}

	/**
	 * Every access locks on this list itself, so a thread registering or unregistering waits while
	 * callbacks are iterating it.
	 */
	final private List<OnScanListener> mOnScanListenerList = new ArrayList<OnScanListener>();

	/**
	 * Double-checked creation: the second null test inside the lock stops two threads that both
	 * saw null from building two managers.
	 */
	public static MiFileListManager getInstance(Context context) {
		if (mInstance == null) {
			synchronized (MiFileListManager.class) {
				if (mInstance == null) {
					mInstance = new MiFileListManager(context);
				}
			}
		}

		return mInstance;
	}

	private MiFileListManager(Context context) {
		mContext = context.getApplicationContext();
		mSysMediaStoreHelper = new SysMediaStoreHelper(context);
		mHandler = new Handler(context.getMainLooper());
	}

	public void registerOnScanListener(OnScanListener scanListener) {
		synchronized (mOnScanListenerList) {
			mOnScanListenerList.add(scanListener);
		}
	}

	public void unRegisterOnScanListener(OnScanListener scanListener) {
		synchronized (mOnScanListenerList) {
			mOnScanListenerList.remove(scanListener);
		}
	}

	/**
	 * Counts files stored in the database, not those held in the scan's temporary maps.
	 */
	public long getFileItemCount() {
		return FileGroupDbManager.getInstance(mContext).getFileItemCount();
	}

	public boolean isScanning() {
		return mIsScanning.get();
	}

	/**
	 * Queues a full scan on CustomThreadPool. If a scan is already running, the queued task
	 * returns at once and no callback is sent. Otherwise listeners get onScanFinish on the main
	 * thread with the new-file count.
	 */
	public void getAllFilesListAsync(final boolean manual) {
		final Runnable runnable = new Runnable() {
			public void run() {
				// getAndSet makes claiming the scan atomic: of two tasks racing here only one sees
				// false.
				if (!mIsScanning.getAndSet(true)) {
					int count = 0;
					try {
						count = getAllFilesList(manual);
					} finally {
						mIsScanning.set(false);
					}
					final int newFileCount = count;

					mHandler.post(new Runnable() {

						@Override
						public void run() {
							synchronized (mOnScanListenerList) {
								for (OnScanListener listener : mOnScanListenerList) {
									listener.onScanFinish(newFileCount);
								}
							}
						}
					});
				}
			}
		};

		CustomThreadPool.asyncWork(runnable);
	}

	/**
	 * Order matters: the config check comes first because a version change empties the tables, and
	 * the database must be loaded into memory before findNewFileItem compares paths against it.
	 */
	public int getAllFilesList(boolean manual) {
		int newFileCount = 0;
		TimeCounter timeCounter = new TimeCounter(TAG);
		// 1.加载扫描配置最新的配置表
		loadAppScanConfig();
		timeCounter.print("load app scan config");
		// 从sqlite加载所有文件分组信息 到内存
		loadFilesAndGroupsFromDb();
		timeCounter.print("load files and groups to memory");
		// 获取所有文件(采用融合策略：以OS多媒体库数据库为准，外加手机存储上各应用目录中的扫描范围内的文件列表)
		SparseArray<List<FileItem>> mergeFileItemCateMap = getAllFileItems();
		timeCounter.print("get all files in db and dir");

		List<FileGroupItem> groupList = new ArrayList<FileGroupItem>();
		if (null != mergeFileItemCateMap) {
			for (int i = 0; i < mergeFileItemCateMap.size(); i++) {
				int key = mergeFileItemCateMap.keyAt(i);
				// 同一种类别的文件在一起(图片、音乐、视频、压缩包、文档、apk)
				List<FileItem> fileList = mergeFileItemCateMap.get(key);

				if (null != fileList) {
					// 4.找出新文件
					List<FileItem> newFileItemList = findNewFileItem(fileList);
					newFileCount += newFileItemList.size();

					// 5.文件按修改时间降序排序
					sortFileListByTime(newFileItemList);
					// Collections.sort is stable, so sorting by parent folder after sorting by
					// time leaves each folder's files newest first, which classifyFileByGroup
					// needs to find groups among adjacent files.
					sortFileListByDir(newFileItemList);

					// 6. 文件分组
					List<FileGroupItem> allFileGroupList = groupFileItem(newFileItemList);
					if (null != allFileGroupList) {
						groupList.addAll(allFileGroupList);
					}
				}
			}
		}

		timeCounter.print("sort and group");
		// 9.更新分组到分组表中(存在更新，不存在插入)
		updateOrInsertFileGroup(groupList, mFileGroupMap);
		timeCounter.print("update or insert file groups");
		// Reads the groups back from the database after the upsert, so mergeGroup and the tag
		// helpers work with stored ids.
		List<FileGroupItem> allGroupList = FileGroupDbManager.getInstance(mContext).loadAllFileGroupItems(null, null);
		timeCounter.print("load all file group items");

		mergeGroup(allGroupList);
		timeCounter.print("merge group items");

		// 初始化app tag和content tag，并更新文件按app分类列表
		AppTagHelper.getInstance().init(mContext);
		AppTagHelper.getInstance().updateFileSourceList(allGroupList);

		ContentTagHelper.getInstance().init(mContext);
		ContentTagHelper.getInstance().updateContentTag(allGroupList);
		timeCounter.print("update file source list");

		SettingManager.setLastScanningTime(System.currentTimeMillis());

		// Dropping the maps frees the stored-file snapshot between scans; any path to
		// findNewFileItem afterwards needs loadFilesAndGroupsFromDb to run again first.
		mFileGroupMap.clear();
		mFileItemMap.clear();
		mGroupIdFileArray.clear();
		mFileGroupMap = null;
		mFileItemMap = null;
		mGroupIdFileArray = null;

		return newFileCount;
	}

	/**
	 * Adds a caller-supplied batch without a full scan. It edits the given list in place and sorts
	 * only by time, not by folder. It also skips the stored-file check, so every remaining item is
	 * grouped and written.
	 */
	public void insertNewFiles(List<FileItem> fileItems) {
		if (null != fileItems) {
			// Walking backwards keeps the indices of unvisited items valid when one is removed. A
			// path containing "/." has a hidden segment, so /sdcard/.thumbs/a.jpg is dropped.
			for (int i = fileItems.size() - 1; i >= 0; i--) {
				FileItem fileItem = fileItems.get(i);
				if (fileItem.getFileAbsolutePath() == null || fileItem.getFileAbsolutePath().contains("/.")) {
					fileItems.remove(i);
				}
			}
		}

		if (null == fileItems || fileItems.isEmpty()) {
			return;
		}

		SparseArray<List<FileItem>> mergeFileItemCateMap = groupByCategory(fileItems);
		List<FileGroupItem> groupList = new ArrayList<FileGroupItem>();

		if (null != mergeFileItemCateMap) {
			for (int i = 0; i < mergeFileItemCateMap.size(); i++) {
				int key = mergeFileItemCateMap.keyAt(i);
				// 同一种类别的文件在一起(图片、音乐、视频、压缩包、文档、apk)
				List<FileItem> fileList = mergeFileItemCateMap.get(key);
				if (null != fileList) {
					// 5.文件按修改时间降序排序
					sortFileListByTime(fileList);
					// 6. 文件分组
					List<FileGroupItem> allFileGroupList = groupFileItem(fileList);
					if (null != allFileGroupList) {
						groupList.addAll(allFileGroupList);
					}
				}
			}
		}

		// 9.更新分组到分组表中(存在更新，不存在插入)
		updateOrInsertFileGroup(groupList, new HashMap<Long, FileGroup>());
	}

	// 1. 加载扫描配置最新的表
	private void loadAppScanConfig() {
		// Compares the config manager's version with the one last saved. On any difference, scan
		// config, files, groups and both tag stores are wiped and the last scan time is set to -1.
		mAppScanConfigManager = AppScanConfigManager.getInstance(mContext);
		long curVersion = mAppScanConfigManager.getVersion();
		if (curVersion != SettingManager.getAppConfigVersion()) {// version升级了
			// 1.重新采集数据
			// 清空scan_config表
			mAppScanConfigManager.clear();
			// 清空file和filegroup表
			FileGroupDbManager.getInstance(mContext).deleteAll();
			// 清空appTag
			AppTagHelper.getInstance().deleteAll();
			
			ContentTagHelper.getInstance().deleteAll();
			// 更新为最新version
			SettingManager.setAppConfigVersion(curVersion);
			// 该更新配置了，扫描时间也要重置
			SettingManager.setLastScanningTime(-1);

			// The post is only queued, so listeners may hear of the wipe while this scan is still
			// running.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					synchronized (mOnScanListenerList) {
						for (OnScanListener listener : mOnScanListenerList) {
							listener.onDataReset();
						}
					}
				}
			});
		}

		// 加载scan_config表，从表到内存
		mAppScanConfigManager.loadScanConfig();
	}

	/**
	 * Builds an id from the string hash of four fields; for path /sdcard/DCIM, start 100, end 200
	 * and type 1 the hashed string is "st100p/sdcard/DCIMet200ft1". The result is an int widened
	 * to long, and equal fields always give an equal id, which is how stored and freshly built
	 * groups are matched.
	 */
	private long createGroupKey(String groupPath, long groupStartTime, long groupEndTime, int groupFileType) {
		String key = "st" + groupStartTime + "p" + groupPath + "et" + groupEndTime + "ft" + groupFileType;
		return key.hashCode();
	}

	// 2. 加载数据库中所有文件分组信息
	// 加载数据库中所有文件分组信息到内存(所有文件信息，所有分组信息，文件里面存储分组id)
	private void loadFilesAndGroupsFromDb() {
		// Fresh maps each call, so nothing from an earlier scan lingers. If either query returns
		// null the maps stay empty and every scanned file is treated as new.
		mFileItemMap = new HashMap<String, FileItem>();
		mGroupIdFileArray = new LongSparseArray<List<FileItem>>();
		mFileGroupMap = new HashMap<Long, FileGroup>();

		// 读取全部文件数据
		List<FileItem> fileItemList = FileGroupDbManager.getInstance(mContext).getAllFileItems();
		// 读取全部文件分组数据
		List<FileGroup> fileGroupList = FileGroupDbManager.getInstance(mContext).loadAllFileGroups();

		if (fileItemList == null || fileGroupList == null) {
			return;
		}

		for (FileItem fileItem : fileItemList) {
			if (!TextUtils.isEmpty(fileItem.getFileAbsolutePath())) {
				// Lower-casing here must match the lower-cased lookups in findNewFileItem.
				mFileItemMap.put(fileItem.getFileAbsolutePath().toLowerCase(), fileItem);
				if (null != fileItem.getGroupId()) {
					// Get, create if absent, append, then put back; the put is harmless when the
					// list already existed.
					List<FileItem> fileList = mGroupIdFileArray.get(fileItem.getGroupId());
					if (null == fileList) {
						fileList = new ArrayList<FileItem>();
					}
					fileList.add(fileItem);
					mGroupIdFileArray.put(fileItem.getGroupId(), fileList);
				}
			}
		}

		for (FileGroup fileGroup : fileGroupList) {
			// Null time and type fields fall back to 0, matching the primitive fields of
			// FileGroupItem that updateOrInsertFileGroup hashes.
			long groupId = createGroupKey(fileGroup.getGroupPath(),//
					fileGroup.getGroupStartTime() != null ? fileGroup.getGroupStartTime() : 0,//
					fileGroup.getGroupEndTime() != null ? fileGroup.getGroupEndTime() : 0,//
					fileGroup.getGroupFileType() != null ? fileGroup.getGroupFileType() : 0);
			mFileGroupMap.put(groupId, fileGroup);
		}
	}
	
	/**
	 * 将可合并的相邻分组合并到前一个分组，删除被合并的分组并更新其文件的分组信息
	 */
	private void mergeGroup(List<FileGroupItem> allFileGroupList) {
		// Walks groups in list order, comparing each with the last surviving group. When
		// FileUtils.canGroupMerge allows, the group's files move to the survivor and its id is
		// queued for deletion.
		List<Long> toDelGroupIdList = new ArrayList<Long>();// 需要删除的分组id
		List<FileItem> toReplaceFileItemList = new ArrayList<FileItem>();// 保存归并里的需要批量更新的文件列表
		if (null != allFileGroupList) {
			FileGroupItem lastGroup = null;
			// 从这里面移除
			List<FileGroupItem> sourceGroupList = new ArrayList<FileGroupItem>(allFileGroupList);
			for (int i = 0; i < sourceGroupList.size(); i++) {
				FileGroupItem newGroupItem = sourceGroupList.get(i);

				boolean willMergeGroup = false;
				if (null != lastGroup) {
					willMergeGroup = FileUtils.canGroupMerge(lastGroup, newGroupItem);
				}

				if (willMergeGroup) {
					// 当前组id加到需要删除的分组id中
					toDelGroupIdList.add(newGroupItem.groupId);
					if (null != newGroupItem.fileItemList) {
						for (FileItem fileItem : newGroupItem.fileItemList) {
							// 把当前分组id的file的id改为上一个分组id
							fileItem.setGroupId(lastGroup.groupId);
							fileItem.setGroupName(lastGroup.groupName);
							toReplaceFileItemList.add(fileItem);
						}
					}

					// Removing and stepping i back keeps the loop on the next unvisited group.
					// Resetting newGroupItem keeps lastGroup on the survivor, so with A, B, C
					// where B and C both merge, C is compared with A, not B.
					sourceGroupList.remove(i);
					i--;
					newGroupItem = lastGroup;
				}

				lastGroup = newGroupItem;
			}

		}

		//在file的分组表把这些id的group都删除
		if (!toDelGroupIdList.isEmpty()) {
			// Group deletions and file reassignments are written as two separate batches.
			FileGroupDbManager.getInstance(mContext).deleteFileGroupInTx(toDelGroupIdList);
		}

		if (!toReplaceFileItemList.isEmpty()) {
			//更新被修改了groupId的文件对象
			FileGroupDbManager.getInstance(mContext).insertOrReplaceFileItems(toReplaceFileItemList);
		}
	}

	// 3. 获取所有文件(采用融合策略：以OS多媒体库数据库为准，外加手机存储上各应用目录中的指定后缀的文件列表)
	private SparseArray<List<FileItem>> getAllFileItems() {
		// 首先查系统数据库多媒体库全量数据
		SparseArray<List<FileItem>> dbFileItemCateMap = new SparseArray<List<FileItem>>();

		// 1.查多媒体资产库，获取文件列表(图片、音乐、视频、压缩包、文档、apk)
		List<FileItem> picFileList = getAllMediasFromSysDb(FileConstant.FileCategory.Picture);
		List<FileItem> musFileList = getAllMediasFromSysDb(FileConstant.FileCategory.Music);
		List<FileItem> vidFileList = getAllMediasFromSysDb(FileConstant.FileCategory.Video);
		List<FileItem> zipFileList = getAllMediasFromSysDb(FileConstant.FileCategory.Zip);
		List<FileItem> apkFileList = getAllMediasFromSysDb(FileConstant.FileCategory.Apk);
		List<FileItem> docFileList = getAllMediasFromSysDb(FileConstant.FileCategory.Doc);
		dbFileItemCateMap.put(FileConstant.FileCategory.Picture.ordinal(), picFileList);
		dbFileItemCateMap.put(FileConstant.FileCategory.Music.ordinal(), musFileList);
		dbFileItemCateMap.put(FileConstant.FileCategory.Video.ordinal(), vidFileList);
		dbFileItemCateMap.put(FileConstant.FileCategory.Zip.ordinal(), zipFileList);
		dbFileItemCateMap.put(FileConstant.FileCategory.Apk.ordinal(), apkFileList);
		dbFileItemCateMap.put(FileConstant.FileCategory.Doc.ordinal(), docFileList);

		SparseArray<List<FileItem>> fileItemCateMap = null;

		// The general filter takes supported formats; the mp4-only one is used for folders whose
		// dir id SpecialUtils.isWechatVideo accepts.
		FilenameFilter fileNameExtFilter = new FileNameExtFilter(FileConstant.SUPPORT_FILE_FORMAT);
		FilenameFilter mp4FileFilter = new FilenameExtFilter(new String[] { "mp4" });
		// 从配置的扫描目录获取文件(不递归子文件夹)
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			// 2.从文件系统捞文件列表(图片、音乐、视频、手机系统的压缩包、文档、apk)
			List<FileItem> allFileList = new ArrayList<FileItem>();

			// 2.2.所支持扫描的app目录
			List<String> dirPathList = AppScanConfigManager.getInstance(mContext).getScanPathList();
			if (null != dirPathList) {
				for (String path : dirPathList) {
					// A path with no config, or a config with no dir id, falls back to the general
					// filter.
					AppScanConfig appConfig = AppScanConfigManager.getInstance(mContext).getConfigForPath(path);

					List<FileItem> fileList = null;
					// 微信视频目录只扫描mp4
					if (appConfig != null && appConfig.getDirId() != null
							&& SpecialUtils.isWechatVideo(appConfig.getDirId())) {
						fileList = getAllFilesInDir(path, mp4FileFilter, false);
					} else {
						fileList = getAllFilesInDir(path, fileNameExtFilter, false);
					}

					// getAllFilesInDir returns null for a missing or unlistable folder, hence the
					// guard.
					if (null != fileList && fileList.size() > 0) {
						allFileList.addAll(fileList);
					}
				}
			}

			// 2.3.对采集出的大列表分类
			fileItemCateMap = groupByCategory(allFileList);

		}

		// 3.以文件路径名为key，融合多媒体资产库结果和文件系统捞出的文件列表，得到合并文件列表
		int[] cateArray = { FileConstant.FileCategory.Picture.ordinal(), FileConstant.FileCategory.Music.ordinal(),
				FileConstant.FileCategory.Video.ordinal(), FileConstant.FileCategory.Zip.ordinal(),
				FileConstant.FileCategory.Apk.ordinal(), FileConstant.FileCategory.Doc.ordinal(), };
		// 以分类作为key，值是某一分类下的所有文件列表，是合并后的文件列表
		SparseArray<List<FileItem>> mergeFileItemCateMap = new SparseArray<List<FileItem>>();

		// mergeFileItems never returns null, so each of the six categories gets an entry, possibly
		// empty. When storage is not mounted, fileList stays null and the media store list is used
		// alone.
		for (int cate : cateArray) {
			List<FileItem> dbFileList = dbFileItemCateMap.get(cate);// 多媒体库

			List<FileItem> fileList = null;// 文件系统
			if (fileItemCateMap != null) {
				fileList = fileItemCateMap.get(cate);
			}
			// 合并
			List<FileItem> mergeFileList = mergeFileItems(dbFileList, fileList);
			// 合并后结果放到最终容器
			if (null != mergeFileList) {
				mergeFileItemCateMap.put(cate, mergeFileList);
			}

		}
		return mergeFileItemCateMap;
	}

	/**
	 * 分组
	 * 
	 * @param fileItems
	 * @return key是类别，是int类型
	 */
	private SparseArray<List<FileItem>> groupByCategory(List<FileItem> fileItems) {
		// Items whose category is null are left out; the result may be empty but is never null.
		SparseArray<List<FileItem>> fileItemCateMap = new SparseArray<List<FileItem>>();
		if (null != fileItems) {
			for (FileItem fileItem : fileItems) {
				if (null != fileItem.getFileCategoryType()) {
					int cate = fileItem.getFileCategoryType();
					List<FileItem> fileList = fileItemCateMap.get(cate);
					if (null == fileList) {
						fileList = new ArrayList<FileItem>();
					}
					// 添加到list
					fileList.add(fileItem);
					// 放到cate对应的list表
					fileItemCateMap.put(cate, fileList);
				}
			}
		}

		return fileItemCateMap;
	}

	/**
	 * 合并
	 * 
	 * @param dbFileList
	 *            多媒体库文件
	 * @param dirFileList
	 *            文件系统文件
	 * @return 合并文件集合
	 */
	private List<FileItem> mergeFileItems(List<FileItem> dbFileList, List<FileItem> dirFileList) {
		// Media store entries go in first and in full. A disk entry is added only if its
		// lower-cased path is absent, so /sdcard/A.jpg from disk is dropped when the media store
		// has /sdcard/a.jpg. Disk entries with null paths are skipped; with both inputs null the
		// result is empty.
		List<FileItem> mergeFileItemList = new ArrayList<FileItem>();
		if ((null != dbFileList) && (null != dirFileList)) {
			mergeFileItemList.addAll(dbFileList);
			HashMap<String, String> map = new HashMap<String, String>();
			for (FileItem fileItem : dbFileList) {
				if (fileItem.getFileAbsolutePath() != null) {
					map.put(fileItem.getFileAbsolutePath().toLowerCase(), "");
				}
			}
			// 文件路径去重
			for (FileItem fileItem : dirFileList) {
				if (fileItem.getFileAbsolutePath() != null) {
					if (!map.containsKey(fileItem.getFileAbsolutePath().toLowerCase())) {
						mergeFileItemList.add(fileItem);
					}
				}
			}
		} else if (dbFileList == null && dirFileList != null) {
			mergeFileItemList.addAll(dirFileList);
		} else if (dbFileList != null && dirFileList == null) {
			mergeFileItemList.addAll(dbFileList);
		}
		return mergeFileItemList;
	}

	/**
	 * 遍历所有所配置的扫描app目录
	 */
	private List<FileItem> getAllFilesInDir(List<AppScanConfig> appScanConfigList, FilenameFilter filter) {
		List<FileItem> allFileItemList = null;
		if (null != appScanConfigList) {
			allFileItemList = new ArrayList<FileItem>();// 所有支持扫描的app文件列表
			String sdTopPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			for (AppScanConfig scanConfig : appScanConfigList) {
				// 递归获取指定目录下所有指定格式的文件列表
				List<FileItem> tempList = getAllFilesInDir(sdTopPath + scanConfig.getAppDirPath(), filter, true);
				if (null != tempList) {
					allFileItemList.addAll(tempList);
				}
			}
		}

		return allFileItemList;
	}

	/**
	 * 遍历文件 读取指定文件根目录下的所有符合条件的子文件，可选递归遍历所有子目录
	 * 
	 * @param rootDirPath
	 *            根目录
	 * @param fileNameFilter
	 *            扩展名过滤器
	 * @param isSearch
	 *            是否递归子目录
	 * @return 文件集合
	 */
	private List<FileItem> getAllFilesInDir(String rootDirPath, FilenameFilter fileNameFilter, boolean isSearch) {
		// Returns null when the root is gone or cannot be listed, otherwise a list that may be
		// empty. Hidden entries are skipped, including hidden folders when recursing. The filter
		// gets the folder being listed plus the child name, and matching files become FileItems
		// with id -1.
		List<FileItem> allFileItemList = null;
		File rootDirFile = new File(rootDirPath);
		if (rootDirFile.exists()) {

			File[] files = rootDirFile.listFiles();
			// rootDir消失的场景返回null
			if (null == files) {
				return null;
			}

			// 用于存放所有文件信息的列表
			allFileItemList = new ArrayList<FileItem>();
			for (File file : files) {
				if (file.isHidden()) {
					continue;// 是隐藏文件不扫
				}
				if (file.isDirectory()) {
					if (isSearch) {
						List<FileItem> subFileItemList = getAllFilesInDir(file.getAbsolutePath(), fileNameFilter,
								true);// 递归
						if (null != subFileItemList) {
							allFileItemList.addAll(subFileItemList);
						}
					}

				} else {
					if (fileNameFilter.accept(rootDirFile, file.getName())) {// 满足扩展名过滤器要求
						// 文件解析成FileItem对象
						FileItem fileItem = FileUtils.getFileItem(-1, file, rootDirFile, null, null, 0);
						allFileItemList.add(fileItem);
					}
				}
			}
		}

		return allFileItemList;
	}

	// 7. 将文件列表进行分组
	private List<FileGroupItem> groupFileItem(List<FileItem> fileItemList) {
		// Returns null, not an empty list, for null or empty input, so callers check for null
		// before addAll.
		List<FileGroupItem> groupList = null;
		if (fileItemList == null) {
			return groupList;
		}

		if (fileItemList.isEmpty()) {
			return groupList;
		}
		groupList = classifyFileByGroup(fileItemList);
		return groupList;
	}

	// 5.文件按修改时间降序排列
	private void sortFileListByTime(List<FileItem> fileItemList) {
		if (fileItemList != null) {
			// Newest first; the three-way comparison avoids subtracting longs, which could
			// overflow the int result.
			Collections.sort(fileItemList, new Comparator<FileItem>() {
				public int compare(FileItem object1, FileItem object2) {
					long mt1 = object1.getModifyTime();
					long mt2 = object2.getModifyTime();

					// 降序排列
					return (mt1 < mt2 ? 1 : (mt1 > mt2 ? -1 : 0));
				}
			});
		}

	}

	// 5.文件按父目录名字排序
	private void sortFileListByDir(List<FileItem> fileItemList) {
		if (fileItemList != null) {
			Collections.sort(fileItemList, new Comparator<FileItem>() {
				public int compare(FileItem object1, FileItem object2) {
					String rootDir1 = object1.getParentDir();
					String rootDir2 = object2.getParentDir();

					// A null parent folder sorts ahead of any named one.
					if (rootDir1 == null) {
						return -1;
					}
					if (rootDir2 == null) {
						return 1;
					}
					return rootDir1.compareTo(rootDir2);
				}
			});
		}

	}

	// 4.从相同类别的最新文件列表里找出数据库中没有的新文件
	private List<FileItem> findNewFileItem(List<FileItem> fileItemList) {
		List<FileItem> newFileItemList = new ArrayList<FileItem>();
		if (fileItemList != null) {
			for (FileItem fileItem : fileItemList) {
				// Uses mFileItemMap from loadFilesAndGroupsFromDb and compares lower-cased paths,
				// so a file stored under any letter case counts as old.
				if (!mFileItemMap.containsKey(fileItem.getFileAbsolutePath().toLowerCase())) {
					newFileItemList.add(fileItem);
				}
			}
		}

		return newFileItemList;
	}

	// 分组
	private List<FileGroupItem> classifyFileByGroup(List<FileItem> fileItemList) {
		// Expects input sorted by folder, then newest first. A file joins the current group when
		// it shares the folder of the group's first file and FileUtils.isInSameGroupTime accepts
		// its time against that first file's time, not the previous file's. For a/x at 100, a/y at
		// 90 and b/z at 95, x and y share a group if 100 and 90 pass, and z always starts a new
		// one.
		List<FileGroupItem> fileGroupItemList = new ArrayList<FileGroupItem>();
		if (fileItemList == null || fileItemList.size() <= 0) {
			return fileGroupItemList;
		}

		FileItem startFileItem = null;// 当前处理的文件
		FileItem rootFirstFileItem = null;// 新一个组的第一个
		List<FileItem> minimalList = null;// 新一个组
		long groupFirstFileTime = 0;// 新一个组第一个文件的修改时间

		for (int i = 0; i < fileItemList.size(); i++) {
			if (i == 0) {// 第一个
				rootFirstFileItem = fileItemList.get(i);

				minimalList = new ArrayList<FileItem>();
				minimalList.add(rootFirstFileItem);
				// Fetched lazily because insertNewFiles can reach here without loadAppScanConfig
				// having run.
				if (mAppScanConfigManager == null) {
					mAppScanConfigManager = AppScanConfigManager.getInstance(mContext);
				}
				FileGroupItem groupItem = FileUtils.getFileGroupItem(mContext, null, rootFirstFileItem.getParentDir(),
						minimalList, rootFirstFileItem, mAppScanConfigManager);

				groupFirstFileTime = rootFirstFileItem.getModifyTime();
				fileGroupItemList.add(groupItem);
			} else {

				startFileItem = fileItemList.get(i);
				if (//
				startFileItem.getParentDir().equals(rootFirstFileItem.getParentDir())// 父目录一样
						&& FileUtils.isInSameGroupTime(groupFirstFileTime, startFileItem.getModifyTime()))// 时间在同一分组范围内
				{
					// Later files are appended to the same list object that was handed to
					// getFileGroupItem when the group was built.
					minimalList.add(startFileItem);
				} else {// 前后不在一个group里
					rootFirstFileItem = startFileItem;

					minimalList = new ArrayList<FileItem>();
					minimalList.add(startFileItem);
					// 生成一个最小组
					FileGroupItem groupItem = FileUtils.getFileGroupItem(mContext, null,
							rootFirstFileItem.getParentDir(), minimalList, rootFirstFileItem, mAppScanConfigManager);
					// 更新组起始时间
					groupFirstFileTime = rootFirstFileItem.getModifyTime();
					// 添加组
					fileGroupItemList.add(groupItem);
				}

			}
		}
		return fileGroupItemList;
	}

	// 9.更新分组到分组表中(存在更新，不存在插入)
	private synchronized void updateOrInsertFileGroup(List<FileGroupItem> newFileGroupItemList, Map<Long, FileGroup> fileGroupInDbMap) {
		// Synchronized on the manager, so a scan and insertNewFiles cannot interleave their
		// upserts. A group whose key is in the map keeps its stored id and labels, which are
		// copied onto each of its files. Otherwise a new group takes the key as its id. All files
		// and changed groups go out in one replaceFileItemsAndGroups call.
		if (newFileGroupItemList != null) {
			List<FileItem> toReplaceFileItemList = new ArrayList<FileItem>();
			List<FileGroup> toReplaceFileGroupList = new ArrayList<FileGroup>();
			for (FileGroupItem fileGroupItem : newFileGroupItemList) {
				List<FileItem> newFileItemList = fileGroupItem.fileItemList;
				long groupId = createGroupKey(fileGroupItem.groupPath,//
				fileGroupItem.groupStartTime,//
				fileGroupItem.groupEndTime,//
				fileGroupItem.groupFileType);
				if (fileGroupInDbMap.containsKey(groupId)) {
					// 同步当前文件分组id到最新文件信息中
					FileGroup fileGroup = fileGroupInDbMap.get(groupId);

					for (FileItem fileItem : newFileItemList) {
						fileItem.setGroupId(fileGroup.getId());// 设置所属分组id
						fileItem.setAppName(fileGroup.getAppName());// 设置所属app类别
						fileItem.setGroupName(fileGroup.getGroupName());
						fileItem.setFileTag1(fileGroup.getGroupTag1());
						fileItem.setFileTag2(fileGroup.getGroupTag2());
						fileItem.setFileTag3(fileGroup.getGroupTag3());
						toReplaceFileItemList.add(fileItem);
					}

					// The first file is the newest, since lists arrive sorted newest first. A
					// stored group created at 1000 that gains a file modified at 1500 has its
					// create time raised to 1500 and is saved again; otherwise the group itself is
					// not rewritten.
					if (newFileItemList.get(0).getModifyTime() > fileGroup.getGroupCreateTime()) {
						// 更新分组创建时间
						fileGroup.setGroupCreateTime(newFileItemList.get(0).getModifyTime());
						toReplaceFileGroupList.add(fileGroup);	
					}
				} else {
					// 新建分组
					FileGroup fileGroup = FileUtils.convert2FileGroup(fileGroupItem);
					fileGroup.setId(groupId);

					for (FileItem fileItem : newFileItemList) {
						fileItem.setGroupId(fileGroup.getId());
						fileItem.setAppName(fileGroup.getAppName());
						fileItem.setGroupName(fileGroup.getGroupName());
						fileItem.setFileTag1(fileGroup.getGroupTag1());
						fileItem.setFileTag2(fileGroup.getGroupTag2());
						fileItem.setFileTag3(fileGroup.getGroupTag3());
						toReplaceFileItemList.add(fileItem);
					}

					toReplaceFileGroupList.add(fileGroup);
				}
			}

			FileGroupDbManager.getInstance(mContext).replaceFileItemsAndGroups(toReplaceFileItemList,
					toReplaceFileGroupList);
		}
	}


	/**
	 * 查询媒体数据库
	 * 
	 */
	private List<FileItem> getAllMediasFromSysDb(final FileConstant.FileCategory category) {
		// Returns null when the query gives no cursor, which mergeFileItems treats as no media
		// store files. Column 0 is read as the id and column 1 as the absolute path.
		Cursor cursor = mSysMediaStoreHelper.query(FileConstant.ScanCategory.Other// 非时间
				, category// 分类
				, null// 不指定时间
				, FileConstant.SortMethod.dateAsc// 时间升序
				, 0);

		if (null == cursor) {
			return null;
		}

		List<FileItem> fileItemList = new ArrayList<FileItem>();

		while (cursor.moveToNext()) {
			long fileId = cursor.getLong(0);
			String absolutePath = cursor.getString(1);
			// 过滤空和隐藏文件
			if (TextUtils.isEmpty(absolutePath) || absolutePath.contains("/.")) {
				continue;
			}

			// Rows whose file is missing, unreadable or a folder are dropped, so stale media store
			// rows do not reach the groups.
			File file = new File(absolutePath);

			// 文件存在且可读
			if (file.exists() && file.canRead() && !file.isDirectory()) {
				// 忽略扩展名文件处理
				String ext = FileUtils.getFileExt(file.getName());
				// Files with no extension, or with one in IGNORE_EXT_LIST after lower-casing, are
				// skipped.
				if (null == ext) {
					continue;
				}
				if (FileConstant.IGNORE_EXT_LIST.contains(ext.toLowerCase())) {
					continue;
				}

				FileItem fileItem = FileUtils.getFileItem(fileId, file, file.getParentFile(), category);
				fileItemList.add(fileItem);
			}
		}

		cursor.close();
		return fileItemList;
	}

}
