/*
 * Sends a like for one group to the server and records it in the local store only when a non-null
 * reply comes back, which lets markLiked flag that group later. A RequestException is logged and
 * leaves the store unchanged.
 */
package com.cyvolio.fileexplorer.sticker;

import com.michael.corelib.net.core.RequestException;
import com.cyvolio.fileexplorer.api.base.ErrorHandler;
import com.cyvolio.fileexplorer.api.expression.CountRequest;
import com.cyvolio.fileexplorer.storage.Logger2;

class LikeStickerTask implements Runnable {
	final SharedStickerManager owner;
	final long groupId;

	LikeStickerTask(SharedStickerManager sharedStickerManager, long groupId) {
		owner = sharedStickerManager;
		this.groupId = groupId;
	}

	@Override
	public void run() {
		try {
			// The long group id is cast to int for CountRequest.
			CountRequest request = new CountRequest((int) groupId, 3);
			String result = ErrorHandler.execute(owner.appContext, request);
			Logger2.log("SharedStickerManager",
					"like sticker " + groupId + ", the result is "
							+ result);
			if (result != null) {
				owner.store.addLike(groupId);
			}
		} catch (RequestException e) {
			e.printStackTrace();
			Logger2.log("SharedStickerManager", "like sticker " + groupId + " failed");
		}
	}
}
