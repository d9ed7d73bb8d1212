package com.brarilio.gl;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

class HideProgressOnLoadListener extends SimpleImageLoadingListener {
   final ImageSliderActivity.ImageSlideAdapter owner;
   private final ProgressBar progressBar;

   HideProgressOnLoadListener(ImageSliderActivity.ImageSlideAdapter owner, ProgressBar progressBar) {
      this.owner = owner;
      this.progressBar = progressBar;
   }

   public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
      // GONE rather than INVISIBLE, so the bar also stops taking layout space.
      this.progressBar.setVisibility(View.GONE);
   }
}
