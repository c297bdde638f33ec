/*
 * Process-wide registry of search sessions, each holding listeners, per-scope result processors
 * and weakly cached results for one client. Callers create a session under an int code or an
 * Activity's hashCode, attach listeners and processors, and then call search. A session either
 * reuses a cached processed snapshot through ProcessTask or starts a SearchTask that searches and
 * processes off the main thread. Either task delivers on the main thread to notifyListeners, along
 * with the scope and Bundle given to search. Calls on a code that has no session do nothing.
 */
package com.cyvolio.fileexplorer.view.search;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.cyvolio.fileexplorer.search.SearchSnapshot;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SearchResultManager {
	
	private static final String KEY_RAW = "raw";
	private static final String KEY_PROCESSED = "processed";
	
	/**
	 * Keyed by session code; the Activity overloads use activity.hashCode(), so the same Activity
	 * instance must be passed to create, search and release.
	 */
	private SparseArray<SearchSession> sessions = new SparseArray<SearchResultManager.SearchSession>();
	
	public static SearchResultManager getInstance(){
		return InstanceHolder.instance;
	}
	
	/**
	 * The holder class is initialised on the first getInstance call, which creates the single
	 * manager lazily under the class-initialisation rules.
	 */
	static class InstanceHolder{
		static SearchResultManager instance = new SearchResultManager();
	}
	
	public static enum SearchScope{
		DEFAULT, FILE_APP_TAG
	}
	
	public static interface SearchListener{
		public void onSearchResult(SearchSnapshot result, SearchScope scope, Bundle bundle);
	}
	
	public static interface ResultProcessor{
		public SearchSnapshot process(SearchSnapshot rawResult);
	}

	/**
	 * Putting a session under an existing code replaces that session and discards its listeners,
	 * processors and cache; tasks already started keep reporting to the old session object.
	 */
	public void createSession(int sessionCode){
		SearchSession session = new SearchSession();
		sessions.put(sessionCode, session);
	}
	
	public void createSession(int sessionCode, SearchScope scope ,ResultProcessor p){
		SearchSession session = new SearchSession();
		session.setProcessor(scope, p);
		sessions.put(sessionCode, session);
	}
	
	/**
	 * Listeners are not cleared here; they stay referenced by the dropped session and by any task
	 * still running for it.
	 */
	public void releaseSession(int sessionCode){
		SearchSession session = sessions.get(sessionCode);
		if(session != null){
			session.clearProcessors();
			sessions.remove(sessionCode);
		}
	}
	
	public void addListener(SearchListener l, int sessionCode){
		SearchSession session = sessions.get(sessionCode);
		if(session != null){
			session.addListener(l);
		}
	}
	
	public void removeListener(SearchListener l, int sessionCode){
		SearchSession session = sessions.get(sessionCode);
		if(session != null){
			session.removeListener(l);
		}
	}
	
	public void setProcessor(SearchScope scope, ResultProcessor p, int sessionCode){
		SearchSession session = sessions.get(sessionCode);
		if(session != null){
			session.setProcessor(scope, p);
		}
	}
	
	public void removeProcessor(SearchScope scope, int sessionCode){
		SearchSession session = sessions.get(sessionCode);
		if(session != null){
			session.removeProcessor(scope);
		}
	}
	
	public void search(String key,long timestamp, boolean forceFrash, SearchScope scope, Bundle bundle, int sessionCode){
		SearchSession session = sessions.get(sessionCode);
		if(session != null){
			session.search(key, timestamp, forceFrash, scope, bundle);
		}
	}
	
	public void createSession(Activity activity){
		createSession(activity.hashCode());
	}

    public void createSession(Activity activity,SearchScope scope,ResultProcessor p){
        createSession(activity.hashCode(),scope,p);
    }
	
	public void releaseSession(Activity activity){
		releaseSession(activity.hashCode());
	}
	
	public void addListener(SearchListener l, Activity activity){
		addListener(l, activity.hashCode());
	}
	
	public void removeListener(SearchListener l, Activity activity){
		removeListener(l, activity.hashCode());
	}
	
	public void setProcessor(SearchScope scope, ResultProcessor p, Activity activity){
		setProcessor(scope, p, activity.hashCode());
	}

	public void removeProcessor(SearchScope scope, Activity activity){
		removeProcessor(scope, activity.hashCode());
	}
	
	public void search(String key,long timestamp, boolean forceFrash, SearchScope scope, Bundle bundle, Activity activity){
		search(key, timestamp, forceFrash, scope, bundle, activity.hashCode());
	}
	
	/**
	 * Fallback that SearchTask uses when no processor is registered for the scope; as an inner
	 * class it is created through a manager instance.
	 */
	public class IdentityProcessor implements ResultProcessor{
		
		@Override
		public SearchSnapshot process(SearchSnapshot rawResult) {
			return rawResult;
		}
		
	}
	
	/**
	 * Holds the processors, listeners and cached results of one search client.
	 */
	public class SearchSession {
		
		private List<SearchListener> listeners = new ArrayList<SearchResultManager.SearchListener>();
		
		/**
		 * Weak references let the garbage collector drop cached snapshots at any time; search then
		 * finds a null referent and searches again.
		 */
		WeakReference<SearchSnapshot> lastRawResult;
		HashMap<SearchScope, WeakReference<SearchSnapshot>> processedCache = new HashMap<SearchScope, WeakReference<SearchSnapshot>>();
		HashMap<SearchScope, ResultProcessor> processors = new HashMap<SearchScope, ResultProcessor>();
		/**
		 * Kept so that a new search can cancel the previous tasks before starting another.
		 */
		private AsyncTask processTask;
		private AsyncTask searchTask;
		
		public void search(String key,long timestamp, boolean forceFrash, SearchScope scope, Bundle bundle){
			// An empty or null key returns before any cancelling, so earlier tasks still deliver
			// their results.
			if(TextUtils.isEmpty(key)){
				return;
			}
			if(searchTask != null){
				// cancel(true) may interrupt a running background step, and a task cancelled
				// before delivery skips onPostExecute, so its outdated result does not reach the
				// listeners.
				searchTask.cancel(true);
			}
			if(processTask != null){
				processTask.cancel(true);
			}
			
			WeakReference<SearchSnapshot> refProcessed = processedCache.get(scope);
			// The cache is used only when the search is not forced and both a raw and a processed
			// entry for this scope have been stored.
			if(!forceFrash && lastRawResult != null && refProcessed != null){
				SearchSnapshot rawResult = lastRawResult.get();
				SearchSnapshot processedResult = refProcessed.get();
				if(rawResult == null || processedResult == null){
					startSearchTask(key,timestamp, scope, bundle);
					return;
				}
				// For example, a cached snapshot for "doc" at timestamp 7 is reused for key "doc"
				// with timestamp 7, while key "docs" or timestamp 8 starts a new SearchTask; a
				// reused snapshot is delivered as is, without running the processor again.
				if(key.equals(processedResult.getKeyword()) && timestamp == processedResult.getTimestamp()){//Same keyword
					startProcessTask(processedResult, scope, bundle);
				}else{
					startSearchTask(key,timestamp, scope, bundle);
				}
			}else{
				startSearchTask(key,timestamp, scope, bundle);
			}
		}
		
		private void startSearchTask(String key,long timestamp, SearchScope scope, Bundle bundle){
			// SearchTask.runSearch casts its arguments in the order key, timestamp, scope; the
			// scope is also passed to the constructor to pick the processor and the cache slot.
			searchTask = new SearchTask(this, scope, bundle).execute(key,timestamp, scope);
		}
		
		private void startProcessTask(SearchSnapshot rawResult, SearchScope scope, Bundle bundle){
			processTask = new ProcessTask(this, bundle).execute(rawResult, scope);
		}
		
		public void setProcessor(SearchScope scope, ResultProcessor p){
			processors.put(scope, p);
		}
		
		public void removeProcessor(SearchScope scope){
			processors.remove(scope);
		}
		
		public void clearProcessors(){
			processors.clear();
		}
		
		/**
		 * The listener methods and notifyListeners share the session lock, so a listener cannot be
		 * added or removed from another thread while delivery is running.
		 */
		public synchronized void addListener(SearchListener l){
			listeners.add(l);
		}
		
		public synchronized void removeListener(SearchListener l){
			listeners.remove(l);
		}
		
		final synchronized void notifyListeners(SearchSnapshot result, SearchScope scope, Bundle bundle){
			for(SearchListener l : listeners){
				l.onSearchResult(result, scope, bundle);
			}
		}
	}
}
