/*
 * Keeps content tags, each a label with the number of grouped files carrying it, in memory and in
 * the ContentTag table. init loads stored tags once. updateContentTag recomputes the tags from
 * file groups, empties the list and table through deleteAll, then saves the new set; deleteAll
 * alone empties both. The list stays sorted by file count, highest first, and all public methods
 * synchronize on the one instance.
 */
package com.cyvolio.fileexplorer.apptag;

import android.content.Context;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.apptag.dao.ContentTag;
import com.cyvolio.fileexplorer.apptag.dao.ContentTagDao;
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

public class ContentTagHelper {
    private static ContentTagHelper mInstance = null;
    private ContentTagDao mContentTagDao;

    private ContentTagHelper() {

    }

    public static synchronized ContentTagHelper getInstance() {
        if (mInstance == null) {
            mInstance = new ContentTagHelper();
        }
        return mInstance;
    }

    /**
     * Flips to true on the first init, so the table is loaded only once.
     */
    private AtomicBoolean mInit = new AtomicBoolean(false);
    private List<ContentTag> mContentTagList = new ArrayList<>();
    /**
     * Descending by file count, the same rule AppTagHelper uses.
     */
    Comparator<ContentTag> mComparator = new Comparator<ContentTag>() {
        @Override
        public int compare(ContentTag lhs, ContentTag rhs) {
            return rhs.getFileCount() - lhs.getFileCount();
        }
    };


    public synchronized void init(Context context) {
        if (mInit.getAndSet(true)) {
            return;
        }

        DaoSession daoSession = DaoUtils.getDaoSession(context);
        // The DAO is set only here, and updateContentTag writes through it, so init must come
        // first.
        mContentTagDao = daoSession.getContentTagDao();
        List<ContentTag> list = mContentTagDao.loadAll();
        if (list != null && !list.isEmpty()) {
            mContentTagList.addAll(list);
            Collections.sort(mContentTagList, mComparator);
        }
    }

    public synchronized boolean hasInit() {
        return mInit.get();
    }

    /**
     * Hands out the internal list itself, which updateContentTag clears and refills in place.
     */
    public synchronized List<ContentTag> getContentTagList() {
        return mContentTagList;
    }

    public synchronized void updateContentTag(List<FileGroupItem> list) {
        List<ContentTag> resultList = calculateContentTag(list);
        deleteAll();
        if (resultList != null) {
            mContentTagList.addAll(resultList);
            Collections.sort(mContentTagList, mComparator);
            mContentTagDao.insertOrReplaceInTx(mContentTagList);
        }
    }

    /**
     * The null checks let this run before init, when there is no DAO yet.
     */
    public synchronized void deleteAll() {
        if (mContentTagList != null) {
            mContentTagList.clear();
        }
        if (mContentTagDao != null) {
            mContentTagDao.deleteAll();
        }
    }

    /**
     * Reads groupTag1 as a comma-separated list and gives every listed tag the group's whole file
     * count. For groupTag1 "a,,b" on a group of 4 files, a and b each gain 4 and the empty middle
     * part is skipped. Tags are not trimmed, so " b" and "b" count apart, and a tag listed twice
     * in one group is counted twice. Returns null only for null input.
     */
    private List<ContentTag> calculateContentTag(List<FileGroupItem> list) {
        List<ContentTag> result = null;
        if (list != null) {
            Map<String, ContentTag> map = new HashMap<>();
            for (FileGroupItem groupItem : list) {
                ContentTag contentTag;
                int fileCount = groupItem.fileItemList != null ? groupItem.fileItemList.size() : 0;
                if (!TextUtils.isEmpty(groupItem.groupTag1)) {
                    String[] tags = groupItem.groupTag1.split(",");
                    for (String tag : tags) {
                        if (TextUtils.isEmpty(tag)) {
                            continue;
                        }
                        if (map.containsKey(tag)) {
                            contentTag = map.get(tag);
                            contentTag.setFileCount(contentTag.getFileCount() + fileCount);
                        } else {
                            contentTag = new ContentTag();
                            contentTag.setTagName(tag);
                            contentTag.setFileCount(fileCount);
                            map.put(tag, contentTag);
                        }
                    }
                }
            }
            result = new ArrayList<>();
            Iterator<String> iterator = map.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                ContentTag value = map.get(key);
                result.add(value);
            }
        }
        return result;
    }


}
