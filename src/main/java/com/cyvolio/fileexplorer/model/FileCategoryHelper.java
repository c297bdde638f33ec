package com.cyvolio.fileexplorer.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.filelist.FileConstants;
import com.cyvolio.fileexplorer.filelist.FileConstants.FileCategory;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The category model: which category a screen shows, the files of a category (from the media
 * store, a page at a time), each category's count and size, and the extension filter a folder
 * list applies. The categories themselves are FileConstants.FileCategory.
 */
public class FileCategoryHelper {
    /** The categories the home list shows, in order. */
    public static final FileCategory[] CATEGORIES = FileConstants.CATEGORY_ORDER;

    /** The name of each category. */
    public static final HashMap<FileCategory, Integer> CATEGORY_NAME_IDS = new HashMap<FileCategory, Integer>();

    static {
        CATEGORY_NAME_IDS.put(FileCategory.All, R.string.category_file);
        CATEGORY_NAME_IDS.put(FileCategory.Music, R.string.category_music);
        CATEGORY_NAME_IDS.put(FileCategory.Video, R.string.category_video);
        CATEGORY_NAME_IDS.put(FileCategory.Picture, R.string.category_picture);
        CATEGORY_NAME_IDS.put(FileCategory.Doc, R.string.category_document);
        CATEGORY_NAME_IDS.put(FileCategory.Zip, R.string.category_zip);
        CATEGORY_NAME_IDS.put(FileCategory.Apk, R.string.category_apk);
        CATEGORY_NAME_IDS.put(FileCategory.Favorite, R.string.category_favorite);
        CATEGORY_NAME_IDS.put(FileCategory.Bluetooth, R.string.category_bluetooth);
        CATEGORY_NAME_IDS.put(FileCategory.Custom, R.string.category_file);
    }

    /** Number and total size of a category's files. */
    public static class CategorySummary {
        public long count;
        public long size;
    }

    /** A row of the category list: viewType 1 is a header with title, 2 a category. */
    public static class FileListEntry {
        public int viewType;
        public String title;
        public FileCategory category;

        public FileListEntry(int viewType, FileCategory category) {
            this.viewType = viewType;
            this.category = category;
        }
    }

    /** One page of a category's files; hasMore when files follow it. */
    public static class TagListener {
        public ArrayList<FileInfo> files = new ArrayList<FileInfo>();
        public boolean hasMore;
    }

    private final Context context;
    private FileCategory currentCategory = FileCategory.All;
    private String[] extensions;
    private final HashMap<FileCategory, CategorySummary> summaries = new HashMap<FileCategory, CategorySummary>();

    public FileCategoryHelper(Context context) {
        this.context = context;
    }

    public FileCategory getCurrentCategory() {
        return currentCategory;
    }

    public void setCurrentCategory(FileCategory category) {
        this.currentCategory = category;
    }

    public int getCurrentCategoryNameId() {
        Integer id = CATEGORY_NAME_IDS.get(currentCategory);
        return id != null ? id : R.string.category_file;
    }

    /** The category shown; Custom once an extension filter is set. */
    public FileCategory getType() {
        return currentCategory;
    }

    public FileCategory getFilterType() {
        return currentCategory;
    }

    /** Lists only files with these extensions (any case), and folders; null lists everything. */
    public void setExtensionFilter(String[] exts) {
        this.extensions = exts;
        this.currentCategory = exts != null ? FileCategory.Custom : FileCategory.All;
    }

    public FileFilter getFileFilter() {
        final String[] exts = extensions;
        return new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (exts == null || file.isDirectory()) {
                    return true;
                }
                String ext = FileUtils.getExtension(file.getName());
                for (String e : exts) {
                    if (e.equalsIgnoreCase(ext)) {
                        return true;
                    }
                }
                return false;
            }
        };
    }

    // ---------------------------------------------------------------- media store

    private static String[] extensionsOf(FileCategory category) {
        switch (category) {
            case Music: return FileConstants.AUDIO_EXTENSIONS;
            case Video: return FileConstants.VIDEO_EXTENSIONS;
            case Picture: return FileConstants.IMAGE_EXTENSIONS;
            case Doc: return FileConstants.DOC_EXTENSIONS;
            case Zip: return FileConstants.ARCHIVE_EXTENSIONS;
            case Apk: return FileConstants.APK_EXTENSIONS;
            case Ebook: return FileConstants.EBOOK_EXTENSIONS;
            case Theme: return FileConstants.THEME_EXTENSIONS;
            default: return null;
        }
    }

    /** The files of category in the media store, ordered as sorter says; null for no query. */
    private Cursor query(FileCategory category, FileSorter sorter) {
        StringBuilder where = new StringBuilder();
        ArrayList<String> args = new ArrayList<String>();
        String[] exts = extensionsOf(category);
        if (exts != null) {
            for (String ext : exts) {
                where.append(where.length() == 0 ? "(" : " OR ").append(MediaStore.MediaColumns.DATA).append(" LIKE ?");
                args.add("%." + ext);
            }
            where.append(")");
        } else if (category == FileCategory.Bluetooth) {
            where.append(MediaStore.MediaColumns.DATA).append(" LIKE ?");
            args.add(FileUtils.joinPath(FileUtils.ROOT_PATH, "bluetooth") + "/%");
        } else {
            return null;
        }
        String order = null;
        if (sorter != null) {
            switch (sorter.getSortType()) {
                case name: order = MediaStore.MediaColumns.DATA + " COLLATE NOCASE"; break;
                case size: order = MediaStore.MediaColumns.SIZE + " DESC"; break;
                case date: order = MediaStore.MediaColumns.DATE_MODIFIED + " DESC"; break;
                case type: order = MediaStore.MediaColumns.MIME_TYPE + ", " + MediaStore.MediaColumns.DATA; break;
            }
        }
        Uri uri = MediaStore.Files.getContentUri("external");
        try {
            return context.getContentResolver().query(uri,
                    new String[] {MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.SIZE},
                    where.toString(), args.toArray(new String[args.size()]), order);
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** Up to limit files of category from offset on; files gone from the disk are left out. */
    public TagListener queryFiles(FileCategory category, FileSorter sorter, int offset, int limit) {
        TagListener result = new TagListener();
        Cursor cursor = query(category, sorter);
        if (cursor == null) {
            return result;
        }
        try {
            if (cursor.moveToPosition(offset)) {
                int n = 0;
                do {
                    FileInfo info = FileUtils.getFileInfo(cursor.getString(0));
                    if (info != null && !info.directory) {
                        result.files.add(info);
                    }
                } while (++n < limit && cursor.moveToNext());
            }
            result.hasMore = cursor.getCount() > offset + limit;
        } finally {
            cursor.close();
        }
        return result;
    }

    /** Counts the files of each listed category again. Not on the UI thread. */
    public void refresh() {
        for (FileCategory category : CATEGORIES) {
            CategorySummary summary = new CategorySummary();
            Cursor cursor = query(category, null);
            if (cursor != null) {
                try {
                    while (cursor.moveToNext()) {
                        summary.count++;
                        summary.size += cursor.getLong(1);
                    }
                } finally {
                    cursor.close();
                }
            }
            synchronized (summaries) {
                summaries.put(category, summary);
            }
        }
    }

    /** The last counted summary of category, or null before refresh. */
    public CategorySummary getSummary(FileCategory category) {
        synchronized (summaries) {
            return summaries.get(category);
        }
    }
}
