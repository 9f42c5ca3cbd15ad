/*
 * Final step of password recovery. It receives the phone number and verification code from
 * FindPasswordActivity as intent extras, takes a new password, and posts all three to the user API
 * with type lostpdw. On a status of 200 it returns result code 101, which FindPasswordActivity
 * turns into its own finish, so both screens close together. Any other status shows the server's
 * data field as a message.
 */
package com.elbenia.activity.login;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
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
 * @ClassName: ChangePwdActivity
 * @Description: TODO(修改密码)
 */
public class ChangePwdActivity extends Activity {

	/**
	 * Tag under which this screen's Volley requests are queued; onDestroy and each new submit pass
	 * it to cancelPendingRequests.
	 */
	private final String TAG = "ChangePwdActivity";
	private Loading mLoading;
	@ViewInject(R.id.password)
	EditText mPwdEditText;

	private String mNewPassword;
	private String mPhone;
	private String mValidate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_pwd);
		ViewUtils.inject(this);

		// Both extras are read once here and sent unchanged as uname and code; if the activity is
		// opened without them they stay null.
		mPhone = getIntent().getStringExtra("phone");
		mValidate = getIntent().getStringExtra("validate");
		mLoading = new Loading(this, R.style.dialog);
		mLoading.showTitle("修改密码");
	}

	@Override
	protected void onDestroy() {
		// Requests queued under TAG are cancelled with the same tag used when adding them, before
		// the dialog is dismissed.
		MyApplication.instance().cancelPendingRequests(TAG);
		mLoading.dismiss();
		super.onDestroy();
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.btnOk)
	public void onOk(View v) {
		String password = mPwdEditText.getText().toString();
		// Only an empty field is rejected here; the server decides everything else about the new
		// password.
		if (password.length() == 0) {
			PreferencesUtils.showMsg(this, "密码不能为空");
		} else {
			chagePassword(password);
		}
	}

	/**
	 * 
	 * @Title: chagePassword
	 * @Description: TODO(修改密码)
	 * @param @param pwd
	 * @return void
	 */
	private void chagePassword(final String pwd) {

		mLoading.show();
		// Called with TAG before queuing, so a repeated tap on OK is meant to leave only the
		// latest request pending.
		MyApplication.instance().cancelPendingRequests(TAG);
		StringRequest objectRequest = new StringRequest(Method.POST,
				"http://api.example/ApiHandler.php?action=user", new Response.Listener<String>() {
					@Override
					public void onResponse(String responeString) {
						mLoading.dismiss();
						if (responeString != null && responeString.length() != 0) {
							Log.i(TAG, responeString.toString());
							try {
								JSONObject dataJsonObject = new JSONObject(responeString);
								if (PreferencesUtils.isNull(dataJsonObject, "status")
										.equals("200")) {

									// 101 is the code FindPasswordActivity checks for its request
									// 100.
									setResult(101);
									finish();
									
								} else {
									PreferencesUtils
											.showMsg(ChangePwdActivity.this,
													PreferencesUtils.isNull(dataJsonObject,
															"data"));
								}
							} catch (JSONException e) {
								// A body that is not JSON is only logged; the dialog was already
								// dismissed above, so the user can try again.
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mLoading.dismiss();
						Log.e(TAG, volleyError.getMessage(), volleyError);
						PreferencesUtils.showMsg(ChangePwdActivity.this, "修改失败");
					}
				}) {
			// Volley calls this when encoding the POST body; pwd is captured from the argument of
			// chagePassword.
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", "lostpdw");
				params.put("uname", mPhone);
				params.put("code", mValidate);
				params.put("pwd", pwd);
				return params;
			};
		};
		MyApplication.instance().addToRequestQueue(objectRequest, TAG);
	}

}
