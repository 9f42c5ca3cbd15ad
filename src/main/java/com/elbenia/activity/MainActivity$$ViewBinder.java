/*
 * Connects MainActivity's view fields and click handlers to the views found in a ButterKnife
 * source, and clears those fields again on unbind. bind looks up each id with findRequiredView and
 * casts it to the field's type with castView. For clickable ids it attaches a
 * DebouncingOnClickListener whose doClick calls the matching activity method. The quoted
 * descriptions name the field or method so that a missing or wrongly typed view can be reported by
 * name. unbind resets only the fields and leaves the listeners on the views.
 */
package com.elbenia.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.elbenia.R;
import com.elbenia.view.CircleProgressView;

/**
 * The bound type may be MainActivity or any subclass of it, because every write goes through
 * target's fields and methods.
 */
public class MainActivity$$ViewBinder<T extends MainActivity> implements ButterKnife.ViewBinder<T> {
  /**
   * findRequiredView throws instead of returning null when an id is absent, so every id below must
   * exist in the layout held by source. target is final so that the anonymous listeners can
   * capture it.
   */
  @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local is reused for every lookup, and each lookup overwrites it before it is read.
    View view;
    view = finder.findRequiredView(source, R.id.tab_image_first, "field 'mImageFirst'");
    target.mImageFirst = finder.castView(view, R.id.tab_image_first, "field 'mImageFirst'");
    view = finder.findRequiredView(source, R.id.tab_image_second, "field 'mImageSecond'");
    target.mImageSecond = finder.castView(view, R.id.tab_image_second, "field 'mImageSecond'");
    view = finder.findRequiredView(source, R.id.tab_image_third, "field 'mImageThird'");
    target.mImageThird = finder.castView(view, R.id.tab_image_third, "field 'mImageThird'");
    view = finder.findRequiredView(source, R.id.tab_image_fourth, "field 'mImageFourth'");
    target.mImageFourth = finder.castView(view, R.id.tab_image_fourth, "field 'mImageFourth'");
    view = finder.findRequiredView(source, R.id.tab_text_first, "field 'mTextFirst'");
    target.mTextFirst = finder.castView(view, R.id.tab_text_first, "field 'mTextFirst'");
    view = finder.findRequiredView(source, R.id.tab_text_second, "field 'mTextSecond'");
    target.mTextSecond = finder.castView(view, R.id.tab_text_second, "field 'mTextSecond'");
    view = finder.findRequiredView(source, R.id.tab_text_third, "field 'mTextThird'");
    target.mTextThird = finder.castView(view, R.id.tab_text_third, "field 'mTextThird'");
    view = finder.findRequiredView(source, R.id.tab_text_fourth, "field 'mTextFourth'");
    target.mTextFourth = finder.castView(view, R.id.tab_text_fourth, "field 'mTextFourth'");
    view = finder.findRequiredView(source, R.id.progress, "field 'mProgress'");
    target.mProgress = finder.castView(view, R.id.progress, "field 'mProgress'");
    view = finder.findRequiredView(source, R.id.player_img, "field 'mSongImage'");
    target.mSongImage = finder.castView(view, R.id.player_img, "field 'mSongImage'");
    view = finder.findRequiredView(source, R.id.song_name, "field 'mSongNameTextView'");
    target.mSongNameTextView = finder.castView(view, R.id.song_name, "field 'mSongNameTextView'");
    view = finder.findRequiredView(source, R.id.song_singer, "field 'mSongSingerTextView'");
    target.mSongSingerTextView = finder.castView(view, R.id.song_singer, "field 'mSongSingerTextView'");
    // This id is both a field and a click target, so one lookup feeds both. The description names
    // both so that an error covers either use.
    view = finder.findRequiredView(source, R.id.player_like, "field 'mSongLikeImage' and method 'player_like'");
    target.mSongLikeImage = finder.castView(view, R.id.player_like, "field 'mSongLikeImage'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      // doClick only forwards to the activity, and the debouncing base class decides which taps
      // reach it.
      @Override public void doClick(View p0) {
        target.player_like();
      }
    });
    // The play button is bound the same way: its field keeps the selected state that play_image
    // reads, and its click calls play_image.
    view = finder.findRequiredView(source, R.id.player_play, "field 'mPlayImage' and method 'play_image'");
    target.mPlayImage = finder.castView(view, R.id.player_play, "field 'mPlayImage'");
    ((View) view).setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.play_image();
      }
    });
    view = finder.findRequiredView(source, R.id.blur, "field 'mBlur'");
    target.mBlur = finder.castView(view, R.id.blur, "field 'mBlur'");
    // The four tab containers, the next button and the whole player bar have no field and are
    // looked up only to attach click listeners.
    view = finder.findRequiredView(source, R.id.tab_first, "method 'first'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.first();
      }
    });
    view = finder.findRequiredView(source, R.id.tab_second, "method 'second'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.second();
      }
    });
    view = finder.findRequiredView(source, R.id.tab_third, "method 'third'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.third();
      }
    });
    view = finder.findRequiredView(source, R.id.tab_fourth, "method 'fourth'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.fourth();
      }
    });
    view = finder.findRequiredView(source, R.id.player_next, "method 'next'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.next();
      }
    });
    // Tapping anywhere on the mini player bar calls player, which opens the full-screen player.
    view = finder.findRequiredView(source, R.id.player, "method 'player'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.player();
      }
    });
  }

  /**
   * Only the fields set in bind are nulled. The click listeners added in bind still hold target
   * after this runs.
   */
  @Override public void unbind(T target) {
    target.mImageFirst = null;
    target.mImageSecond = null;
    target.mImageThird = null;
    target.mImageFourth = null;
    target.mTextFirst = null;
    target.mTextSecond = null;
    target.mTextThird = null;
    target.mTextFourth = null;
    target.mProgress = null;
    target.mSongImage = null;
    target.mSongNameTextView = null;
    target.mSongSingerTextView = null;
    target.mSongLikeImage = null;
    target.mPlayImage = null;
    target.mBlur = null;
  }
}
