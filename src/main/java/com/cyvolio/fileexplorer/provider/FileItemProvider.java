/*
 * Queries and deletes indexed files through the fileitem content URI, handing its URI and
 * projection to BaseDao. Path lookups and deletes lowercase both the stored path and the argument,
 * so they match regardless of letter case. Other lookups go by group id, by the first tag column,
 * or by a keyword spread across several text columns.
 */
package com.cyvolio.fileexplorer.provider;

import android.net.Uri;

import com.cyvolio.fileexplorer.provider.dao.FileItem;
import com.cyvolio.fileexplorer.provider.dao.FileItemDao;

import java.util.ArrayList;
import java.util.List;

public class FileItemProvider extends BaseDao<FileItem> {

    private static FileItemProvider instance;

    public static FileItemProvider getInstance() {
        if (instance == null) {
            synchronized (FileItemProvider.class) {
                if (instance == null) {
                    instance = new FileItemProvider();
                }
            }
        }
        return instance;
    }

    private final Uri uri = FileContentUris.buildUri(FileContentUris.fileItemTable);

    private final String[] projection = {
            FileItemDao.Properties.Id.columnName,
            FileItemDao.Properties.FileId.columnName,
            FileItemDao.Properties.FileMd5.columnName,
            FileItemDao.Properties.FileName.columnName,
            FileItemDao.Properties.FileAbsolutePath.columnName,

            FileItemDao.Properties.ModifyTime.columnName,
            FileItemDao.Properties.ParentDir.columnName,
            FileItemDao.Properties.Creator.columnName,
            FileItemDao.Properties.FileCategoryType.columnName,
            FileItemDao.Properties.FileSummary.columnName,
            FileItemDao.Properties.OcrCoordinate.columnName,
            FileItemDao.Properties.OcrStatus.columnName,
            FileItemDao.Properties.GroupId.columnName,
            FileItemDao.Properties.GroupName.columnName,
            FileItemDao.Properties.AppName.columnName,
            FileItemDao.Properties.SubFileCategoryType.columnName,
            FileItemDao.Properties.FileSize.columnName,
            FileItemDao.Properties.FileTag1.columnName,
            FileItemDao.Properties.FileTag2.columnName,
            FileItemDao.Properties.FileTag3.columnName
    };

    @Override
    protected Uri getUri() {
        return uri;
    }

    @Override
    protected String[] getProjection() {
        return projection;
    }

    public int countAll() {
        return count();
    }

    public List<FileItem> queryByAbsolutePath(String path) {
        QueryBuilder builder = new QueryBuilder();
        // Both sides are lowercased, so "/Sdcard/A.JPG" finds a stored "/sdcard/a.jpg"; a null
        // path becomes "" and matches only empty stored paths.
        builder.and("LOWER (" + FileItemDao.Properties.FileAbsolutePath.columnName + ") =?", new String[]{path == null ? "" : path.toLowerCase()});
        return findWhere(builder.getSelection(), builder.getSelectionArgs(), null);
    }

    /**
     * The column argument is the LOWER(...) expression, so the IN test runs on lowercased stored
     * paths. The list must not contain null, because toLowerCase would throw.
     */
    public List<FileItem> queryByAbsolutePaths(List<String> paths) {
        List<String> list = new ArrayList<>();
        for (String s : paths) {
            list.add(s.toLowerCase());
        }
        return findIn(list, "LOWER (" + FileItemDao.Properties.FileAbsolutePath.columnName + ")");
    }

    public List<FileItem> queryByGroupIds(List<Long> ids) {
        return findIn(ids, FileItemDao.Properties.GroupId.columnName);
    }

    /**
     * Collects each item's id and deletes all of them in one deleteIn call.
     */
    public void deleteItems(List<FileItem> itemList) {
        List<Long> list = new ArrayList<>();
        for (FileItem item : itemList) {
            list.add(item.getId());
        }
        deleteIn(list, FileItemDao.Properties.Id.columnName);
    }

    public void deleteByGroupIds(List<Long> ids) {
        deleteIn(ids, FileItemDao.Properties.GroupId.columnName);
    }
    /**
     * Uses the same lowercasing as queryByAbsolutePaths, so deletes match regardless of case; the
     * list must not contain null.
     */
    public void deleteByAbsolutePaths(List<String> paths){
        List<String> list = new ArrayList<>();
        for (String s:paths){
            list.add(s.toLowerCase());
        }
        deleteIn(list, "LOWER (" + FileItemDao.Properties.FileAbsolutePath.columnName + ")");
    }

    /**
     * Searches only the first tag column for the text anywhere inside it, and orders results by
     * group id (ascending by SQL default) and then by modify time ascending.
     */
    public List<FileItem> queryByTag(String tag) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.and(FileItemDao.Properties.FileTag1.columnName + " like '%' || ? || '%'", new String[]{tag == null ? "" : tag});
        final String ORDER_BY = FileItemDao.Properties.GroupId.columnName +
                ", " + FileItemDao.Properties.ModifyTime.columnName + " ASC";
        return findWhere(queryBuilder.getSelection(), queryBuilder.getSelectionArgs(), ORDER_BY);
    }

    /**
     * Matches rows where any of five text columns contains the keyword, or where the category type
     * equals type. Rows of that type therefore return even with no keyword match, and a null
     * keyword gives '%%', which matches every row with a non-null value in those columns.
     */
    public List<FileItem> search(String keyword, int type) {
        QueryBuilder queryBuilder = new QueryBuilder();
        queryBuilder.or(FileItemDao.Properties.FileTag1.columnName + " like '%' || ? || '%'", new String[]{keyword == null ? "" : keyword});
        queryBuilder.or(FileItemDao.Properties.FileName.columnName + " like '%' || ? || '%'", new String[]{keyword == null ? "" : keyword});
        queryBuilder.or(FileItemDao.Properties.AppName.columnName + " like '%' || ? || '%'", new String[]{keyword == null ? "" : keyword});
        queryBuilder.or(FileItemDao.Properties.FileSummary.columnName + " like '%' || ? || '%'", new String[]{keyword == null ? "" : keyword});
        queryBuilder.or(FileItemDao.Properties.GroupName.columnName + " like '%' || ? || '%'", new String[]{keyword == null ? "" : keyword});
        queryBuilder.or(FileItemDao.Properties.FileCategoryType.columnName + " =?", new String[]{String.valueOf(type)});
        final String ORDER_BY = FileItemDao.Properties.GroupId.columnName +
                ", " + FileItemDao.Properties.ModifyTime.columnName + " ASC";
        return findWhere(queryBuilder.getSelection(), queryBuilder.getSelectionArgs(), ORDER_BY);
    }
}
