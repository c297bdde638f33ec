/*
 * Static helpers for SMB files through jcifs: renaming, creating, deleting and copying files on
 * SMB, and recursive transfers between SMB and local storage. Some parameters are passed straight
 * to SmbFile and must already be full URLs. Others are the part after "smb:" and are prefixed
 * through SMB_URL_FORMAT, namely the create paths, the copy destination and the upload
 * destination. Transfers poll the shared FileOperationProgress singleton for cancellation and add
 * each block's size to its byte count. They return lists of failed names instead of throwing,
 * while the single-step helpers log and return false.
 */
package com.cyvolio.fileexplorer.smb;

import android.content.Context;
import android.util.Log;

import com.cyvolio.fileexplorer.controller.FileOperationProgress;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.model.FileInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;

public class SmbFileOperations {

    private static final String SMB_URL_FORMAT = "smb:%s";

    private static final String LOG_TAG = "SmbFileOperation";

    /**
     * The new name is joined onto the parent of fi.path, so the file is renamed inside its current
     * folder. Any URL or SMB failure returns false.
     */
    public static boolean renameSmbFile(FileInfo fi, String new_name) {
        SmbFile old_file = null;
        SmbFile new_file = null;

        try {
            old_file = new SmbFile(fi.path);
            new_file = new SmbFile(FileUtils.joinPath(FileUtils.getParentPath(fi.path), new_name));

            old_file.renameTo(new_file);
            return true;
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "rename failed: " + new_name, e);
        } catch (SmbException e) {
            Log.e(LOG_TAG, "rename failed: " + new_name, e);
        }

        return false;
    }

    /**
     * Returns true only when the file did not exist and an empty file was created by opening a
     * non-appending output stream and closing it at once. An existing file gives false.
     */
    public static boolean createSmbFile(String url_path) {

        SmbFile sFile = null;
        try {
            sFile = new SmbFile(String.format(SMB_URL_FORMAT, url_path));

            if (!sFile.exists()) {
                new SmbFileOutputStream(sFile, false).close();
                return true;
            }
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "create file failed: " + url_path, e);
        } catch (SmbException e) {
            Log.e(LOG_TAG, "create file failed: " + url_path, e);
        } catch (UnknownHostException e) {
            // SmbException, UnknownHostException and MalformedURLException are all subclasses of
            // IOException, so they have to be caught before the IOException clause below.
            Log.e(LOG_TAG, "create file failed: " + url_path, e);
        } catch (IOException e) {
            Log.e(LOG_TAG, "create file failed: " + url_path, e);
        }
        return false;
    }

    public static boolean createSmbDirectory(String url_path) {
        // jcifs treats a URL as a directory only when it ends with "/", so the slash is added
        // before mkdir.
        if (!url_path.endsWith("/")) {
            url_path = url_path + "/";
        }

        SmbFile sFile = null;
        try {
            sFile = new SmbFile(String.format(SMB_URL_FORMAT, url_path));

            if (!sFile.exists()) {
                sFile.mkdir();
            }
            // Returns true both when the folder is created and when it already exists. A missing
            // parent makes mkdir throw, which gives false.
            return true;
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "create dir failed: " + url_path, e);
        } catch (SmbException e) {
            Log.e(LOG_TAG, "create dir failed: " + url_path, e);
        }

        return false;
    }

    public static boolean deleteSmbFile(String smbPath) {

        try {
            // A directory is deleted through its slash-terminated URL, and jcifs deletes a
            // directory together with its contents.
            if (new SmbFile(smbPath).isFile()) {
                new SmbFile(smbPath).delete();
            } else {
                new SmbFile(smbPath + "/").delete();
            }
            return true;
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "del file failed: " + smbPath, e);
        } catch (SmbException e) {
            Log.e(LOG_TAG, "del file failed: " + smbPath, e);
        }

        return false;
    }

    /**
     * The target is dest_folder after the "smb:" prefix, joined with the name
     * FileUtils.getFileName gives for the source. A directory source is given a trailing slash so
     * that copyTo treats it as a folder.
     */
    public static boolean copySmbFile(String src_path, String dest_folder) {

        try {
            SmbFile sFile = null;

            SmbFile sFile_src = new SmbFile(src_path);
            if (sFile_src.isDirectory()) {
                sFile = new SmbFile(src_path + "/");
            } else {
                sFile = new SmbFile(src_path);
            }

            SmbFile dFile = new SmbFile(String.format(SMB_URL_FORMAT, dest_folder) + "/"
                    + FileUtils.getFileName(src_path));

            sFile.copyTo(dFile);
            Log.v(LOG_TAG, "copy: " + sFile.getPath() + " -> " + dFile.getPath());
            return true;
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "copyTo failed", e);
        } catch (SmbException e) {
            Log.e(LOG_TAG, "copyTo failed", e);
        }

        return false;
    }

    /**
     * Copies an SMB file or folder tree to destFile, recursing into each child. A null argument
     * returns an empty list, which is the same result as a full success. Each failed item is
     * reported as "/" followed by its name. A cancelled file is deleted locally but is not added
     * to the failure list.
     */
    public static List<String> downloadSmbFiles(Context ctx, String smbfilePath,
            File destFile) {
        List<String> failPaths = new ArrayList<String>();

        BufferedInputStream in = null;
        FileOutputStream fos = null;

        if (null == smbfilePath || null == destFile) {
            Log.e(LOG_TAG, "CopyFile: null parameter");
            return failPaths;
        }

        try {
            Log.v(LOG_TAG, "download: " + smbfilePath + " -> " + destFile.getPath());

            SmbFile sFile = new SmbFile(smbfilePath);
            if (sFile.isDirectory()) {
                // The slash is needed for listFiles to treat the URL as a directory.
                if (!smbfilePath.endsWith("/")) {
                    sFile = new SmbFile(smbfilePath + "/");
                }
                // mkdir returns false if the folder already exists or its parent is missing. In
                // that case the folder's contents are skipped and the folder is added to failPaths.
                if (destFile.mkdir()) {
                    SmbFile[] smbFiles = sFile.listFiles();
                    if (smbFiles != null) {
                        String parentPath = destFile.getPath();
                        for (SmbFile file : smbFiles) {
                            if (FileOperationProgress.getInstance().isCancelled()) {
                                break;
                            }

                            File newDest = FileUtils.resolveTargetFile(ctx, parentPath, file.getName(),
                                    file.isDirectory(), false);

                            failPaths.addAll(downloadSmbFiles(ctx, file.getPath(), newDest));
                        }
                    }
                } else {
                    // For example, a folder named "Photos/" is reported as "/Photos".
                    failPaths.add("/" + sFile.getName().replace("/", ""));
                }
            } else {

                in = new BufferedInputStream(new SmbFileInputStream(sFile));
                fos = new FileOutputStream(destFile.getPath());
                final int nBlockSize = 10240;
                byte[] buffer = new byte[nBlockSize];
                int nReadSize = 0;
                // Data is copied in 10240-byte blocks. The cancel check runs before each write, so
                // at most one block is written after cancellation is requested.
                while ((nReadSize = in.read(buffer)) > 0) {
                    if (FileOperationProgress.getInstance().isCancelled()) {
                        if (destFile.exists()) {
                            destFile.delete();
                        }
                        break;
                    }
                    fos.write(buffer, 0, nReadSize);
                    FileOperationProgress.getInstance().addDoneBytes(nReadSize);
                }
            }
        } catch (Exception e) {
            String failPath = smbfilePath.endsWith("/")
                    ? smbfilePath.substring(0, smbfilePath.length() - 1) : smbfilePath;
            failPaths.add(failPath.substring(failPath.lastIndexOf("/")));

            if (destFile.exists()) {
                destFile.delete();
            }

            Log.e(LOG_TAG, "download smb file failed", e);
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "download smb file failed", e);
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "download smb file failed", e);
            }
        }

        return failPaths;
    }

    /**
     * sFile is a local path and dFolder is the SMB folder without the "smb:" prefix. A directory
     * is created remotely and each child is uploaded into it recursively. Cancellation stops the
     * remaining children and deletes the partially written remote file.
     */
    public static List<String> uploadFiles(String sFile, String dFolder) {
        List<String> fail_files = new ArrayList<String>();

        FileInputStream is = null;
        SmbFileOutputStream os = null;
        SmbFile dFile = null;

        try {
            Log.v(LOG_TAG, "upload: " + sFile + " -> " + dFolder);

            String dFile_path = dFolder + "/" + FileUtils.getFileName(sFile);
            File f_src = new File(sFile);

            if (f_src.isDirectory()) {
                SmbFile new_dest_file = new SmbFile(String.format(SMB_URL_FORMAT, dFile_path));
                new_dest_file.mkdir();

                String[] files = f_src.list();
                if (null != files) {
                    for (String file : files) {
                        if (FileOperationProgress.getInstance().isCancelled()) {
                            break;
                        }

                        fail_files.addAll(uploadFiles(sFile + "/" + file, dFile_path));
                    }
                }
            } else {
                is = new FileInputStream(sFile);
                dFile = new SmbFile(String.format(SMB_URL_FORMAT, dFile_path));
                os = new SmbFileOutputStream(dFile);

                // Data is copied in 8192-byte blocks, and each block written is added to the
                // shared progress count.
                final int nBlockSize = 8192;
                byte[] buffer = new byte[nBlockSize];
                int nReadSize = 0;
                while ((nReadSize = is.read(buffer)) > 0) {
                    if (FileOperationProgress.getInstance().isCancelled()) {
                        if (dFile.exists()) {
                            dFile.delete();
                        }
                        break;
                    }
                    os.write(buffer, 0, nReadSize);
                    FileOperationProgress.getInstance().addDoneBytes(nReadSize);
                }
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "upload smb file failed", e);
            // Only the part from the last "/" is reported. For example, "/sdcard/a/b.jpg" gives
            // "/b.jpg".
            fail_files.add(sFile.substring(sFile.lastIndexOf("/")));

            try {
                if (dFile != null && dFile.exists()) {
                    dFile.delete();
                }
            } catch (SmbException e1) {
            }
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException e1) {
                Log.e(LOG_TAG, "upload smb file failed", e1);
            }
        }

        return fail_files;
    }

    /**
     * Copies one SMB file to destFile. It returns true only when the whole file was read, and
     * false on an exception or on cancellation, which also deletes the partial file. The return
     * inside the loop still runs finally, so both streams are closed.
     */
    public static boolean downloadSmbFile(SmbFile smbFile, File destFile) {
        BufferedInputStream inStream = null;
        FileOutputStream fs = null;

        try {
            inStream = new BufferedInputStream(new SmbFileInputStream(smbFile));
            fs = new FileOutputStream(destFile.getPath());

            final int nBlockSize = 10240;
            byte[] buffer = new byte[nBlockSize];
            int nReadSize = 0;
            while ((nReadSize = inStream.read(buffer)) > 0) {
                if (FileOperationProgress.getInstance().isCancelled()) {
                    if (destFile.exists()) {
                        destFile.delete();
                    }
                    return false;
                }
                fs.write(buffer, 0, nReadSize);
                FileOperationProgress.getInstance().addDoneBytes(nReadSize);
            }

            return true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "download smb file failed", e);
        } finally {
            try {
                if (inStream != null) {
                    inStream.close();
                }
                if (fs != null) {
                    fs.close();
                }
            } catch (IOException e1) {
                Log.e(LOG_TAG, "download smb file failed", e1);
            }
        }

        return false;
    }
}
