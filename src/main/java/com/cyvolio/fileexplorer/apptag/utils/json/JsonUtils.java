/*
 * Parses JSON text into an instance of the given class through one lazily created JsonMapper
 * shared by all callers. Empty input, a null class or any parse exception yields null.
 */
package com.cyvolio.fileexplorer.apptag.utils.json;

import android.text.TextUtils;

public class JsonUtils {
	private static volatile JsonMapper mapper = null;
	private static Object lockObject = new Object();

	/**
	 * 解析json字符串对应的类
	 * 
	 * @param s
	 * @param toClass
	 * @return
	 */
	public static <T> T parse(String s, Class<T> toClass) {
		if (TextUtils.isEmpty(s) || toClass == null)
			return null;

		// Double-checked locking on lockObject creates the mapper once, and the volatile field
		// lets other threads see it fully constructed.
		if (mapper == null)
		{
			synchronized (lockObject) {
				if (mapper == null)
					mapper = new JsonMapper();	
			}
		}

		try {
			return mapper.readValue(s, toClass);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

}
