/*
 * Calls getters of the platform StorageVolume class by reflection. Each Method handle is looked up
 * once, when the class loads. Each wrapper invokes its handle on the given object and unboxes the
 * result. getFatVolumeId falls back to a path-based lookup in VolumeIds when its method was not
 * found.
 */
package com.cyvolio.fileexplorer.utils;

import com.cyvolio.fileexplorer.storage.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import com.cyvolio.fileexplorer.storage.VolumeIds;

/**
 * 通过反射调用android.os.storage.StorageVolume类里面的方法
 */
public class StorageVolumeCompat extends ReflectionUtils {
    /**
     * The null check in getFatVolumeId shows that a lookup can yield null.
     */
    private static final Method METHOD_getStorageId = findMethod(findClass("android.os.storage.StorageVolume"), "getStorageId");
    private static final Method METHOD_getPath = findMethod(findClass("android.os.storage.StorageVolume"), "getPath");
    private static final Method METHOD_getDescriptionId = findMethod(findClass("android.os.storage.StorageVolume"), "getDescriptionId");
    private static final Method METHOD_isRemovable = findMethod(findClass("android.os.storage.StorageVolume"), "isRemovable");
    private static final Method METHOD_getFatVolumeId = findMethod(findClass("android.os.storage.StorageVolume"), "getFatVolumeId");

    /**
     * The argument must be a StorageVolume instance; reflection exceptions propagate, and
     * VolumeUtils._getVolumeList catches them and falls back to its directory scan.
     */
    public static int getStorageId(Object object) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        return (Integer) METHOD_getStorageId.invoke(object);
    }

    public static String getPath(Object object) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        return (String) METHOD_getPath.invoke(object);
    }

    public static int getDescriptionId(Object object) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        return (Integer) METHOD_getDescriptionId.invoke(object);
    }

    public static boolean isRemovable(Object object) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        return (Boolean) METHOD_isRemovable.invoke(object);
    }

    public static int getFatVolumeId(Object object) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
        // Without the platform method, the id is derived from the volume's mount path instead.
        if (METHOD_getFatVolumeId == null) {
            return VolumeIds.getVolumeIdForPath(getPath(object));
        }
        return (Integer)METHOD_getFatVolumeId.invoke(object);
    }
}
