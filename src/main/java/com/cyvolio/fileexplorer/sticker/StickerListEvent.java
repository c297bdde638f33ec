/*
 * Result posted by FetchStickersTask and LoadCachedStickersTask; code holds STATUS_OK,
 * STATUS_FAILED or STATUS_NETWORK_ERROR.
 */
package com.cyvolio.fileexplorer.sticker;

import java.util.List;

public class StickerListEvent {
	public static final int STATUS_OK = 0;
	public static final int STATUS_FAILED = -1;
	public static final int STATUS_NETWORK_ERROR = -2;

	public int code;
	public String lastId;
	public String type;
	public boolean hasMore;
	public List<StickerGroup> items;
	public boolean fromCache;
}
