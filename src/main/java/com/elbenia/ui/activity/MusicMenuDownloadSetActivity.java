/*
 * Shows the download settings screen with two choice groups: the network group (all networks or
 * Wi-Fi only) and the quality group (four levels from basic to lossless). Clicking a row shows its
 * tick icon and hides the others in the same group, which makes each group behave like a radio
 * set. The choice exists only as icon visibility; nothing in this code saves or reads it.
 */
package com.elbenia.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.elbenia.R;

/**
 * 下载设置界面
 */
public class MusicMenuDownloadSetActivity extends BaseActivity {

	/** 仅在wifi上下载 **/
	private RelativeLayout wifi_only;
	/** 全部打开 **/
	private RelativeLayout all_inte;
	/** 全部打开图标 **/
	private ImageView all_inte_img;
	/** 仅在wifi图标 **/
	private ImageView wifi_only_img;
	/** 基本音质 **/
	private RelativeLayout min_qulity;
	/** 高品音质 **/
	private RelativeLayout center_qulity;
	/** 超品音质 **/
	private RelativeLayout max_qulity;
	/** 完美无损 **/
	private RelativeLayout none_qulity;
	/** 基本 **/
	private ImageView min_qulity_img;
	/** 高品 **/
	private ImageView center_qulity_img;
	/** 超品 **/
	private ImageView max_qulity_img;
	/** 完美 **/
	private ImageView none_qulity_img;

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.music_menu_download_set_view);
		all_inte = (RelativeLayout) findViewById(R.id.all_inte);
		wifi_only = (RelativeLayout) findViewById(R.id.wifi_only);
		all_inte_img = (ImageView) findViewById(R.id.all_inte_img);
		wifi_only_img = (ImageView) findViewById(R.id.wifi_only_img);
		// The two network rows toggle each other's icons, so exactly one of the two ticks is
		// visible after any click.
		all_inte.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				all_inte_img.setVisibility(View.VISIBLE);
				wifi_only_img.setVisibility(View.INVISIBLE);
			}
		});
		wifi_only.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				all_inte_img.setVisibility(View.INVISIBLE);
				wifi_only_img.setVisibility(View.VISIBLE);
			}
		});
		min_qulity = (RelativeLayout) findViewById(R.id.min_qulity);
		center_qulity = (RelativeLayout) findViewById(R.id.center_qulity);
		max_qulity = (RelativeLayout) findViewById(R.id.max_qulity);
		none_qulity = (RelativeLayout) findViewById(R.id.none_qulity);
		min_qulity_img = (ImageView) findViewById(R.id.min_qulity_img);
		center_qulity_img = (ImageView) findViewById(R.id.center_qulity_img);
		max_qulity_img = (ImageView) findViewById(R.id.max_qulity_img);
		none_qulity_img = (ImageView) findViewById(R.id.none_qulity_img);
		// Each quality row sets its own icon to VISIBLE and the other three to INVISIBLE;
		// INVISIBLE rather than GONE keeps the row layout from shifting.
		min_qulity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				min_qulity_img.setVisibility(View.VISIBLE);
				center_qulity_img.setVisibility(View.INVISIBLE);
				max_qulity_img.setVisibility(View.INVISIBLE);
				none_qulity_img.setVisibility(View.INVISIBLE);
			}
		});
		center_qulity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				min_qulity_img.setVisibility(View.INVISIBLE);
				center_qulity_img.setVisibility(View.VISIBLE);
				max_qulity_img.setVisibility(View.INVISIBLE);
				none_qulity_img.setVisibility(View.INVISIBLE);
			}
		});
		max_qulity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				min_qulity_img.setVisibility(View.INVISIBLE);
				center_qulity_img.setVisibility(View.INVISIBLE);
				max_qulity_img.setVisibility(View.VISIBLE);
				none_qulity_img.setVisibility(View.INVISIBLE);
			}
		});
		none_qulity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				min_qulity_img.setVisibility(View.INVISIBLE);
				center_qulity_img.setVisibility(View.INVISIBLE);
				max_qulity_img.setVisibility(View.INVISIBLE);
				none_qulity_img.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 返回按钮
	 * 
	 * @param v
	 */
	public void back(View v) {
		// Closes the screen without keeping any selection.
		finish();
	}

	/**
	 * Empty; this screen has no content to refresh.
	 */
	@Override
	public void refreshView() {

	}

}
