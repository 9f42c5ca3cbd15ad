/*
 * Loads the songs of one category and passes them to a MusicResult callback. loadData posts the
 * type, the category id and paging fields. result reads data.list as a JSON array, builds one
 * SongEntry per element tagged with the category id, stores the list on the CategoryEntry and then
 * calls onResult. onResult runs only when at least one song was parsed. Empty replies, failed
 * requests, a non-200 status and malformed JSON end without calling it, and only failed requests
 * show a message.
 */
package com.elbenia.frament;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elbenia.MyApplication;
import com.elbenia.R;
import com.elbenia.entry.CategoryEntry;
import com.elbenia.entry.SongEntry;
import com.elbenia.utils.PreferencesUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicHandler {
	private Context mContext;
	/**
	 * Every request from this class carries this tag, so each loadData cancels the one still
	 * pending.
	 */
	private final String TAG = "BaseFragment";
	private MusicResult mResult;

	public MusicHandler(Context context, MusicResult result) {
		mContext = context;
		mResult = result;
	}

	public void loadData(final String type, final CategoryEntry categoryEntry) {
		// Only the latest category request delivers a reply.
		MyApplication.instance().cancelPendingRequests(TAG);
		StringRequest objectRequest = new StringRequest(Request.Method.POST,
				"http://api.songs.example/ApiHandler.php?action=songs", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (response == null || response.length() == 0)
							return;
						result(response, categoryEntry);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures show the net_error message through mContext, and the callback
						// is not called.
						PreferencesUtils.showMsg(mContext,
								mContext.getResources().getString(
										R.string.net_error));
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", type);
				params.put("parentId", categoryEntry.getId());
				params.put("page", "1");
				// Requests page 1 with size 50.
				params.put("size", "50");
				return params;
			}
		};
		MyApplication.instance().addToRequestQueue(objectRequest, TAG);
	}

	private void result(String response, CategoryEntry categoryEntry) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			if (PreferencesUtils.isNull(jsonObject, "status").equals("200")) {
				String data = PreferencesUtils.isNull(jsonObject, "data");
				if (data == null || data.length() == 0)
					return;
				// data must be a JSON object whose list field holds the song array.
				JSONObject jsonData = new JSONObject(data);
				String dataChild = PreferencesUtils.isNull(jsonData, "list");
				if (dataChild == null || dataChild.length() == 0)
					return;
				List<SongEntry> list = new ArrayList<SongEntry>();
				JSONArray childJsonArray = new JSONArray(dataChild);
				for (int j = 0; j < childJsonArray.length(); j++) {
					SongEntry entry = new SongEntry();
					entry.setId(PreferencesUtils.isNull(
							childJsonArray.getJSONObject(j), "id"));
					entry.setName(PreferencesUtils.isNull(
							childJsonArray.getJSONObject(j), "mname"));
					entry.setAlbumId(PreferencesUtils.isNull(
							childJsonArray.getJSONObject(j), "zhuanji_id"));
					// The small and large images use the same pic value with different fixed
					// suffixes appended.
					entry.setSmallImage(PreferencesUtils.isNull(
							childJsonArray.getJSONObject(j), "pic") + "@0o_1l_100w_90q.jpg");
					entry.setLargeImage(PreferencesUtils.isNull(
							childJsonArray.getJSONObject(j), "pic") + "@0o_1l_500w_90q.jpg");
					entry.setSingerName(PreferencesUtils.isNull(
							childJsonArray.getJSONObject(j), "singer_name"));
					entry.setRemote(PreferencesUtils.isNull(
							childJsonArray.getJSONObject(j), "fileUrl"));
					String d = PreferencesUtils.isNull(
							childJsonArray.getJSONObject(j), "duration");
					// A missing, empty or non-numeric duration is stored as 0.
					if (d == null || d.length() == 0)
						d = "0";
					try {
						entry.setDuration(Long.valueOf(d));
					} catch (NumberFormatException e) {
						entry.setDuration(0L);
					}
					// Each song records the id of the category it came from.
					entry.setParentId(categoryEntry.getId());
					list.add(entry);
				}
				if (list != null && list.size() > 0) {
					// The category stores the list before the callback sees it.
					categoryEntry.setList(list);
					mResult.onResult(list);
				}
			}
		} catch (JSONException e) {
			// Malformed JSON is logged, and the callback is not called.
			e.printStackTrace();
		}
	}

	public interface MusicResult {
		public void onResult(List<SongEntry> list);
	}

}
