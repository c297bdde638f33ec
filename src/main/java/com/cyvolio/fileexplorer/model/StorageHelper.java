/*
 * Reports on the storage volumes listed by VolumeUtils. One process-wide instance from getInstance
 * holds the application context and a selected volume. That volume starts as the primary one and
 * changes only through selectStorage. Byte counts come from StatFs in getStorageInfo, which
 * getTotalStorageInfo, getFreeSpace and hasEnoughSpace build on. Static helpers map a path to the
 * first listed volume whose path is a string prefix of it.
 */
package com.cyvolio.fileexplorer.model;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.storage.VolumeUtils;
import com.cyvolio.fileexplorer.storage.VolumeUtils.VolumeInfo;

import java.io.File;

public class StorageHelper {

	private static final String TAG = "StorageHelper";

	public static class StorageInfo {
		public long freeBytes;
		public long totalBytes;
	}

	/**
	 * volatile lets the unsynchronized first check in getInstance see a fully built instance.
	 */
	private static volatile StorageHelper instance = null;

	public static StorageHelper getInstance(Context context) {
		if (instance == null) {
			synchronized (StorageHelper.class) {
				if (instance == null) {
					// Only the first caller's context is used, and later ones are ignored.
					instance = new StorageHelper(context);
				}
			}
		}
		return instance;
	}

	private Context context;
	private VolumeInfo selectedStorage;

	private StorageHelper(Context context) {
		// Keeps the application context, so the long-lived instance does not hold the caller's
		// context.
		this.context = context.getApplicationContext();
		// The default storage is the selected one until a folder browser selects another.
		this.selectedStorage = getDefaultStorage();
	}

	public void selectStorage(String storagePath) {
		
		// A path matching no volume leaves the current selection unchanged.
		final VolumeInfo[] volumes = VolumeUtils.getVolumes(context);
		for (VolumeInfo volume : volumes) {
			if (volume.path.equals(storagePath)) {
				selectedStorage = volume;
				break;
			}
		}
	}
	
	public boolean isSelectedStorageAvailable() {
	    return isStorageAvailable(selectedStorage);
	}
	
	public boolean isStorageAvailable(VolumeInfo volume) {
	    return volume != null && volume.isMounted();
	}
	
	public boolean isUsbStorage(String shortDescription) {
	    // Spaces are stripped from both sides before comparing with the localized USB label, and a
	    // null or empty description always gives false.
	    String usbDepStr = context.getString(R.string.storage_usb).replace(" ", "" );
        String str = shortDescription != null ? shortDescription.replace(" ", "") : "";
        return !TextUtils.isEmpty(str) && usbDepStr.equals(str);
	}

	public StorageInfo getStorageInfo(VolumeInfo volume) {
		// null means the volume cannot be measured, whereas an unmounted volume yields an info
		// with both counts 0.
		if (volume == null || volume.path == null) {
			return null;
		}
		
		StorageInfo info = new StorageInfo();
		
		final String path = volume.path;
		if (isStorageAvailable(volume)) {
		    StatFs stat;
	        try {
	            stat = new StatFs(path);
	        } catch (IllegalArgumentException e) {
	            Log.e(TAG, "statfs failed", e);
	            return null;
	        }
	        
	        // The long StatFs getters are used from JELLY_BEAN_MR2 on. Older releases use the int
	        // ones, which are widened to long here so the products below are computed in long,
	        // e.g. 1,000,000 blocks × 4096 = 4,096,000,000 bytes.
	        final boolean useLegacy = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2;

			final long totalBlocks = useLegacy ? stat.getBlockCount() : stat.getBlockCountLong();
			final long blockSize = useLegacy ? stat.getBlockSize() : stat.getBlockSizeLong();
			final long freeBlocks = useLegacy ? stat.getAvailableBlocks() : stat.getAvailableBlocksLong();
			
			info.totalBytes = totalBlocks * blockSize;
			info.freeBytes = freeBlocks * blockSize;
		}
		
		Log.d(TAG, "free: " + info.freeBytes);

		return info;
	}

	public StorageInfo getTotalStorageInfo() {
		StorageInfo total = new StorageInfo();

		final VolumeInfo[] volumes = VolumeUtils.getVolumes(context);
		for (int i = 0; i < volumes.length; i++) {
			String path = volumes[i].path;
			// Each volume is measured through getStorageForPath, which returns the first listed
			// volume whose path prefixes this path.
			StorageInfo info = getStorageInfo(getStorageForPath(context, path));

			if (info != null) {
				total.freeBytes += info.freeBytes;
				total.totalBytes += info.totalBytes;
			}
		}

		// A sum of zero total bytes is reported as null rather than as an empty total.
		if (total.totalBytes == 0) {
			return null;
		}

		return total;
	}
	
	public VolumeInfo[] getStorageDevices() {
	    return VolumeUtils.getMountedVolumes(context);
	}

	public VolumeInfo getDefaultStorage() {
	    return VolumeUtils.getPrimaryVolume(context);
	}
	
	public VolumeInfo getSelectedStorage() {
	    return selectedStorage;
	}
	
	public long getBlockSizeOf(String path) {
	    VolumeInfo volume = getStorageForPath(context, path);
	    // Uses the int getBlockSize on every release, and returns 0 when no volume matches.
	    return volume != null ? new StatFs(volume.path).getBlockSize() : 0;
	}

	public long getFreeSpace(String path) {
		VolumeInfo volume = getStorageForPath(context, path);
		StorageInfo info = getStorageInfo(volume);
		return info != null ? info.freeBytes : 0;
	}

	public boolean hasEnoughSpace(String srcPath, String destPath) {
        // With no matching volume the free space is 0, so the check fails for any source. The
        // comparison is strictly greater, so a source exactly as large as the free space is
        // refused.
        long freeSpace = getFreeSpace(destPath);

        File srcFile = new File(srcPath);
        long fileNeed = computeSize(srcFile);
        Log.d(TAG, "freeSpace:" + freeSpace + ", needSpace:" + fileNeed);
        // should be enough
        return freeSpace > fileNeed;
    }
	
	/**
	 * Sums file lengths recursively. A missing path counts 0, and a directory that cannot be
	 * listed adds nothing.
	 */
	public static long computeSize(File file){  
        long size = 0;  
        if(file.exists()){  
            if(file.isDirectory()){  
                File[] subdir = file.listFiles();  
                if(subdir != null) {
                    for(int i=0; i<subdir.length; i++){  
                        size+= computeSize(subdir[i]);  
                    }
                } 
            }else{  
                size=file.length();  
            }  
        }  
        return size;
    }
	
	public static VolumeInfo getStorageForPath(Context context, String path) {
        if (!TextUtils.isEmpty(path)) {
            final VolumeInfo[] volumes = VolumeUtils.getVolumes(context);
            for (VolumeInfo volume : volumes) {
                // This is a plain string prefix test, so the order of VolumeUtils.getVolumes
                // decides which volume wins when several paths match.
                if (path.startsWith(volume.path)) {
                    return volume;
                }
            }
        }
        return null;
    }

    public static String getStoragePathFor(Context context, String path) {
        VolumeInfo volume = getStorageForPath(context, path);
        return volume != null ? volume.path : null;
    }

    public static String removePrefix(String prefix, String name) {
        // Returns name unchanged when either string is empty or name does not start with prefix.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(prefix) && name.startsWith(prefix)) {
            return name.substring(prefix.length());
        }
        return name;
    }
    
    public static String getPathWithoutExternalRoot(String fullPath) {
        return removePrefix(Environment.getExternalStorageDirectory().getPath(), fullPath);
    }
    
    public String getAppExternalDataDir() {
        // Built under the external storage root, and the directory is created when it is missing.
        File dir = new File(Environment.getExternalStorageDirectory(), "/Android/data/" + context.getPackageName()
                + "/files/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getPath();
    }
}
