/*
 * Shows the player_empty_lyric layout, whose back image closes the screen, and has nothing else to
 * refresh.
 */
package com.elbenia.ui.activity;

import android.view.View;
import android.widget.ImageView;

import com.elbenia.R;

public class PlayerListEmptyActivity extends BaseActivity {
	private ImageView empty_title_left;

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.player_empty_lyric);
		empty_title_left = (ImageView) findViewById(R.id.empty_title_left);
		empty_title_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				PlayerListEmptyActivity.this.finish();
			}
		});
	}

	@Override
	public void refreshView() {

	}
}
