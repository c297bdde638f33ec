/*
 * Manages images in the emoji folder under FileUtils.ROOT_PATH. download queues files there
 * through the platform DownloadManager. scanAsync runs ScanWechatTask, which collects images with
 * scanFiles and groups them by day with buildItems.
 */
package com.cyvolio.fileexplorer.sticker;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.filelist.crypto.AesKeyGenerator;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.model.TimeUtils;
import com.cyvolio.fileexplorer.view.search.SearchExecutor;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WechatEmojiManager {
	/**
	 * Holds lowercase entries only; ImageFileFilter lowercases each extension before checking
	 * membership.
	 */
	final static Set<String> imageExtensions = new HashSet<String>();
	private static final String emojiDir = FileUtils.ROOT_PATH
			+ "/wechat_emoji";

	/**
	 * volatile makes the double-checked locking in getInstance publish a fully built instance.
	 */
	private static volatile WechatEmojiManager instance;
	static {
		imageExtensions.add("png");
		imageExtensions.add("jpg");
		imageExtensions.add("jpeg");
		imageExtensions.add("gif");
	}

	public static WechatEmojiManager getInstance() {
		if (instance == null) {
			synchronized (WechatEmojiManager.class) {
				if (instance == null) {
					instance = new WechatEmojiManager();
				}
			}
		}
		return instance;
	}

	private WechatEmojiManager() {
	}

	private FilenameFilter imageFilter = new ImageFileFilter(this);

	public void download(Context appContext, String url, String filename,
			String dir, String desc) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		// ensureNoMedia is applied to the root folder on every call, but not to the dir subfolder.
		File file = new File(emojiDir);
		FileUtils.createDirectory(file);
		FileUtils.ensureNoMedia(file);

		if (!TextUtils.isEmpty(dir)) {
			file = new File(emojiDir + "/" + dir);
			FileUtils.createDirectory(file);
		}

		DownloadManager downloadManager = (DownloadManager) appContext
				.getSystemService(Context.DOWNLOAD_SERVICE);
		DownloadManager.Request request = new DownloadManager.Request(
				Uri.parse(url));
		// An empty filename falls back to generateKey of the URL, with no extension added.
		if (TextUtils.isEmpty(filename)) {
			filename = AesKeyGenerator.generateKey(url);
		}
		File dest = new File(file, filename);
		request.setDestinationUri(Uri.fromFile(dest));
		if (!TextUtils.isEmpty(desc)) {
			request.setTitle(desc);
		}

		// Restricted to Wi-Fi, so on mobile data the request waits in DownloadManager.
		request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI);
		downloadManager.enqueue(request);
	}

	public void scanAsync() {
		SearchExecutor.execute(new ScanWechatTask(this));
	}

	final List<File> scanFiles() {
		List<File> items = new ArrayList<>();
		File dir = new File(emojiDir);
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files) {
				// A file is skipped only if it is both hidden and unreadable; a hidden but
				// readable file still reaches the checks below.
				if (file.isHidden() && !file.canRead()) {
					continue;
				}

				// Subdirectories are scanned one level deep for images
				if (file.isDirectory()) {
					File[] subfiles = file.listFiles(imageFilter);
					if (subfiles != null) {
						Collections.addAll(items, subfiles);
					}
				} else if (imageFilter.accept(dir, file.getName())) {
					items.add(file);
				}
			}
		}
		return items;
	}

	/**
	 * Sorts the list in place, newest first, then opens a new type-3 group whenever a file's
	 * modified time falls on a different day from the current group's timestamp. Group ids and
	 * image ids each count up from 0. Each image's timestamp receives its group's id, and its
	 * groupId receives the file's modified time. A null list returns null.
	 */
	public List<StickerGroup> buildItems(List<File> files) {
		List<StickerGroup> items = null;
		if (files == null) {
		} else {
			Collections.sort(files, new FileModifiedComparator(this));
			items = new ArrayList<>();
			long imageId = 0;
			long groupId = 0;
			StickerGroup item = null;
			for (File file : files) {
				StickerFileInfo image = new StickerFileInfo();
				image.id = imageId++;
				image.type = 3;
				image.path = file.getAbsolutePath();

				String ext = com.cyvolio.fileexplorer.filelist.FileUtils
						.getFileExtension(file.getName());
				image.name = ext.toLowerCase();
				image.groupId = file.lastModified();

				// For example, files modified Mon 18:00, Mon 09:00 and Sun 22:00 become group 0
				// with two images and group 1 with one.
				if (item != null
						&& TimeUtils.isSameDay(item.timestamp,
								file.lastModified())) {
				} else {
					item = new StickerGroup();
					item.groupId = groupId++;
					item.type = 3;
					item.timestamp = file.lastModified();
					items.add(item);
				}

				if (item.items == null) {
					item.items = new ArrayList<>();
				}
				item.items.add(image);
				image.timestamp = item.groupId;
			}
		}
		return items;
	}
}
