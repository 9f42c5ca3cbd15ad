/*
 * Connects PlayActivity to its layout: bind looks up each view by id in source, casts it into the
 * matching activity field and sets click listeners that call the activity's handler methods.
 * unbind clears those fields again. The lookups and casts come from the Finder that ButterKnife
 * passes in. bind has to run after the activity's content view is set, because otherwise the ids
 * cannot be found.
 */
package com.elbenia.activity;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elbenia.R;

/**
 * T is PlayActivity or a subclass, so the activity's package-private fields and handler methods
 * can be reached from the same package.
 */
public class PlayActivity$$ViewBinder<T extends com.elbenia.activity.PlayActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * Binds sixteen fields and twelve click handlers, one id at a time. The first id that cannot be
   * found or cast stops the bind with an exception, and the bindings after it are never made.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // A single local is reused for every lookup. Each click listener reads target, not view, so
    // reassigning view does not change what a listener calls.
    View view;
    // findRequiredView fails with an exception whose message includes the quoted description when
    // the id is missing from source.
    view = finder.findRequiredView(source, R.id.net_status, "field 'mNetStatus'");
    // castView converts the found view to the field's declared type. A view of another type fails
    // here, with the same description in the message.
    target.mNetStatus = finder.castView(view, R.id.net_status, "field 'mNetStatus'");
    view = finder.findRequiredView(source, R.id.seeker, "field 'mSeekBar'");
    target.mSeekBar = finder.castView(view, R.id.seeker, "field 'mSeekBar'");
    view = finder.findRequiredView(source, R.id.viewPager, "field 'mViewPager'");
    target.mViewPager = finder.castView(view, R.id.viewPager, "field 'mViewPager'");
    view = finder.findRequiredView(source, R.id.dot1, "field 'mDot1'");
    target.mDot1 = finder.castView(view, R.id.dot1, "field 'mDot1'");
    // The same view becomes both a field and a click target, which is why the description names
    // the field and the method.
    view = finder.findRequiredView(source, R.id.playMode, "field 'mPlayModeImage' and method 'playMode'");
    target.mPlayModeImage = finder.castView(view, R.id.playMode, "field 'mPlayModeImage'");
    // ButterKnife's DebouncingOnClickListener ignores further clicks until the main thread handles
    // a re-enable posted after the current click. A quick double tap therefore reaches the
    // activity only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.playMode();
      }
    });
    view = finder.findRequiredView(source, R.id.dot2, "field 'mDot2'");
    target.mDot2 = finder.castView(view, R.id.dot2, "field 'mDot2'");
    view = finder.findRequiredView(source, R.id.song_name, "field 'mSongNameTextView'");
    target.mSongNameTextView = finder.castView(view, R.id.song_name, "field 'mSongNameTextView'");
    view = finder.findRequiredView(source, R.id.song_singer, "field 'mSongSingerTextView'");
    target.mSongSingerTextView = finder.castView(view, R.id.song_singer, "field 'mSongSingerTextView'");
    view = finder.findRequiredView(source, R.id.current_time, "field 'mCurTimeTextView'");
    target.mCurTimeTextView = finder.castView(view, R.id.current_time, "field 'mCurTimeTextView'");
    view = finder.findRequiredView(source, R.id.total_time, "field 'mTotalTimeTextView'");
    target.mTotalTimeTextView = finder.castView(view, R.id.total_time, "field 'mTotalTimeTextView'");
    view = finder.findRequiredView(source, R.id.play_status, "field 'mPlayStatusTextView'");
    target.mPlayStatusTextView = finder.castView(view, R.id.play_status, "field 'mPlayStatusTextView'");
    view = finder.findRequiredView(source, R.id.play_image, "field 'mPlayImage' and method 'play_image'");
    target.mPlayImage = finder.castView(view, R.id.play_image, "field 'mPlayImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.play_image();
      }
    });
    view = finder.findRequiredView(source, R.id.like, "field 'mLikeImage' and method 'like'");
    target.mLikeImage = finder.castView(view, R.id.like, "field 'mLikeImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.like();
      }
    });
    view = finder.findRequiredView(source, R.id.hate, "field 'mHateImage' and method 'hate'");
    target.mHateImage = finder.castView(view, R.id.hate, "field 'mHateImage'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.hate();
      }
    });
    view = finder.findRequiredView(source, R.id.blur, "field 'mBlur'");
    target.mBlur = finder.castView(view, R.id.blur, "field 'mBlur'");
    view = finder.findRequiredView(source, R.id.download, "field 'mDownload' and method 'download'");
    target.mDownload = finder.castView(view, R.id.download, "field 'mDownload'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.download();
      }
    });
    // Views bound only for clicks get no field, so unbind has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.back, "method 'back'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.back();
      }
    });
    view = finder.findRequiredView(source, R.id.share, "method 'share'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.share();
      }
    });
    view = finder.findRequiredView(source, R.id.menu, "method 'menu'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.menu();
      }
    });
    view = finder.findRequiredView(source, R.id.open_play_list, "method 'open_play_list'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.open_play_list();
      }
    });
    view = finder.findRequiredView(source, R.id.next, "method 'next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.next();
      }
    });
  }

  /**
   * Sets every field that bind assigned back to null so the activity stops holding the views.
   * Click listeners stay attached to the views.
   */
  @Override public void unbind(T target) {
    target.mNetStatus = null;
    target.mSeekBar = null;
    target.mViewPager = null;
    target.mDot1 = null;
    target.mPlayModeImage = null;
    target.mDot2 = null;
    target.mSongNameTextView = null;
    target.mSongSingerTextView = null;
    target.mCurTimeTextView = null;
    target.mTotalTimeTextView = null;
    target.mPlayStatusTextView = null;
    target.mPlayImage = null;
    target.mLikeImage = null;
    target.mHateImage = null;
    target.mBlur = null;
    target.mDownload = null;
  }
}
