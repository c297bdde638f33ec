/*
 * Base for row objects that convert to ContentValues for writes and fill themselves from a cursor
 * row for reads. createFromCursor instantiates the class through its no-argument constructor and
 * lets the instance read the current row. createListFromCursor walks every row from the first one
 * and skips rows whose instance could not be created.
 */
package com.cyvolio.fileexplorer.provider;

import android.content.ContentValues;
import android.database.Cursor;

import com.cyvolio.fileexplorer.storage.Logger2;

import java.util.ArrayList;
import java.util.List;

public abstract class CursorEntity {
	private static final String TAG = "cursorhelper";

	public abstract ContentValues convertToContents();

	public abstract void initFromCursor(Cursor cursor);

	public static <T extends CursorEntity> T createFromCursor(Cursor cursor, Class<T> cls) {
		// A null cursor gives null; instantiation failures are logged and also give null.
		if (cursor == null) {
			return null;
		}
        CursorEntity cursorEntity = null;
		try {
			// Class.newInstance needs an accessible no-argument constructor in the entity class.
			cursorEntity = (CursorEntity) cls.newInstance();
			cursorEntity.initFromCursor(cursor);
			return (T)cursorEntity;
		} catch (InstantiationException e) {
			Logger2.error(TAG, e.getMessage());
            cursorEntity = null;
            return (T)cursorEntity;
		} catch (IllegalAccessException e2) {
			Logger2.error(TAG, e2.getMessage());
			cursorEntity = null;
            return (T)cursorEntity;
		}
	}

	public static <T extends CursorEntity> List<T> createListFromCursor(Cursor cursor, Class<T> cls) {
		List<T> arrayList = new ArrayList();
		// Moves to the first row itself, so the cursor's earlier position does not matter; a null
		// or empty cursor gives an empty list.
		if (cursor == null || !cursor.moveToFirst()) {
			return arrayList;
		}
		do {
			T createFromCursor = createFromCursor(cursor, cls);
			if (createFromCursor != null) {
				arrayList.add(createFromCursor);
            }
        } while (cursor.moveToNext());
        return arrayList;
    }
}
