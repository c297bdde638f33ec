/*
 * Keeps a Movie decoded from a file or from bytes. start begins a self-rescheduling loop in which
 * run invalidates the drawable and, while running, schedules itself forty milliseconds later. Each
 * draw picks the frame from the time elapsed since start, wrapped by the movie's duration, so late
 * callbacks do not shift the animation's timing. stop clears the flag and removes the pending run.
 */
package com.cyvolio.fileexplorer.widget.gif;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * Plays a GIF, decoded by android.graphics.Movie, scaled to the drawable's bounds. A GIF that
 * cannot be decoded draws nothing.
 */
public class AnimatedGifDrawable extends Drawable implements Animatable, Runnable {

	private static final long FRAME_DELAY_MS = 40;

	private Movie movie;
	private long startTime;
	private boolean running;

	public void loadFromPath(Context context, String path) {
		movie = Movie.decodeFile(path);
	}

	public void loadFromBytes(Context context, byte[] bytes) {
		movie = Movie.decodeByteArray(bytes, 0, bytes.length);
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		if (movie == null || movie.width() <= 0 || movie.height() <= 0 || bounds.isEmpty()) {
			return;
		}
		int duration = movie.duration();
		// Example: 1250 ms after start with a 1000 ms movie, this shows the frame at 250 ms. A
		// zero duration always shows the first frame.
		movie.setTime(duration > 0 ? (int) ((SystemClock.uptimeMillis() - startTime) % duration) : 0);
		canvas.save();
		canvas.translate(bounds.left, bounds.top);
		// x and y are scaled separately, so the image stretches to fill the bounds without keeping
		// its aspect ratio.
		canvas.scale(bounds.width() / (float) movie.width(), bounds.height() / (float) movie.height());
		movie.draw(canvas, 0, 0);
		canvas.restore();
	}

	@Override
	public int getIntrinsicWidth() {
		return movie != null ? movie.width() : -1;
	}

	@Override
	public int getIntrinsicHeight() {
		return movie != null ? movie.height() : -1;
	}

	@Override
	public void start() {
		if (!running) {
			running = true;
			startTime = SystemClock.uptimeMillis();
			run();
		}
	}

	@Override
	public void stop() {
		running = false;
		unscheduleSelf(this);
	}

	@Override
	public boolean isRunning() {
		return running;
	}

	/** Draws the next frame and, while running, schedules the one after it. */
	@Override
	public void run() {
		invalidateSelf();
		if (running) {
			scheduleSelf(this, SystemClock.uptimeMillis() + FRAME_DELAY_MS);
		}
	}

	@Override
	public void setAlpha(int alpha) {
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
