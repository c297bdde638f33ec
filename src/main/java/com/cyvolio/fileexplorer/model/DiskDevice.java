/*
 * Holds a disk device's path and description, set only by the constructor and read through
 * getters, never changed.
 */
package com.cyvolio.fileexplorer.model;

public class DiskDevice {

	private String mPath;
	private String mDescription;

	public DiskDevice(String path, String description) {
		mPath = path;
		mDescription = description;
	}

	public String getPath() {
		return mPath;
	}

	public String getDescription() {
		return mDescription;
	}

}
