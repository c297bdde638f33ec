/*
 * Turns a byte count into a localized size string. It divides by 1024 while the value exceeds 900,
 * up to petabytes, then chooses decimal places by magnitude and by short or long form. It then
 * fills the fileSizeSuffix resource with the number and the unit string.
 */
package com.cyvolio.fileexplorer.storage;

import android.content.Context;
import android.content.res.Resources;

import com.cyvolio.fileexplorer.R;

public final class FileSizeFormatter {
  public static final long KILOBYTE = 1024;
  public static final long MEGABYTE = KILOBYTE * 1024;
  public static final long GIGABYTE = MEGABYTE * 1024;

  private static final long UNIT_BASE = 1024;

  public static String formatSize(Context context, long sizeBytes) {
    return formatSizeInternal(context, sizeBytes, false);
  }

  public static String formatSizeShort(Context context, long sizeBytes) {
    return formatSizeInternal(context, sizeBytes, true);
  }

  private static String formatSizeInternal(Context context, long sizeBytes, boolean shortForm) {
    // A null context yields an empty string instead of throwing.
    if (context == null) {
      return "";
    }

    int stringId = R.string.byteShort;
    float size = sizeBytes;

    // The threshold is 900 rather than 1024, so 950 bytes becomes 950/1024 = 0.93 with the
    // kilobyte unit.
    if (size > 900) {
      stringId = R.string.kilobyteShort;
      size = size / UNIT_BASE;
    }
    if (size > 900) {
      stringId = R.string.megabyteShort;
      size = size / UNIT_BASE;
    }
    if (size > 900) {
      stringId = R.string.gigabyteShort;
      size = size / UNIT_BASE;
    }
    if (size > 900) {
      stringId = R.string.terabyteShort;
      size = size / UNIT_BASE;
    }
    if (size > 900) {
      stringId = R.string.petabyteShort;
      size = size / UNIT_BASE;
    }

    String sizeStr;
    // For example, 5,000,000 bytes gives 4882.8 KB and then 4.77 MB, shown as "4.77" in long form
    // and "4.8" in short form. String.format uses the default locale, so the decimal separator can
    // vary.
    if (size < 1) {
      sizeStr = String.format("%.2f", size);
    } else if (size < 10) {
      if (shortForm) {
        sizeStr = String.format("%.1f", size);
      } else {
        sizeStr = String.format("%.2f", size);
      }
    } else if (size < 100) {
      if (shortForm) {
        sizeStr = String.format("%.0f", size);
      } else {
        sizeStr = String.format("%.2f", size);
      }
    } else {
      sizeStr = String.format("%.0f", size);
    }

    Resources res = context.getResources();
    return res.getString(R.string.fileSizeSuffix, sizeStr, context.getString(stringId));
  }
}
