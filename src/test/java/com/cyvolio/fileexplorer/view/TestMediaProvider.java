package com.cyvolio.fileexplorer.view;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore.MediaColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Arrays;
import java.util.List;

/**
 * Test stand-in for the system's media provider: one SQLite "files" table under the "media"
 * authority that takes rows with a _data path, as the system's media scanner writes them
 * (Robolectric's own media provider refuses _data). As the system's, the audio, images and video
 * URIs answer with the rows of their kind and an insert fills the title and the kind.
 */
public class TestMediaProvider extends ContentProvider {
    /** Index = the media_type of the kind (MEDIA_TYPE_IMAGE 1, _AUDIO 2, _VIDEO 3). */
    private static final List<String> KINDS = Arrays.asList("", "image", "audio", "video");
    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, _size INTEGER,"
                + " date_modified INTEGER, mime_type TEXT, title TEXT, media_type INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        int type = kind(uri);
        if (type > 0) {
            selection = DatabaseUtils.concatenateWhere(selection, "media_type = ?");
            args = DatabaseUtils.appendSelectionArgs(args, new String[] {String.valueOf(type)});
        }
        return db.query("files", projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String name = new File(values.getAsString(MediaColumns.DATA)).getName();
        int dot = name.lastIndexOf('.');
        values.put(MediaColumns.TITLE, dot > 0 ? name.substring(0, dot) : name);
        String mime = values.containsKey(MediaColumns.MIME_TYPE) ? values.getAsString(MediaColumns.MIME_TYPE)
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        int type = kind(uri);
        values.put("media_type", type > 0 ? type : Math.max(KINDS.indexOf(mime == null ? "" : mime.split("/")[0]), 0));
        return ContentUris.withAppendedId(uri, db.insert("files", null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete("files", selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update("files", values, selection, args);
    }

    /** The media_type of content://media/external/{images,audio,video}/media, -1 for the files URI. */
    private static int kind(Uri uri) {
        return KINDS.indexOf(uri.getPathSegments().get(1).replaceAll("s$", ""));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
