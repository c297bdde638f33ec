/*
 * Extracts ZIP archives with zip4j and RAR archives with junrar into a folder named after the
 * archive, and compresses selected items into a ZIP. The single shared instance holds the archive
 * path, so setPath must come before extractArchive, which dispatches by extension. Both extractors
 * check free space against summed entry sizes, report progress, poll FileOperationProgress for
 * cancellation, skip entries whose path leaves the target folder, and delete that folder unless
 * they return SUCCESS.
 */
package com.cyvolio.fileexplorer.model;

import android.text.TextUtils;
import android.util.Log;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.controller.FileOperationProgress;
import com.cyvolio.fileexplorer.view.search.SearchExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class ArchiveHelper {
    /**
     * Result codes of extractArchive: SUCCESS is zero and each ERROR_ constant is a distinct
     * negative value.
     */
    public static final int SUCCESS = 0;

    public static final int ERROR_GENERIC = -1;

    public static final int ERROR_NO_DEST = -2;

    public static final int ERROR_PASSWORD_REQUIRED = -3;

    public static final int ERROR_RAR_ENCRYPTED = -4;

    public static final int ERROR_NO_SPACE = -5;

    public static final int ERROR_CANCELLED = -6;

    private static final String LOG_TAG = "ArchiveHelper";

    /**
     * Matched against the lowercased zip4j exception message to treat a failure as a password
     * error.
     */
    private static final String WRONG_PASSWORD_MSG = "wrong password";

    public static final String ZIP_EXT = "zip";

    private static final String RAR_EXT = "rar";

    /**
     * Lowercase extensions that isSupportedArchive accepts, filled by the static block below.
     */
    private static final HashSet<String> SUPPORTED_EXTENSIONS = new HashSet<String>();

    /**
     * Archive that extractArchive works on, shared by every caller of the single instance.
     */
    private String path;

    private static ArchiveHelper INSTANCE;

    static {
        SUPPORTED_EXTENSIONS.add(ZIP_EXT);
        SUPPORTED_EXTENSIONS.add(RAR_EXT);
    }

    static {
        INSTANCE = new ArchiveHelper();
    }

    public static ArchiveHelper getInstance() {
        return INSTANCE;
    }

    private ArchiveHelper() {

    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public boolean hasPath() {
        return !TextUtils.isEmpty(path);
    }

    /**
     * Appends the archive's base name to outputPath, so /sdcard/a/b.zip with output /x gives /x/b.
     * That happens only when the last separator lies before the last dot and both are past index
     * 0. Otherwise outputPath comes back unchanged, as for b.zip, /b.zip or /sdcard/dir.v1/file.
     */
    public static String buildExtractDir(String filePath, String outputPath) {
        String rootDir = outputPath;
        int start = filePath.lastIndexOf(File.separator);
        int end = filePath.lastIndexOf(".");
        if (start > 0 && end > 0 && start < end) {
            rootDir = rootDir + File.separator + filePath.substring(start + 1, end);
        }
        Log.d(LOG_TAG, "rootDir: " + rootDir);
        return rootDir;
    }

    /**
     * Returns the folder from buildExtractDir after creating it, or null if it cannot be created.
     * An empty result is passed through untouched, and callers treat null and empty alike as
     * ERROR_NO_DEST.
     */
    private String resolveExtractDir(String filePath, String outputPath) {
        String rootDir = buildExtractDir(filePath, outputPath);
        if (TextUtils.isEmpty(rootDir)) {
            return rootDir;
        }
        File rootFile = new File(rootDir);
        if (!ensureDirectory(rootFile)) {
            return null;
        }
        return rootDir;
    }

    /**
     * mkdir creates only the last level, so a missing parent makes this return false. An existing
     * file of that name also counts as present.
     */
    private boolean ensureDirectory(File rootFile) {
        if (rootFile.exists()) {
            return true;
        } else {
            return rootFile.mkdir();
        }
    }

    /**
     * Adds each selected item in turn, checking the shared cancel flag before each one.
     * FileOperationProgress gets each item's size after it is added, while ProgressPoller previews
     * zip4j's finer work count. The return values here are the monitor's result or literal codes,
     * not the ERROR_ constants.
     */
    public int compressFiles(ArrayList<FileInfo> filesToZip, String zipFilePath) {
        try {
            FileOperationProgress fop = FileOperationProgress.getInstance();
            // The total is stored before the poller starts or the loop adds any done bytes.
            long totalSize = fop.computeNetworkSize(filesToZip);
            fop.setTotalSize(totalSize);
            Log.e("WORKDONE",""+totalSize);
            net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(zipFilePath);
            // Same entry-name charset as extractZip uses.
            zipFile.setFileNameCharset("GBK");
            net.lingala.zip4j.progress.ProgressMonitor progressMonitor = zipFile.getProgressMonitor();
            // Runs on another thread and is not awaited; it stops by itself once the monitor's
            // result is no longer 1.
            SearchExecutor.execute(new ProgressPoller(ArchiveHelper.this,progressMonitor));
            for (FileInfo info : filesToZip) {
                if (fop.isCancelled()) {
                    // cancelled by the user
                    return 3;
                }
                File file = new File(info.path);
                addToArchive(zipFile, file);
                long done = fop.computeFileSize(file);
                fop.addDoneBytes(done);
            }
            return progressMonitor.getResult();
        } catch (net.lingala.zip4j.exception.ZipException e) {
            Log.e(LOG_TAG, "error zip exception", e);
        }
        return 2;
    }

    /**
     * A fresh default ZipParameters per item. Folders go through addFolder so their contents are
     * included.
     */
    private void addToArchive(net.lingala.zip4j.core.ZipFile zipFile, File file) throws net.lingala.zip4j.exception.ZipException {
        net.lingala.zip4j.model.ZipParameters parameters = new net.lingala.zip4j.model.ZipParameters();
        if (file.isDirectory()) {
            zipFile.addFolder(file, parameters);
        } else {
            zipFile.addFile(file, parameters);
        }
    }

    /**
     * Compares the lowercased text after the last dot: "a.RAR" passes, "a.tar.gz" fails on gz, and
     * ".zip" fails because a dot at index 0 is rejected.
     */
    public boolean isSupportedArchive(String filepath) {
        if (TextUtils.isEmpty(filepath)) {
            return false;
        }
        int dot = filepath.lastIndexOf(".");
        if (dot <= 0) {
            return false;
        }
        String ext = filepath.substring(dot + 1).toLowerCase();
        return SUPPORTED_EXTENSIONS.contains(ext);
    }

    /**
     * One item gives its own name; several give the parent folder of the first. The extension is
     * swapped for .zip, so [/d/photo.jpg] gives photo.zip and [/d/x, /d/y] gives d.zip. An empty
     * list gives null.
     */
    public String suggestArchiveName(ArrayList<FileInfo> selectedItems) {
        String archiveNamePrefix = null;
        if (selectedItems.size() > 0) {
            File file = new File(selectedItems.get(0).path);
            if (selectedItems.size() == 1) {
                archiveNamePrefix = file.getName();
            } else {
                archiveNamePrefix = file.getParentFile().getName();
            }
            int dot = archiveNamePrefix.lastIndexOf(".");
            if (dot > 0) {
                archiveNamePrefix = archiveNamePrefix.substring(0, dot);
            }
            archiveNamePrefix = archiveNamePrefix + "." + ZIP_EXT;
        }
        return archiveNamePrefix;
    }

    /**
     * "a.ZIP" stays as it is, while "a.txt" becomes "a.txt.zip". ".zip" becomes ".zip.zip" because
     * a leading dot doesn't count, and null or empty is returned as it is.
     */
    public String ensureZipExtension(String zipName) {
        if (!TextUtils.isEmpty(zipName)) {
            int dot = zipName.lastIndexOf(".");
            if (dot <= 0 || (dot > 0 && !ZIP_EXT.equalsIgnoreCase(zipName.substring(dot + 1)))) {
                zipName = zipName + "." + ZIP_EXT;
            }
        }
        return zipName;
    }

    /**
     * Returns ERROR_GENERIC without extracting when no path is set, when the target folder already
     * exists, or when the extension is neither zip nor rar.
     */
    public int extractArchive(String outputPath, String password, ProgressListener progressListener) {
        if (!TextUtils.isEmpty(path)) {
            File rootDir = new File(buildExtractDir(path, outputPath));
            if (!rootDir.exists()) {
                int dot = path.lastIndexOf(".");
                if (dot > 0) {
                    String ext = path.substring(dot + 1).toLowerCase();
                    if (ZIP_EXT.equals(ext)) {
                        return extractZip(path, outputPath, password, progressListener);
                    } else if (RAR_EXT.equals(ext)) {
                        return extractRar(path, outputPath, password, progressListener);
                    }
                }
            }
        }
        return ERROR_GENERIC;
    }

    /**
     * Applies the password only when entries are encrypted, then extracts entry by entry after the
     * space check. A wrong password, cancellation, low space or an invalid file ends without
     * SUCCESS, so the finally block removes the folder. The early returns before the try create
     * nothing.
     */
    private int extractZip(String filePath, String outputPath, String password,
            ProgressListener progressListener) {
        if (TextUtils.isEmpty(filePath)) {
            return ERROR_GENERIC;
        }
        String extractDir = resolveExtractDir(filePath, outputPath);
        if (TextUtils.isEmpty(extractDir)) {
            return ERROR_NO_DEST;
        }
        boolean succeeded = false;
        try {
            net.lingala.zip4j.core.ZipFile zipFile = new net.lingala.zip4j.core.ZipFile(filePath);
            zipFile.setFileNameCharset("GBK");
            if (zipFile.isValidZipFile()) {
                if (zipFile.isEncrypted()) {
                    if (TextUtils.isEmpty(password)) {
                        return ERROR_PASSWORD_REQUIRED;
                    }
                    zipFile.setPassword(password.toCharArray());
                }
                @SuppressWarnings("unchecked")
                List<net.lingala.zip4j.model.FileHeader> fileHeaderList = zipFile.getFileHeaders();
                long total = 0;
                for (net.lingala.zip4j.model.FileHeader fileHeader : fileHeaderList) {
                    total += fileHeader.getUncompressedSize();
                }
                // Needs room for the uncompressed total: entries of 3 MB and 5 MB need 8 MB free.
                if (StorageHelper.getInstance(FileExplorerApplication.getInstance()).getFreeSpace(extractDir) < total) {
                    return ERROR_NO_SPACE;
                }
                if (progressListener != null) {
                    // Sent before the loop so the listener learns the total even if no entry
                    // follows.
                    progressListener.onProgress(0, total);
                }
                for (net.lingala.zip4j.model.FileHeader fileHeader : fileHeaderList) {
                    if (FileOperationProgress.getInstance().isCancelled()) {
                        return ERROR_CANCELLED;
                    }
                    long current = fileHeader.getUncompressedSize();
                    String filename = fileHeader.getFileName();
                    // entries that would end up outside the extract dir are skipped
                    if (!isWithinDir(new File(extractDir), filename)) {
                        Log.w(LOG_TAG, "skipping entry outside extract dir: " + filename);
                    } else {
                        // Parent and directory folders are made here before extractFile writes the
                        // entry under extractDir.
                        File file = new File(extractDir, filename);
                        File parent = file.getParentFile();
                        if (!parent.exists()) {
                            parent.mkdirs();
                        }
                        if (fileHeader.isDirectory() && !file.exists()) {
                            file.mkdirs();
                        }
                        if (!fileHeader.isDirectory()) {
                            try {
                                zipFile.extractFile(fileHeader, extractDir);
                            } catch (net.lingala.zip4j.exception.ZipException e) {
                                // A wrong password fails the whole extraction (handled below).
                                if (e.getCode() == 5 || String.valueOf(e.getMessage()).toLowerCase().contains(WRONG_PASSWORD_MSG)) throw e;
                                Log.w(LOG_TAG, "zip extracting failed ", e);
                            } catch (Throwable e) {
                                // Any other failed entry is logged and skipped. The archive still
                                // ends with SUCCESS, and progress for that entry is still reported.
                                Log.w(LOG_TAG, "zip extracting failed ", e);
                            }
                        }
                    }
                    if (progressListener != null) {
                        progressListener.onProgress(current, total);
                    }
                }
                succeeded = true;
                return SUCCESS;
            }
        } catch (net.lingala.zip4j.exception.ZipException e) {
            Log.e(LOG_TAG, "error extract zip file" + e.getMessage());
            // treat error code 5 and a "wrong password" message as a password error
            if (((e.getCode() == 5))
                    || (e.getMessage() != null && e.getMessage().toLowerCase()
                            .contains(WRONG_PASSWORD_MSG))) {
                // A missing password and a wrong password give the same code to the caller.
                return ERROR_PASSWORD_REQUIRED;
            }
            return ERROR_GENERIC;
        } finally {
            // the extracted files are kept only after a successful extraction
            if (!succeeded) {
                File extractFolder = new File(extractDir);
                if(extractFolder.exists()){
                    FileUtils.deleteRecursive(extractFolder);
                }
            }
        }
        return ERROR_GENERIC;
    }

    /**
     * Rejects archives flagged encrypted, sums the unpack sizes of non-null headers for the space
     * check, then reads entries with nextFileHeader until it returns null. An encrypted entry,
     * cancellation, low space or a caught exception leaves succeeded false, so the finally block
     * closes the archive and removes the folder. Only the encrypted RarException type maps to
     * ERROR_RAR_ENCRYPTED; the other exceptions give ERROR_GENERIC.
     */
    private int extractRar(String filePath, String outputPath, String password,
            ProgressListener progressListener) {
        if (TextUtils.isEmpty(filePath)) {
            return ERROR_GENERIC;
        }
        String extractDir = resolveExtractDir(filePath, outputPath);
        if (TextUtils.isEmpty(extractDir)) {
            return ERROR_NO_DEST;
        }
        com.github.junrar.Archive rar = null;
        boolean succeeded = false;
        try {
            rar = new com.github.junrar.Archive(new File(filePath));
            try {
                if (rar.isEncrypted()) {
                    Log.w(LOG_TAG, "archive is encrypted cannot extreact");
                    return ERROR_RAR_ENCRYPTED;
                }
            } catch (NullPointerException e) {
                // A NullPointerException from isEncrypted is answered here, before the
                // RuntimeException handler. The finally block still closes the archive and cleans
                // up.
                Log.e(LOG_TAG, "mainheader is null", e);
                return ERROR_GENERIC;
            }
            long total = 0;
            List<com.github.junrar.rarfile.FileHeader> fileHeaderList = rar.getFileHeaders();
            if(fileHeaderList != null ) {
                for (com.github.junrar.rarfile.FileHeader fileHeader : fileHeaderList) {
                    if (fileHeader != null) {
                        total += fileHeader.getFullUnpackSize();
                    }
                }
            }
            if (StorageHelper.getInstance(FileExplorerApplication.getInstance()).getFreeSpace(extractDir) < total) {
                Log.i(LOG_TAG, "extract space not enough");
                return ERROR_NO_SPACE;
            }
            if (progressListener != null) {
                progressListener.onProgress(0, total);
            }
            while (true) {
                if (FileOperationProgress.getInstance().isCancelled()) {
                    return ERROR_CANCELLED;
                }
                com.github.junrar.rarfile.FileHeader fileHeader = rar.nextFileHeader();
                if (fileHeader == null) {
                    break;
                }
                if (fileHeader.isEncrypted()) {
                    Log.w(LOG_TAG, "archive is encrypted cannot extreact" + fileHeader.getFileNameString());
                    return ERROR_RAR_ENCRYPTED;
                }
                Log.i(LOG_TAG, "extracting: " + fileHeader.getFileNameString());
                // Read first so the entry's progress is still reported if writing it fails.
                long unCompressSize = fileHeader.getFullUnpackSize();
                OutputStream fout = null;
                // Failures in this block are logged and the loop moves on. Only close in the
                // finally can throw out to the outer IOException handler.
                try {
                    File root = new File(extractDir);
                    if (fileHeader.isDirectory()) {
                        // The path chosen here must match createEntryDirectory and
                        // resolveEntryFile, so the checked path is the one written. Directories
                        // need only isUnicode(), while files need both isFileHeader() and isUnicode().
                        String entryPath = fileHeader.isUnicode() ? fileHeader.getFileNameW() : fileHeader.getFileNameString();
                        if (isWithinDir(root, entryPath)) {
                            createEntryDirectory(fileHeader, root);
                        } else {
                            Log.w(LOG_TAG, "skipping entry outside extract dir: " + entryPath);
                        }
                    } else {
                        String entryPath = (fileHeader.isFileHeader() && fileHeader.isUnicode())
                                ? fileHeader.getFileNameW() : fileHeader.getFileNameString();
                        if (isWithinDir(root, entryPath)) {
                            File dest = resolveEntryFile(fileHeader, root);
                            // The stream is closed in the finally whether or not extractFile
                            // succeeds.
                            fout = new FileOutputStream(dest);
                            rar.extractFile(fileHeader, fout);
                        } else {
                            Log.w(LOG_TAG, "skipping entry outside extract dir: " + entryPath);
                        }
                    }
                } catch (Throwable e) {
                    Log.w(LOG_TAG, "rar extracting failed ", e);
                } finally {
                    if (fout != null) {
                        fout.close();
                    }
                }
                if (progressListener != null) {
                    progressListener.onProgress(unCompressSize, total);
                }
            }
            succeeded = true;
            return SUCCESS;
        } catch (com.github.junrar.exception.RarException e) {
            Log.e(LOG_TAG, "error", e);
            if (e.getType() == com.github.junrar.exception.RarException.RarExceptionType.rarEncryptedException) {
                return ERROR_RAR_ENCRYPTED;
            }
        } catch (IOException e) {
            Log.e(LOG_TAG, "error", e);
        } catch (RuntimeException r) {
            Log.e(LOG_TAG, "error", r);
        } finally {
            if (rar != null) {
                try {
                    rar.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "error", e);
                }
            }
            // the extracted files are kept only after a successful extraction
            if (!succeeded) {
                File extractFolder = new File(extractDir);
                if(extractFolder.exists()){
                    FileUtils.deleteRecursive(extractFolder);
                }
            }
        }
        return ERROR_GENERIC;
    }

    /**
     * Resolves entryPath under rootDir with backslashes turned into the platform separator, then
     * compares canonical paths. The added separator keeps root /out/b from matching /out/bar.
     * "../x" fails, "a/b" passes, and an empty path equals the root and passes. An IOException
     * gives false.
     */
    private boolean isWithinDir(File rootDir, String entryPath) {
        File target = new File(rootDir, entryPath.replace('\\', File.separatorChar));
        try {
            String root = rootDir.getCanonicalPath();
            String dest = target.getCanonicalPath();
            return dest.equals(root) || dest.startsWith(root + File.separator);
        } catch (IOException e) {
            Log.e(LOG_TAG, "error resolving entry path: " + entryPath, e);
            return false;
        }
    }

    /**
     * Uses the wide name only for Unicode file headers, as extractRar does, and creates the file
     * and its parents when it is missing. If creation throws, the plain File under rootDir is
     * still returned.
     */
    private File resolveEntryFile(com.github.junrar.rarfile.FileHeader entry, File rootDir) {
        String path;
        if (entry.isFileHeader() && entry.isUnicode()) {
            path = entry.getFileNameW();
        } else {
            path = entry.getFileNameString();
        }
        File dest = new File(rootDir, path);
        if (!dest.exists()) {
            try {
                dest = createFileWithParents(rootDir, path);
            } catch (IOException e) {
                Log.e(LOG_TAG, "error creating the new file: " + dest.getName(), e);
            }
        }
        return dest;
    }

    /**
     * Splits on backslashes and makes each parent with mkdir, then an empty file, so "a\b\c.txt"
     * creates a, a/b and then c.txt. A name without a backslash gets a File back but nothing is
     * created.
     */
    private File createFileWithParents(File rootDir, String path) throws IOException {
        File createdFile = null;
        String[] dirs = path.split("\\\\");
        if (dirs != null) {
            String tempPath = "";
            if (dirs.length == 1) {
                createdFile = (new File(rootDir, path));
            } else if (dirs.length > 1) {
                for (int i = 0; i < dirs.length - 1; i++) {
                    tempPath = tempPath + File.separator + dirs[i];
                    File newFile = new File(rootDir, tempPath);
                    newFile.mkdir();
                }
                path = tempPath + File.separator + dirs[dirs.length - 1];
                createdFile = (new File(rootDir, path));
                createdFile.createNewFile();
            }
        }
        return createdFile;
    }

    /**
     * Takes the wide name for Unicode entries. An entry that is not a directory does nothing.
     */
    private void createEntryDirectory(com.github.junrar.rarfile.FileHeader entry, File rootDir) {
        String path = null;
        if (entry.isDirectory() && entry.isUnicode()) {
            path = entry.getFileNameW();
            File dest = new File(rootDir, path);
            if (!dest.exists()) {
                createDirectories(rootDir, path);
            }
        } else if (entry.isDirectory() && !entry.isUnicode()) {
            path = entry.getFileNameString();
            File dest = new File(rootDir, path);
            if (!dest.exists()) {
                createDirectories(rootDir, path);
            }
        }
    }

    /**
     * Makes each backslash-separated level in turn, so "a\b" gives a and then a/b. A level that
     * already exists is left alone.
     */
    private void createDirectories(File rootDir, String path) {
        String[] dirs = path.split("\\\\");
        if (dirs != null) {
            String tempPath = "";
            for (String dir : dirs) {
                tempPath = tempPath + File.separator + dir;
                File newFile = new File(rootDir, tempPath);
                newFile.mkdir();
            }
        }
    }

    /**
     * Gets a first call of zero with the total, then one call per entry with that entry's size
     * rather than a running sum.
     */
    public static interface ProgressListener {
        void onProgress(long total, long totalSize);
    }

}
