/*
 * Builds a scrollable page of music categories from a server reply and starts playback when a
 * category is picked. When the page first becomes visible, loadData posts a request, and result
 * turns the reply into sections added to mRootLayout: the first as a grid, later ones as lists,
 * all wired to onCategorySel. Picking a category calls getFmList, and fmResult turns that reply
 * into SongEntry objects that replace the shared PlayerList and start the service on the first
 * track. Both requests carry the TAG tag, so starting either one cancels any still pending from
 * this fragment.
 */
package com.elbenia.frament;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import com.elbenia.view.FmGridView;
import com.elbenia.view.FmListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildDFrament extends BaseFragment {

	protected final String TAG = "ChildDFrament";

	/**
	 * Inflated once and kept when the view is recreated, so the sections added by result stay in
	 * place when the fragment is shown again.
	 */
	private View rootView;
	private FragmentActivity mActivity;

	private CarouselPictrueView mPictrueView;

	@ViewInject(R.id.root)
	LinearLayout mRootLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A kept view may still be attached to its old parent, and a view can have only one
		// parent, so it is detached before being returned.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		} else {
			rootView = inflater.inflate(R.layout.frament_child_a, container,
					false);
			// Binds mRootLayout from the inflated layout, which result later appends sections to.
			ViewUtils.inject(this, rootView);
			initView();
		}
		return rootView;
	}

	private void initView() {

	}

	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isLoadData, from BaseFragment, is set only by result after a non-empty data array, so a
		// failed or empty reply lets the next visible moment try again.
		if (isVisibleToUser && !isLoadData) {
			loadData();
		}
	}

	public ChildDFrament() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (FragmentActivity) activity;
	}

	private void loadData() {
		// Cancels any earlier request tagged TAG, including one from getFmList, so only the newest
		// request from this fragment gets a reply.
		MyApplication.instance().cancelPendingRequests(TAG);
		StringRequest objectRequest = new StringRequest(Request.Method.POST,
				"http://api.example/ApiHandler.php?action=app", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// An empty body is dropped with no message, unlike a network error, which
						// shows the net_error text.
						if (response == null || response.length() == 0) {
							return;
						}
						result(response);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						PreferencesUtils.showMsg(MyApplication.instance(),
								MyApplication.instance().getString(R.string.net_error));
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> parmas = new HashMap<String, String>();
				// The only form field is the type value from the fm_music string resource.
				parmas.put("type", getString(R.string.fm_music));
				return parmas;
			};
		};
		MyApplication.instance().addToRequestQueue(objectRequest, TAG);
	}
	
	
	private void result(String response){
		JSONObject jsonObject;
		int index = 0;
		try {
			jsonObject = new JSONObject(response);
			// Only a status of "200" is processed. The data field is read as a string holding a
			// JSON array and is parsed again with JSONArray.
			String status = PreferencesUtils.isNull(jsonObject,"status");
			if(status.equals("200")){
				String dataArray = PreferencesUtils.isNull(jsonObject,"data");
				if(dataArray!=null && dataArray.length()!=0){
					this.isLoadData = true;
					JSONArray jsonArray = new JSONArray(dataArray);
					// Each element is one section with a title and its own data array of
					// categories, and its position picks the widget. With three sections, the
					// first becomes an FmGridView and the second and third become FmListViews,
					// appended in that order.
					for(index=0;index<jsonArray.length();index++){
						String title =  PreferencesUtils.isNull(jsonArray.getJSONObject(index), "title");
						PreferencesUtils.isNull(jsonArray.getJSONObject(index), "type");
						String dataChild = PreferencesUtils.isNull(jsonArray.getJSONObject(index), "data");
						// A section whose data is empty adds no view but still takes its position,
						// so if the first section is empty no grid is shown.
						if(dataChild!=null && dataChild.length()!=0){
							List<CategoryEntry> list = new ArrayList<CategoryEntry>();
							JSONArray childJsonArray = new JSONArray(dataChild);
							for(int j=0;j<childJsonArray.length();j++){
								CategoryEntry entry = new CategoryEntry();
								entry.setId(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "id"));
								entry.setTitle(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "title"));
								entry.setPic(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "pic"));
								// The count field is stored as the entry's click number.
								entry.setClickNum(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "count"));
								list.add(entry);
							}
							if(index==0){
								if(list.size()>0){
									FmGridView gridView = new FmGridView(mActivity, onCategorySel, list);
									gridView.setTitle(title);
									mRootLayout.addView(gridView.getView());
								}
							}else{
								if(list.size()>0){
									FmListView gridView = new FmListView(mActivity, list,onCategorySel);
									gridView.setTitle(title);
									mRootLayout.addView(gridView.getView());
								}
							}
						}
					}
				}
			}
		} catch (JSONException e) {
			// A malformed element stops parsing here; sections already added stay on screen, and
			// isLoadData may already be true.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Shared by every grid and list built in result; a selection fetches the tracks of the picked
	 * category.
	 */
	private CategoryGridView.OnCategorySel onCategorySel = new CategoryGridView.OnCategorySel() {
		@Override
		public void onSel(CategoryEntry entry) {
			getFmList(entry);
		}
		
		@Override
		public void onPlay(CategoryEntry entry) {
		}
	};
	
	/**
	 * categoryEntry is final so the anonymous request classes can read it when the form body and
	 * the reply are handled.
	 */
	private void getFmList(final CategoryEntry categoryEntry){
		MyApplication.instance().cancelPendingRequests(TAG);
		StringRequest objectRequest = new StringRequest(Request.Method.POST,
				"http://api.example/ApiHandler.php?action=app", new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						if (response == null || response.length() == 0) {
							return;
						}
						fmResult(response,categoryEntry);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Shows Volley's own error message, not the net_error string used by
						// loadData.
						PreferencesUtils.showMsg(mActivity,error.getMessage());
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				Map<String, String> parmas = new HashMap<String, String>();
				parmas.put("type", getString(R.string.fm_music_music));
				// Asks only for the first page, at most 30 tracks, under the selected category's
				// id.
				parmas.put("parentId", categoryEntry.getId());
				parmas.put("page", "1");
				parmas.put("size", "30");
				return parmas;
			};
		};
		MyApplication.instance().addToRequestQueue(objectRequest, TAG);
	}
	
	
	/**
	 * Builds SongEntry objects from the track list and hands them to ElbeniaService.
	 */
	private void fmResult(String response,CategoryEntry categoryEntry){
		JSONObject jsonObject;
		int j = 0;
		try {
			jsonObject = new JSONObject(response);
			String status = PreferencesUtils.isNull(jsonObject,"status");
			if(status.equals("200")){
				String dataArray = PreferencesUtils.isNull(jsonObject,"data");
				if(dataArray!=null && dataArray.length()!=0){
					List<SongEntry> list = new ArrayList<SongEntry>();
					JSONArray childJsonArray = new JSONArray(dataArray);
					for(j=0;j<childJsonArray.length();j++){
						SongEntry entry = new SongEntry();
						entry.setId(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "id"));
						entry.setName(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "mname"));
						entry.setAlbumId(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "zhuanji_id"));
						// The same pic value gets two different fixed suffixes, forming the small
						// and the large image addresses.
						entry.setSmallImage(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "pic")+"@0o_1l_50w_90q.jpg");
						entry.setLargeImage(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "pic")+"@0o_1l_500w_90q.jpg");
						entry.setSingerName(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "singer_name"));
						entry.setRemote(PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "fileUrl"));
						String d =PreferencesUtils.isNull(childJsonArray.getJSONObject(j), "duration");
						// A missing, empty or non-numeric duration becomes 0.
						if(d==null || d.length()==0){
							d = "0";
						}
						try {
							entry.setDuration(Long.valueOf(d));
						} catch (NumberFormatException e) {
							entry.setDuration(0L);
						}
						// Each song records the category it came from as its parent id.
						entry.setParentId(categoryEntry.getId());
						list.add(entry);
					}
					// With no tracks, the current playlist and playback are left as they were.
					if(list.size()>0){
						// Clearing before addAll makes the shared PlayerList hold exactly this
						// category's tracks. The service is then started with the play action and
						// the first track as the song extra.
						PlayerList.instance().clear();
						PlayerList.instance().addAll(list);
						Intent intent = new Intent(mActivity,ElbeniaService.class);
						intent.setAction("com.elbenia.excue.play");
						intent.putExtra("song", list.get(0));
						mActivity.startService(intent);
						// The parsed tracks are also kept on the category entry itself.
						categoryEntry.setList(list);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
