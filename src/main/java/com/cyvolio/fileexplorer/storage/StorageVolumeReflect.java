package com.cyvolio.fileexplorer.storage;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class StorageVolumeReflect extends ReflectionUtils {
	
	private static final Method getStorageIdMethod;
	private static final Method getPathMethod;
	private static final Method getDescriptionMethod;
	private static final Method isRemovableMethod;
	private static final Method getFatVolumeIdMethod;
	
	static {
		// If the class or a method is missing, the matching field stays null.
		Class<?> StorageVolume = findClass("android.os.storage.StorageVolume");
		getStorageIdMethod = findMethod(StorageVolume, "getStorageId");
		getPathMethod = findMethod(StorageVolume, "getPath");
		getDescriptionMethod = findMethod(StorageVolume,"getDescription",Context.class);
		isRemovableMethod = findMethod(StorageVolume, "isRemovable");
		getFatVolumeIdMethod = findMethod(StorageVolume,"getFatVolumeId");
	}
	
	public static int getStorageId(Object storageVolume)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// Newer platforms have no getStorageId: the id is then 0. In getPath and isRemovable, a
		// null method surfaces as NullPointerException. The argument must be a StorageVolume
		// instance, or invoke throws IllegalArgumentException.
		return getStorageIdMethod == null ? 0 : (Integer) getStorageIdMethod.invoke(storageVolume);
	}
	
	public static String getPath(Object storageVolume)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		return (String) getPathMethod.invoke(storageVolume);
	}
	
	public static String getDescription(Object storageVolume,Context context)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// Returns null when no getDescription(Context) method was found.
		return getDescriptionMethod == null?null:(String) getDescriptionMethod.invoke(storageVolume, context);
	}
	
	public static boolean isRemovable(Object storageVolume)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		return (Boolean) isRemovableMethod.invoke(storageVolume);
	}
	
	public static int getFatVolumeId(Object storageVolume)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		// falls back to deriving the id from the volume path when the method is missing
		return getFatVolumeIdMethod == null? VolumeIds.getVolumeIdForPath(getPath(storageVolume)):(Integer) getFatVolumeIdMethod.invoke(storageVolume);
	}
	
}
