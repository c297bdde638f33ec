/*
 * Times successive log points. Each logElapsed logs the message and then the milliseconds since
 * construction, the last reset() or the previous logElapsed, and restarts the interval.
 */
package com.cyvolio.fileexplorer.util;

import com.cyvolio.fileexplorer.storage.Logger2;

public class OperationTimer {
	private String tag;
	private long lastTimeMillis;

	public OperationTimer(String tag) {
		this.tag = tag;
		this.lastTimeMillis = System.currentTimeMillis();
	}

	public void reset() {
		this.lastTimeMillis = System.currentTimeMillis();
	}

	public void logElapsed(String msg) {
		Logger2.log(tag, msg);
		Logger2.log(tag, String.valueOf(takeElapsedMillis()));
	}

	private long takeElapsedMillis() {
		final long curTime = System.currentTimeMillis();
		final long elapsed = curTime - lastTimeMillis;
		lastTimeMillis = curTime;
		return elapsed;
	}
}
