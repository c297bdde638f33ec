/*
 * Answers a keyword query with the FileGroup list that FileListManager returns for the keyword as
 * a path, wrapped in one SearchResult.
 */
package com.cyvolio.fileexplorer.search;

import android.content.Context;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.filelist.FileListManager;
import com.cyvolio.fileexplorer.provider.dao.FileGroup;

import java.util.ArrayList;
import java.util.List;

public class GroupSearchEngine extends AbstractSearchEngine {
	
	private Context context;

	public GroupSearchEngine() {
		context = FileExplorerApplication.getInstance().getApplicationContext();
	}
	
	public static GroupSearchEngine create( long flag ){
		GroupSearchEngine engine = new GroupSearchEngine();
		engine.addFlags( flag );
		return engine;
	}

	@Override
	public List<SearchResult> search( String keyword , long flags) {
		List<FileGroup> groups = FileListManager.getInstance( context ).getFileGroupsByPath( keyword );
		List<SearchResult> results = new ArrayList<SearchResult>();
		results.add( new SearchResult( groups , FileGroup.class ));
		return results;
	}

}
