/*
 * Account login screen. It checks that account and password are non-empty, then posts them with
 * type login to the user API. On a 200 status with a non-empty data object it stores the returned
 * uid under USER_ID and phonename under account_username, broadcasts com.elbenia.login.successful
 * and finishes. It opens registration for a result and closes itself when RegisterActivity reports
 * 101; password recovery is opened without a result. Each resume refills the account field from
 * the stored username and clears the password.
 */
package com.elbenia.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.android.volley.Request.Method;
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
 * @ClassName: LoginActivity
 * @Description: TODO(账号登录)
 */
public class LoginActivity extends Activity {

	public final static String TAG = "LoginActivity";
	@ViewInject(R.id.accout)
	EditText mEditAccout;
	@ViewInject(R.id.password)
	EditText mPasswordEditText;

	private Loading mLoading;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login);		
		ViewUtils.inject(this);
		mLoading = new Loading(this, R.style.dialog);
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
		// account_username is written after a successful login here and after registration in
		// RegisterActivity, so the field shows the last account that logged in or registered.
		String username = PreferencesUtils.getSharePreStr(this, "account_username");
		mEditAccout.setText(username);
		// Clearing on every resume means coming back from another screen always asks for the
		// password again.
		mPasswordEditText.setText("");

	}

	/**
	 * 
	 * @Title: register
	 * @Description: TODO(注册)
	 * @param @param v
	 * @return void
	 */
	@OnClick(R.id.register)
	public void register(View v) {
		Intent intent = new Intent(this, RegisterActivity.class);
		// Request 100 pairs with the 101 check in onActivityResult; a registration that ends any
		// other way leaves this screen open.
		startActivityForResult(intent, 100);
	}

	/**
	 * 
	 * @Title: lostPwd
	 * @Description: TODO(忘记密码)
	 * @param @param v
	 * @return void
	 */
	@OnClick(R.id.lostPwd)
	public void lostPwd(View v) {
		Intent intent = new Intent(this, FindPasswordActivity.class);
		// Started without a request code, so a finished password reset returns here instead of
		// closing the login screen.
		startActivity(intent);
	}

	/**
	 * 
	 * @Title: onOk
	 * @Description: TODO(点击登录事件)
	 * @param @param v
	 * @return void
	 */
	@OnClick(R.id.btnOk)
	public void onOk(View v) {
		String accout = mEditAccout.getText().toString();
		String password = mPasswordEditText.getText().toString();
		// Account is checked first, so an empty account is reported even when the password is
		// empty too.
		if (accout.length() == 0) {
			PreferencesUtils.showMsg(this, "帐号不能为空");
		} else if (password.length() == 0) {
			PreferencesUtils.showMsg(this, "密码不能为空");
		} else {
			login(accout, password);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels this screen's queued requests using the same TAG that login adds them with.
		MyApplication.instance().cancelPendingRequests(TAG);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == 101) {
			finish();
		}
	}

	/**
	 * 
	 * @Title: login
	 * @Description: TODO(登录)
	 * @param @param accout
	 * @param @param password
	 * @return void
	 */
	private void login(final String accout, final String password) {

		mLoading.show();
		// Called with TAG before queuing, so a repeated tap on OK is meant to leave only the
		// latest login request pending.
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

									// data holds a nested JSON object as a string; it is parsed a
									// second time to read uid and phonename.
									String content = PreferencesUtils.isNull(
											dataJsonObject, "data");
									// If a 200 response carries an empty data field, nothing is
									// stored and the screen stays open with no message.
									if (content.length() != 0) {

										JSONObject jsonObject = new JSONObject(content);
										PreferencesUtils.putSharePre(LoginActivity.this,
												"USER_ID",
												PreferencesUtils.isNull(jsonObject, "uid"));
										PreferencesUtils.putSharePre(LoginActivity.this,
												"account_username", PreferencesUtils.isNull(
														jsonObject, "phonename"));

										// RegisterActivity sends the same action after a
										// successful registration, so a receiver reacts to both.
										Intent intent = new Intent(
												"com.elbenia.login.successful");
										sendBroadcast(intent);

										finish();
									}
								} else {
									// On failure the data field carries the text shown to the
									// user.
									PreferencesUtils.showMsg(LoginActivity.this,
											PreferencesUtils.isNull(dataJsonObject, "data"));
								}
							} catch (JSONException e) {
								// Malformed JSON is only logged; the dialog is already gone, so
								// the user can submit again.
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mLoading.dismiss();
						Log.e(TAG, volleyError.getMessage(), volleyError);
						PreferencesUtils.showMsg(LoginActivity.this, "登录失败");
					}
				}) {
			// Account and password are sent as form fields in the POST body under uname and pwd.
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", "login");
				params.put("uname", accout);
				params.put("pwd", password);
				return params;
			};
		};
		MyApplication.instance().addToRequestQueue(objectRequest, TAG);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
