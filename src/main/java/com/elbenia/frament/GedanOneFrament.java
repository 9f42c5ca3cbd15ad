/*
 * Shows the signed-in user's song lists in a ListView, fetched by a Volley POST when the view is
 * first built. The reply is parsed into BillEntry objects and handed to the inner adapter, which
 * draws each list's cover, title and count. Tapping a row replaces the main frame with
 * GedanlistFrament, passes it the chosen BillEntry, and puts the change on the back stack. The
 * root view is cached across view re-creations, so coming back from that screen reuses the loaded
 * rows instead of requesting them again.
 */
package com.elbenia.frament;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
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

/**
 * The signed-in user's song lists; a tap opens the list's songs (GedanlistFrament).
 */
public class GedanOneFrament extends BackHandledFragment {

    protected final String TAG = "GedanOneFrament";

    @ViewInject(R.id.title)
    TextView mTitleTextView;
    @ViewInject(R.id.listView)
    ListView mListView;

    /**
     * Inflated once and reused for the fragment's lifetime; once it is set, no second load runs.
     */
    private View rootView;
    /**
     * Set in onAttach, which runs before onCreateView, so the view setup below can use it.
     */
    private FragmentActivity mActivity;
    private RemoteImage mRemoteImage;
    private MyAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view that still has a parent cannot be attached again, since adding it elsewhere
        // throws IllegalStateException, so it is detached first.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.frament_list, container, false);
            // Fills the @ViewInject fields and binds the @OnClick method; this must happen before
            // anything touches mTitleTextView or mListView.
            ViewUtils.inject(this, rootView);
            mRemoteImage = new RemoteImage(mActivity);
            mRemoteImage.initOptionTwo();
            mTitleTextView.setText(getListTitle());
            mAdapter = new MyAdapter(mActivity);
            mListView.setAdapter(mAdapter);
            mListView.setOnItemClickListener(onItemClickListener);
            // Runs after the adapter is set, so result has an adapter to fill.
            loadData();
        }
        return rootView;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (FragmentActivity) activity;
    }

    /** The title of the page. */
    protected String getListTitle() {
        // Subclasses can override this and getListType to show other lists on the same screen.
        return "我的歌单";
    }

    /** The request type of the lists shown. */
    protected int getListType() {
        return R.string.gedanlist;
    }

    @OnClick(R.id.back)
    public void back(View v) {
        mActivity.onBackPressed();
    }

    @Override
    public boolean onBackPressed() {
        // Returning false reports Back as not handled here, which leaves it to the host.
        return false;
    }

    private void loadData() {
        // Uses the same TAG that the new request is queued under, and runs before it is queued.
        MyApplication.instance().cancelPendingRequests(TAG);
        StringRequest objectRequest = new StringRequest(Request.Method.POST,
                "http://api.music.example/ApiHandler.php?action=box", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        result(response);
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        PreferencesUtils.showMsg(mActivity, mActivity.getString(R.string.net_error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // The preference read and the other values are taken when Volley builds the body;
                // the request asks for page 1 with a size of 100.
                params.put("type", getString(getListType()));
                params.put("page", "1");
                params.put("size", "100");
                params.put("uid", PreferencesUtils.getSharePreStr(mActivity, "USER_ID"));
                return params;
            }
        };
        MyApplication.instance().addToRequestQueue(objectRequest, TAG);
    }

    private void result(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            // Any status other than the string "200" counts as failure, and the data field is
            // shown as the message.
            if (!PreferencesUtils.isNull(jsonObject, "status").equals("200")) {
                PreferencesUtils.showMsg(mActivity, PreferencesUtils.isNull(jsonObject, "data"));
                return;
            }
            List<BillEntry> list = new ArrayList<BillEntry>();
            // On success, data is itself the JSON text of an array and is parsed again here; each
            // element becomes one BillEntry, so an element with count 12 gives a row showing 12
            // followed by the fixed suffix.
            JSONArray jsonArray = new JSONArray(PreferencesUtils.isNull(jsonObject, "data"));
            for (int i = 0; i < jsonArray.length(); i++) {
                BillEntry entry = new BillEntry();
                entry.setId(PreferencesUtils.isNull(jsonArray.getJSONObject(i), "id"));
                entry.setTitle(PreferencesUtils.isNull(jsonArray.getJSONObject(i), "title"));
                entry.setPic(PreferencesUtils.isNull(jsonArray.getJSONObject(i), "pic"));
                entry.setCount(PreferencesUtils.isNull(jsonArray.getJSONObject(i), "count"));
                list.add(entry);
            }
            // The new list goes to the adapter, and the view is then refreshed.
            mAdapter.setList(list);
            mAdapter.notifyDataSetChanged();
        } catch (JSONException e) {
            e.printStackTrace();
            PreferencesUtils.showMsg(mActivity, mActivity.getString(R.string.net_error));
        }
    }

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Bundle args = new Bundle();
            // The row's BillEntry is passed whole, which works because BillEntry is Serializable.
            args.putSerializable("BillEntry", mAdapter.getList().get(position));
            GedanlistFrament fTwo = new GedanlistFrament();
            fTwo.setArguments(args);
            FragmentTransaction tx = mActivity.getSupportFragmentManager().beginTransaction();
            tx.replace(R.id.main_frame, fTwo);
            // With the change on the back stack, Back restores this fragment, and its cached
            // rootView still holds the loaded rows.
            tx.addToBackStack(null);
            tx.commit();
        }
    };

    private class MyAdapter extends FjcAdpter<BillEntry> {

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BillEntry data = mList.get(position);
            Holder holder;
            if (convertView != null) {
                holder = (Holder) convertView.getTag();
            } else {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gedan_list, null);
                holder.imageView1 = (ImageView) convertView.findViewById(R.id.image);
                holder.textView1 = (TextView) convertView.findViewById(R.id.name);
                holder.textView2 = (TextView) convertView.findViewById(R.id.num);
                // Hidden once, when the row is inflated; recycled rows keep it hidden.
                convertView.findViewById(R.id.delete).setVisibility(View.GONE);
                convertView.setTag(holder);
            }
            // Cover, title and count are set on every call, so a recycled row never shows the
            // previous entry's data.
            mRemoteImage.displayImage(data.getPic(), holder.imageView1);
            holder.textView1.setText(data.getTitle());
            holder.textView2.setText(data.getCount() + "首");
            return convertView;
        }
    }
}
