/*
 * Static helpers shared by the app: debug logging switched on by marker files, a scan-interval
 * check against the last scan time kept by PrefsHelper, package and process queries, block-wise
 * SHA-1 and CRC32 checksums of files, a small locale-keyed query string with its parser, and path
 * tests for indexing. The two flags are set once when the class loads, so creating or deleting the
 * marker files only takes effect in a new process. Apart from those flags and the fixed hex table,
 * nothing here holds state between calls.
 */
package com.cyvolio.hotvideo.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;

/**
 * 通用方法
 */
public class CommonUtils {

	/**
	 * Both flags depend on marker files under hotvideo on external storage: debugEnabled on .log
	 * and apiTestEnabled on .apitest.
	 */
	public static boolean debugEnabled = false;
	public static boolean apiTestEnabled = false;

	static {
		// If external storage is not mounted, both flags stay false.
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			debugEnabled = new File(Environment.getExternalStorageDirectory()
					+ "/hotvideo/.log").exists();
			apiTestEnabled = new File(Environment.getExternalStorageDirectory()
					+ "/hotvideo/.apitest").exists();
		}
	}

	public static void logDebug(String content) {
		// Null or empty content is dropped even when debugging is on.
		if (debugEnabled && !TextUtils.isEmpty(content)) {
			Log.d("HotVideoService", content);
		}
	}

	/**
	 * 是否需要扫描手机
	 */
	public static boolean shouldScan(Context ctx) {
		long lastScanTime = PrefsHelper.getLastScanTime(ctx);

		// A stored time of 0 means never scanned and always passes. Otherwise more than one hour
		// (3,600,000 ms) must have passed, so a scan 59 minutes ago gives false.
		return System.currentTimeMillis() - lastScanTime > 3600 * 1000;
	}

	/**
	 * 返回当前程序版本名
	 */
	public static String getVersionName(Context ctx) {
		String versionName = "";
		String pName = ctx.getPackageName();
		PackageManager pm = ctx.getPackageManager();

		PackageInfo pinfo;
		try {
			// Flag 0 requests no extra package details. versionName may itself be null, so callers
			// can get null as well as the empty default.
			pinfo = pm.getPackageInfo(pName, 0);
			if (pinfo != null) {
				versionName = pinfo.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return versionName;
	}

	/**
	 * Get app package name
	 */
	public static String getAppPackageName(Context ctx) {
		return ctx.getPackageName() != null ? ctx.getPackageName() : "";
	}

	public static boolean isMainProcess(Context context) {
		ActivityManager am = ((ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am
				.getRunningAppProcesses();
		String mainProcessName = context.getPackageName();
		int myPid = android.os.Process.myPid();
		// True only when an entry has this process's pid and a name equal to the package name. A
		// secondary process with a suffixed name therefore gives false.
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isWifiConnected(Context ctx) {
		ConnectivityManager ConnMgr = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ConnMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// The Wi-Fi network must be both available and connected. A missing Wi-Fi entry gives
		// false.
		return info != null && info.isAvailable() && info.isConnected();
	}

	/**
	 * 计算文件的分块sha1哈希
	 * 
	 * @param path
	 *            文件路径
	 * @return sha1值
	 */
	public static String sha1OfFile(String path) {
		String result = null;
		File file = new File(path);

		// Block size follows the file length. A 200 MiB file uses 512 KiB blocks. A missing file
		// has length 0 and gets 256 KiB.
		long chooseSize = chooseBlockSize(file.length());

		byte[] buf = new byte[8192];
		InputStream inputStream = null;
		MessageDigest sha1OfFile, sha1OfBlock = null;

		try {
			sha1OfFile = MessageDigest.getInstance("SHA-1");
			inputStream = new FileInputStream(file);
			int ret = 0;
			int chunkSize = 0;
			// A block closes at the first read that brings its count to or past chooseSize, so
			// short reads can make a block slightly longer. The file digest is the SHA-1 of the
			// block digests in order.
			while ((ret = inputStream.read(buf)) != -1) {
				chunkSize += ret;

				// Each block's digest is created only once data for that block has arrived.
				if (sha1OfBlock == null) {
					sha1OfBlock = MessageDigest.getInstance("SHA-1");
				}
				sha1OfBlock.update(buf, 0, ret);
				if (chunkSize >= chooseSize) {
					sha1OfFile.update(sha1OfBlock.digest());
					sha1OfBlock = null;
					chunkSize = 0;
				}
			}

			// This flushes the last partial block. For an empty file no block exists, so the
			// result is the SHA-1 of no input.
			if (chunkSize > 0) {
				sha1OfFile.update(sha1OfBlock.digest());
			}

			// result stays null if hashing or reading fails, because the exceptions below are only
			// printed.
			result = CommonUtils.toHex(sha1OfFile.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return result;
	}

	/*
	 * Choose block size by file size
	 */
	public static long chooseBlockSize(long fileSize) {

		long chooseBlockSize;
		// Up to 128 MiB gives 256 KiB blocks, up to 256 MiB gives 512 KiB, up to 512 MiB gives 1
		// MiB, and anything larger or negative gives 2 MiB.
		if (fileSize >= 0 && fileSize <= (1 << 27)) { // 256KB
			chooseBlockSize = (1 << 18);
		} else if (fileSize > (1 << 27) && fileSize <= (1 << 28)) { // 512KB
			chooseBlockSize = (1 << 19);
		} else if (fileSize > (1 << 28) && fileSize <= (1 << 29)) { // 1MB
			chooseBlockSize = (1 << 20);
		} else { // 2MB
			chooseBlockSize = (1 << 21);
		}

		return chooseBlockSize;
	}

	public static String join(List<String> l, char delim) {
		if (l == null || l.isEmpty()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (String e : l) {
			sb.append(e).append(delim);
		}
		// This drops the one delimiter left after the last element, so [a, b] with ',' gives
		// "a,b". A null element is appended as the text null.
		sb.deleteCharAt(sb.length() - 1);
		return sb.toString();
	}

	public static String sha1Hex(String data) {
		try {
			MessageDigest sha = java.security.MessageDigest
					.getInstance("SHA-1");
			sha.update(data.getBytes("UTF-8"));
			return toHex(sha.digest());
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// An empty string marks failure here, while sha1OfFile returns null.
		return "";
	}

	private static String toHex(byte[] bytes) {
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < bytes.length; i++)
			hex.append(byteToHex(bytes[i]));

		return hex.toString();
	}

	private static String byteToHex(byte b) {
		int n = b;

		// A signed byte is mapped to 0..255, so -1 becomes 255 and prints as ff. Each byte always
		// gives two lowercase digits.
		if (n < 0) {
			n = 256 + n;
		}

		int high = n >>> 4 & 0xF;
		int low = n & 0xF;
		return hexDigits[high] + hexDigits[low];
	}

	private static final String[] hexDigits = { "0", "1", "2", "3", "4", "5",
			"6", "7", "8", "9", "a", "b", "c", "d", "e", "f" };

	public static long crc32OfFile(File file) throws IOException {
		FileInputStream in = new FileInputStream(file);
		byte[] buffer = new byte[65536];
		int len;
		CRC32 crc = new CRC32();
		try {
			while ((len = in.read(buffer)) != -1) {
				crc.update(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// The exception is logged and then rethrown so callers see the failure. The stream is
			// still closed in finally.
			throw e;
		} finally {
			in.close();
		}
		return crc.getValue();
	}

	public static long crc32Bytes(byte[] buffer, int start, int len) {
		CRC32 crc = new CRC32();
		crc.update(buffer, start, len);
		return crc.getValue();
	}

	public static long crc32FileRange(File file, int start, int len) {
		CRC32 crc = new CRC32();
		RandomAccessFile in = null;
		try {
			in = new RandomAccessFile(file, "r");
			byte[] buffer = new byte[65536];
			int readLen = 0, lenSum = 0;
			do {
				// Each pass seeks to the advanced start. The loop stops once len bytes are summed
				// or the file ends, so a range past the end gives the CRC of only the bytes
				// present. Read errors are printed, and the CRC of what was read so far is
				// returned.
				in.seek(start);
				readLen = in.read(buffer, 0, Math.min(buffer.length, len - lenSum));
				if (readLen == -1) {
					break;
				}
				lenSum += readLen;
				start += readLen;
				crc.update(buffer, 0, readLen);
			} while (lenSum < len);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return crc.getValue();
	}

	public static String buildLocaleQuery(String zh_cn, String zh_tw,
			String other) {
		zh_cn = zh_cn == null ? "" : zh_cn;
		zh_tw = zh_tw == null ? "" : zh_tw;
		other = other == null ? "" : other;
		// Produces text such as zh_cn=A&zh_tw=B&=C. The last pair has an empty key and carries the
		// fallback text that pickLocalized reads. Null arguments become empty values.
		return String.format("zh_cn=%s&zh_tw=%s&=%s", zh_cn, zh_tw, other);
	}

	public static String pickLocalized(String localeQuery, String defaultLang) {
		if (localeQuery == null) {
			return "";
		}
		String[] pairs = localeQuery.split("&");
		Map<String, String> parsed = new HashMap<String, String>();
		String defaultValue = "";

		for (String pair : pairs) {
			// A pair is skipped unless it splits into exactly two parts. This includes pairs with
			// an empty value, since split drops the trailing empty part, and pairs whose value
			// contains '='.
			String[] kvs = pair.split("=");
			if (kvs.length == 2) {
				if (TextUtils.isEmpty(kvs[0])) {
					defaultValue = kvs[1];
				} else {
					parsed.put(kvs[0], kvs[1]);
				}
			}
		}

		// A locale such as zh_CN becomes zh_cn, which matches the keys from buildLocaleQuery. A
		// match replaces the empty-key fallback, and defaultLang is used only if the result is
		// still empty. With locale en_US, zh_cn=A&zh_tw=B&=C returns C.
		String locale = Locale.getDefault().toString().toLowerCase();
		if (parsed.containsKey(locale)) {
			defaultValue = parsed.get(locale);
		}
		if (TextUtils.isEmpty(defaultValue)) {
			if (parsed.containsKey(defaultLang)) {
				defaultValue = parsed.get(defaultLang);
			}
		}

		return defaultValue;
	}

    public static boolean isSameDay(long t1, long t2) {
        Calendar today = Calendar.getInstance();
        today.setTimeInMillis(t1);
        Calendar target = Calendar.getInstance();
        target.setTimeInMillis(t2);

        // Both calendars use the device's default time zone, so the answer depends on that zone.
        // Comparing the year as well keeps the same day-of-year in different years from matching.
        return (today.get(Calendar.DAY_OF_YEAR) == target.get(Calendar.DAY_OF_YEAR)
                && today.get(Calendar.YEAR) == target.get(Calendar.YEAR));
    }

	public static String getFileSuffix(String path) {
		// 去除路径部分，只保留文件名
		int lastSegment = path.lastIndexOf('/');
		if (lastSegment != -1)
			path = path.substring(lastSegment + 1);

		int index = path.lastIndexOf('.');
		// Requiring index > 0 means a leading dot is not a suffix. "a.mp4" gives mp4, while ".log"
		// gives the fallback .nosuffix, which keeps its dot.
		return index > 0 ? path.substring(index + 1) : ".nosuffix";
	}

	public static boolean shouldIndex(String path) {
		// 路径含.nomedia时不扫描
		String toxicFilePatterns[] = { ".nomedia" };

		if (TextUtils.isEmpty(path))
			return false;

		for (String pattern : toxicFilePatterns) {
			// The check ignores case and matches anywhere in the path, so both a .nomedia file and
			// anything under a folder named .nomedia are excluded.
			if (path.toLowerCase().contains(pattern)) {
				return false;
			}
		}

		return true;
	}
}
