/*
 * Searches the external MediaStore files table for the query text and turns each matching path
 * into a FileItem. Rows come back most recently modified first. Files whose name starts with a dot
 * are skipped, and all items go into one SearchResult typed as FileItem.
 */
package com.cyvolio.fileexplorer.search;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.util.Log;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.apptag.FileUtils;
import com.cyvolio.fileexplorer.apptag.dao.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaStoreSearchImpl extends SearchEngineAbs {
    private static final String TAG = "searchengine";

    /**
     * Projection for the query; the trailing numbers are each column's cursor index.
     */
    private static final String SEARCH_COLUMNS[] = { MediaStore.Files.FileColumns._ID, // 0
            MediaStore.Files.FileColumns.DATA, // 1
            MediaStore.Files.FileColumns.MIME_TYPE // 2
    };

    /**
     * Index of DATA in SEARCH_COLUMNS, read as the file's full path.
     */
    public static final int FILECOLUMN_DATA_INDEX = 1;

    private Context mContext;

    public MediaStoreSearchImpl() {
        mContext = FileExplorerApplication.getInstance().getApplicationContext();
    }

    public static MediaStoreSearchImpl create(long magic) {
        MediaStoreSearchImpl impl = new MediaStoreSearchImpl();
        impl.addFilter(magic);
        return impl;
    }

    @Override
    public List<SearchResult> search(String searchText, long magic) {

        List<SearchResult> searchresult = new ArrayList<SearchResult>();
        List<FileItem> searchdata = new ArrayList<FileItem>();
        // The text is bound twice: once for a title that contains it anywhere, and once for a path
        // that ends in a dot plus the text, so "pdf" matches a.pdf. SQL AND binds tighter than OR,
        // so the leading-dot title test applies only to the extension branch.
        String searchClause = "( (title LIKE '%' || ? || '%') OR (_data LIKE '%' || '.' || ? ) AND ( SUBSTR(title, 1, 1) != '.'))";

        Log.d(TAG, "start media store query");
        Cursor cursor = mContext.getContentResolver().query(
                MediaStore.Files.getContentUri("external"),
                SEARCH_COLUMNS,
                searchClause,
                new String[] { searchText, searchText },
                MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC");
        Log.d(TAG, "end media store query");

        // A null cursor yields one empty result. The finally block closes the cursor even if
        // reading a row throws.
        if (cursor != null) {
            try {
            if (cursor.moveToFirst()) {
                do {
                    String path = cursor.getString(FILECOLUMN_DATA_INDEX);
                    File file = new File(path);
                    FileItem item = FileUtils.getTempFileItem(file.getName(), path);
                    // Drops dot-prefixed names, whichever branch of the query matched them.
                    if (!file.getName().startsWith(".")) // 不是点开头的隐藏文件
                    {
                        searchdata.add(item);
                    }
                    
                } while (cursor.moveToNext());
            }
            Log.d(TAG, "end media store traversal");
            } finally {
            cursor.close();
            }
        }
        searchresult.add(new SearchResult(searchdata, FileItem.class));
        return searchresult;

    }

}
