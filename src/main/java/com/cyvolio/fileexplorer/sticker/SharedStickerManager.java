/*
 * Singleton that serves shared stickers from the server. Most public calls queue a task on
 * SearchExecutor, and those tasks call back here for the app context, the StickerRepository and
 * the toGroups, readCache and markLiked helpers. Server replies and the JSON cached under
 * "sticker_api_cache" both pass through toGroups, so both paths yield the same group shape.
 * saveSticker is the only public method that makes its request on the caller's thread.
 */
package com.cyvolio.fileexplorer.sticker;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.michael.corelib.net.core.RequestException;
import com.michael.corelib.net.core.parser.ResponseParser;
import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.api.base.ErrorHandler;
import com.cyvolio.fileexplorer.api.expression.CountRequest;
import com.cyvolio.fileexplorer.api.expression.ExpressionListResponse;
import com.cyvolio.fileexplorer.filelist.crypto.AesKeyGenerator;
import com.cyvolio.fileexplorer.model.DownloadInfo;
import com.cyvolio.fileexplorer.provider.dao.StickerLike;
import com.cyvolio.fileexplorer.storage.Logger2;
import com.cyvolio.fileexplorer.view.search.SearchExecutor;

import java.util.ArrayList;
import java.util.List;

public class SharedStickerManager {
	private static final String TAG = "SharedStickerManager";
	private static final String PREFS_NAME = "sticker_api_cache";
	private static final String KEY_EXPRESSION_LIST = "expression_list";
	private static SharedStickerManager instance;
	Context appContext;
	StickerRepository store = new StickerRepository();

	/**
	 * Only the first call's context is used; contexts passed to later calls are ignored.
	 */
	public static SharedStickerManager getInstance(Context appContext) {
		if (instance == null) {
			synchronized (SharedStickerManager.class) {
				if (instance == null) {
					instance = new SharedStickerManager(appContext);
				}
			}
		}
		return instance;
	}

	private SharedStickerManager(Context appContext) {
		this.appContext = appContext.getApplicationContext();
	}

	public void refresh(String lastId, int pageSize) {
		fetchPage(lastId, pageSize, "refresh");
	}

	public void loadMore(String lastId, int pageSize) {
		fetchPage(lastId, pageSize, "loadmore");
	}

	private void fetchPage(String lastId, int pageSize, String type) {
		SearchExecutor.execute(new FetchStickersTask(this, lastId, pageSize,
				type));
	}

	public void loadCachedAsync() {
		SearchExecutor.execute(new LoadCachedStickersTask(this));
	}

	/**
	 * Returns null when nothing is cached, but an empty list when the cached JSON has no usable
	 * groups, so callers check for both.
	 */
	final List<StickerGroup> readCache() {
		List<StickerGroup> items = null;
		String json = appContext.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE).getString(KEY_EXPRESSION_LIST, null);
		if (json != null) {
			ExpressionListResponse response = ResponseParser.parse(json,
					ExpressionListResponse.class);
			items = toGroups(response);
		}
		return items;
	}

	public void checkNewAsync() {
		SearchExecutor.execute(new CheckNewStickersTask(this));
	}

	/**
	 * Blocks on the network and lets RequestException reach the caller; the reply is only logged.
	 */
	public void saveSticker(long stickerId) throws RequestException {
		CountRequest request = new CountRequest((int) stickerId, 2);
		String result = ErrorHandler.execute(appContext, request);
		Logger2.log(TAG, "save sticker " + stickerId + ", the result is "
				+ result);
	}

	public void refreshGroup(StickerGroup group) {
		SearchExecutor.execute(new StickerSaveTask(this, group));
	}

	public void fetchSticker(long groupId, String path, DownloadInfo item) {
		SearchExecutor.execute(new StickerReloadTask(this, groupId, item, path));
	}

	public void likeSticker(long groupId) {
		SearchExecutor.execute(new LikeStickerTask(this, groupId));
	}

	void resaveSticker(String url, String ext, String dir) {
		// A URL that does not start with "http" is logged and skipped.
		if (!url.startsWith("http") && !url.startsWith("https")) {
			Log.e(TAG, "Only can download url start with http or https: " + url);
			return;
		}

		WechatEmojiManager manager = WechatEmojiManager.getInstance();
		String desc = appContext.getString(R.string.weixin_sticker_tag_str);
		// The file name comes from generateKey on the URL, plus "." and ext when ext is non-empty;
		// for example, ext "gif" gives "<key>.gif".
		String name = AesKeyGenerator.generateKey(url);
		if (!TextUtils.isEmpty(ext)) {
			name = name + "." + ext;
		}
		manager.download(appContext, url, name, dir, desc);
	}

	/**
	 * Converts a server response into type-2 StickerGroups, skipping null groups and expressions
	 * with an empty imageName. A group is kept only if its id is positive and at least one
	 * expression survived. The result is therefore never null but may be empty.
	 */
	List<StickerGroup> toGroups(ExpressionListResponse response) {
		List<StickerGroup> items = new ArrayList<>();
		if (response != null && response.groupList != null) {
			for (ExpressionListResponse.ShareGroup groupitem : response.groupList) {
				if (groupitem == null) {
					continue;
				}

				final StickerGroup group = new StickerGroup();
				group.groupId = groupitem.groupId;
				group.pageId = groupitem.pageId;
				group.type = 2;
				group.sharer = groupitem.sharer;
				group.downloadCount = groupitem.dCount;
				group.likeCount = groupitem.uCount;
				group.timestamp = groupitem.shareTime;
				group.items = new ArrayList<>();

				if (groupitem.shareExpressions != null) {
					for (ExpressionListResponse.ExpressionItem expressionitem : groupitem.shareExpressions) {
						if (TextUtils.isEmpty(expressionitem.imageName)) {
							continue;
						}

						StickerFileInfo mitem = new StickerFileInfo();
						mitem.id = expressionitem.itemId;
						// name is filled from getExtension(), matching WechatEmojiManager, where
						// name holds the lowercased extension.
						mitem.name = expressionitem.getExtension();
						mitem.path = expressionitem.imageName;
						// The item's groupId receives the group's share time.
						mitem.groupId = group.timestamp;
						// and, as in WechatEmojiManager, timestamp takes the group id.
						mitem.timestamp = group.groupId;
						mitem.type = group.type;
						group.items.add(mitem);
					}
				}

				if (group.groupId > 0 && group.items != null
						&& group.items.size() > 0) {
					items.add(group);
				}
			}
		}
		return items;
	}

	/**
	 * Sets liked on each group whose id appears among the store's likes. It only ever sets the
	 * flag to true, never clears it, and does nothing for null or empty input. It runs one store
	 * query, then a nested loop over groups and likes.
	 */
	void markLiked(List<StickerGroup> items) {
		if (items == null || items.isEmpty()) {
		} else {
			List<Long> groupids = new ArrayList<>();
			for (StickerGroup group : items) {
				groupids.add(group.groupId);
			}

			List<StickerLike> likeitems = store.getLikes(groupids);
			if (likeitems != null) {
				for (StickerGroup group : items) {
					for (StickerLike likeitem : likeitems) {
						if (group.groupId == likeitem.getGroupId()) {
							group.liked = true;
							break;
						}
					}
				}
			}
		}
	}
}
