/*
 * Keeps the file database in step after a paste. For each pasted source that already has a row, it
 * adds a row for the destination copy. On a move it drops the source rows first. Sources with no
 * row are ignored.
 */
package com.cyvolio.fileexplorer.apptag;

import android.content.Context;

import com.cyvolio.fileexplorer.apptag.dao.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class AppTagFilePasteHelper {

    private static AppTagFilePasteHelper sInstance;

    public static AppTagFilePasteHelper getInstance() {
        if (sInstance == null) {
            sInstance = new AppTagFilePasteHelper();
        }
        return sInstance;
    }

    private AppTagFilePasteHelper() {

    }

    /**
     * A null or empty pasteList returns with no database change. The files must already exist at
     * their new paths, because size and modify time are read from disk.
     */
    public void pasteFile(Context context, List<PasteFile> pasteList, boolean isMoveFile) {
        if (pasteList == null || pasteList.isEmpty()) {
            return;
        }

        List<String> oldPathList = new ArrayList<>();
        for (PasteFile item : pasteList) {
            oldPathList.add(item.oldPath);
        }
        FileGroupDbManager dbManager = FileGroupDbManager.getInstance(context);
        // Only paths already tracked come back, so oldFileItemList can be shorter than pasteList.
        List<FileItem> oldFileItemList = dbManager.getFileItemByPath(oldPathList);
        if (oldFileItemList == null) {
            return;
        }

        //remove old item path.
        if (isMoveFile) {
            // Runs before the insert, so a move ends with only the destination rows left.
            dbManager.deleteFileByPath(oldPathList);
        }

        //add new item.
        List<FileItem> newItemList = new ArrayList<>();
        for (FileItem fileItem : oldFileItemList) {
            // The break stops at the first pasteList entry with this oldPath, so duplicate sources
            // yield one new row.
            for (PasteFile pasteFile : pasteList) {
                if (fileItem.getFileAbsolutePath().equals(pasteFile.oldPath)) {
                    File file = new File(pasteFile.newPath);
                    FileItem newItem = new FileItem();
                    newItem.setFileName(file.getName());
                    newItem.setFileAbsolutePath(file.getAbsolutePath());
                    // Only the category is taken from the old row; name, size, time and parent dir
                    // come from the file at newPath.
                    newItem.setFileCategoryType(fileItem.getFileCategoryType());
                    newItem.setFileSize(file.length());
                    newItem.setModifyTime(file.lastModified());
                    newItem.setParentDir(file.getParentFile().getAbsolutePath());
                    newItemList.add(newItem);
                    break;
                }
            }

        }
        MiFileListManager.getInstance(context).insertNewFiles(newItemList);
    }

    /**
     * Pairs a source path with its destination. oldPath is matched as an exact string against
     * stored absolute paths.
     */
    public static class PasteFile {
        public String oldPath;
        public String newPath;
    }
}
