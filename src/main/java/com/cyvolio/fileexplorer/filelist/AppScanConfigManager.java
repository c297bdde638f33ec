/*
 * Keeps an in-memory copy of the per-app scan directory rules and app records held in local
 * storage, and merges server updates into that storage. ensureLoaded reads every app record and
 * config once; cacheConfigs then turns each enabled config into an absolute path under external
 * storage, expanding regex subdirectories, and files it either in the exact-path map or in the
 * special-type list. Lookups such as getConfigForPath, getNotifyPaths and isNotifyEnabledForApp
 * read only these caches. requestUpdateIfDue starts a ConfigFetchTask that calls applyResponse,
 * which writes merged records to storage; new dir configs reach the caches only after reload. Most
 * cache methods synchronize on the instance, so reads do not interleave with a rebuild.
 */
package com.cyvolio.fileexplorer.filelist;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.FileExplorerApplication;
import com.cyvolio.fileexplorer.api.config.AppDirInfo;
import com.cyvolio.fileexplorer.api.config.AppInfo2;
import com.cyvolio.fileexplorer.api.config.AppScanConfigResponse;
import com.cyvolio.fileexplorer.util.FileFilterUtil;
import com.cyvolio.fileexplorer.provider.AppInfoDataSource;
import com.cyvolio.fileexplorer.provider.AppScanConfigProvider;
import com.cyvolio.fileexplorer.provider.VersionInfoQuery;
import com.cyvolio.fileexplorer.provider.dao.scan.AppInfo;
import com.cyvolio.fileexplorer.provider.dao.scan.AppScanConfig;
import com.cyvolio.fileexplorer.provider.dao.scan.VersionInfo;
import com.cyvolio.fileexplorer.view.search.SearchExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 应用扫描目录配置的缓存与更新.
 */
public class AppScanConfigManager {
	
	private static final String LOG_TAG = "appscanconfig";
	
	/**
	 * Only configs whose state equals STATE_ENABLE are cached. STATE_DISABLE is used only to query
	 * storage for the configs that never enter the caches.
	 */
	private static final String STATE_ENABLE = "enable";
	private static final String STATE_DISABLE = "disable";
	
	/**
	 * Configs with this dirType are matched by path prefix through dirTypeConfigs instead of by
	 * exact path.
	 */
	private static final int DIR_TYPE_SPECIAL = 2;
	
	/**
	 * Key stored with every version row written by saveMaxOpVer.
	 */
	private static final String VERSION_KEY = "ver_code";
	
	private static AppScanConfigManager instance;
	
	/**
	 * 缓存:  配置文件, 按路径建立索引
	 */
	private HashMap<String, AppScanConfig> configsByPath = new HashMap<String, AppScanConfig>();
	
	/**
	 * 缓存:  配置文件, 按id建立索引
	 */
	private HashMap<Long, AppScanConfig> configsByDirId = new HashMap<Long, AppScanConfig>();
	
	/**
	 * 缓存: 应用信息
	 */
	private HashMap<Long, AppInfo> appInfosById = new HashMap<Long, AppInfo>();
	
	/**
	 * 缓存: 特殊类型目录信息
	 */
	private ArrayList<AppScanConfig> dirTypeConfigs = new ArrayList<AppScanConfig>();
	
	/**
	 * Application context, read by ConfigFetchTask when it executes the request.
	 */
	Context appContext;
	
	/**
	 * 标记目录配置是否已经加载了.
	 */
	private AtomicBoolean loaded = new AtomicBoolean(false);
	
	/**
	 * ConfigFetchTask sets this for the length of its run, so a second task that starts meanwhile
	 * returns at once.
	 */
	AtomicBoolean fetching = new AtomicBoolean(false);
	
	private AppInfoDataSource appInfoDao;
	
	private AppScanConfigProvider scanConfigDao;
	
	private VersionInfoQuery versionDao;
	
	/**
	 * Latest server data version, read from storage by ensureLoaded; -1 means none is stored. It
	 * is sent as the request's opVer and compared with the response version.
	 */
	long maxOpVer = -1;
	
	/**
	 * The context argument is not used; the constructor takes the application context from
	 * FileExplorerApplication.
	 */
	public static AppScanConfigManager getInstance(Context context) {
		if (instance == null) {
			synchronized (AppScanConfigManager.class) {
				if (instance == null) {
					instance = new AppScanConfigManager(context);
				}
			}
		}
		return instance;
	}
	
	private AppScanConfigManager(Context context) {
		appContext = FileExplorerApplication.getInstance().getApplicationContext();
		appInfoDao = AppInfoDataSource.getInstance();
		scanConfigDao = AppScanConfigProvider.getInstance();
		versionDao = VersionInfoQuery.getInstance();
	}
	
	/**
	 * 确保配置缓存被加载
	 */
	synchronized public void ensureLoaded() {
		// Returns at once after a full load. Only clearAll, and therefore reload, sets the flag
		// back to false.
		if (loaded.get()) {
			return;
		}
		List<AppInfo> appInfos = loadAppInfos();
		List<AppScanConfig> configs = loadScanConfigs();
		cacheAppInfos(appInfos);
		cacheConfigs(configs);
		// 缓存服务器最新数据版本
		maxOpVer = queryMaxOpVer();
		loaded.set(true);
	}
	
	public synchronized void reload() {
		clearAll();
		ensureLoaded();
	}
	
	/**
	 * 满足条件时, 请求更新服务器上的应用配置信息.
	 */
	public void requestUpdateIfDue() {
		// A fetch needs all of the following: not in the secondary process, on Wi-Fi, updates
		// enabled in preferences, no attempt yet today, and a supported device. ConfigFetchTask
		// records the time even when it fails, so at most one attempt starts per day.
		if (!FileFilterUtil.isInSecondaryProcess() && FileFilterUtil.isWifiConnected()
				&& AppPreferences.isConfigUpdateEnabled()
				&& !FileFilterUtil.isSameDay(System.currentTimeMillis()
						, AppPreferences.getConfigUpdateTime())
				&& FileFilterUtil.isSupported()) {
			startFetch();
		}
	}
	
	private void startFetch() {
		ConfigFetchTask fetcher = new ConfigFetchTask(this);
		SearchExecutor.execute(fetcher);
	}
	
	/**
	 * Merges a server delta into storage. With a stored maxOpVer of 5, a response version of "7"
	 * is applied, while "5" or "-1" is ignored. Long.parseLong throws on a null or non-numeric
	 * version.
	 */
	synchronized public void applyResponse(AppScanConfigResponse delta) {
		if (delta == null) {
			return;
		}
		long preMaxVer = Long.parseLong(delta.maxOpver);
		if (preMaxVer == -1 || preMaxVer <= maxOpVer) {
			return;
		}
		// 应用信息
		List<AppInfo> appInfos = new ArrayList<AppInfo>();
		if (delta.scanConfig != null && delta.scanConfig.apps != null) {
			for (AppInfo2 i : delta.scanConfig.apps) {
				// A cached record for the same id is updated in place, so the map entry and the
				// saved object are the same instance.
				AppInfo infoNew = toAppInfo(i, appInfosById.get(i.appId));
				appInfos.add(infoNew);
				// 刷新内存缓存
				appInfosById.put(i.appId, infoNew);
			}
			saveAppInfos(appInfos);
		}
		
		// 配置目录
		List<AppScanConfig> configs = new ArrayList<AppScanConfig>();
		// Each dir config is rebuilt from any old config with the same dirId, which keeps the
		// user's notification choice. These configs are saved but not cached; their paths are
		// empty until reload runs cacheConfigs.
		if (delta.scanConfig != null && delta.scanConfig.dirs != null) {
			for (AppDirInfo i : delta.scanConfig.dirs) {
				long dirId = Long.parseLong(i.dirId);
				AppScanConfig configOld = configsByDirId.get(dirId);
				AppScanConfig configNew = toScanConfig(i, configOld);
				configs.add(configNew);
			}
			// 保存配置目录
			saveScanConfigs(configs);
		}
		// 保存服务器最新数据version
		saveMaxOpVer(preMaxVer);
	}
	/**
	 * 查询本地保存的最新数据版本号
	 */
	synchronized public long queryMaxOpVer() {
		// Takes the first row returned by storage; an empty or null result gives -1.
		long maxOpVer = -1;
		List<VersionInfo> list = loadVersions();
		if (list != null && list.size() > 0) {
			maxOpVer = list.get(0).getMaxOpver();
		}
		return maxOpVer;
	}
	
	/**
	 * An exact lowercase key match wins. Otherwise the longest special-type directory that
	 * contains the path is used. A null path throws.
	 */
	synchronized public AppScanConfig getConfigForPath(final String path) {
		AppScanConfig config = configsByPath.get(path.toLowerCase());
		if (config != null) {
			return config;
		}
		// 找出所有父目录中, 路径匹配级别最高的;
		config = findConfigByPrefix(path);
		return config;
	}
	
	synchronized public AppInfo getAppInfo(long id) {
		return appInfosById.get(Long.valueOf(id));
	}
	
	/**
	 * 假通配. 路径的某级父目录, 位于配置目录中.
	 */
	private AppScanConfig findConfigByPrefix(final String path) {
		// Example: special dirs ".../A" and ".../A/B" both prefix ".../a/b/c/" once lowercased,
		// and ".../A/B" wins as the longer one. Adding the trailing slash to both sides keeps
		// ".../A" from matching ".../AB/x".
		AppScanConfig config = null;
		String p2 = path.toLowerCase();
		if (!p2.endsWith("/")) {
			p2 += "/";
		}
		List<AppScanConfig> configs = dirTypeConfigs;
		for (AppScanConfig i : configs) {
			String ds = i.getAppDirPath();
			if (!TextUtils.isEmpty(ds) && !ds.endsWith("/")) {
				ds += "/";
			}
			if (!TextUtils.isEmpty(ds) && p2.startsWith(ds.toLowerCase())) {
				// On equal lengths the first config in list order is kept.
				if (config == null || ds.length() > config.getAppDirPath().length()) {
					config = i;
				}
			}
		}
		return config;
	}
	
	/** 特殊类型目录的路径列表 */
	synchronized public List<String> getAppDirPaths() {
		// Paths are returned as stored, with original case and no trailing slash added.
		List<String> paths = new ArrayList<String>();
		for (AppScanConfig i : dirTypeConfigs) {
			String s = i.getAppDirPath();
			if (!TextUtils.isEmpty(s)) {
				paths.add(s);
			}
		}
		return paths;
	}
	
	/**
	 * 获取配置路径
	 */
	synchronized public List<String> getPathKeys() {
		// Keys are the lowercased paths. They go into a new list, so callers can change it without
		// touching the cache.
		List<String> pathKeys2 = new ArrayList<String>();
		Set<String> tmpKeys = configsByPath.keySet();
		Iterator<String> ite = tmpKeys.iterator();
		while (ite.hasNext()) {
			String key = ite.next();
			if (!TextUtils.isEmpty(key)) {
				pathKeys2.add(key);
			}
		}
		return pathKeys2;
	}
	
	/**
	 * 清除缓存
	 */
	synchronized public void clearAll() {
		// Resets loaded so that the next ensureLoaded reads storage again.
		appInfosById.clear();
		configsByPath.clear();
		dirTypeConfigs.clear();
		loaded.set(false);
	}
	
	/**
	 * The first record for each id is kept; null records and records with a null id are skipped.
	 */
	private void cacheAppInfos(List<AppInfo> appInfos) {
		if (appInfos != null) {
			for (AppInfo i : appInfos) {
				if (i == null || i.getAppId() == null) {
					continue;
				}
				if (!appInfosById.containsKey(i.getAppId())) {
					appInfosById.put(i.getAppId(), i);
				}
			}
		}
	}
	
	/**
	 * 建立索引:
	 *       configsByPath: 根据目录路径
	 *       configsByDirId: 根据目录id
	 */
	private void cacheConfigs(List<AppScanConfig> configs) {
		// Example: storage root "/storage/emulated/0" plus dirName "/DCIM" gives
		// "/storage/emulated/0/DCIM", since the two are joined with no separator added.
		// Special-type configs go to dirTypeConfigs; the others are keyed by lowercased path, and
		// the first config for a path wins.
		if (configs != null) {
			List<AppScanConfig> configslTmp = null;
			for (AppScanConfig i : configs) {
				if (i != null && !TextUtils.isEmpty(i.getDirName()) 
						&& STATE_ENABLE.equals(i.getState())) {
					if (TextUtils.isEmpty(i.getSubDirName())) {
						i.setAppDirPath(Environment.getExternalStorageDirectory() 
								+ i.getDirName());
						String path = i.getAppDirPath().toLowerCase();
						if (i.getDirType() != null && i.getDirType() == DIR_TYPE_SPECIAL) {
							dirTypeConfigs.add(i);
						} else {
							if (!configsByPath.containsKey(path)) {
								configsByPath.put(path, i);
							}
						}
					} else {
						// Produces one copy per matched directory, each with the parent's dirId
						// and its own path.
						configslTmp = expandSubDirs(i);
						if (configslTmp != null) {
							for (AppScanConfig config : configslTmp) {
								String path = config.getAppDirPath().toLowerCase();
								if (i.getDirType() != null && i.getDirType() == DIR_TYPE_SPECIAL) {
									dirTypeConfigs.add(config);
								} else {
									if (!configsByPath.containsKey(path)) {
											configsByPath.put(path, config);
									}
								}
							}
						}
					}
				}
				// Every non-null config is indexed by id, enabled or not, and a later config with
				// the same id replaces an earlier one. applyResponse reads this map to find old
				// configs.
				if (i != null) {
					configsByDirId.put(i.getDirId(), i);
				}
			}
		}
	}
	
	/**
	 * 展开带有子目录的配置, 子目录也有可能是正则表达式
	 *                         譬如:
	 *                               /Android/data/.+/wallpapers
	 */
	private List<AppScanConfig> expandSubDirs(AppScanConfig config) {
		// Returns null when subDirFlag is empty, so such a config gets no path entry. The root
		// loses any trailing slash so that root plus dirName has a single slash. In the copies, a
		// null notification or userModified becomes false.
		List<AppScanConfig> scanList = null;
		AppScanConfig configTmp = null;
		List<String> pathEntries = null;
		if (!TextUtils.isEmpty(config.getSubDirFlag())) {
			String subFlag = config.getSubDirFlag();
			scanList = new ArrayList<AppScanConfig>();
			String root = Environment.getExternalStorageDirectory().getAbsolutePath();
			if (root.endsWith("/")) {
				root = root.substring(0, root.length() - 1);
			}
			pathEntries = matchSubDirs(subFlag, root+config.getDirName(), 
					config.getSubDirName());
			for (String entry : pathEntries) {
				configTmp = new AppScanConfig();
				configTmp.setAppId(config.getAppId());
				configTmp.setDirId(config.getDirId());
				configTmp.setDirName(config.getDirName());
				configTmp.setAppDirPath(entry);
				configTmp.setDirType(config.getDirType());
				configTmp.setSubDirName(config.getSubDirName());
				configTmp.setSubDirFlag(config.getSubDirFlag());
				configTmp.setDirectName(config.getDirectName());
				configTmp.setState(config.getState());
				configTmp.setAppDirTag(config.getAppDirTag());
				configTmp.setNotification(config.getNotification() != null?
						config.getNotification() : false);
				configTmp.setUserModified(config.getUserModified() != null?
						config.getUserModified(): false);
				scanList.add(configTmp);
			}
		}
		return scanList;
	}
	
	private AppInfo toAppInfo(AppInfo2 data, AppInfo old) {
		// Reuses the cached object when there is one, so fields from the server overwrite it in
		// place.
		AppInfo ret = old != null ? old : new AppInfo();
		ret.setAppId(data.appId);
		ret.setAppName(FileFilterUtil.selectLocalizedName(data.appName, data.enAppName, data.twAppName));
		ret.setPackageName(data.packageName);
		ret.setAppIcon(data.appIcon);
		return ret;
	}
	
	/**
	 * Builds a new object, taking only the user-modified flag and notification from the cached one
	 * when present. The path is reset to empty and is rebuilt only by
	 * cacheConfigs. The server's notification value replaces the local one only while the user has
	 * not changed it.
	 */
	private AppScanConfig toScanConfig(AppDirInfo data, AppScanConfig old) {
		AppScanConfig ret = new AppScanConfig();
		if (old == null) {
			ret.setUserModified(false);
		} else {
			ret.setUserModified(old.getUserModified() != null ? old.getUserModified() : false);
			ret.setNotification(old.getNotification() != null ? old.getNotification() : false);
		}
		ret.setAppId(data.appId);
		ret.setDirId(Long.parseLong(data.dirId));
		ret.setDirName(data.dirName);
		ret.setSubDirName(data.subDirName);
		ret.setSubDirFlag(data.subDirFlag);
		ret.setDirType(data.dirType);
		ret.setDirectName(FileFilterUtil.selectLocalizedName(data.directName, data.enDirectName, data.twDirectName));
		ret.setAppDirTag(data.appDirTag);
		ret.setAppDirPath("");
		ret.setState(data.state);
		// Example: with userModified false, a server notification of "enable" gives true, and null
		// or any other value gives false.
		if (!ret.getUserModified()) {
			ret.setNotification(data.notification != null
					&& data.notification.equals(STATE_ENABLE)
					? true : false);
		}
		return ret;
	}
	
	private List<String> expandPathPattern(String flag, String basePath, 
			List<String> subPath) {
		List<String> paths = null;
		if (subPath != null) {
			paths = new ArrayList<String>();
			paths.add(basePath);
			List<String> paths2 = new ArrayList<String>();
			for (int i = 0; i < subPath.size(); i++) {
				if (flag.charAt(i) == '1') { // 正则表达式
					Iterator<String> ite = paths.iterator();
					while(ite.hasNext()) {
						String path = ite.next();
						List<String> paths3 = listMatchingDirs(path, path
								+ File.separator + subPath.get(i));
						paths2.addAll(paths3);
					}
					paths.clear();
					paths.addAll(paths2);
				} else {
					Iterator<String> ite = paths.iterator();
					while(ite.hasNext()) { // 固定路径
						String path = ite.next() + subPath.get(i);
					}
				}
			}
		}
		return paths;
	}
	
	/**
	 * 列出匹配正则表达式的所有目录
	 */
	private List<String> listMatchingDirs(String par, String pattern) {
		List<String> list = new ArrayList<String>();
		File file = new File(par);
		Pattern p = Pattern.compile(pattern);
		Matcher m;
		if (file.exists()) {
			File[] list2 = file.listFiles();
			for (File f : list2) {
				if (!f.isDirectory()) {
					continue;
				}
				m = p.matcher(f.getAbsolutePath());
				if (m.find()) {
					list.add(f.getAbsolutePath());
				}
			}
		}
		return list;
	}
	
	/**
	 * 返回满足路径正则表达式的所有path
	 */
	public static List<String> matchSubDirs(String flag, String basePath, 
			String pathForm) {
		// The depth is the trimmed flag length. Every directory exactly that many levels below
		// basePath is listed, and only those in which the regex basePath+pathForm finds a match
		// are kept. Example: basePath ".../Android/data", pathForm "/.+/wallpapers" and a
		// two-character flag keep ".../data/pkg/wallpapers". A null or blank flag returns basePath
		// alone, unfiltered. basePath is itself read as a regex.
		List<String> dirs = null;
		int depth = flag != null ? flag.trim().length() : 0;
		dirs = listDirsToDepth(basePath, depth);
		
		if (depth != 0) { // 是正则表达式
			List<String> list = new ArrayList<String>();
			if (dirs != null) {
				Pattern p = Pattern.compile(basePath + pathForm);
				Matcher m;
				for (String i : dirs) {
					m = p.matcher(i);
					if (m.find()) {
						list.add(i);
					}
				}
			}
			dirs = list; 
		}
		return dirs;
	}
	
	/**
	 * 递归, 遍历某一级目录下的文件
	 * @param par:  目标路径
	 * @param depth: 目标路径到所有文件的递归深度
	 */
	private static List<String> listDirsToDepth(String par, int depth) {
		// Depth 0 returns par even if it does not exist. Otherwise only directories exactly depth
		// levels down are collected, and a missing or non-directory par gives an empty list.
		List<String> list = new ArrayList<String>();
		if (depth == 0) {
			list.add(par);
		} else {
			File file = new File(par);
			if (file.exists() && file.isDirectory()) {
				File[] list2 = file.listFiles();
				if (list2 != null) {
					for (File f : list2) {
						if (f.exists() && f.isDirectory()) {
							List<String> list3 = listDirsToDepth(f.getAbsolutePath(),
									depth - 1);
							if (list3 != null) {
								list.addAll(list3);
							}
						}
					}
				}
			}
		}
		return list;
	}
	
	/**
	 * 支持智能通知的路径信息
	 */
	synchronized public HashMap<String, Long> getNotifyPaths() {
		// Keys are paths with a trailing slash in their original case, and values are dirIds.
		// Special-type entries go in last, so they replace exact-path entries that have the same
		// key.
		HashMap<String, Long> map = new HashMap<String, Long>();
		
		Iterator<AppScanConfig> ite = configsByPath.values().iterator();
		while(ite.hasNext()) {
			AppScanConfig config = ite.next();
			if (config.getNotification() != null && config.getNotification()) {
				String path = config.getAppDirPath();
				if (!path.endsWith("/")) {
					path += "/";
				}
				map.put(path, config.getDirId());
			}
		}
		Iterator<AppScanConfig> iterator = dirTypeConfigs.iterator();
		while (iterator.hasNext()) {
			AppScanConfig config = iterator.next();
			if (config.getNotification() != null && config.getNotification()) {
				String path = config.getAppDirPath();
				if (!path.endsWith("/")) {
					path += "/";
				}
				map.put(path, config.getDirId());
			}
		}
		return map;
	}
	
	/**
	 * 该路径是否开启了智能通知.
	 */
	public boolean isNotifyEnabled(String path) {
		boolean result = false;
		// Exact lookup only. Keys are lowercase, so a mixed-case path finds nothing, and parent
		// directories are not matched.
		AppScanConfig config = configsByPath.get(path);
		if (config != null) {
			result = config.getNotification() != null && config.getNotification();
		}
		return result;
	}
	
	/**
	 * 根据应用名, 判断用户是否开启了智能通知.
	 */
	synchronized public boolean isNotifyEnabledForApp(String appName) {
		// appId stays Long.MIN_VALUE when no app has this name. The first exact-path media config
		// for the app decides the result; failing that, the first special-type config does. Which
		// config comes first depends on HashMap order.
		boolean result = false;
		long appId = Long.MIN_VALUE;
		Iterator<AppInfo> ite = appInfosById.values().iterator();
		while(ite.hasNext()) {
			AppInfo info = ite.next();
			if (info.getAppName().equals(appName)) {
				appId = info.getAppId();
				break;
			}
		}
		// 非特殊路径
		Iterator<AppScanConfig> ite2 = configsByPath.values().iterator();
		AppScanConfig config = null;
		while (ite2.hasNext()) {
			config = ite2.next();
			if (config.getAppId().equals(appId) && FileFilterUtil.isMediaScanConfig(config)) {
				return (config.getNotification() != null && config.getNotification() == true)
						? true : false;
			}
		}
		// 特殊路径
		Iterator<AppScanConfig> ite3 = dirTypeConfigs.iterator();
		while(ite3.hasNext()) {
			config = ite3.next();
			if (config.getAppId().equals(appId)) {
					result = (config.getNotification() != null && config.getNotification())
							? true : false;
					break;
			}
		}
		return result;
	}
	
	/**
	 * 重新加载缓存, 返回指定目录id的路径配置
	 */
	synchronized public List<AppScanConfig> getConfigsForDir(long dirId) {
		// Reloads from storage first, then collects only exact-path configs; special-type entries
		// are not included.
		reload();
		List<AppScanConfig> list = new ArrayList<AppScanConfig>();
		Iterator<AppScanConfig> ite = configsByPath.values().iterator();
		
		while (ite.hasNext()) {
			AppScanConfig i = ite.next();
			if (i.getDirId() == dirId) {
				list.add(i);
			}
		}
		return list;
	}
	
	/**
	 * 开启(或者关闭)智能通知
	 */
	synchronized public void setNotifyForApp(String appName, boolean enable) {
		// Unlike isNotifyEnabledForApp, this loop has no break, so the last app with a matching
		// name sets appId. Configs come from storage, not from the cache. Setting userModified
		// makes toScanConfig keep this choice during later server updates, and reload makes it
		// visible in the caches.
		long appId = Long.MIN_VALUE;
		Iterator<AppInfo> ite = appInfosById.values().iterator();
		while(ite.hasNext()) {
			AppInfo info = ite.next();
			if (info.getAppName().equals(appName)) {
				appId = info.getAppId();
			}
		}
		if (appId != Long.MIN_VALUE) {
			// 获得应用配置信息(数据库操作)
			List<AppScanConfig> list = queryConfigsByAppId(appId);
			list = FileFilterUtil.filterMediaConfigs(list);
			
			if (list == null || list.isEmpty()) {
				return;
			}
			Iterator<AppScanConfig> ite2 = list.iterator();
			while(ite2.hasNext()) {
				AppScanConfig i = ite2.next();
				i.setNotification(enable);
				i.setUserModified(true);
			}
			saveScanConfigs(list);
			reload();
		}
	}
	
	/**
	 * Reads storage directly, because disabled configs are never cached.
	 */
	public List<AppScanConfig> getDisabledConfigs() {
		return queryConfigsByState(STATE_DISABLE);
	}
		
	synchronized public List<AppInfo> loadAppInfos() {
		return appInfoDao.findAll();
	}
	
	synchronized public List<AppScanConfig> loadScanConfigs() {
		return scanConfigDao.findAll();
	}
	
	synchronized public List<VersionInfo> loadVersions() {
		return versionDao.findAll();
	}
	
	/**
	 * Writes a row for the given version under VERSION_KEY; queryMaxOpVer reads back the first
	 * row.
	 */
	synchronized public void saveMaxOpVer(long opVer) {
		VersionInfo versionInfo = new VersionInfo(Long.valueOf(opVer), VERSION_KEY);
		versionDao.insert(versionInfo);
	}
	
	synchronized public List<AppScanConfig> queryConfigsByAppId(long appId) {
		return scanConfigDao.getByAppId(appId);
	}
	
	synchronized private List<AppScanConfig> queryConfigsByState(String state) {
		return scanConfigDao.getByState(state);
	}
	
	synchronized public void saveScanConfigs(List<AppScanConfig> configs) {
		scanConfigDao.insertAll(configs);
	}
	
	synchronized public void saveAppInfos(List<AppInfo> infos) {
		appInfoDao.insertAll(infos);
	}
}
