/*
 * Finds picture, music, video, archive, APK and document files from the MediaStore and from
 * configured app directories, then splits them into groups of files that share a parent directory
 * and a time slot and stores files and groups through FileListManager. scan() hands a ScanRunnable
 * to SearchExecutor, which calls scanAll. scanAll checks the config version, which may wipe stored
 * data, loads stored files and groups into three maps, collects candidates, keeps only unseen
 * paths, groups and saves them, merges mergeable neighbouring groups, refreshes both tag managers,
 * and then drops the maps. insertFiles uses the same grouping with an empty group map, so each
 * group it builds is treated as new. Listener callbacks run on the main thread through
 * mainHandler.
 */
package com.cyvolio.fileexplorer.filelist;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.LongSparseArray;
import android.util.SparseArray;

import com.cyvolio.fileexplorer.util.FileFilterUtil;
import com.cyvolio.fileexplorer.util.OperationTimer;
import com.cyvolio.fileexplorer.model.ExtensionFilter;
import com.cyvolio.fileexplorer.provider.dao.FileGroup;
import com.cyvolio.fileexplorer.provider.dao.FileItem;
import com.cyvolio.fileexplorer.provider.dao.scan.AppScanConfig;
import com.cyvolio.fileexplorer.view.search.SearchExecutor;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 扫描文件
 */
public class FileListManager2 {
    /**
     * Double-checked singleton; volatile makes a thread that skips the lock see a fully
     * constructed instance.
     */
    private static volatile FileListManager2 instance = null;
    private Context context;
    private MediaStoreHelper mediaQuery;
    /**
     * ScanRunnable claims this flag with getAndSet, so a scan() that overlaps a running one does
     * nothing.
     */
    AtomicBoolean scanning = new AtomicBoolean(false);
    private static final String TAG = "MiFileListManager";

    /**
     * 目前所有的文件列表
     * fileAbsolutePath --> FileItem
     */
    private Map<String, FileItem> filesByPath;

    /**
     * groupId --> List<FileItem>
     */
    private LongSparseArray<List<FileItem>> itemsByGroupId;

    /**
     * 目前所有的组
     * hashcode --> FileGroup
     */
    private Map<Long, FileGroup> groupsById;

    /**
     * Set by checkDbVersion, or lazily by groupByDirAndTime when insertFiles runs before any scan.
     */
    private AppScanConfigManager scanConfig;

    Handler mainHandler;

    /**
     * Notifiers iterate this list under its own monitor, so add or remove from another thread
     * waits until a notification pass ends.
     */
    final List<ScanListener> listeners = new ArrayList<ScanListener>();

    private FileListManager2(Context context){
        // Only the application context is kept, so the singleton does not hold the Context of
        // whichever caller created it.
        this.context = context.getApplicationContext();
        mediaQuery = new MediaStoreHelper(context);
        mainHandler = new Handler(context.getMainLooper());
    }

    /**
     * The first caller's context builds the instance; the context argument of later calls is
     * ignored.
     */
    public static FileListManager2 getInstance(Context context) {
        if(instance == null) {
            synchronized (FileListManager2.class) {
                if(instance == null) {
                    instance = new FileListManager2(context);
                }
            }
        }
        return instance;
    }

    public void addListener(ScanListener l) {
        synchronized (listeners) {
            listeners.add(l);
        }
    }

    public void removeListener(ScanListener l) {
        synchronized (listeners) {
            listeners.remove(l);
        }
    }

    /**
     * Both callbacks arrive on the main thread; onScanStarted is posted only when checkDbVersion
     * finds a version change and wipes stored data.
     */
    public static interface ScanListener {
        void onScanStarted();
        void onScanFinished(int newCount);
    }

    public long getFileCount() {
        // Counts stored items in FileListManager, not the maps this class fills during a scan.
        return FileListManager.getInstance(context).getFileItemCount();
    }

    public boolean isScanning() {
        return scanning.get();
    }

    public void scan(final boolean fullScan) {
        // Returns at once; the work runs on an executor thread.
        SearchExecutor.execute(new ScanRunnable(this, fullScan));
    }

    /**
     * Runs synchronously on the calling thread. The order matters: checkDbVersion may wipe the
     * stores, so it must come before loadExistingFiles, and filterNew needs the maps that
     * loadExistingFiles builds. Returns the number of new files summed over all categories, e.g. 3
     * new pictures and 2 new documents give 5.
     */
    public int scanAll(boolean fullScan) {
        OperationTimer timer = new OperationTimer(TAG);
        //check db version
        checkDbVersion();
        timer.logElapsed("load app scan config");

        //load existing files to memory
        loadExistingFiles();
        timer.logElapsed("load files and groups to memory");

        //scan for new files
        List<FileItem> files;
        // Each category list is already merged from the MediaStore and directory scans and
        // deduplicated by lowercased path.
        SparseArray<List<FileItem>> filesByCategory = collectFilesByCategory();
        timer.logElapsed("get all files in db and dir");

        //sort and create AppTagInfo
        List<AppTagInfo> newGroups = new ArrayList<>();
        int count = 0;
        if (filesByCategory != null) {
            for(int i = 0; i < filesByCategory.size(); ++i) {
                int category = filesByCategory.keyAt(i);
                files = filesByCategory.get(category);
                if (files == null) {
                    continue;
                }
                //filter new files
                List<FileItem> newFiles = filterNew(files);
                // New files are counted before grouping. Collections.sort is stable, so sorting by
                // time and then by parent directory leaves files grouped by directory, newest
                // first within each; groupByDirAndTime only compares neighbours and needs that
                // order.
                count = count + newFiles.size();
                //sort by modify time desc
                sortByModifyTime(newFiles);
                //sort by parent dir
                sortByParentDir(newFiles);
                //separate files into groups
                List<AppTagInfo> groups = buildGroups(newFiles);
                //collect
                if(groups != null) {
                    newGroups.addAll(groups);
                }
            }
        }
        // Next, groups whose key matches one loaded by loadExistingFiles reuse that stored group's
        // id; the rest are saved as new groups.
        timer.logElapsed("sort and group");
        //update or insert file groups
        saveGroups(newGroups, groupsById);
        timer.logElapsed("update or insert file groups");
        //load all file groups
        List<AppTagInfo> allGrps = FileListManager.getInstance(context).queryCategory(null, null).groups;
        timer.logElapsed("load all file group items");

        //merge groups
        mergeGroups(allGrps);
        timer.logElapsed("merge group items");

        //update file sources
        AppTagManager.getInstance().load(context);
        // Each tag manager loads its own state first and is then refreshed from the full group
        // list.
        AppTagManager.getInstance().refresh(allGrps);
        ContentTagManager.getInstance().load(context);
        ContentTagManager.getInstance().refresh(allGrps);
        timer.logElapsed("update file source list");

        //record scan time
        AppPreferences.setLastScanningTime(System.currentTimeMillis());

        //clear memory
        groupsById.clear();
        // The maps are cleared and nulled so stored data does not stay in memory between scans;
        // anything reading them must run between loadExistingFiles and this point.
        filesByPath.clear();
        itemsByGroupId.clear();
        groupsById = null;
        filesByPath = null;
        itemsByGroupId = null;
        return count;
    }

    /**
     * 插入一批文件，该方法不检查文件是否重复插入
     *
     * @param files 待插入的文件列表，插入后该列表的返回值无效
     */
    public void insertFiles(List<FileItem> files) {
        if(files != null) {
            // Walks backwards so that removing index i never shifts an entry not yet visited.
            // Paths containing "/." have a hidden component and are dropped, as in queryFiles; the
            // caller's list is changed in place.
            for (int i = files.size() - 1; i >= 0; i--) {
                FileItem fi = files.get(i);
                if (fi.getFileAbsolutePath() == null || fi.getFileAbsolutePath().contains("/.")) {
                    files.remove(i);
                }
            }
        }
        if(files == null || files.isEmpty()) return;
        //group by category
        SparseArray<List<FileItem>> filesByCategory = groupByCategory(files);
        List<AppTagInfo> allNewGrps = new ArrayList<>();
        if(filesByCategory != null) {
            for (int i = 0; i < filesByCategory.size(); i++) {
                int category = filesByCategory.keyAt(i);
                List<FileItem> fileList = filesByCategory.get(category);
                // Only the time sort is applied here, so files from different directories can
                // alternate; e.g. directories A, B, A in time order give three groups, not two.
                if (fileList != null) {
                    //sort by modify time desc
                    sortByModifyTime(fileList);
                    //group
                    List<AppTagInfo> groups = buildGroups(fileList);
                    //collect
                    if (groups != null) {
                        allNewGrps.addAll(groups);
                    }
                }
            }
        }
        //insert into db
        saveGroups(allNewGrps, new HashMap<Long, FileGroup>());
    }

    /**
     * 检查扫描配置的版本号与已保存的版本号，
     * 版本号不一样时，清空文件、分组和标签
     */
    private void checkDbVersion() {
        // Also stores the config manager in scanConfig for groupByDirAndTime.
        scanConfig = AppScanConfigManager.getInstance(context);
        long ver = scanConfig.queryMaxOpVer();
        long ver2 = AppPreferences.getAppConfigVersion();
        // Any difference between the config table's version and the saved one clears files,
        // groups, config and both tag sets.
        if(ver != ver2) {
            //clear db
            scanConfig.clearAll();
            FileListManager.getInstance(context).clearAll();
            AppTagManager.getInstance().clearTags();
            ContentTagManager.getInstance().clearTags();
            //update memory & preferences
            AppPreferences.setAppConfigVersion(ver);
            // Only on this wipe path do listeners get onScanStarted, posted next to the main
            // thread.
            AppPreferences.setLastScanningTime(-1);
            //notify
            mainHandler.post(new ScanStartNotifier(this));
        }
        //reload scan config table
        scanConfig.ensureLoaded();
        // Asks the server for a newer app folder config; a new version takes effect at the next scan.
        scanConfig.requestUpdateIfDue();
    }

    /**
     * The maps are rebuilt on each call. If either query returns null they stay empty, so every
     * candidate file counts as new and every group as unmatched.
     */
    private void loadExistingFiles() {
        this.filesByPath = new HashMap<String, FileItem>();
        this.itemsByGroupId = new LongSparseArray<List<FileItem>>();
        this.groupsById = new HashMap<Long, FileGroup>();

        List<FileItem> files = FileListManager.getInstance(context).getAllFileItems();
        List<FileGroup> groups = FileListManager.getInstance(context).getAllFileGroups();
        if(files == null || groups == null) {
            return;
        }
        //group files
        for(FileItem fi : files) {
            // Files with an empty path cannot be matched by path, so they are left out of every
            // map.
            if(TextUtils.isEmpty(fi.getFileAbsolutePath())) {
                continue;
            }
            // Lowercase keys make paths that differ only in case count as one file, matching
            // filterNew and mergeUnique.
            filesByPath.put(fi.getFileAbsolutePath().toLowerCase(), fi);
            if(fi.getGroupId() != null) {
                // LongSparseArray has no compute-if-absent, so the list is fetched, created if
                // missing, and put back.
                List<FileItem> itemList = itemsByGroupId.get(fi.getGroupId());
                if(itemList == null)  {
                    itemList = new ArrayList<FileItem>();
                }
                itemList.add(fi);
                itemsByGroupId.put(fi.getGroupId(), itemList);
            }
        }
        for(FileGroup fg : groups) {
            // Null start, end or type count as 0 so a stored group yields the same key saveGroups
            // computes for a fresh AppTagInfo with those values.
            long key = computeGroupKey(fg.getGroupPath(),
                    fg.getGroupStartTime() != null ? fg.getGroupStartTime() : 0L,
                    fg.getGroupEndTime() != null ? fg.getGroupEndTime() : 0L,
                    fg.getGroupFileType() != null ? fg.getGroupFileType() : 0);
            groupsById.put(key, fg);
        }
    }

    private long computeGroupKey(String path, long st, long et, int type) {
        // E.g. path "/sdcard/DCIM", start 100, end 200, type 1 hash the string
        // "st100p/sdcard/DCIMet200ft1". The result is a String hash widened to long, so it only
        // takes int values; saveGroups also uses it as a new group's id.
        return ("st" + st + "p" + path + "et" + et + "ft" + type).hashCode();
    }

    /**
     * merge adjacent groups in db that can be merged
     * @param allFileGroups 所有分组
     */
    private void mergeGroups(List<AppTagInfo> allFileGroups) {
        // Walks groups in the order queryCategory returned them and folds each group that
        // FileUtils.canMergeGroups accepts into the last group kept.
        List<Long> groupIdsToRemove = new ArrayList<Long>();
        List<FileItem> filesToUpdate = new ArrayList<FileItem>();
        AppTagInfo prevGrp = null;
        if(allFileGroups != null) {
            // Works on a copy so removals do not change the caller's list.
            List<AppTagInfo> allFileGroups2 = new ArrayList<AppTagInfo>(allFileGroups);

            for(int i = 0 ; i < allFileGroups2.size() ; i++) {
                AppTagInfo grp = allFileGroups2.get(i);
                //merge
                if(prevGrp != null && FileUtils.canMergeGroups(prevGrp, grp)) {
                    groupIdsToRemove.add(grp.groupId);
                    if (grp.items != null) {
                        for (FileItem fi : grp.items) {
                            // Absorbed files take the surviving group's id and its dirName as
                            // group name.
                            fi.setGroupId(prevGrp.groupId);
                            fi.setGroupName(prevGrp.dirName);
                            filesToUpdate.add(fi);
                        }
                    }
                    // Removing and stepping back makes the element shifted into index i be visited
                    // next; prevGrp is unchanged, so with A, B, C where A accepts B and then C,
                    // both fold into A.
                    allFileGroups2.remove(i);
                    i--;
                } else {
                    prevGrp = grp;
                }
            }
        }

        //remove empty groups
        if(!groupIdsToRemove.isEmpty()) {
            // Absorbed groups are removed first, then their files are saved under the surviving
            // ids.
            FileListManager.getInstance(context).removeGroupsById(groupIdsToRemove);
        }

        //update files
        if(!filesToUpdate.isEmpty()) {
            FileListManager.getInstance(context).saveFileItems(filesToUpdate);
        }
    }

    private SparseArray<List<FileItem>> collectFilesByCategory() {
        SparseArray<List<FileItem>> filesByCategory = new SparseArray<List<FileItem>>();
        //query system database
        List<FileItem> picEntities = queryFiles(FileConstants.FileCategory.Picture);
        List<FileItem> musicEntities = queryFiles(FileConstants.FileCategory.Music);
        List<FileItem> videoEntities = queryFiles(FileConstants.FileCategory.Video);
        List<FileItem> zipEntities = queryFiles(FileConstants.FileCategory.Zip);
        List<FileItem> apkEntities = queryFiles(FileConstants.FileCategory.Apk);
        List<FileItem> docEntities = queryFiles(FileConstants.FileCategory.Doc);

        filesByCategory.put(FileConstants.FileCategory.Picture.ordinal(), picEntities);
        filesByCategory.put(FileConstants.FileCategory.Music.ordinal(), musicEntities);
        filesByCategory.put(FileConstants.FileCategory.Video.ordinal(), videoEntities);
        filesByCategory.put(FileConstants.FileCategory.Zip.ordinal(), zipEntities);
        filesByCategory.put(FileConstants.FileCategory.Apk.ordinal(), apkEntities);
        filesByCategory.put(FileConstants.FileCategory.Doc.ordinal(), docEntities);

        //scan app directories
        ExtensionFilter allRelatedFilter = new ExtensionFilter(FileConstants.ALL_EXTENSIONS);
        // Accepts mp4 files only; used for the WeChat video dir that FileFilterUtil.isWechatDirId marks.
        ExtensionFilter audioFilter = new ExtensionFilter(new String[]{"mp4"});
        // Used for the video directories, scanned without recursion in the first pass.
        FilenameFilter mediaFilter = new MediaFileFilter(this);

        SparseArray<List<FileItem>> filesByCategory2 = null;
        String keyStroage = Environment.getExternalStorageState();
        // Without mounted external storage only MediaStore results are used.
        if (Environment.MEDIA_MOUNTED.equals(keyStroage)) { // SDCard exist
            List<FileItem> entityList2 = null;

            List<FileItem> totalList = new ArrayList<FileItem>();
            List<String> allPathKey = AppScanConfigManager.getInstance(context).getPathKeys();
            if (allPathKey != null) {
                HashSet<Long> hashUniqueSet = new HashSet<Long>();//避免重复记录文件大小相同的视频
                // First pass: files in video directories are forced into the Video category and
                // their sizes recorded, so the second pass can drop files of a size already seen.
                for(String path : allPathKey) {
                    AppScanConfig cfg = AppScanConfigManager.getInstance(context).getConfigForPath(path);
                    if(cfg == null || cfg.getDirId() == null) {
                        continue;
                    }
                    if (FileFilterUtil.isVideoDirId(cfg.getDirId())) {
                        entityList2 = scanDir(cfg.getAppDirPath(), mediaFilter, false); // 不递归
                        if (entityList2 != null) {
                            for (FileItem fileEntity : entityList2) {
                                fileEntity.setFileCategoryType(FileConstants.FileCategory.Video.ordinal());
                                hashUniqueSet.add(fileEntity.getFileSize());
                            }
                        }
                        if (entityList2 != null && entityList2.size() > 0) {
                            totalList.addAll(entityList2);
                        }
                    }
                }
                // Second pass over the same keys; the order of the passes matters because the size
                // set must hold the video directory sizes first.
                for (String path : allPathKey) {
                    AppScanConfig config = AppScanConfigManager.getInstance(context).getConfigForPath(path);
                    if (config != null && config.getDirId() != null && FileFilterUtil.isWechatDirId(config.getDirId())) {
                        entityList2 = scanDir(config.getAppDirPath(), audioFilter, false);
                        if (entityList2 != null) {
                            List<FileItem> fileFullList = new ArrayList<FileItem>();
                            for (FileItem fileEntity : entityList2) {
                                // Files with no size are dropped, and each accepted size is added,
                                // so two mp4 files of equal size in this pass keep only the first.
                                if (fileEntity.getFileSize() != null && !hashUniqueSet.contains(fileEntity.getFileSize())) {
                                    fileFullList.add(fileEntity);
                                    hashUniqueSet.add(fileEntity.getFileSize());
                                }
                            }
                            entityList2 = fileFullList;
                        }
                    } else if (config != null && config.getDirId() != null && FileFilterUtil.isVideoDirId(config.getDirId())) {
                        // Video directories were handled in the first pass.
                        continue;
                    } else {
                        // Other directories take any extension in ALL_EXTENSIONS; a key with no
                        // config is scanned as a path itself.
                        entityList2 = scanDir(config != null ? config.getAppDirPath() : path, allRelatedFilter, false);
                    }
                    if (entityList2 != null && entityList2.size() > 0) {
                        totalList.addAll(entityList2);
                    }
                }
            }
            // Items whose category is null are dropped here by groupByCategory.
            filesByCategory2 = groupByCategory(totalList);
        }
        //合并
        int[] categories = {
                FileConstants.FileCategory.Picture.ordinal(),
                FileConstants.FileCategory.Music.ordinal(),
                FileConstants.FileCategory.Video.ordinal(),
                FileConstants.FileCategory.Zip.ordinal(),
                FileConstants.FileCategory.Apk.ordinal(),
                FileConstants.FileCategory.Doc.ordinal()
        };
        // For each of the six categories, MediaStore items come first and directory items are
        // added only for new paths; mergeUnique never returns null, so each category gets a list,
        // possibly empty.
        SparseArray<List<FileItem>> result = new SparseArray<List<FileItem>>();
        for(int category : categories) {
            List<FileItem> item = filesByCategory.get(category);
            List<FileItem> item2 = filesByCategory2 != null ? filesByCategory2.get(category) : null;
            List<FileItem> mergedList = mergeUnique(item, item2);
            if(mergedList != null) {
                result.put(category, mergedList);
            }
        }
        return result;
    }

    /**
     * 按类别分组
     * @param files file items
     * @return category --> file items
     */
    private SparseArray<List<FileItem>> groupByCategory(List<FileItem> files) {
        // Items with a null category are skipped; the rest keep their input order within each
        // category list.
        SparseArray<List<FileItem>> result = new SparseArray<List<FileItem>>();
        if(files != null) {
            for(FileItem fileItem: files) {
                if(fileItem.getFileCategoryType() == null) {
                    continue;
                }
                int categoryId = fileItem.getFileCategoryType();
                List<FileItem> list = result.get(categoryId);
                if(list == null) {
                    list = new ArrayList<FileItem>();
                }
                list.add(fileItem);
                result.put(categoryId, list);
            }
        }
        return result;
    }

    /**
     * 合并一个列表，去重
     * @param list1    list1
     * @param list2    list2
     * @return 合并后的列表
     */
    private List<FileItem> mergeUnique(List<FileItem> list1, List<FileItem> list2) {

        // Always returns a new list: both inputs null give an empty list. E.g. list1 "/a/X.jpg"
        // and list2 "/a/x.jpg", "/a/y.jpg" give X.jpg and y.jpg.
        List<FileItem> result = new ArrayList<FileItem>();
        if(list1 != null && list2 != null) {
            result.addAll(list1);
            Map<String, String> existList = new HashMap<String, String>();
            for(FileItem item: list1) {
                if(item.getFileAbsolutePath() != null) {
                    existList.put(item.getFileAbsolutePath().toLowerCase(), "");
                }
            }
            for(FileItem item: list2) {
                // When both lists exist, list2 items with a null path are dropped, while list1
                // items with a null path are kept.
                if(item.getFileAbsolutePath() != null && !existList.containsKey(item.getFileAbsolutePath().toLowerCase())) {
                    result.add(item);
                }
            }
        } else if(list1 == null && list2 != null) {
            result.addAll(list2);
        } else if(list1 != null && list2 == null) {
            result.addAll(list1);
        }
        return result;
    }

    /**
     * Prefixes the external storage root to each config's directory path and scans it recursively;
     * a null config list returns null.
     */
    private List<FileItem> scanDirs(List<AppScanConfig> scanConfigs, FilenameFilter filter) {
        if(scanConfigs == null) return null;
        List<FileItem> entityList = new ArrayList<FileItem>();
        String storage = Environment.getExternalStorageDirectory().getAbsolutePath();
        List<FileItem> partList;
        for(AppScanConfig config : scanConfigs) {
            partList = scanDir(storage + config.getAppDirPath(), filter, true);
            if(partList != null) {
                entityList.addAll(partList);
            }
        }
        return entityList;
    }

    /**
     * Returns null when the path is missing or cannot be listed. Hidden entries are skipped,
     * directories are entered only when recurse is true, and the filter applies to files only.
     */
    private List<FileItem> scanDir(String path, FilenameFilter filter, boolean recurse) {
        File dir = new File(path);
        if(!dir.exists()) {
            return null;
        }
        File[] files = dir.listFiles();
        if(files == null) return null;
        List<FileItem> entityList = new ArrayList<FileItem>();
        List<FileItem> entityList2;
        for(File file : files) {
            if(file.isHidden()) {
                continue;
            }
            if (file.isDirectory()) {
                if (recurse) {
                    entityList2 = scanDir(file.getAbsolutePath(), filter, recurse);
                    if (entityList2 != null) {
                        entityList.addAll(entityList2);
                    }
                }
            } else {
                if (!filter.accept(dir, file.getName())) continue;
                // Directory-scanned items get id -1, unlike MediaStore items, which keep their row
                // id.
                FileItem fileItem = FileUtils.createFileItem(-1, file, dir, null, null, 0);
                entityList.add(fileItem);
            }
        }
        return entityList;
    }

    private List<AppTagInfo> buildGroups(List<FileItem> queryResult) {
        // Returns null, not an empty list, for no input; callers check for null.
        if(queryResult == null || queryResult.isEmpty()) {
            return null;
        }
        return groupByDirAndTime(queryResult);
    }

    private void sortByModifyTime(List<FileItem> files) {
        if(files != null) {
            // Newest first; a null modify time counts as 0 and sorts last.
            Collections.sort(files, new ModifyTimeComparator2(this));
        }
    }

    private void sortByParentDir(List<FileItem> files) {
        if(files != null) {
            // Must run after sortByModifyTime; the stable sort keeps newest first within each
            // directory.
            Collections.sort(files, new ParentDirComparator(this));
        }
    }

    /**
     * Needs filesByPath from loadExistingFiles; a path already stored in any case form is not new.
     */
    private List<FileItem> filterNew(List<FileItem> files) {
        List<FileItem> newFiles = new ArrayList<FileItem>();
        if(files != null)  {
            for (FileItem entity : files) {
                if (filesByPath.containsKey(entity.getFileAbsolutePath().toLowerCase())) {
                    continue;
                }
                newFiles.add(entity);
            }
        }
        return newFiles;
    }

    /**
     * One pass over a sorted list. A new group starts when the parent directory differs from the
     * previous file, or when the file is not in the same time slot as the group's first file,
     * since modifyTime1 changes only when a group starts. E.g. one directory with times 100, 90,
     * 50, where 100 and 90 share a slot but 100 and 50 do not, gives {100, 90} and {50}. fileList
     * keeps growing after buildGroupInfo receives it.
     */
    private List<AppTagInfo> groupByDirAndTime(List<FileItem> files) {
        List<AppTagInfo> result = new ArrayList<AppTagInfo>();
        if(files != null && files.size() > 0) {
            FileItem fi1 = null, fi2 = null;
            List<FileItem> fileList = null;
            long modifyTime1 = 0L;
            //split files into groups
            for(int i = 0 ; i < files.size() ; i++) {
                if(i == 0) {
                    fi1 = files.get(i);
                    fileList = new ArrayList<FileItem>();
                    fileList.add(fi1);
                    // Set lazily because insertFiles can run before checkDbVersion has assigned
                    // scanConfig.
                    if(scanConfig == null) {
                        scanConfig = AppScanConfigManager.getInstance(context);
                    }
                    AppTagInfo grp = FileUtils.buildGroupInfo(context, null, fi1.getParentDir(), fileList, fi1, scanConfig);
                    modifyTime1 = fi1.getModifyTime();
                    result.add(grp);
                } else {
                    fi2 = files.get(i);
                    if(fi2.getParentDir().equals(fi1.getParentDir()) && FileUtils.isSameTimeSlot(modifyTime1, fi2.getModifyTime())) {//same time slot, same dir
                        fileList.add(fi2);
                    } else {
                        fileList = new ArrayList<FileItem>();
                        fileList.add(fi2);
                        AppTagInfo grp = FileUtils.buildGroupInfo(context, null, fi2.getParentDir(), fileList, fi2, scanConfig);
                        modifyTime1 = fi2.getModifyTime();
                        result.add(grp);
                    }
                    fi1 = fi2;
                }
            }
        }
        return result;
    }

    /**
     * Synchronized on the manager so saves from a scan and from insertFiles do not interleave.
     * Every group from buildGroups holds at least one file, and item 0 is its newest because the
     * lists are sorted newest first.
     */
    private synchronized void saveGroups(List<AppTagInfo> tagInfoList, Map<Long, FileGroup> existingGroups) {
        if(tagInfoList != null) {
            List<FileItem> itemsToSave = new ArrayList<FileItem>();
            List<FileGroup> groupsToSave = new ArrayList<FileGroup>();
            for(AppTagInfo tagInfo : tagInfoList) {

                List<FileItem> itemList = tagInfo.items;

                long key = computeGroupKey(tagInfo.path, tagInfo.startTime, tagInfo.endTime, tagInfo.fileType);
                // A matching stored group lends its id, app name, group name and three tags to
                // every new file.
                if(existingGroups.containsKey(key)) {//这组分类已经存在
                    FileGroup dbGroup = existingGroups.get(key);
                    for(FileItem fi: itemList) {
                        fi.setGroupId(dbGroup.getId());
                        fi.setAppName(dbGroup.getAppName());
                        fi.setGroupName(dbGroup.getGroupName());
                        fi.setFileTag1(dbGroup.getGroupTag1());
                        fi.setFileTag2(dbGroup.getGroupTag2());
                        fi.setFileTag3(dbGroup.getGroupTag3());
                        itemsToSave.add(fi);
                    }
                    // The stored group is rewritten only when its newest new file is newer than
                    // its create time.
                    if(itemList.get(0).getModifyTime() > dbGroup.getGroupCreateTime()) {
                        dbGroup.setGroupCreateTime(itemList.get(0).getModifyTime());//set fileGroup createTime
                        groupsToSave.add(dbGroup);
                    }
                } else {
                    FileGroup dbGroup2 = FileUtils.toFileGroup(tagInfo);
                    // The key from computeGroupKey becomes the new group's id, so a later scan's
                    // loadExistingFiles maps it back to the same key.
                    dbGroup2.setId(key);
                    for(FileItem fi: itemList) {
                        fi.setGroupId(dbGroup2.getId());
                        fi.setAppName(dbGroup2.getAppName());
                        fi.setGroupName(dbGroup2.getGroupName());
                        fi.setFileTag1(dbGroup2.getGroupTag1());
                        fi.setFileTag2(dbGroup2.getGroupTag2());
                        fi.setFileTag3(dbGroup2.getGroupTag3());
                        itemsToSave.add(fi);
                    }
                    groupsToSave.add(dbGroup2);
                }
            }
            // Files and groups are written together in one call.
            FileListManager.getInstance(context).saveAll(itemsToSave, groupsToSave);
        }
    }

    private List<FileItem> queryFiles(FileConstants.FileCategory category) {
        List<FileItem> result = null;
        // Queries one category in ascending date order; column 0 is read as the row id and column
        // 1 as the path.
        Cursor cursor = mediaQuery.queryMediaStore(FileConstants.AppDirectoryType.Other, category,null, FileConstants.SortOrder.dateAsc, 0);
        if(cursor != null) {
            result = new ArrayList<FileItem>();
            while (cursor.moveToNext()) {
                long id = cursor.getLong(0);
                String path = cursor.getString(1);
                // Skips empty paths, hidden path components, missing, unreadable or directory
                // entries, and files with no extension or one listed in LOG_TEXT_EXTENSIONS,
                // compared in lowercase.
                if(!TextUtils.isEmpty(path) && !path.contains("/.")) {
                    File file = new File(path);
                    if(!file.exists() || !file.canRead() || file.isDirectory()) {
                        continue;
                    }
                    String ext = FileUtils.getFileExtension(file.getName());
                    if(ext == null || FileConstants.LOG_TEXT_EXTENSIONS.contains(ext.toLowerCase())) {
                        continue;
                    }
                    FileItem fileItem = FileUtils.createFileItemWithCategory(id, file, file.getParentFile(), category);
                    result.add(fileItem);
                }
            }
            cursor.close();
        }
        // Null when the cursor is null, otherwise a list, possibly empty.
        return result;
    }
}
