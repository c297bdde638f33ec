/*
 * Receives lists of FileInfo items at the found, selected and cleaned stages, a finish signal, and
 * a label resolved for a path.
 */
package com.cyvolio.fileexplorer.model;

import java.util.ArrayList;

public interface CleanupCallback {

    void onItemsFound(ArrayList<FileInfo> items);

    void onItemsSelected(ArrayList<FileInfo> items);

    void onItemsCleaned(ArrayList<FileInfo> items);

    void onFinished();

    void onLabelResolved(final String path, String label);
}
