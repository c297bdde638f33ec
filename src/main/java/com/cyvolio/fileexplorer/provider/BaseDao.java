/*
 * Generic data access through the ContentResolver for one entity type. Each subclass supplies a
 * content URI and a projection, and rows come back as entities built by CursorEntity from
 * entityClass. Bulk inserts are cut into chunks of BULK_BATCH_SIZE for bulkInsert, and IN queries
 * and deletes into chunks of IN_BATCH_SIZE bound arguments, each with a matching list of
 * placeholders. Every cursor opened here is closed in a finally block.
 */
package com.cyvolio.fileexplorer.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.cyvolio.fileexplorer.FileExplorerApplication;

import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

public abstract class BaseDao<T extends CursorEntity> {
	protected static final int BULK_BATCH_SIZE = 500;
	/**
	 * Maximum number of values bound in one IN statement; each chunk gets this many "?"
	 * placeholders.
	 */
	protected static final int IN_BATCH_SIZE = 998;
	protected Context context;
	protected Class<T> entityClass;
	protected final String tag = getClass().getSimpleName();

	protected abstract String[] getProjection();

	protected abstract Uri getUri();

	protected BaseDao(Context context, Class<T> entityClass) {
		this.entityClass = entityClass;
		this.context = context;
	}

	/**
	 * Works only when the runtime class directly extends BaseDao with a concrete type argument, as
	 * AppInfoDataSource extends BaseDao<AppInfo>; otherwise the cast to ParameterizedType fails.
	 */
	protected BaseDao() {
		// Entity class is taken from the subclass's generic type argument.
		entityClass = (Class) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
		context =  FileExplorerApplication.getInstance().getApplicationContext();
	}

	protected BaseDao(Class<T> entityClass) {
		this.entityClass = entityClass;
		context =  FileExplorerApplication.getInstance().getApplicationContext();
	}

	public int count() {
		return countWhere(null, null, null);
	}

	/**
	 * Queries COUNT(*) as the only column and returns 0 when the cursor is null or has no row.
	 */
	protected int countWhere(String whereClause, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(getUri(), new String[]{"COUNT(*)"}, whereClause, selectionArgs,
					sortOrder);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	public List<T> findAll() {
		return findWhere(null, null, null);
	}

	public List<T> findWhere(String whereClause, String[] selectionArgs, String sortOrder) {
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(getUri(), getProjection(), whereClause, selectionArgs,
					sortOrder);
			// A null or empty cursor yields an empty list, not null.
			List<T> createListFromCursor = CursorEntity.createListFromCursor(cursor, entityClass);
			return createListFromCursor;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// Inserts in full batches of BULK_BATCH_SIZE, then the remainder.
	public void insertAll(List<T> list) {
		if (list != null && list.size() != 0) {
			// Example: 1203 items give two full batches (indexes 0–499 and 500–999) and a final
			// batch of 203 (1000–1202). An exact multiple such as 1000 ends with a bulkInsert of
			// an empty array.
			int i = list.size() / BULK_BATCH_SIZE;
			int size = list.size() % BULK_BATCH_SIZE;
			int i2 = 0;
			while (i2 != i) {
				ContentValues[] contentValuesArr = new ContentValues[BULK_BATCH_SIZE];
				int i3 = 0;
				while (i3 != BULK_BATCH_SIZE) {
					contentValuesArr[i3] = list.get((i2 * BULK_BATCH_SIZE) + i3).convertToContents();
					i3++;
				}
				context.getContentResolver().bulkInsert(getUri(), contentValuesArr);
				i2++;
			}
			ContentValues[] contentValuesArr2 = new ContentValues[size];
			for (int i4 = 0; i4 != size; i4++) {
				contentValuesArr2[i4] = list.get((i * BULK_BATCH_SIZE) + i4).convertToContents();
			}
			context.getContentResolver().bulkInsert(getUri(), contentValuesArr2);
		}
	}

	public void insert(T t) {
		context.getContentResolver().insert(getUri(), t.convertToContents());
	}

	public void deleteAll() {
		context.getContentResolver().delete(getUri(), null, null);
	}

	// Deletes rows whose column is in the list, IN_BATCH_SIZE values per statement.
	protected <M> void deleteIn(List<M> list, String str) {
		if (list != null && list.size() != 0) {
			// Example: 2000 values give two chunks of 998 and a remainder of 4; deleteBatch
			// ignores an empty remainder.
			int i = list.size() / IN_BATCH_SIZE;
			int size = list.size() % IN_BATCH_SIZE;
			int i2 = 0;
			while (i2 != i) {
				List arrayList = new ArrayList();
				int i3 = 0;
				while (i3 != IN_BATCH_SIZE) {
					arrayList.add(list.get((i2 * IN_BATCH_SIZE) + i3));
					i3++;
				}
				deleteBatch(arrayList, str);
				i2++;
			}
			List arrayList2 = new ArrayList();
			for (int i4 = 0; i4 != size; i4++) {
				arrayList2.add(list.get((i * IN_BATCH_SIZE) + i4));
			}
			deleteBatch(arrayList2, str);
		}
	}

	private void deleteBatch(List<?> list, String str) {
		if (list != null && list.size() != 0) {
			// Example: column "id" with 3 values gives "id IN (?,?,?)", with the values bound in
			// list order.
			executeDelete(list, str + " IN " + placeholders(list.size()));
		}
	}

	private void executeDelete(List<?> list, String str) {
		String[] strArr = new String[list.size()];
		// Fills the argument array from the end, using String.valueOf, so every value is bound as
		// text and null becomes "null".
		for (int size = list.size(); size != 0; size--) {
			strArr[size - 1] = String.valueOf(list.get(size - 1));
		}
		context.getContentResolver().delete(getUri(), str, strArr);
	}

	// Queries rows whose column is in the list, IN_BATCH_SIZE values per statement.
	protected <M> List<T> findIn(List<M> list, String str) {
		List<T> arrayList = new ArrayList();
		if (list != null && list.size() != 0) {
			int i = list.size() / IN_BATCH_SIZE;
			int size = list.size() % IN_BATCH_SIZE;
			int i2 = 0;
			while (i2 != i) {
				List arrayList2 = new ArrayList();
				int i3 = 0;
				while (i3 != IN_BATCH_SIZE) {
					arrayList2.add(list.get((i2 * IN_BATCH_SIZE) + i3));
					i3++;
				}
				List<T> findBatch = findBatch(arrayList2, str);
				// findBatch returns null for an empty chunk, which is skipped here.
				if (findBatch != null) {
					arrayList.addAll(findBatch);
				}
				i2++;
			}
			List arrayList3 = new ArrayList();
			for (int i4 = 0; i4 != size; i4++) {
				arrayList3.add(list.get((i * IN_BATCH_SIZE) + i4));
			}
			List<T> findBatch2 = findBatch(arrayList3, str);
			if (findBatch2 != null) {
				arrayList.addAll(findBatch2);
			}
		}
		return arrayList;
	}

	private List<T> findBatch(List<?> list, String str) {
		if (list == null || list.size() == 0) {
			return null;
		}
		// The selection is built the same way as in deleteBatch, so both operations bind one
		// argument per value.
		return queryIn(list, str + " IN " + placeholders(list.size()));
	}

	private List<T> queryIn(List<?> list, String str) {
		String[] strArr = new String[list.size()];
		for (int size = list.size(); size != 0; size--) {
			strArr[size - 1] = String.valueOf(list.get(size - 1));
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(getUri(), getProjection(), str, strArr, null);
			List<T> createListFromCursor = CursorEntity.createListFromCursor(cursor, entityClass);
			return createListFromCursor;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// Builds "(?,?,...)" with the given number of placeholders.
	protected String placeholders(int i) {
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		// The trailing comma is removed afterwards, so 3 gives "(?,?,?)" and 0 gives "()".
		if (i != 0) {
			for (int i2 = 0; i2 != i; i2++) {
				sb.append("?");
				sb.append(",");
			}
			sb.deleteCharAt(sb.length() - 1);
		}
		sb.append(")");
		return sb.toString();
	}
}
