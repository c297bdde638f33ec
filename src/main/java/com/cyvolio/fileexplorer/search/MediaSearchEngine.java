/*
 * Searches the external MediaStore files table for the keyword and turns each matching row's path
 * into a FileItem, newest first, skipping names that begin with a dot. The result is always a
 * single SearchResult in the FileItem category, which is empty when the query returns no cursor or
 * no rows.
 */
package com.cyvolio.fileexplorer.search;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.filelist.FileUtils;
import com.cyvolio.fileexplorer.provider.dao.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MediaSearchEngine extends AbstractSearchEngine {
	
	private Context context;
	
	/**
	 * Shares bit 0x01 with SearchManager.FLAG_FILE, so a FLAG_FILE request enables this engine
	 * too.
	 */
	public static final int FLAG_MEDIA = 0x01;
	
	private static final String[] PROJECTION = {
			MediaStore.Files.FileColumns._ID,
			MediaStore.Files.FileColumns.DATA,
			MediaStore.Files.FileColumns.MIME_TYPE
	};
	
	private static final String TAG = "searchengine";

	public MediaSearchEngine() {
		context = FileExplorerApplication.getInstance().getApplicationContext();
	}
	
	public static MediaSearchEngine create(long flag){
		MediaSearchEngine engine = new MediaSearchEngine();
		engine.addFlags(flag);
		return engine;
	}

	@Override
	public List<SearchResult> search( String what , long flags) {
		List<SearchResult> results = new ArrayList<SearchResult>();
		
		List<FileItem> fileList = new ArrayList<FileItem>();
		
        Uri uri = MediaStore.Files.getContentUri("external");
        Log.d(TAG, "start media store query");
        // Matches a title containing the keyword, or, because AND binds tighter than OR, a path
        // ending in '.' plus the keyword whose title does not start with a dot; for example,
        // keyword mp3 matches song.mp3.
        Cursor cursor = context.getContentResolver().query( uri,PROJECTION, "( (title LIKE '%' || ? || '%') OR (_data LIKE '%' || '.' || ? ) AND ( SUBSTR(title, 1, 1) != '.'))", new String[] {what,what}, MediaStore.Files.FileColumns.DATE_MODIFIED+" DESC");
        Log.d(TAG, "end media store query");
        if(cursor != null) {
            try {
            if(cursor.moveToFirst()) {
                do {
                    // Column 1 is DATA in PROJECTION, which is the file's full path.
                    String path = cursor.getString(1);
                    File file = new File(path);
                    FileItem fi = FileUtils.createFileItemWithName(file.getName(), path);
                    // Hidden names are dropped here even when the title clause matched.
                    if( !file.getName().startsWith(".") )
                    fileList.add(fi);
                } while (cursor.moveToNext());
            }
            Log.d(TAG,"end media store traversal");
            } finally {
            cursor.close();
            }
        }

		results.add( new SearchResult( fileList , FileItem.class ));
		return results;
	}

}
