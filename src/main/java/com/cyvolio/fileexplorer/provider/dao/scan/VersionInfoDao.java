/*
 * greenDAO mapping between VersionInfo and the VERSION_INFO table, keyed by the DESCRIPTION string
 * rather than a row id. Column 0 is MAX_OPVER and column 1 is DESCRIPTION; bindValues, readKey and
 * both readEntity methods rely on that order, and createTable declares the same columns. Because
 * the key is the entity's own text, an insert needs no key written back, and two entities with the
 * same description address the same row.
 */
package com.cyvolio.fileexplorer.provider.dao.scan;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class VersionInfoDao extends AbstractDao<VersionInfo, String> {

	public static final String TABLENAME = "VERSION_INFO";

	public static class Properties {
		/**
		 * The ordinal and column name must match the CREATE TABLE order; the true flag on
		 * Description marks it as the primary key.
		 */
		public final static Property MaxOpver = new Property(0,
				Long.class, "maxOpver", false, "MAX_OPVER");
		public final static Property Description = new Property(1,
				String.class, "description", true, "DESCRIPTION");
	}

	public VersionInfoDao(DaoConfig config, DaoSession daoSession) {
		super(config, daoSession);
	}

	public VersionInfoDao(DaoConfig config) {
		super(config);
	}

	/** Creates the underlying database table. */
	public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
		// With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS 'VERSION_INFO'
		// (...).
		String constraint = ifNotExists ? "IF NOT EXISTS " : "";
		db.execSQL("CREATE TABLE " + constraint + "'" + TABLENAME
				+ "' ("
				+ "'MAX_OPVER' INTEGER,"
				+ "'DESCRIPTION' TEXT PRIMARY KEY NOT NULL );");
	}

	/** Drops the underlying database table. */
	public static void dropTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'"
				+ TABLENAME + "'";
		db.execSQL(sql);
	}

	@Override
	protected void bindValues(SQLiteStatement stmt, VersionInfo entity) {
		// Bindings are cleared first because the statement is reused. A null field then stays
		// unbound and is written as NULL, which the NOT NULL key column rejects for description.
		stmt.clearBindings();

		Long maxOpver = entity.getMaxOpver();
		if (maxOpver != null) {
			stmt.bindLong(1, maxOpver);
		}

		String description = entity.getDescription();
		if (description != null) {
			stmt.bindString(2, description);
		}
	}

	@Override
	public java.lang.String readKey(Cursor cursor, int offset) {
		// The key is read at offset + 1 because DESCRIPTION is the second selected column.
		return cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
	}

	@Override
	public VersionInfo readEntity(Cursor cursor, int offset) {
		VersionInfo entity = new VersionInfo( //
				cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // maxOpver
				cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1) // description
		);
		return entity;
	}

	@Override
	public void readEntity(Cursor cursor, VersionInfo entity, int offset) {
		entity.setMaxOpver(cursor.isNull(offset + 0) ? null : cursor
				.getLong(offset + 0));
		entity.setDescription(cursor.isNull(offset + 1) ? null : cursor
				.getString(offset + 1));
	}

	@Override
	protected java.lang.String updateKeyAfterInsert(VersionInfo entity,
			long rowId) {
		// The row id is ignored, because the key is the description already on the entity.
		return entity.getDescription();
	}

	@Override
	public java.lang.String getKey(VersionInfo entity) {
		if (entity != null) {
			return entity.getDescription();
		} else {
			return null;
		}
	}

	@Override
	protected boolean isEntityUpdateable() {
		return true;
	}

}
