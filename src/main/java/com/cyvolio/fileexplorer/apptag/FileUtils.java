/*
 * Turns files on disk into FileItem records, bundles them into FileGroupItem groups by folder and
 * half-hour time window, converts groups to and from the FileGroup record type, and builds display
 * names for them. A group is normally built by getFileItem followed by getFileGroupItem, which
 * takes its naming data from AppScanConfigManager and its time window from getFileGroupStartTime
 * and getFileGroupEndTime. canGroupMerge then decides whether two neighbouring groups can be
 * joined. Names come from locale-keyed strings read by getNameByLocale and from storage paths
 * resolved through StorageHelper. The only shared mutable state is the public
 * FILE_ID_FOR_MEDIA_STORE field.
 */
package com.cyvolio.fileexplorer.apptag;

import android.content.Context;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.apptag.dao.FileGroup;
import com.cyvolio.fileexplorer.apptag.dao.FileItem;
import com.cyvolio.fileexplorer.apptag.dao.scan.AppInfo;
import com.cyvolio.fileexplorer.apptag.dao.scan.AppScanConfig;
import com.cyvolio.fileexplorer.model.StorageHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FileUtils {
    private static final String TAG = "fileutils";
    /**
     * Lowercase path fragments that isScreenShot and isPhoto look for inside a lowercased path, so
     * they must stay lowercase to ever match.
     */
    private final static String SCREENSHOT_PATH = "/dcim/screenshots";
    private final static String PHOTO_PATH = "/dcim/camera";
    /**
     * Algorithm names passed unchanged to MessageDigest.getInstance by getFileHash.
     */
    private static final String FILE_HASH_TYPE_SHA1 = "SHA-1";
    private static final String FILE_HASH_TYPE_MD5 = "MD5";
    /**
     * Locale.CHINA.toString() is "zh_CN", so this holds "zh_cn", the fallback key getNameByLocale
     * uses when no entry matches the current locale.
     */
    private static final String DEFAULT_LANGUAGE = Locale.CHINA.toString().toLowerCase();

    /**
     * Three minutes in milliseconds (180000): the largest gap between neighbouring files that
     * canGroupMerge accepts.
     */
    private static final long GROUP_TIME_INTERVAL = 3 * 60 * 1000;

    /**
     * Id given by getTempFileItem, so items built only from a name and path can be told apart from
     * the -1 that getFileItem(String) uses; it is not final, so any caller can reassign it.
     */
    public static long FILE_ID_FOR_MEDIA_STORE = Long.MIN_VALUE;

    /**
     * Uses the caller's id, parent folder and OCR data; name, category, absolute path, time and
     * size come from the file itself, and File returns 0 for time and size when the file does not
     * exist.
     */
    public static FileItem getFileItem(long fileId, File f, File dir, String rect, String fileSummary, int status) {
        FileItem fileItem = new FileItem();
        String filePath = f.getPath();
        File ff = new File(filePath);
        fileItem.setFileId(fileId);
        fileItem.setFileName(ff.getName());
        // Null when the name has no dot, in which case both category fields stay unset.
        Categroy categroy = getFileCategoryType(ff);
        if (categroy != null) {
            fileItem.setFileCategoryType(categroy.fileType);
            fileItem.setSubFileCategoryType(categroy.subFileType);
        }
        // The parent folder comes from dir, not from f, so the caller decides which folder the
        // item belongs to.
        fileItem.setParentDir(dir.getAbsolutePath());
        fileItem.setFileAbsolutePath(ff.getAbsolutePath());
        fileItem.setModifyTime(ff.lastModified());
        fileItem.setFileSummary(fileSummary);
        fileItem.setOcrCoordinate(rect);
        fileItem.setOcrStatus(status);
        fileItem.setFileSize(ff.length());
        return fileItem;
    }

    /**
     * Returns null for a directory; for any other path the item gets id -1, OCR status 0 and no
     * summary or OCR coordinates.
     */
    public static FileItem getFileItem(String filePath) {
        File f = new File(filePath);
        FileItem fileItem = null;
        if (!f.isDirectory()) {
            fileItem = new FileItem();
            fileItem.setFileId(-1L);
            fileItem.setFileName(f.getName());
            Categroy categroy = getFileCategoryType(f);
            if (categroy != null) {
                fileItem.setFileCategoryType(categroy.fileType);
                fileItem.setSubFileCategoryType(categroy.subFileType);
            }
            fileItem.setParentDir(f.getParent());
            fileItem.setFileAbsolutePath(f.getAbsolutePath());
            fileItem.setModifyTime(f.lastModified());
            fileItem.setFileSummary(null);
            fileItem.setOcrCoordinate(null);
            fileItem.setOcrStatus(0);
            fileItem.setFileSize(f.length());
        }
        return fileItem;
    }

    /**
     * Sets only id, name, path, parent and time; the name is taken as given rather than read from
     * the path, and category and size are left unset.
     */
    public static FileItem getTempFileItem(String fileName, String fileabsPath) {
        FileItem fileItem = new FileItem();
        File ff = new File(fileabsPath);
        fileItem.setFileId(FILE_ID_FOR_MEDIA_STORE);
        fileItem.setFileName(fileName);
        fileItem.setFileAbsolutePath(ff.getAbsolutePath());
        fileItem.setParentDir(ff.getParent());
        fileItem.setModifyTime(ff.lastModified());
        return fileItem;
    }

    /**
     * The category is the enum's ordinal, and the subtype comes from getFileExt, which differs
     * from getFileCategoryType for a leading dot: ".nomedia" gives "" here but "nomedia" there.
     */
    public static FileItem getFileItem(long fileId, File f, File dir, FileConstant.FileCategory cate) {
        FileItem fileItem = new FileItem();
        String filePath = f.getPath();
        File ff = new File(filePath);
        fileItem.setFileId(fileId);
        fileItem.setFileName(ff.getName());
        if (cate != null) {
            fileItem.setFileCategoryType(cate.ordinal());
            fileItem.setSubFileCategoryType(FileUtils.getFileExt(ff.getName()));
        }
        fileItem.setParentDir(dir.getAbsolutePath());
        fileItem.setFileAbsolutePath(ff.getAbsolutePath());
        fileItem.setModifyTime(ff.lastModified());
        fileItem.setFileSize(ff.length());
        return fileItem;
    }

    /**
     * Result of extension lookup: fileType is a FileCategory ordinal and subFileType the raw
     * extension; fileType stays 0 when the extension is in no list.
     */
    static class Categroy {
        int fileType;
        String subFileType;
    }

    /**
     * With an empty groupName, the name, dir id, app id and tag come from the scan config matching
     * filePath, and app name, icon and package from that config's AppInfo; otherwise only the
     * given name is set. fileItem always supplies the time window and path.
     */
    public static FileGroupItem getFileGroupItem(Context context, String groupName, String filePath,
                                                 List<FileItem> fileItemList, FileItem fileItem, AppScanConfigManager appScanConfigManager) {
        FileGroupItem groupItem = new FileGroupItem();
        if (TextUtils.isEmpty(groupName)) {
            AppScanConfig config = appScanConfigManager.getConfigForPath(filePath);
            if (config != null) {
                groupItem.groupName = config.getDirectName();
                groupItem.dirId = config.getDirId();
                groupItem.appId = config.getAppId();
                groupItem.groupTag1 = config.getAppDirTag();
                AppInfo appInfo = appScanConfigManager.getAppInfoByAppId(config.getAppId());
                if (appInfo != null) {
                    groupItem.appName = appInfo.getAppName();
                    groupItem.appIcon = appInfo.getAppIcon();
                    groupItem.packageName = appInfo.getPackageName();
                }

            }
        } else {
            groupItem.groupName = groupName;
        }
        groupItem.groupStartTime = getFileGroupStartTime(fileItem.getModifyTime());
        groupItem.groupEndTime = getFileGroupEndTime(fileItem.getModifyTime());
        groupItem.groupPath = fileItem.getParentDir();
        // With no list, the group holds just fileItem; a given list is used as is, and fileItem is
        // then not added to it.
        if (fileItemList == null || fileItemList.size() == 0) {
            List<FileItem> fileItems = new ArrayList<>();
            fileItems.add(fileItem);
            groupItem.fileItemList = fileItems;
        } else {
            groupItem.fileItemList = fileItemList;
        }

        // The first list element decides the group's type, summary, summary time and creation
        // time.
        groupItem.groupFileType = groupItem.fileItemList.get(0).getFileCategoryType();
        groupItem.groupSummary = groupItem.fileItemList.get(0).getFileSummary();
        groupItem.summayTime = groupItem.fileItemList.get(0).getModifyTime();
        groupItem.groupCreateTime = groupItem.fileItemList.get(0).getModifyTime();
        return groupItem;
    }

    /**
     * Copies every stored field back into a FileGroupItem; a null itemList becomes an empty list
     * so callers never see a null list.
     */
    public static FileGroupItem convert2FileGroupItem(Context context, FileGroup fileGroup, List<FileItem> itemList) {
        FileGroupItem groupItem = new FileGroupItem();
        groupItem.groupId = fileGroup.getId();
        groupItem.groupName = fileGroup.getGroupName();
        groupItem.groupPath = fileGroup.getGroupPath();
        groupItem.groupFileType = fileGroup.getGroupFileType();
        groupItem.groupCreateTime = fileGroup.getGroupCreateTime();
        groupItem.groupStartTime = fileGroup.getGroupStartTime();
        groupItem.groupEndTime = fileGroup.getGroupEndTime();
        if (itemList != null) {
            groupItem.fileItemList = itemList;
        } else {
            groupItem.fileItemList = new ArrayList<>();
        }
        groupItem.groupTag1 = fileGroup.getGroupTag1();
        groupItem.groupTag2 = fileGroup.getGroupTag2();
        groupItem.groupTag3 = fileGroup.getGroupTag3();
        groupItem.groupSummary = fileGroup.getGroupSummary();
        groupItem.packageName = fileGroup.getPackageName();
        groupItem.dirId = fileGroup.getDirId();
        groupItem.appName = fileGroup.getAppName();
        groupItem.appIcon = fileGroup.getAppIcon();
        groupItem.appId = fileGroup.getAppId();
        groupItem.summayTime = fileGroup.getSummaryTime();
        return groupItem;
    }

    /**
     * The group id is not copied, and the summary is taken from the first file rather than from
     * groupSummary, so an empty file list leaves the summary unset.
     */
    public static FileGroup convert2FileGroup(FileGroupItem fileGroupItem) {
        FileGroup fileGroup = new FileGroup();
        fileGroup.setGroupName(fileGroupItem.groupName);
        fileGroup.setGroupPath(fileGroupItem.groupPath);
        fileGroup.setGroupFileType(fileGroupItem.groupFileType);
        fileGroup.setGroupCreateTime(fileGroupItem.groupCreateTime);
        fileGroup.setGroupStartTime(fileGroupItem.groupStartTime);
        fileGroup.setGroupEndTime(fileGroupItem.groupEndTime);
        fileGroup.setGroupTag1(fileGroupItem.groupTag1);
        fileGroup.setGroupTag2(fileGroupItem.groupTag2);
        fileGroup.setGroupTag3(fileGroupItem.groupTag3);
        if (fileGroupItem.fileItemList != null && fileGroupItem.fileItemList.size() > 0) {
            fileGroup.setGroupSummary(fileGroupItem.fileItemList.get(0).getFileSummary());
        }
        fileGroup.setAppName(fileGroupItem.appName);
        fileGroup.setPackageName(fileGroupItem.packageName);
        fileGroup.setDirId(fileGroupItem.dirId);
        fileGroup.setAppIcon(fileGroupItem.appIcon);
        fileGroup.setAppId(fileGroupItem.appId);
        fileGroup.setSummaryTime(fileGroupItem.summayTime);
        return fileGroup;
    }

    public static String getFileMD5(File file) {
        return getFileHash(file, FILE_HASH_TYPE_MD5);
    }

    public static String getFileSHA1(File file) {
        return getFileHash(file, FILE_HASH_TYPE_SHA1);
    }

    /**
     * Returns null when the path is not a regular file or when any step throws; otherwise it
     * streams the file through the digest in 8 KB chunks.
     */
    private static String getFileHash(File file, String hashType) {
        String resultHash = null;
        if (file.isFile() && file.exists()) {
            InputStream inputStream = null;
            byte[] buffer = new byte[8192];
            int len;
            MessageDigest digest = null;
            try {
                digest = MessageDigest.getInstance(hashType);
                inputStream = new FileInputStream(file);
                while ((len = inputStream.read(buffer)) != -1) {
                    digest.update(buffer, 0, len);
                }
                // Signum 1 keeps the digest non-negative, but toString(16) drops leading zeros, so
                // a digest whose first byte is 0x0a yields a string beginning "a" and shorter than
                // the full width.
                BigInteger bigInt = new BigInteger(1, digest.digest());
                resultHash = bigInt.toString(16);

            } catch (Exception e) {
                e.printStackTrace();

            } finally {
                // Closing in finally releases the stream on both the success path and the
                // exception path.
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return resultHash;
    }

    public static Categroy getFileCategoryType(File file) {
        String filename = file.getName();
        return getFileCategoryType(filename);
    }

    /**
     * Uses the text after the last dot, so "a.tar.gz" gives "gz", and compares it with no change
     * of case. Lists are checked in order and the first list containing the extension wins.
     */
    public static Categroy getFileCategoryType(String filename) {
        Categroy categroy = null;
        int dotIndex = filename.lastIndexOf('.');
        // A name without a dot returns null, not an empty category.
        if (dotIndex != -1) {
            String ext = (String) filename
                    .subSequence(dotIndex + 1, filename.length());
            categroy = new Categroy();
            categroy.subFileType = ext;
            if (FileConstant.FILE_CATEGORY_AUDIO.contains(ext)) {
                categroy.fileType = FileConstant.FileCategory.Music.ordinal();
            } else if (FileConstant.FILE_CATEGORY_VIDEO.contains(ext)) {
                categroy.fileType = FileConstant.FileCategory.Video.ordinal();
            } else if (FileConstant.FILE_CATEGORY_PHOTO.contains(ext)) {
                categroy.fileType = FileConstant.FileCategory.Picture.ordinal();
            } else if (FileConstant.FILE_CATEGORY_DOC.contains(ext)) {
                categroy.fileType = FileConstant.FileCategory.Doc.ordinal();
            } else if (FileConstant.FILE_CATEGORY_ZIP.contains(ext)) {
                categroy.fileType = FileConstant.FileCategory.Zip.ordinal();
            } else if (FileConstant.FILE_CATEGORY_APK.contains(ext)) {
                categroy.fileType = FileConstant.FileCategory.Apk.ordinal();
            } else if (FileConstant.FILE_CATEGORY_EBOOK.contains(ext)) {
                categroy.fileType = FileConstant.FileCategory.Ebook.ordinal();
            } else if (FileConstant.FILE_CATEGORY_THEME.contains(ext)) {
                categroy.fileType = FileConstant.FileCategory.Theme.ordinal();
            }
        }
        return categroy;
    }

    /**
     * Each of these helpers reads one field from a fresh Calendar in the default time zone and
     * locale.
     */
    public static int getYearOfTime(long time) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(time);
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);

    }

    /**
     * Calendar.MONTH is zero-based, so January is 0.
     */
    public static int getMonthOfTime(long time) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(time);
        calendar.setTime(date);
        return calendar.get(Calendar.MONTH);

    }

    public static int getDayOfTime(long time) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(time);
        calendar.setTime(date);
        return calendar.get(Calendar.DAY_OF_MONTH);

    }

    public static int getHourOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(time);
        calendar.setTime(date);
        return calendar.get(Calendar.HOUR_OF_DAY);
    }

    public static int getMinuteOfHour(long time) {
        Calendar calendar = Calendar.getInstance();
        Date date = new Date(time);
        calendar.setTime(date);
        return calendar.get(Calendar.MINUTE);
    }

    /**
     * True only when both times fall in the same calendar hour and both minutes are in 0–30 or
     * both in 31–59; 10:05 and 10:29 match, 10:30 and 10:31 do not.
     */
    public static boolean isInSameGroupTime(long groupLastTime, long time) {
        boolean isSameGroup = false;
        int groupYear = getYearOfTime(groupLastTime);
        int groupMonth = getMonthOfTime(groupLastTime);
        int groupDay = getDayOfTime(groupLastTime);
        int groupHour = getHourOfDay(groupLastTime);
        int groupMinute = getMinuteOfHour(groupLastTime);

        int year = getYearOfTime(time);
        int month = getMonthOfTime(time);
        int day = getDayOfTime(time);
        int hour = getHourOfDay(time);
        int minute = getMinuteOfHour(time);

        if (groupYear == year && groupMonth == month && groupDay == day && groupHour == hour) {
            if (groupMinute >= 0 && groupMinute <= 30) {
                if (minute >= 0 && minute <= 30) {
                    isSameGroup = true;
                }

            } else if (groupMinute > 30 && groupMinute <= 59) {
                if (minute > 30 && minute <= 59) {
                    isSameGroup = true;
                }

            }
        }
        return isSameGroup;
    }

    /**
     * Rounds down to the start of the half-hour window used by isInSameGroupTime: 14:20:10 gives
     * 14:00:00.000, and 14:45:12 gives 14:31:00.000.
     */
    public static long getFileGroupStartTime(long fileCreateTime) {
        int year = getYearOfTime(fileCreateTime);
        int month = getMonthOfTime(fileCreateTime);
        int day = getDayOfTime(fileCreateTime);
        int hour = getHourOfDay(fileCreateTime);
        int minute = getMinuteOfHour(fileCreateTime);
        int min = 0;
        if (minute >= 0 && minute <= 30) {
            min = 0;

        } else if (minute > 30 && minute <= 59) {
            min = 31;
        }

        Calendar calendar = Calendar.getInstance();
        // set() leaves the millisecond field at its getInstance value, the current time, so the
        // next line must zero it or the start would drift by up to 999 ms.
        calendar.set(year, month, day, hour, min, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime().getTime();

    }

    /**
     * Gives the last instant of the same window: 14:10 gives 14:30:59.999 and 14:45 gives
     * 14:59:59.999, so start and end cover the window with no gap.
     */
    public static long getFileGroupEndTime(long fileCreateTime) {
        int year = getYearOfTime(fileCreateTime);
        int month = getMonthOfTime(fileCreateTime);
        int day = getDayOfTime(fileCreateTime);
        int hour = getHourOfDay(fileCreateTime);
        int minute = getMinuteOfHour(fileCreateTime);
        int min = 0;
        if (minute >= 0 && minute <= 30) {
            min = 30;

        } else if (minute > 30 && minute <= 59) {
            min = 59;
        }

        Calendar calendar = Calendar.getInstance();
        calendar.set(year, month, day, hour, min, 59);
        // Set explicitly for the same reason as in the start time: set() does not touch
        // milliseconds.
        calendar.set(Calendar.MILLISECOND, 999);
        return calendar.getTime().getTime();

    }

    /**
     * Needs the same file type, equal non-null paths and non-empty lists in both groups, then
     * compares the last file of lastGroup with the first file of currentGroup. For example, up
     * 10:05:00 and down 10:03:00 differ by 120000 ≤ 180000, so the groups merge. A down later than
     * up gives a negative difference, which also passes.
     */
    public static boolean canGroupMerge(FileGroupItem lastGroup, FileGroupItem currentGroup) {
        boolean isCanMerge = false;
        if (lastGroup.groupFileType == currentGroup.groupFileType) {
            if (lastGroup.groupPath != null && currentGroup.groupPath != null
                    && lastGroup.groupPath.equals(currentGroup.groupPath)
                    && lastGroup.fileItemList != null && !lastGroup.fileItemList.isEmpty()
                    && currentGroup.fileItemList != null && !currentGroup.fileItemList.isEmpty()) {
                FileItem upFile = lastGroup.fileItemList.get(lastGroup.fileItemList.size() - 1);
                FileItem file = currentGroup.fileItemList.get(0);

                if (upFile.getModifyTime() != null && file.getModifyTime() != null) {
                    long up = upFile.getModifyTime();
                    long down = file.getModifyTime();
                    if (up - down <= GROUP_TIME_INTERVAL) {
                        isCanMerge = true;
                    }
                }
            }
        }

        return isCanMerge;
    }

    /**
     * Fills the group_title format with the folder name first and the category name second;
     * returns "" when the path is null or yields no folder name.
     */
    public static String getDefaultGroupName(Context context, FileGroupItem groupItem) {
        String fileType = getFileCategoryName(context, groupItem.groupFileType, groupItem.groupPath);
        String groupPathName;
        if (groupItem.groupPath != null) {
            groupPathName = getGroupPathName(context, groupItem.groupPath);
            if (!TextUtils.isEmpty(groupPathName)) {
                return String.format(context.getString(R.string.group_title), groupPathName, fileType);

            }
        }
        return "";
    }

    /**
     * Returns "" for an empty or missing path and the sdcard string for a volume root. Otherwise
     * it returns the first segment below the volume, so a relative path "DCIM/Camera" gives
     * "DCIM". A single segment or a null relative path falls back to the folder's own name.
     */
    public static String getGroupPathName(Context context, String groupPath) {
        String groupPathName = "";
        if (TextUtils.isEmpty(groupPath)) {
            return groupPathName;
        }
        File f = new File(groupPath);
        if (f.exists()) {
            String volumePath = StorageHelper.getStoragePathBySubPath(context, groupPath);
            if (f.getAbsolutePath().equalsIgnoreCase(volumePath)) {
                groupPathName = context.getString(R.string.sdcard);
            } else {
                String path = StorageHelper.getRelativePathAtVolume(volumePath, f.getAbsolutePath());
                if (path != null && path.startsWith("/")) {
                    path = path.substring(1);
                }
                if (path != null && path.contains("/")) {
                    groupPathName = path.substring(0, path.indexOf("/"));
                } else
                    groupPathName = f.getName();

            }
        }
        return groupPathName;
    }

    /**
     * Cuts the path down to its first folder under the volume. With volume /storage/emulated/0 and
     * path /storage/emulated/0/DCIM/Camera, the slash after DCIM ends the result
     * "/storage/emulated/0/DCIM". The prefix check ignores case, and a path with no slash after
     * that folder, or a null volume, is returned unchanged.
     */
    public static String getRootPath(Context context, String folderPath) {
        String volumPath = StorageHelper.getStoragePathBySubPath(context, folderPath);
        if (volumPath != null && !volumPath.endsWith("/")) {
            volumPath = volumPath + "/";
        }
        // Both sides are lowercased, so paths that differ from the volume only in case still count
        // as inside it.
        if (volumPath != null && folderPath != null && folderPath.toLowerCase().startsWith(volumPath.toLowerCase())) {
            int index = folderPath.indexOf("/", volumPath.length());
            if (index > 0 && index < folderPath.length()) {
                return folderPath.substring(0, index);
            }
        }
        return folderPath;
    }


    /**
     * Picture is split by path: a path containing /dcim/camera gets the photo label, other
     * pictures get the picture label. Ebook, Theme and unknown values all fall back to the generic
     * file label.
     */
    public static String getFileCategoryName(Context context, int groupFileType, String path) {
        String fileType;
        if (groupFileType == FileConstant.FileCategory.Picture.ordinal()) {
            if (isPhoto(path)) {
                fileType = context.getString(R.string.category_photo);
            } else {
                fileType = context.getString(R.string.category_picture);
            }
        } else if (groupFileType == FileConstant.FileCategory.Music.ordinal()) {
            fileType = context.getString(R.string.category_music);
        } else if (groupFileType == FileConstant.FileCategory.Video.ordinal()) {
            fileType = context.getString(R.string.category_video);
        } else if (groupFileType == FileConstant.FileCategory.Doc.ordinal()) {
            fileType = context.getString(R.string.category_document);
        } else if (groupFileType == FileConstant.FileCategory.Zip.ordinal()) {
            fileType = context.getString(R.string.category_zip);
        } else if (groupFileType == FileConstant.FileCategory.Apk.ordinal()) {
            fileType = context.getString(R.string.category_apk);
        } else {
            fileType = context.getString(R.string.category_file);
        }
        return fileType;
    }

    /**
     * The stored group name is a locale-keyed string; the value chosen for the current locale is
     * used as a format pattern that receives the category label. Returns null for a null group or
     * an empty chosen name.
     */
    public static String getGroupName(Context context, FileGroupItem fileGroupItem) {

        if (fileGroupItem != null) {
            String fileType = FileUtils.getFileCategoryName(context, fileGroupItem.groupFileType, fileGroupItem.groupPath);

            String groupName = getNameByLocale(fileGroupItem.groupName);
            if (!TextUtils.isEmpty(groupName)) {
                String title = String.format(groupName, fileType);
                return title;

            }

        }
        return null;
    }

    /**
     * Requires the dot past index 0, so ".nomedia" and "readme" both give "", while "a.b.mp4"
     * gives "mp4".
     */
    public static String getFileExt(String fileName) {
        String ext = "";
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex > 0) {
            ext = fileName.substring(dotIndex + 1);
        }
        return ext;
    }

    /**
     * Substring test on the lowercased path, so "/storage/emulated/0/DCIM/Screenshots/a.png"
     * matches.
     */
    public static boolean isScreenShot(String path) {
        if (path != null && path.toLowerCase().contains(SCREENSHOT_PATH)) {
            return true;
        }
        return false;
    }

    public static boolean isPhoto(String path) {
        if (path != null && path.toLowerCase().contains(PHOTO_PATH)) {
            return true;
        }
        return false;
    }

    /**
     * Null-safe for both the item and its category, which is compared as an int against the Video
     * ordinal.
     */
    public static boolean isVideo(FileItem item) {
        if (item != null && item.getFileCategoryType() != null && FileConstant.FileCategory.Video.ordinal() == item.getFileCategoryType().intValue()) {
            return true;
        }
        return false;
    }

    /**
     * Reads "key=value&key=value" text. An entry with an empty key such as "=Docs" sets the
     * default, and an exact match on the lowercased current locale, such as "en_us", replaces it.
     * Only if the result is still empty does the "zh_cn" entry apply. Entries that do not split
     * into exactly two parts are skipped, and a repeated key keeps its last value.
     */
    public static String getNameByLocale(String names) {
        if (names == null) {
            return "";
        }
        String[] appNames = names.split("&");
        String result = "";
        Map<String, String> nameMaps = new HashMap<String, String>();
        for (String name : appNames) {
            String[] nameArray = name.split("=");
            if (nameArray.length == 2) {
                if (TextUtils.isEmpty(nameArray[0])) {
                    result = nameArray[1];
                } else
                    nameMaps.put(nameArray[0], nameArray[1]);
            }

        }

        String locale = Locale.getDefault().toString();
        locale = locale.toLowerCase();
        if (nameMaps.containsKey(locale)) {
            result = nameMaps.get(locale);
        }
        if (TextUtils.isEmpty(result) && nameMaps.containsKey(DEFAULT_LANGUAGE)) {
            result = nameMaps.get(DEFAULT_LANGUAGE);
        }
        return result;
    }

    /**
     * Loads every stored group, initialises both tag helpers with the application context, then
     * feeds them the groups; init must come before the updates. This method starts no thread
     * itself.
     */
    public static void getAllTagsAsync() {
        List<FileGroupItem> fileGroupItems = FileGroupDbManager.getInstance(FileExplorerApplication.getInstance()).loadAllFileGroupItems(null, null);
        Context context = FileExplorerApplication.getInstance().getApplicationContext();
        AppTagHelper.getInstance().init(context);

        ContentTagHelper.getInstance().init(context);

        AppTagHelper.getInstance().updateFileSourceList(fileGroupItems);
        ContentTagHelper.getInstance().updateContentTag(fileGroupItems);
    }

    /**
     * True only when the item's path exists on disk; a null path throws, because new File(null)
     * throws NullPointerException.
     */
    public static boolean isFileExists(FileItem item) {
        File file = new File(item.getFileAbsolutePath());
        if (file != null && file.exists()) {
            return true;
        }
        return false;
    }
}
