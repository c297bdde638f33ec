/*
 * Decides which files a listing accepts by size range and extension, rejecting directories and
 * anything under the safe box path. The bounds and extension are read once from an optional Bundle
 * in the constructor; -1 for a size, or an empty or null extension, means no restriction.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.encryption.SafeBoxUtils;
import com.cyvolio.fileexplorer.model.FileUtils;

import java.io.File;
import java.io.FileFilter;

/** 过滤文件的工具类 */
public class FileSizeExtensionFilter implements FileFilterConstants, FileFilter {

	private Context context;
	private final String safeBoxPath;
	/**
	 * -1 disables a bound. minSize only applies when above 0, while maxSize applies from 0 upward,
	 * so MAX_SIZE 0 admits only empty files.
	 */
	private final long minSize, maxSize;
	private final String fileExtension;

	public FileSizeExtensionFilter(Context context, Bundle param) {
		this.context = context;
		this.safeBoxPath = SafeBoxUtils.getSafeBoxPath(this.context);

		if (param == null) {
			minSize = -1;
			maxSize = -1;
			fileExtension = null;
			return;
		}

		minSize = param.getLong("MIN_SIZE", -1L);
		maxSize = param.getLong("MAX_SIZE", -1L);
		// A missing key gives an empty string. The null-Bundle branch leaves it null instead; both
		// pass TextUtils.isEmpty, so every extension is accepted.
		fileExtension = param.getString("FILE_EXTENSION", "");
	}

	@Override
	public boolean accept(File file) {
		// Skip directories and files in safebox
		if (file.isDirectory() || file.getAbsolutePath().startsWith(safeBoxPath)) {
			return false;
		}

		// Skip files with invalid size
		if (minSize > 0 || maxSize >= 0) {
			long size = file.length();
			if ((minSize > 0 && size < minSize) || //
					(maxSize >= 0 && size > maxSize)) {
				return false;
			}
		}

		String extension = FileUtils.getExtension(file.getName());
		// Exact, case-sensitive string equality with whatever FileUtils.getExtension returns for
		// the file name.
		return TextUtils.isEmpty(fileExtension) || TextUtils.equals(fileExtension, extension);
	}

}
