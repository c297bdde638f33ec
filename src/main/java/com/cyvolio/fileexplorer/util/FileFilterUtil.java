/*
 * Static helpers that decide which scan configs, paths and files count as media, plus small date,
 * locale, network and process queries. Config checks single out app id APP_ID (3): its configs
 * pass only for FIRST_MEDIA_DIR_ID, SECOND_MEDIA_DIR_ID or VIDEO_DIR_ID. Path checks combine a
 * lowercase substring blacklist with the extension list in FileConstants.ALL_EXTENSIONS.
 * matchesExcludedPath builds its pattern from the VIDEO_DIR_ID config fetched through
 * AppScanConfigManager and caches it in the static baseRegex. Several methods reach the
 * application context or the configs through FileExplorerApplication.getInstance() at call time.
 */
package com.cyvolio.fileexplorer.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.filelist.AppScanConfigManager;
import com.cyvolio.fileexplorer.filelist.FileConstants;
import com.cyvolio.fileexplorer.filelist.FileUtils;
import com.cyvolio.fileexplorer.provider.dao.scan.AppInfo;
import com.cyvolio.fileexplorer.provider.dao.scan.AppScanConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class FileFilterUtil {
    public static final String QQ_NAME = "qq";
    public static final String TMP_NAME = "tmp";
    public static final String TIF_SUFFIX = "tif";
    public static final String MICROMSG_PREFIX = "micromsg.";

    public static final String WECHAT_VIDEO_NAME = "wechat_video";
    public static final String WECHAT_EXPIRED_VIDEO_NAME = "wechat_expired_video";
    public static final String PUSH_NAME = "push";

    // 13 days
    private static final long DAY_OFFSET_MS = 13L * 24 * 60 * 60 * 1000;
    public static final String QQ_PACKAGE="com.tencent.mobileqq";

    /**
     * Dir ids compared against AppScanConfig.getDirId() by the checks below; FIRST_MEDIA_DIR_ID,
     * SECOND_MEDIA_DIR_ID and VIDEO_DIR_ID together form the media set kept for app APP_ID.
     */
    public static final long WECHAT_DIR_ID = 18169593651266561L;
    public static final long VIDEO_DIR_ID = 20550029735101441L;
    public static final long FIRST_MEDIA_DIR_ID = 17834663447626753L;
    public static final long SECOND_MEDIA_DIR_ID = 18125239068132353L;

    /**
     * App id whose configs are narrowed to the media dir ids; it is also the key for the AppInfo
     * name lookup and for the video dir configs.
     */
    private static final int APP_ID = 3;
    public static final String WECHAT_PACKAGE ="com.tencent.mm";

    /**
     * Cache for getVideoDirPath(); while it is empty the lookup runs again on every
     * matchesExcludedPath call, so a missing video config is retried rather than remembered.
     */
    private static String baseRegex = "";
    public static final String DOWNLOADS_UI_PACKAGE = "com.android.providers.downloads.ui";
	private static final String THUMB_NAME = "thumb";

    public static boolean isWechatDirId(long dirId) {
        return dirId == WECHAT_DIR_ID;
    }

    /**
     * Both parts must match: a config of another package with WECHAT_DIR_ID returns false.
     */
    public static boolean isWechatDir(String appid, long dirId){
        return WECHAT_PACKAGE.equals(appid) && dirId == WECHAT_DIR_ID;
    }

    /**
     * The time is first formatted by TimeFormatter.formatMonthDay and then inserted into the
     * R.string.wechat_video template.
     */
    public static String getWechatVideoTitle(Context context, long time){

        return context.getString(R.string.wechat_video,TimeFormatter.formatMonthDay(context, time));
    }

    public static boolean isVideoDirId(long dirId) {
        return dirId == VIDEO_DIR_ID;
    }

    public static boolean isIgnoredId(Long id){
        return false;
    }

    public static boolean isSupported(){
        return true;
    }

    // Configs of other apps always pass; configs of app 3 only with one of the media dir ids
    public static boolean isMediaScanConfig(AppScanConfig ac){
        long[] ids = {FIRST_MEDIA_DIR_ID, SECOND_MEDIA_DIR_ID, VIDEO_DIR_ID};
        boolean result = true;

        // For example, app 3 with VIDEO_DIR_ID gives true, app 3 with WECHAT_DIR_ID gives false,
        // and app 5 with any dir id gives true.
        if(ac.getAppId() == APP_ID) {
            result = false;
            for (long id : ids) {
                if (id == ac.getDirId()) {
                    result = true;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Only the first element's app id decides, so the list is taken to hold configs of one app.
     * Lists of other apps, and empty lists, come back as the same object. For app 3 the result
     * follows the order of ids, holding at most the first config found per id, so it has three
     * entries at most.
     */
    public static List<AppScanConfig> filterMediaConfigs(List<AppScanConfig> configs) {
        List<AppScanConfig> result = configs;
        if(!configs.isEmpty() && configs.get(0).getAppId() == 3){
            result = new ArrayList<AppScanConfig>();
            long[] ids = {FIRST_MEDIA_DIR_ID, SECOND_MEDIA_DIR_ID, VIDEO_DIR_ID};
            for (long id : ids) {
                for (AppScanConfig appScanConfig : configs) {
                    if(appScanConfig.getDirId() == id){
                        result.add(appScanConfig);
                        break;
                    }
                }
            }
        }

        return result;
    }

    /**
     * The value is resolved by FileUtils.pickLocalizedValue and then compared whole and
     * lowercased, so "QQ" matches and "qqmail" does not.
     */
    public static boolean isQqProcess(String currentProcess) {
        boolean result = false;
        String[] pnames = {QQ_NAME};
        currentProcess = FileUtils.pickLocalizedValue(currentProcess);
        for(String pname : pnames){
            if(currentProcess.toLowerCase().equals(pname)){
                result =  true;
                break;
            }
        }
        return result;
    }

    /**
     * The comparison ignores case against the name of the AppInfo stored for APP_ID. An empty
     * value returns false before any lookup, and so does a missing AppInfo.
     */
    public static boolean isWechatAppName(final String value) {
        boolean result = false;
        if(!TextUtils.isEmpty(value)) {
            AppInfo appInfo = AppScanConfigManager.getInstance(FileExplorerApplication.getInstance().getApplicationContext()).getAppInfo(APP_ID);

            if(appInfo!= null && appInfo.getAppName().toLowerCase().equals(value.toLowerCase())){
                result =  true;
            }
        }

        return result;
    }

    /**
     * Three stages run in turn: blacklisted substrings anywhere in the lowercased path,
     * directories included, then MICROMSG_PREFIX anywhere as well, then an extension whitelist.
     * For example, "/sdcard/tmp/a.jpg" and "b.tiff" are rejected at the first stage.
     */
    public static boolean isMediaFile(String path) {
        boolean result = true;
        String[] blacks={TMP_NAME, TIF_SUFFIX};
        String[] prefixes={MICROMSG_PREFIX};

        for(String black : blacks){
            if(path.toLowerCase().contains(black)){
                result = false;
                break;
            }
        }

        for(String black : prefixes){
            if(path.toLowerCase().contains(black)){
                result = false;
                break;
            }
        }

        // The extension check runs only if no substring has already rejected the path.
        if(result && !hasMediaExtension(path)){
        	result = false;
        }
        return result;
    }


    /**
     * The set is rebuilt on each call; the path's extension is lowercased before the lookup.
     */
    private static boolean hasMediaExtension(String path){
    	HashSet<String> exts=new HashSet<String>();
    	exts.addAll(Arrays.asList(FileConstants.ALL_EXTENSIONS));
       	return exts.contains(FileUtils.getFileExtension(path).toLowerCase());

    }

    /**
     * This is a suffix test on the whole path, so "x.thumb" gives false while "thumb.jpg" gives
     * true.
     */
    public static boolean isNotThumbnail(String path) {
        return !path.toLowerCase().endsWith(THUMB_NAME);
    }

    /**
     * The cached path is used as a regular expression and found anywhere in the path, not matched
     * whole; the pattern is compiled again on every call.
     */
    public static boolean matchesExcludedPath(String path) {
        if(TextUtils.isEmpty(baseRegex)){
            baseRegex = getVideoDirPath();
            if (TextUtils.isEmpty(baseRegex)){
                return false;
            }
        }

        Pattern pattern = Pattern.compile(baseRegex);
        return pattern.matcher(path).find();
    }

    /**
     * The result is the storage root plus the dirName and subDirName of the first VIDEO_DIR_ID
     * config of APP_ID. For example, "/storage/emulated/0" with "/a" and "/b" gives
     * "/storage/emulated/0/a/b". It is "" when no such config exists.
     */
    private static String getVideoDirPath(){
        String result = "";
        String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The trailing slash is dropped so that a dirName starting with "/" does not produce a
        // doubled separator.
        if (rootPath.endsWith("/")) {
            rootPath = rootPath.substring(0, rootPath.length() - 1);
        }

        AppScanConfigManager appScanConfigManager = AppScanConfigManager.getInstance(FileExplorerApplication.getInstance().getApplicationContext());
        List<AppScanConfig> videoConfigs = appScanConfigManager.queryConfigsByAppId(APP_ID);
        for (AppScanConfig ac : videoConfigs) {
            if (ac.getDirId().equals(VIDEO_DIR_ID)) {
                result = rootPath + ac.getDirName() + ac.getSubDirName();
                break;
            }
        }

        return result;
    }

    public static List<AppScanConfig> getVideoDirConfigs(){
        AppScanConfigManager appScanConfigManager = AppScanConfigManager.getInstance(FileExplorerApplication.getInstance().getApplicationContext());
        return appScanConfigManager.getConfigsForDir(VIDEO_DIR_ID);
    }

    // Whether fileTime lies between getStartOfDayMillis() and getEndOfDayMillis(); dayCount is not used
    public static boolean isWithinDayRange(long dayCount, long fileTime) {
        // Both bounds are inclusive. Because both helpers subtract DAY_OFFSET_MS, the window is
        // one calendar day 13 days back: on day 20 of a month it covers day 7.
        long todayStart = getStartOfDayMillis();
        long todayEnd = getEndOfDayMillis();
        if (todayStart <= fileTime && (todayEnd >= fileTime)){
            return true;
        }

        return false;
    }

    /**
     * Today's local midnight is moved back by DAY_OFFSET_MS; getEndOfDayMillis applies the same
     * shift so the two bound one day.
     */
    public static long getStartOfDayMillis(){
        Calendar todayStart = Calendar.getInstance();
        todayStart.setTimeInMillis(System.currentTimeMillis());
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);

        return todayStart.getTimeInMillis() - DAY_OFFSET_MS;
    }

    /**
     * The time is 23:59:59 today, shifted back by the same DAY_OFFSET_MS as the start.
     */
    public static long getEndOfDayMillis(){
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(System.currentTimeMillis());

        today.set(Calendar.HOUR_OF_DAY, 23);
        today.set(Calendar.MINUTE, 59);
        today.set(Calendar.SECOND, 59);

        return today.getTimeInMillis() - DAY_OFFSET_MS;
    }

    /**
     * Null arguments become empty strings before they fill the notification_name_combine template
     * in title, app, path order.
     */
    public static String buildNotificationName(String title, String appname, String path){
        Context ctx = FileExplorerApplication.getInstance().getApplicationContext();
        String result;
        String titleText = title != null ? title : "";
        String appText = appname != null ? appname : "";
        String pathText = path != null ? path : "";

        result = ctx.getString(R.string.notification_name_combine, titleText, appText, pathText);

        return result;
    }

    /**
     * Returns true only for an active network that is of type WIFI and connected; with no active
     * network it returns false.
     */
    public static boolean isWifiConnected() {
        ConnectivityManager connectManager = (ConnectivityManager) FileExplorerApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI &&
                networkInfo.isConnected();
    }

    /**
     * Returns true only when the current process name is known and differs from
     * ApplicationInfo.processName, the app's default process. With no application instance, or an
     * unknown name, it returns false.
     */
    public static boolean isInSecondaryProcess() {
        FileExplorerApplication app = FileExplorerApplication.getInstance();
        boolean isInSecondaryProcess = false;
        if (null != app) {
            Context context = (Context) app;
            String processName = getCurrentProcessName(context);
            if (null != processName) {
                ApplicationInfo appInfo = context.getApplicationInfo();
                if (null != appInfo && !processName.equals(appInfo.processName)) {
                    isInSecondaryProcess = true;
                }
            }
        }
        return isInSecondaryProcess;
    }

    /**
     * Walks the running processes for this pid; returns null when the list is null or holds no
     * matching entry.
     */
    public static String getCurrentProcessName(Context context){
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (null != processes) {
            Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo process = iterator.next();
                if (null != process) {
                    if (process.pid == pid) {
                        processName = process.processName;
                        break;
                    }
                }
            }
        }
        return processName;
    }

    public static boolean isSameDay(long time1, long time2){
        boolean result = true;
        Calendar timeDifference = Calendar.getInstance();
        timeDifference.setTimeInMillis(time1);
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(time2);
        // The year is compared too, because the same DAY_OF_YEAR recurs every year; both dates use
        // the default time zone.
        result = timeDifference.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR)
                && timeDifference.get(Calendar.YEAR) == today.get(Calendar.YEAR);
        return result;
    }

    public static boolean isSafeBoxPath(String path){
        boolean result=false;
        final String SAFE_BOX_PATH="/.safeboxOfFind";
        // The substring test ignores case; null or empty paths return false.
        if(!TextUtils.isEmpty(path)){
            result=path.toLowerCase().contains(SAFE_BOX_PATH.toLowerCase());
        }
        return result;
    }

    public static boolean isChineseLocale(){
        Locale locale = Locale.getDefault();
        String strLocaleCountry = locale.toString();
        // The whole locale string must equal Locale.CHINA's "zh_CN" ignoring case, so "zh_TW" or a
        // bare "zh" gives false.
        if (strLocaleCountry.toLowerCase().equals(Locale.CHINA.toString().toLowerCase())) {
            return true;
        }
        return false;
    }

    /**
     * The three names as one localized value in the form FileUtils.pickLocalizedValue reads:
     * the English name is the default, the Chinese ones stand under zh_cn and zh_tw.
     */
    public static String selectLocalizedName(String name, String enName, String twName) {
        // For example, name "A", enName "B" and twName null give "=B&zh_cn=A"; a null enName still
        // leaves the leading "=".
        StringBuilder sb = new StringBuilder();
        sb.append('=').append(enName != null ? enName : "");
        if (!TextUtils.isEmpty(name)) {
            sb.append("&zh_cn=").append(name);
        }
        if (!TextUtils.isEmpty(twName)) {
            sb.append("&zh_tw=").append(twName);
        }
        return sb.toString();
    }

    /** The title of a saved WeChat video: the WeChat-video title for the file's date. */
    public static String getTitle(Context context, String path) {
        // File.lastModified returns 0 for a missing file, so the title then carries the date of
        // time 0.
        return getWechatVideoTitle(context, new java.io.File(path).lastModified());
    }

    public static boolean isVideoMimeType(String mimeType) {
        // The prefix test is case-sensitive: "VIDEO/mp4" gives false.
        return mimeType != null && mimeType.startsWith("video/");
    }
}
