/*
 * Static helpers that turn files on disk into FileItem records, bucket them into half-hour time
 * slots and AppTagInfo groups, convert those groups to and from FileGroup records, and build
 * localized group names. Items get their category from the extension sets in FileConstants.
 * buildGroupInfo then stamps a group with the slot bounds of one item's modify time and copies the
 * type, summary and time of the first listed item. canMergeGroups decides whether two adjacent
 * groups join. The naming methods combine category strings, storage-relative directory names and
 * '&'-separated per-locale strings, and the digest and stream-copy helpers read data in fixed-size
 * buffers.
 */
package com.cyvolio.fileexplorer.filelist;

import android.content.Context;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.controller.FileGroupAdapter;
import com.cyvolio.fileexplorer.filelist.FileConstants.FileCategory;
import com.cyvolio.fileexplorer.util.FileFilterUtil;
import com.cyvolio.fileexplorer.model.StorageHelper;
import com.cyvolio.fileexplorer.provider.dao.FileGroup;
import com.cyvolio.fileexplorer.provider.dao.FileItem;
import com.cyvolio.fileexplorer.provider.dao.scan.AppInfo;
import com.cyvolio.fileexplorer.provider.dao.scan.AppScanConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class FileUtils {

	private static final String TAG = "fileutils";
	//屏幕快照	/dcim/screenshots
	//相机照相	/dcim/camera
	private static final String SCREENSHOT_DIR = "/dcim/screenshots";
	private static final String CAMERA_DIR = "/dcim/camera";
	/**
	 * Id given to every item built by createFileItemWithName. It is public and non-final, so
	 * reassigning it changes the id of all items built afterwards.
	 */
	public static long defaultFileId = Long.MIN_VALUE;
	private static final String MD5_ALGORITHM = "MD5";
	private static final String SHA1_ALGORITHM = "SHA-1";
	// 用于合并连续分组比较的时间间隔，3min之内认为是连续的分组
	private static final long TIME_GAP_MS = 1000 * 3 * 60;

	/**
	 * Builds a fully populated item. The parent dir is taken from groupDir, not from the file's
	 * own parent, and prefix is stored as the OCR coordinate. When the name has no dot,
	 * getFileTypeInfo returns null and both category fields stay unset.
	 */
	public static FileItem createFileItem(long docId, File file, File groupDir,
			String prefix, String summary, int ocrStatus) {
		FileItem fileItem = new FileItem();
		String fileName = file.getPath();
		file = new File(fileName);
		fileItem.setFileId(docId);
		fileItem.setFileName(file.getName());
		FileTypeInfo typeInfo = getFileTypeInfo(file);
		if (typeInfo != null) {
			fileItem.setFileCategoryType(typeInfo.categoryType);
			fileItem.setSubFileCategoryType(typeInfo.subCategoryType);
		}
		fileItem.setParentDir(groupDir.getAbsolutePath());
		fileItem.setFileAbsolutePath(file.getAbsolutePath());
		fileItem.setModifyTime(file.lastModified());
		fileItem.setFileSummary(summary);
		fileItem.setOcrCoordinate(prefix);
		fileItem.setOcrStatus(ocrStatus);
		fileItem.setFileSize(file.length());
		return fileItem;
	}

	/**
	 * Returns null for a directory. For a path that does not exist, File.lastModified and
	 * File.length both yield 0, so the item still gets built with zero time and size. The id is
	 * fixed at -1.
	 */
	public static FileItem createFileItemFromPath(String filePath) {
		FileItem fileItem = null;
		File f = new File(filePath);
		if (f != null && !f.isDirectory()) {
			fileItem = new FileItem();
			fileItem.setFileId(-1L);
			fileItem.setFileName(f.getName());
			FileTypeInfo typeInfo = getFileTypeInfo(f);
			if (typeInfo != null) {
				fileItem.setFileCategoryType(typeInfo.categoryType);
				fileItem.setSubFileCategoryType(typeInfo.subCategoryType);
			}
			fileItem.setParentDir(f.getParent());
			fileItem.setFileAbsolutePath(f.getAbsolutePath());
			fileItem.setModifyTime(f.lastModified());
			fileItem.setFileSummary(null);
			fileItem.setOcrCoordinate(null);
			fileItem.setOcrStatus(0);
			fileItem.setFileSize(f.length());
			return fileItem;
		}
		return null;
	}

	/**
	 * Sets only the name, path, parent and time, under the shared defaultFileId. Category, size,
	 * summary and OCR fields stay at the FileItem defaults.
	 */
	public static FileItem createFileItemWithName(String fileName, String filePath) {
		FileItem fileItem = new FileItem();
		File f = new File(filePath);
		fileItem.setFileId(defaultFileId);
		fileItem.setFileName(fileName);
		fileItem.setFileAbsolutePath(f.getAbsolutePath());
		fileItem.setParentDir(f.getParent());
		fileItem.setModifyTime(f.lastModified());
		return fileItem;
	}

	/**
	 * Unlike createFileItem, the category comes from the caller and not from the extension sets.
	 * The subtype comes from getFileExtension, which gives "" when there is no extension. With a
	 * null category, both category fields stay unset.
	 */
	public static FileItem createFileItemWithCategory(long docId, File file, File groupDir,
												 FileConstants.FileCategory category) {
		FileItem fileItem = new FileItem();
		String fileName = file.getPath();
		file = new File(fileName);
		fileItem.setFileId(docId);
		fileItem.setFileName(file.getName());
		if (category != null) {
			fileItem.setFileCategoryType(category.ordinal());
            fileItem.setSubFileCategoryType(getFileExtension(file.getName()));
		}
		fileItem.setParentDir(groupDir.getAbsolutePath());
		fileItem.setFileAbsolutePath(file.getAbsolutePath());
		fileItem.setModifyTime(file.lastModified());
		fileItem.setFileSize(file.length());
		return fileItem;
	}

	/**
	 * The AppScanConfig lookup by path happens only when id is empty; with a non-empty id the app
	 * and dir fields stay unset. Slot start and end come from item's modify time, so item and its
	 * modify time must be non-null. When fileList is null or empty, the group holds just item, so
	 * items.get(0) below always has an element.
	 */
	public static AppTagInfo buildGroupInfo(Context context, String id, String path, List<FileItem> fileList, FileItem item, AppScanConfigManager appScanConfigMgr) {
		AppTagInfo groupInfo = new AppTagInfo();
		if (TextUtils.isEmpty(id)) {
			AppScanConfig config = appScanConfigMgr.getConfigForPath(path);
			if (config != null) {
				groupInfo.dirName = config.getDirectName();
				groupInfo.dirId = config.getDirId();
				groupInfo.appId = config.getAppId();
				groupInfo.tag1 = config.getAppDirTag();
				AppInfo appInfo = appScanConfigMgr.getAppInfo(config.getAppId());
				if (appInfo != null) {
					groupInfo.appName = appInfo.getAppName();
					groupInfo.appIcon = appInfo.getAppIcon();
					groupInfo.packageName = appInfo.getPackageName();
				}
			}
		}
		groupInfo.startTime = getTimeSlotStart(item.getModifyTime());
		groupInfo.endTime = getTimeSlotEnd(item.getModifyTime());
		// The group path is item's parent dir; the path argument only serves the config lookup
		// above.
		groupInfo.path = item.getParentDir();
		if (fileList == null || fileList.size() == 0) {
			fileList = new ArrayList<>();
			fileList.add(item);
		}
		groupInfo.items = fileList;
		// Type, summary and both times follow the first listed item, which need not be the item
		// passed in.
		groupInfo.fileType = groupInfo.items.get(0).getFileCategoryType();
		groupInfo.summary = groupInfo.items.get(0).getFileSummary();
		groupInfo.summaryTime = groupInfo.items.get(0).getModifyTime();
		groupInfo.createTime = groupInfo.items.get(0).getModifyTime();
		return groupInfo;
	}

	/**
	 * Copies the stored group field by field. A null fileItems becomes an empty list, so callers
	 * can iterate items without a null check.
	 */
	public static AppTagInfo groupInfoFromFileGroup(Context context, FileGroup fileGroup, List<FileItem> fileItems) {
		AppTagInfo groupInfo = new AppTagInfo();
		groupInfo.groupId = fileGroup.getId();
		groupInfo.dirName = fileGroup.getGroupName();
		groupInfo.path = fileGroup.getGroupPath();
		groupInfo.fileType = fileGroup.getGroupFileType();
		groupInfo.createTime = fileGroup.getGroupCreateTime();
		groupInfo.startTime = fileGroup.getGroupStartTime();
		groupInfo.endTime = fileGroup.getGroupEndTime();
		if (fileItems != null) {
			groupInfo.items = fileItems;
		} else {
			groupInfo.items = new ArrayList<FileItem>();
		}
		groupInfo.tag1 = fileGroup.getGroupTag1();
		groupInfo.tag2 = fileGroup.getGroupTag2();
		groupInfo.tag3 = fileGroup.getGroupTag3();
		groupInfo.summary = fileGroup.getGroupSummary();
		groupInfo.packageName = fileGroup.getPackageName();
		groupInfo.dirId = fileGroup.getDirId();
		groupInfo.appName = fileGroup.getAppName();
		groupInfo.appIcon = fileGroup.getAppIcon();
		groupInfo.appId = fileGroup.getAppId();
		groupInfo.summaryTime = fileGroup.getSummaryTime();
		return groupInfo;
	}

	/**
	 * Reverse of groupInfoFromFileGroup. The stored summary is taken from the first item's file
	 * summary rather than groupInfo.summary, and it stays unset when the group has no items.
	 */
	public static FileGroup toFileGroup(AppTagInfo groupInfo) {
		FileGroup fileGroup = new FileGroup();
		fileGroup.setGroupName(groupInfo.dirName);
		fileGroup.setGroupPath(groupInfo.path);
		fileGroup.setGroupFileType(groupInfo.fileType);
		fileGroup.setGroupCreateTime(groupInfo.createTime);
		fileGroup.setGroupStartTime(groupInfo.startTime);
		fileGroup.setGroupEndTime(groupInfo.endTime);
		fileGroup.setGroupTag1(groupInfo.tag1);
		fileGroup.setGroupTag2(groupInfo.tag2);
		fileGroup.setGroupTag3(groupInfo.tag3);
		if (groupInfo.items != null && groupInfo.items.size() > 0) {
			fileGroup.setGroupSummary(groupInfo.items.get(0).getFileSummary());
		}
		fileGroup.setAppName(groupInfo.appName);
		fileGroup.setPackageName(groupInfo.packageName);
		fileGroup.setDirId(groupInfo.dirId);
		fileGroup.setAppIcon(groupInfo.appIcon);
		fileGroup.setAppId(groupInfo.appId);
		fileGroup.setSummaryTime(groupInfo.summaryTime);
		return fileGroup;
	}

	public static String getFileMd5(File file) {
		return computeFileDigest(file, MD5_ALGORITHM);
	}

	public static String getFileSha1(File file) {
		return computeFileDigest(file, SHA1_ALGORITHM);
	}

	/**
	 * Returns null when the path is not a regular file or when reading or hashing throws. The file
	 * is streamed in 8 KB chunks, so memory use does not grow with file size.
	 */
	private static String computeFileDigest(File file, String algorithm) {
		String result = null;
		if (file.isFile() && file.exists()) {
			InputStream streamHolder = null;
			final byte[] buf = new byte[8192];
			int len = 0;
			try {
				MessageDigest digest = MessageDigest.getInstance(algorithm);
				streamHolder = new FileInputStream(file);
				while ((len = streamHolder.read(buf)) != -1) {
					digest.update(buf, 0, len);
				}
				// Signum 1 makes BigInteger read the digest as a positive number. toString(16)
				// writes no leading zeros, so a digest that starts with zero bytes gives a shorter
				// string.
				result = new BigInteger(1, digest.digest()).toString(16);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					streamHolder.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return result;
	}


	/**
	 * 生成文件对应的文件信息
	 */
	public static FileTypeInfo getFileTypeInfo(File f) {
		return parseFileTypeInfo(f.getName());
	}

	/**
	 * 通过文件名生成文件信息
	 */
	public static FileTypeInfo parseFileTypeInfo(String fileName) {
		FileTypeInfo ret = null;

		// The extension is everything after the last dot and is looked up case-sensitively.
		// "a.tar.gz" gives "gz", and ".nomedia" gives "nomedia" because a leading dot still
		// counts. A name with no dot returns null.
		int dotPosition = fileName.lastIndexOf('.');
		if (-1 != dotPosition) {
			String ext = fileName.subSequence(dotPosition + 1, fileName.length()).toString();

			ret = new FileTypeInfo();
			ret.subCategoryType = ext;
			// The first matching set wins. An extension found in no set still returns an info
			// whose categoryType keeps the int default 0.
			if (FileConstants.AUDIO_EXT_SET.contains(ext)) {
				ret.categoryType = FileConstants.FileCategory.Music.ordinal();
			} else if (FileConstants.VIDEO_EXT_SET.contains(ext)) {
				ret.categoryType = FileConstants.FileCategory.Video.ordinal();
			} else if (FileConstants.IMAGE_EXT_SET.contains(ext)) {
				ret.categoryType = FileConstants.FileCategory.Picture.ordinal();
			} else if (FileConstants.DOC_EXT_SET.contains(ext)) { // 文档类型检测要放在压缩文件类型检测之前
				ret.categoryType = FileConstants.FileCategory.Doc.ordinal();
            } else if (FileConstants.ARCHIVE_EXT_SET.contains(ext)) {
                ret.categoryType = FileConstants.FileCategory.Zip.ordinal();
            } else if (FileConstants.APK_EXT_SET.contains(ext)) {
                ret.categoryType = FileConstants.FileCategory.Apk.ordinal();
            } else if (FileConstants.EBOOK_EXT_SET.contains(ext)) {
                ret.categoryType = FileConstants.FileCategory.Ebook.ordinal();
            } else if (FileConstants.THEME_EXT_SET.contains(ext)) {
                ret.categoryType = FileConstants.FileCategory.Theme.ordinal();
			}
		}
		return ret;
	}

    /**
     * Result of parseFileTypeInfo. categoryType holds a FileCategory ordinal, and subCategoryType
     * holds the raw extension without the dot.
     */
    static class FileTypeInfo {
        int categoryType;
        String subCategoryType;
    }

	public static int getYear(long time) {
		Calendar date = Calendar.getInstance();
		date.setTime(new Date(time));
		return date.get(Calendar.YEAR);
	}

	public static int getMonth(long time) {
		Calendar date = Calendar.getInstance();
		date.setTime(new Date(time));
		// Calendar.MONTH is zero-based (January is 0), which matches what Calendar.set expects in
		// the slot methods below.
		return date.get(Calendar.MONTH);
	}

	public static int getDayOfMonth(long time) {
		Calendar date = Calendar.getInstance();
		date.setTime(new Date(time));
		return date.get(Calendar.DAY_OF_MONTH);
	}

	public static int getHourOfDay(long time) {
		Calendar date = Calendar.getInstance();
		date.setTime(new Date(time));
		return date.get(Calendar.HOUR_OF_DAY);
	}

	public static int getMinuteOfHour(long time) {
		Calendar date = Calendar.getInstance();
		date.setTime(new Date(time));
		return date.get(Calendar.MINUTE);
	}

	/**
	 * Splits each hour into two slots, minutes 0 to 30 and 31 to 59, compared in the default time
	 * zone. For example, 10:15 and 10:30 share a slot, while 10:30 and 10:31 do not. Times in
	 * different hours or days never match.
	 */
	public static boolean isSameTimeSlot(long time1, long time2) {
		int year1 = FileUtils.getYear(time1);
		int month1 = FileUtils.getMonth(time1);
		int dayOfMonth1 = FileUtils.getDayOfMonth(time1);
		int hourOfDay1 = FileUtils.getHourOfDay(time1);
		int minuteOfHour1 = FileUtils.getMinuteOfHour(time1);
		int year2 = FileUtils.getYear(time2);
		int month2 = FileUtils.getMonth(time2);
		int dayOfMonth2 = FileUtils.getDayOfMonth(time2);
		int hourOfDay2 = FileUtils.getHourOfDay(time2);
		int minuteOfHour2 = FileUtils.getMinuteOfHour(time2);
		if (year1 == year2 && month1 == month2 && dayOfMonth1 == dayOfMonth2
				&& hourOfDay1 == hourOfDay2) {
			if (((minuteOfHour1 >= 0 && minuteOfHour1 <= 30) && (minuteOfHour2 >= 0 && minuteOfHour2 <= 30))
					|| ((minuteOfHour1 > 30 && minuteOfHour1 <= 59) && (minuteOfHour2 > 30 && minuteOfHour2 <= 59))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Rounds down to the start of the time's half-hour slot. For example, 14:45:20 gives
	 * 14:31:00.000 and 14:10:05 gives 14:00:00.000.
	 */
	public static long getTimeSlotStart(long time1) {
		int year = FileUtils.getYear(time1);
		int month = FileUtils.getMonth(time1);
		int dayOfMonth = FileUtils.getDayOfMonth(time1);
		int hourOfDay = FileUtils.getHourOfDay(time1);
		int minuteOfHour = FileUtils.getMinuteOfHour(time1);
		int startMinuteOfHour = 0;
		if (minuteOfHour >= 0 && minuteOfHour <= 30) {
			startMinuteOfHour = 0;
		} else if (minuteOfHour > 30 && minuteOfHour <= 59) {
			startMinuteOfHour = 31;
		}
		Calendar c = Calendar.getInstance();
		c.set(year, month, dayOfMonth, hourOfDay,startMinuteOfHour, 0);
		c.set(Calendar.MILLISECOND, 0);
		Date date = c.getTime();
		long acturalTime = date.getTime();
		return acturalTime;
	}

	/**
	 * Gives the last millisecond of the slot. For example, 14:45:20 gives 14:59:59.999 and
	 * 14:10:05 gives 14:30:59.999, so one slot's end touches the next slot's start.
	 */
	public static long getTimeSlotEnd(long time1) {
		int year = FileUtils.getYear(time1);
		int month = FileUtils.getMonth(time1);
		int dayOfMonth = FileUtils.getDayOfMonth(time1);
		int hourOfDay = FileUtils.getHourOfDay(time1);
		int minuteOfHour = FileUtils.getMinuteOfHour(time1);
		int endMinuteOfHour = 0;
		if (minuteOfHour >= 0 && minuteOfHour <= 30) {
			endMinuteOfHour = 30;
		} else if (minuteOfHour > 30 && minuteOfHour <= 59) {
			endMinuteOfHour = 59;
		}
		Calendar c = Calendar.getInstance();
		c.set(year, month, dayOfMonth, hourOfDay, endMinuteOfHour, 59);
		c.set(Calendar.MILLISECOND, 999);
		Date date = c.getTime();
		long acturalTime = date.getTime();
		return acturalTime;
	}

	/**
	 * Groups merge only when they have the same type, equal non-null paths, non-empty items and
	 * non-null times on the compared items. The last item of g1 is compared with the first item of
	 * g2.
	 */
	public static boolean canMergeGroups(AppTagInfo g1, AppTagInfo g2) {
		boolean timeGapOk = false;
		if (g1.fileType == g2.fileType && g1.path != null && g2.path != null && g1.path.equals(g2.path)) {
			if (g1.items != null && !g1.items.isEmpty()
					&& g2.items != null && !g2.items.isEmpty()) {
				FileItem item1 = g1.items.get(g1.items.size() - 1);
				FileItem item2 = g2.items.get(0);
				if (item1.getModifyTime() != null && item2.getModifyTime() != null) {
					// With g1's last item at 10:08:00 and g2's first at 10:05:30, the difference
					// is 150000 ms, which is within 180000, so they merge. A negative difference
					// also passes this test.
					timeGapOk = item1.getModifyTime() - item2.getModifyTime() <= TIME_GAP_MS; // 间隔3分钟
				}
			}
		}
		return timeGapOk;
	}

	/**
	 * Returns "" when the path is null or has no display name. Otherwise the dir name and category
	 * string fill the two placeholders of R.string.group_title.
	 */
	public static String getGroupTitle(Context context, AppTagInfo groupInfo) {
		String categoryString = getCategoryName(context, groupInfo.fileType, groupInfo.path);

		String title = "";
		if (groupInfo.path != null) {
			String dirName = getDirDisplayName(context, groupInfo.path);
			if (!TextUtils.isEmpty(dirName)) {
				String format = context.getString(R.string.group_title);
				title = String.format(format, dirName, categoryString);
			}
		}
		return title;
	}

	/**
	 * Gives "" for an empty or missing path. The storage root itself maps to the sdcard string.
	 * Any deeper path yields its first segment below the root: with root /storage/emulated/0, the
	 * path /storage/emulated/0/DCIM/Camera becomes DCIM.
	 */
	public static String getDirDisplayName(Context context, String path) {
		String name = "";
		if (!TextUtils.isEmpty(path)) {
			File dir = new File(path);
			if (dir.exists()) {
				String root = StorageHelper.getStoragePathFor(context, path);
				if (dir.getAbsolutePath().equalsIgnoreCase(root)) { // root dir
					name = context.getString(R.string.sdcard);
				} else {
					String subName = StorageHelper.removePrefix(root, dir.getAbsolutePath());
					// The leading slash is stripped if present, so the first-segment cut below
					// works whether or not removePrefix keeps it.
					if (subName != null && subName.startsWith("/")) {
						subName = subName.substring(1);
					}
					if (subName != null && subName.contains("/")) {
						name = subName.substring(0, subName.indexOf("/"));
					} else {
						name = dir.getName();
					}
				}
			}
		}
		return name;
	}

    /**
     * Cuts dir down to the first directory below its storage root, comparing case-insensitively.
     * With root /storage/emulated/0, the path /storage/emulated/0/DCIM/Camera gives
     * /storage/emulated/0/DCIM. A path with no slash after that segment comes back unchanged. A
     * path outside the root is also returned unchanged.
     */
    public static String getRootDirPath(Context context, String dir) {
	    String root = StorageHelper.getStoragePathFor(context, dir);
	    // The trailing slash keeps a sibling such as /storage/emulated/01 from passing the prefix
	    // test.
	    if (root != null && !root.endsWith("/")) {
			root += "/";
		}
	    if (root != null && dir != null && dir.toLowerCase().startsWith(root.toLowerCase())) {
	    	int end = dir.indexOf("/", root.length());
	    	if (end > 0 && end < dir.length()) {
	    		dir = dir.substring(0, end);
			}
		}
	    return dir;
    }

	/**
	 * Locale.CHINA prints as zh_CN, so this key is "zh_cn", in the same lowercase form as the
	 * system locale used in pickLocalizedValue.
	 */
	private static final String CHINA_LOCALE_KEY = Locale.CHINA.toString().toLowerCase();

	/**
	 * Picture groups under a camera dir get the photo label instead of the picture label. Every
	 * category not listed here, such as Ebook and Theme, falls back to the generic file label.
	 */
	public static String getCategoryName(Context context, int typeValue, String path) {
		String name;
		if (typeValue == FileCategory.Picture.ordinal()) {
			if (isCameraDir(path)) {
				name = context.getString(R.string.category_photo);
			} else {
				name = context.getString(R.string.category_picture);
			}
		} else if (typeValue == FileCategory.Music.ordinal()) {
			name = context.getString(R.string.category_music);
		} else if (typeValue == FileCategory.Video.ordinal()) {
			name = context.getString(R.string.category_video);
		} else if (typeValue == FileCategory.Doc.ordinal()) {
			name = context.getString(R.string.category_document);
		} else if (typeValue == FileCategory.Zip.ordinal()) {
			name = context.getString(R.string.category_zip);
		} else if (typeValue == FileCategory.Apk.ordinal()) {
			name = context.getString(R.string.category_apk);
		} else {
			name = context.getString(R.string.category_file);
		}
		return name;
	}

	/**
	 * The group's dirName is read as an '&'-separated locale string whose chosen entry is a format
	 * pattern. The category name fills it. A null group or an empty pick gives null.
	 */
	public static String getGroupSummary(Context context, AppTagInfo groupInfo) {
		String summary = null;
		if (groupInfo != null) {
			String categoryName = getCategoryName(context, groupInfo.fileType, groupInfo.path);
			String summaryFormat = pickLocalizedValue(groupInfo.dirName);
			if (!TextUtils.isEmpty(summaryFormat)) {
				summary = String.format(summaryFormat, categoryName);
			}
		}
		return summary;
	}

	/**
	 * Only the last path segment is examined, and a dot at index 0 does not count. So
	 * "dir/.nomedia" and "README" both give "". This differs from parseFileTypeInfo, which treats
	 * a leading dot as an extension.
	 */
	public static String getFileExtension(String fileName) {
		String extension = null;
		int dot = fileName.lastIndexOf('/');
		if (dot != -1) {
			fileName = fileName.substring(dot + 1);
		}

		dot = fileName.lastIndexOf('.');
		if (dot > 0) {
			extension = fileName.substring(dot + 1);
		} else {
			extension = "";
		}
		return extension;
	}

	/**
	 * The match is on a lowercased substring, so any case of the folder name counts, as do its
	 * subfolders.
	 */
	public static boolean isScreenshotDir(String path) {
		return (path != null && path.toLowerCase().contains(SCREENSHOT_DIR));
	}

	public static boolean isCameraDir(String path) {
		return (path != null && path.toLowerCase().contains(CAMERA_DIR));
	}

	public static boolean isVideoItem(FileItem item) {
		return item != null && item.getFileCategoryType() != null && FileCategory.Video.ordinal() == item.getFileCategoryType();
	}

	/**
	 * Parses "key=value&key=value" strings, where an entry with an empty key such as "=Saved" is
	 * the default. An entry with no '=', more than one '=', or an empty value is skipped, because
	 * split drops trailing empty strings. Lookup order is the exact lowercase system locale (for
	 * example "en_us"), then the default, then "zh_cn". It returns "" when none of these exist.
	 */
	public static String pickLocalizedValue(String origin) {
		String result = "";
		if (origin == null) {
			return result;
		}
		String[] pairs = origin.split("&");
		String defaultValue = "";
		HashMap<String, String> allValues = new HashMap<>();

		for (String pair : pairs) {
			String[] keyValue = pair.split("=");
			if (keyValue.length == 2) {
				if (TextUtils.isEmpty(keyValue[0])) {
					defaultValue = keyValue[1];
				} else {
					allValues.put(keyValue[0], keyValue[1]);
				}
			}
		}

		String systemLocale = Locale.getDefault().toString().toLowerCase();
		String value = defaultValue;
		if (allValues.containsKey(systemLocale)) {
			value = allValues.get(systemLocale);
		}
		if (TextUtils.isEmpty(value) && allValues.containsKey(CHINA_LOCALE_KEY)) {
			value = allValues.get(CHINA_LOCALE_KEY);
		}
		result = value;
		return result;
	}

	/**
	 * Queries all groups with no path or category filter, then loads each tag manager before
	 * either refreshes from those groups.
	 */
	public static void refreshGroupCaches() {
		List<AppTagInfo> groupInfos = FileListManager.getInstance(
				FileExplorerApplication.getInstance()).queryCategory((String) null, (FileCategory) null).groups;
		Context context = FileExplorerApplication.getInstance().getApplicationContext();
		AppTagManager.getInstance().load(context);
		ContentTagManager.getInstance().load(context);
		AppTagManager.getInstance().refresh(groupInfos);
		ContentTagManager.getInstance().refresh(groupInfos);
	}

	/**
	 * The item's absolute path must be non-null, because new File(null) throws
	 * NullPointerException.
	 */
	public static boolean fileExists(FileItem fileItem) {
		File file = new File(fileItem.getFileAbsolutePath());
		return file.exists();
	}

	/**
	 * True for a file of WeChat's video folder that is no thumbnail; callers treat it as a WeChat video.
	 */
	public static boolean isCameraOrScreenshotItem(FileItem item) {
		// Both checks are delegated to FileFilterUtil: one tests the parent dir and the other
		// tests the file name.
		return FileFilterUtil.matchesExcludedPath(item.getParentDir()) && FileFilterUtil.isNotThumbnail(item.getFileName());
	}

	/**
	 * For English and Chinese locales, app-file lists show the category name. Other lists show the
	 * localized summary, or the dir-based title when that is empty, and needExtra appends the item
	 * count. In any other locale displayName is still "" here, so the second branch always runs
	 * and needExtra is ignored.
	 */
	public static String getGroupDisplayName(Context context, FileGroupAdapter.ListSource type, AppTagInfo groupInfo, boolean needExtra) {
		String displayName = "";
		String lang = Locale.getDefault().toString().toLowerCase();
		if (lang.startsWith("en") || lang.startsWith("zh")) {
			if (type == FileGroupAdapter.ListSource.AppFile) {
				displayName = FileUtils.getCategoryName(context, groupInfo.fileType, groupInfo.path);
			} else {
				displayName = FileUtils.getGroupSummary(context, groupInfo);
				if (TextUtils.isEmpty(displayName)) { // 兜底策略
					displayName = FileUtils.getGroupTitle(context, groupInfo);
				}
			}
			if (needExtra) {
				displayName += getItemCountText(context, groupInfo);
			}
		} else if (TextUtils.isEmpty(displayName)) {
			if (type == FileGroupAdapter.ListSource.AppFile) {
				displayName = getCategoryName(context, groupInfo.fileType, groupInfo.path);
			} else {
				// This branch falls back from the localized appName to the directory display name.
				displayName = pickLocalizedValue(groupInfo.appName);
				if (TextUtils.isEmpty(displayName)) {
					displayName = FileUtils.getDirDisplayName(context, groupInfo.path);
				}
			}
		}
		return displayName;
	}

	/**
	 * The count suffix is added only for more than one file, and groupInfo.items must not be null.
	 */
	private static String getItemCountText(Context context, AppTagInfo groupInfo) {
		String result = "";
		int count = groupInfo.items.size();
		if (count > 1) {
			boolean isImageGroup = groupInfo.fileType == FileCategory.Picture.ordinal();
			// count is passed both as the plural quantity and as the format argument, and picture
			// groups use their own plural resource.
			result = context.getResources().getQuantityString(
					isImageGroup ? R.plurals.items_picture : R.plurals.items_file,
					count, count);
		}
		return result;
	}

	/**
	 * The output file is created or overwritten, and its stream is closed even if copying fails.
	 * The input is read to its end but not closed, so the caller still owns it.
	 */
	public static void copyStream(InputStream input, String output) throws IOException {
		File outputFile = new File(output);
		FileOutputStream outputStream = null;
		try{
			outputStream = new FileOutputStream(outputFile);
			byte buffer[] = new byte[4096];
			int bytesRead;
			while ((bytesRead = input.read(buffer)) != -1) {
				outputStream.write(buffer, 0, bytesRead);
			}
			outputStream.flush();
		} finally {
			if (outputStream != null) {
				outputStream.close();
			}
		}
	}
}
