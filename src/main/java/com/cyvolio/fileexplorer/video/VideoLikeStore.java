/*
 * Stores like rows keyed by video gcid in a content-provider table, accessed through a BaseDao
 * subclass. The inner VideoLikeTable sets the URI and the columns it reads, and adds lookup by
 * gcid. The outer methods insert one row per like, load rows for a list of gcids, and count rows
 * to decide whether a gcid is liked.
 */
package com.cyvolio.fileexplorer.video;

import android.net.Uri;
import android.text.TextUtils;

import com.cyvolio.fileexplorer.provider.BaseDao;
import com.cyvolio.fileexplorer.provider.FileContentUris;
import com.cyvolio.fileexplorer.provider.dao.VideoLike;
import com.cyvolio.fileexplorer.provider.dao.VideoLikeDao;

import java.util.List;

public class VideoLikeStore {
    private VideoLikeTable table = new VideoLikeTable(VideoLike.class);

    class VideoLikeTable extends BaseDao<VideoLike> {
        protected VideoLikeTable(Class<VideoLike> cls) {
            super(cls);
        }

        @Override
        protected Uri getUri() {
            // All reads and inserts go to the content URI built for "videolike".
            return FileContentUris.buildUri("videolike");
        }

        @Override
        protected String[] getProjection() {
            // Only the id and gcid columns are read back.
            return new String[]{VideoLikeDao.Properties.Id.columnName, VideoLikeDao.Properties.Gcid.columnName};
        }

        public List<VideoLike> loadByGcids(List<String> gcids) {
            return findIn(gcids, VideoLikeDao.Properties.Gcid.columnName);
        }

        public int countByGcid(String gcid) {
            // An empty or null gcid returns 0 without a query, so isLiked is false for it.
            if (!TextUtils.isEmpty(gcid)) {
                return countWhere(VideoLikeDao.Properties.Gcid.columnName + " = ?", new String[]{gcid}, null);
            } else {
                return 0;
            }
        }
    }

    public List<VideoLike> queryByGcids(List<String> gcids) {
        if (gcids == null || gcids.isEmpty()) {
            // This returns null, not an empty list, when no gcids are given, so callers must check
            // for null.
            return null;
        }
        return table.loadByGcids(gcids);
    }

    public void like(String gcid) {
        // The id is passed as null. This method does not check isLiked first, so calling it twice
        // for one gcid inserts two rows.
        VideoLike like = new VideoLike(null, gcid);
        table.insert(like);
    }

    synchronized public boolean isLiked(String gcid) {
        // Any row count above zero counts as liked, so duplicate rows still give true.
        return table.countByGcid(gcid) > 0;
    }
}
