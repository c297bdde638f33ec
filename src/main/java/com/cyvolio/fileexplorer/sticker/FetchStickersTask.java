/*
 * Fetches one page of shared stickers and ends by posting a StickerListEvent, whether the request
 * succeeded or threw RequestException. The reply is turned into groups by the owner and marked
 * with local likes. It is sent with the original lastId and type, so subscribers can tell refresh
 * pages from load-more pages. A first page (lastId "0") also overwrites the cached JSON that
 * readCache returns.
 */
package com.cyvolio.fileexplorer.sticker;

import android.content.Context;

import com.michael.corelib.net.core.RequestException;
import com.michael.corelib.net.core.parser.ResponseParser;
import com.cyvolio.fileexplorer.api.base.ErrorHandler;
import com.cyvolio.fileexplorer.api.expression.ExpressionListRequest;
import com.cyvolio.fileexplorer.api.expression.ExpressionListResponse;

import java.util.List;

import de.greenrobot.event.EventBus;

class FetchStickersTask implements Runnable {
	final SharedStickerManager owner;
	final String lastId;
	final int pageSize;
	final String type;

	FetchStickersTask(SharedStickerManager manager, String lastId,
			int pageSize, String type) {
		this.owner = manager;
		this.lastId = lastId;
		this.pageSize = pageSize;
		this.type = type;
	}

	@Override
	public void run() {
		List<StickerGroup> items = null;
		// hasMore stays true for refresh requests; only "loadmore" takes it from response.hasNext.
		boolean hasMore = true;
		int code = StickerListEvent.STATUS_FAILED;
		try {
			ExpressionListRequest request = new ExpressionListRequest();
			request.lastId = lastId;
			request.pageSize = pageSize;
			request.type = type;

			String json = ErrorHandler.execute(owner.appContext, request);
			if (json != null) {
				ExpressionListResponse response = ResponseParser.parse(json,
						ExpressionListResponse.class);
				items = owner.toGroups(response);
				if ("loadmore".equals(type)) {
					hasMore = response != null && response.hasNext;
				}

				if ("0".equals(lastId)) {
					owner.appContext
							.getSharedPreferences("sticker_api_cache",
									Context.MODE_PRIVATE).edit()
							.putString("expression_list", json).apply();
				}
			}
			// A null reply still counts as STATUS_OK, with items left null.
			code = StickerListEvent.STATUS_OK;
		} catch (RequestException e) {
			e.printStackTrace();
			// Error code -1 maps to STATUS_FAILED; any other code is reported as a network error.
			code = -1 == e.getCode() ? StickerListEvent.STATUS_FAILED
					: StickerListEvent.STATUS_NETWORK_ERROR;
		}
		owner.markLiked(items);

		StickerListEvent event = new StickerListEvent();
		event.code = code;
		event.lastId = lastId;
		event.fromCache = false;
		event.type = type;
		event.hasMore = hasMore;
		event.items = items;
		EventBus.getDefault().post(event);
	}
}
