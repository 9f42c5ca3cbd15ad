/*
 * Shows the cache-clearing settings screen: four rows, each with a size label and a check box. The
 * activity registers itself as the click listener for all four rows, so tapping anywhere on a row
 * flips that row's check box through onClick.
 */
package com.elbenia.ui.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elbenia.R;

/**
 * 清理缓存设置界面
 */
public class ClearCacheActivity extends BaseActivity implements View.OnClickListener {
  
  private RelativeLayout online_cache;
  private RelativeLayout music_cache;
  private RelativeLayout singer_img_cache;
  private RelativeLayout lrc_cache;
  
  private TextView online_cache_size;
  private TextView music_cache_size;
  private TextView singer_img_cache_size;
  private TextView lrc_cache_size;
  
  private CheckBox online_check;
  private CheckBox music_check;
  private CheckBox singer_img_check;
  private CheckBox lrc_check;
  
  @Override
  public void refreshView() {
  }
  
  @Override
  protected void initView() {
    // super.initView calls refreshView before the layout is set, which does nothing here since
    // refreshView is empty.
    super.initView();
    setContentView(R.layout.clear_cache_set_view);
    // Must follow setContentView, because every findViewById below looks up views in that layout
    // and would return null before it.
    initController();
  }
  
  private void initController() {
    online_cache = (RelativeLayout) findViewById(R.id.online_cache);
    music_cache = (RelativeLayout) findViewById(R.id.music_cache);
    singer_img_cache = (RelativeLayout) findViewById(R.id.singer_img_cache);
    lrc_cache = (RelativeLayout) findViewById(R.id.lrc_cache);
    
    online_cache_size = (TextView) findViewById(R.id.online_cache_size);
    music_cache_size = (TextView) findViewById(R.id.music_cache_size);
    singer_img_cache_size = (TextView) findViewById(R.id.singer_img_cache_size);
    lrc_cache_size = (TextView) findViewById(R.id.lrc_cache_size);
    
    online_check = (CheckBox) findViewById(R.id.online_check);
    music_check = (CheckBox) findViewById(R.id.music_check);
    singer_img_check = (CheckBox) findViewById(R.id.singer_img_check);
    lrc_check = (CheckBox) findViewById(R.id.lrc_check);
    
    // Only the rows get listeners, so a tap on a row goes through onClick; the check boxes
    // themselves are not wired here.
    online_cache.setOnClickListener(this);
    music_cache.setOnClickListener(this);
    singer_img_cache.setOnClickListener(this);
    lrc_cache.setOnClickListener(this);
  }
  
  @Override
  public void onClick(View v) {
    // Each row id maps to its own check box, and the branch just inverts that box's current state;
    // any other id does nothing.
    switch (v.getId()) {
      case R.id.online_cache:
        if (online_check.isChecked()) {
          online_check.setChecked(false);
        } else {
          online_check.setChecked(true);
        }
        break;
      case R.id.music_cache:
        if (music_check.isChecked()) {
          music_check.setChecked(false);
        } else {
          music_check.setChecked(true);
        }
        break;
      case R.id.singer_img_cache:
        if (singer_img_check.isChecked()) {
          singer_img_check.setChecked(false);
        } else {
          singer_img_check.setChecked(true);
        }
        break;
      case R.id.lrc_cache:
        if (lrc_check.isChecked()) {
          lrc_check.setChecked(false);
        } else {
          lrc_check.setChecked(true);
        }
        break;
    }
    
  }
  
  /**
   * Takes a View so it can serve as a click handler; it just closes the screen.
   */
  public void back(View v) {
    finish();
  }
  
}
