/*
 * Finds sticker image files under the emoji folders of a MicroMsg tree on external storage and
 * mirrors them into StickerRepository. scan queues a ScanTask on SearchExecutor; the task claims
 * the shared scanning flag, calls syncStickers, posts a StickerUpdateEvent and then clears the
 * flag. syncStickers lists the files in each root, lets TimestampStickerGrouper build groups, and
 * replaces the stored items and groups with the result. getInstance supplies the one shared
 * instance.
 */
package com.cyvolio.fileexplorer.sticker;

import android.os.Environment;

import com.cyvolio.fileexplorer.filelist.AppScanConfigManager;
import com.cyvolio.fileexplorer.model.ImageUtils;
import com.cyvolio.fileexplorer.provider.dao.StickerGroupItem;
import com.cyvolio.fileexplorer.provider.dao.StickerItem;
import com.cyvolio.fileexplorer.view.search.SearchExecutor;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class StickerScanner {
    private static final long MAX_FILE_SIZE = 1048576;

    private static final int MIN_DEPTH = 0;
    /**
     * Passed as text to AppScanConfigManager.matchSubDirs as the depth limit for finding emoji
     * roots.
     */
    private static final String MAX_DEPTH = "10";

    private static final String MICRO_MSG_DIR = "/tencent/MicroMsg";
    /**
     * Regex for a directory named by 32 lowercase hex characters that holds an emoji folder,
     * matched below the MicroMsg directory.
     */
    private static final String EMOJI_DIR_PATTERN = "/[0-9a-f]{32}/emoji";

    /**
     * Filled once by the static block below and read by StickerFileFilter to reject names ending
     * in these suffixes.
     */
    static final List<String> EXCLUDED_SUFFIXES = new ArrayList<>();

    static {
        EXCLUDED_SUFFIXES.add("_thumb");
        EXCLUDED_SUFFIXES.add("_cover");
    }

    private static StickerScanner instance;

    /**
     * ScanTask sets this while a sync runs; scan reads it to avoid queuing another task.
     */
    AtomicBoolean scanning = new AtomicBoolean(false);

    private FilenameFilter fileFilter = new StickerFileFilter(this);
    private FilenameFilter directoryFilter = new DirectoryFilter(this);
    private StickerGrouper groupBuilder = new TimestampStickerGrouper(this);
    private StickerRepository repository = new StickerRepository();

    private StickerScanner() {
    }

    public static StickerScanner getInstance() {
        if (instance == null) {
            synchronized (StickerScanner.class) {
                if (instance == null) {
                    instance = new StickerScanner();
                }
            }
        }
        return instance;
    }

    public void scan() {
        // This check only avoids queuing extra tasks; ScanTask's getAndSet still keeps two queued
        // tasks from syncing at the same time.
        if (!isScanning()) {
            SearchExecutor.execute(new ScanTask(this));
        }
    }

    /**
     * Replaces all stored items and groups, so stickers removed from disk also disappear from the
     * repository; likes are untouched.
     */
    public synchronized void syncStickers() {
        List<StickerItem> items = collectStickers();
        List<StickerGroupItem> groups = groupBuilder.group(items);
        repository.replaceAll(items, groups);
    }

    public boolean isScanning() {
        return scanning.get();
    }

    private List<StickerItem> collectStickers() {
        List<StickerItem> items = new ArrayList<>();
        List<String> roots = getStickerRoots();
        if (roots != null && !roots.isEmpty()) {
            for (String path : roots) {
                // With depth MIN_DEPTH (0), collectDirectories returns just the root, so only
                // files directly inside each emoji root are listed.
                List<String> dirs = collectDirectories(path, MIN_DEPTH);
                if (dirs != null) {
                    for (String dir : dirs) {
                        List<StickerItem> tmp = listStickers(dir);
                        if (tmp != null) {
                            items.addAll(tmp);
                        }
                    }
                }
            }
        }
        return items;
    }

    // Returns the path itself plus its subdirectories down to the given depth.
    private List<String> collectDirectories(String path, int depth) {
        List<String> dirs = new ArrayList<>();
        if (depth >= MIN_DEPTH) {
            dirs.add(path);
        }
        // Recursion runs only while depth is above 0: depth 1 gives the path plus each
        // subdirectory accepted by directoryFilter, and depth 2 adds their subdirectories too.
        if (depth > MIN_DEPTH) {
            File dir = new File(path);
            File[] dirFiles = dir.listFiles(directoryFilter);
            if (dirFiles != null) {
                for (File sub : dirFiles) {
                    List<String> tmp = collectDirectories(sub.getAbsolutePath(),
                            depth - 1);
                    if (tmp != null) {
                        dirs.addAll(tmp);
                    }
                }
            }
        }
        return dirs;
    }

    private List<StickerItem> listStickers(String dir) {
        List<StickerItem> results = new ArrayList<>();
        File path = new File(dir);
        // fileFilter applies the size, hidden and suffix rules; listFiles returns null for a
        // missing or unreadable directory, which leaves the result empty.
        File[] files = path.listFiles(fileFilter);
        if (files != null) {
            for (File file : files) {
                StickerItem item = new StickerItem();
                item.setPath(file.getAbsolutePath());
                item.setFileSize(file.length());
                item.setTimestamp(file.lastModified());
                // Each item gets its path, size, modification time and detected image type;
                // groupId isn't set here.
                item.setSuffix(ImageUtils.getImageTypeFromFile(file.getPath()));
                results.add(item);
            }
        }
        return results;
    }

    private List<String> getStickerRoots() {
        List<String> roots = null;
        // When external storage isn't mounted, roots stay null and collectStickers returns an
        // empty list.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            File externalStorage = Environment.getExternalStorageDirectory();
            roots = AppScanConfigManager.matchSubDirs(MAX_DEPTH,
                    externalStorage + MICRO_MSG_DIR, EMOJI_DIR_PATTERN);
        }
        return roots;
    }

    /**
     * Maps a long to -1, 0 or 1; for example sign(-42) is -1 and sign(0) is 0.
     */
    int sign(long value) {
        return value > 0 ? 1 : (value < 0 ? -1 : 0);
    }

    /**
     * ScanTask calls this after syncStickers; the event carries no data.
     */
    final void postUpdateEvent() {
        StickerUpdateEvent event = new StickerUpdateEvent();
        // publish the update event on the event bus
        de.greenrobot.event.EventBus.getDefault().post(event);
    }
}
