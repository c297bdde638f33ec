/*
 * Holds a set of search results together with the keyword and timestamp they belong to; all three
 * are fixed at construction.
 */
package com.cyvolio.fileexplorer.search;

import java.util.List;

public class SearchSnapshot {
	private List<SearchResult> results;
	private long timestamp;
	private String keyword;

	public SearchSnapshot (List<SearchResult> results, String keyword, long timestamp) {
		this.results = results;
		this.timestamp = timestamp;
		this.keyword = keyword;
	}

	public List<SearchResult> getResults () {
		return results;
	}

	public long getTimestamp () {
		return this.timestamp;
	}

	public String getKeyword () {
		return this.keyword;
	}
}
