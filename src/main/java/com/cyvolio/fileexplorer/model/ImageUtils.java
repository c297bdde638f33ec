/*
 * Static helpers that round bitmap corners, guess an image's type from its name or its leading
 * signature bytes, and encode bitmaps as JPEG. The file and byte-array detectors test GIF, then
 * JPEG, then PNG, and return an empty string when nothing matches; none of the helpers keeps
 * state.
 */
package com.cyvolio.fileexplorer.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {

	
	/**
	 * Paints an opaque rounded rectangle on a transparent ARGB_8888 canvas as a mask, then draws
	 * the source with SRC_IN so only pixels inside the mask survive; roundPixels is both corner
	 * radii. Any exception returns the source untouched.
	 */
	public static Bitmap roundCorners(Bitmap source, float roundPixels) {
        try {
            Bitmap output = Bitmap.createBitmap(source.getWidth(), source
                .getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            
            Rect srcRect = new Rect(0, 0, source.getWidth(), source.getHeight()); 
            Rect destRect = new Rect(0, 0, source.getWidth(), source.getHeight()); 
            RectF dstF = new RectF(new Rect(0, 0, source.getWidth(), source.getHeight()));
            paint.setAntiAlias(true); 
        // 画背景颜色...
            canvas.drawARGB(0, 0, 0, 0);
            paint.setColor(0xff000000);
            canvas.drawRoundRect(dstF, roundPixels, roundPixels, paint); 
        // 画圆角的bitmap...
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, srcRect, destRect, paint);
            source = output;
        } catch (Exception e) {
            
        }
        
        return source ;
    }
	
	/**
	 * True only if FileUtils.getExtension returns non-null and passing that through the filelist
	 * FileUtils.getFileExtension gives exactly "gif"; file contents are not read.
	 */
	public static boolean isGif(String fileName) {
        boolean ret = false ;
        String extension = FileUtils.getExtension(fileName) ;
        if(extension != null && "gif".equals(com.cyvolio.fileexplorer.filelist.FileUtils.getFileExtension(extension))) {
            ret = true ;
        }
        return ret ;
    }
	
	public static String getImageTypeFromFile(String fileName) {
		String imageType = "";
		if (!TextUtils.isEmpty(fileName)) {
			InputStream in = null;
			try {
				in = new FileInputStream(new File(fileName));
				byte[] bytes = new byte[8];
				// A zero-byte file returns ""; a shorter read leaves the rest of the buffer
				// zeroed, so it simply fails the checks.
				if (in.read(bytes) == -1) {
					return imageType;
				}
				// Check the file signature (magic bytes)
				if (bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F'
						&& (bytes[4] == 0x37 || bytes[4] == 0x39)) {
					imageType = "gif";
				} else if (bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8) {
					imageType = "jpeg";
				} else if (bytes[0] == (byte) 0x89 && bytes[1] == (byte) 0x50) {
					imageType = "png";
				}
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
		}
		return imageType;
	}
	
	/**
	 * Reads indexes 0 to 4 without a length check, so callers must pass at least five bytes; null
	 * gives "".
	 */
	public static String getImageTypeFromBytes(byte[] bytes) {
		String imageType = "";
		if (bytes != null) {
			if (bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F'
					&& (bytes[4] == 0x37 || bytes[4] == 0x39)) {
				imageType = "gif";
			} else if (bytes[0] == (byte) 0xFF && bytes[1] == (byte) 0xD8) {
				imageType = "jpeg";
			} else if (bytes[0] == (byte) 0x89 && bytes[1] == (byte) 0x50) {
				imageType = "png";
			}
		}
		return imageType;
	}
	
	public static byte[] toJpegBytes(Bitmap b) {
		byte[] bytes = null;
		if (b != null) {
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			// Quality 100 keeps the most detail at the largest size; a null bitmap returns null.
			b.compress(Bitmap.CompressFormat.JPEG, 100, o);
			bytes = o.toByteArray();
			try {
				o.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bytes;
	}
}
