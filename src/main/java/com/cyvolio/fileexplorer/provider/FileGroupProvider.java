/*
 * Queries and deletes file groups (rows with a name, create time, path, file type, summary, source
 * app and tags) through the filegroup content URI. Each method assembles a selection with
 * QueryBuilder and passes it, with bound arguments and an optional sort and limit string, to the
 * BaseDao methods findWhere, countWhere, findIn or deleteIn. Groups can be selected by package,
 * category and create-time cutoff, by folder path, by directory ids, by a time range or by
 * keyword.
 */
package com.cyvolio.fileexplorer.provider;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.filelist.FileConstants;
import com.cyvolio.fileexplorer.filelist.FileUtils;
import com.cyvolio.fileexplorer.model.StorageHelper;
import com.cyvolio.fileexplorer.provider.dao.FileGroup;
import com.cyvolio.fileexplorer.provider.dao.FileGroupDao;

import java.util.ArrayList;
import java.util.List;

public class FileGroupProvider extends BaseDao<FileGroup> {

    private static FileGroupProvider instance;

    public static FileGroupProvider getInstance() {
        if (instance == null) {
            synchronized (FileItemProvider.class) {
                if (instance == null) {
                    instance = new FileGroupProvider();
                }
            }
        }
        return instance;
    }

    private final Uri uri = FileContentUris.buildUri(FileContentUris.fileGroupTable);

    private final String[] projection = {
            FileGroupDao.Properties.Id.columnName,
            FileGroupDao.Properties.GroupName.columnName,
            FileGroupDao.Properties.GroupCreateTime.columnName,
            FileGroupDao.Properties.GroupStartTime.columnName,
            FileGroupDao.Properties.GroupEndTime.columnName,
            FileGroupDao.Properties.GroupPath.columnName,
            FileGroupDao.Properties.GroupFileType.columnName,

            FileGroupDao.Properties.GroupSummary.columnName,
            FileGroupDao.Properties.DirId.columnName,
            FileGroupDao.Properties.AppName.columnName,
            FileGroupDao.Properties.PackageName.columnName,

            FileGroupDao.Properties.GroupTag1.columnName,
            FileGroupDao.Properties.GroupTag2.columnName,
            FileGroupDao.Properties.GroupTag3.columnName,

            FileGroupDao.Properties.AppIcon.columnName,
            FileGroupDao.Properties.AppId.columnName,
            FileGroupDao.Properties.SummaryTime.columnName
    };

    @Override
    protected Uri getUri() {
        return uri;
    }

    @Override
    protected String[] getProjection() {
        return projection;
    }

    /**
     * Counts the rows queryByFilter would return with no page size. Each filter is added only when
     * it is set, so an empty package name, a null category and a beforeTime of 0 or less together
     * count every group.
     */
    public int countFiles(String pkgName, FileConstants.FileCategory category, long beforeTime) {
        QueryBuilder builder = new QueryBuilder();
        if (!TextUtils.isEmpty(pkgName)) {
            builder.and(FileGroupDao.Properties.PackageName.columnName + " =?", new String[]{pkgName});
        }
        if (category != null) {
            // The file type is matched against the enum ordinal, so reordering the FileCategory
            // constants would change which rows match.
            builder.and(FileGroupDao.Properties.GroupFileType.columnName + " =?",
                    new String[]{String.valueOf(category.ordinal())});
        }
        // The cutoff is strict. Passing the create time of the oldest group already shown yields
        // only older groups, which is the next page.
        if (beforeTime > 0) {
            builder.and(FileGroupDao.Properties.GroupCreateTime.columnName + " <?",
                    new String[]{String.valueOf(beforeTime)});
        }
        return countWhere(builder.getSelection(),
                builder.getSelectionArgs(), null);
    }

    /**
     * Applies the same optional filters as countFiles and returns the groups newest first, at most
     * pageCount of them when pageCount is positive.
     */
    public List<FileGroup> queryByFilter(String pkgName, FileConstants.FileCategory category, long beforeTime, int pageCount) {
        QueryBuilder builder = new QueryBuilder();
        final String ORDER_BY = FileGroupDao.Properties.GroupCreateTime.columnName + " DESC";
        String limitCount = "";
        if (!TextUtils.isEmpty(pkgName)) {
            builder.and(FileGroupDao.Properties.PackageName.columnName + " =?", new String[]{pkgName});
        }
        if (category != null) {
            builder.and(FileGroupDao.Properties.GroupFileType.columnName + " =?",
                    new String[]{String.valueOf(category.ordinal())});
        }
        if (beforeTime > 0) {
            builder.and(FileGroupDao.Properties.GroupCreateTime.columnName + " <?",
                    new String[]{String.valueOf(beforeTime)});
        }
        if (pageCount > 0) {
            // The limit is appended to the sort-order text, e.g. pageCount 20 gives "<create time
            // column> DESC limit 20"; 0 or less leaves the result unlimited.
            limitCount = " limit " + pageCount;
        }
        return findWhere(builder.getSelection(),
                builder.getSelectionArgs(), ORDER_BY + limitCount);
    }

    /**
     * Counts the groups under a folder that belong to no app package, using the same path and time
     * rules as queryByPath; the pageCount argument plays no part in the count.
     */
    public int countByPath(String groupPath, long beforeTime, int pageCount) {
        QueryBuilder builder = new QueryBuilder();
        String storagePath = StorageHelper.getStoragePathFor(context, groupPath);
        // The comparison ignores case, so a storage root given in different letter case still
        // takes the exact-match branch; a null groupPath always falls to the else branch.
        if (groupPath != null && groupPath.equalsIgnoreCase(storagePath)) {
            builder.and(FileGroupDao.Properties.GroupPath.columnName + " =?", new String[]{groupPath});
        } else {
            // Away from the storage root, a group matches if its path equals groupPath or lies
            // below rootPath, e.g. rootPath "/sdcard/DCIM" matches "/sdcard/DCIM/Camera" through
            // the pattern "/sdcard/DCIM/%".
            String rootPath = FileUtils.getRootDirPath(context, groupPath);
            builder.or(FileGroupDao.Properties.GroupPath.columnName + " =?", new String[]{groupPath});
            //同级子目录
            builder.or(FileGroupDao.Properties.GroupPath.columnName + " LIKE ? || '/%'", new String[]{rootPath});
        }

        // The argument array is empty because IS NULL has no placeholder; this keeps only groups
        // that are not tied to an app package.
        builder.and(FileGroupDao.Properties.PackageName.columnName + " IS NULL", new String[]{});

        if (beforeTime > 0) {
            builder.and(FileGroupDao.Properties.GroupCreateTime.columnName + " <?",
                    new String[]{String.valueOf(beforeTime)});
        }
        return countWhere(builder.getSelection(),
                builder.getSelectionArgs(), null);
    }

    /**
     * Returns groups under a folder that have no package, newest first, limited to pageCount when
     * it is positive; the cutoff pages backwards in the same way as in queryByFilter.
     */
    public List<FileGroup> queryByPath(String groupPath, long beforeTime, int pageCount) {
        final String ORDER_BY = FileGroupDao.Properties.GroupCreateTime.columnName + " DESC";
        String limitCount = "";
        QueryBuilder builder = new QueryBuilder();
        String storagePath = StorageHelper.getStoragePathFor(context, groupPath);
        if (groupPath != null && groupPath.equalsIgnoreCase(storagePath)) {
            builder.and(FileGroupDao.Properties.GroupPath.columnName + " =?", new String[]{groupPath});
        } else {
            String rootPath = FileUtils.getRootDirPath(context, groupPath);
            builder.or(FileGroupDao.Properties.GroupPath.columnName + " =?", new String[]{groupPath});
            //同级子目录
            builder.or(FileGroupDao.Properties.GroupPath.columnName + " LIKE ? || '/%'", new String[]{rootPath});
        }

        builder.and(FileGroupDao.Properties.PackageName.columnName + " IS NULL", new String[]{});

        if (beforeTime > 0) {
            builder.and(FileGroupDao.Properties.GroupCreateTime.columnName + " <?",
                    new String[]{String.valueOf(beforeTime)});
        }

        if (pageCount > 0) {
            limitCount = " limit " + pageCount;
        }
        return findWhere(builder.getSelection(),
                builder.getSelectionArgs(), ORDER_BY + limitCount);
    }

    /**
     * Matches groups whose directory id is any of the given ids, using findIn in the base class.
     */
    public List<FileGroup> queryByDirIds(List<Long> ids) {
        return findIn(ids, FileGroupDao.Properties.DirId.columnName);
    }

    /**
     * The time range is inclusive and the results come newest first. endTime comes before
     * startTime in the parameters, e.g. (dirId, 2000, 1000) matches create times 1000 through
     * 2000.
     */
    public List<FileGroup> queryByDirAndTimeRange(long dirId, long endTime, long startTime){
        final String ORDER_BY = FileGroupDao.Properties.GroupCreateTime.columnName + " DESC";
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.and(FileGroupDao.Properties.DirId.columnName + " =?", new String[]{String.valueOf(dirId)});
        queryBuilder.and(FileGroupDao.Properties.GroupCreateTime.columnName + " <=?", new String[]{String.valueOf(endTime)});
        queryBuilder.and(FileGroupDao.Properties.GroupCreateTime.columnName + " >=?", new String[]{String.valueOf(startTime)});
        return findWhere(queryBuilder.getSelection(), queryBuilder.getSelectionArgs(), ORDER_BY);
    }

    /**
     * Collects each group's id and deletes all of them in one deleteIn call.
     */
    public void deleteGroups(List<FileGroup> groupList) {
        List<Long> list = new ArrayList<>();
        for (FileGroup group : groupList) {
            list.add(group.getId());
        }
        deleteIn(list, FileGroupDao.Properties.Id.columnName);
    }

    public void deleteByIds(List<Long> ids) {
        deleteIn(ids, FileGroupDao.Properties.Id.columnName);
    }

    /**
     * Matches groups whose app name, group name or summary contains the keyword, e.g. "cat"
     * becomes '%cat%'. A null keyword becomes "", which gives '%%' and matches any non-null value.
     * Results come oldest first, unlike the other queries here.
     */
    public List<FileGroup> search(String keyword) {
        QueryBuilder builder = new QueryBuilder();
        builder.or(FileGroupDao.Properties.AppName.columnName + " like '%' || ? || '%'", new String[]{keyword == null ? "" : keyword});
        builder.or(FileGroupDao.Properties.GroupName.columnName + " like '%' || ? || '%'", new String[]{keyword == null ? "" : keyword});
        builder.or(FileGroupDao.Properties.GroupSummary.columnName + " like '%' || ? || '%'", new String[]{keyword == null ? "" : keyword});
        final String ORDER_BY = FileGroupDao.Properties.GroupCreateTime.columnName + " ASC";
        return findWhere(builder.getSelection(), builder.getSelectionArgs(), ORDER_BY);
    }
}
