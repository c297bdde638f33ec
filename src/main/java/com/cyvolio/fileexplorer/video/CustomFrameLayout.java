/*
 * Positions a SimpleVideoView child that has id video_player. In full screen it fills this layout;
 * otherwise it sits at the fixed bounds given by setBounds.
 */
package com.cyvolio.fileexplorer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.player.SimpleVideoView;

public class CustomFrameLayout extends FrameLayout {

    private static final String TAG = "CustomFrameLayout";

    private int left;
    private int top;
    private int right;
    private int bottom;
    private SimpleVideoView videoPlayer;

    public CustomFrameLayout(Context context) {
        super(context);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Applies the bounds at once, and again on each later onLayout while not full screen. Before
     * any call, all four are 0, which gives an empty rectangle.
     */
    public void setBounds(int l, int t, int r, int b) {
        left = l;
        top = t;
        right = r;
        bottom = b;

        if (videoPlayer != null) {
            videoPlayer.layout(left, top, right, bottom);
        }
    }

    @Override
    protected void onFinishInflate() {
        Log.d(TAG, "onFinishInflate() called with: ");
        super.onFinishInflate();
        // Layouts without this id leave videoPlayer null, and then onLayout positions nothing.
        videoPlayer = (SimpleVideoView) findViewById(R.id.video_player);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // 全屏时不做处理，非全屏设置固定bound
        if (videoPlayer != null) {
            if (videoPlayer.isFullScreen()) {
                videoPlayer.layout(l, t, r, b);
            } else {
                videoPlayer.layout(left, top, right, bottom);
            }
        }
    }
}
