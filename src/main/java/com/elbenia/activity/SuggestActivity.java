/*
 * Collects a feedback category, a message and a contact, checks that both text fields are filled,
 * and POSTs them with Volley through the application's request queue. Three click handlers set
 * mCheck, which picks the category label prefixed to the message. The JSON reply's status field
 * decides between a thank-you message that closes the screen and showing the reply's data field. A
 * loading dialog is shown before sending and dismissed on both success and error.
 */
package com.elbenia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.baidu.mobstat.StatService;
import com.elbenia.MyApplication;
import com.elbenia.R;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.view.Loading;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @function： 意见反馈
 */
public class SuggestActivity extends Activity {
	/**
	 * Serves as both the log tag and the request tag, so this screen's own queued requests can be
	 * cancelled as a group.
	 */
	private final String TAG="SuggestActivity";
	
	@ViewInject(R.id.main_radiogroup)
	RadioGroup mRadioGroup;
	
	@ViewInject(R.id.contact)
	EditText mContacEditText;

	@ViewInject(R.id.suggest)
	EditText mSuggestEditText;
	
	
	private Loading mLoading;
	/**
	 * Index into mCheckStrings. The handlers only set 0, 1 or 2, and it defaults to 0, the first
	 * category.
	 */
	private int mCheck=0;
	private String[] mCheckStrings={"产品建议","程序错误","缺少内容"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_suggest);
		ViewUtils.inject(this);
		mLoading = new Loading(this, R.style.dialog);
	}
	
	@OnClick(R.id.suggest_first)
	public void suggest_first(View v){
		mCheck=0;
	}
	
	@OnClick(R.id.suggest_second)
	public void suggest_second(View v){
		mCheck=1;
	}
	
	@OnClick(R.id.suggest_third)
	public void suggest_third(View v){
		mCheck=2;
	}
	
	private void submit(final String suggestType, final String content,
			final String contact) {
		mLoading.show();
		// Cancels any request still queued under TAG before the new one is added.
		MyApplication.instance().cancelPendingRequests(TAG);
		final String url = "http://api.music-service.example/ApiHandler.php?action=box";
		StringRequest request = new StringRequest(Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						mLoading.dismiss();
						// A null or empty body only dismisses the dialog; the user sees no result.
						if (response != null && response.length() != 0) {
							Log.i(TAG, response);
							submitResutlt(response);
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e(TAG, error.getMessage(), error);
						mLoading.dismiss();
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", "suggest");
				params.put("content", content);
				params.put("contact", contact);
				params.put("tag", "android");
				Log.i(TAG, params.toString());
				return params;
			}
		};
		MyApplication.instance().addToRequestQueue(request, TAG);
	}
	
	private void submitResutlt(String result) {
		try {
			JSONObject dataJsonObject = new JSONObject(result);
			// Status is compared as the string "200". Any other value shows the data field and
			// keeps the screen open.
			if (PreferencesUtils.isNull(dataJsonObject, "status").equals("200")) {
				PreferencesUtils.showMsg(SuggestActivity.this,"您的反馈已经收到,感谢您的使用");
				finish();
			} else {
				PreferencesUtils.showMsg(SuggestActivity.this,
						PreferencesUtils.isNull(dataJsonObject, "data"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@OnClick(R.id.back)
	public void back(View v){
		finish();
	}
	
	@OnClick(R.id.submit)
	public void submit(View v){
		String suggestString=mSuggestEditText.getText().toString();
		String contactString=mContacEditText.getText().toString();
		// Fields are checked in order, so at most one prompt appears; the contact is checked only
		// once the suggestion is filled.
		if (suggestString.length()==0) {
			PreferencesUtils.showMsg(SuggestActivity.this,"请您填写建议内容");
		}else if (contactString.length()==0) {
			PreferencesUtils.showMsg(SuggestActivity.this,"请您填写您的联系方式");
		}else {
			// For example, mCheck 1 and text "crash" give "程序错误:crash".
			String typedSuggest=mCheckStrings[mCheck]+":"+suggestString;
			submit("", typedSuggest, contactString);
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
