/*
 * Posts one song to a song list on the server, reading the signed-in user's id from preferences
 * when the call is made. With no stored id it opens LoginActivity and sends nothing. Otherwise it
 * queues a Volley POST under TAG and shows the reply's data field, or the network-error string if
 * the request fails.
 */
package com.elbenia.frament;

import android.content.Context;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.elbenia.MyApplication;
import com.elbenia.R;
import com.elbenia.activity.login.LoginActivity;
import com.elbenia.entry.SongEntry;
import com.elbenia.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds songs to one of the signed-in user's song lists ("0" is the user's default list); without a
 * user it opens the login screen.
 */
public class GedanCollectHandler {
    private final String TAG = "GedanCollectHandler";
    private Context mContext;

    public GedanCollectHandler(Context context) {
        mContext = context;
    }

    public void addOne(final String listId, final SongEntry songEntry) {
        final String uid = PreferencesUtils.getSharePreStr(mContext, "USER_ID");
        // An empty USER_ID means no one is signed in, so the request is skipped.
        if (uid.length() == 0) {
            mContext.startActivity(new Intent(mContext, LoginActivity.class));
            return;
        }
        StringRequest objectRequest = new StringRequest(Request.Method.POST,
                "http://api.music.example/ApiHandler.php?action=box", new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The data field is shown whatever the reply's status, so the server's
                            // own message reaches the user; a reply that cannot be parsed is only
                            // logged.
                            PreferencesUtils.showMsg(mContext, PreferencesUtils.isNull(new JSONObject(response), "data"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        PreferencesUtils.showMsg(mContext, mContext.getString(R.string.net_error));
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls this when it builds the POST body; uid, listId and the song are
                // those captured when addOne ran.
                Map<String, String> params = new HashMap<String, String>();
                params.put("type", mContext.getString(R.string.gedanaddmusic));
                params.put("uid", uid);
                params.put("parentId", listId);
                params.put("id", songEntry.getId());
                return params;
            }
        };
        // Queued under TAG on the application-wide request queue.
        MyApplication.instance().addToRequestQueue(objectRequest, TAG);
    }
}
