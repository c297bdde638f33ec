/*
 * Runs one sticker sync and update event on a worker thread, skipped when the scanner's shared
 * scanning flag is already set.
 */
package com.cyvolio.fileexplorer.sticker;

class ScanTask implements Runnable {

    final StickerScanner scanner;

    ScanTask(StickerScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void run() {
        if (!scanner.scanning.getAndSet(true)) {
            scanner.syncStickers();
            scanner.postUpdateEvent();
            scanner.scanning.set(false);
        }
    }
}
