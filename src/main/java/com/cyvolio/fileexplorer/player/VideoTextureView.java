/*
 * Makes a TextureView keep a video's width-to-height ratio within the size its parent allows.
 * setVideoWidthHeightRatio stores the ratio and remeasures with the last known size. onMeasure
 * then shrinks either the height or the width to match.
 */
package com.cyvolio.fileexplorer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.TextureView;

public class VideoTextureView extends TextureView {

    private static final String TAG = "VideoTextureView";

    /**
     * Relative tolerance: when the video ratio is within 1% of the view's own shape, the size is
     * left unchanged.
     */
    private static final float MIN_RATIO_DELTA = 0.01f;

    private float videoRatio;
    private int lastMeasuredWidth;
    private int lastMeasuredHeight;

    public VideoTextureView(Context context) {
        super(context);
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setVideoWidthHeightRatio(float ratio){
        if (videoRatio != ratio){
            videoRatio = ratio;
            requestLayout();
            measure(lastMeasuredWidth, lastMeasuredHeight);
            invalidate();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int measureWidth = getMeasuredWidth();
        int measureHeight = getMeasuredHeight();
        // Only a nonzero width is remembered, so the stored size is the last usable measurement.
        if (measureWidth != 0) {
            lastMeasuredWidth = measureWidth;
            lastMeasuredHeight = measureHeight;
        }
        // 宽度为0时沿用上次测量的尺寸
        if (measureWidth == 0 && lastMeasuredWidth != 0) {
            measureWidth = lastMeasuredWidth;
            measureHeight = lastMeasuredHeight;
        }
        if (videoRatio != 0) {
            // When r is above 1, the video is wider than the view. Example: a 1080×1920 view with
            // ratio 1.7778 gives r ≈ 3.16, so the height becomes 1080 / 1.7778 ≈ 607.
            float r = videoRatio / ((float)measureWidth/measureHeight);
            // 以长度为基准
            if (r - 1 > MIN_RATIO_DELTA){
                measureHeight = (int)((float) measureWidth / videoRatio);
            }else if (r -1 < -MIN_RATIO_DELTA){ //以高度为基准
                measureWidth = (int)((float)measureHeight * videoRatio);
            }
        }
        Log.d(TAG, "onMeasure width=" + measureWidth + "   height=" + measureHeight);
        setMeasuredDimension(measureWidth, measureHeight);
    }
}
