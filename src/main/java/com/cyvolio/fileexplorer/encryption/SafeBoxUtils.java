/*
 * Path helpers for the safe box. They pick a storage root, build the safe box and decryption
 * folder paths under it, create folders, and name the hidden helper files that sit beside each
 * encrypted file. The root is the primary external storage when it is mounted and StorageHelper's
 * default storage otherwise, so every path here changes with the mount state.
 */
package com.cyvolio.fileexplorer.encryption;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.model.StorageHelper;
import com.cyvolio.fileexplorer.storage.Logger2;

import java.io.File;
import java.io.IOException;

public class SafeBoxUtils {

    public static final String SAFEBOX_FOLDER_NAME = ".safeboxofind";

    //安全箱路径
    public static final String SAFEBOX_FOLDER_PATH = "/" + SAFEBOX_FOLDER_NAME;

    //解密目录
    public static final String DECRYPTION_DIR_PATH = "/XLFileExplorer/decryption";

    public static final String TAG = SafeBoxUtils.class.getSimpleName();

    public static void ensureSafeBoxDir() {
        // Only the storage root and its missing parents are created here, not the safe box folder
        // itself.
        File rootDir = new File(getStorageRoot(FileExplorerApplication.getInstance()));
        if (!rootDir.exists()) {
            rootDir.mkdirs();
        }
    }

    public static boolean hasSafeBoxFolder() {
        // Builds the same path as getSafeBoxPath, since SAFEBOX_FOLDER_PATH is "/" plus the folder
        // name.
        return new File(getStorageRoot(FileExplorerApplication.getInstance()) + "/" + SAFEBOX_FOLDER_NAME).exists();
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    private static String getStorageRoot(Context context) {
        if (isExternalStorageMounted()) {
            return Environment.getExternalStorageDirectory().getPath();
        } else {
            return StorageHelper.getInstance(context).getDefaultStorage().getPath();
        }
    }

    public static String getSafeBoxPath(Context context) {
        return getStorageRoot(context) + SAFEBOX_FOLDER_PATH;
    }

    public static String getDecryptionPath(Context context) {
        // The result ends with "/", so callers can append a file name directly.
        return getStorageRoot(context) + DECRYPTION_DIR_PATH + "/";
    }

    public static boolean createFolder(String dirPath, boolean noMedia) {
        boolean createSuccess = false;
        if (!TextUtils.isEmpty(dirPath)) {
            File dir = new File(dirPath);
            // mkdirs also makes missing parents. Its result is kept only when the directory was
            // absent, so an existing directory leaves the result false unless the .nomedia step
            // follows.
            if (!dir.exists() || !dir.isDirectory()) {
                createSuccess = dir.mkdirs();
            }
            if (noMedia) {
                // A .nomedia file tells media scanners to skip the folder; an existing one counts
                // as success, and an IOException leaves the result false.
                String path = dirPath + "/.nomedia";
                File noMediaFile = new File(path);
                if (noMediaFile.exists()) {
                    createSuccess = true;
                } else {
                    try {
                        createSuccess = noMediaFile.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        if (!createSuccess) {
            Logger2.error(TAG, "Create folder failed");
        }
        return createSuccess;
    }

    public static boolean ensureDecryptionDir(Context context) {
        String decryptionPath = getDecryptionPath(context);
        File decryptionDir = new File(decryptionPath);
        // True when the folder already exists or mkdirs creates it.
        return decryptionDir.exists() || decryptionDir.mkdirs();
    }

    public static boolean createHiddenFolder(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            Logger2.error(TAG, "Cannot create hidden folder ");
            return false;
        }
        return SafeBoxUtils.createFolder(dirPath, true);
    }

    public static String getThumbPath(String originalFilePath) {
        String prefix = ".thumb_";
        // Everything up to the last "/" is kept as the parent; with no slash, index is 0 and the
        // parent is empty. For example, /s/box/ABC.jpg gives /s/box/.thumb_ABC.jpg, after
        // FileEncryptor.removeEncryptedSuffix is applied to the name.
        int index = originalFilePath.lastIndexOf("/") + 1;
        String parentPath = originalFilePath.substring(0, index);
        String fileName = FileEncryptor.removeEncryptedSuffix(originalFilePath.substring(index));
        return parentPath + prefix + fileName; // .thumb_ABC.jpg
    }

    public static String getHeaderBackupPath(String originalFilePath) {
        String prefix = ".header_backup_";
        // Same split as getThumbPath but with the .header_backup_ prefix; the prefixes in
        // InternalFileFilter must stay in step with these.
        int index = originalFilePath.lastIndexOf("/") + 1;
        String parentPath = originalFilePath.substring(0, index);
        String fileName = FileEncryptor.removeEncryptedSuffix(originalFilePath.substring(index));
        return parentPath + prefix + fileName; // .header_backup_ABC.jpg
    }

    public static String getLockPath(String originalFilePath) {
        String prefix = ".lock_";
        // Same split but with the .lock_ prefix.
        int index = originalFilePath.lastIndexOf("/") + 1;
        String parentPath = originalFilePath.substring(0, index);
        String fileName = FileEncryptor.removeEncryptedSuffix(originalFilePath.substring(index));
        return parentPath + prefix + fileName; // .lock_ABC.jpg
    }
}
