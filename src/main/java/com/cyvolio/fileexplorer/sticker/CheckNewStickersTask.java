/*
 * Checks whether the server has shared stickers newer than the cached list, without touching the
 * cache. It takes the first cached group's timestamp and requests a single-group refresh page from
 * lastId "0". It then stores, through AppPreferences.setStickerHasNew, whether the first returned
 * group is newer. With no cache, a null reply, an empty result or a RequestException, the flag is
 * left as it was.
 */
package com.cyvolio.fileexplorer.sticker;

import android.util.Log;

import com.michael.corelib.net.core.RequestException;
import com.michael.corelib.net.core.parser.ResponseParser;
import com.cyvolio.fileexplorer.api.base.ErrorHandler;
import com.cyvolio.fileexplorer.api.expression.ExpressionListRequest;
import com.cyvolio.fileexplorer.api.expression.ExpressionListResponse;
import com.cyvolio.fileexplorer.filelist.AppPreferences;

import java.util.List;

class CheckNewStickersTask implements Runnable {
	final SharedStickerManager owner;

	CheckNewStickersTask(SharedStickerManager manager) {
		this.owner = manager;
	}

	@Override
	public void run() {
		List<StickerGroup> old = owner.readCache();
		if (old != null && !old.isEmpty()) {
			long old_timestamp = old.get(0).timestamp;
			ExpressionListRequest request = new ExpressionListRequest();
			request.lastId = "0";
			request.pageSize = 1;
			request.type = "refresh";

			try {
				String json = ErrorHandler.execute(owner.appContext, request);
				if (json != null) {
					ExpressionListResponse response = ResponseParser.parse(json,
							ExpressionListResponse.class);
					List<StickerGroup> items = owner.toGroups(response);
					if (items != null && items.size() > 0) {
						// The comparison is strict, so equal timestamps such as 1500 against 1500
						// give false.
						boolean hasnew = items.get(0).timestamp > old_timestamp;
						Log.d("SharedStickerManager", "checkNew run: hasNew=" + hasnew);
						AppPreferences.setStickerHasNew(hasnew);
					}
				}
			} catch (RequestException e) {
				e.printStackTrace();
			}
		}
	}
}
