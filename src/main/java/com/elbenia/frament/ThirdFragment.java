/*
 * Shows a list of songs fetched from the server, requested with size 20, the first time the
 * fragment becomes visible, plus a caption row that opens the search screen. The POST reply is
 * parsed into SongEntry rows. Each row shows its rank, an up or down icon chosen from the song's
 * remark, and a playing marker for the player's current song. Tapping a row asks ElbeniaService to
 * play it. A receiver for the player's prepared and stop broadcasts redraws the list so the marker
 * follows playback.
 */
package com.elbenia.frament;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elbenia.MyApplication;
import com.elbenia.R;
import com.elbenia.adapter.FjcAdpter;
import com.elbenia.entry.SongEntry;
import com.elbenia.service.ElbeniaService;
import com.elbenia.service.PlayerList;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.ui.view.MyListView;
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

public class ThirdFragment extends BaseFragment {
    /**
     * Tag shared by cancelPendingRequests and addToRequestQueue in loadData; it differs from the
     * tag SearchFrament uses.
     */
    private final String TAG = "ThirdFragment";
    private View rootView;
    private FragmentActivity mActivity;
    /**
     * The inflater's context, used both to register and to unregister the receiver; both calls
     * must use the same Context.
     */
    private Context mContext;

    @ViewInject(R.id.listView)
    MyListView mListView;
    @ViewInject(R.id.caption)
    LinearLayout mLinearLayout;

    private MyAdapter mAdapter;

    private PlayerListener playerListener = new PlayerListener();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = inflater.getContext();
        // The first-built view is reused and detached from its old parent, as in the other
        // fragments.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.frament_third, container, false);
            ViewUtils.inject(this, rootView);
            // Registration runs once per instance, with the first inflation, matching the single
            // unregister in onDestroy.
            registerBroadcast();
            initView();
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (FragmentActivity) activity;
    }

    @OnClick(R.id.caption)
    public void go_search(View v) {
        // Each tap builds a new SearchFrament and replaces whatever is in main_frame. The
        // transaction goes on the back stack, so a back press restores the previous fragment.
        SearchFrament fTwo = new SearchFrament();
        FragmentManager fm = mActivity.getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        tx.replace(R.id.main_frame, fTwo);
        tx.addToBackStack(null);
        tx.commit();
    }

    /**
     * A pager fragment learns it is shown through this hint. Data loads only when the fragment is
     * visible and isLoadData, inherited from BaseFragment, is false.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !isLoadData) {
            loadData();
        }
    }

    private void loadData() {
        // Drops any request still queued under this fragment's tag before queueing a new one.
        MyApplication.instance().cancelPendingRequests(TAG);
        StringRequest objectRequest = new StringRequest(Request.Method.POST,
                "http://api.example/ApiHandler.php?action=music",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        if (null != response && 0 != response.length()) {
                            result(response);
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                PreferencesUtils.showMsg(mContext, error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Form fields: the list type from a string resource and page 1 with size 20;
                // unlike the search request, no key is sent.
                params.put("type", getString(R.string.search_index_music));
                params.put("page", "1");
                params.put("size", "20");
                return params;
            }
        };
        MyApplication.instance().addToRequestQueue(objectRequest,
                TAG);
    }

    /**
     * Parses the reply the same way as SearchFrament.result and also reads each item's remark. The
     * adapter is refilled and the caption row shown only if at least one item was parsed. A
     * JSONException is printed and its message shown.
     */
    private void result(String response) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(response);
            String msg = PreferencesUtils.isNull(jsonObject, "status");
            if (msg.equals("200")) {
                String data = PreferencesUtils.isNull(jsonObject, "data");
                if (data == null || data.length() == 0) return;
                List<SongEntry> list = new ArrayList<SongEntry>();
                JSONArray childJsonArray = new JSONArray(data);
                for (int j = 0; j < childJsonArray.length(); j++) {
                    SongEntry entry = new SongEntry();
                    entry.setId(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "id"));
                    entry.setName(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "mname"));
                    entry.setAlbumId(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "zhuanji_id"));
                    // The same pic value gets two different fixed suffixes for the small and large
                    // image URLs.
                    entry.setSmallImage(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "pic") + "@0o_1l_50w_90q.jpg");
                    entry.setLargeImage(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "pic") + "@0o_1l_500w_90q.jpg");
                    entry.setSingerName(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "singer_name"));
                    entry.setRemote(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "fileUrl"));
                    entry.setRemark(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "remark"));
                    String d = PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "duration");
                    // A missing, empty or non-numeric duration becomes 0.
                    if (d == null || d.length() == 0) {
                        d = "0";
                    }
                    try {
                        // For example "180" becomes 180, while "3:00" throws NumberFormatException
                        // and is stored as 0.
                        entry.setDuration(Long.valueOf(d));
                    } catch (NumberFormatException e) {
                        entry.setDuration(0L);
                    }
                    list.add(entry);
                }
                // An empty array leaves the caption hidden and the adapter unchanged.
                if (list != null && list.size() > 0) {
                    mAdapter.setList(list);
                    mAdapter.notifyDataSetChanged();
                    mLinearLayout.setVisibility(View.VISIBLE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            PreferencesUtils.showMsg(mContext, e.getMessage());
        }
    }

    /**
     * The caption row starts hidden and is shown by result() once items arrive.
     */
    private void initView() {
        mAdapter = new MyAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(onItemClickListener);
        mListView.setFocusable(false);
        mLinearLayout.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.unregisterReceiver(playerListener);
    }

    public void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elbenia.on.prepared");
        // Both prepared and stop broadcasts are watched, so the marker also updates when playback
        // stops.
        intentFilter.addAction("com.elbenia.on.stop");
        //注册广播
        mContext.registerReceiver(playerListener, intentFilter);
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // The song is read from the adapter's list by row position and sent as the play
            // action's "song" extra.
            SongEntry songEntry = mAdapter.getList().get(position);
            Intent intent = new Intent(mActivity, ElbeniaService.class);
            intent.setAction("com.elbenia.excue.play");
            intent.putExtra("song", songEntry);
            mActivity.startService(intent);
        }
    };

    /**
     * Same holder pattern as in SearchFrament but without a thumbnail; imageView1 here holds the
     * up or down icon.
     */
    private class MyAdapter extends FjcAdpter<SongEntry> {
        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SongEntry data = mList.get(position);
            Holder holder = null;
            if (null != convertView) {
                holder = (Holder) convertView.getTag();
            } else {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_third, null);
                holder.imageView1 = (ImageView) convertView.findViewById(R.id.search_top);
                holder.textView1 = (TextView) convertView.findViewById(R.id.song_name);
                holder.textView2 = (TextView) convertView.findViewById(R.id.singer_name);
                holder.imageView2 = (ImageView) convertView.findViewById(R.id.play_status);
                holder.textView3 = (TextView) convertView.findViewById(R.id.num);
                convertView.setTag(holder);
            }
            holder.textView1.setText(data.getName());
            holder.textView2.setText(data.getSingerName());
            // Rows are numbered from 1, so position 0 shows "1".
            holder.textView3.setText(String.valueOf(position + 1));
            // The row matching the player's current song id shows the play-status icon in place of
            // its number.
            SongEntry curEntry = PlayerList.instance().getCurrentSong();
            if (curEntry != null && curEntry.getId().equals(data.getId())) {
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.textView3.setVisibility(View.GONE);
            } else {
                holder.imageView2.setVisibility(View.GONE);
                holder.textView3.setVisibility(View.VISIBLE);
            }

            // A remark of "0" selects the down icon; any other value, such as "1", selects the up
            // icon.
            if (data.getRemark().equals("0")) {
                holder.imageView1.setImageResource(R.drawable.search_down);
            } else {
                holder.imageView1.setImageResource(R.drawable.search_up);
            }
            return convertView;
        }

    }

    /**
     * Both actions lead to the same redraw, which reruns the current-song check in getView for
     * each visible row.
     */
    protected class PlayerListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.elbenia.on.prepared")) {
                mAdapter.notifyDataSetChanged();
            } else if (intent.getAction().equals("com.elbenia.on.stop")) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
