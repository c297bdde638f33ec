/*
 * Regroups a raw search snapshot into up to three FileItem groups, according to which text field
 * of each file matched the keyword. process gathers the FileItem groups of the raw snapshot, but
 * only when its timestamp is 1, and skips items that FileUtils.fileExists rejects. It then tests
 * file name, app name and first tag against the keyword, ignoring case, in an order set by the
 * activity's current searchType. Each file goes into the first list whose field contains the
 * keyword, and each non-empty list becomes a SearchResult whose Bundle holds the matching
 * SearchType ordinal under "type". The groups are returned in a new snapshot that keeps the raw
 * keyword and timestamp.
 */
package com.cyvolio.fileexplorer.view.search;

import android.os.Bundle;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.filelist.FileUtils;
import com.cyvolio.fileexplorer.provider.dao.FileItem;
import com.cyvolio.fileexplorer.search.SearchResult;
import com.cyvolio.fileexplorer.search.SearchSnapshot;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.view.search.SearchResultManager.ResultProcessor;

import java.util.ArrayList;
import java.util.List;

class CategoryProcessor implements ResultProcessor {
	
	/**
	 * The activity's searchType is read again for every item of every process call, so it decides
	 * the matching order at the moment each file is tested.
	 */
	final SearchDetailActivity activity;

	CategoryProcessor(SearchDetailActivity activity) {
		super();
		this.activity = activity;
	}


    /**
     * Called from SearchTask.runSearch inside doInBackground, so this runs off the main thread;
     * the keyword must be non-null because it is lowercased.
     */
    @Override
	public SearchSnapshot process(SearchSnapshot rawResult) {
		List<SearchResult> list = rawResult.getResults();
		List<SearchResult> categories = new ArrayList<SearchResult>();
		List<FileItem> files;
		long timestamp = rawResult.getTimestamp();
		String keyword = rawResult.getKeyword();
		String searchingKey = keyword.toLowerCase();
		files = new ArrayList<FileItem>();
		// Any timestamp other than 1 leaves files empty, so the result keeps the keyword and
		// timestamp but has no categories; for example, timestamp 5 yields an empty category list.
		if(timestamp == 1L) {
			for (SearchResult searchResult : list) {
				if (searchResult.getCategory().equals(FileItem.class)) {
					// The unchecked cast relies on groups tagged FileItem.class holding only
					// FileItem items.
					files.addAll((List<FileItem>) searchResult.getItems());
				}
			}
		}
		Logger2.log("searchresult","start category");
		
		Bundle fileNameBundle = new Bundle();
		Bundle appNameBundle = new Bundle();
		Bundle tagBundle = new Bundle();
		List<FileItem> fileNameList = new ArrayList<FileItem>();
		List<FileItem> appNameList = new ArrayList<FileItem>();
		List<FileItem> tagList = new ArrayList<FileItem>();
		// The else-if chains keep the lists disjoint: with searchType Tag and keyword "doc", a
		// file named "Doc1.pdf" whose first tag is "docs" goes only to tagList, while under
		// FileName the same file goes only to fileNameList.
		for (FileItem fileItem : files) {
            // A searchType value that has no case here adds nothing to any list.
            switch(activity.searchType){
                case FileName:
                    if(FileUtils.fileExists(fileItem)) {
                        if (!TextUtils.isEmpty(fileItem.getFileName())
                                && fileItem.getFileName().toLowerCase().contains(searchingKey)) {
                            fileNameList.add(fileItem);
                        } else if (!TextUtils.isEmpty(fileItem.getAppName())
                                && fileItem.getAppName().toLowerCase().contains(searchingKey)) {
                            appNameList.add(fileItem);
                        } else if (!TextUtils.isEmpty(fileItem.getFileTag1())
                                && fileItem.getFileTag1().toLowerCase().contains(searchingKey)) {
                            tagList.add(fileItem);
                        }
                    }
                    break;
                case Tag:
                    if(FileUtils.fileExists(fileItem)) {
                        if (!TextUtils.isEmpty(fileItem.getFileTag1())
                                && fileItem.getFileTag1().toLowerCase().contains(searchingKey)) {
                            tagList.add(fileItem);
                        } else if (!TextUtils.isEmpty(fileItem.getFileName())
                                && fileItem.getFileName().toLowerCase().contains(searchingKey)) {
                            fileNameList.add(fileItem);
                        } else if (!TextUtils.isEmpty(fileItem.getAppName())
                                && fileItem.getAppName().toLowerCase().contains(searchingKey)) {
                            appNameList.add(fileItem);
                        }
                    }
                    break;
                case AppName:
                    if(FileUtils.fileExists(fileItem)) {
                        if (!TextUtils.isEmpty(fileItem.getAppName())
                                && fileItem.getAppName().toLowerCase().contains(searchingKey)) {
                            appNameList.add(fileItem);
                        } else if (!TextUtils.isEmpty(fileItem.getFileName())
                                && fileItem.getFileName().toLowerCase().contains(searchingKey)) {
                            fileNameList.add(fileItem);
                        } else if (!TextUtils.isEmpty(fileItem.getFileTag1())
                                && fileItem.getFileTag1().toLowerCase().contains(searchingKey)) {
                            tagList.add(fileItem);
                        }
                    }
                    break;
            }
		}
		// Consumers receive ordinals, so reordering the SearchType constants changes the ints
		// stored here.
		fileNameBundle.putInt("type", SearchType.FileName.ordinal());
		appNameBundle.putInt("type", SearchType.AppName.ordinal());
		tagBundle.putInt("type", SearchType.Tag.ordinal());
		// Empty lists produce no group, and groups always come in file name, app name, tag order,
		// whatever the searchType.
		if (!fileNameList.isEmpty()) {
			SearchResult result = new SearchResult(fileNameList, FileItem.class, fileNameBundle);
			categories.add(result);
		}
		if (!appNameList.isEmpty()) {
			SearchResult result = new SearchResult(appNameList, FileItem.class, appNameBundle);
			categories.add(result);
		}
		if (!tagList.isEmpty()) {
			SearchResult result = new SearchResult(tagList, FileItem.class, tagBundle);
			categories.add(result);
		}
		Logger2.log("searchresult","end category");
		// Keeping the raw keyword and timestamp lets SearchSession.search match this snapshot
		// against a later request and reuse it.
		SearchSnapshot result = new SearchSnapshot(categories, keyword, timestamp);
		return result;
	}
}
