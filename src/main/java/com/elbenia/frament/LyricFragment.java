/*
 * Shows the lyrics for the playing song and highlights the current line. Lyric lists arrive as a
 * Serializable "list" extra on broadcasts with action LYRIC, caught by MyBroadcastReceiver, which
 * fills the adapter. The player receiver hides the list and shows the prompt on prepare, complete
 * and stop. On each interval tick it locates the current line with findPos and scrolls to it. Both
 * receivers are registered in onCreateView and released in onDetach. onAttach must run first,
 * because it sets mActivity.
 */
package com.elbenia.frament;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.elbenia.R;
import com.elbenia.adapter.LyricAdapter;
import com.elbenia.broadcast.PlayerBroadcasetReceiver;
import com.elbenia.entry.Lyric;
import com.elbenia.entry.Song;
import com.elbenia.service.PlayerList;

import java.util.List;

public class LyricFragment extends Fragment {
	private final String TAG = LyricFragment.class.getName();
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	@Bind(R.id.prompt)
	TextView mPromptTextView;
	private String mParam1;
	private String mParam2;
	public  static final String LYRIC = "com.elbenia.lyric";
	private Activity mActivity;
	private ListView mListView;
	private LyricAdapter mAdapter;
    private 	 MyBroadcastReceiver myBroadcastReceiver;
	private PlayerBroadcasetReceiver mPlayerBroadcasetReceiver= new PlayerBroadcasetReceiver() {
		@Override
		public void onPlayStart() {
			if (PlayerList.instance().getCurrentSong() != null) {
				PlayerList.instance().getCurrentSong();

			}
		}
		@Override
		public void onPlayInterval () {
			if (PlayerList.instance().getCurrentSong() != null) {
				Song curSong = PlayerList.instance().getCurrentSong();
			    // findPos returns -1 when no lyrics are loaded or the song is before the first
			    // line. In those cases nothing is highlighted.
			    int pos = findPos(curSong);
			    if(pos!=-1){
			    	mAdapter.setPosition(mAdapter.getList().get(pos));
					mAdapter.notifyDataSetChanged();
					// Selecting pos - 1 places the line before the current one at the top, so the
					// highlighted line sits second.
					mListView.setSelection(pos - 1);
				}


			}
		}
		@Override
		public void onPlayPause() {

		}
		@Override
		public void onPlayPrepared() {
			if (PlayerList.instance().getCurrentSong() != null) {
				PlayerList.instance().getCurrentSong();
				mPromptTextView.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		}
		@Override
		public void onPlayComplete() {
			mPromptTextView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}

		@Override
		public void onPlayError () {
		}
		@Override
		public void onPlayStop() {
			mPromptTextView.setVisibility(View.VISIBLE);
			mListView.setVisibility(View.GONE);
		}
	};

	/**
	 * The two strings go into the arguments Bundle, which onCreate reads back, so they survive
	 * re-creation.
	 */
	public static LyricFragment newInstance(String param1, String param2) {
		LyricFragment fragment = new LyricFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	public LyricFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}

	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.fragment_lyric, container, false);
		ButterKnife.bind(this, view);
		initView(view);
		// A second onCreateView on the same instance first drops the receivers from the earlier
		// view, so neither is registered twice.
		if (myBroadcastReceiver != null) {
			mActivity.unregisterReceiver(myBroadcastReceiver);
			mPlayerBroadcasetReceiver.unregister();
		}
		registerReceiver(this.getContext());
		mPlayerBroadcasetReceiver.register(getContext());
		// Called directly so the prompt shows and the list stays hidden until a LYRIC broadcast
		// delivers lines, as long as a song is current.
		mPlayerBroadcasetReceiver.onPlayPrepared();
		return view;
	}

	private void initView(View view) {
		mListView = (ListView) view.findViewById(R.id.listView);
		mAdapter = new LyricAdapter(mActivity);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		if (!(context instanceof Context)) {
			throw new RuntimeException(context.toString()
					+ " must implement OnFragmentInteractionListener");
		}
		mActivity = (Activity) context;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Both receivers were registered in onCreateView, so onDetach expects a view to have been
		// created. Nulling the field lets the next onCreateView skip the unregister step.
		mActivity.unregisterReceiver(myBroadcastReceiver);
		mPlayerBroadcasetReceiver.unregister();
		myBroadcastReceiver = null;
	}

	private void registerReceiver(Context context) {
		IntentFilter mIntentFilter = new IntentFilter(LYRIC);
		myBroadcastReceiver = new MyBroadcastReceiver();
		context.registerReceiver(myBroadcastReceiver, mIntentFilter);
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		public MyBroadcastReceiver() {
		}
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(LYRIC)) {
				@SuppressWarnings("unchecked")
				List<Lyric>  list = (List<Lyric>) intent.getSerializableExtra("list");
				// A broadcast without the extra counts as "no lyrics" and switches back to the
				// prompt.
				if(list == null){
					mPromptTextView.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}else {
					mPromptTextView.setVisibility(View.GONE);
					mListView.setVisibility(View.VISIBLE);
					mAdapter.setList(list);
					mListView.setScrollbarFadingEnabled(true);
					mAdapter.notifyDataSetChanged();
				}

			}
		}
	}

	/**
	 * Returns the index of the last line that starts before the song's current position. For
	 * example, with start times 0, 5000, 9000: current 6000 stops at index 2 and returns 1.
	 * Current 10000 finds no later line and returns the last index, 2. Current 0 stops at index 0
	 * and returns -1.
	 */
	private  int findPos(Song songEntry){
		List<Lyric>  list = mAdapter.getList();
		if(list==null||list.size()==0){
			return -1;
		}
		int len = list.size()-1;
		for (int i=0;i<list.size();i++){
			if(list.get(i).getStartTime()>=songEntry.getCurrent()){
				return i-1;
			}

		}
		return len;

	}

}
