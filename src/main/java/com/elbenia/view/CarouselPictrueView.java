/*
 * Builds an auto-turning picture pager from a list of CategoryEntry items, with a row of dots
 * marking the page shown. A tap on any picture is passed to OnImagePageSel. A single-thread
 * scheduled executor runs ViewPageTask every 5 s; the task only posts an empty message, and
 * mHandler then advances currentItem and the pager on its own thread. turnPagesWhileAttached ties
 * that timer to the view's window, and AdvertView reuses it for its own pager.
 */
package com.elbenia.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.entry.CategoryEntry;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CarouselPictrueView extends View {

	private Context mContext;
	private View mView;
	private List<ImageView> images;
	@ViewInject(R.id.vp)
	ViewPager mViewPager;
	private List<CategoryEntry> mList;
	private ViewPagerAdapter adapter;
	private int currentItem;
	/**
	 * Index of the dot now shown as focused, so the next page change can reset it.
	 */
	private int oldPosition = 0;
	private ScheduledExecutorService scheduledExecutorService;
	@ViewInject(R.id.linear_dot)
	LinearLayout mLinearDot;
	private OnImagePageSel mSel;
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Wraps around: with 4 entries and currentItem 3, (3 + 1) % 4 gives 0, and the pager
			// jumps back to the first picture.
			currentItem = (currentItem + 1) % mList.size();
			mViewPager.setCurrentItem(currentItem);
		}

	};
	private RemoteImage mRemoteImage;

	public CarouselPictrueView(Context context, List<CategoryEntry> list,
                               OnImagePageSel sel) {
		super(context);
		mRemoteImage = new RemoteImage(context);
		mRemoteImage.initOptionTwo();
		mSel = sel;
		mList = list;
		mContext = context;
		mView = LayoutInflater.from(context).inflate(
				R.layout.view_carousel_picture, null);
		ViewUtils.inject(this, mView);
		images = new ArrayList<ImageView>();
		initView(list);
	}

	public View getView() {
		return mView;
	}

	private void initView(List<CategoryEntry> list) {
		ImageView imageview;
		for (int i = 0; i < list.size(); i++) {
			imageview = new ImageView(mContext);
			mRemoteImage.displayImage(list.get(i).getPic(), imageview);
			imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageview.setOnClickListener(new MyOnClick(list.get(i)));
			images.add(imageview);
		}
		// 初始化界面导航图标
		for (int i = 0; i < mList.size(); i++) {
			View view = new View(mContext);
			// Each dot is 10 by 10 px with 10 px on both sides; the first dot starts focused to
			// match the pager's starting page 0.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(10, 10);
			params.leftMargin = 10;
			params.rightMargin = 10;
			if (i == 0) {
				view.setBackgroundResource(R.drawable.dot_focused);
			} else {
				view.setBackgroundResource(R.drawable.dot_normal);
			}
			mLinearDot.addView(view, params);
		}
		adapter = new ViewPagerAdapter();
		mViewPager.setAdapter(adapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Focuses the new dot, then resets the previous one: going from page 0 to 2
				// focuses dot 2, clears dot 0 and records 2 as oldPosition. Syncing currentItem
				// too lets the timer continue from a page the user swiped to.
				mLinearDot.getChildAt(position).setBackgroundResource(
						R.drawable.dot_focused);
				mLinearDot.getChildAt(oldPosition).setBackgroundResource(
						R.drawable.dot_normal);
				oldPosition = position;
				currentItem = position;
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		scheduledExecutorService.scheduleWithFixedDelay(new ViewPageTask(), 5,
				5, TimeUnit.SECONDS);
		turnPagesWhileAttached(mView, scheduledExecutorService, new ViewPageTask(), mHandler);
		mViewPager.setCurrentItem(0);
	}

	/**
	 * Keeps the page timer that started turning only while view is in a window: leaving it stops
	 * the executor's thread and drops handler's pending turn, and coming back starts a new
	 * executor running task every 5 s.
	 */
	static void turnPagesWhileAttached(View view, final ScheduledExecutorService started,
			final Runnable task, final Handler handler) {
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			// Starts as the caller's executor, which is already running, so the first attach keeps
			// it rather than starting a second timer.
			private ScheduledExecutorService executor = started;

			@Override
			public void onViewAttachedToWindow(View v) {
				// Only a shut-down executor is replaced, so repeated attach events without a
				// detach in between never stack timers.
				if (executor.isShutdown()) {
					executor = Executors.newSingleThreadScheduledExecutor();
					executor.scheduleWithFixedDelay(task, 5, 5, TimeUnit.SECONDS);
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// shutdownNow cancels the scheduled task and interrupts a running one. Removing
				// the handler's messages next drops a page turn that is already queued, so no turn
				// happens after the view has left its window.
				executor.shutdownNow();
				handler.removeCallbacksAndMessages(null);
			}
		});
	}

	private class ViewPageTask implements Runnable {

		@Override
		public void run() {

			// Changes no pager state itself; mHandler does the increment, so currentItem moves
			// only on the handler's thread.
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
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(images.get(position));

		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			container.addView(images.get(position));
			return images.get(position);
		}

	}

    private class MyOnClick implements OnClickListener{

        private CategoryEntry categoryEntry;
        public MyOnClick(CategoryEntry entry){
            categoryEntry = entry;
        }
        @Override
        public void onClick(View v) {
            // Each picture's listener holds the entry it was built from, so the tapped picture's
            // own entry is reported.
            mSel.onSel(categoryEntry);
        }
    }

    public interface OnImagePageSel{
        public void onSel(CategoryEntry entry);
    }
}
