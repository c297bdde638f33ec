/*
 * A simple stopwatch that logs elapsed milliseconds under a tag; each print restarts the interval,
 * so successive prints report the time since the previous one.
 */
package com.cyvolio.fileexplorer.apptag.utils;

import android.util.Log;

public class TimeCounter {

	private String mTag;
	private long mTime; 
	
	public TimeCounter(String tag) {
		mTag = tag;
		mTime = System.currentTimeMillis();
	}
	
	public void reset() {
		mTime = System.currentTimeMillis();
	}
	
	public void print(String msg) {
		Log.d(mTag, msg);
		Log.d(mTag, getCostTime() + "");
	}
	
	private long getCostTime() {
		long queryTime = mTime;
		long now = System.currentTimeMillis();
		mTime = now;
		return now - queryTime;
	}
}
