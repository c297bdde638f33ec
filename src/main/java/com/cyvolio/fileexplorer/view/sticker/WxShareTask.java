/*
 * Shares one sticker as an image message through the activity's weixinHelper. doInBackground turns
 * the sticker into a WXMediaMessage. A path starting with http is downloaded through
 * FileIconHelper into a timestamped send_wx_tmp file in the external cache directory, and the
 * message is built from that copy. Any other path is used directly. onPostExecute sends the
 * message on the main thread, and a null result sends nothing.
 */
package com.cyvolio.fileexplorer.view.sticker;

import android.os.AsyncTask;

import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.cyvolio.fileexplorer.filelist.FileUtils;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.sticker.StickerFileInfo;

import java.io.IOException;
import java.io.InputStream;

class WxShareTask extends AsyncTask {

    final StickerActivity activity;
    final StickerFileInfo sticker;

    WxShareTask(StickerActivity activity, StickerFileInfo sticker) {
        this.activity = activity;
        this.sticker = sticker;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return this.buildWxImage();
    }

    @Override
    protected void onPostExecute(Object result) {
        this.sendWxMessage((WXMediaMessage) result);
    }

    protected WXMediaMessage buildWxImage(Void... params) {
        InputStream stream = null;
        // Stays null when the download throws or openStream returns null.
        WXMediaMessage message = null;
        if(this.sticker.path.startsWith("http") || this.sticker.path.startsWith("https")) {
            try {
                stream = FileIconHelper.getInstance(this.activity.getApplicationContext()).openStream(this.sticker.path);
                if(stream != null) {
                    String tmpPath = this.activity.getApplicationContext().getExternalCacheDir() + "/send_wx_tmp_" + System.currentTimeMillis();
                    FileUtils.copyStream(stream, tmpPath);
                    // isGif is true only when the sticker's whole name equals gif, ignoring case.
                    boolean isGif = "gif".equalsIgnoreCase(this.sticker.name);
                    // Returning here still runs the finally block, so the stream is closed before
                    // the message leaves doInBackground.
                    return this.activity.weixinHelper.createImageMessage(tmpPath, isGif);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if(stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        } else {
            boolean isGif = "gif".equalsIgnoreCase(this.sticker.name);
            message = this.activity.weixinHelper.createImageMessage(this.sticker.path, isGif);
        }

        return message;
    }

    protected void sendWxMessage(WXMediaMessage message) {
        if(message != null) {
            this.activity.weixinHelper.sendMessage(message);
        }

    }
}
