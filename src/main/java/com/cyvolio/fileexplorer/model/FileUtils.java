package com.cyvolio.fileexplorer.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileOperationProgress;
import com.cyvolio.fileexplorer.storage.VolumeUtils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.Locale;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

/**
 * Paths, names, FileInfo building, plain file operations and the small UI helpers the screens
 * share.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    /** Root of the primary external storage. */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath();

    private static final HanyuPinyinOutputFormat PINYIN_FORMAT = new HanyuPinyinOutputFormat();

    static {
        PINYIN_FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        PINYIN_FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        PINYIN_FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    // ---------------------------------------------------------------- paths and names

    /** dir and name joined by one separator. */
    public static String joinPath(String dir, String name) {
        if (dir == null || dir.isEmpty()) {
            return name;
        }
        if (dir.endsWith(File.separator)) {
            return dir + name;
        }
        return dir + File.separator + name;
    }

    /** The part before the last separator ("/a/b" gives "/a", "/a" gives "/"), "" without one. */
    public static String getParentPath(String path) {
        if (path == null) {
            return "";
        }
        String p = path.length() > 1 && path.endsWith(File.separator) ? path.substring(0, path.length() - 1) : path;
        int pos = p.lastIndexOf(File.separatorChar);
        if (pos < 0) {
            return "";
        }
        return pos == 0 ? File.separator : p.substring(0, pos);
    }

    /** The last path component ("/a/b.txt" gives "b.txt"). */
    public static String getFileName(String path) {
        if (path == null) {
            return "";
        }
        String p = path.length() > 1 && path.endsWith(File.separator) ? path.substring(0, path.length() - 1) : path;
        return p.substring(p.lastIndexOf(File.separatorChar) + 1);
    }

    /** Name of the folder that holds path. */
    public static String getFolderName(Context context, String path) {
        return getFileName(getParentPath(path));
    }

    /** The text after the last dot of the name, as written; "" when there is none. */
    public static String getExtension(String name) {
        if (name == null) {
            return "";
        }
        String fileName = getFileName(name);
        int dot = fileName.lastIndexOf('.');
        return dot >= 0 ? fileName.substring(dot + 1) : "";
    }

    /** The name without its extension and dot. */
    public static String stripExtension(String name) {
        if (name == null) {
            return "";
        }
        int dot = name.lastIndexOf('.');
        int sep = name.lastIndexOf(File.separatorChar);
        return dot > sep ? name.substring(0, dot) : name;
    }

    public static boolean isNotEmpty(String s) {
        return s != null && s.trim().length() > 0;
    }

    /** SMB locations are written "smb://host/..." or "//host/...". */
    public static boolean isSmbPath(Context context, String path) {
        return path != null && (path.startsWith("//") || path.toLowerCase(Locale.US).startsWith("smb:"));
    }

    /** A storage volume root is never deleted or copied as an entry; anything below it may be. */
    public static boolean isDeletablePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        String p = new File(path).getAbsolutePath();
        if (p.equals(new File(ROOT_PATH).getAbsolutePath()) || p.equals(File.separator)) {
            return false;
        }
        for (VolumeUtils.VolumeInfo volume : VolumeUtils.getVolumes(appContext())) {
            if (p.equals(volume.path)) {
                return false;
            }
        }
        return true;
    }

    /** A path whose parent can be listed and which exists. */
    public static boolean isAccessible(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /** A rename keeps the data in place, so it only works inside one storage volume. */
    public static boolean canRenameTo(String srcPath, String destPath) {
        Context context = appContext();
        String srcRoot = StorageHelper.getStoragePathFor(context, srcPath);
        String destRoot = StorageHelper.getStoragePathFor(context, destPath);
        return TextUtils.equals(srcRoot, destRoot);
    }

    /** Where the path lies, for messages: the volume's description and the path below it. */
    public static String getDisplayName(Context context, String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        VolumeUtils.VolumePath vp = VolumeUtils.resolveVolumePath(context, new File(path));
        if (vp == null || vp.volume == null) {
            return path;
        }
        String name = vp.volume.getDescription(context);
        return TextUtils.isEmpty(vp.relativePath) ? name : name + File.separator + vp.relativePath;
    }

    /**
     * A free target for name in dir: dir/name itself, or, when that exists, "base 1.ext",
     * "base 2.ext"... (a folder keeps its whole name as base). With overwrite the plain target
     * is returned.
     */
    public static File resolveTargetFile(Context context, String dir, String name, boolean directory, boolean overwrite) {
        File target = new File(joinPath(dir, name));
        if (overwrite || !target.exists()) {
            return target;
        }
        String base = directory ? name : stripExtension(name);
        String ext = directory ? "" : getExtension(name);
        for (int i = 1; ; i++) {
            String candidate = base + " " + i + (ext.isEmpty() ? "" : "." + ext);
            target = new File(joinPath(dir, candidate));
            if (!target.exists()) {
                return target;
            }
        }
    }

    // ---------------------------------------------------------------- FileInfo

    /** The entry for an existing path, or null. */
    public static FileInfo getFileInfo(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        File file = new File(path);
        return file.exists() ? getFileInfo(file, null, true) : null;
    }

    public static FileInfo getFileInfo(File file) {
        return getFileInfo(file, null, true);
    }

    /**
     * The entry for file. For a folder, category holds the number of children that pass filter
     * and, unless showHidden, are not hidden. Null when the file is gone.
     */
    public static FileInfo getFileInfo(File file, FileFilter filter, boolean showHidden) {
        if (file == null || !file.exists()) {
            return null;
        }
        FileInfo info = new FileInfo();
        info.path = file.getAbsolutePath();
        info.fileName = file.getName();
        info.directory = file.isDirectory();
        info.modifiedTime = file.lastModified();
        info.canRead = file.canRead();
        info.canWrite = file.canWrite();
        info.isHidden = file.isHidden();
        if (info.directory) {
            int count = 0;
            File[] children = file.listFiles(filter);
            if (children != null) {
                for (File child : children) {
                    if (showHidden || !child.isHidden()) {
                        count++;
                    }
                }
            }
            info.category = count;
        } else {
            info.size = file.length();
        }
        info.filePath = info.path;
        info.isDirectory = info.directory;
        info.fileSize = info.size;
        return info;
    }

    /** Hidden SMB entries and the "$" admin shares are left out. */
    public static boolean isVisibleSmbFile(SmbFile file) {
        try {
            return !file.isHidden() && !file.getName().endsWith("$/") && !file.getName().endsWith("$");
        } catch (SmbException e) {
            return false;
        }
    }

    /** An SMB entry (status 2), or null when the share can't be read. */
    public static FileInfo createSmbFileInfo(SmbFile file) {
        try {
            FileInfo info = new FileInfo();
            String name = file.getName();
            info.directory = file.isDirectory();
            info.fileName = name.endsWith("/") ? name.substring(0, name.length() - 1) : name;
            info.path = file.getPath();
            info.modifiedTime = file.getLastModified();
            info.size = info.directory ? 0 : file.length();
            // The row shows category as a folder's count, as getFileInfo does for local folders;
            // a folder that can't be listed still shows, with 0.
            try {
                for (SmbFile child : info.directory ? file.listFiles() : new SmbFile[0]) {
                    if (isVisibleSmbFile(child)) {
                        info.category++;
                    }
                }
            } catch (SmbException e) {
                android.util.Log.w(TAG, "cannot list " + info.path, e);
            }
            info.canRead = file.canRead();
            info.canWrite = file.canWrite();
            info.isHidden = file.isHidden();
            info.status = 2;
            info.filePath = info.path;
            info.isDirectory = info.directory;
            info.fileSize = info.size;
            info.fileType = info.status;
            return info;
        } catch (SmbException e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- file operations

    public static boolean createDirectory(File dir) {
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Keeps the media scanner out of dir. */
    public static void ensureNoMedia(File dir) {
        File noMedia = new File(dir, ".nomedia");
        if (!noMedia.exists()) {
            try {
                noMedia.createNewFile();
            } catch (IOException e) {
                android.util.Log.w(TAG, "cannot create " + noMedia, e);
            }
        }
    }

    /** Deletes file, a folder with all it holds. True when nothing is left. */
    public static boolean deleteRecursive(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        return file.delete();
    }

    /**
     * Copies the content of the plain file src to dest (its folder is made when missing), adding
     * the bytes copied to the operation progress. Returns dest's path, or null on failure,
     * leaving no partial dest.
     */
    public static String copyFileTo(File src, File dest) {
        if (src == null || dest == null || !src.isFile()) {
            return null;
        }
        File parent = dest.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(src);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[64 * 1024];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
                FileOperationProgress.getInstance().addDoneBytes(n);
            }
            out.close();
            out = null;
            dest.setLastModified(src.lastModified());
            return dest.getAbsolutePath();
        } catch (IOException e) {
            android.util.Log.e(TAG, "copy " + src + " to " + dest + " failed", e);
            dest.delete();
            return null;
        } finally {
            closeQuietly(in);
            closeQuietly(out);
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    // ---------------------------------------------------------------- text

    /** The pinyin of each Chinese character, other characters as they are. */
    public static String getPinyin(String text) {
        return toPinyin(text, false);
    }

    /** The first letter of each Chinese character's pinyin, other characters as they are. */
    public static String getPinyinInitials(String text) {
        return toPinyin(text, true);
    }

    private static String toPinyin(String text, boolean initials) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] py = null;
            if (Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN) {
                try {
                    py = PinyinHelper.toHanyuPinyinStringArray(c, PINYIN_FORMAT);
                } catch (Exception e) {
                    py = null;
                }
            }
            if (py != null && py.length > 0 && !py[0].isEmpty()) {
                sb.append(initials ? py[0].substring(0, 1) : py[0]);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /** "N items". */
    public static String formatCount(Context context, int count) {
        return context.getResources().getQuantityString(R.plurals.file_count, count, count);
    }

    /** Date and time in the user's format. */
    public static String formatDateString(Context context, long time) {
        Date date = new Date(time);
        return DateFormat.getDateFormat(context).format(date) + " " + DateFormat.getTimeFormat(context).format(date);
    }

    /** Shows name, with each occurrence of key (any case) in the accent colour. */
    public static void setFileNameText(TextView view, String name, String key) {
        if (name == null || TextUtils.isEmpty(key)) {
            view.setText(name);
            return;
        }
        SpannableString text = new SpannableString(name);
        String lower = name.toLowerCase(Locale.getDefault());
        String k = key.toLowerCase(Locale.getDefault());
        int color = view.getContext().getResources().getColor(R.color.accent);
        for (int i = lower.indexOf(k); i >= 0; i = lower.indexOf(k, i + k.length())) {
            text.setSpan(new ForegroundColorSpan(color), i, i + k.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(text);
    }

    // ---------------------------------------------------------------- screens

    /** The sort order saved for a list kind (1 categories, 2 folders, 10 safe box). */
    public static int getSavedSortIndex(Context context, int sortCategory) {
        return new FileSorter(context, sortCategory).getSortType().ordinal();
    }

    /** Opens the folder browser at dir. */
    public static void openFolder(Activity activity, String dir) {
        Intent intent = new Intent();
        intent.setClassName(activity, "com.cyvolio.fileexplorer.view.FileViewActivity");
        intent.setData(Uri.fromFile(new File(dir)));
        activity.startActivity(intent);
    }

    /** Asks the media store to index the primary storage again after files changed. */
    public static void refreshMediaStore(Context context) {
        MediaScanner.scanPath(context, ROOT_PATH);
    }

    public static void showNoSpaceWarning(Context context) {
        Toast.makeText(context, R.string.no_enough_storage_indication, Toast.LENGTH_LONG).show();
    }

    private static Context appContext() {
        return com.cyvolio.fileexplorer.FileExplorerApplication.getAppContext();
    }
}
