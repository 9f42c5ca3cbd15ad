/*
 * Shows the songs of one playlist passed in the "BillEntry" argument. onCreateView inflates and
 * wires the screen once, loadData posts the playlist id to the songs API, and result turns the
 * JSON reply into SongEntry rows for MyAdapter. Tapping a row replaces the shared PlayerList with
 * the whole list and asks ElbeniaService to play the tapped song. A receiver for the prepared
 * broadcast redraws rows so the play marker follows the current song. onAttach must run first
 * because every step uses mActivity, and the receiver registered on first inflation is removed in
 * onDestroy.
 */
package com.elbenia.frament;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elbenia.MyApplication;
import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.adapter.FjcAdpter;
import com.elbenia.db.CacheDb;
import com.elbenia.entry.BillEntry;
import com.elbenia.entry.SongEntry;
import com.elbenia.service.ElbeniaService;
import com.elbenia.service.PlayerList;
import com.elbenia.utils.PreferencesUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 歌单歌曲列表
 * 
 * */
public class GedanlistFrament extends BackHandledFragment {
	/**
	 * Backs the list: result replaces its contents, clear empties it in place, and the click
	 * handler reads it back to fill the player queue.
	 */
	private MyAdapter mAdapter;
	/**
	 * Set in onAttach and used as the context for images, preferences, the receiver and the
	 * service.
	 */
	private FragmentActivity mActivity;
	@ViewInject(R.id.listView)
	ListView mListView;
	@ViewInject(R.id.clear)
	TextView mClearTextView;
	@ViewInject(R.id.title)
	TextView mTitleTextView;
	/**
	 * Image loader built once per inflated view with the initOptionTwo settings and shared by
	 * every row.
	 */
	private RemoteImage mRemoteImage;

	/**
	 * Tag on this screen's requests, so loadData and onDestroy can cancel them.
	 */
	protected final String TAG = "GedanlistFrament";
	/**
	 * Kept across onCreateView calls, so the same inflated tree, adapter and receiver are reused
	 * instead of being built again.
	 */
	private View rootView;
	private BillEntry mBillEntry;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Read on every onCreateView call, but only initView on first inflation uses it, so a
		// reused view keeps the title and songs it first loaded.
		mBillEntry = (BillEntry) getArguments().getSerializable("BillEntry");
		if (rootView != null) {
			// A view can have only one parent, so the kept view is detached from its old container
			// before the framework attaches it again; otherwise adding it throws
			// IllegalStateException.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null)
				parent.removeView(rootView);
		} else {
			rootView = inflater.inflate(R.layout.frament_list, container, false); 
			// Injection must come before initView, which uses the injected list and text views.
			ViewUtils.inject(this, rootView);
			mRemoteImage = new RemoteImage(mActivity);
			mRemoteImage.initOptionTwo();
			// Registered only on first inflation, matching the single unregister in onDestroy.
			registerBroadcast();
			initView();
		}
		return rootView;
	}

	private void initView() {
		mClearTextView.setVisibility(View.VISIBLE);
		mTitleTextView.setText(mBillEntry.getTitle());
		// Runs after the setVisibility(VISIBLE) above on the same view id, so the clear control
		// ends up hidden.
		rootView.findViewById(R.id.clear).setVisibility(View.GONE);
		mAdapter = new MyAdapter(mActivity);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(onItemClickListener);
		loadData();
	}

	private void loadData() {
		// Drops any earlier request with this tag, so only the latest reply reaches result.
		MyApplication.instance().cancelPendingRequests(TAG);
		StringRequest objectRequest = new StringRequest(Request.Method.POST,
				"http://api.songs.example/ApiHandler.php?action=box", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// An empty body is ignored with no message, and the list stays as it was.
						if (response == null || response.length() == 0)
							return;
						result(response);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A failed request only shows the net_error message; the list is not
						// changed.
						PreferencesUtils.showMsg(mActivity, getString(R.string.net_error));
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				// Form fields: the list type from resources, this playlist's id, page 1 with size
				// 100, and the user id saved under USER_ID.
				params.put("type", getString(R.string.gedanmusiclist));
				params.put("parentId", mBillEntry.getId());
				params.put("page", "1");
				params.put("size", "100");
				String login = PreferencesUtils.getSharePreStr(mActivity, "USER_ID");
				params.put("uid", login);
				return params;
			}
		};
		MyApplication.instance().addToRequestQueue(objectRequest, TAG);
	}

	/**
	 * Only a status of "200" with non-empty data builds a new list, and data must be a JSON array
	 * of song objects.
	 */
	private void result(String response){  
		try {
		JSONObject jsonObject = new JSONObject(response);
		if(PreferencesUtils.isNull(jsonObject, "status").equals("200")){
			String data = PreferencesUtils.isNull(jsonObject, "data");
			if(data==null||data.length()==0)
				return;
			List<SongEntry> list = new ArrayList<SongEntry>(); 
			JSONArray jsonArray = new JSONArray(data);
			for (int j=0;j<jsonArray.length();j++) {
				SongEntry entry = new SongEntry();
				entry.setId(PreferencesUtils.isNull(jsonArray.getJSONObject(j), "id"));
				entry.setName(PreferencesUtils.isNull(jsonArray.getJSONObject(j), "music_name"));
				entry.setAlbumId(PreferencesUtils.isNull(jsonArray.getJSONObject(j), "zhuanji_id"));
				// The small and large image addresses are the same pic value with different fixed
				// suffixes appended.
				entry.setSmallImage(PreferencesUtils.isNull(jsonArray.getJSONObject(j), "pic") + "@0o_1l_50w_90q.jpg");
				entry.setLargeImage(PreferencesUtils.isNull(jsonArray.getJSONObject(j), "pic") + "@0o_1l_500w_90q.jpg");
				entry.setSingerName(PreferencesUtils.isNull(jsonArray.getJSONObject(j), "singer_name"));
				entry.setRemote(PreferencesUtils.isNull(jsonArray.getJSONObject(j), "fileUrl")); 
				String d = PreferencesUtils.isNull(jsonArray.getJSONObject(j), "duration");
				// A missing, empty or non-numeric duration is stored as 0.
				if(d==null||d.length()==0)
					d="0";
				try{
					entry.setDuration(Long.valueOf(d));
				}catch(NumberFormatException e){
					entry.setDuration(0L);
				}
				list.add(entry);
			}
			// The new list replaces the old one wholesale, so an empty array clears the screen.
			mAdapter.setList(list);
			mAdapter.notifyDataSetChanged();
		}
		} catch (JSONException e) {
			// Malformed JSON is logged and leaves the current list unchanged, because the adapter
			// is only updated after the whole loop finishes.
			e.printStackTrace();
		}

		}

	/**
	 * Row adapter using the holder pattern; mList and mContext come from FjcAdpter.
	 */
	private class MyAdapter extends FjcAdpter<SongEntry> {

		public MyAdapter(Context context) {
			super(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SongEntry data = mList.get(position);
			Holder holder;
			// A recycled row already carries its Holder in the tag, so the view lookups run only
			// when a row is first inflated.
			if (convertView != null) {
				holder = (Holder) convertView.getTag();
			} else {
				holder = new Holder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_listview_song, null);
				holder.imageView1 = (ImageView) convertView
						.findViewById(R.id.image);
				holder.textView1 = (TextView) convertView
						.findViewById(R.id.song_name);
				holder.textView2 = (TextView) convertView
						.findViewById(R.id.singer_name);
				holder.imageView2 = (ImageView) convertView
						.findViewById(R.id.play_status);
				holder.textView3 = (TextView) convertView.findViewById(R.id.num);
				// The linear_gedan part of the shared row layout is hidden once, when the row is
				// created.
				convertView.findViewById(R.id.linear_gedan).setVisibility(
						View.GONE);
				convertView.setTag(holder);
			}
			mRemoteImage.displayImage(data.getSmallImage(), holder.imageView1);
			holder.textView1.setText(data.getName());
			holder.textView2.setText(data.getSingerName());
			// Rows are numbered from one, so position 0 shows "1".
			holder.textView3.setText(String.valueOf(position + 1));
			SongEntry curEntry = PlayerList.instance().getCurrentSong();
			// Only the row whose id equals the current song's id shows the play_status icon in
			// place of its number. Each branch sets both views because a recycled row may still
			// carry the other state.
			if (curEntry != null && curEntry.getId().equals(data.getId())) {
				holder.imageView2.setVisibility(View.VISIBLE);
				holder.textView3.setVisibility(View.GONE);
			} else {
				holder.imageView2.setVisibility(View.GONE);
				holder.textView3.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires a FragmentActivity host; onAttach runs before onCreateView, so
		// mActivity is set by the time the views are built.
		mActivity = (FragmentActivity) activity;
	}

	@OnClick(R.id.back)
	public void back(View v) {
		mActivity.onBackPressed();
	}

	@OnClick(R.id.clear)
	public void clear(View v) {
		try {
			// Deletes every SongEntry row in the cache database, not just this playlist's, then
			// empties the shown list in place. On DbException the deletion fails first, so the
			// list stays as it was.
			CacheDb.instance(mActivity).getDb().deleteAll(SongEntry.class);
			mAdapter.getList().clear();
			mAdapter.notifyDataSetChanged();
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The shared queue is cleared and refilled with this whole list before the start
			// request is sent.
			PlayerList.instance().clear();
			PlayerList.instance().addAll(mAdapter.getList());
			Intent intent = new Intent(mActivity, ElbeniaService.class);
			intent.setAction("com.elbenia.excue.play");
			// The tapped song goes along as a Serializable extra under "song".
			intent.putExtra("song", (Serializable) mAdapter.getList().get(
					position));
			mActivity.startService(intent);
		}
	};

	@Override
	public boolean onBackPressed() {
		// Returning false reports that this fragment does not handle back itself.
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling keeps a late reply from updating this destroyed fragment; the receiver is
		// then removed.
		MyApplication.instance().cancelPendingRequests(TAG);
		mActivity.unregisterReceiver(playerListener);
	}

	public void registerBroadcast() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.elbenia.on.prepared");
		mActivity.registerReceiver(playerListener, intentFilter);
	}

	/**
	 * A single receiver instance, so the same object is registered and later unregistered.
	 */
	private PlayerListener playerListener = new PlayerListener();

	protected class PlayerListener extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the prepared action is handled, and redrawing the rows moves the play marker to
			// the new current song.
			if (intent.getAction().equals("com.elbenia.on.prepared")) {
				mAdapter.notifyDataSetChanged();
			}
		}
	}

}
