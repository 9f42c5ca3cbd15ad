/*
 * Implements a song search screen. The user types into an EditText, and the search button, the
 * keyboard's search action or Enter posts the trimmed text to a remote API through the app's
 * Volley queue. A JSON reply with status "200" is parsed into SongEntry rows shown in a ListView,
 * with a count line above them; a network error empties the list. Tapping a row sends the song to
 * ElbeniaService as a play command. A receiver for the player's prepared broadcast redraws the
 * rows so the current song stays marked, and each row also has a collect button and a pop-up menu.
 */
package com.elbenia.frament;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.elbenia.entry.SongEntry;
import com.elbenia.service.ElbeniaService;
import com.elbenia.service.PlayerList;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.view.MenuPopWindow;
import com.lidroid.xutils.ViewUtils;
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

public class SearchFrament extends BackHandledFragment implements TextView.OnEditorActionListener {
    /**
     * Used as the Volley request tag, so cancelPendingRequests and addToRequestQueue in search()
     * pair up through this one value.
     */
    private final String TAG = "BaseFragment";
    /**
     * Set in onAttach, which runs before onCreateView. It is used for system services, receiver
     * registration, starting the service and messages.
     */
    private FragmentActivity mActivity;
    private View rootView;

    private MyAdapter mAdapter;
    @ViewInject(R.id.listView)
    ListView mListView;
    private RemoteImage mRemoteImage;

    /**
     * Created with the fragment, registered once in registerBroadcast and unregistered in
     * onDestroy; the same instance must be passed to both calls.
     */
    private PlayerListener playerListener = new PlayerListener();
    private MenuPopWindow menuPopwindow;

    @ViewInject(R.id.search_result)
    TextView mSearchTextView;
    @ViewInject(R.id.clear)
    ImageView mClearImageView;
    @ViewInject(R.id.search_content)
    EditText mEditText;

    /**
     * Trimmed text of the search box, kept current by the TextWatcher in initView and read by
     * search() and getParams().
     */
    private String mContentString;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getArguments();
        // When onCreateView runs again, the first-built view is reused. It must be detached from
        // its old parent first, since adding a view that still has a parent throws
        // IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            // Only on the first call: inflate, inject the @ViewInject fields, wire the views and
            // register the receiver, so the receiver is registered once per fragment instance.
            rootView = inflater.inflate(R.layout.activity_search, container, false);
            ViewUtils.inject(this, rootView);
            initView();
            registerBroadcast();
        }
        return rootView;
    }


    @Override
    public void onDestroy() {
        // The receiver added in registerBroadcast is removed through the same Activity it was
        // registered with.
        super.onDestroy();
        //取消广播注册
        mActivity.unregisterReceiver(playerListener);
    }

    @OnClick(R.id.search_root)
    public void search_root(View v) {
    }

    @OnClick(R.id.back)
    public void back(View v) {
        // Hides the keyboard, using the search box's window token, before handing the back press
        // to the activity.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);

        mActivity.onBackPressed();
    }

    @OnClick(R.id.clear)
    public void clear(View v) {
        // setText("") fires onTextChanged in the TextWatcher, which hides the clear icon and also
        // sets mContentString to the empty string.
        mEditText.setText("");
        mContentString = "";
    }


    @OnClick(R.id.search_button)
    public void search_button(View v) {
        search();
    }

    /**
     * Validates the text, schedules the keyboard to hide, cancels any request still queued under
     * TAG and queues a new form POST. The reply goes to result(), and a failure clears the list.
     */
    private void search() {
        // mActivity is set in onAttach; without it none of the calls below can run.
        if (mActivity == null) return;
        // Text is trimmed in the TextWatcher, so input of only spaces, such as "   ", reaches here
        // as "" and only shows the prompt.
        if (mContentString == null || mContentString.length() == 0) {
            PreferencesUtils.showMsg(mActivity, "请输入搜索内容");
            return;
        }
        // The Handler is bound to the calling thread's looper, the main thread for these click and
        // editor callbacks, and hides the keyboard one second after the search starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        }, 1000);

        MyApplication.instance().cancelPendingRequests(TAG);
        StringRequest objectRequest = new StringRequest(Request.Method.POST,
                "http://api.example/ApiHandler.php?action=music",
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        // An empty body is ignored and leaves the current list as it is.
                        if (null != response && 0 != response.length()) {
                            result(response);
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the list is emptied and the count line hidden, so results from an
                // earlier search do not stay on screen.
                mAdapter.setList(new ArrayList<SongEntry>());
                mAdapter.notifyDataSetChanged();
                mSearchTextView.setVisibility(View.GONE);
                PreferencesUtils.showMsg(mActivity, "搜索失败，请检查网络后重试");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Form fields sent as the POST body: the search type from a string resource, page
                // 1 with size 100, and the trimmed text as key.
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", getString(R.string.search_music_music));
                params.put("page", "1");
                params.put("size", "100");
                params.put("key", mContentString);
                return params;
            }
        };
        MyApplication.instance().addToRequestQueue(objectRequest,
                TAG);
    }

    /**
     * Only status "200" with a non-empty data field changes anything. The data field is read back
     * as a string and parsed again as a JSON array, and each element becomes one SongEntry. The
     * new list replaces the adapter's content. Any other status, or a JSONException, leaves the
     * previous list and count line unchanged.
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
                JSONArray jsonArray = new JSONArray(data);
                for (int j = 0; j < jsonArray.length(); j++) {
                    SongEntry entry = new SongEntry();
                    entry.setId(PreferencesUtils.isNull(jsonArray.getJSONObject(j), "id"));
                    entry.setName(PreferencesUtils.isNull(jsonArray.getJSONObject(j), "mname"));
                    entry.setAlbumId(PreferencesUtils.isNull(jsonArray.getJSONObject(j), "zhuanji_id"));
                    // Both image URLs are the same pic value with different fixed suffixes
                    // appended; the small one is what getView shows in each row.
                    entry.setSmallImage(PreferencesUtils.isNull(jsonArray.getJSONObject(j), "pic") + "@0o_1l_50w_90q.jpg");
                    entry.setLargeImage(PreferencesUtils.isNull(jsonArray.getJSONObject(j), "pic") + "@0o_1l_500w_90q.jpg");
                    entry.setSingerName(PreferencesUtils.isNull(jsonArray.getJSONObject(j), "singer_name"));
                    entry.setRemote(PreferencesUtils.isNull(jsonArray.getJSONObject(j), "fileUrl"));
                    String d = PreferencesUtils.isNull(jsonArray.getJSONObject(j), "duration");
                    // A missing, empty or non-numeric duration becomes 0.
                    if (d == null || d.length() == 0) {
                        d = "0";
                    }
                    try {
                        // For example "245" becomes 245, while "245.5" throws
                        // NumberFormatException and is stored as 0.
                        entry.setDuration(Long.valueOf(d));
                    } catch (NumberFormatException e) {
                        entry.setDuration(0L);
                    }
                    list.add(entry);
                }
                mAdapter.setList(list);
                mAdapter.notifyDataSetChanged();
                mSearchTextView.setVisibility(View.VISIBLE);
                // The song count is formatted into the message; for three songs, 3 takes the place
                // of %d.
                String temp = "找到相关歌曲共%d首";
                temp = String.format(temp, list.size());
                mSearchTextView.setText(temp);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to be a FragmentActivity. Because onAttach runs before
        // onCreateView, mActivity is already set when initView and registerBroadcast use it.
        mActivity = (FragmentActivity) activity;
    }

    private void initView() {
        // Image loader that MyAdapter.getView uses for row thumbnails, configured once here.
        mRemoteImage = new RemoteImage(mActivity);
        mRemoteImage.initOptionTwo();

        mAdapter = new MyAdapter(mActivity);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(onItemClickListener);

        // The count line and the clear icon start hidden; result() and the TextWatcher show them.
        mSearchTextView.setVisibility(View.GONE);

        mClearImageView.setVisibility(View.GONE);

        mEditText.requestFocus();
        mEditText.setOnEditorActionListener(this);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // mContentString is trimmed, but the clear icon follows the raw text. Typing "  "
                // shows the icon, while search() still treats the input as empty.
                mContentString = s.toString().trim();
                if (s == null || s.length() == 0) {
                    mClearImageView.setVisibility(View.GONE);
                } else {
                    mClearImageView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Opening the keyboard is delayed 500 ms on the main looper. showSoftInput acts only on a
        // view that is attached and focused, which the new search box may not yet be during
        // onCreateView.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(mEditText, InputMethodManager.SHOW_FORCED);
            }
        }, 500);
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    public void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        // Only the player's prepared broadcast is watched; PlayerListener redraws the list when it
        // arrives.
        intentFilter.addAction("com.elbenia.on.prepared");
        //注册广播
        mActivity.registerReceiver(playerListener, intentFilter);
    }

    /**
     * The row position indexes straight into the adapter's list, and the song goes to
     * ElbeniaService with the play action. The cast selects the Serializable overload of putExtra.
     */
    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            Intent intent = new Intent(mActivity, ElbeniaService.class);
            intent.setAction("com.elbenia.excue.play");
            intent.putExtra("song", (Serializable) mAdapter.getList().get(position));
            mActivity.startService(intent);
        }
    };

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The IME search action may arrive with a null event, while a hardware Enter arrives as a
        // KeyEvent. Both trigger a search and are consumed by returning true.
        if (actionId == EditorInfo.IME_ACTION_SEARCH
                || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
            search();
            return true;
        }
        return false;
    }

    /**
     * Binds SongEntry rows with the holder pattern: a recycled convertView carries its Holder in
     * its tag, so child views are looked up only when a row is first inflated.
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
                convertView = LayoutInflater.from(mContext).inflate(R.layout.item_listview_song, null);
                holder.imageView1 = (ImageView) convertView.findViewById(R.id.image);
                holder.textView1 = (TextView) convertView.findViewById(R.id.song_name);
                holder.textView2 = (TextView) convertView.findViewById(R.id.singer_name);
                holder.imageView2 = (ImageView) convertView.findViewById(R.id.play_status);
                holder.textView3 = (TextView) convertView.findViewById(R.id.num);
                holder.imageView3 = (ImageView) convertView.findViewById(R.id.local);
                holder.imageView4 = (ImageView) convertView.findViewById(R.id.menu);
                convertView.setTag(holder);
            }
            mRemoteImage.displayImage(data.getSmallImage(), holder.imageView1);
            holder.textView1.setText(data.getName());
            holder.textView2.setText(data.getSingerName());
            // Rows are numbered from 1, so position 0 shows "1".
            holder.textView3.setText(String.valueOf(position + 1));
            // The row whose id matches the player's current song shows the play-status icon in
            // place of its number. PlayerListener calls notifyDataSetChanged so this check reruns
            // when playback changes.
            SongEntry curEntry = PlayerList.instance().getCurrentSong();
            if (curEntry != null && curEntry.getId().equals(data.getId())) {
                holder.imageView2.setVisibility(View.VISIBLE);
                holder.textView3.setVisibility(View.GONE);
            } else {
                holder.imageView2.setVisibility(View.GONE);
                holder.textView3.setVisibility(View.VISIBLE);
            }

            // Listeners are replaced on every bind, because a recycled view would otherwise still
            // act on the song of the row it showed before.
            holder.imageView3.setOnClickListener(new OnClickOne(data));

            holder.imageView4.setOnClickListener(new OnClickTwo(data));
            return convertView;
        }

    }

    /**
     * Keeps the song captured when its row was bound, so a click acts on that song even after
     * later scrolling rebinds the view.
     */
    private class OnClickOne implements View.OnClickListener {
        private SongEntry songEntry;

        public OnClickOne(SongEntry songEntry) {
            this.songEntry = songEntry;
        }

        @Override
        public void onClick(View v) {
            new GedanCollectHandler(mActivity).addOne("0", songEntry);
        }
    }

    private class OnClickTwo implements View.OnClickListener {
        private SongEntry songEntry;

        public OnClickTwo(SongEntry songEntry) {
            this.songEntry = songEntry;
        }

        @Override
        public void onClick(View v) {
            View view = mActivity.findViewById(R.id.main_root);
            // One MenuPopWindow is created lazily and shared by all rows. initOne refills it with
            // this row's song before each show, anchored to the activity's main_root view.
            if (menuPopwindow == null) {
                menuPopwindow = new MenuPopWindow(mActivity, view);
            }
            menuPopwindow.initOne(songEntry.getName(), songEntry);

            //显示窗口
            menuPopwindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * A receiver registered without a Handler runs onReceive on the main thread, so it can touch
     * the adapter directly. Redrawing rebinds every visible row and moves the playing marker.
     */
    protected class PlayerListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.elbenia.on.prepared")) {
                mAdapter.notifyDataSetChanged();
            }
        }
    }
}
