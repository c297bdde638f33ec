package com.cyvolio.fileexplorer.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cyvolio.fileexplorer.controller.FileOperationProgress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The file operations behind the browser: copy, move, rename, delete, compress and decompress.
 * Each runs off the UI thread in one of the model tasks and reports back through the
 * OperationListener given at construction.
 */
public class FileOperation {

    public interface OperationListener {
        /** The operation has ended; the screen drops its progress and reloads. */
        void onProgress(int progress);

        /** The entries that a paste has written. */
        void onFilesChanged(List<FileInfo> files);

        /** A path whose contents changed, to be scanned into the media store. */
        void onComplete(String path, boolean directory);
    }

    final Context context;

    final OperationListener listener;

    int progress;

    /**
     * The files of the pending copy or move. The tasks lock on this list while they work, so it is
     * only ever changed in place.
     */
    final ArrayList<FileInfo> files = new ArrayList<FileInfo>();

    public FileOperation(Context context, OperationListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Takes a copy: the clipboard empties the list it hands out as soon as the operation starts.
     */
    public void setFiles(ArrayList<FileInfo> list) {
        synchronized (files) {
            files.clear();
            if (list != null) {
                files.addAll(list);
            }
        }
    }

    public void clearFiles() {
        synchronized (files) {
            files.clear();
        }
    }

    /**
     * Holds the files of a cut until the paste names the target folder.
     */
    public void prepareMove(ArrayList<FileInfo> list) {
        setFiles(list);
    }

    /**
     * Copies the held files into the folder.
     */
    public boolean pasteTo(String path) {
        if (files.isEmpty()) {
            return false;
        }
        new PasteTask(this, path, false).execute();
        return true;
    }

    /**
     * Moves the held files into the folder.
     */
    public boolean moveTo(String path) {
        if (files.isEmpty()) {
            return false;
        }
        new DelayedRunTask(this, new MoveTask(this, path)).execute();
        return true;
    }

    public void deleteFiles(ArrayList<FileInfo> list, CleanupCallback callback) {
        new DelayedRunTask(this, new DeleteFilesRunnable(this, new ArrayList<FileInfo>(list), callback)).execute();
    }

    public void delete(ArrayList<FileInfo> list, long token, FileListListener callback) {
        new DeleteFilesTask(this, new ArrayList<FileInfo>(list), callback, token).execute();
    }

    /**
     * Zips the files into dest; the new archive is then scanned.
     */
    public void compressFiles(ArrayList<FileInfo> list, final String dest) {
        final ArrayList<FileInfo> items = new ArrayList<FileInfo>(list);
        new DelayedRunTask(this, new Runnable() {
            @Override
            public void run() {
                ArchiveHelper.getInstance().compressFiles(items, dest);
                listener.onComplete(dest, false);
            }
        }).execute();
    }

    /**
     * Extracts the archive that ArchiveHelper holds into a folder named after it under outDir.
     */
    public void startDecompress(String outDir, String password) {
        new DecompressTask(this, outDir, password).execute();
    }

    /**
     * Renames a local file or folder to dest. An existing dest is never replaced.
     */
    public boolean rename(Context context, FileInfo file, String dest) {
        File target = new File(dest);
        if (target.exists()) {
            return false;
        }
        return new File(file.path).renameTo(target);
    }

    /**
     * With scan set, the new path is handed to the media scanner.
     */
    public boolean renameFile(File file, String newPath, boolean scan) {
        boolean renamed = file.renameTo(new File(newPath));
        if (renamed && scan) {
            MediaScanner.sendScanBroadcast(context, newPath);
        }
        return renamed;
    }

    /**
     * Returns the new path, "" when cancelled, or null when the target has no room. Within one
     * volume the item is renamed; across volumes it is copied and the source deleted.
     */
    String moveItem(FileInfo file, String targetDir) {
        File source = new File(file.path);
        if (targetDir.equals(source.getParent())) {
            return file.path;
        }
        File target = FileUtils.resolveTargetFile(context, targetDir, file.fileName, file.directory, false);
        if (source.renameTo(target)) {
            FileOperationProgress.getInstance().addDoneBytes(FileOperationProgress.getInstance().computeFileSize(target));
            return target.getAbsolutePath();
        }
        String copied = copyItem(file.path, target);
        if (copied != null && copied.length() > 0) {
            FileUtils.deleteRecursive(source);
        }
        return copied;
    }

    /**
     * Copies a file or folder tree to target. Returns the written path, "" when cancelled, or
     * null when the target has no room or a write fails.
     */
    String copyItem(String sourcePath, File target) {
        File source = new File(sourcePath);
        File parent = target.getParentFile();
        if (parent != null && parent.getUsableSpace() < FileOperationProgress.getInstance().computeFileSize(source)) {
            new Handler(Looper.getMainLooper()).post(new NoStorageDialogRunnable(this));
            return null;
        }
        try {
            return copyTree(source, target) ? target.getAbsolutePath() : "";
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns false when the user cancelled part way.
     */
    private boolean copyTree(File source, File target) throws IOException {
        if (FileOperationProgress.getInstance().isCancelled()) {
            return false;
        }
        if (source.isDirectory()) {
            if (!target.isDirectory() && !target.mkdirs()) {
                throw new IOException("cannot create " + target);
            }
            File[] children = source.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (!copyTree(child, new File(target, child.getName()))) {
                        return false;
                    }
                }
            }
            return true;
        }
        InputStream in = new FileInputStream(source);
        OutputStream out;
        try {
            out = new FileOutputStream(target);
        } catch (IOException e) {
            in.close();
            throw e;
        }
        try {
            byte[] buffer = new byte[64 * 1024];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
                FileOperationProgress.getInstance().addDoneBytes(count);
            }
        } finally {
            in.close();
            out.close();
        }
        target.setLastModified(source.lastModified());
        return true;
    }

    boolean deleteRecursive(File file) {
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        } else {
            FileOperationProgress.getInstance().addDoneBytes(file.length());
        }
        return file.delete();
    }
}
