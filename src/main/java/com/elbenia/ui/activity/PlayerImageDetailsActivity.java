/*
 * Loads the image URL from the intent into one ImageView through the shared ImageLoader, and
 * closes the screen on a tap.
 */
package com.elbenia.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.elbenia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows a cover or singer picture (extra "images", a URL) full size; a tap closes it.
 */
public class PlayerImageDetailsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.player_image_details);
		ImageView image = (ImageView) findViewById(R.id.player_image_details_img);
		// The same default picture stands in while loading, for a null or empty URL and on
		// failure; caching in memory and on disk lets a picture opened again show without a new
		// download.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_album_pic300)
				.showImageForEmptyUri(R.drawable.default_album_pic300)
				.showImageOnFail(R.drawable.default_album_pic300)
				.cacheInMemory(true).cacheOnDisk(true).build();
		ImageLoader.getInstance().displayImage(getIntent().getStringExtra("images"), image, options);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// Called right after finish so the screen goes away at once, with no exit
				// animation.
				overridePendingTransition(0, 0);
			}
		});
	}
}
