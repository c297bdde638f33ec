/*
 * Wraps an id and a name into a new single-element list of DownloadInfo.
 */
package com.cyvolio.fileexplorer.storage;

import com.cyvolio.fileexplorer.model.DownloadInfo;
import com.cyvolio.fileexplorer.filelist.FileUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemListFactory {
	public static List<DownloadInfo> createItemList(String id, String filePath) {
		String fileName = null;
		// A non-null filePath is used unchanged as the name; otherwise the name is whatever
		// FileUtils.getFileExtension returns for the id.
		if (filePath != null)
			fileName = filePath;
		else
			fileName = FileUtils.getFileExtension(id);

		List<DownloadInfo> infoList = new ArrayList<DownloadInfo>();
		infoList.add(new DownloadInfo(id, fileName));

		return infoList;

	}

}
