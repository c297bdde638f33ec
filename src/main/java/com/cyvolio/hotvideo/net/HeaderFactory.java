/*
 * Builds the header sets sent with requests: device id, device model, OS, app package name and
 * version name. signedHeaders adds a timestamp in whole seconds and a SHA-1 hex signature. The
 * signature covers the device id, the timestamp, the method name and the basics list joined with
 * commas.
 */
package com.cyvolio.hotvideo.net;

import android.content.Context;

import com.cyvolio.hotvideo.util.CommonUtils;
import com.cyvolio.hotvideo.util.DeviceIdHelper;

import java.util.List;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

/**
 * 生成网络请求的各种 Header ，主要是http defines
 */
public class HeaderFactory {

	public static Header[] signedHeaders(Context context, String method, List<String> basics) {
		// sign
		final String device = DeviceIdHelper.getDeviceId(context);
		final String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
		final StringBuilder sb = new StringBuilder();
		// The signed text is the device id, timestamp, method and joined basics, in that order,
		// with fixed separators between them. Changing the order or any separator changes the sign
		// value.
		sb.append(device).append("###");
		sb.append(timestamp).append("##@@##").append(method);
		sb.append("##").append(CommonUtils.join(basics, ','));
		final String sign = CommonUtils.sha1Hex(sb.toString());
		CommonUtils.logDebug("sign = " + sign);
		return new Header[] { new BasicHeader("x-xl-retry-times", "0"),
				new BasicHeader("x-xl-device", DeviceIdHelper.getDeviceId(context)),
				new BasicHeader("x-xl-device-model", android.os.Build.MODEL),
				new BasicHeader("x-xl-device-os", "android"), new BasicHeader("x-xl-channel", ""),
				new BasicHeader("x-xl-client", CommonUtils.getAppPackageName(context)),
				new BasicHeader("x-xl-client-version", CommonUtils.getVersionName(context)),
				new BasicHeader("x-xl-userid", "0"),
				new BasicHeader("x-xl-timestamp", timestamp),
				new BasicHeader("x-xl-sign", sign)

		};
	}

	/**
	 * Same headers as signedHeaders, but with no timestamp or sign, and with the channel set to
	 * "inner" instead of an empty value.
	 */
	public static Header[] commonHeaders(Context context) {
		final String device = DeviceIdHelper.getDeviceId(context);
		return new Header[] { new BasicHeader("x-xl-retry-times", "0"),
				new BasicHeader("x-xl-device", device),
				new BasicHeader("x-xl-device-model", android.os.Build.MODEL),
				new BasicHeader("x-xl-device-os", "android"),
				new BasicHeader("x-xl-channel", "inner"),
				new BasicHeader("x-xl-client", CommonUtils.getAppPackageName(context)),
				new BasicHeader("x-xl-client-version", CommonUtils.getVersionName(context)),
				new BasicHeader("x-xl-userid", "0") };
	}
}
