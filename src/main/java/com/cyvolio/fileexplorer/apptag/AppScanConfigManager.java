/*
 * Reads the app table and the per-app directory-rule table from content providers, keeps them in
 * memory, and answers path-to-rule and monitoring queries from that cache. loadScanConfig reads
 * every app row and every rule row. cacheAppScanConfig then keeps only enabled rules: plain rules
 * go in a map under their lowercased absolute path, rules with a sub-directory pattern are first
 * expanded against the real external-storage tree, and root-type rules go in a separate list
 * matched by path prefix. The cached queries return empty or null results until loadScanConfig has
 * run, and clear or forceloadAllConfig drop the cache. Public instance methods other than
 * getMonitorStatus are synchronized on the single shared instance.
 */
package com.cyvolio.fileexplorer.apptag;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.apptag.dao.scan.AppInfo;
import com.cyvolio.fileexplorer.apptag.dao.scan.AppInfoContentProvider;
import com.cyvolio.fileexplorer.apptag.dao.scan.AppInfoDao;
import com.cyvolio.fileexplorer.apptag.dao.scan.AppScanConfig;
import com.cyvolio.fileexplorer.apptag.dao.scan.AppScanConfigContentProvider;
import com.cyvolio.fileexplorer.apptag.dao.scan.AppScanConfigDao;
import com.cyvolio.fileexplorer.apptag.dao.scan.VersionInfo;
import com.cyvolio.fileexplorer.apptag.dao.scan.VersionInfoContentProvider;
import com.cyvolio.fileexplorer.apptag.dao.scan.VersionInfoDao;
import com.cyvolio.fileexplorer.apptag.utils.SpecialUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 *  应用扫描配置管理类
 *
 */
public class AppScanConfigManager {

    /**
     * dirType value that sends an enabled rule to mRootPathList instead of mAppScanConfigMap.
     */
    private static final int DIR_TYPE_ROOT = 2;
    /**
     * Only rules whose state equals this string exactly are cached; a rule with any other state,
     * including null, is skipped.
     */
    private static final String APP_CONFIG_ENABLE = "enable";

    /**
     * Enabled non-root rules, keyed by their lowercased absolute path. When two rules produce the
     * same key, the first one read is kept.
     */
    private HashMap<String, AppScanConfig> mAppScanConfigMap = new HashMap<String, AppScanConfig>();
    /**
     * App rows keyed by appId. The first row for an id wins, and rows with a null id are dropped.
     */
    private HashMap<Long, AppInfo> mAppInfoMap = new HashMap<Long, AppInfo>();

    /**
     * Enabled root-type rules in read order, with no de-duplication. They are matched by path
     * prefix, not by exact key.
     */
    private ArrayList<AppScanConfig> mRootPathList = new ArrayList<AppScanConfig>();
    /**
     * Taken from the application object when the instance is built, so the Context passed to
     * getInstance plays no part.
     */
    private Context mContext = FileExplorerApplication.getInstance().getApplicationContext();
    /**
     * Set once both caches are filled and reset by clear, so repeated loadScanConfig calls skip
     * the provider queries.
     */
    private AtomicBoolean mHasLoad = new AtomicBoolean(false);

    /**
     * volatile so that the double-checked creation in getInstance hands other threads a fully
     * built instance.
     */
    private static volatile AppScanConfigManager sInstance;
    private AppInfoDao mAppInfoDao;
    private AppScanConfigDao mAppScanConfigDao;
    private   VersionInfoDao mVersionInfoDao;

    /**
     * Columns read by loadAllAppInfo. Every column fetched there by name must be listed here, or
     * getColumnIndex returns -1 for it.
     */
    private String[] mAppInfoProjection = new String[]{
            AppInfoDao.Properties.AppId.columnName,
            AppInfoDao.Properties.PackageName.columnName,
            AppInfoDao.Properties.AppName.columnName,
            AppInfoDao.Properties.AppIcon.columnName,
            AppInfoDao.Properties.AppTag.columnName};

    /**
     * Columns shared by loadAllAppScanInfo and loadByAppId. The same rule applies: every column
     * looked up by name in those methods must appear here.
     */
    private String[] mAppScanProjection = new String[]{
            AppScanConfigDao.Properties.DirId.columnName,
            AppScanConfigDao.Properties.AppId.columnName,
            AppScanConfigDao.Properties.DirName.columnName,
            AppScanConfigDao.Properties.DirType.columnName,
            AppScanConfigDao.Properties.SubDirName.columnName,
            AppScanConfigDao.Properties.SubDirFlag.columnName,
            AppScanConfigDao.Properties.DirectName.columnName,
            AppScanConfigDao.Properties.AppDirTag.columnName,
            AppScanConfigDao.Properties.State.columnName,
            AppScanConfigDao.Properties.AppDirPath.columnName,
            AppScanConfigDao.Properties.Notification.columnName};


    /**
     * The single column read by loadAllVersionInfo.
     */
    private String[] mVerisonInfoProjection = new String[]{
            VersionInfoDao.Properties.MaxOpver.columnName};

    /**
     * The context argument is not used; mContext is set by its field initializer.
     */
    private AppScanConfigManager(Context context){

    }

    /**
     * Lazily creates the single instance with double-checked locking, then returns the same object
     * on every later call.
     */
    public static AppScanConfigManager getInstance(Context context){
        if (sInstance == null)
        {
            synchronized (AppScanConfigManager.class)
            {
                // Second check inside the lock stops two threads that both saw null from building
                // two instances.
                if (sInstance == null)
                {
                    sInstance = new AppScanConfigManager(context);

                }
            }
        }
        return sInstance;
    }

    /**
     * 获取全路径path集合（将动态目录名转化成准确目录名）
     * @param flag
     * @param dirPath
     * @param i_sub_dir
     * @return
     */

    public static List<String> getPathList(String flag,String dirPath,String i_sub_dir) {
        // Expands a rule with a sub-directory pattern into real directories. The trimmed length of
        // flag is the depth: recursionPathList gathers every directory exactly that many levels
        // below dirPath, and only paths where the regex dirPath + i_sub_dir finds a match are
        // kept. Example: flag "1", dirPath "/s/A", i_sub_dir "/x.*", with children /s/A/x1 and
        // /s/A/y, gives just /s/A/x1. A null or blank flag means depth 0, and the result is
        // [dirPath] unfiltered and unchecked on disk.
        int directLength = 0;
        if (flag != null) {
            directLength = flag.trim().length();
        }
        List<String> directList = recursionPathList(dirPath,directLength);

        if( directLength != 0){
            List<String> pathList = new ArrayList<String>();
            if(directList != null){
                // The two strings are compiled together as one regular expression, so characters
                // in the directory name keep their regex meaning. find() accepts a match anywhere
                // in the path.
                Pattern mPattern = Pattern.compile(dirPath + i_sub_dir);
                for (String directName : directList) {//子目录
                    Matcher matcher = mPattern.matcher(directName);
                    if( matcher.find()){
                        pathList.add(directName);
                    }
                }
            }
            // The order of the results follows File.listFiles, which gives no fixed order.
            directList = pathList;
        }
        return directList;
    }

    private static List<String> recursionPathList(String dirPath, int dirLen) {
        // Returns dirPath itself when dirLen is 0. Otherwise it recurses into each existing
        // subdirectory with dirLen - 1, so only paths exactly dirLen levels deep come back.
        // Example: dirLen 2 on /s/A, where /s/A/1/p exists and /s/A/2 is empty, yields only
        // /s/A/1/p. A missing, non-directory or unlistable dirPath gives an empty list.
        List<String> pathList = new ArrayList<String>();
        if (dirLen == 0) {
            pathList.add(dirPath);
        } else {
            File dirFile = new File(dirPath);
            if (dirFile.exists() && dirFile.isDirectory()) {
                File[] fileList =dirFile.listFiles();
                if(fileList != null){
                    for (File file : fileList) {
                        if (file.exists() && file.isDirectory()) {
                            List<String> filefielList = recursionPathList(file.getAbsolutePath(), dirLen - 1);
                            if( filefielList != null){
                                pathList.addAll(filefielList);
                            }
                        }
                    }
                }
            }
        }
        return pathList;
    }

    /** 加载应用扫描配置 */
    public synchronized void loadScanConfig(){
        // Reads both tables and fills the caches only once, app info before rules. Holding the
        // instance lock from the check through mHasLoad.set keeps two callers from both loading.
        if(!mHasLoad.get()){
            // 加载应用信息表
            List<AppInfo> appInfoList = loadAllAppInfo();
            // 加载目录配置表
            List<AppScanConfig> appScanConfigList = loadAllAppScanInfo();

            cacheAppInfo(appInfoList);
            cacheAppScanConfig(appScanConfigList);

            mHasLoad.set(true);
        }
    }

    /**
     * 强制重新加载所有配置
     */
    public synchronized void forceloadAllConfig() {
        // clear resets mHasLoad first; otherwise loadScanConfig would return without reading
        // anything.
        clear();
        loadScanConfig();
    }

    /**
     *
     * 获取当前版本号
     * @return 获取当前版本号
     */
    public synchronized long getVersion() {
        // Queries the version table on every call instead of using the cache. Returns maxOpver
        // from the first row the provider gives, or -1 when the table is empty.
        List<VersionInfo> versionlist = loadAllVersionInfo();
        return ((versionlist!= null && versionlist.size() > 0) ? versionlist.get(0).getMaxOpver() : -1);
    }

    /**
     * 通过 路径获取配置信息
     * @param dirPath
     *            指定路径
     * @return
     */
    public synchronized AppScanConfig getConfigForPath(String dirPath) {
        // 先根据dirPath传递过来的路径，获取不递归目录的扫描配置
        AppScanConfig config = mAppScanConfigMap.get(dirPath.toLowerCase());
        // 如果没有找到，则根据根目录进行模糊化匹配
        if (config == null) {
            // 对根目录进行模糊缓存，例如：根目录为/root/1,/root/2
            // 如果现在需要传递进来的 目录为/root，则无法直接命中
            config = getConfigByRootPath(dirPath);
        }
        // The exact lookup ignores case because keys are stored lowercased. Keys have no trailing
        // slash, so a path ending in "/" misses it and can only resolve through the root list. A
        // null dirPath throws before either lookup. When nothing matches, the result is null.
        return config;
    }

    /**
     *  根据应用Id获取对应应用信息
     * @param appId
     * @return
     */
    public synchronized AppInfo getAppInfoByAppId(long appId) {
        // Returns null for any id that is not cached, including every id before loadScanConfig has
        // run.
        return mAppInfoMap.get(appId);
    }

    private AppScanConfig getConfigByRootPath(String targetFilePath) {
        // Picks the root rule with the longest AppDirPath that is a prefix of the target, or null
        // if none is.
        AppScanConfig result = null;
        // Lowercasing and adding a trailing slash make the prefix test case-insensitive and
        // whole-segment, so /s/ab/ does not match the root /s/a/.
        targetFilePath = targetFilePath.toLowerCase();
        if( !targetFilePath.endsWith("/")){
            targetFilePath = targetFilePath+"/";
        }
        for (AppScanConfig rootPath : mRootPathList) {
            String dirPath = rootPath.getAppDirPath();    //注意：此处是AppDirPath
            // Root rules with an empty AppDirPath are skipped, both here and in the prefix test
            // below.
            if(!TextUtils.isEmpty(dirPath) && !dirPath.endsWith("/")){
                dirPath = dirPath+"/";
            }
            if(!TextUtils.isEmpty(dirPath) && targetFilePath.startsWith(dirPath.toLowerCase())){
                // 保存最长的目录数据，
                if (result != null) {
                    String resultPath = result.getAppDirPath();
                    // resultLen measures the stored path as if it ended in a slash, so it compares
                    // like for like with dirPath, which already has one. Example: roots /s/a and
                    // /s/a/b with target /s/a/b/c give 5 and 7, so /s/a/b wins. On equal length
                    // the earlier root stays.
                    int resultLen = resultPath.endsWith("/") ? resultPath.length() : resultPath.length() + 1;
                    if (dirPath.length() > resultLen) {
                        result = rootPath;
                    }
                } else {
                    result = rootPath;
                }
            }
        }
        return result;
    }

    /**
     * @return 获得所有配置中的根目录
     */
    public synchronized List<String> getAppRootPathList() {
        // Returns the raw AppDirPath of each root rule, case kept and duplicates kept, with empty
        // paths skipped.
        List<String> list = new ArrayList<String>();
        for (AppScanConfig config : mRootPathList) {
            String dirPath = config.getAppDirPath();   //注意：此处是AppDirPath
            if (!TextUtils.isEmpty(dirPath)) {
                list.add(dirPath);
            }
        }
        return list;
    }

    /**
     * @return 获取所有配置中的普通目录
     */
    public synchronized List<String> getScanPathList() {
        // The returned paths are the map keys, so they are lowercased and the original case is
        // lost.
        List<String> list = new ArrayList<String>();
        for (String key : mAppScanConfigMap.keySet()) {
            if (!TextUtils.isEmpty(key)) {
                list.add(key);
            }
        }
        return list;
    }

    /** 清空缓存 */
    public synchronized void clear(){
        // Empties all three caches and clears mHasLoad, so the next loadScanConfig queries the
        // providers again.
        mAppInfoMap.clear();
        mAppScanConfigMap.clear();
        mRootPathList.clear();
        mHasLoad.set(false);
    }

    /**
     * 缓存数据
     * @param appInfoList
     */
    private void cacheAppInfo(List<AppInfo> appInfoList) {
        // A null list leaves the map unchanged. For a repeated id, the earliest row in the list is
        // kept.
        if (appInfoList != null ) {
            for (AppInfo appinfo : appInfoList) {
                // 只保存正常数据
                if (appinfo != null && appinfo.getAppId() != null && !mAppInfoMap.containsKey(appinfo.getAppId())) {
                    mAppInfoMap.put(appinfo.getAppId(), appinfo);
                }
            }
        }
    }

    /**
     * 读取配置表，进行缓存,放到附属表里面
     *
     * @param appScanInfos :输入表的集合
     */
    private void cacheAppScanConfig(List<AppScanConfig> appScanInfos) {
        // A null list is ignored. Each rule must be non-null, have a non-empty dirName and be in
        // the enabled state; any other rule is dropped without notice.
        if (appScanInfos != null ) {
            for (AppScanConfig k : appScanInfos) {
                // 只有Key不为空，且是在 enable 模式下，才会写入到Map中
                if (k != null && !TextUtils.isEmpty(k.getDirName()) && APP_CONFIG_ENABLE.equals(k.getState())) {
                    if (TextUtils.isEmpty(k.getSubDirName())) {   //非模糊化表目录
                        // Without a sub-directory name the rule names one fixed path: the storage
                        // root with dirName appended directly, so dirName needs its own leading
                        // slash. This replaces, on the same object, the AppDirPath read from the
                        // provider.
                        k.setAppDirPath(Environment.getExternalStorageDirectory() + k.getDirName());
                        String strkey = k.getAppDirPath().toLowerCase();
                        // Root-type rules are added to the prefix list even if their path is
                        // already there. Other rules go to the map, where the first rule for each
                        // lowercased path wins.
                        if (k.getDirType() != null && k.getDirType() == DIR_TYPE_ROOT) {
                            // 通过其它方法获取到
                            mRootPathList.add(k);
                        } else {
                            if(!mAppScanConfigMap.containsKey(strkey))
                            {
                                mAppScanConfigMap.put(strkey, k);
                            }
                        }
                    } else {    //模糊化表目录
                        // With a sub-directory name the rule acts as a template, and
                        // getAppScanConfigList makes one copy per matching directory now on disk.
                        // A null result, from an empty subDirFlag, drops the rule. An empty result
                        // means no directory matched right now, so the rule stays absent until the
                        // next reload.
                        List<AppScanConfig> l =  getAppScanConfigList(k);
                        if (l != null) {
                            for (AppScanConfig c : l) {
                                String strkey = c.getAppDirPath().toLowerCase();
                                // The root test reads the template's dirType, which every copy
                                // also carries.
                                if (k.getDirType() != null && k.getDirType() == DIR_TYPE_ROOT) {
                                    // 通过其它方法获取到
                                    mRootPathList.add(c);
                                } else {
                                    if(!mAppScanConfigMap.containsKey(strkey))
                                    {
                                        mAppScanConfigMap.put(strkey, c);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * 通过创建子节点，将模糊化目录已经配置好
     *
     * @param k
     * @return
     */
    private List<AppScanConfig> getAppScanConfigList(AppScanConfig k) {
        // Returns null if subDirFlag is empty, otherwise a list, possibly empty.
        List<AppScanConfig> filelist = null;
        if(!TextUtils.isEmpty(k.getSubDirFlag())){
            String i_directFlg = k.getSubDirFlag();
            // The storage root loses any trailing slash before dirName is appended, giving for
            // example /s + /A = /s/A. This is also the prefix that the regex in getPathList starts
            // with.
            final String sdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
            String dirRoot = sdcardRoot;
            if(dirRoot.endsWith("/")){
                dirRoot = dirRoot.substring(0,dirRoot.length()-1);
            }
            dirRoot += k.getDirName();
            List<String> pathList=getPathList(i_directFlg, dirRoot, k.getSubDirName());
            filelist = new ArrayList<AppScanConfig>();
            for (String path : pathList) {
                // Each copy carries every field of the template except AppDirPath, which is set to
                // the concrete directory found. The copies share one dirId, so several cached
                // entries can have the same dirId.
                AppScanConfig appScanConfig = new AppScanConfig();
                appScanConfig.setAppId(k.getAppId());
                appScanConfig.setDirId(k.getDirId());
                appScanConfig.setDirName(k.getDirName());
                appScanConfig.setAppDirPath(path);
                appScanConfig.setDirType(k.getDirType());
                appScanConfig.setSubDirName(k.getSubDirName());
                appScanConfig.setSubDirFlag(k.getSubDirFlag());
                appScanConfig.setDirectName(k.getDirectName());
                appScanConfig.setState(k.getState());
                appScanConfig.setAppDirTag(k.getAppDirTag());
                appScanConfig.setNotification(k.getNotification());
                filelist.add(appScanConfig);
            }
        }
        return filelist;
    }

    private List<String> getPathslist(String i_directFlg, String dirRoot, List<String> dirList) {
        List<String> fList = null;
        if (dirList != null) {
            //子目录第一层
            List<String> dirRootList = new ArrayList<String>();
            dirRootList.add(dirRoot);
            List<String> dirFList = new ArrayList<String>();//存放子目录

            //匹配目录
            String matchStr = "";
            for (int slen = 0; slen < dirList.size(); slen++) {
                char flg = i_directFlg.charAt(slen);
                if (flg == '1') {// l层的多层
                    for(String rootStr : dirRootList){
                        matchStr = rootStr + File.separator + dirList.get(slen);
                        List<String> mList = pathMatcher(rootStr,matchStr);
                        dirFList.addAll(mList);
                    }
                    //清除原根目录，将查出来的路径赋到根目录
                    dirRootList.clear();
                    dirRootList.addAll(dirFList);
                } else { // 子目录
                    for(String rootStr : dirRootList){
                        String sub = rootStr + dirList.get(slen);
                    }
                }
            }
            fList = dirRootList;
        }
        return fList;
    }

    private List<String> pathMatcher(String rootStr, String matchStr) {
        List<String> matherList = new ArrayList<String>();
        File rootFile = new File(rootStr);
        Pattern mPattern = Pattern.compile(matchStr);
        if(rootFile.exists()){
            File[] rootList = rootFile.listFiles();
            for(File root:rootList){
                if(root.isDirectory()){
                    Matcher matcher = mPattern.matcher(root.getAbsolutePath());
                    if( matcher.find()){
                        matherList.add(root.getAbsolutePath());
                    }
                }
            }
        }
        return matherList;
    }


    /**
     *  获取需要进行动态监测所有文件夹
     * @return
     */
    public synchronized List<String> getMonitorDirs() {
        // Collects, with a trailing slash added, the path of each cached rule whose notification
        // is TRUE, taking the map first and then the root list. A null notification counts as off,
        // and a root rule listed twice appears twice.
        List<String> monitorList = new ArrayList<String>();
        for(AppScanConfig config : mAppScanConfigMap.values()){
            if(config.getNotification() != null && config.getNotification()){
                String path = config.getAppDirPath();
                if( !path.endsWith("/")){
                    path = path+"/";
                }
                monitorList.add(path);
            }

        }
        for(AppScanConfig config : mRootPathList){
            if(config.getNotification() != null && config.getNotification()){
                String path = config.getAppDirPath();
                if( !path.endsWith("/")){
                    path = path+"/";
                }
                monitorList.add(path);
            }
        }
        return monitorList;
    }

    /**
     * 获得监听状态
     * @param path app二级目录
     * @return
     */
    public boolean getMonitorStatus(String path) {
        // Takes no lock and does no lowercasing, so path must match a stored lowercase key
        // exactly. A missing rule or a null notification gives false.
        AppScanConfig item = mAppScanConfigMap.get(path);
        return item != null && Boolean.TRUE.equals(item.getNotification());
    }

    /**
     * 获得一级目录监听状态
     * @param appTag app一级目录
     * @return
     */
    public synchronized boolean getMonitorStatusByName(String appTag) {
        // Long.MIN_VALUE marks that no app was found. The first cached app whose name equals
        // appTag supplies the id.
        long i_App_id = Long.MIN_VALUE;
        for(AppInfo info : mAppInfoMap.values()){
            if(info.getAppName().equals(appTag)){
                i_App_id = info.getAppId();
                break;
            }
        }
        // Only the first matching rule in the map decides, and HashMap iteration order is
        // unspecified, so when an app has several rules the rule consulted depends on that order.
        // A null notification counts as on.
        for(AppScanConfig config : mAppScanConfigMap.values()){
            if(config.getAppId().equals(i_App_id)){
                boolean i_isRet = true;

                if( config.getNotification() != null){
                    i_isRet = config.getNotification();
                    if( !i_isRet){
                        // A rule that is switched off still reports on unless the SpecialUtils
                        // check returns true for it.
                        if( !SpecialUtils.specialCheckForWeChat(config) ){
                            i_isRet = true;
                        }
                    }
                }

                return i_isRet;
            }
        }
        // Root rules are consulted only when no map rule matched, and here their value is returned
        // unchanged. No matching rule, or no app with that name, gives false.
        for(AppScanConfig config : mRootPathList){
            if(config.getAppId().equals(i_App_id)){
                boolean i_isRet = true;
                if( config.getNotification() != null){
                    i_isRet = config.getNotification();
                }
                return i_isRet;
            }
        }
        return false;
    }

    /**
     *  设置一级目录监听状态
     */
    public synchronized void setMonitorStatus(String appTag, boolean status) {
        // This loop has no break, so when several apps share the name the last one found supplies
        // the id, unlike getMonitorStatusByName.
        long i_App_id = Long.MIN_VALUE;
        for(AppInfo info : mAppInfoMap.values()){
            if(info.getAppName().equals(appTag)){
                i_App_id = info.getAppId();
            }
        }
        if( i_App_id != Long.MIN_VALUE){
            // Rows are read fresh from the provider instead of the cache, filtered by
            // SpecialUtils, given the new flag and written back in one bulkInsert. An unknown app
            // name writes nothing. The in-memory caches are not updated, so cached queries show
            // the change only after forceloadAllConfig.
            List<AppScanConfig> appScanInfos =  loadByAppId(i_App_id);
            List<AppScanConfig> appScanInfoList = SpecialUtils.specialfilterForWeChat(appScanInfos);//! 对WeChat等特殊的APP进行过滤选择
            if( appScanInfoList != null && !appScanInfoList.isEmpty()){
                for(AppScanConfig config : appScanInfoList)
                {
                    config.setNotification(status);
                }
                //我们的插入方法
                insertAppScanConfig(appScanInfoList);
            }
        }
    }


    /**
     * 查询应用表信息
     */
    public synchronized List<AppInfo> loadAllAppInfo() {
        // A null cursor gives an empty list. Otherwise the method builds one AppInfo per row in
        // provider order and closes the cursor after the last row.
        Cursor cur = mContext.getContentResolver().query(AppInfoContentProvider.CONTENT_URI,
                mAppInfoProjection, null, null, null);
        List<AppInfo> listAppInfos = new ArrayList<AppInfo>();
        AppInfo appinfotemp = null;

        if (cur != null) {
            if (cur.moveToFirst()) {
                do {
                    appinfotemp = new AppInfo(cur.getLong(cur.getColumnIndex(AppInfoDao.Properties.AppId.columnName)),
                            cur.getString(cur.getColumnIndex(AppInfoDao.Properties.PackageName.columnName)),
                            cur.getString(cur.getColumnIndex(AppInfoDao.Properties.AppName.columnName)),
                            cur.getString(cur.getColumnIndex(AppInfoDao.Properties.AppIcon.columnName)),
                            cur.getString(cur.getColumnIndex(AppInfoDao.Properties.AppTag.columnName))
                            );
                    listAppInfos.add(appinfotemp);

                } while (cur.moveToNext());
            }
            cur.close();
        }
        return listAppInfos;
    }

    /**
     * 查询目录配置表信息
     */
    public synchronized List<AppScanConfig> loadAllAppScanInfo() {
        // Same pattern over the whole rule table. The integer notification column becomes true for
        // any non-zero value.
        Cursor cur = mContext.getContentResolver().query(AppScanConfigContentProvider.CONTENT_URI,
                mAppScanProjection, null, null, null);
        List<AppScanConfig> listAppScanInfos = new ArrayList<AppScanConfig>();
        AppScanConfig appscaninfotemp = null;

        if (cur != null) {
            if (cur.moveToFirst()) {
                do {
                    appscaninfotemp = new AppScanConfig(cur.getLong(cur.getColumnIndex(AppScanConfigDao.Properties.DirId.columnName)),
                            cur.getLong(cur.getColumnIndex(AppScanConfigDao.Properties.AppId.columnName)),
                            cur.getString(cur.getColumnIndex(AppScanConfigDao.Properties.DirName.columnName)),
                            cur.getInt(cur.getColumnIndex(AppScanConfigDao.Properties.DirType.columnName)),
                            cur.getString(cur.getColumnIndex(AppScanConfigDao.Properties.SubDirName.columnName)),
                            cur.getString(cur.getColumnIndex(AppScanConfigDao.Properties.SubDirFlag.columnName)),
                            cur.getString(cur.getColumnIndex(AppScanConfigDao.Properties.DirectName.columnName)),
                            cur.getString(cur.getColumnIndex(AppScanConfigDao.Properties.AppDirTag.columnName)),
                            cur.getString(cur.getColumnIndex(AppScanConfigDao.Properties.State.columnName)),
                            cur.getString(cur.getColumnIndex(AppScanConfigDao.Properties.AppDirPath.columnName)),
                            (cur.getInt(cur.getColumnIndex(AppScanConfigDao.Properties.Notification.columnName)) != 0));
                    listAppScanInfos.add(appscaninfotemp);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return listAppScanInfos;
    }

    /**
     * 查询版本最大数信息表信息
     * @return List 信息表的集合
     */

    public synchronized List<VersionInfo> loadAllVersionInfo() {
        // Returns every version row; getVersion uses only the first one.
        Cursor cur = mContext.getContentResolver().query(VersionInfoContentProvider.CONTENT_URI,
                mVerisonInfoProjection, null, null, null);
        List<VersionInfo> listVersionInfos = new ArrayList<VersionInfo>();
        VersionInfo versioninfotemp = null;
        if (cur != null) {
            if (cur.moveToFirst()) {
                do {
                    versioninfotemp = new VersionInfo(cur.getLong(cur.getColumnIndex(VersionInfoDao.Properties.MaxOpver.columnName)));
                    listVersionInfos.add(versioninfotemp);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return listVersionInfos;
    }

    /**
     * 根据应用ID查询应用目录配置表中配置信息
     */
    public synchronized List<AppScanConfig> loadByAppId(long appId) {
        // Filters by appId through a bound selection argument and reads rows with the same column
        // mapping as loadAllAppScanInfo. These rows keep the AppDirPath stored in the provider,
        // not the path rebuilt by cacheAppScanConfig.
        Cursor cur = mContext.getContentResolver().query(AppScanConfigContentProvider.CONTENT_URI,
                mAppScanProjection, AppScanConfigDao.Properties.AppId.columnName + " = ?", new String[]{String.valueOf(appId)}, null);
        List<AppScanConfig> listAppScanInfos = new ArrayList<AppScanConfig>();
        AppScanConfig appConfigGroup = null;
        if (cur != null) {
            if (cur.moveToFirst()) {
                do {
                    appConfigGroup = new AppScanConfig(cur.getLong(cur.getColumnIndex(AppScanConfigDao.Properties.DirId.columnName)),
                            cur.getLong(cur.getColumnIndex(AppScanConfigDao.Properties.AppId.columnName)),
                            cur.getString(cur.getColumnIndex(AppScanConfigDao.Properties.DirName.columnName)),
                            cur.getInt(cur.getColumnIndex(AppScanConfigDao.Properties.DirType.columnName)),
                            cur.getString(cur.getColumnIndex(AppScanConfigDao.Properties.SubDirName.columnName)),
                            cur.getString(cur.getColumnIndex(AppScanConfigDao.Properties.SubDirFlag.columnName)),
                            cur.getString(cur.getColumnIndex(AppScanConfigDao.Properties.DirectName.columnName)),
                            cur.getString(cur.getColumnIndex(AppScanConfigDao.Properties.AppDirTag.columnName)),
                            cur.getString(cur.getColumnIndex(AppScanConfigDao.Properties.State.columnName)),
                            cur.getString(cur.getColumnIndex(AppScanConfigDao.Properties.AppDirPath.columnName)),
                            (cur.getInt(cur.getColumnIndex(AppScanConfigDao.Properties.Notification.columnName)) != 0));
                    listAppScanInfos.add(appConfigGroup);
                } while (cur.moveToNext());
            }
            cur.close();
        }
        return listAppScanInfos;
    }

    /**
     * 将List<AppScanConfig>插入目录配置表中
     * @param listAppScanInfos
     * @return
     */

    public synchronized int insertAppScanConfig(List<AppScanConfig> listAppScanInfos) {
        int result = 0;
        // An empty list returns 0 without touching the provider, and a null list throws. Each
        // rule's notification must be non-null because it is unboxed into "1" or "0".
        if (!listAppScanInfos.isEmpty()) {
            final ContentValues[] values = new ContentValues[listAppScanInfos.size()];
            int i = 0;
            for (final AppScanConfig info : listAppScanInfos) {
                values[i] = new ContentValues();
                values[i].put(AppScanConfigDao.Properties.DirId.columnName, info.getDirId());
                values[i].put(AppScanConfigDao.Properties.AppId.columnName, info.getAppId());
                values[i].put(AppScanConfigDao.Properties.DirName.columnName, info.getDirName());
                values[i].put(AppScanConfigDao.Properties.DirType.columnName, info.getDirType());
                values[i].put(AppScanConfigDao.Properties.SubDirName.columnName, info.getSubDirName());
                values[i].put(AppScanConfigDao.Properties.SubDirFlag.columnName, info.getSubDirFlag());
                values[i].put(AppScanConfigDao.Properties.DirectName.columnName, info.getDirectName());
                values[i].put(AppScanConfigDao.Properties.AppDirTag.columnName, info.getAppDirTag());
                values[i].put(AppScanConfigDao.Properties.State.columnName, info.getState());
                values[i].put(AppScanConfigDao.Properties.AppDirPath.columnName, info.getAppDirPath());
                values[i].put(AppScanConfigDao.Properties.Notification.columnName,info.getNotification() ? "1" : "0");
                i += 1;
            }
            // Returns the row count that bulkInsert reports for the whole batch.
            result = mContext.getContentResolver().bulkInsert(AppScanConfigContentProvider.CONTENT_URI, values);
        }
        return result;
    }
}
