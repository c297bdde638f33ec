/*
 * Replays an already processed snapshot to a session's listeners through an AsyncTask, without
 * running any processor. execute must receive the snapshot first and the SearchScope second.
 * doInBackground only unpacks them and keeps the scope in a field, and onPostExecute passes the
 * snapshot, the scope and the constructor bundle to SearchSession.notifyListeners.
 */
package com.cyvolio.fileexplorer.view.search;

import android.os.AsyncTask;
import android.os.Bundle;

import com.cyvolio.fileexplorer.search.SearchSnapshot;
import com.cyvolio.fileexplorer.view.search.SearchResultManager.SearchScope;
import com.cyvolio.fileexplorer.view.search.SearchResultManager.SearchSession;

class ProcessTask extends AsyncTask {
	
	final SearchSession session;
	final Bundle bundle;
	//scope of the current request
	private SearchScope scope;

	ProcessTask(SearchSession session, Bundle bundle) {
		super();
		this.session = session;
		this.bundle = bundle;
	}

	@Override
	protected Object doInBackground(Object... params) {
		return extractResult(params);
	}
	
	@Override
	protected void onPostExecute(Object result) {
		deliverResult((SearchSnapshot) result);
	}
	
	/**
	 * Passing the parameters in any other order makes these casts throw ClassCastException.
	 */
	protected SearchSnapshot extractResult(Object... params){
		this.scope = (SearchScope) params[1];
		return (SearchSnapshot) params[0];
	}
	
	protected void deliverResult(SearchSnapshot result){
		super.onPostExecute(result);
		
		session.notifyListeners(result, scope, bundle);
	}
}
