/*
 * Runs a search for a session in the background. runSearch calls SearchManager with the query and
 * the second parameter, wraps the results in a raw snapshot, and passes it through the processor
 * registered for the constructor's scope, or through an IdentityProcessor if none is registered.
 * onPostExecute then stores weak references to the raw snapshot and to any processed snapshot in
 * the session cache, and notifies listeners with the processed snapshot.
 */
package com.cyvolio.fileexplorer.view.search;

import android.os.AsyncTask;
import android.os.Bundle;

import com.cyvolio.fileexplorer.search.SearchManager;
import com.cyvolio.fileexplorer.search.SearchResult;
import com.cyvolio.fileexplorer.search.SearchSnapshot;
import com.cyvolio.fileexplorer.view.search.SearchResultManager.ResultProcessor;
import com.cyvolio.fileexplorer.view.search.SearchResultManager.SearchScope;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

class SearchTask extends AsyncTask{
	
	final SearchResultManager.SearchSession session;
	final SearchScope searchScope;
	final Bundle bundle;
	//parameters of the current request
	private String query;
	private long lengthFilter;
	/**
	 * Taken from the execute arguments and used only when notifying, while searchScope from the
	 * constructor selects the processor and the cache slot; SearchSession passes the same value to
	 * both.
	 */
	private SearchScope scope;
	
	SearchTask(SearchResultManager.SearchSession session, SearchScope searchScope, Bundle bundle) {
		super();
		this.session = session;
		this.searchScope = searchScope;
		this.bundle = bundle;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return this.runSearch(params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		deliverResult((HashMap<String, SearchSnapshot>) result);
	}
	
	/**
	 * The parameters must be a String, a Long and a SearchScope, in that order, or the casts
	 * throw.
	 */
	protected HashMap<String, SearchSnapshot> runSearch(Object... params){
		this.query = (String) params[0];
		this.lengthFilter = (Long) params[1];
		this.scope = (SearchScope) params[2];
		List<SearchResult> rawResults = SearchManager.getInstance().search(query, lengthFilter);
        HashMap<String, SearchSnapshot> map = new HashMap<String, SearchSnapshot>();
        SearchSnapshot raw=  new SearchSnapshot(rawResults,
												query,lengthFilter);
		map.put("raw", raw);
		
		// The processor is looked up at run time on the background thread, so one set or removed
		// after the task starts can still take effect.
		ResultProcessor processor = session.processors.get(searchScope);
		if(processor == null){
			processor = SearchResultManager.getInstance().new IdentityProcessor();
		}
		SearchSnapshot processed = processor.process(raw);
		// When a processor returns null, the raw cache is still updated, but no listener is
		// notified and the processed cache keeps its older entry.
		if (null != processed){
			map.put("processed", processed);
		}
		return map;
	}
	
	protected void deliverResult(HashMap<String, SearchSnapshot> result){
		super.onPostExecute(result);
		
		SearchSnapshot rawResult = result.get("raw");
		if(null != rawResult){
			session.lastRawResult = new WeakReference<SearchSnapshot>(rawResult);
		}
		
		SearchSnapshot processedResult = result.get("processed");
		if(null != processedResult){
			session.processedCache.put(searchScope, new WeakReference<SearchSnapshot>(processedResult));
			session.notifyListeners(processedResult, scope, bundle);
		}
	}
}
