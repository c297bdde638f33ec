/*
 * Page of locally stored groups posted by LoadStickersTask; groupId holds the requested timestamp.
 */
package com.cyvolio.fileexplorer.sticker;

import java.util.List;

public class StickerPageEvent {
	public long groupId;
	public boolean hasMore;
	public List<StickerGroup> groups;
}
