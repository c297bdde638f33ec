/*
 * Row model for the VERSION_INFO table: an optional number plus a description string that the DAO
 * uses as the key. It fills itself from a Cursor and converts back to ContentValues, using the
 * column names in VersionInfoDao.Properties, so renaming a column there changes both directions.
 */
package com.cyvolio.fileexplorer.provider.dao.scan;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvolio.fileexplorer.provider.CursorEntity;

import java.io.Serializable;

public class VersionInfo extends CursorEntity implements Serializable {

	private Long maxOpver;
	
	private java.lang.String description;

	public VersionInfo() {
		super();
	}

	public VersionInfo(java.lang.String description) {
		super();
		this.description = description;
	}

	public VersionInfo(Long maxOpver, java.lang.String description) {
		super();
		this.maxOpver = maxOpver;
		this.description = description;
	}

	public Long getMaxOpver() {
		return maxOpver;
	}

	public void setMaxOpver(Long maxOpver) {
		this.maxOpver = maxOpver;
	}

	public java.lang.String getDescription() {
		return description;
	}

	public void setDescription(java.lang.String description) {
		this.description = description;
	}
	
	/**
	 * -------------------------- CursorEntity -------------------------
	 */

	@Override
	public void initFromCursor(Cursor c) {
		// Columns are looked up by name rather than position, so the cursor may carry them in any
		// order. The isNull check keeps a SQL NULL as a null Long instead of reading it as a
		// number.
		int maxOpverIndex = c.getColumnIndex(VersionInfoDao.Properties.MaxOpver.columnName);
		setMaxOpver(c.isNull(maxOpverIndex) ? null : c.getLong(maxOpverIndex));
		setDescription(c.getString(c.getColumnIndex(VersionInfoDao.Properties.Description.columnName)));
	}

	@Override
	public ContentValues convertToContents() {
		// A null getter is put as a null value, so both column keys are always present in the
		// result.
		final ContentValues values = new ContentValues();
		values.put(VersionInfoDao.Properties.MaxOpver.columnName, getMaxOpver());
		values.put(VersionInfoDao.Properties.Description.columnName, getDescription());
		return values;
	}

}
