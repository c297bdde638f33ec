/*
 * Stores scanned sticker items, the groups built from them, and per-group likes in three
 * content-provider tables. Each table is reached through a BaseDao subclass with its own URI and
 * column list. StickerScanner.syncStickers replaces items and groups wholesale through replaceAll,
 * while reads page groups by descending groupId and fetch items by group ids or by a timestamp
 * window. Item and group methods are synchronized on the repository, so no other synchronized call
 * on it can run between replaceAll's clear and insert; the like methods are not synchronized.
 */
package com.cyvolio.fileexplorer.sticker;

import android.net.Uri;

import com.cyvolio.fileexplorer.provider.BaseDao;
import com.cyvolio.fileexplorer.provider.FileContentUris;
import com.cyvolio.fileexplorer.provider.QueryBuilder;
import com.cyvolio.fileexplorer.provider.dao.StickerGroupItem;
import com.cyvolio.fileexplorer.provider.dao.StickerGroupItemDao;
import com.cyvolio.fileexplorer.provider.dao.StickerItem;
import com.cyvolio.fileexplorer.provider.dao.StickerItemDao;
import com.cyvolio.fileexplorer.provider.dao.StickerLike;
import com.cyvolio.fileexplorer.provider.dao.StickerLikeDao;

import java.util.List;

public class StickerRepository {

    private ItemTable itemTable = new ItemTable(StickerItem.class);
    private GroupTable groupTable = new GroupTable(StickerGroupItem.class);
    private LikeTable likeTable = new LikeTable(StickerLike.class);

    /**
     * A before of 0 or less passes no filter; otherwise only groups with a groupId below before
     * are counted.
     */
    public synchronized int countGroupsBefore(long before) {
        return groupTable.countBefore(before);
    }

    /**
     * Takes group ids, not item ids, and returns the items in those groups; null or empty input
     * returns null without running a query.
     */
    public synchronized List<StickerItem> getItemsByIds(List<Long> groupIds) {
        if (groupIds == null || groupIds.isEmpty()) return null;
        return itemTable.findByGroupIds(groupIds);
    }

    /**
     * Pages newest-first by groupId: before 0 with pageSize 10 gives the 10 highest groupIds, and
     * passing the last of those as before gives the next 10 below it.
     */
    public synchronized List<StickerGroupItem> queryGroups(long before, int pageSize) {
        QueryBuilder builder = new QueryBuilder();
        if (before > 0) {
            builder.and(StickerGroupItemDao.Properties.GroupId.columnName + " < ?",
                    new String[]{String.valueOf(before)});
        }
        // pageSize is appended to the order clause as a row limit.
        String order = StickerGroupItemDao.Properties.GroupId.columnName + " DESC limit " + pageSize;
        return groupTable.findWhere(builder.getSelection(), builder.getSelectionArgs(), order);
    }

    /**
     * Clearing first drops items and groups left from the previous scan; like rows are kept.
     */
    public synchronized void replaceAll(List<StickerItem> items, List<StickerGroupItem> groups) {
        clearAll();
        insertAll(items, groups);
    }

    /**
     * A null or empty list skips its table, so groups can be inserted without items and the
     * reverse.
     */
    public synchronized void insertAll(List<StickerItem> items, List<StickerGroupItem> groups) {
        if (items != null && !items.isEmpty()) {
            itemTable.insertAll(items);
        }
        if (groups != null && !groups.isEmpty()) {
            groupTable.insertAll(groups);
        }
    }

    /**
     * Removes group rows only; their items stay in the item table.
     */
    public synchronized void deleteGroups(List<Long> groupIds) {
        if (groupIds == null || groupIds.isEmpty()) return;
        groupTable.deleteByGroupIds(groupIds);
    }

    /**
     * Matches item row ids, unlike getItemsByIds, which matches group ids.
     */
    public synchronized void deleteItems(List<Long> itemIds) {
        if (itemIds == null || itemIds.isEmpty()) return;
        itemTable.deleteByIds(itemIds);
    }

    public synchronized void clearAll() {
        itemTable.deleteAll();
        groupTable.deleteAll();
    }

    /**
     * The lower bound is exclusive and the upper inclusive: begin 100 and last 200 match
     * timestamps 101 through 200.
     */
    public synchronized List<StickerItem> queryItemsBetween(long begin, long last) {
        return itemTable.queryByTimeRange(begin, last);
    }

    public List<StickerLike> getLikes(List<Long> groupIds) {
        if (groupIds == null || groupIds.isEmpty()) return null;
        return likeTable.findByGroupIds(groupIds);
    }

    /**
     * Each call inserts a new row with count 1 and a null id, so liking a group twice gives two
     * rows rather than a count of 2.
     */
    public void addLike(long group) {
        StickerLike like = new StickerLike(null, group, 1);
        likeTable.insert(like);
    }

    /**
     * Reads and writes like rows through the stickerlike content URI, matching on the group id
     * column.
     */
    class LikeTable extends BaseDao<StickerLike> {
        protected LikeTable(Class<StickerLike> clazz) {
            super(clazz);
        }

        public List<StickerLike> findByGroupIds(List<Long> groupIds) {
            return findIn(groupIds, StickerLikeDao.Properties.GroupId.columnName);
        }

        @Override
        protected Uri getUri() {
            return FileContentUris.buildUri("stickerlike");
        }

        @Override
        protected String[] getProjection() {
            return new String[]{
                    StickerLikeDao.Properties.Id.columnName,
                    StickerLikeDao.Properties.GroupId.columnName,
                    StickerLikeDao.Properties.Count.columnName,
            };
        }
    }

    class GroupTable extends BaseDao<StickerGroupItem> {

        protected GroupTable(Class<StickerGroupItem> clazz) {
            super(clazz);
        }

        public int countBefore(long before) {
            String selection = null;
            String[] args = null;
            if (before > 0) {
                selection = StickerGroupItemDao.Properties.GroupId.columnName + " < ?";
                args = new String[]{String.valueOf(before)};
            }
            return countWhere(selection, args, null);
        }

        public void deleteByGroupIds(List<Long> groupIds) {
            deleteIn(groupIds, StickerGroupItemDao.Properties.GroupId.columnName);
        }

        @Override
        protected Uri getUri() {
            return FileContentUris.buildUri("stickergroupitem");
        }

        @Override
        protected String[] getProjection() {
            return new String[]{
                    StickerGroupItemDao.Properties.Id.columnName,
                    StickerGroupItemDao.Properties.GroupId.columnName,
                    StickerGroupItemDao.Properties.Timestamp.columnName,
            };
        }
    }

    class ItemTable extends BaseDao<StickerItem> {

        protected ItemTable(Class<StickerItem> clazz) {
            super(clazz);
        }

        public List<StickerItem> findByGroupIds(List<Long> groupIds) {
            return findIn(groupIds, StickerItemDao.Properties.GroupId.columnName);
        }

        public List<StickerItem> queryByTimeRange(long begin, long last) {
            QueryBuilder builder = new QueryBuilder();
            builder.and(StickerItemDao.Properties.Timestamp.columnName + " >?",
                    new String[]{String.valueOf(begin)});
            builder.and(StickerItemDao.Properties.Timestamp.columnName + " <=?",
                    new String[]{String.valueOf(last)});
            return findWhere(builder.getSelection(), builder.getSelectionArgs(), null);
        }

        public void deleteByIds(List<Long> ids) {
            deleteIn(ids, StickerItemDao.Properties.Id.columnName);
        }

        @Override
        protected Uri getUri() {
            return FileContentUris.buildUri("stickeritem");
        }

        @Override
        protected String[] getProjection() {
            return new String[]{
                    StickerItemDao.Properties.Id.columnName,
                    StickerItemDao.Properties.Path.columnName,
                    StickerItemDao.Properties.Timestamp.columnName,
                    StickerItemDao.Properties.FileSize.columnName,
                    StickerItemDao.Properties.Suffix.columnName,
                    StickerItemDao.Properties.GroupId.columnName,
            };
        }
    }
}
