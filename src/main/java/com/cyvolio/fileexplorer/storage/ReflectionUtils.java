/*
 * Looks up classes, public methods and public fields by name, logging any failure under TAG and
 * returning null instead of throwing. A null class makes the member lookups return null, so
 * lookups can be chained without checks.
 */
package com.cyvolio.fileexplorer.storage;

import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtils {
	private static final String TAG = "ReflectionUtils";
	
	public static Class<?> findClass(String className) {
		try {
			return Class.forName(className);
		} catch (Throwable e) {
			Log.w(TAG, e);
		}
		return null;
	}

	/**
	 * getMethod also finds inherited public methods.
	 */
	public static Method findMethod(Class<?> clazz, String name, Class<?>... parameterTypes) {
		try {
			if (clazz != null) {
				return clazz.getMethod(name, parameterTypes);
			}
		} catch (Throwable e) {
			Log.w(TAG, e);
		}
		return null;
	}

	public static Field findField(Class<?> clazz, String name) {
		try {
			if (clazz != null) {
				return clazz.getField(name);
			}
		} catch (Throwable e) {
			Log.w(TAG, e);
		}
		return null;
	}
	
}
