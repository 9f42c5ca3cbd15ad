/*
 * Shows one advert as an auto-turning picture pager. The advert's pic field is parsed as a JSON
 * array of image URLs, each URL becomes an ImageView page, and tapping any page opens WebActivity
 * with the advert's single URL. A scheduled task advances currentItem and messages mHandler, which
 * moves the pager on the thread that built the view. The page-change listener writes back manual
 * swipes, so the timer carries on from the page the user chose. The inflated layout is held in
 * mView and handed out by getView.
 */
package com.elbenia.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.activity.WebActivity;
import com.elbenia.entry.Advert;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

public class AdvertView extends View {

	private Context mContext;
	private Advert mAdvert;
	private View mView;
	private RemoteImage mRemoteImage;
	private List<ImageView> images;
	@ViewInject(R.id.vp)
	ViewPager mViewPager;
	private ViewPagerAdapter adapter;
	private int currentItem;
	private ScheduledExecutorService scheduledExecutorService;

	private OnClickListener onClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			Intent webIntent = new Intent(mContext, WebActivity.class);
			webIntent.putExtra("url", mAdvert.getUrl());
			mContext.startActivity(webIntent);
		}
	};

	/**
	 * Created with no Looper argument, so it runs on the looper of the thread that constructs the
	 * view; this keeps setCurrentItem off the executor thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			mViewPager.setCurrentItem(currentItem);
		}

	};

	public AdvertView(Context context, Advert advert) {
		super(context);
		mAdvert = advert;
		mContext = context;
		mRemoteImage = new RemoteImage(context);
		mRemoteImage.initOptionTwo();
		mView = LayoutInflater.from(context).inflate(R.layout.view_adver, null);
		ViewUtils.inject(this, mView);
		images = new ArrayList<ImageView>();
		initView();

	}

	public View getView() {
		return mView;
	}

	private void initView() {
		String images_url = mAdvert.getPic();
		ImageView imageview;
		try {
			// A string that is not a JSON array leaves images empty, and a failure part way keeps
			// the pages built so far; the exception is only printed.
			JSONArray array = new JSONArray(images_url);
			for (int i = 0; i < array.length(); i++) {
				imageview = new ImageView(mContext);
				ImageLoader.getInstance().displayImage(array.getString(i),
						imageview);
				imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
				imageview.setOnClickListener(onClickListener);
				images.add(imageview);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {

				// Keeps currentItem on the page shown after a swipe, so the next automatic turn
				// goes one past it.
				currentItem = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// The first advance comes after 5 s. Each later one comes 5 s after the previous run
		// finishes. The pages turn only while mView is in a window: leaving it stops the
		// executor's thread and drops a pending turn, and coming back starts a new one.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPageTask(), 5,
				5, TimeUnit.SECONDS);
		CarouselPictrueView.turnPagesWhileAttached(mView, scheduledExecutorService, new ViewPageTask(), mHandler);
		mViewPager.setCurrentItem(0);
	}

	private class ViewPageTask implements Runnable {

		@Override
		public void run() {

			// Wraps to the first page: with 3 images and currentItem 2, (2 + 1) % 3 gives 0.
			currentItem = (currentItem + 1) % images.size();
			mHandler.sendEmptyMessage(0);
		}

	}

	private class ViewPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself as the page key, so an identity
			// comparison is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Pages are the prebuilt ImageViews, so removing one here lets instantiateItem add the
			// same view back later.
			container.removeView(images.get(position));

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			container.addView(images.get(position));
			return images.get(position);
		}

	}

}
