/*
 * Enumerates storage volumes as VolumeInfo records. It first tries the platform
 * StorageManager.getVolumeList through reflection; if that throws, it scans the children of
 * /storage or /mnt and synthesizes ids and states. Public queries filter that list to mounted
 * volumes or pick the primary one. getVolumePath splits an absolute file path into a matching
 * volume and a relative path, and VolumePath joins them back. Every public Context call enumerates
 * the volumes again; nothing is cached.
 */
package com.cyvolio.fileexplorer.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.cyvolio.fileexplorer.storage.ReflectionUtils;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;

import org.apache.http.util.LangUtils;
import com.cyvolio.fileexplorer.storage.VolumeIds;

public class VolumeUtils extends ReflectionUtils {
    private static final String LOG_TAG = "VolumeUtils";
    private static final String VOLUME_FILENAME = ".volume";
    
    /**
     * These handles are resolved once at class load and may be null when the platform lacks the
     * method.
     */
    private static final Method METHOD_isExternalStorageRemovable = findMethod(Environment.class, "isExternalStorageRemovable");
    private static final File FILE_MNT = new File("/mnt");
    private static final File FILE_STORAGE = new File("/storage");
    /**
     * The primary root is captured once at class load and used for primary detection and sorting.
     */
    private static final File FILE_PRIMARY_ROOT = Environment.getExternalStorageDirectory();
    private static final Method METHOD_getVolumeList = findMethod(findClass("android.os.storage.StorageManager"), "getVolumeList");
    private static final Method METHOD_getVolumeState = findMethod(findClass("android.os.storage.StorageManager"), "getVolumeState", String.class);

    /**
     * Puts the primary root first, then orders the rest by name ignoring case; with primary
     * /mnt/sdcard and children USB and ext, the order is sdcard, ext, USB.
     */
    private static final Comparator<File> FILE_NAME_COMPARATOR = new Comparator<File>() {
        @Override
        public int compare(File o1, File o2) {
            if (TextUtils.equals(FILE_PRIMARY_ROOT.getAbsolutePath(), o1.getAbsolutePath())) {
                return -1;
            } else if (TextUtils.equals(FILE_PRIMARY_ROOT.getAbsolutePath(), o2.getAbsolutePath())) {
                return 1;
            }
            return o1.getName().compareToIgnoreCase(o2.getName());
        }
    };
    
    public static class VolumeInfo {
        public String mPath;
        public int mStorageId;
        public boolean mPrimary = false;
        /**
         * A string resource id; 0 means none. Only the StorageManager path sets it.
         */
        private int mDescriptionId = 0;
        public boolean mRemovable = true;
        public String mState;
        /**
         * -1 means no volume id could be found; the directory scan uses this to pick the state.
         */
        public int mFatId = -1;
        
        public String getDescription(Context context) {
            // Without a resource id, the last path segment is used, so /storage/sdcard1 gives
            // "sdcard1".
            return mDescriptionId == 0 ? new File(mPath).getName() : context.getString(mDescriptionId);
        }
        
        public boolean isUsb(Context context) {
            String desc = getDescription(context);
            // True for an empty description or one containing "usb" in any case, such as "USB
            // storage".
            return TextUtils.isEmpty(desc) || desc.toLowerCase().contains("usb");
        }
        
        public boolean isVolumeMounted() {
            // "mounted" is the value of Environment.MEDIA_MOUNTED.
            return TextUtils.equals("mounted", mState);
        }

        public boolean equals(Object o) {
            // mPrimary is not compared, so two records differing only in it are equal.
            boolean equal = false;
            if (o instanceof VolumeInfo) {
                equal = true;
                VolumeInfo other = (VolumeInfo)o;
                equal &= mStorageId == other.mStorageId;
                equal &= TextUtils.equals(mPath, other.mPath);
                equal &= mDescriptionId == other.mDescriptionId;
                equal &= mRemovable == other.mRemovable;
                equal &= TextUtils.equals(mState, other.mState);
                equal &= mFatId == other.mFatId;
            }
            return equal;
        }
        
        @Override
        public String toString() {
            StringBuilder buffer = new StringBuilder("VolumeInfo [");
            buffer.append("mStorageId=").append(mStorageId);
            buffer.append(", ").append("mPath=").append(mPath);
            buffer.append(", ").append("mDescriptionId=").append(mDescriptionId);
            buffer.append(", ").append("mState=").append(mState);
            buffer.append(", ").append("mRemovable=").append(mRemovable);
            buffer.append(", ").append("mFatId=").append(mFatId);
            buffer.append("]");
            return buffer.toString();
        }
    }
    
    public static VolumeInfo[] getVolumeList(Context context) {
        ArrayList<VolumeInfo> volumns = _getVolumeList(context);
        // Never returns null; a null or empty enumeration gives an empty array.
        return (volumns != null && volumns.size() > 0) ? volumns.toArray(new VolumeInfo[volumns.size()]) : new VolumeInfo[0];
    }
    
    public static VolumeInfo[] getAvailableVolumeList(Context context) {
        ArrayList<VolumeInfo> volumns = _getVolumeList(context);
        if (volumns != null) {
            Iterator<VolumeInfo> it = volumns.iterator();
            while (it.hasNext()) {
                VolumeInfo volume = it.next();
                // Only MEDIA_MOUNTED is kept; read-only and removed volumes are dropped.
                if (!TextUtils.equals(volume.mState, Environment.MEDIA_MOUNTED)) {
                    it.remove();
                }
            }
        }
        return (volumns != null && volumns.size() > 0) ? volumns.toArray(new VolumeInfo[volumns.size()]) : new VolumeInfo[0];
    }
    /**
     * @return the primary volume
     */
    public static VolumeInfo getPrimaryVolume(Context context) {
        ArrayList<VolumeInfo> volumns = _getVolumeList(context);
        if (volumns == null) {
            // A null enumeration, from the platform returning null or an unreadable directory,
            // gives null here.
            return null;
        }
        for (VolumeInfo volume : volumns) {
            if (volume.mPrimary) {
                return volume;
            }
        }
        
        // 若没显式地指明Primary Volume，随便找一个返回
        return volumns.size() > 0 ? volumns.get(0) : null;
    }
    
    /**
     * Same mounted filter over an array; null input gives null, and an empty result gives an empty
     * array.
     */
    private static VolumeInfo[] getAvailableVolumeList(VolumeInfo[] volumes) {
        if (volumes != null) {
            ArrayList<VolumeInfo> result = new ArrayList<VolumeInfo>();
            for (VolumeInfo volume : volumes) {
                if (TextUtils.equals(volume.mState, Environment.MEDIA_MOUNTED)) {
                    result.add(volume);
                }
            }
            return result.toArray(new VolumeInfo[result.size()]);
        }
        return null;
    }
    
    private static VolumeInfo getPrimaryVolume(VolumeInfo[] volumes) {
        if (volumes != null) {
            for (VolumeInfo volume : volumes) {
                if (volume.mPrimary) {
                    return volume;
                }
            }
            
            // 若没显式地指明Primary Volume，随便找一个返回
            return volumes.length > 0 ? volumes[0] : null;
        }
        return null;
    }
    
    private static ArrayList<VolumeInfo> _getVolumeList(Context context) {
        // Any Throwable from the reflective path, including a missing service or method, leads to
        // the directory scan. A null result from it is returned as is, with no fallback.
        try {
            return _getVolumeListNew(context);
        } catch (Throwable t) {
        }
        return _getVolumeListOld(context);
    }
    
    private static ArrayList<VolumeInfo> _getVolumeListOld(Context context) {
        ArrayList<VolumeInfo> volumns = null;
        
        // Prefers /storage and falls back to /mnt when /storage does not exist.
        File storagesDir = FILE_STORAGE.exists() ? FILE_STORAGE : FILE_MNT;
        // listFiles gives null when the directory can't be listed, and then this method returns
        // null.
        File[] childFiles = storagesDir.listFiles();
        if (childFiles != null && childFiles.length > 0) {
            volumns = new ArrayList<VolumeInfo>();
            Arrays.sort(childFiles, FILE_NAME_COMPARATOR);
            // Ids step by 0x10000: 0x10001, 0x20001, 0x30001 in sorted order, so the primary root,
            // when present, gets 0x10001.
            int baseId = 0x10000 + 1;
            for (File file : childFiles) {
                VolumeInfo volume = new VolumeInfo();
                volume.mPath = file.getAbsolutePath();
                volume.mStorageId = baseId;
                baseId += 0x10000;
                volume.mFatId = VolumeIds.getVolumeIdForPath(volume.mPath);

                // Primary
                volume.mPrimary = LangUtils.equals(file, FILE_PRIMARY_ROOT);
                if (volume.mPrimary) {
                    // mRemovable keeps its default of true when the method is missing or the call
                    // fails.
                    if (METHOD_isExternalStorageRemovable != null) {
                        try {
                            volume.mRemovable = (Boolean)METHOD_isExternalStorageRemovable.invoke(null);
                        } catch (Throwable t) {
                            Log.d(LOG_TAG, "Failed to call isExternalStorageRemovable.", t);
                        }
                    }
                    volume.mState = Environment.getExternalStorageState();
                } else {
                    // For a non-primary volume, a known id that is writable gives mounted, a known
                    // id that is not writable gives mounted read-only, and an unknown id (-1)
                    // gives removed.
                    volume.mState = (volume.mFatId != -1 && VolumeIds.isWritable(file)) ? Environment.MEDIA_MOUNTED : 
                        (volume.mFatId != -1 ? Environment.MEDIA_MOUNTED_READ_ONLY : Environment.MEDIA_REMOVED);
                }
                volumns.add(volume);
            }
        }
        
        return volumns;
    }
    
    private static ArrayList<VolumeInfo> _getVolumeListNew(Context context) throws NoSuchMethodException, 
        IllegalArgumentException, IllegalAccessException, InvocationTargetException, ClassNotFoundException {
        Object storageManager = context.getSystemService(Context.STORAGE_SERVICE);
        // Throwing here makes _getVolumeList fall back to the directory scan.
        if (storageManager == null || METHOD_getVolumeList == null) {
            throw new IllegalAccessException("Failed call android.os.storage.StorageManager.getVolumeList()");
        }
        
        Object[] storageVolumes = (Object[])METHOD_getVolumeList.invoke(storageManager);
        if (storageVolumes == null) {
            return null;
        }
        
        ArrayList<VolumeInfo> volumns = new ArrayList<VolumeInfo>();
        String primaryPath = FILE_PRIMARY_ROOT.getAbsolutePath();
        for (Object storageVolume : storageVolumes) {
            VolumeInfo v = new VolumeInfo();
            v.mStorageId = StorageVolumeCompat.getStorageId(storageVolume);
            v.mPath = StorageVolumeCompat.getPath(storageVolume);
            // Primary is decided by string equality with the external storage directory path, not
            // by a platform flag.
            v.mPrimary = TextUtils.equals(primaryPath, v.mPath);
            v.mDescriptionId = StorageVolumeCompat.getDescriptionId(storageVolume);
            v.mRemovable = StorageVolumeCompat.isRemovable(storageVolume);
            // A null handle or a failed call here throws, and _getVolumeList turns that into the
            // directory-scan fallback.
            v.mState = (String)METHOD_getVolumeState.invoke(storageManager, v.mPath);
            v.mFatId = StorageVolumeCompat.getFatVolumeId(storageVolume);
            volumns.add(v);
        }
        return volumns;
    }
    
    /**
     * @return 获取此File等效的路径
     */
    public static VolumePath getVolumePath(Context context, File file) {
        // Enumerates the volumes for each call; callers making many lookups can pass an array to
        // the overload instead.
        return getVolumePath(file, getVolumeList(context));
    }
    
    /**
     * @return 获取此File等效的路径
     */
    public static VolumePath getVolumePath(File file, VolumeInfo[] volumes) {
        if (volumes != null && volumes.length > 0) {
            VolumeInfo matchedVolume = null;
            String path = file.getAbsolutePath();
            for (VolumeInfo volume : volumes) {
                // The first volume in list order wins. The separator check stops
                // /storage/sdcard10/x from matching /storage/sdcard1. /storage/sdcard1/DCIM/a.jpg
                // becomes "DCIM/a.jpg", and an exact match becomes "".
                if (TextUtils.equals(path, volume.mPath) || path.startsWith(volume.mPath + File.separator)) {
                    matchedVolume = volume;
                    int idx = volume.mPath.length();
                    if (path.length() > idx) {
                        path = path.substring(idx + 1);
                    } else {
                        path = path.substring(idx);
                    }
                    break;
                }
            }
            // With no match, the volume is null and the path stays absolute.
            return new VolumePath(matchedVolume, path);
        }
        // An empty or null volume array also gives a null volume with the absolute path.
        return new VolumePath(null, file.getAbsolutePath());
    }
    
    /**
     * 若path是完整路径，返回这个路径对应所使用的Volume；若path是相对路径，返回默认的Primary Volume。
     * 
     * @return 全路径
     */
    public static VolumePath getPrimaryVolumePath(String path, VolumeInfo[] volumes) {
        // A relative path is put on the primary volume, or the method returns null when there is
        // none.
        if (path.startsWith(File.separator)) {
            return getVolumePath(new File(path), volumes);
        } else {
            VolumeInfo primaryVolume = getPrimaryVolume(volumes);
            return primaryVolume == null ? null : new VolumePath(primaryVolume, path);
        }
    }
    
    /**
     * 若path是完整路径，返回这个路径对应所使用的Volume；若path是相对路径，返回所有挂载的Volume。
     * 
     * @return 全路径
     */
    public static VolumePath[] getAvailableVolumePath(String path, VolumeInfo[] volumes) {
        if (path.startsWith(File.separator)) {
            return new VolumePath[] { getVolumePath(new File(path), volumes) };
        } else {
            // A relative path gives one VolumePath per mounted volume, so no volume is mounted,
            // the result is an empty array.
            VolumeInfo[] availableVolumes = getAvailableVolumeList(volumes);
            VolumePath[] volumePaths = new VolumePath[availableVolumes.length];
            for (int i = 0; i < availableVolumes.length; i++) {
                volumePaths[i] = new VolumePath(availableVolumes[i], path);
            }
            return volumePaths;
        }
    }
    
    /**
     * Volume及其上的相对路径
     */
    public static class VolumePath {
        /**
         * volume is null when no volume matched, and path is then absolute; otherwise path is
         * relative to volume.mPath.
         */
        public final VolumeInfo volume;
        public final String path;
        public final String absPath;
        
        private VolumePath(VolumeInfo volume, String path) {
            this.volume = volume;
            this.path = path;
            // absPath is computed once, in the constructor, from the two final fields.
            this.absPath = genAbsolutePath();
        }
        
        public boolean equals(Object o) {
            boolean equal = false;
            if (o instanceof VolumePath) {
                VolumePath vpath = (VolumePath)o;
                // absPath is not compared; volumes are matched through VolumeInfo.equals, which
                // also accepts two null volumes.
                equal = TextUtils.equals(path, vpath.path) && LangUtils.equals(volume, vpath.volume);
            }
            return equal;
        }
        
        public String toString() {
            // Gives the relative path, not absPath.
            return path;
        }
        
        private String genAbsolutePath() {
            // A null volume or an already absolute path is returned unchanged; otherwise the path
            // is joined to the mount, so volume /storage/sdcard1 with "DCIM" gives
            // /storage/sdcard1/DCIM.
            return (volume == null || path.startsWith(File.separator)) ? path : new File(volume.mPath, path).getAbsolutePath();
        }
    }
}
