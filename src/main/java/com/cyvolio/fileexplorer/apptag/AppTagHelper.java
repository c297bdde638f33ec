/*
 * Keeps a list of per-app tags, each counting how many grouped files came from one app, mirrored
 * in the AppTag table. init loads the stored tags once. updateFileSourceList rebuilds them from a
 * list of file groups and rewrites the table, and deleteAll empties both. The list is kept sorted
 * by file count, largest first, and every public method synchronizes on the single instance.
 */
package com.cyvolio.fileexplorer.apptag;

import android.content.Context;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.apptag.dao.AppTag;
import com.cyvolio.fileexplorer.apptag.dao.AppTagDao;
import com.cyvolio.fileexplorer.apptag.dao.DaoSession;
import com.cyvolio.fileexplorer.apptag.dao.DaoUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class AppTagHelper {
    private static AppTagHelper mInstance = null;
    private AppTagDao mAppTagDao;

    private AppTagHelper() {
    }

    public static synchronized AppTagHelper getInstance() {
        if (mInstance == null) {
            mInstance = new AppTagHelper();
        }
        return mInstance;
    }


    /**
     * Set by the first init call, so later calls return at once and the table is read only once.
     */
    private AtomicBoolean mInit = new AtomicBoolean(false);
    private List<AppTag> mAppTagList = new ArrayList<>();

    /**
     * Sorts by descending file count: for counts 3 and 7 the result is 7 minus 3, a positive
     * value, so the tag with 7 goes first.
     */
    Comparator<AppTag> mComparator = new Comparator<AppTag>() {
        @Override
        public int compare(AppTag lhs, AppTag rhs) {
            return rhs.getFileCount() - lhs.getFileCount();
        }
    };


    public synchronized void init(Context context) {
        if (mInit.getAndSet(true)) {
            return;
        }

        DaoSession daoSession = DaoUtils.getDaoSession(context);
        // The DAO is assigned only here, so updateFileSourceList needs init to have run first.
        mAppTagDao = daoSession.getAppTagDao();
        List<AppTag> list = mAppTagDao.loadAll();
        if (list != null && !list.isEmpty()) {
            mAppTagList.addAll(list);
            Collections.sort(mAppTagList, mComparator);
        }
    }

    public synchronized boolean hasInit() {
        return mInit.get();
    }

    /**
     * Returns the live internal list, so later updates and clears show through the caller's
     * reference.
     */
    public synchronized List<AppTag> getAppTagList() {
        return mAppTagList;
    }

    /**
     * Replaces memory and table wholesale; with null input both end up empty.
     */
    public synchronized void updateFileSourceList(List<FileGroupItem> list) {
        List<AppTag> resultList = calculateFileSource(list);
        mAppTagList.clear();
        mAppTagDao.deleteAll();
        if (resultList != null) {
            mAppTagList.addAll(resultList);
            Collections.sort(mAppTagList, mComparator);
            mAppTagDao.insertOrReplaceInTx(mAppTagList);
        }

    }

    public synchronized void deleteAll() {
        if (mAppTagList != null) {
            mAppTagList.clear();
        }
        if (mAppTagDao != null) {
            mAppTagDao.deleteAll();
        }
    }

    /**
     * Builds one tag per package. Groups with an empty package or app name, or with one of the
     * three AppTagConfig packages, are skipped. Groups with the same package add their file
     * counts, keeping the first group's name and icon: two groups of one package with 2 and 5
     * files give one tag of 7. Returns null only for null input, and the order is that of the
     * HashMap until the caller sorts it.
     */
    private List<AppTag> calculateFileSource(List<FileGroupItem> list) {
        List<AppTag> result = null;
        if (list != null) {
            Map<String, AppTag> map = new HashMap<>();
            for (FileGroupItem item : list) {
                if (TextUtils.isEmpty(item.packageName) || TextUtils.isEmpty(item.appName)) {
                    continue;
                }
                if (item.packageName.equals(AppTagConfig.BLUETOOTH_PACKAGE_NAME)
                        || item.packageName.equals(AppTagConfig.CAMERA_PACKAGE_NAME)
                        || item.packageName.equals(AppTagConfig.SCREENSHOT_PACKAGE_NAME)) {
                    continue;
                }
                AppTag appTag;
                // A group with a null file list still creates or keeps a tag, adding a count of 0.
                int fileCount = item.fileItemList != null ? item.fileItemList.size() : 0;
                if (map.containsKey(item.packageName)) {
                    appTag = map.get(item.packageName);
                    appTag.setFileCount(appTag.getFileCount() + fileCount);
                } else {
                    appTag = new AppTag();
                    appTag.setPackageName(item.packageName);
                    appTag.setAppName(item.appName);
                    appTag.setAppIcon(item.appIcon);
                    appTag.setFileCount(fileCount);
                }

                map.put(item.packageName, appTag);
            }
            result = new ArrayList<>();
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                AppTag value = map.get(key);
                result.add(value);
            }
        }
        return result;
    }

}
