/*
 * Fetches the lyrics for one song and hands the parsed lines to a LyricResult callback. loadData
 * posts the type and the song id to the songs API, and result checks the status and data, then
 * parses the data text with LyrcUtil. Each outcome handled here ends in one onResult call, with
 * null standing for no lyrics or any failure.
 */
package com.elbenia.frament;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elbenia.MyApplication;
import com.elbenia.entry.LyrcEntry;
import com.elbenia.entry.SongEntry;
import com.elbenia.utils.LyrcUtil;
import com.elbenia.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LyricHandler {
	private Context mContext;
	private LyricResult mResult;
	/**
	 * Every lyric request carries this tag, so loadData can cancel the previous one.
	 */
	private final String TAG = "JiuPlayerActivity";

	public LyricHandler(Context context, LyricResult result) {
		mContext = context;
		mResult = result;
	}

	public void loadData(final String type, final SongEntry songEntry) {
		// Cancels the earlier lyric request, so a reply for a song the user has switched away from
		// is not delivered.
		MyApplication.instance().cancelPendingRequests(TAG);
		StringRequest objectRequest = new StringRequest(Request.Method.POST,
				"http://api.songs.example/ApiHandler.php?action=songs", new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						// An empty body is reported as null.
						if (response == null || response.length() == 0) {
							mResult.onResult(null);
						} else {
							result(response, songEntry);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						mResult.onResult(null);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", type);
				// The song id goes as parentId, and no page or size fields are sent.
				params.put("parentId", songEntry.getId());
				return params;
			}
		};
		MyApplication.instance().addToRequestQueue(objectRequest, TAG);
	}

	private void result(String response, SongEntry songEntry) {
		try {
			JSONObject jsonObject = new JSONObject(response);
			// Any status other than "200" is reported as null.
			if (!PreferencesUtils.isNull(jsonObject, "status").equals("200")) {
				mResult.onResult(null);
			} else {
				String data = PreferencesUtils.isNull(jsonObject, "data");
				if (data == null || data.length() == 0) {
					mResult.onResult(null);
					return;
				}
				// The data text goes to LyrcUtil, built with the song id, which turns it into
				// LyrcEntry lines.
				List<LyrcEntry> list = new LyrcUtil(songEntry.getId())
						.readLRC(data);
				// An empty parse result or a JSONException also reports null.
				if (list.size() > 0) {
					mResult.onResult(list);
				} else {
					mResult.onResult(null);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mResult.onResult(null);
		}
	}

	/**
	 * Receives either a non-empty list or null.
	 */
	public interface LyricResult {
		public void onResult(List<LyrcEntry> list);
	}

}
