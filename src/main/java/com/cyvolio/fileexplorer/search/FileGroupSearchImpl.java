/*
 * Looks up file groups whose value matches the query text through FileGroupDbManager, wrapping
 * them in a single SearchResult typed as FileGroup.
 */
package com.cyvolio.fileexplorer.search;

import android.content.Context;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.apptag.FileGroupDbManager;
import com.cyvolio.fileexplorer.apptag.dao.FileGroup;

import java.util.ArrayList;
import java.util.List;

public class FileGroupSearchImpl extends SearchEngineAbs {

    private Context mContext;

    public FileGroupSearchImpl() {
        mContext = FileExplorerApplication.getInstance().getApplicationContext();
    }

    /**
     * Builds an engine with the given filter bits already set.
     */
    public static FileGroupSearchImpl create(long filter) {
        FileGroupSearchImpl instance = new FileGroupSearchImpl();
        instance.addFilter(filter);
        return instance;
    }

    /**
     * Ignores magic and always returns exactly one result, even when no group matches.
     */
    @Override
    public List<SearchResult> search(String searchText, long magic) {
        List<FileGroup> groupvalues = FileGroupDbManager.getInstance(mContext)
                .matchFileGroupByValue(searchText);
        List<SearchResult> result = new ArrayList<SearchResult>();
        result.add(new SearchResult(groupvalues, FileGroup.class));
        return result;
    }

}
