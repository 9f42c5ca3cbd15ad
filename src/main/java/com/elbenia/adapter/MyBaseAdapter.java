package com.elbenia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.elbenia.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Base of the list and grid adapters: holds the rows, the image loader and the image options.
 * The context is static, so it is the one of the adapter made last.
 */
public abstract class MyBaseAdapter<T, V extends AbsListView> extends BaseAdapter {

	public static Context context;
	public List<T> lists;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	protected DisplayImageOptions options;
	protected ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

	public MyBaseAdapter() {
	}

	public MyBaseAdapter(Context context, List<T> lists) {
		MyBaseAdapter.context = context;
		this.lists = lists;
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * The default album picture while loading, for an empty address and on failure; images are
	 * cached in memory and on disk.
	 */
	protected DisplayImageOptions getOptions() {
		if (options == null) {
			options = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.default_album_pic150)
					.showImageForEmptyUri(R.drawable.default_album_pic150)
					.showImageOnFail(R.drawable.default_album_pic150)
					.cacheInMemory(true).cacheOnDisk(true).build();
		}
		return options;
	}

	/**
	 * Fades an image in the first time its address is shown.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null && !displayedImages.contains(imageUri)) {
				FadeInBitmapDisplayer.animate((ImageView) view, 500);
				displayedImages.add(imageUri);
			}
		}
	}
}
