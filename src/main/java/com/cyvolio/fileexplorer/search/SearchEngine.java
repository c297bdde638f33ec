/*
 * Contract for one search source, which SearchManager picks by flag overlap.
 */
package com.cyvolio.fileexplorer.search;

import java.util.List;

public interface SearchEngine {

	public abstract List<SearchResult> search( String keyword, long flags );


	/**
	 * 是否支持
	 */
	public abstract boolean isEnabled( long flag );

}
