/*
 * Runs SearchManager.search synchronously, then hands the merged results and the same flags to the
 * manager's listeners on whichever thread executes it.
 */
package com.cyvolio.fileexplorer.search;

import java.util.List;

class SearchTask implements Runnable {
	final SearchManager manager;
	final String keyword;
	final long flags;

	SearchTask( SearchManager manager, String keyword, long flags ){
		this.manager = manager;
		this.keyword = keyword;
		this.flags = flags;
	}

	@Override
	public void run(){
		List<SearchResult> results = manager.search( keyword , this.flags );
		manager.notifyListeners( results, this.flags );
	}
}
