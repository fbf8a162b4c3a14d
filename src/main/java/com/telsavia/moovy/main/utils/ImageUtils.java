package com.telsavia.moovy.main.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

public class ImageUtils {

    /**
     * A copy of the image view's picture with rounded corners; a picture that is not a bitmap is
     * returned as it is.
     */
    public static Drawable getRoundedImage(Context context, ImageView imageView) {
        Drawable drawable = imageView.getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return drawable;
        }
        RoundedBitmapDrawable rounded = RoundedBitmapDrawableFactory.create(context.getResources(),
                ((BitmapDrawable) drawable).getBitmap());
        rounded.setCornerRadius(Math.min(rounded.getIntrinsicWidth(), rounded.getIntrinsicHeight()) / 8f);
        return rounded;
    }
}
