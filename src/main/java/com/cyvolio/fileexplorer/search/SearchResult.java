/*
 * Pairs a list of items with the class used as its category, which SearchManager groups and merges
 * by, plus an optional Bundle that the two-argument constructor leaves null. The list is stored as
 * given.
 */
package com.cyvolio.fileexplorer.search;

import android.os.Bundle;

import java.util.List;

public class SearchResult {
	private List<?> items;
	private Class<?> category;
	private Bundle extras;
	public static final String KEY_TYPE = "type";
	
	public SearchResult(List<?> result , Class<?> category ){
		this.items = result;
		this.category = category;
		this.extras = null;
	}

	public SearchResult(List<?> result, Class<?> category, Bundle extras ){
		this.items = result;
		this.category = category;
		this.extras = extras;
	}

	public List<?> getItems(){
		return this.items;
	}

	public Class<?> getCategory(){
		return this.category;
	}

	public Bundle getExtras(){
		return this.extras;
	}

	

}
