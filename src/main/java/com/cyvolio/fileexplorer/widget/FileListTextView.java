/*
 * A TextView whose next measure pass can be forced to a given size. setFixedSize arms the
 * override, and the following onMeasure reports those dimensions instead of measuring the text.
 * The flag is then cleared so later passes measure normally.
 */
package com.cyvolio.fileexplorer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class FileListTextView extends TextView {
    private boolean fixedSize;
    private int fixedWidth;
    private int fixedHeight;

    public FileListTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FileListTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListTextView(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fixedSize) {
            setMeasuredDimension(fixedWidth, fixedHeight);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

        // Cleared after every pass, so the fixed size applies to one measure only. After
        // setFixedSize(200, 40), the next pass reports 200 by 40 and the one after that measures
        // the text.
        fixedSize = false;
    }

    public void setFixedSize(int width, int height) {
        fixedSize = true;
        fixedWidth = width;
        fixedHeight = height;
    }
}
