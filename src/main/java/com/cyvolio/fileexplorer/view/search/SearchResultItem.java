/*
 * One list row: viewType picks head, body or foot; body rows hold the found item and its FileInfo,
 * while head and foot rows hold their text in extras.
 */
package com.cyvolio.fileexplorer.view.search;

import android.os.Bundle;

import com.cyvolio.fileexplorer.model.FileInfo;

public class SearchResultItem<T> {
    public Bundle extras;
    public FileInfo fileInfo;
    public T data;
    public int viewType;

}
