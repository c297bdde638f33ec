/*
 * Statistics event start_module naming the module that was started, with categoryToName turning a
 * file category into that module name. When the name is null or empty, toParams returns null
 * instead of a map, so a caller has to handle a null result.
 */
package com.cyvolio.fileexplorer.stats.event;

import android.text.TextUtils;

import com.cyvolio.fileexplorer.filelist.FileConstants.FileCategory;

import java.util.HashMap;
import java.util.Map;

public class StartModuleEvent implements StatEvent {
	private String name;

	public StartModuleEvent(String name) {
		this.name = name;
	}

	@Override
	public String eventName() {
		return "start_module";
	}

	/**
	 * @return 名称为空时返回null
	 */
	@Override
	public Map<String, String> toParams() {
		Map<String, String> params = null;
		if (!TextUtils.isEmpty(name)) {
			params = new HashMap<String, String>();
			params.put("name", name);
		}
		return params;
	}

	/**
	 * 分类对应的模块名称，其他分类返回空字符串
	 */
	public static String categoryToName(FileCategory category){
		// Compares by identity along a fixed chain; for example, Video yields video, while a
		// category not listed, or null, yields an empty string, which makes toParams return null.
		return (FileCategory.Music == category)?"music"
				:(FileCategory.Video == category)?"video"
				:(FileCategory.Picture == category)?"picture"
				:(FileCategory.Doc == category)?"doc"
				:(FileCategory.Zip == category)?"zip"
				:(FileCategory.Apk == category)?"apk"
				:(FileCategory.Favorite == category)?"favorite"
				:(FileCategory.Bluetooth == category)?"bluetooth"
				:(FileCategory.Recent == category)?"recent":"";
	}
}
