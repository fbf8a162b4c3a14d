/*
 * Scales the picture to cover the view, centres it horizontally and shifts it vertically by the
 * stored percentage. The matrix is computed again whenever the offset, the picture or the view's
 * frame changes.
 */
package com.telsavia.moovy.main.utils;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that fills its bounds and crops the picture vertically at a given offset in
 * percent: 0 keeps the top, 100 the bottom.
 */
public class PercentageCropImageView extends ImageView {

    /**
     * Starts at 0, so the top of the picture is kept until a value is set.
     */
    private float cropYCenterOffsetPct;

    public PercentageCropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // setImageMatrix only takes effect with the MATRIX scale type.
        setScaleType(ScaleType.MATRIX);
    }

    public void setCropYCenterOffsetPct(float cropYCenterOffsetPct) {
        this.cropYCenterOffsetPct = cropYCenterOffsetPct;
        applyCrop();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        applyCrop();
    }

    @Override
    protected boolean setFrame(int l, int t, int r, int b) {
        boolean changed = super.setFrame(l, t, r, b);
        applyCrop();
        return changed;
    }

    private void applyCrop() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // While the view has no size, or has no picture with a known size, there is nothing to
        // fit; setFrame calls this again once the size is set.
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        // The larger ratio makes the picture cover both sides. Example: a 1000×500 view and a
        // 500×500 picture give scale 2, so the picture is 1000×1000; the y shift is (500 − 1000) ×
        // pct / 100, which is 0 at 0, −250 at 50 and −500 at 100.
        float scale = Math.max(viewWidth / (float) drawable.getIntrinsicWidth(),
                viewHeight / (float) drawable.getIntrinsicHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((viewWidth - drawable.getIntrinsicWidth() * scale) / 2f,
                (viewHeight - drawable.getIntrinsicHeight() * scale) * cropYCenterOffsetPct / 100f);
        setImageMatrix(matrix);
    }
}
