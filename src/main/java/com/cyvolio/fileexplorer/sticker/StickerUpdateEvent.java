/*
 * Empty marker posted by StickerScanner.postUpdateEvent; it carries no data.
 */
package com.cyvolio.fileexplorer.sticker;

public class StickerUpdateEvent {
}
