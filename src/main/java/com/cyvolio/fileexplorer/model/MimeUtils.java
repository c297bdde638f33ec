/*
 * Maps file extensions to MIME types through a table filled once when the class loads, and derives
 * from an extension both the FileCategory ordinal and the kind of thumbnail a file gets. Every
 * table lookup first reduces its argument with extensionOf, so a bare extension and a full file
 * name give the same answer. guessMimeType does not use the table: it asks the media store about
 * one concrete path.
 */
package com.cyvolio.fileexplorer.model;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.filelist.FileConstants;
import com.cyvolio.fileexplorer.filelist.FileConstants.FileCategory;

import java.util.HashMap;
import java.util.Locale;

/**
 * MIME types and kinds of files by extension. UNKNOWN stands for a type not known.
 */
public class MimeUtils {
    public static final String UNKNOWN = "*/*";

    /**
     * Keys are lower-case extensions without the dot, and values are MIME types. Only the static
     * block writes to the table; after that it is only read.
     */
    private static final HashMap<String, String> MIME_TYPES = new HashMap<String, String>();

    /**
     * Maps each extension to mime. If a later call gives the same extension again, it replaces the
     * earlier mapping.
     */
    private static void add(String mime, String... extensions) {
        for (String ext : extensions) {
            MIME_TYPES.put(ext, mime);
        }
    }

    static {
        add("image/jpeg", "jpg", "jpeg", "jpe");
        add("image/png", "png");
        add("image/gif", "gif");
        add("image/bmp", "bmp");
        add("image/vnd.wap.wbmp", "wbmp");
        add("image/webp", "webp");
        add("audio/mpeg", "mp3");
        add("audio/x-ms-wma", "wma");
        add("audio/x-wav", "wav");
        add("audio/aac", "aac");
        add("audio/ape", "ape");
        add("audio/flac", "flac");
        add("audio/mp4", "m4a");
        add("audio/ogg", "ogg");
        add("audio/amr", "amr");
        add("audio/midi", "mid", "midi");
        add("video/mp4", "mp4", "f4v");
        add("video/x-ms-wmv", "wmv");
        add("video/mpeg", "mpeg", "mpg", "vob");
        add("video/x-m4v", "m4v");
        add("video/3gpp", "3gp", "3gpp");
        add("video/3gpp2", "3g2", "3gpp2");
        add("video/x-ms-asf", "asf");
        add("video/x-flv", "flv");
        add("video/x-matroska", "mkv");
        add("video/mp2ts", "ts");
        add("video/quicktime", "mov");
        add("video/vnd.rn-realvideo", "rm", "rmvb");
        add("video/avi", "avi");
        add("application/msword", "doc");
        add("application/vnd.openxmlformats-officedocument.wordprocessingml.document", "docx");
        add("application/vnd.ms-excel", "xls");
        add("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", "xlsx");
        add("application/vnd.ms-powerpoint", "ppt", "pps");
        add("application/vnd.openxmlformats-officedocument.presentationml.presentation", "pptx");
        add("application/vnd.openxmlformats-officedocument.presentationml.slideshow", "ppsx");
        add("application/kswps", "wps");
        add("application/rtf", "rtf");
        add("application/pdf", "pdf");
        add("application/epub+zip", "epub");
        add("application/x-chm", "chm");
        add("text/plain", "txt", "log", "ini", "conf", "prop", "java", "c", "cpp", "h", "sh", "rc");
        add("text/xml", "xml");
        add("text/html", "html", "htm");
        add("text/css", "css");
        add("text/x-vcard", "vcf");
        add("application/zip", "zip");
        add("application/x-rar-compressed", "rar");
        add("application/x-7z-compressed", "7z");
        add("application/x-tar", "tar");
        add("application/x-gzip", "gz", "tgz");
        add("application/vnd.android.package-archive", "apk");
    }

    /** The extension of an extension or a file name, lower-cased ("IMG.JPG" and "jpg" give "jpg"). */
    private static String extensionOf(String extOrName) {
        if (extOrName == null) {
            return "";
        }
        // A name with no dot gives -1, so substring(0) keeps the whole string: "jpg" stays "jpg"
        // and "README" becomes "readme". Only the last dot counts, so "a.tar.gz" gives "gz".
        int dot = extOrName.lastIndexOf('.');
        // Locale.US keeps lower-casing independent of the device language, so keys such as "ini"
        // still match under locales with special case rules.
        return extOrName.substring(dot + 1).toLowerCase(Locale.US);
    }

    /** The MIME type of an extension (or of a file name's extension); UNKNOWN when not known. */
    public static String getMimeType(String extOrName) {
        // A null name becomes "", which matches no key, so the result is UNKNOWN.
        String mime = MIME_TYPES.get(extensionOf(extOrName));
        return mime != null ? mime : UNKNOWN;
    }

    /** The type the media store recorded for the file; UNKNOWN when it has none. */
    public static String guessMimeType(Context context, String path) {
        Cursor cursor = null;
        try {
            // Looks up the row whose DATA column equals path exactly, and asks only for its
            // MIME_TYPE column.
            cursor = context.getContentResolver().query(MediaStore.Files.getContentUri("external"),
                    new String[] {MediaStore.MediaColumns.MIME_TYPE},
                    MediaStore.MediaColumns.DATA + "=?", new String[] {path}, null);
            // Only the first matching row is used, and a null or empty type counts as none.
            if (cursor != null && cursor.moveToFirst() && !TextUtils.isEmpty(cursor.getString(0))) {
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            // no media store entry to read
        } finally {
            // The finally block closes the cursor on every path, including the early return and a
            // caught exception.
            if (cursor != null) {
                cursor.close();
            }
        }
        return UNKNOWN;
    }

    public static boolean isImage(Context context, String fileName) {
        return getMimeType(fileName).startsWith("image/");
    }

    /** The FileCategory ordinal of an extension (Music 1, Video 2, Picture 3...); All (0) when none. */
    public static int getFileType(String extOrName) {
        String ext = extensionOf(extOrName);
        FileCategory category = FileCategory.All;
        // The first set that holds the extension decides, checked in the order Music, Video,
        // Picture, Doc, Zip, Apk. For example, "clip.MP4" gives "mp4", which yields Video's
        // ordinal when VIDEO_EXT_SET holds it and no earlier set does.
        if (FileConstants.AUDIO_EXT_SET.contains(ext)) {
            category = FileCategory.Music;
        } else if (FileConstants.VIDEO_EXT_SET.contains(ext)) {
            category = FileCategory.Video;
        } else if (FileConstants.IMAGE_EXT_SET.contains(ext)) {
            category = FileCategory.Picture;
        } else if (FileConstants.DOC_EXT_SET.contains(ext)) {
            category = FileCategory.Doc;
        } else if (FileConstants.ARCHIVE_EXT_SET.contains(ext)) {
            category = FileCategory.Zip;
        } else if (FileConstants.APK_EXT_SET.contains(ext)) {
            category = FileCategory.Apk;
        }
        // The number returned depends on the declaration order of FileCategory's constants.
        return category.ordinal();
    }

    /** The kind of thumbnail a file gets: 0 music artwork, 1 image, 2 video frame, 3 app icon, -1 none. */
    public static int getCategory(String extOrName) {
        // Goes by the MIME table, not by FileConstants' sets. "song.MP3" maps to "audio/mpeg" and
        // so to 0, while an extension absent from the table gives UNKNOWN and so -1.
        String mime = getMimeType(extOrName);
        if (mime.startsWith("audio/")) {
            return 0;
        } else if (mime.startsWith("image/")) {
            return 1;
        } else if (mime.startsWith("video/")) {
            return 2;
        } else if (mime.equals("application/vnd.android.package-archive")) {
            return 3;
        }
        return -1;
    }
}
