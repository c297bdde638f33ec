/*
 * Sends a keyword to every registered engine whose flags overlap the request, then merges the
 * collected results so each category appears once. The singleton registers the file, group and
 * media engines and a FileItem merger at creation, and other categories get a concatenating merger
 * on first use. searchAsync wraps search in a SearchTask, and listeners receive the merged list
 * together with the request flags.
 */
package com.cyvolio.fileexplorer.search;

import android.text.TextUtils;
import android.util.Log;

import com.cyvolio.fileexplorer.filelist.FileUtils;
import com.cyvolio.fileexplorer.provider.dao.FileItem;
import com.cyvolio.fileexplorer.view.search.SearchExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 搜索管理器
 */
public class SearchManager {
	
	private List<SearchListener> listeners;
	private List<SearchEngine> engines;
	
	/**
	 * Maps each result category to its ResultMerger; getMerger adds entries on first use.
	 */
	private HashMap<Class<?>, ResultMerger> enginesByCategory;
	
	// 本地文件搜索
	public static final long FLAG_FILE = 0x01;
	
	// 分组
	public static final long FLAG_GROUP = 0x04;

	// 手机硬盘搜索
	public static final long FLAG_FILE_SYSTEM = 0x02;

	private static final String TAG = "searchengine";
	
	private static class InstanceHolder {
		public static SearchManager INSTANCE = new SearchManager( );
	}
	
	 public static SearchManager getInstance() {
	        return InstanceHolder.INSTANCE;
	 }
	 
	private SearchManager( ) {
		// Copy-on-write, so an add or remove during notifyListeners does not disturb the loop,
		// which walks a snapshot.
		this.listeners = new CopyOnWriteArrayList<SearchListener>();
		this.engines = new ArrayList<SearchEngine>();
		this.enginesByCategory = new HashMap<Class<?>, ResultMerger>();

		// The file engine covers bits 0x03 and the media engine 0x01, so a FLAG_FILE request runs
		// both, and FileItemMerger deduplicates their FileItem results.
		addEngine( FileSearchEngine.create(FLAG_FILE | FLAG_FILE_SYSTEM) );
		addEngine( GroupSearchEngine.create(FLAG_GROUP) );
		addEngine( MediaSearchEngine.create(MediaSearchEngine.FLAG_MEDIA));
		enginesByCategory.put( FileItem.class, new FileItemMerger() );
	}
	
	public void addListener( SearchListener listener ){
		this.listeners.add( listener );
	}
	
	public void removeListener( SearchListener listener ){
		this.listeners.remove( listener );
	}
	
	public void addEngine( SearchEngine engine ){
		this.engines.add( engine );
	}

	public void removeEngine( SearchEngine engine ){
		this.engines.remove( engine );
	}
	
	void notifyListeners( List<SearchResult> results , long flags){
		for( SearchListener listener : listeners ){
			listener.onSearchResult( results , flags);
		}
	}
	
	 public List<SearchResult> search( String keyword , long flags ){
		List<SearchResult> results = new ArrayList<SearchResult>();

		// A null or empty keyword skips every engine and returns an empty list.
		if( !TextUtils.isEmpty( keyword ) ){
			for( SearchEngine engine : engines ){

				// Overlap test: request 0x04 enables only the group engine, and request 0x02
				// enables only the file engine.
				if( engine.isEnabled( flags )){
					Log.d(TAG, "start search, engine" + engine.getClass().getCanonicalName());
					List<SearchResult> result = engine.search( keyword , flags);
					Log.d(TAG, "end search, engine" + engine.getClass().getCanonicalName());
					if( result != null ){
						results.addAll( result );
					}
				}

			}
			// Results from different engines that share a category collapse into one here.
			results = mergeResults( results );
		}
		
		return results;
	}
	
	public void searchAsync( String keyword , long flags ){
		// An empty keyword submits nothing, so listeners get no callback at all.
		if( !TextUtils.isEmpty( keyword ) ){
			SearchExecutor.execute( new SearchTask( this, keyword, flags ));
		}
	}
	
	public List<SearchResult> mergeResults( List<SearchResult> results ){
		if( !results.isEmpty()){

			Log.d(TAG, "start merge - category");
			HashMap<Class<?>, List<SearchResult>> categorys = new HashMap<Class<?>, List<SearchResult>>();
			for( SearchResult result : results ){
				List<SearchResult> list = categorys.get( result.getCategory() );
				if( list == null ){
					list = new ArrayList<SearchResult>();
					categorys.put( result.getCategory() , list );
				}
				list.add( result );
			}
			Log.d(TAG, "end merge - category");


			results = new ArrayList<SearchResult>();
			// Category order follows HashMap iteration, so callers cannot rely on it.
			for( Class<?> category : categorys.keySet() ){
				Log.d(TAG, "start merge - merge");
				List<SearchResult> list = categorys.get( category );
				results.add( getMerger( category ).merge( list ) ); 
				Log.d(TAG, "end merge - merge");
			}
		}
		
		return results;
	}
	
	private ResultMerger getMerger( Class<?> category ){
		ResultMerger merger =  enginesByCategory.get( category );
		if(  merger == null ){
			// Caches a GroupMerger so later calls for this category reuse it.
			enginesByCategory.put( category , new GroupMerger());
		}
		return enginesByCategory.get( category );
	}
	
	public interface SearchListener {
		/**
		 * 搜索结果
		 */
		void onSearchResult( List<SearchResult> results , long flags);
	}
	
	public interface ResultMerger {
		SearchResult merge( List<SearchResult> results );
	}
	
	class GroupMerger implements ResultMerger {

		@Override
		public SearchResult merge( List<SearchResult> results ) {
			// Each list handed in by mergeResults holds at least one result, so index 0 exists.
			Class<?> category = results.get( 0 ).getCategory();
			List all = newList( category );
			for( SearchResult result : results ){
				// Items are concatenated in the order the engines ran, without deduplication.
				all.addAll( result.getItems() );
			}
			return new SearchResult( all , category);
		}

		@SuppressWarnings("unchecked")
		private <T> List<T> newList( Class<T> category ){
			return new ArrayList<T>();
		}

	}
	
	class FileItemMerger implements ResultMerger {
		
		@Override
		public SearchResult merge( List<SearchResult> results ) {
			// Keyed by the lower-cased absolute path, so paths that differ only in case count as
			// one file.
			HashMap<String, FileItem> map = new HashMap<String, FileItem>();
			for( SearchResult result : results ){
				List<FileItem > items = ( List<FileItem>) result.getItems();
				for( FileItem item : items ){
					FileItem exist = map.get( item.getFileAbsolutePath().toLowerCase());
					if( exist == null ){
						map.put( item.getFileAbsolutePath().toLowerCase(), item );
					}else{
						// 有文件id的条目优先
						if( !item.getFileId().equals( FileUtils.defaultFileId ) ){
							// A later duplicate replaces the stored item whenever its id is not
							// the default, even if the stored item also has an id.
							map.put( item.getFileAbsolutePath().toLowerCase(), item );
						}
					}
				}
			}
			
			List<FileItem> all = new ArrayList<FileItem>();
			for( FileItem item : map.values() ){
				all.add( item );
			}
			// Newest first: for items modified at 100 and 200, compare returns 1, which places the
			// 200 one ahead.
			Collections.sort( all  , new ModifyTimeComparator());
			return new SearchResult( all , FileItem.class);
		}
		
		/**
		 * 按照修改时间倒排
		 */
		private class ModifyTimeComparator implements Comparator {

			@Override
			public int compare( Object lhs, Object rhs ) {
				return compareByModifyTime( ( FileItem )lhs , ( FileItem )rhs );
			}
			
			public int compareByModifyTime( FileItem others, FileItem otters ){
				return otters.getModifyTime() - others.getModifyTime() > 0 ? 1 : ( otters.getModifyTime() - others.getModifyTime()  < 0 ? -1 : 0 ) ;
			}
			
		}
		
	}

}
