/*
 * Hides files in a private "safe box" by AES-encrypting only the leading bytes of each file in
 * place, after moving, copying or renaming it under a generated name, and reverses that on the way
 * out. The async entry points each wrap one AsyncTask, and the tasks lean on encryptPath,
 * decryptPath, decryptFileTo and restoreEntry, which recurse through folders and report failures
 * as lists of paths. On success encryptPath adds PrivateFileInfo records to a caller-supplied list
 * for PrivateFileDb, while decryption removes the header backup, thumbnail and record. Encrypted
 * names get a "{[prefix]}" prefix and an "_encrypted_new" suffix, which getOriginalFileName strips
 * again.
 */
package com.cyvolio.fileexplorer.encryption;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.security.KeyUtils;
import com.cyvolio.fileexplorer.controller.FileOperationProgress;
import com.cyvolio.fileexplorer.controller.FileViewInteractionHub;
import com.cyvolio.fileexplorer.filelist.FileListManager;
import com.cyvolio.fileexplorer.filelist.crypto.AesKeyGenerator;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.model.MediaScanner;
import com.cyvolio.fileexplorer.model.StorageHelper;
import com.cyvolio.fileexplorer.provider.dao.FileItem;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.view.BaseAlertDialog;
import com.cyvolio.fileexplorer.view.SimpleLockPatternActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 安全箱：文件加密/解密工具类。
 * 本类文件有以下规则：
 * 进入安全箱（加密文件夹）的加密文件名格式：{[前缀]}名称_encrypted_new    （增加前缀，后缀）
 *
 */

public class FileEncryptor {

    /**
     * Relocation modes for encryptPath and decryptPath: 0 goes through EncryptedFileUtils.moveFile
     * and later deletes a fully processed source folder, 1 copies and leaves the source, 2 uses
     * File.renameTo.
     */
    public final static int MODE_KEEP_ORIGINAL = 0;
    public final static int MODE_COPY = 1;
    public final static int MODE_MOVE = 2;

    public final static String THUMBNAIL_TAG = "encrypted_thumbnail";
    public final static String APP_FOLDER_NAME = "file_explorer";

    public static final int REQUEST_ENCRYPT = 91;
    public static final int REQUEST_DECRYPT = 92;
    public static final int REQUEST_DELETE = 93;

    /**
     * restoreFromLockFile is the only method here that returns these codes, and it yields only
     * RESULT_SUCCESS, RESULT_NOT_ALLOWED, RESULT_CANCELLED or RESULT_MISSING_FILE.
     */
    public static final int RESULT_SUCCESS = 0;//成功
    public static final int RESULT_NOT_ALLOWED = 1;//空间不够
    public static final int RESULT_INVALID_INPUT = 2;
    public static final int RESULT_IO_ERROR = 3;
    public static final int RESULT_FAILED = 4;
    public static final int RESULT_RESTORE_FAILED = 5;
    public static final int RESULT_CANCELLED = 6;
    public static final int RESULT_MISSING_FILE = 7;//文件已经不存在

    // 加解密时处理的文件头最大字节数
    private final static int HEADER_SIZE = 1024;

    static final String LOG_TAG = FileEncryptor.class.getSimpleName();

    /**
     * 在后台处理列表中指定位置的文件
     */
    public synchronized static void processItemAsync(Activity activity,
               List<PrivateFileInfo> itemList, int ix,
               FileViewInteractionHub hub) {
        // A null list is only logged; ix is not checked, so an out-of-range index makes get throw
        // IndexOutOfBoundsException on the caller's thread.
        if (itemList == null) {
            Log.e(LOG_TAG, "The file list cannot be null");
            return;
        }
        PrivateFileInfo fileInfo = itemList.get(ix);
        // AsyncTask.SERIAL_EXECUTOR is process-wide, so this task waits behind every other task
        // queued by these entry points and runs one at a time in submission order.
        new DecryptTask(activity, fileInfo, hub).
            executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Shared filter used whenever encryptPath, decryptPath and restoreEntry list a folder's
     * children, so all three walk the same set of entries.
     */
    public static FilenameFilter ENCRYPTED_FILE_FILTER = new InternalFileFilter();

    /**
     * Recovers a file from a lock file by turning its path into the display path, e.g.
     * "/sdcard/a/.lock_photo.jpg_encrypted_new" becomes "/sdcard/a/photo.jpg"; every occurrence of
     * each pattern in the whole path is replaced, not just in the name. If that file still exists
     * and space allows, it is re-encrypted with MODE_MOVE into its own folder and the new record
     * is stored.
     */
    public synchronized static int restoreFromLockFile(Activity activity, File lockFile) {
        int result = RESULT_SUCCESS;
        // a lock file must be like .lock_display_path
        // get original path (in the displayPath) by extracting the segment
        // after /.lock_ prefix
        String displayPath = lockFile.getAbsolutePath()
                .replace("/.lock_", "/")
                .replace("_encrypted_new","")
                .replace("_encrypted", "");
        // The record is looked up before the existence and space checks, so it is available for
        // the re-encryption test below whatever branch follows.
        PrivateFileInfo item = PrivateFileDb.getFileInfoByDisplayPath(
                displayPath);

        File targetFile = new File(displayPath);
        if (!targetFile.exists()) {
            result = RESULT_MISSING_FILE;
        } else if (!StorageHelper.getInstance(FileExplorerApplication.getAppContext())
                              .hasEnoughSpace(displayPath, lockFile.getParent())) {
            // Not enough space keeps the lock file (see the delete condition below), so a later
            // call can try again.
            result = RESULT_NOT_ALLOWED;
        } else {
            // check if this target file has already been re-encrypted
            if (item != null && EncryptedFileUtils.restoreFile(item).size() == 0) {
                Log.d(LOG_TAG, displayPath + " has been re-encrypted");
            } else {
                List<PrivateFileInfo> results = new ArrayList<PrivateFileInfo>();
                // MODE_MOVE with the file's own parent as target renames it in place under its
                // encrypted name, using the app key from KeyUtils.
                List<String> failedPaths = encryptPath(activity, MODE_MOVE, displayPath, KeyUtils.getKey(FileExplorerApplication.getAppContext()),
                        targetFile.getParent(), results);
                if (failedPaths.size() != 0) {
                    // Any failed path turns the whole restore into RESULT_CANCELLED; records are
                    // only inserted when nothing failed.
                    result = RESULT_CANCELLED;
                    Log.e(LOG_TAG, "Cannot restore file " + displayPath + " from lock file");
                } else {
                    PrivateFileDb.insertFiles(results);
                }
            }
        }

        // Only success or a missing target removes the lock file; RESULT_NOT_ALLOWED and
        // RESULT_CANCELLED leave it on disk.
        if ((result == RESULT_MISSING_FILE || result == RESULT_SUCCESS)) {
            // if there is nothing we can do with this lock file any more
            lockFile.delete();
        }
        return result;
    }

    /**
     * 删除确认对话框
     *
     * @param context 在谁的上下文里显示
     * @param itemList 要删除的文件集合
     * @param hub 后续处理交互
     */
    public synchronized static void showDeleteConfirmDialog(Context context,
            final ArrayList<PrivateFileInfo> itemList,
            final FileViewInteractionHub hub) {
        // The message counts files and folders through buildDeleteMessage; the positive button
        // passes the same list and hub on to DeleteConfirmListener, and the negative button has no
        // listener, so it only closes the dialog.
        new BaseAlertDialog.AlertDialogBuilder(context)
            .setTitle(R.string.operation_delete_confirm_message)
            .setIconAttribute(android.R.attr.alertDialogIcon)
            .setMessage(buildDeleteMessage(context, itemList))
            .setPositiveButton(R.string.delete_dialog_button,
                    new DeleteConfirmListener(context, itemList, hub))
            .setNegativeButton(R.string.cancel, null).create().show();
    }

    /**
     * 删除多个文件（文件夹内的多个文件）
     *
     * @param context 上下文
     * @param itemList 要删除的文件集合
     * @param hub 删除后的界面交互
     */
    public static void deleteFilesAsync(Context context, ArrayList<PrivateFileInfo> itemList, FileViewInteractionHub hub) {
        // Queues a DeleteTask on the shared serial executor, so the deletion starts only after
        // earlier queued encrypt and decrypt tasks finish.
        new DeleteTask(context, itemList, hub).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public synchronized static void clearFilesAsync(Context context,
            ArrayList<PrivateFileInfo> itemList) {
        // Takes no hub, so no UI interaction is wired up from this call; the work is queued as a
        // RestoreTask on the serial executor.
        new RestoreTask(context, itemList).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public synchronized static void encryptFilesAsync(Activity activity,
            ArrayList<PrivateFileInfo> itemList, FileViewInteractionHub hub,
            String targetDir) {
        // Queues a CancelSafeBoxTask that carries the target folder and hub.
        new CancelSafeBoxTask(activity, itemList, targetDir, hub)
            .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    public static void restoreFilesAsync(Activity activity,
            ArrayList<PrivateFileInfo> itemList, String targetDir, FileViewInteractionHub hub) {
        // Queues a MoveTask on the serial executor with the items, target folder and hub.
        new MoveTask(activity, itemList, targetDir, hub)
            .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * One-shot result hook that decryptFilesAsync passes on to ExternalDecryptTask.
     */
    public interface BooleanCallback {
        public void onResult(boolean res);
    }

    /**
     * Receives a list of paths; encryptWithGesture passes it on to EncryptTask2.
     */
    public interface PathsCallback {
        public void onPathsReady(List<String> pathList);
    }
    /**
     * 解密
     * @param context
     * @param itemList
     * @param targetDir
     * @param callback
     */
    public synchronized static void decryptFilesAsync(Context context, final ArrayList<FileInfo> itemList,
            final String targetDir, final BooleanCallback callback) {
        // The list and callback are handed to ExternalDecryptTask unchanged and processed on the
        // serial executor.
        new ExternalDecryptTask(context, itemList, targetDir, callback)
            .executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * 解密文件到目标目录
     *
     * @param path 文件路径
     * @param targetDir 目标目录
     * @return 解密失败的路径列表
     */
    static List<String> decryptFileTo(Context context, String path, String targetDir) {
        // A missing source returns a one-entry failure list right away; otherwise the list ends
        // empty or holds only path.
        List<String> failedPaths = new ArrayList<String>();
        File f = new File(path);
        if (!f.exists()) {
            Logger2.error(LOG_TAG, path + " not exists");
            failedPaths.add(path);
            return failedPaths;
        }
        // resolve duplicate name
        if (!TextUtils.isEmpty(targetDir) && !targetDir.endsWith("/")) {
            // A trailing '/' is added so the folder and name join cleanly when the target file is
            // resolved.
            targetDir = targetDir + "/";
        }
        // The plain name comes from getOriginalFileName, e.g. "{[P]}photo.jpg_encrypted_new"
        // becomes "photo.jpg"; only the file is moved here, and its leading bytes are not
        // rewritten.
        File target = FileUtils.resolveTargetFile(context, targetDir, getOriginalFileName(f.getName()), false, false);
        // The context is cast to Activity, so a non-Activity context throws ClassCastException; a
        // null result from moveFile marks the path failed.
        String ret = EncryptedFileUtils.moveFile((Activity)context, f, target);
        if (ret == null) {
            failedPaths.add(path);
        } else {
            // The record is found by the source path used as a display path, and without a match
            // only the index refresh and media scan follow.
            PrivateFileInfo encryptedInfo = PrivateFileDb.getFileInfoByDisplayPath(path);
            if (encryptedInfo != null) {
                // The header backup, thumbnail and name entry are cleared before the database row
                // is deleted by its file path.
                removeEncryptedRecord(encryptedInfo);
                PrivateFileDb.deleteFile(encryptedInfo.getFilePath());
            }
            // Puts the new location into the file list index and then tells the media scanner
            // about the moved file.
            refreshFileIndex(target.getAbsolutePath());
            MediaScanner.sendScanBroadcast(context, ret);
            Logger2.info(LOG_TAG, path + " decrypted success");
        }
        return failedPaths;
    }

    /**
     * 使用密码或手势加密
     *
     * @param mode 加密模式：0-移动，1-复制，2-重命名
     * @param activity
     * @param fileList
     * @param targetDir
     * @param hub
     * @param cb
     */
    public synchronized static void encryptWithGesture(
            int mode,
            Activity activity,
            ArrayList<FileInfo> fileList,
            String targetDir,
            FileViewInteractionHub hub,
            PathsCallback cb) {
        // The pattern check runs first: without a lock pattern the user is sent to
        // SimpleLockPatternActivity with the paths to encrypt, and nothing is encrypted in this
        // call.
        try {
            //加密前，如果没有手势，进行安全箱手势设置
            if (!LockPasswordUtils.hasLockPattern(activity)) {
                Intent intent = new Intent(activity, SimpleLockPatternActivity.class);
                intent.putExtra("action_3rd", "action_add_to_private");
                intent.putStringArrayListExtra("extra_encrypt_paths", toPathList(fileList));
                activity.startActivity(intent);
                return;
            }
        } catch (Exception e) {
            // Any exception from the pattern check is only logged, and the code falls through to
            // start encryption anyway.
            Logger2.error(LOG_TAG, "Cannot use gesture function, mi sdk version is not correct!");
            e.printStackTrace();
        }
        // The mode is passed through unchanged to EncryptTask2 on the serial executor.
        new EncryptTask2(activity, fileList, targetDir, mode, hub, cb).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
    }

    /**
     * Returns null, not an empty list, when fileList is null or empty, so the intent extra is then
     * null.
     */
    private static ArrayList<String> toPathList(ArrayList<FileInfo> fileList) {
        ArrayList<String> pathList = null;
        if (fileList != null && fileList.size() > 0) {
            pathList = new ArrayList<String>();
            for (FileInfo file : fileList) {
                pathList.add(file.path);
            }
        }
        return pathList;
    }

    /**
     * 根据加密模式加密文件
     *
     * @param activity
     * @param mode 加密模式：0-移动，1-复制，2-重命名
     * @param path 原始文件路径
     * @param key 加密密钥
     * @param targetDir 加密后存放的目录
     * @param returnList 存放加密后的PrivateFileInfo，用于操作数据库
     * @return 加密失败的路径列表
     */
    public static List<String> encryptPath(Activity activity, int mode,
            String path, String key, String targetDir, List<PrivateFileInfo> returnList) {
        // Returns the failed source paths, or an empty list on full success; for a folder it
        // gathers failures from every child.
        Log.d(LOG_TAG, path + " encrypt start");
        List<String> failedPaths = new ArrayList<String>();

        File f = new File(path);
        // A missing source is one failure and stops at once, before the target folder is created.
        if (!f.exists()) {
            Log.e(LOG_TAG, path + " not exists");
            failedPaths.add(path);
            return failedPaths;
        }

        // 统一文件夹路径后面加 '/' ，避免很多情况判断
        if (!TextUtils.isEmpty(targetDir) && !targetDir.endsWith("/")) {
            targetDir = targetDir + "/";
        }

        // The target folder is created before either branch writes into it.
        SafeBoxUtils.createFolder(targetDir, true);

        if (!f.isDirectory()) {
            // 要加密的对象是一个文件
            String displayPath = path.contains("/.safeboxofind") ? "" : path;
            // The size is taken before the file is moved or renamed, and it is the plaintext
            // length stored in the record.
            long encFileSize = f.length();
            String newDisplayPath;
            // Move and copy pick a free display name in targetDir, while MODE_MOVE keeps the
            // original path as the display path.
            if (mode != MODE_MOVE) {
                // resolve name conflicts  解析重名的文件名
                newDisplayPath = FileUtils.resolveTargetFile(activity, targetDir, f.getName(), false, true).getAbsolutePath();
            } else {
                newDisplayPath = path;
            }
            String newDisplayName = FileUtils.getFileName(newDisplayPath);
            // add the encrypted suffix  对加密文件名重命名
            File targetFile;
            // Stays 1 until the first name clash.
            int dupIx = 1;
            // Each pass names the encrypted file as addEncryptedSuffix(hash of display path + "."
            // + extension). On a clash the display name gains a counter built from the unchanged
            // newDisplayName, e.g. "photo.jpg" becomes "photo 1.jpg" and then "photo 2.jpg" (never
            // "photo 1 2.jpg"), and the hash is generated again.
            while (true) {
                /* resolving the encrypted file name */
                targetFile = new File(FileUtils.joinPath(targetDir,
                        addEncryptedSuffix(activity, AesKeyGenerator.generate(newDisplayPath)
                                + "." + FileUtils.getExtension(newDisplayPath))));

                if (!targetFile.exists()) {
                    break;
                }
                // Encrypted name conflicts, resolving the display name
                String dupName = FileUtils.stripExtension(newDisplayName)
                        + " " + dupIx++;
                String extName = FileUtils.getExtension(newDisplayName);
                if (!TextUtils.isEmpty(extName)) {
                    dupName = dupName + "." + extName;
                }
                newDisplayPath = FileUtils.joinPath(
                        FileUtils.getParentPath(newDisplayPath),
                        dupName);
            }

            // 拿出已经存在的缩略图，如果没有，现场生成
            String thumbPath;
            // The thumbnail is made from the plaintext source f before any move or rename, while f
            // is still there and still readable.
            thumbPath = SafeBoxUtils.getThumbPath(targetFile.getAbsolutePath());
            if (TextUtils.isEmpty(thumbPath) || !new File(thumbPath).exists()) {
                thumbPath = EncryptedFileUtils.createThumbnail(activity, f,
                        targetFile.getAbsolutePath(), key);
            }

            // move or copy file to target folder (also including the encrypted suffix
            String encryptedPath = null;
            switch (mode) {
            case MODE_KEEP_ORIGINAL:// 移动加密
                encryptedPath = EncryptedFileUtils.moveFile(activity, f, targetFile);
                // Broadcast for the old path after the move, so the media library can drop it.
                MediaScanner.sendScanBroadcast(activity, path);// 发广播，更新媒体库
                break;
            case MODE_COPY:// 复制加密
                // A null result is a failure; an empty string ends the call with no failure and no
                // record.
                encryptedPath = FileUtils.copyFileTo(f, targetFile);
                if (encryptedPath == null) {
                    Log.e(LOG_TAG, "Error when generating copied destination file path");
                    failedPaths.add(path);
                    return failedPaths;
                } else if (encryptedPath.equals("")) {
                    return failedPaths;
                }

                break;
            case MODE_MOVE:// 重命名加密
                // A failed rename is reported straight away; the source is untouched, so nothing
                // has to be undone.
                if (f.renameTo(targetFile)) {
                    encryptedPath = targetFile.getAbsolutePath();
                } else {
                    failedPaths.add(path);
                    return failedPaths;
                }
                break;
            }

            // Also catches a failed moveFile and any mode value other than the three constants.
            if (encryptedPath == null) {
                failedPaths.add(path);
                return failedPaths;
            }

            // encrypt header
            RandomAccessFile out = null;
            byte[] origHeader = null;
            try {
                // open the encrypted file in at random access mode
                out = new RandomAccessFile(encryptedPath, "rw");
                // general the encrypted header
                int bOffset = HEADER_SIZE;
                // Encrypts min(1024, length) bytes, raised to 16 because AES/CTS needs at least
                // one block: a 5000-byte file has its first 1024 bytes encrypted, while a 10-byte
                // file is read into a 16-byte buffer whose last 6 bytes stay zero, so writing it
                // back grows the file to 16 bytes.
                if (out.length() < bOffset) {
                    bOffset = (int) out.length();
                }
                if (bOffset < 16) {// AES/CTS 至少需要16字节
                    bOffset = 16;
                }
                // The buffer size is bOffset, and for files under 16 bytes read leaves the bytes
                // past the end as zeros.
                byte[] buffer = new byte[bOffset];
                // get the header, note that data of origHeader will be flushed with new data
                out.read(buffer);
                // clone the origHeader
                origHeader = buffer.clone();
                // encrypt the header information
                byte[] header = aesEncrypt(buffer, key);

                // aesEncrypt returns null on any cipher error; the file is then already relocated
                // but still plaintext.
                if (header == null) {
                    failedPaths.add(path);
                    return failedPaths;
                }
                // CTS keeps the length, so the ciphertext exactly overwrites the bytes that were
                // read, starting at offset 0.
                out.seek(0);// 从起始位置写入这么多字节
                out.write(header);
                out.close();
                out = null;

                // A separate copy of the encrypted header is kept, and its path goes into the
                // record.
                String headerPath = EncryptedFileUtils.writeHeaderBackup(header, encryptedPath);

                // Record order: source path, encrypted file path, thumbnail, header backup,
                // display path, plaintext size, not a directory, zero children, time added.
                PrivateFileInfo item = new PrivateFileInfo(
                        displayPath, encryptedPath, thumbPath, headerPath,
                        newDisplayPath, encFileSize, false, 0, System.currentTimeMillis());
                if (returnList != null) {
                    returnList.add(item);
                }
                Log.d(LOG_TAG, path + " encrypted successful");
            } catch (Exception e) {
                failedPaths.add(path);
                restoreOriginalFile(activity, mode, f, targetFile, origHeader);
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return failedPaths;
        } else {
            // if the target file is a directory
            File[] subFiles = f.listFiles(ENCRYPTED_FILE_FILTER);
            if (subFiles != null) {
                // move directory
                File targetSubDir = FileUtils.resolveTargetFile(activity, targetDir, f.getName(), true, false);
                SafeBoxUtils.createFolder(targetSubDir.getAbsolutePath(), true);
                List<String> subFailedPaths = new ArrayList<String>();
                for (File subF : subFiles) {// 循环递归文件夹
                    subFailedPaths.addAll(encryptPath(activity, mode, subF
                            .getAbsolutePath(), key, targetSubDir
                            .getAbsolutePath(), returnList));
                }

                // 这里刷新MediaProvider
                MediaScanner.scanPath(activity, path);

                // The source folder is deleted only in mode 0 and only if every child succeeded;
                // otherwise the child failures go to the caller.
                if (subFailedPaths.isEmpty() && mode == MODE_KEEP_ORIGINAL) {// 全部成功且为移动模式时删除原文件夹
                    FileUtils.deleteRecursive(f);//  删除文件夹
                } else {
                    failedPaths.addAll(subFailedPaths);
                }
            }
            return failedPaths;
        }
    }

    /**
     * 对文件或者文件夹解密
     *
     * @param activity
     * @param mode     解密模式：0-移动，1-复制，2-重命名
     * @param encryptedInfo
     * @param key      解密密钥
     * @param targetDir
     * @param returnList
     * @return 解密失败的路径列表
     */
    public static List<String> decryptPath(Activity activity, int mode, PrivateFileInfo encryptedInfo, String key, String targetDir,
                                           List<PrivateFileInfo> returnList) {
        // encryptedInfo must not be null; failures are reported by display path, not by the
        // encrypted file path.
        Log.d(LOG_TAG, encryptedInfo.getDisplayPath() + " decrypt start");
        List<String> failedPaths = new ArrayList<String>();

        File f = new File(encryptedInfo.getFilePath());
        if (!f.exists()) {
            Log.e(LOG_TAG, encryptedInfo.getFilePath() + " not exists");
            failedPaths.add(encryptedInfo.getDisplayPath());
            return failedPaths;
        }

        // 统一文件夹路径后面加 '/' ，避免很多情况判断
        if (!TextUtils.isEmpty(targetDir) && !targetDir.endsWith("/")) {
            targetDir = targetDir + "/";
        }
        // Unlike encryptPath, the target folder is created with false as the second argument.
        SafeBoxUtils.createFolder(targetDir, false);

        if (!f.isDirectory()) {
            // 要解密的对象是一个文件

            // decrypt header
            RandomAccessFile out = null;
            byte[] origHeader = null;
            try {
                out = new RandomAccessFile(encryptedInfo.getFilePath(), "rw");
                // general the encrypted header
                int bOffset = HEADER_SIZE;
                // Uses the same min(1024, length) and minimum-16 rule as encryption, so the same
                // number of bytes is decrypted as was encrypted.
                if (out.length() < bOffset) {
                    bOffset = (int) out.length();
                }
                if (bOffset < 16) {// AES/CTS 至少需要16字节
                    bOffset = 16;
                }

                byte[] buffer = new byte[bOffset];
                // get the buffer
                out.read(buffer);
                // clone the origHeader
                origHeader = buffer.clone();
                // decrypt the header;   去除加密时为了凑16字节产生的填充0
                byte[] header = aesDecrypt(buffer, key);
                // Exactly 16 bytes means the file may have been zero-padded during encryption.
                // Trailing zeros are cut and the file truncated: plaintext "hello" padded to 16
                // decrypts to "hello" plus 11 zeros, ix walks down to 4, so 5 bytes are kept and
                // setLength(5) runs. At least one byte always remains, because ix stops at 0.
                if(header.length == 16) {
                    int ix = 15;
                    while (ix > 0) {
                        if(header[ix] == 0) {
                            ix--;
                        } else {
                            break;
                        }
                    }
                    byte[] destHeader = new byte[ix + 1];
                    System.arraycopy(header, 0, destHeader, 0, ix + 1);
                    header = destHeader;
                    // 截断文件到去掉填充后的长度
                    out.setLength(ix+1);
                } else {
                    header = header.clone();
                }
                if (header == null) {
                    failedPaths.add(encryptedInfo.getDisplayPath());
                    restoreFileBytes(f, origHeader);
                    return failedPaths;
                }
                // The plaintext header is written back before relocation, so the moved, copied or
                // renamed file is readable.
                out.seek(0);
                out.write(header);
                out.close();
                out = null;
                // then, move the encrypted file to another folder
                File target = FileUtils.resolveTargetFile(activity, targetDir, FileUtils
                        .getFileName(encryptedInfo.getDisplayPath()), false, false);
                // copy or move file from the original file name to the target directory
                String decryptPath = null;
                switch (mode) {
                case MODE_KEEP_ORIGINAL:// 移动解密
                    // On a failed move the encrypted bytes are written back into f, so the safe
                    // box copy stays encrypted.
                    decryptPath = EncryptedFileUtils.moveFile(activity, f, target);
                    if(TextUtils.isEmpty(decryptPath)) {
                        failedPaths.add(encryptedInfo.getDisplayPath());
                        restoreFileBytes(f, origHeader);
                        return failedPaths;
                    } else {
                        // Only moves and copies remove the header backup, thumbnail and name entry
                        // and add the record to returnList; rename does neither.
                        removeEncryptedRecord(encryptedInfo);
                        MediaScanner.sendScanBroadcast(activity, decryptPath);
                        refreshFileIndex(decryptPath);
                        if(returnList != null) {
                            returnList.add(encryptedInfo);
                        }
                    }
                    break;
                case MODE_COPY:// 复制解密
                    decryptPath = FileUtils.copyFileTo(f, target);
                    if (decryptPath == null) {
                        Log.e(LOG_TAG, "Error when generating copied destination file path");
                        failedPaths.add(encryptedInfo.getDisplayPath());
                        restoreFileBytes(f, origHeader);
                        return failedPaths;
                    } else if (decryptPath.equals("")) {
                        restoreFileBytes(f, origHeader);
                        return failedPaths;
                    } else {
                        removeEncryptedRecord(encryptedInfo);
                        MediaScanner.sendScanBroadcast(activity, decryptPath);
                        refreshFileIndex(decryptPath);
                        if(returnList != null) {
                            returnList.add(encryptedInfo);
                        }
                    }
                    break;
                case MODE_MOVE:// 重命名解密
                    // Renaming leaves the record and its side files in place.
                    if (f.renameTo(target)) {
                        decryptPath = target.getAbsolutePath();
                    } else {
                        failedPaths.add(encryptedInfo.getDisplayPath());
                        restoreFileBytes(f, origHeader);
                        return failedPaths;
                    }
                    break;
                }

                // setExtra records where the plaintext ended up; with no destination path it
                // records f instead and the encrypted header is put back.
                if (!TextUtils.isEmpty(decryptPath)) {
                    encryptedInfo.setExtra(decryptPath);
                    MediaScanner.sendScanBroadcast(activity, decryptPath);
                    Log.d(LOG_TAG, encryptedInfo.getDisplayPath() + " decrypted success");
                } else {
                    encryptedInfo.setExtra(f.getAbsolutePath());
                    // recover the encrypted content
                    restoreFileBytes(f, origHeader);
                }
            } catch (Exception e) {
                // Any exception, including a null result from aesDecrypt, writes the saved
                // encrypted header back over f.
                failedPaths.add(encryptedInfo.getDisplayPath());
                restoreFileBytes(f, origHeader);
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return failedPaths;
        } else {
            // 对文件夹操作
            List<PrivateFileInfo> list = PrivateFileDb.buildFileInfosFromArray(f.listFiles(ENCRYPTED_FILE_FILTER));
            // move directory    创建文件夹 - name - 数字
            File targetSubDir = FileUtils.resolveTargetFile(activity, targetDir, f.getName(), true, false);
            // A clash-free subfolder is created and each listed child is decrypted into it
            // recursively.
            SafeBoxUtils.createFolder(targetSubDir.getAbsolutePath(), false);
            List<String> subFailedPaths = new ArrayList<String>();
            if (list != null && !list.isEmpty()) {
                for (PrivateFileInfo subF : list) {// 循环递归文件夹
                    subFailedPaths.addAll(decryptPath(activity, mode, subF, key, targetSubDir.getAbsolutePath(), returnList));
                }
            }
            // Same rule as encryption: the encrypted folder is removed only in mode 0 when no
            // child failed.
            if (subFailedPaths.isEmpty() && mode == MODE_KEEP_ORIGINAL) {// 全部解密成功且为移动模式时删除原文件夹
                FileUtils.deleteRecursive(f);//  删除文件夹
            } else {
                failedPaths.addAll(subFailedPaths);
            }
            return failedPaths;
        }
    }

    /**
     * Deletes the header backup, the thumbnail and the entry keyed by display path; the database
     * row itself is left to the caller.
     */
    public static void removeEncryptedRecord(PrivateFileInfo encryptedInfo) {
        EncryptedFileUtils.deleteHeaderBackup(encryptedInfo);
        EncryptedFileUtils.deleteThumbnail(encryptedInfo);
        EncryptedFileUtils.deleteFileByName(encryptedInfo.getDisplayPath());
    }

    /**
     * Opens dest in "rw", which creates it if missing, and writes origHeader back at offset 0;
     * nothing more happens when origHeader is null. Mode 0 then moves dest back to src and
     * MODE_MOVE renames it back, while a copy keeps dest with its restored header.
     */
    private static void restoreOriginalFile(Activity activity, int mode, File src, File dest, byte[] origHeader) {
        Log.e(LOG_TAG, src.getAbsolutePath() + "encryption or decryption error, trying to restore the original file");
        RandomAccessFile out = null;
        try {
            out = new RandomAccessFile(dest, "rw");
            // restore the header only if we have read it
            if (origHeader != null) {
                try {
                    out.seek(0);
                    out.write(origHeader);
                    // Closing here lets the move or rename below work on a closed file; the second
                    // close in finally has no effect on a closed RandomAccessFile.
                    out.close();
                    Log.e(LOG_TAG, src.getAbsolutePath() + "restore successful");
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, src.getAbsolutePath() + "restore error");
                }
                if (mode == 0) {
                    EncryptedFileUtils.moveFile(activity, dest, src);
                } else if (mode == MODE_MOVE) {
                    dest.renameTo(src);
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Writes origHeader over the first bytes of src without changing the file length; a null
     * origHeader leaves the contents as they are.
     */
    private static void restoreFileBytes(File src, byte[] origHeader) {
        Log.e(LOG_TAG, src.getAbsolutePath() + " decryption error, trying to restore the original file");
        RandomAccessFile out = null;
        try {
            out = new RandomAccessFile(src, "rw");
            // recover the encrypted content only if we have parsed the header
            if (origHeader != null) {
                try {
                    out.seek(0);
                    out.write(origHeader);
                    out.close();
                    Log.e(LOG_TAG, src.getAbsolutePath() + "restore successful");
                } catch (IOException e) {
                    e.printStackTrace();
                    Log.e(LOG_TAG, src.getAbsolutePath() + "restore error");
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Text under 16 bytes is zero-padded, e.g. "abc" becomes 3 bytes plus 13 zeros;
     * aesDecryptString's trim removes those zeros. Base64.DEFAULT adds line breaks, including a
     * trailing newline.
     */
    public static String encryptString(String plainText, String key) {
        byte[] ret = plainText.getBytes();
        if (ret.length < 16) {// AES/CTS 至少需要16字节
            ret = Arrays.copyOf(ret, 16);
        }
        ret = aesEncrypt(ret, key);
        return new String(Base64.encode(ret, Base64.DEFAULT));
    }

    /**
     * AES/CTS/NoPadding gives output the same length as input, which needs at least 16 bytes. The
     * key and IV come from AesKeyGenerator.generate(pwd): the first 16 characters are the AES-128
     * key and the rest is the IV, which must also come to 16 bytes or init fails. Any exception
     * returns null.
     */
    public static byte[] aesEncrypt(byte[] rawText, String pwd) {
        byte[] enc = null;
        try {
            Cipher aes = Cipher.getInstance("AES/CTS/NoPadding");
            // using pwd as the secrete key source
            String key =AesKeyGenerator.generate(pwd);
            String keyValue = key.substring(0, 16);
            String iv = key.substring(16);
            aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyValue.getBytes(), "AES"),
                    new IvParameterSpec(iv.getBytes()));
            enc = aes.doFinal(rawText);
        } catch (Exception e) {
            e.printStackTrace();
            enc = null;
        }
        return enc;
    }

    /**
     * Reverses encryptString: Base64-decode, decrypt, then trim, which strips the '\0' padding
     * because trim removes characters up to ' '.
     */
    public static String aesDecryptString(String encryptedText, String key) {
        byte[] ret = Base64.decode(encryptedText.getBytes(), Base64.DEFAULT);
        ret = aesDecrypt(ret, key);
        return new String(ret).trim();
    }

    /**
     * Mirrors aesEncrypt with the same key and IV split from the same generated string, so a given
     * pwd always decrypts what it encrypted.
     */
    public static byte[] aesDecrypt(byte[] rawText, String pwd) {
        byte[] enc = null;
        try {
            Cipher aes = Cipher.getInstance("AES/CTS/NoPadding");
            // using pwd as the secrete key source
            String key =AesKeyGenerator.generate(pwd);
            String keyValue = key.substring(0, 16);
            String iv = key.substring(16);
            aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyValue.getBytes(), "AES"),
                    new IvParameterSpec(iv.getBytes()));
            enc = aes.doFinal(rawText);
        } catch (Exception e) {
            e.printStackTrace();
            enc = null;
        }
        return enc;
    }

    /**
     * With no folders the text is a single-file or n-files string, and an empty list gives
     * delete_files with 0. With only folders it is the folder prompt plus a folder count; a mix
     * such as 3 files and 2 folders gets the folder prompt followed by plural phrases for 3 files
     * and 2 folders.
     */
    public static String buildDeleteMessage(Context context, ArrayList<PrivateFileInfo> fileList) {
        StringBuilder buf = new StringBuilder();
        int dirCount = 0;
        for (PrivateFileInfo fileInfo : fileList) {
            if (fileInfo.isDirectory()) {
                dirCount++;
            }
        }
        int fileCount = fileList.size() - dirCount;
        if (dirCount > 0) {
            buf.append(context
                    .getString(R.string.operation_delete_confirm_message_folder));
        } else {
            buf.append(fileCount == 1 ? context
                    .getString(R.string.delete_file) : context.getString(
                            R.string.delete_files, fileCount));
            return buf.toString();
        }

        if (fileCount == 0) {
            buf.append(dirCount == 1 ? context
                    .getString(R.string.delete_folder) : context.getString(
                            R.string.delete_folders, dirCount));
        } else {
            buf.append(context.getResources().getQuantityString(
                    R.plurals.delete_files_confirm, fileCount, fileCount));
            buf.append(context.getResources().getQuantityString(
                    R.plurals.delete_folders_confirm, dirCount, dirCount));
        }
        return buf.toString();
    }

    /**
     * Skips empty strings and paths that no longer exist; always returns a list, empty when given
     * null or nothing.
     */
    public static ArrayList<FileInfo> toFileEntries(List<String> stringPaths) {// 转成我们的文件FileInfo
        ArrayList<FileInfo> entries = new ArrayList<FileInfo>();
        if (stringPaths != null && stringPaths.size() > 0) {
            for (String s : stringPaths) {
                if (TextUtils.isEmpty(s)) {
                    continue;
                }
                FileInfo f = createFileEntry(s);
                if (f != null) {
                    entries.add(f);
                }
            }
        }
        return entries;
    }

    /**
     * Only path is set on the new FileInfo; null means the path does not exist.
     */
    private static FileInfo createFileEntry(String s) {
        File f = new File(s);
        if (!f.exists()) {
            return null;
        }
        FileInfo entry = new FileInfo();
        entry.path = s;
        return entry;
    }

    /**
     * 去掉路径、前缀和加密后缀，得到原始文件名
     *
     * @param displayName
     * @return
     */
    public static String getOriginalFileName(String displayName) {
        // 去掉文件路径 path/name ---> name
        int sp = displayName.lastIndexOf('/');
        // The path is cut at the last '/', then a leading "{[...]}" prefix is dropped, e.g.
        // "/x/{[P]}abc.jpg_encrypted_new" becomes "abc.jpg"; "_encrypted_new" is removed before
        // "_encrypted" so no "_new" is left behind.
        displayName = displayName.substring(sp + 1);
        // "{["
        if (displayName.startsWith("{[") && displayName.contains("]}")) {
            int i = displayName.indexOf("]}");
            int oldLen = "]}".length();
            displayName = displayName.substring(i + oldLen);
        }
        return displayName.replace("_encrypted_new","").replace("_encrypted", "");
    }


    /**
     * 加前缀和后缀
     *
     * @param plainName
     * @return
     */
    public static String addEncryptedSuffix(Context context, String plainName) {
        // Idempotent: a second call finds both the prefix and "_encrypted_new" already there and
        // returns the name unchanged. For "a1b2.jpg" it gives "{[P]}a1b2.jpg_encrypted_new", where
        // P is R.string.encrypt_prefix.
        if(!plainName.startsWith("{[") || !plainName.contains("]}")) {
            plainName = "{[" + context.getString(R.string.encrypt_prefix) + "]}" + plainName;
        }
        if(plainName.endsWith("_encrypted")) {
           // replace removes every "_encrypted" in the name, not just the one at the end.
           plainName = plainName.replace("_encrypted", "");
        }
        return plainName.endsWith("_encrypted_new")? plainName: plainName+"_encrypted_new";
    }

    /**
     * 去前缀，用最新的后缀
     * @param plainName
     * @return
     */
    public static String removeEncryptedSuffix(String plainName) {
        // Removes the prefix but still makes sure of the new suffix, e.g. "{[P]}x.jpg_encrypted"
        // becomes "x.jpg_encrypted_new".
        if(plainName.startsWith("{[") && plainName.contains("]}")) {
            int ix = plainName.indexOf("]}");
            plainName = plainName.substring(ix +"]}".length());
        }
        if(plainName.endsWith("_encrypted")) {
            plainName = plainName.replace("_encrypted", "");
        }
        return plainName.endsWith("_encrypted_new")? plainName: plainName+"_encrypted_new";
    }

    public static void refreshFileIndex(String path) {
        // Written with its full name because the imported FileUtils is the model package's class
        // of the same name.
        FileItem fileItem = com.cyvolio.fileexplorer.filelist.FileUtils.createFileItemFromPath(path);
        if(fileItem != null) {
            List<FileItem> list = new ArrayList<>();
            list.add(fileItem);
            FileListManager.getInstance(FileExplorerApplication.getAppContext()).saveFileItems(list);
        }
    }

    /**
     * 在线程池中处理指定路径
     * @param filePath
     * @param folderId
     * @param cb
     */
    public static void processPathAsync(Activity activity, String filePath, String folderId,
                                        FinishedCallback cb) {
        // Unlike the other entry points this runs on THREAD_POOL_EXECUTOR, so it can overlap with
        // the serial tasks and with other calls to it.
        new EncryptTask(filePath, folderId, activity, cb).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Called by EncryptTask once processPathAsync's work ends.
     */
    public interface FinishedCallback {
        public void onFinished();
    }

    /**
     * 把安全箱中的条目（文件或文件夹）保持加密状态移动到 targetDir 下。
     *
     * @param targetFile     要移动的条目
     * @param movedFiles     移动后生成的新条目
     * @param failedFiles    移动失败的条目
     * @param decryptedFiles 移动成功的原条目
     */
    static void restoreEntry(Activity activity, String targetDir, PrivateFileInfo targetFile, List<PrivateFileInfo> movedFiles, List<PrivateFileInfo> failedFiles,
                             List<PrivateFileInfo> decryptedFiles) {
        // Moves an entry out of the safe box still encrypted, renamed to match its new display
        // path; folders are rebuilt recursively and then removed.
        File f = new File(targetFile.getFilePath());// 加密文件地址
        if (targetFile.isDirectory()) {// 目标文件夹
            // "targetDir/targetFile.name/" - to
            // targetFile.getAbsolutePath() - f
            // should handle duplicate name problem
            File targetSubDir = FileUtils.resolveTargetFile(activity, targetDir, getOriginalFileName(targetFile.getDisplayPath()), true, false);
            List<PrivateFileInfo> subFiles = PrivateFileDb.buildFileInfosFromArray(f
                            .listFiles(FileEncryptor.ENCRYPTED_FILE_FILTER));
            SafeBoxUtils.createFolder(targetSubDir.getAbsolutePath(), true);
            for (PrivateFileInfo subFile : subFiles) {
                restoreEntry(activity, targetSubDir.getAbsolutePath(), subFile, movedFiles, failedFiles,
                        decryptedFiles);
            }
            // .nomedia is deleted first because File.delete removes only empty folders; if any
            // child failed to move, the folder stays.
            new File(FileUtils.joinPath(f.getAbsolutePath(), ".nomedia")).delete();
            f.delete();// 删除已处理完的原文件夹
        } else {
            // Progress counts the file's size before the move, so failed files also advance it.
            FileOperationProgress.getInstance().addDoneBytes(targetFile.getFileSize());// 更新进度
            // targetFile is a file
            // resolve duplicate name
            File targetFileNew = FileUtils.resolveTargetFile(activity, targetDir,
                    getOriginalFileName(targetFile.getDisplayPath()), false, true);
            String decryptPath = targetFileNew.getAbsolutePath();
            File destinationFile = new File(FileUtils.joinPath(targetFileNew.getParent(),
                    addEncryptedSuffix(activity, (AesKeyGenerator.generate(targetFileNew.getAbsolutePath())
                            + "."
                            + FileUtils.getExtension(targetFileNew.getName())))));
            // move to the target directory
            String result = EncryptedFileUtils.moveFile(activity, f,
                    destinationFile);
            if (TextUtils.isEmpty(result)) {
                failedFiles.add(targetFile);
            } else {
                decryptedFiles.add(targetFile);

                // Thumbnail and header backup follow the file to paths derived from its new name;
                // the results of those two moves are not checked.
                String newThumbPath = SafeBoxUtils.getThumbPath(destinationFile.getAbsolutePath());
                String newHeaderPath = SafeBoxUtils.getHeaderBackupPath(destinationFile.getAbsolutePath());
                EncryptedFileUtils.moveFile(activity,
                        new File(targetFile.getThumbPath()),
                        new File(newThumbPath));
                EncryptedFileUtils.moveFile(activity,
                        new File(targetFile.getHeaderPath()),
                        new File(newHeaderPath));
                // The new record keeps the source path, size, directory flag, child count and date
                // added, with new file, thumbnail, header and display paths.
                PrivateFileInfo info = new PrivateFileInfo(
                        targetFile.getSourcePath(),
                        destinationFile.getAbsolutePath(),
                        newThumbPath,
                        newHeaderPath, decryptPath, targetFile.getFileSize(),
                        targetFile.isDirectory(), targetFile.getChildCount(),
                        targetFile.getAddedDate());
                movedFiles.add(info);
            }
        }
    }

    /**
     * Holds a count together with a list of paths; the getters return the stored values unchanged.
     */
    static class CountedPaths {
        int count;
        List<String> paths;

        CountedPaths(int count, List<String> paths) {
            this.count = count;
            this.paths = paths;
        }

        public int getCount() {
            return count;
        }

        public List<String> getPaths() {
            return paths;
        }
    }
}
