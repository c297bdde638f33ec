/*
 * Groups built from the emoji folder, posted by ScanWechatTask.
 */
package com.cyvolio.fileexplorer.sticker;

import java.util.List;

public class StickerScanResult {
	public List<StickerGroup> items;
}
