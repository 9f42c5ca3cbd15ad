/*
 * Lists music categories fetched from a remote endpoint and opens a category's detail screen when
 * one is tapped. The first time the fragment becomes visible, `setUserVisibleHint` starts a Volley
 * POST. `result` turns each JSON section of the response into a `BangGridView` and appends it to
 * the injected `mRootLayout`. The `isLoadData` flag stops later visibility changes from reloading
 * once a payload has been parsed. `mActivity`, set in `onAttach`, supplies both the context for
 * the grids and the support `FragmentManager` used by `onCategorySel`.
 */
package com.elbenia.frament;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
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
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.view.BangGridView;
import com.elbenia.view.CarouselPictrueView;
import com.elbenia.view.CategoryGridView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChildCFrament extends BaseFragment {

    /**
     * Used as the Volley request tag, so `loadData` can cancel its own pending request by the same
     * value.
     */
    protected final String TAG = "ChildCFrament";
    private View rootView;
    private CarouselPictrueView mPictrueView;
    private FragmentActivity mActivity;

    @ViewInject(R.id.root)
    LinearLayout mRootLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A cached view may still be attached to the container from an earlier pass. A view can
        // have only one parent, so it is detached before being returned; otherwise the framework
        // would throw when adding it again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.frament_child_a, container, false);
            // Fills the `@ViewInject` fields, such as `mRootLayout`, from the inflated tree;
            // `result` adds its grids to that layout.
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

        // `isLoadData` becomes true only inside `result`, once a non-empty data payload arrives. A
        // failed or empty response therefore lets the next visible call try again.
        if (isVisibleToUser && !isLoadData) {
            loadData();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The host must be a `FragmentActivity`, because category taps need its support
        // `FragmentManager`.
        mActivity = (FragmentActivity) activity;
    }

    private void loadData() {

        // Drops any request still queued under this tag, so repeated visibility changes don't
        // stack duplicate loads.
        MyApplication.instance().cancelPendingRequests(TAG);

        //创建请求对象
        StringRequest objectRequest = new StringRequest(
                Request.Method.POST,
                "http://api.music.example/ApiHandler.php?action=music", new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Errors are ignored, and an empty body is treated the same as no data.
                if (null != response &&
                        response.length() != 0) {
                    result(response);
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }

        }) {
            @Override
            protected Map<String, String> getParams() {
                // Returned from `getParams`, so these pairs are sent as POST form parameters; the
                // only one is `type`, taken from a string resource.
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("type", getString(R.string.bang_music));
                return headers;
            }

        };

        //设置Tag标签
        MyApplication.instance().addToRequestQueue(objectRequest, TAG);
    }


    /**
     * Builds a detail fragment carrying the tapped entry and the type string. It replaces
     * `main_frame` and goes on the back stack, so Back returns to this list.
     */
    private CategoryGridView.OnCategorySel onCategorySel = new CategoryGridView.OnCategorySel() {
        @Override
        public void onSel(CategoryEntry entry) {
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("category", entry);
            mBundle.putString("type", getString(R.string.bang_music_music));
            ChildContentFrament mChildContentFrament = new ChildContentFrament();
            mChildContentFrament.setArguments(mBundle);

            FragmentManager fm = mActivity.getSupportFragmentManager();
            FragmentTransaction tx = fm.beginTransaction();
            tx.replace(R.id.main_frame, mChildContentFrament);
            tx.addToBackStack(null);
            tx.commit();

        }

        @Override
        public void onPlay(CategoryEntry entry) {

        }
    };

    private void result(String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            String status = PreferencesUtils.isNull(jsonObject, "status");
            if (status.equals("200")) {
                String data = PreferencesUtils.isNull(jsonObject, "data");
                if (null == data || data.length() == 0) {
                    return;
                }

                // Set before the array is parsed, so a `JSONException` further down still prevents
                // any later reload.
                isLoadData = true;

                // The data is a JSON array of sections; each is read for `title`, `type` and
                // `data`. The `type` value is read but not stored.
                JSONArray jsonArray = new JSONArray(data);
                for (int i = 0; i < jsonArray.length(); i++) {
                    String title = PreferencesUtils.isNull(jsonArray.getJSONObject(i),
                            "title");
                    PreferencesUtils.isNull(jsonArray.getJSONObject(i),
                            "type");
                    String dataChild = PreferencesUtils.isNull(jsonArray.getJSONObject(i),
                            "data");
                    // A section with no child data is skipped rather than producing an empty grid.
                    if (null == dataChild || dataChild.length() == 0) {
                        continue;
                    }

                    List<CategoryEntry> list = new ArrayList<CategoryEntry>();
                    JSONArray childJsonArray = new JSONArray(dataChild);
                    // Each child object's `id`, `title` and `img` map to the entry's id, title and
                    // pic.
                    for (int j = 0; j < childJsonArray.length(); j++) {
                        CategoryEntry mCategoryEntry = new CategoryEntry();
                        mCategoryEntry.setId(
                                PreferencesUtils.isNull(childJsonArray.getJSONObject(j),
                                        "id"));
                        mCategoryEntry.setTitle(
                                PreferencesUtils.isNull(childJsonArray.getJSONObject(j),
                                        "title"));
                        mCategoryEntry.setPic(
                                PreferencesUtils.isNull(childJsonArray.getJSONObject(j),
                                        "img"));
                        list.add(mCategoryEntry);
                    }

                    // One grid per non-empty section, appended in response order. For example,
                    // three sections where the second has an empty child array give two stacked
                    // grids.
                    if (list.size() > 0) {
                        BangGridView mBangGridView =
                                new BangGridView(mActivity, onCategorySel, list);
                        mBangGridView.setTitle(title);
                        mRootLayout.addView(mBangGridView.getView());
                    }
                }
            }
        } catch (JSONException e) {
            // Parse errors are only logged; any grids already added stay on screen.
            e.printStackTrace();
        }
    }

}
