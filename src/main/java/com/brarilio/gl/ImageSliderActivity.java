/*
 * Full-screen image viewer: a ViewPager whose adapter inflates one page per URL in the image_urls
 * extra and loads it with the shared universal image loader. A DotIndicator is kept in step by the
 * page listener. The pager and the dots are both set to the start index after the adapter is
 * attached.
 */
package com.brarilio.gl;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.d.a.b;
import com.brarilio.gl.bootstrap.ImageLoaderHolder;
import com.brarilio.gl.ui.DotIndicator;

import java.util.ArrayList;

/**
 * Full-size pictures from the "image_urls" extra, one page each, opened at the "current" index.
 * The dots under the pager mark the page shown.
 */
public class ImageSliderActivity extends Activity {

	private ViewPager viewPager;
	private DotIndicator dotIndicator;
	private ArrayList<String> imageUrls;
	/**
	 * Keeps loaded images in the loader's memory cache, so a page created again after destroyItem
	 * can show its picture without another load.
	 */
	private com.nostra13.universalimageloader.core.DisplayImageOptions displayOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().cacheInMemory(true).build();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_slider);
		// The extra is required, because setCount and getCount call size() on it.
		imageUrls = getIntent().getStringArrayListExtra("image_urls");
		// Defaults to the first page when the extra is absent.
		int current = getIntent().getIntExtra("current", 0);
		viewPager = (ViewPager) findViewById(R.id.vp_image_slider);
		dotIndicator = (DotIndicator) findViewById(R.id.dot_indicator);
		// Spacing is left at 0, so the indicator spaces and centres the dots from its own height.
		dotIndicator.setCount(imageUrls.size());
		dotIndicator.setRadius(3);
		dotIndicator.setNormalColor(0x80ffffff);
		dotIndicator.setPressedColor(0xffffffff);
		viewPager.setAdapter(new ImageSlideAdapter());
		viewPager.setOnPageChangeListener(new SlidePageChangeListener());
		// Called after setAdapter, since the pager needs its page count before it can move to an
		// item.
		viewPager.setCurrentItem(current);
		// For index 0 the pager sees no page change and reports no selection, so the dots are set
		// directly as well.
		dotIndicator.setCurrent(current);
	}

	@Override
	public void onResume() {
		super.onResume();
		b.b(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		b.a(this);
	}

	/**
	 * One page_image_slide per URL; its progress bar shows until the picture has loaded.
	 */
	class ImageSlideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Inflated without attaching and added below, so the page enters the container exactly
			// once.
			View page = getLayoutInflater().inflate(R.layout.page_image_slide, container, false);
			ImageView imageView = (ImageView) page.findViewById(R.id.iv_slide);
			ProgressBar progressBar = (ProgressBar) page.findViewById(R.id.pb_slide);
			ImageLoaderHolder.getImageLoader(ImageSliderActivity.this).displayImage(imageUrls.get(position),
					imageView, displayOptions, new HideProgressOnLoadListener(this, progressBar));
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The key handed back is the page view from instantiateItem, so it is removed
			// directly.
			container.removeView((View) object);
		}
	}

	/**
	 * Moves the dots to the selected page.
	 */
	class SlidePageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float offset, int offsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			dotIndicator.setCurrent(position);
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
