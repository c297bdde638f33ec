/*
 * Static filters that decide which scan directories, notification sources and file-system events
 * the app tag feature keeps. The directory-id checks compare against the WECHAT_* id constants,
 * and for app id 3 both specialCheckForWeChat and specialfilterForWeChat keep only the download
 * and WEXIN directories. A notification passes only when its locale-resolved name matches
 * NOTIFICATION_SPECIAL_QQ_APP_NAME. An observed file name passes only when it avoids both
 * blacklist substrings and has an extension listed in FileConstant.SUPPORT_FILE_FORMAT.
 */
package com.cyvolio.fileexplorer.apptag.utils;

import android.content.Context;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.apptag.FileConstant;
import com.cyvolio.fileexplorer.apptag.FileUtils;
import com.cyvolio.fileexplorer.apptag.dao.scan.AppScanConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * 过滤一些特殊文件的类
 */
public class SpecialUtils {

	/** FileObserver中应用特殊过滤条件1 **/
	public static final String FILEOBSERVER_SPECIAL_FILTER_1 = "tmp";
	/** FileObserver中应用特殊过滤条件2 **/
	public static final String FILEOBSERVER_SPECIAL_FILTER_2 = "tif";
	/** QQ应用特殊处理 **/
	public static final String NOTIFICATION_SPECIAL_QQ_APP_NAME = "qq";

	/** 微信包名 **/
	private static final String WECHAT_PACKAGE_NAME = "com.tencent.mm";

	/** 微信下载文件夹id **/
	public static final long WECHAT_DOWNLOAD_DIRID = 17834663447626753L;
	/** 微信视频文件夹id **/
	public static final long WECHAT_VIDEO_DIRID = 18169593651266561L;
	/** 微信信息文件夹id **/
	public static final long WECHAT_WEXIN_DIRID = 18125239068132353L;
	
	/**
	 * 指定是否是微信的视频文件夹id
	 * @return
	 */
	public static boolean isWechatVideo(long dirId) {
		return WECHAT_VIDEO_DIRID == dirId;
	}
	
	/**
	 * 指定是否是微信的视频文件夹id
	 * @return
	 */
	public static boolean isWechatVideo(String packageName, long dirId) {
		// Calling equals on the constant means a null packageName simply yields false.
		return WECHAT_PACKAGE_NAME.equals(packageName) 
				&& WECHAT_VIDEO_DIRID == dirId;
	}
	
	/**
	 * 获取微信视频文件夹名在指定时间戳下的名称
	 * @param context 
	 * @param time 视频产生时间
	 * @return
	 */
	public static String getWechatVideoFileName(Context context, long time) {
		// The month-day text from TimeUtils.formatMonthDay becomes the format argument of the
		// wechat_video string resource.
		String timeStr = TimeUtils.formatMonthDay(context, time);
		return context.getString(R.string.wechat_video, timeStr);
	}

	/**
	 * 微信白名单校验
	 * @param config 扫描目录对象
	 * @return 返回true则保留，false被过滤掉
	 */
	public static boolean specialCheckForWeChat(AppScanConfig config) {
		long[] wechatDef = { SpecialUtils.WECHAT_DOWNLOAD_DIRID,
				SpecialUtils.WECHAT_WEXIN_DIRID };
		// Configs with any app id other than 3 are always kept; for app id 3 a config survives
		// only when its directory id is one of the two whitelisted ids.
		if (config.getAppId() == 3) { // 微信特殊处理
			boolean preserve = false;
			for (long def : wechatDef) {
				if (def == config.getDirId()) {
					preserve = true;
					break;
				}
			}
			return preserve;
		}
		// 默认保留
		return true;
	}


	public static List<AppScanConfig> specialfilterForWeChat(List<AppScanConfig> configlist) {
		if (configlist.isEmpty()) {
			return configlist;
		}

		List<AppScanConfig> filteredList = configlist;
		// Only the first entry's app id is examined, and for any other app the result is the same
		// list object that was passed in, not a copy.
		if (filteredList.get(0).getAppId() == 3) {
			// 微信白名单只保留这两个文件夹
			long[] wechatDef = { SpecialUtils.WECHAT_DOWNLOAD_DIRID,
					SpecialUtils.WECHAT_WEXIN_DIRID };
			filteredList = new ArrayList<AppScanConfig>();
			// The outer loop runs over the whitelist, so the download directory comes before the
			// WEXIN one, and at most one config per id is kept (the first match in configlist). A
			// list containing neither id yields an empty list.
			for (long def : wechatDef) {
				for (AppScanConfig t : configlist) {
					if (t.getDirId() == def) {
						filteredList.add(t);
						break;
					}
				}
			}
		}

		return filteredList;
	}
	
	/**
	 * 针对来自Notification的特殊应用处理
	 * @return 返回true则插入，false不插入
	 */
	public static boolean specialDesignForNotification(String appName) {
		String[] whitelist = { 
				NOTIFICATION_SPECIAL_QQ_APP_NAME 
			};
		String name = FileUtils.getNameByLocale(appName);
		boolean intercept = false;
		for (String w : whitelist) {
			// The resolved name is lower-cased before an exact comparison, so a resolved name of
			// "QQ" matches but "QQ Mail" does not.
			if (name.toLowerCase().equals(w)) {
				intercept = true;
				break;
			}
		}
		
		return intercept;
	}
	
	/**
	 * 针对来自FileObserver的校验
	 * <br/>主要是为了识别特殊的后缀
	 * @return 返回true则插入，false不插入
	 */
	public static boolean validCheckForFileObserver(String formatname) {
		boolean intercept;
		// 将名字中含tmp的文件过滤掉
		String[] blacklist = {
				 SpecialUtils.FILEOBSERVER_SPECIAL_FILTER_1,
				 SpecialUtils.FILEOBSERVER_SPECIAL_FILTER_2
		};
		intercept = false;
		// 过滤含tmp的文件名
		for (String b : blacklist) {
			// This is a case-insensitive substring test over the whole name, not just the
			// extension: "photo.TIF" and "motif.jpg" are both rejected because each contains
			// "tif".
			if (formatname.toLowerCase().contains(b)) {
				intercept = true;
				break;
			}
		}
		// 过滤不在数据库扫描列表中的文件格式
		intercept = !intercept && extAccept(formatname);
		return intercept;
	}

	/**
	 * 指定文件格式过滤
	 * <br>只接受在{@link FileConstant#SUPPORT_FILE_FORMAT}数组中的文件格式
	 * @param fileName
	 * @return true接受，false不接受
	 */
	private static boolean extAccept(String fileName) {
		// The set is rebuilt from FileConstant.SUPPORT_FILE_FORMAT on every call. Because the
		// extension is lower-cased before the lookup, only lower-case entries in that array can
		// ever match.
		HashSet<String> accpetSet = new HashSet<String>();
		accpetSet.addAll(Arrays.asList(FileConstant.SUPPORT_FILE_FORMAT));
		String ext = FileUtils.getFileExt(fileName).toLowerCase();
		return accpetSet.contains(ext);
	}
}
