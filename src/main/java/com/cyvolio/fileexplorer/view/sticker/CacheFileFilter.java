/*
 * Filename filter that matches, by name prefix alone, the temporary share copies that QqShareTask
 * and WxShareTask write to the cache directory.
 */
package com.cyvolio.fileexplorer.view.sticker;

import java.io.File;
import java.io.FilenameFilter;

class CacheFileFilter implements FilenameFilter {

    final ClearCacheTask clearCacheTask;

    CacheFileFilter(ClearCacheTask clearCacheTask) {
        this.clearCacheTask = clearCacheTask;
    }

    @Override
    public boolean accept(File dir, String name) {
        return name != null && (name.startsWith("send_qq_tmp") || name.startsWith("send_wx_tmp"));
    }
}
