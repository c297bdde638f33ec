/*
 * Wraps the greenDAO file-group and file-item tables behind one shared instance, and every public
 * instance method is synchronized on that instance so calls from different threads do not
 * interleave. The paged group queries build filtered, newest-first group lists and pass them
 * through convertFileGroupItems. It fetches each group's file records in chunks and deletes from
 * the database any record whose file no longer exists on disk, and any group left with no existing
 * file, so loading also prunes stale rows. The other methods are direct inserts, updates, deletes
 * and searches on either table, with long path lists split into batches so each IN clause stays
 * bounded.
 */
package com.cyvolio.fileexplorer.apptag;

import android.content.Context;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.apptag.FileConstant.FileCategory;
import com.cyvolio.fileexplorer.apptag.dao.DaoSession;
import com.cyvolio.fileexplorer.apptag.dao.DaoUtils;
import com.cyvolio.fileexplorer.apptag.dao.FileGroup;
import com.cyvolio.fileexplorer.apptag.dao.FileGroupDao;
import com.cyvolio.fileexplorer.apptag.dao.FileItem;
import com.cyvolio.fileexplorer.apptag.dao.FileItemDao;
import com.cyvolio.fileexplorer.model.StorageHelper;

import de.greenrobot.dao.query.QueryBuilder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class FileGroupDbManager {
    private static final String TAG = "filelistmanager";
    private static FileGroupDbManager mInstance = null;
    private FileGroupDao mFileGroupDao;
    private FileItemDao mFileItemDao;
    private Context mContext;

    /**
     * Keeps the context for storage-path lookups and group conversion, and takes both DAOs from
     * one shared DaoSession.
     */
    private FileGroupDbManager(Context context) {
        mContext = context;
        DaoSession session = DaoUtils.getDaoSession(context);
        mFileGroupDao = session.getFileGroupDao();
        mFileItemDao = session.getFileItemDao();
    }

    /**
     * Creates the instance once, with a double check under the class lock; only the first caller's
     * context is stored, and contexts passed in later calls are ignored.
     */
    public static FileGroupDbManager getInstance(Context context) {
        if (null == mInstance) {
            synchronized (FileGroupDbManager.class) {
                if (null == mInstance) {
                    mInstance = new FileGroupDbManager(context);
                }
            }
        }

        return mInstance;
    }

    public synchronized List<FileGroupItem> loadAllFileGroupItems(String packageName, FileCategory fileCategory) {
        // A zero start time and a zero limit disable both bounds, so this returns every matching
        // group.
        return loadAllFileGroupItems(packageName, fileCategory, 0, 0);
    }

    /**
     * Filters are added only when given and are combined with AND; a zero or negative
     * startGroupTime or limit means no bound. startGroupTime is an inclusive upper bound, so 5000
     * keeps groups created at 5000 or earlier. Because convertFileGroupItems drops groups with no
     * existing files, the result can hold fewer than limit entries.
     */
    public synchronized List<FileGroupItem> loadAllFileGroupItems(String packageName, FileCategory fileCategory, long startGroupTime, int limit) {
        QueryBuilder<FileGroup> queryBuilder = mFileGroupDao.queryBuilder();
        if (!TextUtils.isEmpty(packageName)) {
            queryBuilder.where(FileGroupDao.Properties.PackageName.eq(packageName));
        }
        if (fileCategory != null) {
            // Categories are stored by ordinal, so reordering the FileCategory constants would
            // change which rows match.
            queryBuilder.where(FileGroupDao.Properties.GroupFileType.eq(fileCategory.ordinal()));
        }
        if (startGroupTime > 0) {
            queryBuilder.where(FileGroupDao.Properties.GroupCreateTime.le(startGroupTime));
        }
        if (limit > 0) {
            queryBuilder.limit(limit);
        }
        // Descending order in SQL makes the limit keep the newest groups; the later re-sort does
        // not change which groups were kept.
        queryBuilder.orderDesc(FileGroupDao.Properties.GroupCreateTime);
        List<FileGroup> fileGroupsInDb = queryBuilder.build().forCurrentThread().list();
        return convertFileGroupItems(fileGroupsInDb);
    }

    public synchronized List<FileGroupItem> loadAllGroupsByGroupPath(String path, long startGroupTime, int limit) {
        QueryBuilder<FileGroup> queryBuilder = mFileGroupDao.queryBuilder();
        String storagePath = StorageHelper.getStoragePathBySubPath(mContext, path);
        // When path equals its storage root, ignoring case, only groups whose path is exactly that
        // string match; any other path, including null, is widened to its root path below.
        if (path != null && path.equalsIgnoreCase(storagePath)) {
            queryBuilder.where(FileGroupDao.Properties.GroupPath.eq(path));
        } else {
            String rootPath = FileUtils.getRootPath(mContext, path);
            // The slash in the LIKE pattern keeps out sibling folders that only share a prefix:
            // for root /a/b, /a/b/c matches but /a/bc does not.
            queryBuilder.whereOr(FileGroupDao.Properties.GroupPath.eq(rootPath), FileGroupDao.Properties.GroupPath.like(rootPath + "/%"));
        }
        // Only groups with no package name are returned here.
        queryBuilder.where(FileGroupDao.Properties.PackageName.isNull());
        if (startGroupTime > 0) {
            queryBuilder.where(FileGroupDao.Properties.GroupCreateTime.le(startGroupTime));
        }
        if (limit > 0) {
            queryBuilder.limit(limit);
        }
        queryBuilder.orderDesc(FileGroupDao.Properties.GroupCreateTime);
        List<FileGroup> fileGroupsInDb = queryBuilder.build().forCurrentThread().list();
        return convertFileGroupItems(fileGroupsInDb);
    }

    /**
     * Builds one FileGroupItem per group and fills each from one batch of file records, treating
     * the database as a cache of the file system. Records whose file is gone are collected for
     * deletion, and groups that end up with no existing file are deleted too. For example, a group
     * with two records, one on disk and one missing, is returned with one file, and the missing
     * record is deleted.
     */
    private List<FileGroupItem> convertFileGroupItems(List<FileGroup> fileGroupsInDb) {
        List<FileGroupItem> fileGroupItemList = new ArrayList<FileGroupItem>();
        HashMap<Long, FileGroup> fileGroupHashMap = new HashMap<Long, FileGroup>();
        HashMap<Long, FileGroupItem> groupItemHashMap = new HashMap<Long, FileGroupItem>();
        List<FileItem> toRemovedList = new ArrayList<FileItem>();
        List<FileGroup> toRemovedGroupList = new ArrayList<FileGroup>();
        if (fileGroupsInDb != null) {
            for (FileGroup fileGroup : fileGroupsInDb) {
                fileGroupHashMap.put(fileGroup.getId(), fileGroup);
                groupItemHashMap.put(fileGroup.getId(), FileUtils.convert2FileGroupItem(mContext, fileGroup, null));
            }
            List<FileItem> fileItemList = getFileItemsbyGroupId(fileGroupsInDb);
            if (fileItemList != null) {
                for (int i = 0; i < fileItemList.size(); i++) {
                    FileItem fileItem = fileItemList.get(i);
                    // Records whose group id is not among the loaded groups are skipped.
                    FileGroupItem fileGroupItem = groupItemHashMap.get(fileItem.getGroupId());
                    if (fileGroupItem != null) {
                        File file = new File(fileItem.getFileAbsolutePath());
                        if (!file.exists()) {
                            toRemovedList.add(fileItem);
                        } else {
                            fileGroupItem.fileItemList.add(fileItem);
                        }
                    }
                }
            }
        }
        // HashMap iteration order is arbitrary, hence the sort that follows.
        for (long groupId : groupItemHashMap.keySet()) {
            FileGroupItem fileGroupItem = groupItemHashMap.get(groupId);
            if (fileGroupItem.fileItemList != null && fileGroupItem.fileItemList.size() > 0) {
                fileGroupItemList.add(fileGroupItem);
            } else {
                // This also removes groups whose every file record was just found missing.
                toRemovedGroupList.add(fileGroupHashMap.get(groupId));
            }
        }
        fileGroupItemList = sortGroupList(fileGroupItemList);
        // Deletions run after the result is built, each list in its own transaction; the returned
        // list holds only groups with at least one existing file.
        if(!toRemovedList.isEmpty())
            mFileItemDao.deleteInTx(toRemovedList);
        if(!toRemovedGroupList.isEmpty())
            mFileGroupDao.deleteInTx(toRemovedGroupList);
        return fileGroupItemList;
    }

    public synchronized long getFileItemCount() {
        return mFileItemDao.count();
    }

    public synchronized long getFileGroupCount() {
        return mFileGroupDao.count();
    }

    /**
     * File items are deleted before groups, and both tables end up empty.
     */
    public synchronized void deleteAll() {
        mFileItemDao.deleteAll();
        mFileGroupDao.deleteAll();
    }

    /**
     * Looks up records by the old absolute path and points them at the new one only if the new
     * file exists and is not hidden; otherwise the records are written back unchanged.
     */
    public synchronized void renameFile(String old, String newName) {
        List<FileItem> fileItems = mFileItemDao.queryBuilder()
                .where(FileItemDao.Properties.FileAbsolutePath.eq(old))
                .build().forCurrentThread().list();
        if (fileItems == null || fileItems.isEmpty()) {
            return;
        }
        File file = new File(newName);
        for(FileItem item : fileItems) {
            if (file.exists() && !file.isHidden()) {
                item.setFileAbsolutePath(file.getAbsolutePath());
                item.setFileName(file.getName());
            }
        }
        // Writes all matched records back in one transaction, replacing rows with the same key.
        mFileItemDao.insertOrReplaceInTx(fileItems);
    }

    /**
     * 加载文件分组，提供了包名或分类时按包名和分类进行过滤
     *
     * @param pkgname
     * @param fileCategory
     */
    public synchronized List<FileGroup> loadAllFileGroup(String pkgname, FileCategory fileCategory) {

        List<FileGroup> fileGroupsInDb;
        // With neither filter the result is every group, newest first, just as the filtered branch
        // would give with no conditions.
        if (TextUtils.isEmpty(pkgname) && fileCategory == null) {
            fileGroupsInDb = mFileGroupDao.queryBuilder().orderDesc(FileGroupDao.Properties.GroupCreateTime)
                    .build().forCurrentThread().list();
        } else {
            QueryBuilder<FileGroup> queryBuilder = mFileGroupDao.queryBuilder();
            if (!TextUtils.isEmpty(pkgname)) {
                queryBuilder.where(FileGroupDao.Properties.PackageName.eq(pkgname));
            }
            if (fileCategory != null) {
                queryBuilder.where(FileGroupDao.Properties.GroupFileType.eq(fileCategory.ordinal()));
            }
            fileGroupsInDb = queryBuilder.orderDesc(FileGroupDao.Properties.GroupCreateTime)
                    .build().forCurrentThread().list();
        }

        return fileGroupsInDb;
    }

    public synchronized void delFileItems(List<FileItem> items) {
        mFileItemDao.deleteInTx(items);
    }

    public synchronized List<FileGroup> loadAllFileGroups() {
        return mFileGroupDao.loadAll();
    }

    public synchronized void delfileGroup(List<FileGroup> toRemovedGroupList) {
        mFileGroupDao.deleteInTx(toRemovedGroupList);
    }

    public synchronized long insertOrReplaceFileGroup(FileGroup fileGroup) {
        // Returns the row id of the inserted or replaced group.
        long id = mFileGroupDao.insertOrReplace(fileGroup);
        return id;
    }

    public synchronized void insertOrReplaceFileItem(FileItem fileItem) {
        mFileItemDao.insertOrReplaceInTx(fileItem);
    }

    public synchronized void insertOrReplaceFileItems(List<FileItem> items) {
        mFileItemDao.insertOrReplaceInTx(items);
    }

    /**
     * Null lists are skipped, and items and groups are written in two separate transactions, so a
     * failure in the second leaves the first committed.
     */
    public synchronized void replaceFileItemsAndGroups(List<FileItem> fileItems, List<FileGroup> fileGroups) {
        if(fileItems != null)
           mFileItemDao.insertOrReplaceInTx(fileItems);
        if(fileGroups != null)
           mFileGroupDao.insertOrReplaceInTx(fileGroups);
    }

    public synchronized void updateFileItem(FileItem fileItem) {
        mFileItemDao.update(fileItem);
    }

    public synchronized void updateFileGroup(FileGroup fileGroup) {
        mFileGroupDao.update(fileGroup);
    }

    public synchronized void deleteFileItem(FileItem fileItem) {
        mFileItemDao.delete(fileItem);
    }

    public synchronized void deleteFileGroupByID(long groupID) {
        mFileGroupDao.deleteByKey(groupID);
    }

    public synchronized void deleteFileGroupInTx(List<Long> idList) {
        mFileGroupDao.deleteByKeyInTx(idList);
    }

    /**
     * Batch size for the path lists passed to IN queries in deleteFileByPath and
     * getFileItemByPath.
     */
    private final static int MAX_PATH_SIZE = 100;
    public synchronized void deleteFileByPath(List<String> fileAbsPaths) {
        if(fileAbsPaths == null || fileAbsPaths.isEmpty()) return;
        final int size = fileAbsPaths.size();
        for(int start = 0; start < size; start += MAX_PATH_SIZE) {
            // The end index is capped at size: with 250 paths the batches are [0,100), [100,200)
            // and [200,250).
            int nextSize = start + MAX_PATH_SIZE > size ? size : start + MAX_PATH_SIZE;
            List<String> pathSegment = fileAbsPaths.subList(start, nextSize);
            deleteFileSegment(pathSegment);
        }
    }

    /**
     * Deletes with one bulk SQL statement; entities already held in the session cache stay
     * attached, so a cached copy may outlive its row.
     */
    private synchronized void deleteFileSegment(List<String> fileAbsPaths) {
        mFileItemDao.queryBuilder()
                .where(FileItemDao.Properties.FileAbsolutePath.in(fileAbsPaths))
                .buildDelete().executeDeleteWithoutDetachingEntities();
    }

    /**
     * Records of one group, newest modification first.
     */
    public synchronized List<FileItem> getFileItemListByGroupId(long groupId) {
        List<FileItem> fileItemList = mFileItemDao.queryBuilder().where(FileItemDao.Properties.GroupId.eq(groupId))
                .orderDesc(FileItemDao.Properties.ModifyTime)
                .build().forCurrentThread().list();
        return fileItemList;
    }

    /**
     * Returns null for a null list; otherwise it returns every record of those groups from one
     * unchunked IN query, ordered by group id and then by newest modification.
     */
    public synchronized List<FileItem> getFileItemListbyGroupId(List<FileGroup> list) {
        List<Long> idlist = new ArrayList<>();
        List<FileItem> fileItem = null;
        if(list != null){
            for(FileGroup fileGroup : list){
                idlist.add((fileGroup.getId()));
            }
            fileItem = mFileItemDao.queryBuilder().where(FileItemDao.Properties.GroupId.in(idlist))
                    .orderDesc(FileItemDao.Properties.GroupId, FileItemDao.Properties.ModifyTime)
                    .build().forCurrentThread().list();
        }
        return fileItem;
    }

    public synchronized List<FileItem> getAllFileItems(){
        List<FileItem> fileItem = mFileItemDao.loadAll();
        return fileItem;
    }

    /**
     * Exact path match; more than one record can share a path.
     */
    public synchronized List<FileItem> getFileItemByPath(String absPath) {
        return mFileItemDao.queryBuilder().where(FileItemDao.Properties.FileAbsolutePath.eq(absPath)).build().forCurrentThread().list();
    }

    /**
     * The list must not be null; paths are looked up in batches of MAX_PATH_SIZE and the results
     * are joined in batch order.
     */
    public synchronized List<FileItem> getFileItemByPath(List<String> fileAbsPaths) {
        List<FileItem> fileItems = new ArrayList<FileItem>();
        final int size = fileAbsPaths.size();
        for(int start = 0; start < size; start += MAX_PATH_SIZE) {
            int nextSize = start + MAX_PATH_SIZE > size ? size : start + MAX_PATH_SIZE;
            List<String> pathSegment = fileAbsPaths.subList(start, nextSize);
            List<FileItem> items = mFileItemDao.queryBuilder().where(FileItemDao.Properties.FileAbsolutePath.in(pathSegment)).build().forCurrentThread().list();
            if (items != null) fileItems.addAll(items);
        }
        return fileItems;
    }

    /**
     * Returns null when no group has that id.
     */
    public synchronized FileGroup getFileGroupById(long groupID) {
        FileGroup fileGroup = mFileGroupDao.queryBuilder().where(FileGroupDao.Properties.Id.eq(groupID))
                .build().forCurrentThread().unique();

        return fileGroup;
    }

    /**
     * The window is inclusive at both ends: for a modify time of 10,000,000 ms it covers 8,200,000
     * to 10,000,000, and only the parent directory and this window filter the records.
     */
    public synchronized List<FileItem> getFileItemInSameDir(String fileDir, String groupName, long fileModifyTime) {
        // 修改时间在最近30分钟内的同目录文件
        List<FileItem> filesInSameDir = mFileItemDao.queryBuilder()
                .where(FileItemDao.Properties.ParentDir.eq(fileDir),
                        FileItemDao.Properties.ModifyTime.between(fileModifyTime - 1800000L, fileModifyTime))
                .build().forCurrentThread().list();

        return filesInSameDir;
    }

    /**
     * Finds the group for a directory, a category type and the start and end of the time window
     * that FileUtils derives from the modification time. It returns null when none matches and
     * relies on at most one group fitting that combination.
     */
    public synchronized FileGroup getFileGroup(String fileDir, int fileCategroyType, long fileModifyTime) {
        FileGroup fileGroup = mFileGroupDao.queryBuilder()
                .where(FileGroupDao.Properties.GroupPath.eq(fileDir),
                        FileGroupDao.Properties.GroupFileType.eq(fileCategroyType),
                        FileGroupDao.Properties.GroupStartTime.eq(FileUtils.getFileGroupStartTime(fileModifyTime)),
                        FileGroupDao.Properties.GroupEndTime.eq(FileUtils.getFileGroupEndTime(fileModifyTime)))
                .build().forCurrentThread().unique();

        return fileGroup;
    }

    /**
     * An id with no group is ignored and nothing is written.
     */
    public synchronized void updateFileGroupName(long id, String groupName) {
        FileGroup fileGroup = mFileGroupDao.queryBuilder().where(FileGroupDao.Properties.Id.eq(id))
                .build().forCurrentThread().unique();
        if (fileGroup != null) {
            fileGroup.setGroupName(groupName);
            mFileGroupDao.update(fileGroup);
        }
    }

    /**
     * Matches on path and time window only, not on file type or package.
     */
    public synchronized FileGroup getFileGroup(FileGroupItem param) {
        FileGroup fileGroupInDb = mFileGroupDao.queryBuilder()
                .where(FileGroupDao.Properties.GroupPath.eq(param.groupPath),
                        FileGroupDao.Properties.GroupStartTime.eq(param.groupStartTime),
                        FileGroupDao.Properties.GroupEndTime.eq(param.groupEndTime))
                .build().forCurrentThread().unique();

        return fileGroupInDb;
    }

    /**
     * Puts the newest creation time first; the comparator compares values instead of subtracting
     * them, so large long differences cannot overflow an int. The result comes from Arrays.asList
     * and is fixed-size, so callers cannot add or remove entries.
     */
    private List<FileGroupItem> sortGroupList(List<FileGroupItem> groupItems) {
        if (groupItems != null) {
            FileGroupItem[] fileGroupItems = groupItems.toArray(new FileGroupItem[groupItems.size()]);
            Arrays.sort(fileGroupItems, new Comparator<FileGroupItem>() {
                @Override
                public int compare(FileGroupItem lhs, FileGroupItem rhs) {
                    long lhsGroupCreateTime = lhs.groupCreateTime;
                    long rhsGroupCreateTime = rhs.groupCreateTime;
                    return lhsGroupCreateTime > rhsGroupCreateTime ? -1 : (lhsGroupCreateTime < rhsGroupCreateTime ? 1 : 0);
                }
            });
            groupItems = Arrays.asList(fileGroupItems);
        }

        return groupItems;
    }

    /**
     * Largest number of group ids put in one IN clause by getFileItemsbyGroupId.
     */
    private static final int MAX_IN_SIZE = 998;

    private List<FileItem> getFileItemsbyGroupId(List<FileGroup> groups) {
        List<Long> idlist = new ArrayList<>();
        List<FileItem> fileItemList = new ArrayList<FileItem>();

        if (groups != null) {
            for (FileGroup group : groups) {
                idlist.add(group.getId());
            }

            // Ceiling division: 2000 ids give 1999 / 998 + 1 = 3 chunks, [0,998), [998,1996) and
            // [1996,2000). With no ids, -1 / 998 truncates to 0, giving one empty chunk that the
            // size check skips.
            final int maxSize = (idlist.size() - 1) / MAX_IN_SIZE + 1;
            for (int i = 0; i < maxSize; i++) {
                List<Long> subList = null;
                if ((i + 1) * MAX_IN_SIZE < idlist.size()) {
                    subList = idlist.subList(i * MAX_IN_SIZE, (i + 1) * MAX_IN_SIZE);

                } else {
                    subList = idlist.subList(i * MAX_IN_SIZE, idlist.size());
                }

                if (subList.size() > 0) {
                    List<FileItem> fileItem = mFileItemDao.queryBuilder()
                            .where(FileItemDao.Properties.GroupId.in(subList))
                            .orderDesc(FileItemDao.Properties.GroupId, FileItemDao.Properties.ModifyTime)
                            .build().forCurrentThread().list();

                    if (fileItem != null) {
                        fileItemList.addAll(fileItem);
                    }
                }
            }

        }
        return fileItemList;
    }

    /**
     * 通过文件标签模糊匹配文件记录
     *
     * @param value 标签
     */
    public synchronized List<FileItem> matchFileItemByTag(String value) {
        // Only the first tag column is searched, as a substring match, ordered by group id and
        // then by oldest modification.
        String patternValue = "%" + value + "%";
        List<FileItem> fileItem = mFileItemDao.queryBuilder()
                .where(FileItemDao.Properties.FileTag1.like(patternValue))
                .orderAsc(FileItemDao.Properties.GroupId, FileItemDao.Properties.ModifyTime)
                .build().forCurrentThread().list();
        return fileItem;
    }

    /**
     * 根据模式匹配搜索文件
     *
     * @param patternValue  搜索关键字
     */
    public synchronized List<FileItem> matchFileItemByAll(String patternValue) {
        // The search text is also mapped to a category type, so records of that type match even
        // when no text column contains the term; with no mapping the type is -1. The category type
        // is compared as a string.
        int type = fileTypeMapping(patternValue);
        patternValue = "%" + patternValue + "%";
        List<FileItem> fileItem = mFileItemDao.queryBuilder()
                .whereOr(FileItemDao.Properties.FileTag1.like(patternValue),
                        FileItemDao.Properties.FileName.like(patternValue),
                        FileItemDao.Properties.AppName.like(patternValue),
                        FileItemDao.Properties.FileSummary.like(patternValue),
                        FileItemDao.Properties.GroupName.like(patternValue),
                        FileItemDao.Properties.FileCategoryType.eq(String.valueOf(type)))
                .orderDesc(FileItemDao.Properties.GroupId, FileItemDao.Properties.ModifyTime)
                .build().list();
        return fileItem;
    }

    /**
     * Substring search over app name, group name and summary, oldest group first.
     */
    public synchronized List<FileGroup> matchFileGroupByValue(String value) {
        String patternValue = "%" + value + "%";
        List<FileGroup> items = mFileGroupDao.queryBuilder()
                .whereOr(FileGroupDao.Properties.AppName.like(patternValue),
                        FileGroupDao.Properties.GroupName.like(patternValue),
                        FileGroupDao.Properties.GroupSummary.like(patternValue))
                .orderAsc(FileGroupDao.Properties.GroupCreateTime)
                .build().list();
        return items;
    }

    /**
     * Unlike the other group loaders, this one orders by end time, attaches no file records and
     * deletes nothing; FileCategory.All behaves like no filter.
     */
    public synchronized List<FileGroupItem> loadAllFileGroupItems(FileCategory category) {
        List<FileGroup> groups;
        if (category == null || category == FileCategory.All) {
            groups = mFileGroupDao.queryBuilder().orderDesc(FileGroupDao.Properties.GroupEndTime).list();
        } else {
            groups = mFileGroupDao.queryBuilder()
                    .where(FileGroupDao.Properties.GroupFileType.eq(category.ordinal()))
                    .orderDesc(FileGroupDao.Properties.GroupEndTime)
                    .list();
        }
        List<FileGroupItem> items = new ArrayList<>();
        if (groups != null && !groups.isEmpty()) {
            for (FileGroup group : groups) {
                items.add(FileUtils.convert2FileGroupItem(mContext, group, null));
            }
        }
        return items;
    }

    /**
     * Returns the value of the first lookup key, in the map's iteration order, whose text contains
     * the search term, or -1 when no key does.
     */
    private int fileTypeMapping(String value) {
        int type = -1;
        for(String item : FileConstant.FILE_TYPE_LOOK_UP.keySet()) {
            if (item.contains(value)) {
                type = FileConstant.FILE_TYPE_LOOK_UP.get(item);
                break;
            }
        }
        return type;
    }
}
