/*
 * Callbacks for delete, move and copy of FileInfo lists, renaming from an old to a new path, and
 * decompression.
 */
package com.cyvolio.fileexplorer.model;

import java.util.ArrayList;

public interface AppTagOperationListener {

    public void onFileDelete(ArrayList<FileInfo> infos);
    public void onFileMove(ArrayList<FileInfo> infos);
    public void onFileCopy(ArrayList<FileInfo> caches);
    public void onFileRename(String oldPath, String newPath);
    public void onFileDecompress();
}
