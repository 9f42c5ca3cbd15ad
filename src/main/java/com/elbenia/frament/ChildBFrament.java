/*
 * Shows a grid of playlist categories loaded by a POST to a remote API and filtered by two inputs:
 * the bill value and a new/hot toggle. The bill arrives through the "bill_sel_broadcast" receiver
 * after the user picks one in BillAcitivity, and the toggle is held in mType by the two radio
 * buttons. loadData builds the request, and result parses the JSON into CategoryEntry items and
 * refills the adapter. The first load runs once the fragment becomes visible. Tapping a grid cell
 * opens ChildContentFrament in main_frame on the back stack. Tapping its play icon fills
 * PlayerList and starts ElbeniaService, fetching the songs through MusicHandler when the entry
 * carries none.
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
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elbenia.MyApplication;
import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.activity.BillAcitivity;
import com.elbenia.adapter.FjcAdpter;
import com.elbenia.entry.CategoryEntry;
import com.elbenia.entry.SongEntry;
import com.elbenia.service.ElbeniaService;
import com.elbenia.service.PlayerList;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.ui.view.MyGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildBFrament extends BaseFragment {
    
    /**
     * Also the Volley request tag, so each loadData can cancel the requests this fragment still
     * has pending before queuing a new one.
     */
    protected final String TAG = "ChildBFrament";
    private Context mContext;
    private FragmentActivity mActivity;
    private View rootView;
    
    
    /**
     * V布局相关
     */
    @ViewInject(R.id.parent)
    RelativeLayout mRelative;
    @ViewInject(R.id.gridView)
    MyGridView mGridView;
    
    
    @ViewInject(R.id.text_menu)
    TextView mMenuTextView;
    
    
    @ViewInject(R.id.radio_one)
    RadioButton mRadioButtonOne;
    @ViewInject(R.id.radio_two)
    RadioButton mRadioButtonTwo;
    
    
    /**
     * 成员变量
     */
    private MyAdapter mAdapter;
    private RemoteImage mRemoteImage;
    /**
     * 0 sends act "new" and any other value sends act "hot" in getParams.
     */
    private int mType;
    /**
     * Screen width in pixels, read in onAttach and used to size each grid image square.
     */
    private int mWith;
    /**
     * Last bill that produced a non-empty list, sent as "typer"; the radio toggles reload with
     * this value.
     */
    private String mBill = "0";
    
    private RemoteListener mRemoteListener = null;
    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = inflater.getContext();
        // The inflated view is cached, so a re-created view (for example on return from the back
        // stack) is only detached from its old parent. Injection, adapter setup, receiver
        // registration and RemoteImage creation therefore happen once per fragment instance.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.frament_child_b, container, false);
            ViewUtils.inject(this, rootView);
            initView();
            // mActivity is already set here because onAttach runs before onCreateView.
            mRemoteImage = new RemoteImage(mActivity);
            mRemoteImage.initOptionTwo();
        }
        return rootView;
    }
    
    
    private void initView() {
        mAdapter = new MyAdapter(mContext);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(onItemClickListener);
        // Image loading keeps running during a normal scroll and pauses only during a fling.
        mGridView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, true));
        mGridView.setFocusable(false);
        
        // Registered once per instance, because initView runs only on first inflation; the
        // matching unregister is in onDestroy, not onDestroyView.
        registerBroadcast();
    }
    
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterBroadcast();
    }
    
    
    public void registerBroadcast() {
        mRemoteListener = new RemoteListener();
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("bill_sel_broadcast");
        // Registered on the inflater's context; unregisterBroadcast must use the same context
        // object.
        mContext.registerReceiver(mRemoteListener, intentFilter);
    }
    
    
    public void unregisterBroadcast() {
        mContext.unregisterReceiver(mRemoteListener);
    }
    
    
    
    /**
     * 菜单点击
     * 
     * @param view
     */
    @OnClick(R.id.linear_menu)
    public void linear_menu(View view) {
        // The chosen bill does not come back as an activity result; it is handled by
        // RemoteListener when the broadcast arrives.
        Intent intent = new Intent(mActivity, BillAcitivity.class);
        startActivity(intent);
    }
    
    
    @OnClick(R.id.radio_one)
    public void radio_one(View v) {
        setRadioSel(true);
        // The type is set before loading because getParams reads mType when Volley builds the
        // request body.
        mType = 0;
        loadData(mBill);
    }
    
    
    @OnClick(R.id.radio_two)
    public void radio_two(View v) {
        setRadioSel(false);
        mType = 1;
        loadData(mBill);
    }
    
    
    /**
     * Keeps exactly one of the two buttons checked: true selects the first, false selects the
     * second.
     */
    private void setRadioSel(boolean status) {
        mRadioButtonOne.setChecked(status);
        mRadioButtonTwo.setChecked(!status);
    }
    
    
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Loads only on the first time the fragment is shown; isLoadData is set in result once a
        // non-empty "data" field is seen.
        if (isVisibleToUser && !isLoadData) {
            loadData(mBill);
        }
    }
    
    
    private void loadData(String type) {
        // Dropping pending requests keeps a slower, stale response from overwriting the list for a
        // newer selection.
        MyApplication.instance().cancelPendingRequests(TAG);
        
        // The bill is captured here so the success callback and getParams send and record the same
        // value.
        final String bill = type;
        StringRequest objectRequest = new StringRequest(Request.Method.POST, "http://api.tunes.example/ApiHandler.php?action=tunes", new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // An empty body is ignored silently, and the grid keeps what it showed before.
                if (response == null || response.length() == 0) {
                    return;
                }
                result(response, bill);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Uses the application context, so the message can still be shown if the fragment
                // has been detached.
                PreferencesUtils.showMsg(MyApplication.instance(), MyApplication.instance().getString(R.string.net_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> object = new HashMap<String, String>();
                object.put("type", getString(R.string.gedan_music));
                object.put("typer", bill);
                
                // Only the first page of up to 100 entries is requested; no further pages are
                // fetched.
                object.put("page", "1");
                object.put("size", "100");
                
                if (mType == 0) {
                    object.put("act", "new");
                } else {
                    object.put("act", "hot");
                }
                
                return object;
            }
        };
        MyApplication.instance().addToRequestQueue(objectRequest, TAG);
    }
    
    
    private void result(String response, String bill) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = PreferencesUtils.isNull(jsonObject, "status");
            // Any status other than the text "200" ends parsing with no message.
            if (!status.equals("200")) {
                return;
            }
            
            // Here "data" holds the text of a JSON array of categories.
            String jsonData = PreferencesUtils.isNull(jsonObject, "data");
            if (jsonData == null || jsonData.length() == 0) {
                return;
            }
            
            // Set before the items are parsed, so an empty array or a later parse failure still
            // stops setUserVisibleHint from fetching again.
            isLoadData = true;
            List<CategoryEntry> list = new ArrayList<CategoryEntry>();
            JSONArray jsonArray = new JSONArray(jsonData);
            for (int i = 0; i < jsonArray.length(); i++) {
                CategoryEntry entry = new CategoryEntry();
                entry.setId(PreferencesUtils.isNull(jsonArray.getJSONObject(i), "id"));
                entry.setTitle(PreferencesUtils.isNull(jsonArray.getJSONObject(i), "tname"));
                // A fixed suffix is appended to each picture URL before display.
                entry.setPic(PreferencesUtils.isNull(jsonArray.getJSONObject(i), "pic") + "@0o_1l_500w_90q.jpg");
                entry.setNote(PreferencesUtils.isNull(jsonArray.getJSONObject(i), "note"));
                entry.setFenlei(PreferencesUtils.isNull(jsonArray.getJSONObject(i), "fenlei"));
                entry.setNote(PreferencesUtils.isNull(jsonArray.getJSONObject(i), "note"));
                entry.setClickNum(PreferencesUtils.isNull(jsonArray.getJSONObject(i), "click_num"));
                // A non-numeric "addtime" throws NumberFormatException, caught below, which
                // discards the whole list rather than skipping one entry.
                entry.setDate(Long.valueOf(PreferencesUtils.isNull(jsonArray.getJSONObject(i), "addtime")));
                list.add(entry);
            }
            if (list.size() > 0) {
                // mBill changes only on a non-empty result, so an empty or failed selection leaves
                // the radio toggles reloading the previous bill.
                mBill = bill; 
                mAdapter.setList(list);
                mAdapter.notifyDataSetChanged();
                
                /** 开始显示 */
                mRelative.setVisibility(View.VISIBLE);
                mGridView.setVisibility(View.VISIBLE);
            } else {
                // With no entries, a message is shown and the grid keeps its previous contents.
                PreferencesUtils.showMsg(mActivity, "该分类没有歌单");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
    
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host activity to be a FragmentActivity; the support
        // FragmentManager is taken from it on item clicks.
        mActivity = (FragmentActivity) activity;
        
        WindowManager wm = mActivity.getWindowManager();
        mWith = wm.getDefaultDisplay().getWidth();
    }
    
    
    /**
     * Recycles cell views through a Holder stored as the view's tag; mList and Holder come from
     * FjcAdpter.
     */
    private class MyAdapter extends FjcAdpter<CategoryEntry> {
        
        public MyAdapter(Context context) {
            super(context);
        }
        
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategoryEntry data = mList.get(position);
            Holder holder;
            if (convertView != null) {
                holder = (Holder) convertView.getTag();
            } else {
                holder = new Holder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gridview_category, null);
                holder.imageView1 = (ImageView) convertView.findViewById(R.id.image);
                holder.textView1 = (TextView) convertView.findViewById(R.id.content);
                holder.textView2 = (TextView) convertView.findViewById(R.id.people_num);
                holder.imageView2 = (ImageView) convertView.findViewById(R.id.play_category);
                
                // 设置高宽
                RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) holder.imageView1.getLayoutParams();
                // Two cells share the width minus 30dp of spacing. Example: 1080 px wide with 30dp
                // = 90 px gives (1080 - 90) / 2 = 495 px for each side.
                params.width = (mWith - PreferencesUtils.dip2px(mActivity, 30)) / 2;
                params.height = (mWith - PreferencesUtils.dip2px(mActivity, 30)) / 2;
                
                // A recycled view reuses this holder and keeps the size it was given here, so the
                // size is computed only on inflation.
                convertView.setTag(holder);
            }
            
            mRemoteImage.displayImage(data.getPic(), holder.imageView1);
            holder.textView1.setText(data.getNote());
            holder.textView2.setText(data.getClickNum() + "人听");
            
            // A new listener on every bind keeps a recycled cell playing the entry now bound to
            // it, not the one it first showed.
            holder.imageView2.setOnClickListener(new MyOnClick(data));
            
            return convertView;
        }
    }
    
    
    /**
     * Callback from MusicHandler when an entry had no cached songs; it follows the same play path
     * as MyOnClick.
     */
    private MusicHandler.MusicResult musicResult = new MusicHandler.MusicResult() {
        
        @Override
        public void onResult(List<SongEntry> list) {
            if (list != null && list.size() > 0) {
                // The queue is replaced, not appended to, and playback starts at the first song.
                PlayerList.instance().clear();
                PlayerList.instance().addAll(list);
                Intent intent = new Intent(mActivity, ElbeniaService.class);
                intent.setAction("com.elbenia.excue.play");
                intent.putExtra("song", list.get(0));
                mActivity.startService(intent);
            }
        }
    };
    
    
    private class MyOnClick implements View.OnClickListener {
        
        private CategoryEntry categoryEntry;
        
        
        public MyOnClick(CategoryEntry entry) {
            categoryEntry = entry;
        }
        
        
        @Override
        public void onClick(View v) {
            // Songs already attached to the entry are played directly, with no network fetch.
            List<SongEntry> list = categoryEntry.getList();
            if (list != null && list.size() > 0) {
                PlayerList.instance().clear();
                PlayerList.instance().addAll(list);
                Intent intent = new Intent(mActivity, ElbeniaService.class);
                intent.setAction("com.elbenia.excue.play");
                intent.putExtra("song", list.get(0));
                mActivity.startService(intent);
            } else {
                // Without cached songs, the list is loaded through MusicHandler, and playback
                // starts in musicResult only if it returns a non-empty list.
                new MusicHandler(mActivity, musicResult).loadData(getString(R.string.gedan_music_list_music), categoryEntry);
            }
        }
    }
    
    
    /**
     * GridView item click
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
            Bundle data = new Bundle();
            // arg2 is the clicked position and indexes the adapter's list directly.
            data.putSerializable("category", mAdapter.getList().get(arg2));
            data.putString("type", getString(R.string.gedan_music_list_music));
            ChildContentFrament fTwo = new ChildContentFrament();
            fTwo.setArguments(data);
            FragmentManager fm = mActivity.getSupportFragmentManager();
            FragmentTransaction tx = fm.beginTransaction();
            // Replacing main_frame and adding to the back stack lets back navigation return here,
            // where onCreateView reuses the cached rootView.
            tx.replace(R.id.main_frame, fTwo);
            tx.addToBackStack(null);
            tx.commit();
        }
    };
    
    
    
    protected class RemoteListener extends BroadcastReceiver {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction().equals("bill_sel_broadcast")) {
                String bill = intent.getStringExtra("bill");
                String title = intent.getStringExtra("bill_name");
                // An empty bill is ignored. Otherwise the menu title is updated before loading, so
                // it changes even if the new bill returns no entries.
                if (bill != null && bill.length() > 0) {
                    mMenuTextView.setText(title);
                    loadData(bill);
                }
            }
        }
    }
}
