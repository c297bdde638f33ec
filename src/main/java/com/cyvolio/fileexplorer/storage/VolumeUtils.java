/*
 * Lists storage volumes and maps file paths onto them. listVolumes first calls StorageManager's
 * getVolumeList and getVolumeState, looked up by reflection. If anything there throws, it treats
 * each entry under /storage (or /mnt when /storage is absent) as a volume and derives its state
 * from its volume id and whether it is writable. The public getters re-list on every call and
 * return arrays, either filtered to mounted volumes or narrowed to the primary one. The resolve
 * methods split absolute paths into a volume plus a relative path, or attach a relative path to
 * the primary volume or to each mounted volume.
 */
package com.cyvolio.fileexplorer.storage;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

import org.apache.http.util.LangUtils;

public class VolumeUtils extends ReflectionUtils {

    static private final String TAG = "VolumeUtils";
    
    /**
     * Roots scanned by the directory fallback; /storage is preferred when it exists.
     */
    private static final File MNT_DIR = new File("/mnt");
    private static final File STORAGE_DIR = new File("/storage");
    private static final String VOLUME_SUFFIX = ".volume";

    /**
     * Read once at class load. It marks the primary volume in both listing paths, and
     * VolumePathComparator sorts it first.
     */
    static final File EXTERNAL_STORAGE_DIR = Environment.getExternalStorageDirectory();

    private static final Comparator<File> PATH_ORDER = new VolumePathComparator();

    /**
     * Resolved once at class load through ReflectionUtils. The listing code checks the first two
     * for null before invoking them.
     */
    private static final Method IS_EXTERNAL_STORAGE_REMOVABLE_METHOD;
    private static final Method GET_VOLUME_LIST_METHOD;
    private static final Method GET_VOLUME_STATE_METHOD;

    static {
        IS_EXTERNAL_STORAGE_REMOVABLE_METHOD = findMethod(Environment.class,
                "isExternalStorageRemovable");
        Class<?> klass = findClass("android.os.storage.StorageManager");
        GET_VOLUME_LIST_METHOD = findMethod(klass, "getVolumeList");
        GET_VOLUME_STATE_METHOD = findMethod(klass, "getVolumeState", String.class);
    }

    /**
     * Mutable record filled in by either listing path. description is set only from
     * StorageManager, so scanned volumes fall back to their directory name in getDescription.
     */
    public static class VolumeInfo {
        public String path;
        public String state;
        public boolean primary = false;
        public int storageId;
        private String description;
        public boolean removable = true;
        
        /**
         * -1 means no volume id; in the directory scan that makes a non-primary entry
         * MEDIA_REMOVED.
         */
        public int fatId = -1;

        /**
         * An empty or null description falls back to the last path segment, e.g.
         * "/storage/sdcard1" gives "sdcard1".
         */
        public String getDescription(Context context) {
            return TextUtils.isEmpty(description) ? new File(path).getName()
                    : description;
        }
        
        public String getPath() {
            return path == null ? "" : path;
        }
        
        /**
         * Counts as USB when the description (or fallback name) is empty or contains "usb" in any
         * case, e.g. "USB drive".
         */
        public boolean isUsbVolume(Context context) {
            String des = getDescription(context);
            return TextUtils.isEmpty(des) || des.toLowerCase().contains("usb");
        }
        
        public boolean isMounted() {
            return TextUtils.equals(Environment.MEDIA_MOUNTED, state);
        }

        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (o instanceof VolumeInfo) {
                final VolumeInfo other = (VolumeInfo) o;
                // The non-short-circuit & evaluates every comparison but gives the same result as
                // &&. The primary flag is not compared.
                result = storageId == other.storageId
                        & TextUtils.equals(path, other.path)
                        & TextUtils.equals(description, other.description)
                        & removable == other.removable
                        & TextUtils.equals(state, other.state)
                        & fatId == other.fatId;
            }
            return result;
        }

        @Override
        public String toString() {
            final StringBuilder builder = new StringBuilder("VolumeInfo [");
            builder.append("mStorageId=").append(storageId);
            builder.append(", mPath=").append(path);
            builder.append(", mDescription=").append(description);
            builder.append(", mState=").append(state);
            builder.append(", mRemovable=").append(removable);
            builder.append(", mFatId=").append(fatId);
            builder.append("]");
            return builder.toString();
        }
    }
    
    /**
     * Immutable pairing of a volume with a path relative to it; absolutePath is fixed once in the
     * constructor.
     */
    public static class VolumePath {
        public final VolumeInfo volume;
        public final String relativePath;
        public final String absolutePath;

        private VolumePath(VolumeInfo volume, String relativePath) {
            this.volume = volume;
            this.relativePath = relativePath;
            this.absolutePath = computeAbsolutePath();
        }

        @Override
        public boolean equals(Object o) {
            boolean result = false;
            if (o instanceof VolumePath) {
                final VolumePath other = (VolumePath) o;
                // LangUtils.equals accepts nulls, so two paths with no volume are equal when their
                // relative paths match.
                result = TextUtils.equals(relativePath, other.relativePath) && LangUtils.equals(volume, other.volume);
            }
            return result;
        }

        @Override
        public String toString() {
            return relativePath;
        }

        private String computeAbsolutePath() {
            final String result;
            // With no volume, or an already absolute path, the string is kept as is. Otherwise it
            // is joined to the volume: "/storage/sdcard0" and "DCIM/a.jpg" give
            // "/storage/sdcard0/DCIM/a.jpg".
            if (volume == null || relativePath.startsWith(File.separator)) {
                result = relativePath;
            } else {
                result = new File(volume.path, relativePath).getAbsolutePath();
            }
            return result;
        }
    }

    /**
     * Never returns null; a null or empty listing gives an empty array.
     */
    public static VolumeInfo[] getVolumes(Context context) {
        ArrayList<VolumeInfo> volumes = listVolumes(context);
        return volumes != null && volumes.size() > 0 ? volumes.toArray(new VolumeInfo[volumes.size()])
                : new VolumeInfo[0];
    }
    
    public static VolumeInfo[] getMountedVolumes(Context context) {
        ArrayList<VolumeInfo> volumes = listVolumes(context);
        
        if (volumes != null) {
            // Removing through the iterator prunes the list during traversal without a
            // ConcurrentModificationException.
            for (Iterator<VolumeInfo> it = volumes.iterator(); it.hasNext();) {
                VolumeInfo vo = it.next();
                if (!TextUtils.equals(vo.state, Environment.MEDIA_MOUNTED)) {
                    it.remove();
                }
            }
        }
        
        return volumes != null && volumes.size() > 0 ? volumes.toArray(new VolumeInfo[volumes.size()])
                : new VolumeInfo[0];
    }
    
    /**
     * Array form of the mounted filter: null in gives null out, otherwise a new array holding only
     * MEDIA_MOUNTED entries.
     */
    private static VolumeInfo[] filterMounted(VolumeInfo[] volumes) {
        if (volumes == null) {
            return null;
        }
        ArrayList<VolumeInfo> list = new ArrayList<VolumeInfo>();
        for (VolumeInfo volume : volumes) {
            if (TextUtils.equals(volume.state, Environment.MEDIA_MOUNTED)) {
                list.add(volume);
            }
        }
        return list.toArray(new VolumeInfo[list.size()]);
    }


    /**
     * Prefers the volume flagged primary, then the first listed one, and returns null when listing
     * yields nothing.
     */
    public static VolumeInfo getPrimaryVolume(Context context) {
        ArrayList<VolumeInfo> volumes = listVolumes(context);
        if (volumes == null) return null;
        Iterator<VolumeInfo> it = volumes.iterator();
        while (it.hasNext()) {
            VolumeInfo vi = it.next();
            if (vi.primary) {
                return vi;
            }
        }
        if (volumes.size() > 0) return volumes.get(0);
        return null;
    }

    private static VolumeInfo findPrimaryVolume(VolumeInfo[] volumes) {
        if (volumes == null) {
            return null;
        }
        VolumeInfo primary = null;
        for (VolumeInfo vi : volumes) {
            if (vi.primary) {
                primary = vi;
                break;
            }
        }
        if (primary == null && volumes.length > 0) {
            primary = volumes[0];
        }
        return primary;
    }

    /**
     * Any Throwable from the reflective path, including a missing method or a failed invocation,
     * triggers the directory scan, which may itself return null.
     */
    private static ArrayList<VolumeInfo> listVolumes(Context context) {
        ArrayList<VolumeInfo> volumes;
        try {
            volumes = listVolumesFromStorageManager(context);
        } catch (Throwable cause) {
            // Fall back to scanning the mount directories
            volumes = listVolumesFromDirectories(context);
        }
        return volumes;
    }

    private static ArrayList<VolumeInfo> listVolumesFromDirectories(Context context) {
        final File dir = STORAGE_DIR.exists() ? STORAGE_DIR : MNT_DIR;
        ArrayList<VolumeInfo> volumes;
        File[] files = dir.listFiles();
        if (files != null && files.length > 0) {
            volumes = new ArrayList<VolumeInfo>();
            // Sorting fixes the id order. With external storage at sdcard0 and entries sdcard1,
            // sdcard0 and usbotg, sdcard0 gets 0x10001, sdcard1 gets 0x20001 and usbotg gets
            // 0x30001.
            Arrays.sort(files, PATH_ORDER);
            // storage ids run 0x10001, 0x20001, 0x30001, ...
            int storageId = 0x10001;
            for (File file : files) {
                VolumeInfo vol = new VolumeInfo();
                vol.path = file.getAbsolutePath();

                vol.storageId = storageId;
                storageId += 0x10000;

                final int fatId = VolumeIds.getVolumeIdForPath(vol.path);
                vol.fatId = fatId;
                // LangUtils.equals falls back to File.equals, which compares path strings, so a
                // match needs the exact same path.
                vol.primary = LangUtils.equals(file, EXTERNAL_STORAGE_DIR);
                if (vol.primary) {
                    // When the method is missing or the call fails, removable keeps its default of
                    // true; a failure is only logged.
                    if (IS_EXTERNAL_STORAGE_REMOVABLE_METHOD != null) {
                        try {
                            vol.removable = (Boolean) IS_EXTERNAL_STORAGE_REMOVABLE_METHOD.invoke(null);
                        } catch (Throwable e) {
                            Log.d(TAG, "Failed to call isExternalStorageRemovable.", e);
                        }
                    }
                    // The primary volume's state comes from Environment instead of being derived
                    // from id and writability.
                    vol.state = Environment.getExternalStorageState();
                } else {
                    // For other entries, an id plus a writable directory gives MEDIA_MOUNTED, an
                    // id alone gives MEDIA_MOUNTED_READ_ONLY, and no id gives MEDIA_REMOVED.
                    boolean mounted = (fatId != -1 && VolumeIds.isWritable(file));
                    vol.state = mounted ? Environment.MEDIA_MOUNTED : fatId != -1 ? Environment.MEDIA_MOUNTED_READ_ONLY : Environment.MEDIA_REMOVED;
                }

                volumes.add(vol);
            }
        } else {
            // An empty or unlistable directory yields null, not an empty list.
            volumes = null;
        }
        return volumes;
    }

    private static ArrayList<VolumeInfo> listVolumesFromStorageManager(Context context)
            throws NoSuchMethodException, IllegalArgumentException, IllegalAccessException,
            InvocationTargetException, ClassNotFoundException {
        final Object storageManager = context.getSystemService(Context.STORAGE_SERVICE);
        // Throwing here sends listVolumes to the directory fallback.
        if (storageManager == null || GET_VOLUME_LIST_METHOD == null) {
            throw new IllegalAccessException("Failed call android.os.storage.StorageManager.getVolumeList()");
        }
        final Object[] storageVolumes = (Object[]) GET_VOLUME_LIST_METHOD.invoke(storageManager);
        ArrayList<VolumeInfo> volumes;
        // A null result from getVolumeList throws nothing, so listVolumes returns null without
        // trying the fallback.
        if (storageVolumes == null) {
            volumes = null;
        } else {
            volumes = new ArrayList<VolumeInfo>();
            final String EXTERNAL_STORAGE = EXTERNAL_STORAGE_DIR.getAbsolutePath();
            for (Object sv : storageVolumes) {
                VolumeInfo vol = new VolumeInfo();
                vol.storageId = StorageVolumeReflect.getStorageId(sv);
                vol.path = StorageVolumeReflect.getPath(sv);
                // The primary flag needs an exact string match with the external storage path.
                vol.primary = TextUtils.equals(EXTERNAL_STORAGE, vol.path);
                vol.description = StorageVolumeReflect.getDescription(sv, context);
                vol.removable = StorageVolumeReflect.isRemovable(sv);
                vol.state = (String) GET_VOLUME_STATE_METHOD.invoke(storageManager, vol.path);
                vol.fatId = StorageVolumeReflect.getFatVolumeId(sv);
                volumes.add(vol);
            }
        }
        return volumes;
    }

    public static VolumePath resolveVolumePath(Context context, File path) {
        VolumeInfo[] volumes = getVolumes(context);
        return resolveVolumePath(path, volumes);
    }

    /**
     * With no volumes, the result has no volume and the whole absolute path as its relative path.
     * Otherwise the first volume whose path equals the file's path, or is a prefix of it followed
     * by a separator, wins. The separator check stops "/storage/sdcard1" from matching
     * "/storage/sdcard10". "/storage/sdcard0/DCIM" gives "DCIM", and the volume root itself gives
     * "". With no match, the volume is null and the full absolute path is kept.
     */
    public static VolumePath resolveVolumePath(File path, VolumeInfo[] volumes) {
        if (volumes == null || volumes.length <= 0) {
            return new VolumePath(null, path.getAbsolutePath());
        }
        VolumeInfo volumeFound = null;
        String absolutePath = path.getAbsolutePath();
        String relativePath = absolutePath;
        for(VolumeInfo vol : volumes) {
            if (TextUtils.equals(absolutePath, vol.path) || absolutePath.startsWith(vol.path + File.separator)) {
                int index = vol.path.length();
                if (absolutePath.length() > index) {
                    relativePath = absolutePath.substring(index + 1);
                } else {
                    relativePath = absolutePath.substring(index);
                }
                volumeFound = vol;
                break;
            }
        }
        return new VolumePath(volumeFound, relativePath);
    }

    /**
     * Absolute strings go through the File overload. Relative ones attach to the primary volume,
     * and the result is null when there is no volume to pick.
     */
    public static VolumePath resolveVolumePath(String relativePath, VolumeInfo[] volumes) {
        VolumePath result = null;
        if (relativePath.startsWith(File.separator)) {
            result = resolveVolumePath(new File(relativePath), volumes);
        } else {
            final VolumeInfo volume = findPrimaryVolume(volumes);
            if (volume != null) {
                result = new VolumePath(volume, relativePath);
            }
        }
        return result;
    }
    
    /**
     * An absolute string gives a one-element array whose volume may be null. A relative one gives
     * one candidate per mounted volume, so "DCIM" with two mounted volumes yields two paths.
     */
    public static VolumePath[] resolveVolumePaths(String relativePath, VolumeInfo[] volumes) {
        VolumePath[] result = null;
        if (relativePath.startsWith(File.separator)) {
            result = new VolumePath[] { resolveVolumePath(new File(relativePath), volumes) };
        } else {
            volumes = filterMounted(volumes);
            result = new VolumePath[volumes.length];
            for (int i = 0; i < volumes.length; i++) {
                result[i] = new VolumePath(volumes[i], relativePath);
            }
        }
        return result;
    }

}
