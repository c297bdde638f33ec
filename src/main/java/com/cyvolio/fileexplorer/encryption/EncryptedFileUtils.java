/*
 * Helpers for the private-file area: deleting encrypted entries and their companion files, writing
 * and restoring the original header bytes of encrypted files, saving encrypted PNG thumbnails, raw
 * byte file I/O, and moving or copying trees. Restoring relies on a header backup made by
 * writeHeaderBackup: restoreFile reads those bytes and writeHeader lays them over the start of the
 * encrypted file. Deletes, restores, moves and copies add each file's length to the shared
 * FileOperationProgress singleton. deleteEntry, deleteFileTree and restoreFile collect failing
 * names and carry on, while copyFile stops at the first failed child.
 */
package com.cyvolio.fileexplorer.encryption;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.cyvolio.fileexplorer.controller.FileOperationProgress;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.model.MimeUtils;
import com.cyvolio.fileexplorer.model.StorageHelper;
import com.cyvolio.fileexplorer.storage.Logger2;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class EncryptedFileUtils {
    /**
     * Name prefixes of companion files kept beside encrypted files. isInternalFileName uses the
     * thumb, header backup and lock prefixes, plus .nomedia, to pick out entries that are not user
     * files.
     */
    public static final String headerBackupPrefix = ".header_backup_";
    public static final String lockPrefix = ".lock_";
    public static final String thumbPrefix = ".thumb_";
    public static final String encryptedSuffix = "_encrypted";
    public static final String encryptedNewSuffix = "_encrypted_new";
    public static final String markStart = "{[";
    public static final String markEnd = "]}";
    private static final String logTag = EncryptedFileUtils.class.getSimpleName();

    /**
     * Returns File.delete's result, so it gives false both when the thumbnail is missing and when
     * deleting it fails.
     */
    public static boolean deleteThumbnail(PrivateFileInfo info) {
        File thumb = new File(info.getThumbPath());
        return thumb.delete();
    }

    public static boolean deleteHeaderBackup(PrivateFileInfo info) {
        File header = new File(info.getHeaderPath());
        return header.delete();
    }

    /**
     * Deletes the lock marker resolved from path through SafeBoxUtils.getLockPath, which is the
     * same file createEmptyFile makes.
     */
    public static boolean deleteFileByName(String path) {
        File f = new File(SafeBoxUtils.getLockPath(path));
        return f.delete();
    }

    /**
     * Deletes an encrypted entry depth first and returns the display paths that could not be
     * deleted. The stored file path is tried first and the display path second; if neither exists,
     * nothing happens and the list is empty. Each removed file has its encrypted record dropped
     * and, when srcFiles is non-null, is appended to srcFiles.
     */
    public static List<String> deleteEntry(Context context, PrivateFileInfo fileInfo, List<PrivateFileInfo> srcFiles) {
        List<String> errPaths = new ArrayList<>();
        if (fileInfo != null) {
            File srcFile = new File(fileInfo.getFilePath());
            if (!srcFile.exists()) {
                srcFile = new File(fileInfo.getDisplayPath());
            }
            if (!srcFile.exists()) {
                return errPaths;
            }
            // Children are deleted first because File.delete removes a directory only when it is
            // empty.
            if (srcFile.isDirectory()) {
                List<PrivateFileInfo> innerFiles = PrivateFileDb.buildFileInfosFromArray(srcFile.listFiles());
                for (PrivateFileInfo inner : innerFiles) {
                    errPaths.addAll(deleteEntry(context, inner, srcFiles));
                }
            }

            // Bytes are counted before the delete is attempted, so a failed deletion still
            // advances the progress.
            FileOperationProgress.getInstance().addDoneBytes(srcFile.length());
            if (srcFile.delete()) {
                if (!srcFile.isDirectory()) {
                    FileEncryptor.removeEncryptedRecord(fileInfo);
                    if (srcFiles != null) {
                        srcFiles.add(fileInfo);
                    }
                }
            } else {
                Log.e(logTag, "Error when deleting file: " + fileInfo.getDisplayPath());
                errPaths.add(fileInfo.getDisplayPath());
            }
        }

        return errPaths;
    }

    /**
     * Deletes entry and everything under it, and returns the names (not the paths) of items that
     * failed. A null or missing entry gives an empty list. Paths that FileUtils.isDeletablePath
     * rejects are skipped and not reported.
     */
    public static List<String> deleteFileTree(File entry) {
        List<String> errPaths = new ArrayList<>();
        if (entry == null || !entry.exists()) return errPaths;
        if (entry.isDirectory()) {
            File[] files = entry.listFiles();
            // listFiles returns null on an I/O error or when access is denied; in that case only
            // the entry itself is attempted.
            if (files != null) {
                for (File f : files) {
                    errPaths.addAll(deleteFileTree(f));
                }
            }
        }

        FileOperationProgress.getInstance().addDoneBytes(entry.length());
        if (FileUtils.isDeletablePath(entry.getAbsolutePath())) {
            if (!entry.delete()) {
                Log.e(logTag, "Error when deleting file: " + entry.getName());
                errPaths.add(entry.getName());
            }
        }

        return errPaths;
    }

    /* 将指定文件的头部替换为headers中的内容
     *
     * 返回true表示写入成功，否则写入失败
     */
    public static boolean writeHeader(byte[] headers, String destFile) {
        // Opened in rw mode without truncation, so only the first headers.length bytes are
        // overwritten and the rest of the file keeps its content. A missing destFile is created.
        RandomAccessFile accessFile = null;
        boolean success = false;
        try {
            accessFile = new RandomAccessFile(destFile, "rw");
            accessFile.seek(0);
            accessFile.write(headers);
            success = true;
            Logger2.debug(logTag, destFile + " write header success");
        } catch (Exception e) {
            Logger2.debug(logTag, destFile + " write header error");
            e.printStackTrace();
        } finally {
            if (accessFile != null) {
                try {
                    accessFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return success;
    }

    /**
     * Builds a thumbnail from the category of srcFile's extension and stores it, encrypted with
     * pwd, at the thumb path derived from savePath. Returns that path, or an empty string when the
     * category has no branch here or no bitmap comes back.
     */
    public static String createThumbnail(Context context, File srcFile, String savePath, String pwd) {
        String thumbnailPath = "";
        Bitmap bitmap = null;

        String fileExt = com.cyvolio.fileexplorer.filelist.FileUtils.getFileExtension(srcFile.getAbsolutePath());
        // Category 0 uses music artwork, 1 an image thumbnail, 2 a video thumbnail and 3 a
        // drawable bitmap. Any other value leaves bitmap null.
        switch (MimeUtils.getCategory(fileExt)) {
            case 0:
                bitmap = FileIconHelper.getMusicArtwork(context, srcFile.getAbsolutePath());
                break;
            case 2:
                bitmap = FileIconHelper.getVideoThumbnail(srcFile.getAbsolutePath());
                break;
            case 1:
                bitmap = FileIconHelper.getImageThumbnail(context, srcFile.getAbsolutePath());
                break;
            case 3:
                bitmap = FileIconHelper.getDrawableBitmap(context, srcFile.getAbsolutePath());
                break;
        }
        if (bitmap != null) {
            thumbnailPath = SafeBoxUtils.getThumbPath(savePath);
            saveBitmapAsPng(bitmap, thumbnailPath, pwd);
        }
        return thumbnailPath;
    }

    /**
     * Compresses the bitmap to PNG at quality 100 in memory, encrypts the whole byte array with
     * FileEncryptor.aesEncrypt, and writes it over any file at path. Write errors are swallowed by
     * writeBytesToFile.
     */
    private static void saveBitmapAsPng(Bitmap bitmap, String path, String pwd) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] dataEnc = baos.toByteArray();
        dataEnc = FileEncryptor.aesEncrypt(dataEnc, pwd);
        writeBytesToFile(dataEnc, path);
    }

    /**
     * Returns false if the lock file already exists or if creating it throws an IOException;
     * otherwise it returns true.
     */
    public static boolean createEmptyFile(String filePath) {
        boolean success = false;
        File emptyFile = new File(SafeBoxUtils.getLockPath(filePath));
        if (!emptyFile.exists()) {
            try {
                emptyFile.createNewFile();
                success = true;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return success;
    }

    /**
     * Writes fileData to path and creates missing parent directories first. Every exception is
     * printed and dropped, so a caller that needs to know the result checks the file itself, as
     * writeHeaderBackup does by comparing lengths.
     */
    public static void writeBytesToFile(byte[] fileData, String path) {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            String dstFilePath = path;
            File dstFile = new File(dstFilePath);
            File parentDir = new File(dstFile.getParent());
            if (!parentDir.exists()) {
                parentDir.mkdirs();
            }
            // An existing file is deleted and then recreated by FileOutputStream, so none of its
            // old content survives.
            if (dstFile.exists()) {
                dstFile.delete();
            } else {
                dstFile.createNewFile();
            }

            fos = new FileOutputStream(dstFile);
            bos = new BufferedOutputStream(fos);
            bos.write(fileData);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // bos is closed before fos so that its buffered bytes are flushed into fos.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the whole file into memory in 1000-byte chunks. Returns null when the file is missing
     * or reading fails, and an empty array for an empty file.
     */
    public static byte[] readFileBytes(String path) {
        byte[] buffer = null;
        try {
            File file = new File(path);
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                ByteArrayOutputStream bos = new ByteArrayOutputStream(1000);
                byte[] b = new byte[1000];
                int n;
                while ((n = fis.read(b)) != -1) {
                    bos.write(b, 0, n);
                }
                fis.close();
                bos.close();
                buffer = bos.toByteArray();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return buffer;
    }

    /**
     * True for names that start with the thumb, header backup or lock prefix, or that are exactly
     * .nomedia. name must not be null.
     */
    public static boolean isInternalFileName(String name) {
        return (name.startsWith(thumbPrefix) || name.startsWith(headerBackupPrefix) || name.startsWith(lockPrefix) || name.equals(".nomedia"));
    }

    /*
     * 恢复，返回需要提示的文件名集合
     */
    public static List<String> restoreFile(PrivateFileInfo fileInfo) {
        // A null entry gives an empty list rather than an error, which also covers recursive
        // lookups that find nothing.
        if (fileInfo == null) {
            return new ArrayList<String>();
        }

        Log.d(logTag, "Restoring file " + fileInfo.getFilePath());
        List<String> errPaths = new ArrayList<>();
        File srcFile = new File(fileInfo.getFilePath());

        // Falls back to the display path, in the same order that deleteEntry uses.
        if (!srcFile.exists()) {
            srcFile = new File(fileInfo.getDisplayPath());
        }
        // When neither path exists, the lock marker for the display path is removed and the
        // original file name is reported.
        if (!srcFile.exists()) {
            deleteFileByName(fileInfo.getDisplayPath());
            Log.e(logTag, "Restore error, " + fileInfo.getFilePath() + " not exist");
            errPaths.add(FileEncryptor.getOriginalFileName(fileInfo.getDisplayPath()));
            return errPaths;
        }
        // Directories recurse only into children accepted by FileEncryptor.ENCRYPTED_FILE_FILTER,
        // each looked up in PrivateFileDb. The directory itself is neither renamed nor counted in
        // progress.
        if (srcFile.isDirectory()) {
            File[] files = srcFile.listFiles(FileEncryptor.ENCRYPTED_FILE_FILTER);
            if (files != null) {
                for (File f : files) {
                    PrivateFileInfo info = PrivateFileDb.getFileInfo(f.getAbsolutePath());
                    errPaths.addAll(restoreFile(info));
                }
            }
        } else {
            FileOperationProgress.getInstance().addDoneBytes(srcFile.length());
            // Restoring a file means writing the backed-up header bytes over its start. A missing
            // or unreadable backup (null) is reported under the original name.
            byte[] headers = EncryptedFileUtils.readFileBytes(fileInfo.getHeaderPath());
            if (headers != null) {
                if (writeHeader(headers, srcFile.getAbsolutePath())) {
                    // A file found under the display path is renamed to the stored file path; a
                    // file found under the file path already has its final name.
                    if (srcFile.getAbsolutePath().equals(fileInfo.getDisplayPath())) {
                        srcFile.renameTo(new File(fileInfo.getFilePath()));
                    }
                    Log.d(logTag, "Restore successfully, " + FileEncryptor.getOriginalFileName(fileInfo.getDisplayPath()));
                } else {
                    Log.e(logTag, "Restore error when writing headers, " + fileInfo.getDisplayPath());
                    errPaths.add(FileEncryptor.getOriginalFileName(fileInfo.getDisplayPath()));
                }
            } else {
                Log.e(logTag, "Cannot find backup header file " + fileInfo.getDisplayPath());
                errPaths.add(FileEncryptor.getOriginalFileName(fileInfo.getDisplayPath()));
            }
        }

        return errPaths;
    }

    /**
     * Writes headers to the backup path derived from newFileName and checks the result by length.
     * It returns the path when the file size equals headers.length and null otherwise; for
     * example, a swallowed write error leaves 0 against a 512-byte header.
     */
    public static String writeHeaderBackup(byte[] headers, String newFileName) {
        String backupPath = SafeBoxUtils.getHeaderBackupPath(newFileName);
        EncryptedFileUtils.writeBytesToFile(headers, backupPath);
        if (new File(backupPath).length() != headers.length) {
            Log.e(logTag, "Error when writing header backup: " + backupPath);
            return null;
        }
        return backupPath;
    }

    /**
     * Starts a PrivateDataTransferTask only for an existing, non-empty directory. The task runs on
     * AsyncTask's serial executor, so it waits for other serial tasks.
     */
    public static void transferPrivateData(final Activity activity, final String privateDir, final String targetDir) {
        File dir = new File(privateDir);
        if (dir.exists() && dir.isDirectory() && dir.list().length > 0) {
            PrivateDataTransferTask transferTask = new PrivateDataTransferTask(activity, dir, targetDir);
            transferTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    /**
     * Renames when FileUtils.canRenameTo allows it, and returns the destination path or null if
     * the rename fails. Otherwise it copies and returns copyFile's result, deleting the source
     * tree only when that result is non-empty.
     */
    public static String moveFile(Activity activity, File source, File dst) {
        String result = null;
        if (FileUtils.canRenameTo(source.getAbsolutePath(), dst.getAbsolutePath())) {
            FileOperationProgress.getInstance().addDoneBytes(source.length());
            if (source.renameTo(dst)) result = dst.getAbsolutePath();
        } else {
            result = EncryptedFileUtils.copyFile(activity, source, dst);
            if (!TextUtils.isEmpty(result)) {
                EncryptedFileUtils.deleteFileTree(source);
            }
        }
        return result;
    }

    /**
     * Recursively copies source to dst and returns the destination path. It returns an empty
     * string when the shared progress is cancelled, and null for null arguments, too little space
     * or an unlistable directory; callers treat both as failure through TextUtils.isEmpty.
     */
    public static String copyFile(Activity activity, File source, File dst) {
        // Checked on every call, including each recursive child, so a cancellation stops the copy
        // at the next entry.
        if (FileOperationProgress.getInstance().isCancelled()) {
            return "";
        }

        if (source == null || dst == null) {
            Logger2.warn(logTag, "CopyFile: null parameter");
            return null;
        }

        if (!source.exists()) {
            Logger2.warn(logTag, "CopyFile: file not exist");
        }

        // When there is too little space, a media store refresh is posted to the UI thread and
        // null is returned.
        if (!StorageHelper.getInstance(activity).hasEnoughSpace(source.getAbsolutePath(), dst.getParent())) {
            activity.runOnUiThread(new RefreshRunnable(activity));
            return null;
        }

        String result;
        // A directory is recreated at dst with mkdirs and its children are copied one by one. A
        // file goes through FileUtils.copyFileTo, whose return value becomes the result.
        if (source.isDirectory()) {
            File[] files = source.listFiles();
            if (files == null) {
                Logger2.warn(logTag, "CopyFile: cannot list " + source.getAbsolutePath());
                return null;
            }
            result = dst.getPath();
            File targetDir = new File(result);
            if (!targetDir.exists()) {
                targetDir.mkdirs();
            }
            for (File f : files) {
                // Children that FileUtils.isDeletablePath rejects are not copied.
                if (!FileUtils.isDeletablePath(f.getAbsolutePath())) continue;
                File targetFile;
                targetFile = FileUtils.resolveTargetFile(activity, result, f.getName(), f.isDirectory(), false);
                String copied = copyFile(activity, f, targetFile);
                // The first child that fails aborts the whole copy and its empty or null result is
                // returned, so moveFile then keeps the source.
                if (TextUtils.isEmpty(copied)) {
                    return copied;
                }
            }
        } else {
            result = FileUtils.copyFileTo(source, dst);
        }

        Logger2.info(logTag, "CopyFile >>> " + source.getAbsolutePath() + "," + dst.getAbsolutePath());
        return result;
    }
}
