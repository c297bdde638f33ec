package com.cyvolio.fileexplorer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * A SurfaceView that keeps the video's width/height ratio inside the space it is given.
 */
public class VideoSurfaceView extends SurfaceView {

    private float videoAspectRatio;

    public VideoSurfaceView(Context context) {
        super(context);
    }

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 0 or less means unknown, and the view then fills its space.
     */
    public void setVideoWidthHeightRatio(float widthHeightRatio) {
        if (this.videoAspectRatio != widthHeightRatio) {
            this.videoAspectRatio = widthHeightRatio;
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (videoAspectRatio > 0 && width > 0 && height > 0) {
            // The side that would overflow is shortened, e.g. 16:9 video in a 1000x1000 space
            // gives 1000x562.
            if (videoAspectRatio > (float) width / height) {
                height = (int) (width / videoAspectRatio);
            } else {
                width = (int) (height * videoAspectRatio);
            }
            setMeasuredDimension(width, height);
        }
    }
}
