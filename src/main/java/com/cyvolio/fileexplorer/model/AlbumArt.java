/*
 * Loads cover art for an audio track from the media provider into a Bitmap. getAlbumArt chooses
 * the source. With an album id, it streams the album-art URI and falls back to
 * loadAlbumArtFromFile if that throws. Without one, it has loadAlbumArtFromFile read the per-song
 * art URI.
 */
package com.cyvolio.fileexplorer.model;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AlbumArt {
  private static final Uri ALBUM_ART_URI = Uri.parse(
      "content://media/external/audio/albumart");
  /**
   * Used only on the stream path; the file-descriptor path decodes with default options. RGB_565
   * stores 2 bytes per pixel with no alpha channel, half the memory of ARGB_8888, and dithering is
   * turned off.
   */
  private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
  static {
    decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
    decodeOptions.inDither = false;
  }

  /**
   * Returns null when both ids are negative, or when the album stream decodes to nothing without
   * throwing. audioId is only read when albumId is negative.
   */
  public static Bitmap getAlbumArt(Context context, long audioId, long albumId) {
    InputStream is = null;
    Bitmap res = null;
    if (albumId < 0) {
      // No album id: load the art by song id.
      if (audioId >= 0){
        res = loadAlbumArtFromFile(context, audioId, -1);
        if (res != null)
          return res;
      }
    } else {
      ContentResolver contentResolver = context.getContentResolver();
      Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
      if (uri != null) {
        try {
          is = contentResolver.openInputStream(uri);
          res = BitmapFactory.decodeStream(is, null, decodeOptions);
        } catch (Exception ex) {
          ex.printStackTrace();
          // Fall back to reading through a file descriptor.
          res = loadAlbumArtFromFile(context, audioId, albumId);
          // getConfig is null for bitmaps in a format with no public Config; copying to an
          // immutable RGB_565 bitmap hands the caller a known format.
          if (null != res && null == res.getConfig()) {
            res = res.copy(Bitmap.Config.RGB_565, false);
          }
        } finally {
          try {
            if (is != null)
              is.close();
          } catch (IOException e) {
          }

        }
      }
    }
    return res;
  }

  /**
   * Loads album art by song id when no album id is given, otherwise by album id.
   */
  private static Bitmap loadAlbumArtFromFile(Context context, long id, long albumId) {
    ParcelFileDescriptor pfd = null;
    Bitmap bm = null;
    Uri uri;
    if (albumId < 0 && id < 0) {
      throw new IllegalArgumentException("Must specify an album or a song id");
    }
    // Only IllegalStateException and FileNotFoundException are swallowed here, leaving bm null;
    // the album id wins whenever it is non-negative, whatever id holds.
    try {
      if (albumId < 0) {
        uri = Uri.parse("content://media/external/audio/media/" + id + "/albumart");
        pfd = context.getContentResolver().openFileDescriptor(uri, "r");
        if (pfd != null) {
          bm = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
        }
      } else {
        uri = ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
        pfd = context.getContentResolver().openFileDescriptor(uri, "r");
        if (pfd != null) {
          bm = BitmapFactory.decodeFileDescriptor(pfd.getFileDescriptor());
        }
      }
    } catch (IllegalStateException ex) {
    } catch (FileNotFoundException ex) {
    } finally {
      // The descriptor is closed whether decoding succeeded or threw.
      if (pfd != null) {
        try {
          pfd.close();
        } catch (IOException e) {
        }
      }
    }
    return bm;
  }
}
