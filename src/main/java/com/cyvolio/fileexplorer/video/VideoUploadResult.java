/*
 * Holds one upload or listing result: success and cancel flags, a result code with three named
 * values, an error message, the videos, a start key and a cache flag.
 */
package com.cyvolio.fileexplorer.video;

import java.util.List;

public class VideoUploadResult {

	public static final int SUCCESS = 0;
	public static final int FAILURE = -1;
	public static final int CANCELLED = -2;

	public boolean succeeded;
	public boolean cancelled;

	public int resultCode;
	public String errorMessage;

	public List<VideoItem> videos;

	public String startKey;
	public boolean fromCache;

}
