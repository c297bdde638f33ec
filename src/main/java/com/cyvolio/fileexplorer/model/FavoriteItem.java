/*
 * Holds one favorite row's id, title and location; detail starts null, and the two-argument
 * constructor leaves id at 0.
 */
package com.cyvolio.fileexplorer.model;

public class FavoriteItem {
	public long id;
	public String title;
	public String location;
	public FileInfo detail;
	
	public FavoriteItem(String title, String location) {
		this.title = title;
		this.location = location;
	}
	
	public FavoriteItem(long id, String title, String location) {
		this.id = id;
		this.title = title;
		this.location = location;
	}
}
