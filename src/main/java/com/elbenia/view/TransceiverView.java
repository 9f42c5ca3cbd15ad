/*
 * Builds a horizontal row of radio-style tiles from a list of DianTai entries and hands back the
 * inflated layout through getView. The constructor binds the layout's views, adds one personal
 * tile, then one two-entry tile per consecutive pair of list items. Tile clicks start a fetch
 * through RemoteSong, and the allFm button defers to the owning activity.
 */
package com.elbenia.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.activity.TabRecommendActivity;
import com.elbenia.entry.DianTai;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.utils.RemoteSong;

import java.util.List;

public class TransceiverView extends View {

	@Bind(R.id.title)
	TextView mTitleTextView;
	@Bind(R.id.content)
	LinearLayout mLinearLayout;
	private int mWith;
	private View mView;
	private TabRecommendActivity mContext;
	private List<DianTai> mList;


	/**
	 * The list is read in pairs, (0,1), (2,3) and so on, so it needs an even size or get(i+1)
	 * throws. For example, six entries produce three paired tiles after the personal tile.
	 */
	public TransceiverView(TabRecommendActivity context, List<DianTai> list) {
		super(context);
		mList = list;
		mContext = context;
		WindowManager wm = mContext.getWindowManager();
		mWith = wm.getDefaultDisplay().getWidth();
		mView = LayoutInflater.from(context).inflate(R.layout.view_transceiver, null);
		// Binding targets this object but looks views up in mView.
		ButterKnife.bind(this, mView);
		createPerson();
		for (int i = 0; i < mList.size(); i+=2) {
			createCommen(mList.get(i),mList.get(i+1));
		}
	}

	@OnClick(R.id.allFm)
	void allFm() {
		mContext.allFm();
	}

	public void setTitle(String title) {
		mTitleTextView.setText(title);
	}

	public View getView() {
		return mView;
	}

	public void update(String data) {
	}

	/**
	 * The width and height are set after addView because getLayoutParams is only filled in once
	 * the view has a parent; the tile is 160 × 160 dp.
	 */
	private void  createPerson() {
		PersonalView personalView=new PersonalView(mContext);
		View view = personalView.getView();
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 new RemoteSong(mContext).getPersonalFm("personal");
			}
		});
		mLinearLayout.addView(personalView.getView());
		view.getLayoutParams().width= PreferencesUtils.dip2px(mContext, 160F);
		view.getLayoutParams().height= PreferencesUtils.dip2px(mContext,160F);
	}

	/**
	 * Each paired tile is 75 dp wide and 160 dp tall with a 7 dp left margin. Its two halves show
	 * the style and picture of data1 and data2, and each half's click requests the comment feed
	 * for that entry's sid.
	 */
	private void  createCommen(final DianTai data1,final DianTai data2) {
		CommenView commenView=new CommenView(mContext);
		commenView.setDianTai1(data1);
		commenView.setDianTai2(data2);
		View view=commenView.getView();
		mLinearLayout.addView(commenView.getView());

		view.getLayoutParams().width= PreferencesUtils.dip2px(mContext, 75F);
		view.getLayoutParams().height= PreferencesUtils.dip2px(mContext,160F);
		LinearLayout.LayoutParams lp=(LinearLayout.LayoutParams)view.getLayoutParams();
		lp.setMargins(PreferencesUtils.dip2px(mContext, 7F),0,0,0);
		view.setLayoutParams(lp);
		TextView textView1=(TextView)view.findViewById(R.id.first_text);
		textView1.setText(data1.getStyle());
		TextView textView2=(TextView)view.findViewById(R.id.second_text);
		textView2.setText(data2.getStyle());

		ImageView first=(ImageView)view.findViewById(R.id.first);
		ImageView second=(ImageView)view.findViewById(R.id.second);
		RemoteImage.getInstance().displayImage(data1.getPic(),first);
		RemoteImage.getInstance().displayImage(data2.getPic(),second);
		view.findViewById(R.id.comment1).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new RemoteSong(mContext).getCommentFm(data1.getSid());
			}
		});
		view.findViewById(R.id.comment2).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new RemoteSong(mContext).getCommentFm(data2.getSid());
			}
		});
	}
}
