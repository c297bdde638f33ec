/*
 * Exposes an app-garbage SQLite database through a ContentProvider. URI_MATCHER turns each URI
 * path into an integer code, and query, insert, delete and update each switch on that code to pick
 * a table. The database helper is stored in a static field by onCreate, and every operation reads
 * through it. The four data methods are synchronized on the provider instance, so they run one at
 * a time. Id-suffixed URIs put a numeric filter ahead of the caller's selection via andSelection,
 * and the package_paths URIs read from a join of package with its package_data rows whose
 * mime_type is 'package_path'.
 */
package com.cyvolio.fileexplorer.model;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.Handler;
import android.text.TextUtils;

public class AppGarbageInfoProvider extends ContentProvider {
    private static final String TAG = "AppGarbageInfoProvider";
    /**
     * Static, so it is shared by every instance of the provider; onCreate assigns it.
     */
    private static AppGarbageDatabase dbHelper;

    /**
     * Match codes that URI_MATCHER returns; each code selects one branch in the switch of every
     * data method.
     */
    private static final int PACKAGES = 1;
    private static final int PACKAGE_ID = 2;
    private static final int PACKAGE_DATA = 3;
    private static final int PACKAGE_DATA_ID = 4;
    private static final int TEMP_FOLDERS = 5;
    private static final int TEMP_FOLDER_ID = 6;
    private static final int APPS = 7;
    private static final int PACKAGE_PATHS = 8;
    private static final int PACKAGE_PATH_ID = 9;
    private static final int WHITE_LIST = 10;
    private static final UriMatcher URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    
    Handler handler = new ResetHandler(this);
    /**
     * Set to true at the start of every cancellable query; nothing in this class sets it back to
     * false.
     */
    boolean queryStarted;

    static {
        // A "#" segment matches digits only, so "packages/12" gives PACKAGE_ID while
        // "packages/abc" gives NO_MATCH.
        URI_MATCHER.addURI("xunlei.fileexplorer", "packages", PACKAGES);
        URI_MATCHER.addURI("xunlei.fileexplorer", "packages/#", PACKAGE_ID);
        URI_MATCHER.addURI("xunlei.fileexplorer", "package_data", PACKAGE_DATA);
        URI_MATCHER.addURI("xunlei.fileexplorer", "package_data/#", PACKAGE_DATA_ID);
        URI_MATCHER.addURI("xunlei.fileexplorer", "temp_folders", TEMP_FOLDERS);
        URI_MATCHER.addURI("xunlei.fileexplorer", "temp_folders/#", TEMP_FOLDER_ID);
        URI_MATCHER.addURI("xunlei.fileexplorer", "apps", APPS);
        URI_MATCHER.addURI("xunlei.fileexplorer", "package_paths", PACKAGE_PATHS);
        URI_MATCHER.addURI("xunlei.fileexplorer", "package_paths/#", PACKAGE_PATH_ID);
        URI_MATCHER.addURI("xunlei.fileexplorer", "white_list", WHITE_LIST);
    }

    @Override
    public boolean onCreate() {
        // Every data method calls into this helper, so they all depend on this assignment having
        // run.
        dbHelper = AppGarbageDatabase.getInstance(getContext());
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Delegates with a null CancellationSignal, so no cancel listener is registered on this
        // path.
        return query(uri, projection, selection, selectionArgs, sortOrder, null);
    }
    
    /**
     * Builds the suffix that ANDs the caller's selection onto a fixed id filter: "name=?" gives "
     * AND (name=?)", and null or "" gives "". The parentheses stop an OR in the caller's clause
     * from escaping the id filter.
     */
    private String andSelection(String selection) {
        final String result;
        if (!TextUtils.isEmpty(selection)) {
            result = " AND (" + selection + ")";
        } else {
            result = "";
        }
        return result;
    }
    
    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
        queryStarted = true;
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
      
        // A listener holding this provider is attached only when the caller passes a signal.
        if (cancellationSignal != null) {
            cancellationSignal.setOnCancelListener(new GarbageCancelListener(this));
        }
        
        Cursor c;
        // A URI that matches no code falls through to default, and query returns a null cursor.
        switch (URI_MATCHER.match(uri)) {
            case PACKAGES:
                c = db.query("package", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case PACKAGE_ID:
                // For "packages/7", getPathSegments() is ["packages", "7"], so the filter becomes
                // "_id=7" plus the caller's clause. selectionArgs bind only the placeholders in
                // the caller's part.
                c = db.query("package", projection, "_id=" + uri.getPathSegments().get(1) + andSelection(selection), selectionArgs, null, null, sortOrder);
                break;
            case PACKAGE_DATA:
                c = db.query("package_data", projection, selection, selectionArgs, null, null,
                        sortOrder);
                break;
            case PACKAGE_DATA_ID:
                c = db.query("package_data", projection, "_id=" + uri.getPathSegments().get(1) + andSelection(selection), selectionArgs, null, null,
                        sortOrder);
                break;
            case TEMP_FOLDERS:
                c = db.query("temp_folder", projection, selection, selectionArgs, null, null,
                        sortOrder);
                break;
            case TEMP_FOLDER_ID:
                c = db.query("temp_folder", projection, "_id=" + uri.getPathSegments().get(1) + andSelection(selection), selectionArgs, null, null, sortOrder);
                break;
            case APPS:
                c = db.query("app", projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case PACKAGE_PATHS:
                // The subquery acts as the table and yields package_id, app_id, name, data3 and
                // data1 for each package_data row of mime_type 'package_path'. Projection,
                // selection and sortOrder must use those column names.
                c = db.query("(SELECT package_id, app_id, name, data3, data1 FROM package INNER JOIN (SELECT package_id, data3, data1 FROM package_data WHERE mime_type = 'package_path') ON package._id = package_id)",
                        projection, selection, selectionArgs, null, null,
                        sortOrder);
                break;
            case PACKAGE_PATH_ID:
                c = db.query("(SELECT package_id, app_id, name, data3, data1 FROM package INNER JOIN (SELECT package_id, data3, data1 FROM package_data WHERE mime_type = 'package_path') ON package._id = package_id)",
                        projection, "package_id=" + uri.getPathSegments().get(1) + andSelection(selection), selectionArgs, null, null,
                        sortOrder);
                break;
            case WHITE_LIST:
                c = db.query("white_list", projection, selection, selectionArgs, null, null,
                        sortOrder);
                break;
            default:
                c = null;
                break;
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // Only packages, package_data and white_list accept inserts. Any other URI leaves insertId
        // at -1.
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        long insertId = -1;
        switch (URI_MATCHER.match(uri)) {
            case PACKAGES:
                insertId = db.insert("package", null, values);
                break;
            case PACKAGE_DATA:
                insertId = db.insert("package_data", null, values);
                break;
            case WHITE_LIST:
                // replace runs as INSERT OR REPLACE, so a row that conflicts on a unique key is
                // swapped out rather than rejected.
                insertId = db.replace("white_list", null, values);
                break;
            default:
                break;
        }
        // SQLiteDatabase.insert also returns -1 on failure, so both a failed insert and an
        // unmatched URI come back ending in "/-1".
        return ContentUris.withAppendedId(uri, insertId);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        int deletedRows = 0;
        // Id-suffixed and unmatched URIs report 0 rows. A null selection on a matched table
        // deletes every row in it.
        switch (URI_MATCHER.match(uri)) {
            case PACKAGES:
                deletedRows = db.delete("package", selection, selectionArgs);
                break;
            case PACKAGE_DATA:
                deletedRows = db.delete("package_data", selection, selectionArgs);
                break;
            case WHITE_LIST:
                deletedRows = db.delete("white_list", selection, selectionArgs);
                break;
            default:
                break;
        }
        return deletedRows;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        int updatedRows = 0;
        // Like delete, only the three base-table URIs update anything; every other URI returns 0.
        switch (URI_MATCHER.match(uri)) {
            case PACKAGES:
                updatedRows = db.update("package", values, selection, selectionArgs);
                break;
            case PACKAGE_DATA:
                updatedRows = db.update("package_data", values, selection, selectionArgs);
                break;
            case WHITE_LIST:
                updatedRows = db.update("white_list", values, selection, selectionArgs);
                break;
            default:
                break;
        }
        return updatedRows;
    }
}
