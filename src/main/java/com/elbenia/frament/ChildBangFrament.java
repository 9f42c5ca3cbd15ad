/*
 * Shows the songs of one category, which the caller passes in the arguments as "category" (a
 * CategoryEntry) and "type" (a string). They are fetched with a single POST when the view is first
 * inflated. result reads data.list into SongEntry items, turning a missing or non-numeric duration
 * into 0. Tapping a row replaces PlayerList with the whole shown list and starts ElbeniaService at
 * that song. A receiver for "com.elbenia.on.prepared" redraws the rows, so the playing icon
 * follows the current song.
 */
package com.elbenia.frament;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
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
import com.elbenia.adapter.FjcAdpter;
import com.elbenia.entry.CategoryEntry;
import com.elbenia.entry.SongEntry;
import com.elbenia.service.ElbeniaService;
import com.elbenia.service.PlayerList;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.view.MenuPopWindow;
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

public class ChildBangFrament extends BackHandledFragment {
    
    /**
     * loadData tags and cancels its requests with this same text written as a literal.
     */
    private final String TAG = "ChildContentFrament";

    private View rootView;
    private FragmentActivity mActivity;

    /** V布局相关 */
    @ViewInject(R.id.listView)
    ListView mListView;

    @ViewInject(R.id.title)
    TextView mTitleTextView;

    @ViewInject(R.id.text1)
    TextView mTextView1;
    @ViewInject(R.id.text2)
    TextView mTextView2;

    @ViewInject(R.id.image)
    ImageView mBgImageView;

    /** 成员变量 */
    private MyAdapter mAdapter;
    private CategoryEntry mCategoryEntry;
    private String mType;
    private MenuPopWindow menuPopwindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are required: without a bundle, or without "category", the code below throws.
        Bundle mBundle = getArguments();
        mCategoryEntry = (CategoryEntry) mBundle.getSerializable("category");
        mType = mBundle.getString("type");

        // The view is inflated only once per instance; a re-created view is just detached from its
        // previous parent.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Registration happens only on first inflation, so onDestroy can use a non-null
            // rootView as the sign that the receiver is registered.
            registerBroadcast();
            rootView = inflater.inflate(R.layout.frament_category_a, container, false);
            ViewUtils.inject(this, rootView);
            initView();
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (FragmentActivity) activity;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rootView != null) {
            // Unregisters on the same activity that registerBroadcast used; clearing rootView
            // afterwards marks the receiver as gone.
            mActivity.unregisterReceiver(playerListener);
            rootView = null;
        }
    }

    private void initView() {
        // The category title fills both the header and the first text line.
        mTitleTextView.setText(mCategoryEntry.getTitle());
        mTextView1.setText(mCategoryEntry.getTitle());
        mAdapter = new MyAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(onItemClickListener);
        // Runs once per inflation, since initView is reached only when rootView was null.
        loadData();
    }

    /**
     * 返回按钮点击
     * 
     * @param view
     */
    @OnClick(R.id.back)
    public void back(View view) {
        mActivity.onBackPressed();
    }

    /**
     * 菜单按钮点击
     * 
     * @param view
     */
    @OnClick(R.id.image_menu)
    public void image_menu(View view) {
        View parent = mActivity.findViewById(R.id.main_root);
        // The popup is created on first use and reused after that, anchored to the activity's
        // main_root view.
        if (menuPopwindow == null) {
            menuPopwindow = new MenuPopWindow(mActivity, parent);
        }
        menuPopwindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so this fragment never claims the back press.
        return false;
    }

    private void loadData() {

        // Cancels any earlier request under the same tag before a new one is queued.
        MyApplication.instance().cancelPendingRequests("ChildContentFrament");

        StringRequest objectRequest = new StringRequest(Request.Method.POST, "http://api.tunes.example/ApiHandler.php?action=tunes", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                if (response == null || response.length() == 0) {
                    return;
                }
                result(response);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {

                // Shows Volley's own error message, which is shown through the activity, not
                // through a string resource.
                PreferencesUtils.showMsg(mActivity, error.getMessage());
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> object = new HashMap<String, String>();
                // Sends the type string from the arguments and the category id as "parentId"; only
                // page 1 with up to 30 songs is requested.
                object.put("type", mType);
                object.put("parentId", mCategoryEntry.getId());
                object.put("page", "1");
                object.put("size", "30");
                return object;
            }
        };
        MyApplication.instance().addToRequestQueue(objectRequest, "ChildContentFrament");
    }

    private void result(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = PreferencesUtils.isNull(jsonObject, "status");
            if (!status.equals("200")) {
                return;
            }

            String jsonData = PreferencesUtils.isNull(jsonObject, "data");
            if (jsonData == null || jsonData.length() == 0) {
                return;
            }

            // Unlike the category grid, "data" here is an object, and the songs sit in its "list"
            // array.
            JSONObject json = new JSONObject(jsonData);
            String content = PreferencesUtils.isNull(json, "list");
            if (content == null || content.length() == 0) {
                return;
            }

            List<SongEntry> list = new ArrayList<SongEntry>();

            JSONArray childJsonArray = new JSONArray(content);
            for (int j = 0; j < childJsonArray.length(); j++) {
                SongEntry entry = new SongEntry();
                entry.setId(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "id"));
                entry.setName(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "mname"));
                entry.setAlbumId(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "zhuanji_id"));
                // The same picture gets two fixed suffixes, one for the small image and one for
                // the large image.
                entry.setSmallImage(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "pic")
                        + "@0o_1l_50w_90q.jpg");
                entry.setLargeImage(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "pic")
                        + "@0o_1l_500w_90q.jpg");
                entry.setSingerName(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "singer_name"));
                entry.setRemote(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "fileUrl"));
                String d = PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "duration");
                // A missing, empty or non-numeric duration becomes 0.
                if (d == null || d.length() == 0) {
                    d = "0";
                }
                try {
                    entry.setDuration(Long.valueOf(d));
                } catch (NumberFormatException e) {
                    entry.setDuration(0L);
                }
                list.add(entry);
            }

            // An empty list leaves the adapter unchanged.
            if (list.size() > 0) {
                mAdapter.setList(list);
                mAdapter.notifyDataSetChanged();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class MyAdapter extends FjcAdpter<SongEntry> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // mList is FjcAdpter's list, filled by setList in result.
            SongEntry data = mList.get(position);
            Holder holder;
            if (convertView != null) {
                holder = (Holder) convertView.getTag();
            } else {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_song, null);
                holder.imageView1 = (ImageView) convertView.findViewById(R.id.image);
                holder.textView1 = (TextView) convertView.findViewById(R.id.song_name);
                holder.textView2 = (TextView) convertView.findViewById(R.id.singer_name);
                holder.imageView2 = (ImageView) convertView.findViewById(R.id.play_status);

                holder.textView3 = (TextView) convertView.findViewById(R.id.num);

                convertView.setTag(holder);
            }

            holder.textView1.setText(data.getName());
            holder.textView2.setText(data.getSingerName());
            
            // Shows a 1-based rank: position 0 displays "1".
            holder.textView3.setText(String.valueOf(position+1));

            // The playing song is matched by id. Its row shows the status icon in place of the
            // rank, and every other row shows the rank, so a recycled row never keeps a stale
            // icon.
            SongEntry curEntry = PlayerList.instance().getCurrentSong();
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
    
    
    /**
     * Created with the fragment, so it already exists when onCreateView calls registerBroadcast.
     */
    private PlayerListener playerListener = new PlayerListener();


    public void registerBroadcast() {
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.elbenia.on.prepared");
        mActivity.registerReceiver(playerListener, intentFilter);
    }

    /** Broadcast Listener */
    protected class PlayerListener extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.elbenia.on.prepared")) {
                // Redrawing rebinds every row, which recomputes which one shows the playing icon.
                mAdapter.notifyDataSetChanged();
            }
        }
    }
    
    
    /**
     * Listview item click
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            // The whole displayed list becomes the queue, and the tapped song (arg2 indexes the
            // adapter list) goes to the service as the "song" extra.
            PlayerList.instance().clear();
            PlayerList.instance().addAll(mAdapter.getList());
            Intent intent = new Intent(mActivity, ElbeniaService.class);
            intent.setAction("com.elbenia.excue.play");
            intent.putExtra("song", mAdapter.getList().get(arg2));
            mActivity.startService(intent);
        }
    };
}
