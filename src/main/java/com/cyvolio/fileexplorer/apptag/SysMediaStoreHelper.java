/*
 * Queries the external MediaStore for files of a category. query picks a content URI from the file
 * category, a raw SQL WHERE clause from the scan category (using the file category or a path list)
 * and an ORDER BY clause from the sort method, then returns a cursor whose four columns sit at the
 * COLUMN_* positions. Path values are quote-escaped before being spliced in, while extensions and
 * the MIME constant are spliced in as they are. No selection arguments are used.
 */
package com.cyvolio.fileexplorer.apptag;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Files.FileColumns;
import android.util.Log;

import java.util.List;

/**
 * 访问系统文件接口
 */
public class SysMediaStoreHelper {
    private static final String LOG_TAG = "SysMediaStoreHelper";

    /**
     * Used only to reach the ContentResolver in query.
     */
    private Context mContext;
    public SysMediaStoreHelper(Context context) {
        mContext = context;
    }

    // Doubles single quotes so a value can sit inside an SQL string literal
    private static String escapeSqlString(String value) {
        // For example, it's becomes it''s, so the quote no longer ends the SQL literal.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Each extension adds "(_data LIKE '%.ext') OR ", and cutting after the last ")" drops the
     * trailing " OR ". The first two entries give (_data LIKE '%.doc') OR (_data LIKE '%.docx').
     */
    private String buildDocSelection() {
        StringBuilder selection = new StringBuilder();
        for (String extension : sDocExts) {
            selection.append("(" + FileColumns.DATA + " LIKE '%." + extension + "') OR ");
        }

        return selection.substring(0, selection.lastIndexOf(")") + 1);
    }

    /**
     * Matches rows whose path ends with any listed value, because the wildcard is only at the
     * front. A null list gives a null selection, and an empty list gives an empty string because
     * lastIndexOf returns -1.
     */
    private String buildAppDirSelection(List<String> list) {
        StringBuilder selection = new StringBuilder();
        if (list == null){
            return null;
        }
        for(String attachPath : list){
            selection.append("(" + FileColumns.DATA + " LIKE '%" + escapeSqlString(attachPath) + "') OR ");
        }
        return selection.substring(0, selection.lastIndexOf(")") + 1);
    }

    /**
     * Matches rows whose parent equals any listed value. Any time other than -1 also keeps only
     * rows modified at or after that time.
     */
    private String buildAppSelection(List<String> list, long laseScanTime) {
        StringBuilder selection = new StringBuilder();
        if (list == null){
            return null;
        }

        if (laseScanTime == -1) {
            for(String attachPath : list){
                selection.append("(" + FileColumns.PARENT + " == '" + escapeSqlString(attachPath) + "') OR ");
            }
            return selection.substring(0, selection.lastIndexOf(")") + 1);
        } else {
            // Milliseconds are turned into the seconds that DATE_MODIFIED stores, with truncation:
            // 90500 becomes 90.
            long laseScanTimeNew = laseScanTime / 1000;
            for(String attachPath : list){
                selection.append("(" + FileColumns.PARENT + " == '" + escapeSqlString(attachPath) + "') OR ");
            }
            String lastSelection = selection.substring(0, selection.lastIndexOf(")") + 1);
            // The outer parentheses are needed because AND binds tighter than OR; without them the
            // date limit would apply only to the last path term.
            return "(" + lastSelection + ") AND (" + MediaStore.MediaColumns.DATE_MODIFIED + " >= " + laseScanTimeNew + ")";
        }
    }

    /**
     * The file category is only consulted for the Other scan category. Any scan category or file
     * category not handled here gives null, so the query has no WHERE filter.
     */
    private String buildSelectionByCategory(FileConstant.ScanCategory scanCategory, FileConstant.FileCategory fc, List<String> list, long laseScanTime) {
        String selection = null;
        if(scanCategory.equals(FileConstant.ScanCategory.AppDirectoryId)){
            selection = buildAppDirSelection(list);
        } else if(scanCategory.equals(FileConstant.ScanCategory.AppDirectory)){
            selection = buildAppSelection(list, laseScanTime);
        } else if (scanCategory.equals(FileConstant.ScanCategory.Other)){
            switch (fc) {
                case Video:
                    // Video keeps every row except paths ending in .mds.
                    selection = FileColumns.DATA + " not LIKE '%.mds'";
                    break;
                case Theme:
                    selection = FileColumns.DATA + " LIKE '%.mtz'";
                    break;
                case Doc:
                    selection = buildDocSelection();
                    break;
                case Zip:
                    // Matches either the zip MIME type or a .rar path, grouped in one pair of
                    // parentheses.
                    selection = "(" + FileColumns.MIME_TYPE + " == '" + sZipFileMimeType + "' OR " + FileColumns.DATA + " LIKE '%.rar')" ;
                    break;
                case Apk:
                    selection = FileColumns.DATA + " LIKE '%.apk'";
                    break;
                default:
                    selection = null;
                    break;
            }
        }
        return selection;
    }

    /**
     * Music, video and images use their own tables. The other handled categories share the generic
     * Files table and depend on the selection to narrow it. Any other category gives null, and
     * query then returns null.
     */
    public Uri getContentUriByCategory(FileConstant.FileCategory cat) {
        Uri uri ;
        String volumeName = "external";
        switch (cat) {
            case Music:
                uri = MediaStore.Audio.Media.getContentUri(volumeName);
                break;
            case Video:
                uri = MediaStore.Video.Media.getContentUri(volumeName);
                break;
            case Picture:
                uri = MediaStore.Images.Media.getContentUri(volumeName);
                break;
            case Theme:
            case Doc:
            case Zip:
            case Apk:
            case All:
                uri = MediaStore.Files.getContentUri(volumeName);
                break;
            default:
                uri = null;
                break;
        }

        return uri;
    }
    /**
     * Sort methods not listed leave the order null, so no ORDER BY is sent. A null sort throws
     * NullPointerException in the switch.
     */
    private String buildSortOrder(FileConstant.SortMethod sort) {
        String sortOrder = null;
        switch (sort) {
            case name:
                sortOrder = FileColumns.TITLE + " asc";
                break;
            case size:
                sortOrder = FileColumns.SIZE + " asc";
                break;
            case dateDesc:
                sortOrder = FileColumns.DATE_MODIFIED + " desc";
                break;
            case dateAsc:
                sortOrder = FileColumns.DATE_MODIFIED + " asc";
                break;
            case type:
                sortOrder = FileColumns.MIME_TYPE + " asc, " + FileColumns.TITLE + " asc";
                break;
            case Dir:
                // Rows are grouped by parent in descending order, oldest first within each parent.
                sortOrder = FileColumns.PARENT + " desc, " + FileColumns.DATE_MODIFIED + " asc";
                break;
            default:
                break;
        }
        return sortOrder;
    }
    /**
     * The selection is built and logged before the null-URI check, so a bad category still shows
     * in the log. The caller owns the returned cursor and must close it; it can be null.
     */
    public Cursor query(FileConstant.ScanCategory scanCategory, FileConstant.FileCategory fc, List<String> list, FileConstant.SortMethod sort, long laseScanTime) {
        Uri uri = getContentUriByCategory(fc);
        String selection = buildSelectionByCategory(scanCategory, fc, list, laseScanTime);
        String sortOrder = buildSortOrder(sort);
        Log.d(LOG_TAG, "selection is:" + selection);
        if (uri == null) {
            return null;
        }
        // The order of this projection defines the COLUMN_* indices below, so the two must change
        // together.
        String[] columns = new String[] { FileColumns._ID, FileColumns.DATA,
                FileColumns.SIZE, FileColumns.DATE_MODIFIED};


        ContentResolver cr = mContext.getContentResolver();
        Cursor cur =  cr.query(uri, columns, selection, null, sortOrder);
        return cur;
    }

    /**
     * Matched with SQLite LIKE, which ignores ASCII case, so .PDF also matches.
     */
    public static final String[] sDocExts = new String[]{
        "doc", "docx", "wps",
                "xls", "xlsx", "et",
                "ppt", "pptx", "pps",
                "ppsx", "dps", "rtf",
                "pdf", "ett"
    };


    public static final String sZipFileMimeType = "application/zip";


    /**
     * Positions in the projection built in query.
     */
    public static final int COLUMN_ID = 0;
    public static final int COLUMN_PATH = 1;
    public static final int COLUMN_SIZE = 2;
    public static final int COLUMN_DATE = 3;
}
