/*
 * Sizes one screenshot ImageView once its bitmap has loaded and only then makes it clickable to
 * open the slider at imageIndex. Start, failure and cancel are ignored, so an image that never
 * loads keeps its layout and gets no click listener.
 */
package com.brarilio.gl;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.assist.FailReason;

class ImageLoadListener implements com.nostra13.universalimageloader.core.listener.ImageLoadingListener {
    final GameIntroductActivity owner;
    private final int imageIndex;
    private final ImageView imageView;
    ImageLoadListener(GameIntroductActivity owner ,int imageIndex,ImageView imageView){
        this.owner = owner;
        this.imageIndex = imageIndex;
        this.imageView = imageView;
    }
    @Override
    public void onLoadingStarted(String imageUri, View view) {

    }

    @Override
    public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason) {

    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // Fixed 110dp height, width keeps the image's aspect ratio
        DisplayMetrics metrics = owner.getResources().getDisplayMetrics();
        int height = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 110, metrics);
        int margin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 5, metrics);
        // For example, at density 2 the height is 220px, so a 400x300 bitmap gets 400/300*220 =
        // 293px wide; the 1f keeps the division in floating point.
        int width = (int) (loadedImage.getWidth() * 1f
                / loadedImage.getHeight() * height);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        // Only images after the first get the 5dp left gap, so the row starts flush.
        if (imageIndex != 0) {
            params.leftMargin = margin;
        }
        imageView.setLayoutParams(params);
        imageView.setOnClickListener(new ImageSliderOpenClickListener(this,imageIndex));
    }

    @Override
    public void onLoadingCancelled(String imageUri, View view) {

    }
}
