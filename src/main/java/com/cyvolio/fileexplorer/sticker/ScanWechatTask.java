package com.cyvolio.fileexplorer.sticker;

import java.io.File;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * Scans and groups the emoji folder off the caller's thread, then hands a StickerScanResult to
 * the EventBus.
 */
class ScanWechatTask implements Runnable {

	final WechatEmojiManager manager;

	ScanWechatTask(WechatEmojiManager manager) {
		this.manager = manager;
	}

	@Override
	public void run() {
		List<File> files = manager.scanFiles();
		List<StickerGroup> items = manager.buildItems(files);
		StickerScanResult event = new StickerScanResult();
		event.items = items;
		EventBus.getDefault().post(event);
	}
}
