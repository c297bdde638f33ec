/*
 * Creates, renames, deletes and copies entries on an SMB share through jcifs SmbFile, and streams
 * files between local storage and the share. Rename, delete, the copy source and download take a
 * full smb URL, while createFile, mkDir, the copy target and upload take a path without scheme and
 * prepend it through SMB_URL. Directory download and upload recurse over children, and each
 * streamed chunk is added to the shared ProgressManager counter. Each method catches its
 * exceptions, logs them and reports the outcome only as a boolean.
 */
package com.cyvolio.fileexplorer.smb;

import android.util.Log;

import com.cyvolio.fileexplorer.controller.ProgressManager;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.model.Util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;

public class SmbFileOperationUtil {

    private static final String LOG_TAG = "SmbFileOperation";

    private static final String SMB_URL = "smb:%s";

    /**
     * The target is the parent of oldFile.filePath joined with newName by Util.makePath, so the
     * entry stays in its folder. Returns true only when renameTo completes without throwing.
     */
    public static boolean rename(FileInfo oldFile, String newName) {
        boolean suc = false;
        try {
            SmbFile from = new SmbFile(oldFile.filePath);
            SmbFile to = new SmbFile(Util.makePath(Util.getPathFromFilepath(oldFile.filePath), newName));
            from.renameTo(to);
            suc = true;
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "rename failed: " + newName, e);
        } catch (SmbException e) {
            Log.e(LOG_TAG, "rename failed: " + newName, e);
        }
        return suc;
    }

    /**
     * Makes a zero-length file at "smb:" + filePath by opening an SmbFileOutputStream with append
     * false and closing it at once.
     */
    public static boolean createFile(String filePath) {
        boolean suc = false;
        try {
            SmbFile target = new SmbFile(String.format(SMB_URL, filePath));
            // an already existing file counts as failure
            if(!target.exists()) {
	            SmbFileOutputStream outputStream = new SmbFileOutputStream(
	            		target, false);
	            outputStream.close();
	            suc = true;
            }
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "create file failed: " + filePath, e);
        } catch (SmbException e) {
            Log.e(LOG_TAG, "create file failed: " + filePath, e);
        } catch (UnknownHostException e) {
            Log.e(LOG_TAG, "create file failed: " + filePath, e);
        } catch (IOException e) {
            Log.e(LOG_TAG, "create file failed: " + filePath, e);
        }

        return suc;
    }

    /**
     * Creates a single directory level. An existing directory also yields true, so the result
     * means the directory is there, not that it was just created.
     */
    public static boolean mkDir(String dirPath) {
        boolean suc = false;
        try {
            // jcifs treats a URL as a directory only when it ends in "/", so the slash is added
            // before exists and mkdir.
            if (!dirPath.endsWith("/")) {
                dirPath = dirPath + "/";
            }
            SmbFile f = new SmbFile(String.format(SMB_URL, dirPath));
            if (!f.exists()) {
                f.mkdir();
            }
            suc = true;
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "create dir failed: " + dirPath, e);
        } catch (SmbException e) {
            Log.e(LOG_TAG, "create dir failed: " + dirPath, e);
        }

        return suc;
    }

    /**
     * Expects a full smb URL. Anything isFile does not report as a file gets a trailing "/" so
     * jcifs addresses it as a directory.
     */
    public static boolean delete(String filePath) {
        boolean suc = false;
        try {
            if (new SmbFile(filePath).isFile()) {
                new SmbFile(filePath).delete();
            } else {
                new SmbFile(filePath + "/").delete();
            }
            suc = true;
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "del file failed: " + filePath, e);
        } catch (SmbException e) {
            Log.e(LOG_TAG, "del file failed: " + filePath, e);
        }
        return suc;
    }

    public static boolean copyTo(String fromPath, String toPath) {
        boolean suc = false;
        try {
            SmbFile f;
            if (new SmbFile(fromPath).isDirectory()) {
                f = new SmbFile(fromPath + "/");
            } else {
                f = new SmbFile(fromPath);
            }
            SmbFile target = new SmbFile(String.format(SMB_URL, toPath) + "/" + Util.getNameFromFilepath(fromPath));
            f.copyTo(target);

            suc = true;
            Log.v(LOG_TAG, "copy: " + f.getPath() +" -> " + target.getPath());
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "copyTo failed", e);
        } catch (SmbException e) {
            Log.e(LOG_TAG, "copyTo failed", e);
        }
        return suc;
    }

    /**
     * Directories are made locally, or accepted if already there, and each child goes to a path
     * from Util.getDestFile. Files stream in 10240-byte chunks. Null arguments or any exception
     * give false.
     */
    public static boolean download(String smbPath, File destFile) {
        boolean suc;
        BufferedInputStream in = null;
        FileOutputStream out = null;

        if (smbPath == null || destFile == null) {
            Log.e(LOG_TAG, "CopyFile: null parameter");
            suc = false;
        } else {
            try {
                Log.v(LOG_TAG, "download: " + smbPath + " -> " + destFile.getPath());
                SmbFile srcFile = new SmbFile(smbPath);
                if (srcFile.isDirectory()) {
                    // The slash is added only when missing, so a URL that already ends in "/" is
                    // used as it is.
                    if (!smbPath.endsWith("/")) {
                        srcFile = new SmbFile(smbPath + "/");
                    }
                    //create dir in target folder with the same name
                    suc = destFile.mkdir() || destFile.isDirectory();
                    if (suc) {
                        SmbFile[] subFiles = srcFile.listFiles();
                        if (subFiles != null) {
                            String destFilePath = destFile.getPath();
                            for (SmbFile subFile : subFiles) {
                                File destSubFile = Util.getDestFile(destFilePath,
                                        subFile.getName(), subFile.isDirectory());
                                // A failed child makes the whole directory report false.
                                if (!download(subFile.getPath(), destSubFile)) {
                                    suc = false;
                                }
                            }
                        }
                    }
                    // Returning inside try still runs finally, where both streams are still null
                    // on this path.
                    return suc;
                }
                in = new BufferedInputStream(new SmbFileInputStream(srcFile));
                out = new FileOutputStream(destFile.getPath());
                int byteread; // read bytes per time
                byte[] buffer = new byte[10240];

                while ((byteread = in.read(buffer)) > 0) {
                    out.write(buffer, 0, byteread);
                    ProgressManager.getInstance().increaseTotalSizeBy(byteread);
                }

                suc = true;
            } catch (Exception e) {
                Log.e(LOG_TAG, "download smb file failed", e);
                suc = false;
            } finally {
                try {
                    if (in != null) { // close instream
                        in.close();
                    }
                    if (out != null) { // close outstream
                        out.close();
                    }
                } catch (IOException ex) {
                    Log.e(LOG_TAG, "download smb file failed", ex);
                }
            }
        }
        return suc;
    }

    public static boolean upload(String volumePath, String smbPath) {
        boolean suc = false;

        FileInputStream in = null;
        SmbFileOutputStream out = null;

        SmbFile outFile = null;
        try {
           	Log.v(LOG_TAG, "upload: " + volumePath + " -> " + smbPath);
           	String destPath = smbPath + "/" + Util.getNameFromFilepath(volumePath);
            File file = new File(volumePath);
            if (file.isDirectory()) {
                new SmbFile(String.format(SMB_URL, destPath)).mkdir();
                String[] subFiles = file.list();
                suc = true;
                if(subFiles != null) {
                    for(String subFile : subFiles) {
                        String path = volumePath + "/" + subFile;
                        // A failed child makes the whole directory upload return false.
                        if (!upload(path, destPath)) {
                            suc = false;
                        }
                    }
                }
                // Returning from inside try skips the cleanup block after finally; outFile is
                // still null on this path.
                return suc;
            }
            in = new FileInputStream(volumePath);
            outFile = new SmbFile(String.format(SMB_URL, destPath));
            out = new SmbFileOutputStream(outFile);
            int byteread; // read bytes per time
            byte[] buffer = new byte[8192];
            while ((byteread = in.read(buffer)) > 0) {
                out.write(buffer, 0, byteread);
                ProgressManager.getInstance().increaseTotalSizeBy(byteread);
            }
            suc = true;
        } catch (FileNotFoundException e) {
            Log.e(LOG_TAG, "upload smb file failed", e);
        } catch (SmbException e) {
            Log.e(LOG_TAG, "upload smb file failed", e);
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "upload smb file failed", e);
        } catch (UnknownHostException e) {
            Log.e(LOG_TAG, "upload smb file failed", e);
        } catch (IOException ex) {
            Log.e(LOG_TAG, "upload smb file failed", ex);
        } finally {
            try {
                if (in != null) { // close instream
                    in.close();
                }
                if (out != null) { // close outstream
                    out.close();
                }
            } catch (IOException ex) {
                Log.e(LOG_TAG, "upload smb file failed", ex);
            }
        }
        // Runs after the streams are closed. A single-file upload that failed after outFile was
        // set removes the partial remote file.
        try {
            if (!suc && outFile != null && outFile.exists()) {
                outFile.delete();//failed to upload smb file.
            }
        } catch (SmbException e) {
            e.printStackTrace();
        }
        return suc;
    }

    /**
     * Streams one prepared SmbFile into destFile with no directory handling, counting bytes like
     * download. Any exception, including a null destFile, gives false after logging.
     */
    public static boolean downloadToTmp(SmbFile mSmbFile, File destFile) {
        BufferedInputStream in = null;
        FileOutputStream out = null;

        boolean suc = false;

        try {
            in = new BufferedInputStream(new SmbFileInputStream(mSmbFile));
            out = new FileOutputStream(destFile.getPath());
            int byteread; // read bytes per time
            byte[] buffer = new byte[10240];

            while ((byteread = in.read(buffer)) > 0) {
                out.write(buffer, 0, byteread);
                ProgressManager.getInstance().increaseTotalSizeBy(byteread);
            }
            suc = true;
        } catch (Exception e) {
            Log.e(LOG_TAG, "download smb file failed", e);
        } finally {
            try {
                if (in != null) { // close instream
                    in.close();
                }
                if (out != null) { // close outstream
                    out.close();
                }
            } catch (IOException ex) {
                Log.e(LOG_TAG, "download smb file failed", ex);
            }
        }
        return suc;
    }

}
