/*
 * Wraps the WeChat Open SDK API created for one app id. registerApp registers that id, and
 * createImageMessage builds an emoji message from a file with a 90x90 JPEG thumbnail. sendMessage
 * sends any prepared message.
 */
package com.cyvolio.fileexplorer.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXEmojiObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeChatShare {

	private static final String appId = "YOUR_WECHAT_APP_ID";
	private static final String appSecret = "YOUR_WECHAT_APP_SECRET";
	private static final int THUMB_SIZE = 90;
	private IWXAPI api;

	public WeChatShare(Context context) {
		api = WXAPIFactory.createWXAPI(context, appId);
	}

	public void registerApp() {
		// 将该app注册到微信
		api.registerApp(appId);
	}

	public boolean isWxInstalled() {
		return api.isWXAppInstalled();
	}

	public WXMediaMessage createImageMessage(String filepath, boolean resend) {
		WXMediaMessage msg = new WXMediaMessage();
		WXEmojiObject object = new WXEmojiObject(filepath);
		msg.mediaObject = object;

		// If the file cannot be decoded, the message is returned without thumbData.
		Bitmap bmp = BitmapFactory.decodeFile(filepath);
		if (bmp == null) {
			return msg;
		}
		// Scales to a fixed square, so the thumbnail does not keep the aspect ratio.
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE,
				true); // 设置缩略图
		msg.thumbData = ImageUtils.toJpegBytes(thumbBmp);
		// Both bitmaps are recycled only after their JPEG bytes have been taken.
		if (!bmp.isRecycled()) {
			bmp.recycle();
		}
		if (!thumbBmp.isRecycled()) {
			thumbBmp.recycle();
		}
		return msg;
	}

	public void sendMessage(WXMediaMessage msg) {
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time in milliseconds serves as the request's transaction id.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = 0;
		api.sendReq(req);
	}

}
