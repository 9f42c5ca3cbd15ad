/*
 * Shows the playback quality settings layout; its only behaviour is back, which closes the screen.
 */
package com.elbenia.ui.activity;

import android.view.View;

import com.elbenia.R;

/**
 * 播放音质设置界面
 */
public class ListenSelectqualityActivity extends BaseActivity {
  
  @Override
  public void refreshView() {
  }
  
  @Override
  protected void initView() {
    super.initView();
    setContentView(R.layout.listen_select_set_view);
  }
  
  public void back(View v) {
    finish();
  }
  
}
