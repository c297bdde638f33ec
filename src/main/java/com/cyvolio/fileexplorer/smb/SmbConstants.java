package com.cyvolio.fileexplorer.smb;

public class SmbConstants {
	
	/**
	 * Includes the slashes, so a host is appended directly after it.
	 */
	public static final String SCHEME = "smb://";
	
	/**
	 * 展示服务器的条目最大数量
	 */
	public static final int ENTRY_LIMIT = 6;

}
