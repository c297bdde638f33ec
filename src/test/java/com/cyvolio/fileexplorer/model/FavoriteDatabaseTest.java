package com.cyvolio.fileexplorer.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.cyvolio.fileexplorer.DataSingletons;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FavoriteDatabaseTest {

    @Before
    public void freshSingletons() throws Exception {
        DataSingletons.reset();
    }

    @Test
    public void favouriteIsAddedListedAndRemoved() {
        FavoriteDatabase db = FavoriteDatabase.getInstance(RuntimeEnvironment.getApplication());
        long id = db.addFavorite("Camera", "/sdcard/DCIM/Camera");
        assertEquals(-1, db.addFavorite("Camera", "/sdcard/DCIM/Camera"));
        try (Cursor cursor = db.queryAll(null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals(id, cursor.getLong(0));
            assertEquals("Camera", cursor.getString(1));
            assertEquals("/sdcard/DCIM/Camera", cursor.getString(2));
        }
        assertTrue(db.isFavorite("/sdcard/DCIM/Camera"));
        assertTrue(db.removeFavorite(id, false));
        assertFalse(db.isFavorite("/sdcard/DCIM/Camera"));
    }
}
