/*
 * Stand-in for SwiFTP's Globals (not served by a registry): the shared FTP-server state this app
 * sets. The app's FTP server itself runs on Apache FtpServer.
 */
package org.swiftp;

import android.content.Context;

import java.io.File;

public class Globals {
    private static Context context;
    private static String lastError;
    private static File chrootDir;

    public static void setContext(Context value) {
        context = value;
    }

    public static void setLastError(String value) {
        lastError = value;
    }

    public static void setChrootDir(File value) {
        chrootDir = value;
    }

    /** The folder the FTP server is rooted at, as last set. */
    public static File getChrootDir() {
        return chrootDir;
    }
}
