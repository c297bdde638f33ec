/*
 * Stand-in for SwiFTP's Defaults (not served by a registry): the default FTP root this app reads.
 */
package org.swiftp;

import android.os.Environment;

public class Defaults {
    public static String chrootDir = Environment.getExternalStorageDirectory().getPath();
}
