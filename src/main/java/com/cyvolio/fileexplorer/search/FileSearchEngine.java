/*
 * Answers a keyword query from FileListManager, adding up to two FileItem results depending on
 * which bits the request carries. The FLAG_FILE_SYSTEM bit adds a folder listing for the keyword,
 * and the FLAG_FILE bit adds a category lookup. A request with both bits gives two results, and
 * one with neither gives an empty list.
 */
package com.cyvolio.fileexplorer.search;

import android.content.Context;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.filelist.FileListManager;
import com.cyvolio.fileexplorer.provider.dao.FileItem;

import java.util.ArrayList;
import java.util.List;

public class FileSearchEngine extends AbstractSearchEngine {
	
	private Context context;
	
	public FileSearchEngine() {
		context = FileExplorerApplication.getInstance().getApplicationContext();
	}
	
	public static FileSearchEngine create(long flag){
		FileSearchEngine engine = new FileSearchEngine();
		engine.addFlags(flag);
		return engine;
	}

	@Override
	public List<SearchResult> search( String keyword , long flags ) {
		
		List<SearchResult> results = new ArrayList<SearchResult>();
		
		// Checked against the flags passed to search, not the engine's own; for example, flags
		// 0x03 run both branches.
		if( hasFileSystemFlag( flags )){
			
			List<FileItem> fileItems = FileListManager.getInstance( context ).getFileItemsInFolder( keyword );
			results.add( new SearchResult( fileItems , FileItem.class ));
			
		}
		
		if( hasFileItemFlag( flags )){
			
			List<FileItem> filesystem = FileListManager.getInstance( context ).getFileItemsByCategory( keyword );
			results.add( new SearchResult( filesystem , FileItem.class ));
		}
		
		return results;
	}
	
	private boolean hasFileSystemFlag( long flags ){
		return ( flags & SearchManager.FLAG_FILE_SYSTEM ) != 0;
	}

	private boolean hasFileItemFlag( long flags ){
		return ( flags & SearchManager.FLAG_FILE ) != 0;
	}
}
