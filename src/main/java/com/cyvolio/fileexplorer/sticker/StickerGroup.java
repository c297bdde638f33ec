package com.cyvolio.fileexplorer.sticker;

import java.util.List;

/**
 * One group of stickers: a day of downloaded files (type 3), a day of stored WeChat stickers
 * (type 1) or one shared group from the server (type 2).
 */
public class StickerGroup {
	public long groupId;
	public long timestamp;
	public int type;
	public String sharer;
	/** The server's page id of a shared group, sent back as last_id when paging. */
	public String pageId;
	public long downloadCount;
	public long likeCount;
	public boolean liked;
	/** Subfolder of the download folder that the group's files are saved to; null saves to the folder itself. */
	public String groupPath;
	public List<StickerFileInfo> items;
}
