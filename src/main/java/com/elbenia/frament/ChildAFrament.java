/*
 * Builds a home page from one POST request: when the fragment first becomes visible it calls the
 * "9ku" API action, then parses the JSON reply into carousel, category-grid and song-list sections
 * appended in order to the root LinearLayout. Tapping a carousel or category item opens a
 * ChildContentFrament in main_frame with a back-stack entry. Playing a song or a category replaces
 * the shared PlayerList and starts ElbeniaService with the play action. Requests carry TAG so they
 * can be cancelled before a reload and on destroy, and isLoadData stops further loads once any
 * section has had data.
 */
package com.elbenia.frament;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elbenia.MyApplication;
import com.elbenia.R;
import com.elbenia.entry.CategoryEntry;
import com.elbenia.entry.SongEntry;
import com.elbenia.service.ElbeniaService;
import com.elbenia.service.PlayerList;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.view.CarouselPictrueView;
import com.elbenia.view.CategoryGridView;
import com.elbenia.view.MenuPopWindow;
import com.elbenia.view.SongListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：精选和歌单
 */
public class ChildAFrament extends BaseFragment{
	
	/**
	 * Tag given to this fragment's Volley requests, so cancelPendingRequests removes only these.
	 */
	protected final String TAG = "ChildAFrament";
	
	@ViewInject(R.id.root)
	LinearLayout mRootLayout;
	
	private CarouselPictrueView mPictrueView;
	
	private View rootView;
	private FragmentActivity mActivity;
	private MenuPopWindow menuPopwindow;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept and reused; on later calls it is only detached from its old
		// parent, because a View can have just one parent.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.frament_child_a, container, false);
			ViewUtils.inject(this,rootView);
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
		// Cancelled Volley requests deliver no reply, so nothing is parsed into this fragment
		// after it is destroyed.
		MyApplication.instance().cancelPendingRequests(TAG);
		super.onDestroy();
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Loads only when the page becomes visible and no section has had data yet; isLoadData is
		// set in result(), so an error or an empty reply lets the next visibility retry.
		if (isVisibleToUser&&!isLoadData) {
			loadData();
		}
	}
	
	private void initView(){
		
	}
	
	private void loadData() {
		// Dropping any request still in flight keeps two replies from appending the same sections
		// twice.
		MyApplication.instance().cancelPendingRequests(TAG);
		StringRequest objectRequest = new StringRequest(Request.Method.POST, "http://api.music.example/ApiHandler.php?action=9ku", new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				// An empty reply is ignored without a message; only a network error shows one.
				if (response==null
						||response.length()==0) {
					return;
				}
				result(response);
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				PreferencesUtils.showMsg(MyApplication.instance(), MyApplication.instance().getString(R.string.net_error));
			}
		}){
			// Form fields of the POST: the type from a string resource, page 1 and 15 items.
			@Override
			protected java.util.Map<String,String> getParams() 
            {    
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", getString(R.string.index_music));
				params.put("page", "1");
				params.put("size", "15");
                return params;    
            }
		};
		
		MyApplication.instance().addToRequestQueue(objectRequest,TAG);
	}
	
	/**
	 * Expects an object whose "status" is "200" and whose "data" is an array of sections, each
	 * with "title", "type" and a nested "data" array; any other status leaves the page unchanged.
	 */
	private void result(String result){
		JSONObject jsonObjectTemp;
		try {
			jsonObjectTemp = new JSONObject(result);
			String return_code = PreferencesUtils.isNull(jsonObjectTemp, "status");
			if (return_code.equals("200")) {
				String data= PreferencesUtils.isNull(jsonObjectTemp, "data");
				if (data==null
						|| data.length()==0) {
					return;
				}
				JSONArray jsonArray = new JSONArray(data);
				for (int i = 0; i < jsonArray.length(); i++) {
					String title = PreferencesUtils.isNull(jsonArray.getJSONObject(i), "title");
					String typeString = PreferencesUtils.isNull(jsonArray.getJSONObject(i), "type");
					String dataChild = PreferencesUtils.isNull(jsonArray.getJSONObject(i), "data");
					if (dataChild==null
							||dataChild.length()==0) {
						// A section with empty nested data adds nothing and does not count as
						// loaded.
						continue;
					}
					// Set before the section is parsed, so a section that then fails to parse
					// still stops later reloads.
					isLoadData = true;
					// type must be numeric. Integer.valueOf throws NumberFormatException
					// otherwise, which ends the parse like a JSON error.
					int type = Integer.valueOf(typeString);
					// Type 0 builds the carousel, 1 a category grid, 2 a song list; any other type
					// is skipped.
					if (type==0) {
						// 轮播图
						List<CategoryEntry> list = new ArrayList<CategoryEntry>();
						JSONArray jsonDataChild = new JSONArray(dataChild);
						for (int j = 0; j < jsonDataChild.length(); j++) {
							CategoryEntry entry = new CategoryEntry();
							entry.setId(PreferencesUtils.isNull(jsonDataChild.getJSONObject(j),
									"jid"));
							entry.setTitle(PreferencesUtils.isNull(jsonDataChild.getJSONObject(j),
									"jtitle"));
							entry.setPic(PreferencesUtils.isNull(jsonDataChild.getJSONObject(j),
									"pic"));
							list.add(entry);
						}
						if (list.size()>0) {
							mPictrueView = new CarouselPictrueView(mActivity, list,onImagePageSel);
							mRootLayout.addView(mPictrueView.getView());
						}
					}else if (type==1) {
						// 歌单分类
						List<CategoryEntry> list = new ArrayList<CategoryEntry>();
						JSONArray jsonDataChild = new JSONArray(dataChild);
						for (int j = 0; j < jsonDataChild.length(); j++) {
							CategoryEntry entry = new CategoryEntry();
							entry.setId(PreferencesUtils.isNull(jsonDataChild.getJSONObject(j),
									"id"));
							entry.setTitle(PreferencesUtils.isNull(jsonDataChild.getJSONObject(j),
									"tname"));
							entry.setPic(PreferencesUtils.isNull(jsonDataChild.getJSONObject(j),
									"pic")+"@0o_1l_500w_90q.jpg");
							entry.setNote(PreferencesUtils.isNull(jsonDataChild.getJSONObject(j),
									"note"));
							entry.setFenlei(PreferencesUtils.isNull(jsonDataChild.getJSONObject(j),
									"fenlei"));
							entry.setNote(PreferencesUtils.isNull(jsonDataChild.getJSONObject(j),
									"note"));
							entry.setClickNum(PreferencesUtils.isNull(jsonDataChild.getJSONObject(j),
									"click_num"));
							// A non-numeric "addtime" throws NumberFormatException, which ends the
							// whole parse; sections already added stay on the page.
							entry.setDate(Long.valueOf(PreferencesUtils.isNull(jsonDataChild.getJSONObject(j),
									"addtime")));
							list.add(entry);
						}
						if (list.size()>0) {
							CategoryGridView gridView = new CategoryGridView(mActivity,onCategorySel,list);
							gridView.setTitle(title);
							mRootLayout.addView(gridView.getView());
						}
					}else if (type==2) {
						// 歌曲列表
						List<SongEntry> list = new ArrayList<SongEntry>();
						JSONArray jsonDataChild = new JSONArray(dataChild);
						for (int j = 0; j < jsonDataChild.length(); j++) {
							SongEntry entry = new SongEntry();
							entry.setId(PreferencesUtils.isNull(jsonDataChild.getJSONObject(j),
									"id"));
							entry.setName(PreferencesUtils.isNull(jsonDataChild.getJSONObject(j),
									"mname"));
							entry.setAlbumId(PreferencesUtils.isNull(jsonDataChild.getJSONObject(j),
									"zhuanji_id"));
							// Small and large images come from the same "pic" value with different
							// suffixes.
							entry.setSmallImage(PreferencesUtils.isNull(jsonDataChild.getJSONObject(j),
									"pic")+"@0o_1l_100w_90q.jpg");
							entry.setLargeImage(PreferencesUtils.isNull(jsonDataChild.getJSONObject(j),
									"pic")+"@0o_1l_500w_90q.jpg");
							entry.setSingerName(PreferencesUtils.isNull(jsonDataChild.getJSONObject(j),
									"singer_name"));
							entry.setRemote(PreferencesUtils.isNull(jsonDataChild.getJSONObject(j),
									"fileUrl"));
							String d = PreferencesUtils.isNull(jsonDataChild.getJSONObject(j),
									"duration");
							// A missing, empty or non-numeric duration becomes 0.
							if (d==null
									||d.length()==0) {
								d = "0";
							}
							try {
								entry.setDuration(Long.valueOf(d));
							} catch (NumberFormatException e) {
								entry.setDuration(0L);
							}
							list.add(entry);
						}
						if (list.size()>0) {
							SongListView songListView = new SongListView(mActivity, list,onSongEntrySel);
							songListView.setTitle(title);
							mRootLayout.addView(songListView.getView());
						}
					}
				}
				
			}
		} catch (JSONException e) {
			// On either exception parsing stops where it failed; views added for earlier sections
			// remain.
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	private CarouselPictrueView.OnImagePageSel onImagePageSel = new CarouselPictrueView.OnImagePageSel() {
		
		@Override
		public void onSel(CategoryEntry entry) {
			// Passes the entry as "category" with the featured-list type; replace plus
			// addToBackStack lets the back key return to this page.
			Bundle args = new Bundle();
			args.putSerializable("category", entry);
			args.putString("type", getString(R.string.jinxuan_music_list_music));
			
			ChildContentFrament fTwo = new ChildContentFrament();
			fTwo.setArguments(args);;
			FragmentManager fragmentManager = mActivity
						.getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager
						.beginTransaction();
			transaction.replace(R.id.main_frame, fTwo);
			transaction.addToBackStack(null);
			transaction.commit();
		}
	};
	
	private CategoryGridView.OnCategorySel onCategorySel = new CategoryGridView.OnCategorySel() {
		
		@Override
		public void onSel(CategoryEntry entry) {
			Bundle args = new Bundle();
			args.putSerializable("category", entry);
			// Same navigation as the carousel, but with the song-list type string.
			args.putString("type", getString(R.string.gedan_music_list_music));
			
			ChildContentFrament fTwo = new ChildContentFrament();
			fTwo.setArguments(args);;
			FragmentManager fragmentManager = mActivity
						.getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager
						.beginTransaction();
			transaction.replace(R.id.main_frame, fTwo);
			transaction.addToBackStack(null);
			transaction.commit();
		}
		
		@Override
		public void onPlay(CategoryEntry entry) {
			// Songs already attached to the entry play at once from the first; otherwise
			// MusicHandler fetches them and musicResult plays them when they arrive.
			List<SongEntry> list = entry.getList();
			if (list!=null
					&&list.size()>0) {
				PlayerList.instance().clear();
				PlayerList.instance().addAll(list);
				Intent intent = new Intent(mActivity,ElbeniaService.class);
				intent.setAction("com.elbenia.excue.play");
				intent.putExtra("song", list.get(0));
				mActivity.startService(intent);
			}else {
				MusicHandler musicHandler = new MusicHandler(mActivity,musicResult);
				musicHandler.loadData(getString(R.string.gedan_music_list_music), entry);
			}
			
		}
	};
	
	private SongListView.OnSongEntrySel onSongEntrySel = new SongListView.OnSongEntrySel() {
		
		@Override
		public void onSel(SongEntry entry, List<SongEntry> list) {
			// The whole section's songs become the player list, and the tapped entry is the one
			// sent to play.
			PlayerList.instance().clear();
			PlayerList.instance().addAll(list);
			Intent intent = new Intent(mActivity,ElbeniaService.class);
			intent.setAction("com.elbenia.excue.play");
			intent.putExtra("song", entry);
			mActivity.startService(intent);
		}
		
		@Override
		public void popMenu(SongEntry entry) {
			View parentView =  mActivity.findViewById(R.id.main_root);
			// The popup is created on first use and reused, anchored at the bottom of main_root.
			if (menuPopwindow==null) {
				menuPopwindow = new MenuPopWindow(mActivity, parentView);
			}
			menuPopwindow.initOne(entry.getName(), entry);
			menuPopwindow.showAtLocation(parentView,
					Gravity.BOTTOM, 0, 0);
			
		}
		
		
	};
	
	private MusicHandler.MusicResult musicResult = new MusicHandler.MusicResult() {
		
		@Override
		public void onResult(List<SongEntry> list) {
			// A null or empty list starts nothing; otherwise the first song plays from the fetched
			// list.
			if (list!=null
					&&list.size()>0) {
				PlayerList.instance().clear();
				PlayerList.instance().addAll(list);
				Intent intent = new Intent(mActivity,ElbeniaService.class);
				intent.setAction("com.elbenia.excue.play");
				intent.putExtra("song", list.get(0));
				mActivity.startService(intent);
			}
		}
	};
}
