package com.brarilio.gl;

import android.content.Intent;
import android.view.View;

/**
 * Opens the slider with screenshotUrls, the full-size URLs rather than the thumbnails, at
 * this image's index.
 */
class ImageSliderOpenClickListener implements View.OnClickListener {
    final ImageLoadListener owner;
    private final int imageIndex;
    ImageSliderOpenClickListener(ImageLoadListener owner ,int imageIndex){
        this.owner = owner;
        this.imageIndex = imageIndex;
    }
    @Override
    public void onClick(View v) {
        Intent imageIntent = new Intent(owner.owner, ImageSliderActivity.class);
        imageIntent.putStringArrayListExtra("image_urls",owner.owner.screenshotUrls);
        imageIntent.putExtra("current",imageIndex);
        owner.owner.startActivity(imageIntent);
    }
}
