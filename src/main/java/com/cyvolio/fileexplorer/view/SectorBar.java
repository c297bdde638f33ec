package com.cyvolio.fileexplorer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.cyvolio.fileexplorer.R;

/**
 * A round storage gauge for the home screen's phone entry: the whole disc is the volume, the
 * sector from twelve o'clock clockwise is its used part.
 */
public class SectorBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float percent;

    public SectorBar(Context context) {
        this(context, null);
    }

    public SectorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The used fraction, 0 to 1. */
    public void setPercent(float percent) {
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        bounds.set(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + size, getPaddingTop() + size);
        paint.setColor(getResources().getColor(R.color.divider));
        canvas.drawOval(bounds, paint);
        paint.setColor(getResources().getColor(R.color.accent));
        canvas.drawArc(bounds, -90f, 360f * percent, true, paint);
    }
}
