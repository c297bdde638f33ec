/*
 * One search result: an int type, its FileInfo, a generic item and extras.
 */
package com.cyvolio.fileexplorer.view.search;

import android.os.Bundle;

import com.cyvolio.fileexplorer.model.FileInfo;

public class SearchResultData<T> {
    public int type;
    public FileInfo fileInfo;
    public T item;
    public Bundle extra;
}
