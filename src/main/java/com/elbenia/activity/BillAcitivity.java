/*
 * Lets the user pick a playlist category and reports the choice to the rest of the app by
 * broadcast. onCreate injects the views and calls loadData, which POSTs type=gedan_fenlei_music to
 * MyApplication.HOST. result parses the reply into groups and appends one BillGridView per group
 * to mRootLayout. Picking an entry goes through onBillSel, and tapping the root layout goes
 * through bill_root. Both send BILL_SEL_BROADCAST with the same "bill" and "bill_name" extras and
 * then close the screen, so a receiver handles both choices with one code path.
 */
package com.elbenia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mobstat.StatService;
import com.elbenia.Constant;
import com.elbenia.MyApplication;
import com.elbenia.R;
import com.elbenia.entry.BillEntry;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.view.BillGridView;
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

public class BillAcitivity extends Activity {
    private final String TAG = "BillAcitivity";
    @ViewInject(R.id.bill_root)
    LinearLayout mRootLayout;
    /**
     * Receives the entry tapped in any grid. It sends the entry's id as "bill" and its title as
     * "bill_name", then finishes, so exactly one selection is reported each time the screen is
     * shown.
     */
    private BillGridView.OnBillSel onBillSel = new BillGridView.OnBillSel() {

        @Override
        public void onSel(BillEntry billEntry) {
            Intent intent = new Intent(Constant.BILL_SEL_BROADCAST);
            intent.putExtra("bill", billEntry.getId());
            intent.putExtra("bill_name", billEntry.getTitle());
            sendBroadcast(intent);
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill);
        ViewUtils.inject(this);
        loadData();
    }

    @OnClick(R.id.close)
    public void close(View v) {
        finish();
    }

    @OnClick(R.id.bill_root)
    public void bill_root(View v) {
        // Reports the fixed id "0" with a fixed title, using the same extra keys as onBillSel.
        Intent intent = new Intent(Constant.BILL_SEL_BROADCAST);
        intent.putExtra("bill", "0");
        intent.putExtra("bill_name", "全部歌单");
        sendBroadcast(intent);
        finish();
    }

    /**
     * 请求歌单分类
     */
    private void loadData() {
        // Cancelling requests under this tag first means a reply from an earlier request is not
        // delivered, so it cannot append a second set of grids.
        MyApplication.instance().cancelPendingRequests(TAG);
        StringRequest objectRequest = new StringRequest(Request.Method.POST, MyApplication.HOST,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // An empty body is dropped silently. Only a Volley error shows the
                        // net_error message.
                        if (response == null || response.length() == 0) {
                            return;
                        }
                        result(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                PreferencesUtils.showMsg(BillAcitivity.this, getString(R.string.net_error));
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> map = new HashMap<String, String>();
                // Volley sends this map as the form-encoded POST body, and the server chooses what
                // to return from "type".
                map.put("type", "gedan_fenlei_music");
                return map;
            }
        };
        MyApplication.instance().addToRequestQueue(objectRequest, TAG);
    }

    private void result(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = PreferencesUtils.isNull(jsonObject, "status");
            // Any status other than "200" leaves the layout empty and shows no message.
            if (status.equals("200")) {
                String data = PreferencesUtils.isNull(jsonObject, "data");
                if (data == null || data.length() == 0) return;


                // The expected shape is that "data" is an array of groups, each with "fname" and a
                // nested "type" array of {id, tname}. For example,
                // [{"fname":"A","type":[{"id":"3","tname":"x"}]}] yields one grid titled A with
                // one entry, id 3 and title x.
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String fname = PreferencesUtils.isNull(jsonArray.getJSONObject(i), "fname");
                    String type = PreferencesUtils.isNull(jsonArray.getJSONObject(i), "type");
                    // A group with no "type" is skipped, and no grid is created for it.
                    if (type == null || type.length() == 0) continue;

                    List<BillEntry> list = new ArrayList<BillEntry>();
                    JSONArray arr = new JSONArray(type);
                    for (int j = 0; j < arr.length(); j++) {
                        BillEntry entry = new BillEntry();
                        entry.setId(PreferencesUtils.isNull(arr.getJSONObject(j), "id"));
                        entry.setTitle(PreferencesUtils.isNull(arr.getJSONObject(j), "tname"));
                        list.add(entry);
                    }
                    // A group whose "type" array is empty adds nothing, so no grid appears with a
                    // title but no entries.
                    if (list.size() > 0) {
                        BillGridView billGridView = new BillGridView(this, onBillSel, list);
                        billGridView.setTitle(fname);
                        // Grids are appended in the order the server lists the groups, after any
                        // children the layout already has.
                        mRootLayout.addView(billGridView.getView());
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
