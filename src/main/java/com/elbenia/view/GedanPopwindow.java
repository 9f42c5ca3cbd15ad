/*
 * Presents a full-screen popup listing song lists fetched from the server for the stored user, and
 * reports the one the user taps. The constructor builds the window and starts loadData at once;
 * the Volley response fills the adapter later, so the list starts empty. Without a stored user id
 * it opens LoginActivity instead and sends no request. Picking a row calls OnGedanSel.onSel and
 * then dismisses the popup, and a click on the text view also dismisses it.
 */
package com.elbenia.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elbenia.MyApplication;
import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.activity.login.LoginActivity;
import com.elbenia.adapter.FjcAdpter;
import com.elbenia.entry.BillEntry;
import com.elbenia.utils.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GedanPopwindow extends PopupWindow {
	/**
	 * This is used as the Volley request tag. Every instance shares it, so a new load also cancels
	 * a request still pending from another instance.
	 */
	protected final String TAG = "GedanPopwindow";
	private OnGedanSel mGedanSel;
	private LayoutInflater mInflater;
	private Context mContext;
	private MyAdapter mAdapter;
	@ViewInject(R.id.listView)
	ListView mListView;
	private RemoteImage mRemoteImage;
	/**
	 * The caller is notified before dismiss runs, so the choice is reported while the popup is
	 * still showing.
	 */
	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
			final BillEntry billEntry = mAdapter.getList().get(position);
			mGedanSel.onSel(billEntry);
			dismiss();
		}
	};
	private View mView;

	public GedanPopwindow(Context context, OnGedanSel gedanSel) {
		super(context);
		mContext = context;
		mGedanSel = gedanSel;
		initPopUpWindow();
	}

	private void initPopUpWindow() {
		mInflater = LayoutInflater.from(mContext);
		mView = mInflater.inflate(R.layout.popuwind_gedan, null);
		// Binds the @ViewInject field and the @OnClick method to views inside mView. mListView is
		// null before this call.
		ViewUtils.inject(this, mView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setContentView(mView);
		this.setAnimationStyle(R.style.mypopwindow_anim_style);
		// A background drawable, together with outside-touchable and focusable, lets taps outside
		// the content and the back key dismiss the window.
		ColorDrawable dw = new ColorDrawable(0x20000000);
		this.setBackgroundDrawable(dw);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		mAdapter = new MyAdapter(mContext);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onItemClickListener);
		mRemoteImage = new RemoteImage(mContext);
		mRemoteImage.initOptionTwo();
		// Loading comes last because the response writes into mAdapter, and binding the rows uses
		// mRemoteImage.
		loadData();
	}

	/**
	 * ViewUtils.inject binds this to the view with id text; it only closes the popup.
	 */
	@OnClick(R.id.text)
	public void text(View view) {
		dismiss();
	}

	private class MyAdapter extends FjcAdpter<BillEntry> {
		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			BillEntry billEntry = mList.get(position);
			Holder holder = null;
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gedan_list, null);
				holder.imageView1 = (ImageView) convertView.findViewById(R.id.image);
				holder.textView1 = (TextView) convertView.findViewById(R.id.name);
				holder.textView2 = (TextView) convertView.findViewById(R.id.num);
				holder.imageView2 = (ImageView) convertView.findViewById(R.id.delete);
				// The delete icon is hidden once, when the row is created. Nothing shows it again,
				// so recycled rows keep it hidden.
				holder.imageView2.setVisibility(View.GONE);
				convertView.setTag(holder);
			}
			holder.textView1.setText(billEntry.getTitle());
			mRemoteImage.displayImage(billEntry.getPic(), holder.imageView1);
			// The count gets a "首" suffix, so a count of 12 reads "12首".
			holder.textView2.setText(billEntry.getCount() + "首");
			return convertView;
		}
	}

	private void loadData() {
		String uid = PreferencesUtils.getSharePreStr(mContext, "USER_ID");
		// A missing or empty id sends the user to LoginActivity and leaves the list empty, but the
		// popup itself is still built.
		if (uid == null || uid.length() == 0) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		} else {
			// Cancels earlier requests with this tag so that a stale response cannot overwrite the
			// list.
			MyApplication.instance().cancelPendingRequests(TAG);
			StringRequest objectRequest = new StringRequest(Request.Method.POST,
					"http://api.music.example/ApiHandler.php?action=box", new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// An empty body is ignored, and the adapter keeps its current rows.
					if (response != null && response.length() != 0) {
						try {
							JSONObject dataJsonObject = new JSONObject(response);
							String status = PreferencesUtils.isNull(dataJsonObject, "status");
							// Only status "200" is parsed. Any other status shows the server's
							// data field as a message.
							if (status.equals("200")) {
								String data = PreferencesUtils.isNull(dataJsonObject, "data");
								// An empty data field leaves the current list unchanged.
								if (data.length() != 0) {
									List<BillEntry> list = new ArrayList<BillEntry>();
									JSONArray category = new JSONArray(data);
									for (int i = 0; i < category.length(); i++) {
										BillEntry entry = new BillEntry();
										entry.setId(PreferencesUtils.isNull(category.getJSONObject(i), "id"));
										entry.setTitle(PreferencesUtils.isNull(category.getJSONObject(i), "title"));
										entry.setPic(PreferencesUtils.isNull(category.getJSONObject(i), "pic"));
										entry.setCount(PreferencesUtils.isNull(category.getJSONObject(i), "count"));
										// Every entry from this endpoint is given type 0.
										entry.setType(0);
										list.add(entry);
									}
									// The whole list is replaced rather than added to, so loading
									// again does not duplicate rows.
									mAdapter.setList(list);
									mAdapter.notifyDataSetChanged();
								}
							} else {
								PreferencesUtils.showMsg(mContext, PreferencesUtils.isNull(dataJsonObject, "data"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					PreferencesUtils.showMsg(mContext, mContext.getString(R.string.net_error));
				}
			}) {

				@Override
				protected Map<String, String> getParams() {
					Map<String, String> map = new HashMap<String, String>();
					map.put("type", mContext.getString(R.string.gedanlist));
					map.put("page", "1");
					map.put("size", "100");
					String uid = PreferencesUtils.getSharePreStr(mContext, "USER_ID");
					map.put("uid", uid);
					return map;
				}
			};
			MyApplication.instance().addToRequestQueue(objectRequest, TAG);
		}
	}

	public static interface OnGedanSel {
		public void onSel(BillEntry bill);
	}
}
