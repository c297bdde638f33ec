package com.cyvolio.fileexplorer.smb;

public class SmbConstants {
	
	/**
	 * Includes the slashes, so a host is appended directly after it.
	 */
	public static final String SCHEME = "smb://";

	/** The same prefix under the name the device search uses. */
	public static final String SMB_PATH_PREFIX = SCHEME;
	
	/**
	 * 展示服务器的条目最大数量
	 */
	public static final int ENTRY_LIMIT = 6;

}
