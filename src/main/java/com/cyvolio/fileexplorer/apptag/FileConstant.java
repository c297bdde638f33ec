/*
 * Holds shared file-handling constants: extension lists per file category, sets built from them
 * for lookups, search labels mapped to category numbers, and several enums. The static block fills
 * the derived tables once when the class loads. It reads localized strings through the application
 * context, so the class must not load before FileExplorerApplication has an instance. The
 * FileCategory order matters, because the lookup stores ordinals.
 */
package com.cyvolio.fileexplorer.apptag;

import android.content.Context;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class FileConstant {

    /**
     * Resolved at class load from the application singleton; the static block below depends on it.
     */
    public static final Context mContext = FileExplorerApplication.getInstance().getApplicationContext();

    /**
     * 30 × 60 × 1000 = 1,800,000 ms. The product is computed as an int, which it fits, and is then
     * widened to long.
     */
    public static final long FILE_GROUP_DURATION = 30 * 60 * 1000; //30m
    public static final long FILE_ID_NO_THUMBNAIL = -1;
    public static final String FILE_NOMEDIA = ".nomedia";
    /**
     * Together with the next two constants, these are the OCR status codes -2, 0 and 1.
     */
    public static final int FILE_OCR_STATS_FAIED = -2;
    public static final int FILE_OCR_STATUS_NONE = 0;
    public static final int FILE_OCR_STATUS_SUCESS = 1;
    public static final String FILE_FORMAT_MP4 = "mp4";
    public static final String FILE_FORMAT_DOC = "doc";
    public static final String FILE_FORMAT_PDF = "pdf";
    public static final String FILE_FORMAT_PPT = "ppt";
    public static final String FILE_FORMAT_XLS = "xls";

    public final static int SORT_TIME_UNLIMIT = -1;
    public final static String SUPPORT_VIDEO_FORMAT[] = new String[]{"mp4", "wmv", "mpeg", "m4v", "3gp", "3g2", "3gpp2", "asf", "flv", "mkv", "vob", "ts", "f4v", "rm", "mov", "rmvb"};
    public final static String SUPPORT_AUDIO_FORMAT[] = new String[]{"mp3", "wma", "wav"};
    public final static String SUPPORT_APK_FORMAT[] = new String[]{"apk"};
    public final static String SUPPORT_DOC_FORMAT[] = new String[]{"doc", "docx", "wps", "xls", "xlsx", "et", "ett", "ppt", "pptx", "pps", "ppsx", "dps", "rtf", "pdf"};
    public final static String SUPPORT_PHOTO_FORMAT[] = new String[]{"jpg", "jpeg", "gif", "png", "bmp", "wbmp", "webp"};
    public final static String SUPPORT_EBOOK_FORMAT[] = new String[]{"txt", "epub", "mobi", "umd", "ebk", "chm"};
    public final static String SUPPORT_ZIP_FORMAT[] = new String[]{"zip", "rar"};
    public final static String SUPPORT_THEME_FORMAT[] = new String[]{"mtz"};

    /**
     * Filled in the static block with every extension from the video, audio, apk, doc, photo and
     * zip arrays: 16 + 3 + 1 + 14 + 7 + 2 = 43 entries.
     */
    public final static String SUPPORT_FILE_FORMAT[];

    /**
     * These sets are filled in the static block from the matching format arrays, for contains
     * checks by extension.
     */
    public static HashSet<String> FILE_CATEGORY_VIDEO = new HashSet<String>();
    public static HashSet<String> FILE_CATEGORY_AUDIO = new HashSet<String>();
    public static HashSet<String> FILE_CATEGORY_APK = new HashSet<String>();
    public static HashSet<String> FILE_CATEGORY_DOC = new HashSet<String>();
    public static HashSet<String> FILE_CATEGORY_PHOTO = new HashSet<String>();
    public static HashSet<String> FILE_CATEGORY_EBOOK = new HashSet<String>();
    public static HashSet<String> FILE_CATEGORY_ZIP = new HashSet<String>();
    public static HashSet<String> FILE_CATEGORY_THEME = new HashSet<String>();

    /**
     * Keys are the localized search type labels, so they follow the device language at the moment
     * the class loads.
     */
    public static HashMap<String, Integer> FILE_TYPE_LOOK_UP = new HashMap<String, Integer>();

    public static FileCategory[] SUPPORT_CATEGORY;

    public static List<String> IGNORE_EXT_LIST;

    public static List<String> SCAN_PACKAGE_NAME_LIST;

    static {
        int i = 0;
        // The size sum must cover the same arrays the loops below copy. Otherwise index i runs
        // past the end or leaves null slots.
        SUPPORT_FILE_FORMAT = new String[SUPPORT_VIDEO_FORMAT.length + SUPPORT_APK_FORMAT.length + SUPPORT_AUDIO_FORMAT.length + SUPPORT_DOC_FORMAT.length + SUPPORT_PHOTO_FORMAT.length + SUPPORT_ZIP_FORMAT.length];

        for (String ext : SUPPORT_VIDEO_FORMAT) {
            SUPPORT_FILE_FORMAT[i++] = ext;
            FILE_CATEGORY_VIDEO.add(ext);
        }

        for (String ext : SUPPORT_AUDIO_FORMAT) {
            SUPPORT_FILE_FORMAT[i++] = ext;
            FILE_CATEGORY_AUDIO.add(ext);
        }

        for (String ext : SUPPORT_APK_FORMAT) {
            SUPPORT_FILE_FORMAT[i++] = ext;
            FILE_CATEGORY_APK.add(ext);
        }

        for (String ext : SUPPORT_DOC_FORMAT) {
            SUPPORT_FILE_FORMAT[i++] = ext;
            FILE_CATEGORY_DOC.add(ext);
        }

        for (String ext : SUPPORT_PHOTO_FORMAT) {
            SUPPORT_FILE_FORMAT[i++] = ext;
            FILE_CATEGORY_PHOTO.add(ext);
        }

        for (String ext : SUPPORT_ZIP_FORMAT) {
            SUPPORT_FILE_FORMAT[i++] = ext;
            FILE_CATEGORY_ZIP.add(ext);
        }

        // Values are enum ordinals, so in the current FileCategory order Picture maps to 3, Video
        // 2, Apk 6, Doc 4 and Music 1.
        FILE_TYPE_LOOK_UP.put(mContext.getString(R.string.search_file_type_picture), FileCategory.Picture.ordinal());

        FILE_TYPE_LOOK_UP.put(mContext.getString(R.string.search_file_type_video), FileCategory.Video.ordinal());

        FILE_TYPE_LOOK_UP.put(mContext.getString(R.string.search_file_type_apk), FileCategory.Apk.ordinal());

        FILE_TYPE_LOOK_UP.put(mContext.getString(R.string.search_file_type_doc), FileCategory.Doc.ordinal());

        FILE_TYPE_LOOK_UP.put(mContext.getString(R.string.search_file_type_music), FileCategory.Music.ordinal());

        // This is the category order for anything that iterates SUPPORT_CATEGORY. All, Ebook and
        // Theme are not included.
        SUPPORT_CATEGORY = new FileCategory[]{
                FileCategory.Music,
                FileCategory.Video,
                FileCategory.Picture,
                FileCategory.Doc,
                FileCategory.Zip,
                FileCategory.Apk
        };

        // Extensions are stored lowercase and without a leading dot.
        IGNORE_EXT_LIST = new ArrayList<String>();
        IGNORE_EXT_LIST.add("log");
        IGNORE_EXT_LIST.add("txt");

        SCAN_PACKAGE_NAME_LIST = new ArrayList<>();
        SCAN_PACKAGE_NAME_LIST.add("com.tencent.mm");
    }


    public enum ScanCategory {
        Other, AppDirectoryId, AppDirectory,
    }

    public enum SortMethod {
        name,
        size,
        dateAsc,
        dateDesc,
        type,
        Dir,
    }

    //@formatter:off
    public enum FileCategory {
        /**
         * Declaration order fixes the ordinals stored in FILE_TYPE_LOOK_UP, so inserting or
         * reordering constants changes those stored values.
         */
        All,
        Music,
        Video,
        Picture,
        Doc,
        Zip,
        Apk,
        Ebook,
        Theme
    }
    //@formatter:on
}
