/*
 * Registration screen. It requests an SMS code for the entered phone number (type sendmsgreg,
 * vtype 0), then posts account, code and password with type regist. Once a code is sent, a
 * 90-second Handler countdown redraws the timer view each second. A non-null runnable doubles as
 * the lock that stops further code requests until the countdown ends. A successful registration
 * stores uid and username as login does, broadcasts the login-success action and returns result
 * 101, which LoginActivity uses to close itself too.
 */
package com.elbenia.activity.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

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
 * @ClassName: RegisterActivity
 * @Description: TODO(注册)
 */
public class RegisterActivity extends Activity {

	public final static String TAG = "RegisterActivity";
	@ViewInject(R.id.accout)
	EditText mEditAccout;
	@ViewInject(R.id.validate)
	EditText mValidaText;
	@ViewInject(R.id.password)
	EditText mPasswordEditText;
	@ViewInject(R.id.timer)
	TextView mTimerTextView;

	private Loading mLoading;

	private Handler handler;
	/**
	 * Non-null from the moment a countdown is scheduled until closeTimer clears it; timer() reads
	 * it as the lock.
	 */
	private Runnable runnable;
	/**
	 * Seconds left; reset to 90 by closeTimer and decremented once per tick.
	 */
	private int runTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_register);
		ViewUtils.inject(this);

		handler = new Handler();
		mLoading = new Loading(this, R.style.dialog);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// closeTimer both removes the pending tick and nulls runnable.
		closeTimer();
		MyApplication.instance().cancelPendingRequests(TAG);
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	@OnClick(R.id.timer)
	public void timer(View v) {
		// A countdown is running, so a code was sent less than 90 seconds ago. The guard covers
		// only the countdown, not the network call before it; a second tap then reaches
		// getValidate, which calls cancelPendingRequests for TAG before queuing again.
		if (runnable != null) {
			return;
		}
		String phone = mEditAccout.getText().toString();
		if (phone.length() == 0) {
			PreferencesUtils.showMsg(this, "手机号不能为空");
		} else {
			getValidate(phone);
		}
	}

	/**
	 * 
	 * @Title: onOk
	 * @Description: TODO(点击注册事件)
	 * @param @param v
	 * @return void
	 */
	@OnClick(R.id.btnOk)
	public void onOk(View v) {
		String accout = mEditAccout.getText().toString();
		String validate = mValidaText.getText().toString();
		String password = mPasswordEditText.getText().toString();
		// Checked in the order account, code, password; only the first empty field is reported.
		if (accout.length() == 0) {
			PreferencesUtils.showMsg(this, "帐号不能为空");
		} else if (validate.length() == 0) {
			PreferencesUtils.showMsg(this, "请填写验证码");
		} else if (password.length() == 0) {
			PreferencesUtils.showMsg(this, "密码不能为空");
		} else {
			register(accout, validate, password);
		}
	}

	/**
	 * 
	 * @Title: register
	 * @Description: TODO(注册)
	 * @param @param accout
	 * @param @param validate
	 * @param @param password
	 * @return void
	 */
	private void register(final String accout, final String validate,
			final String password) {

		mLoading.show();
		// Code requests and registration share TAG, so this call reaches a code request still in
		// flight as well as an earlier submit.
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
									String content = PreferencesUtils.isNull(
											dataJsonObject, "data");
									// With an empty data field on a 200 response nothing is stored
									// and the screen stays open.
									if (content.length() != 0) {
										JSONObject jsonObject = new JSONObject(content);
										PreferencesUtils.putSharePre(RegisterActivity.this,
												"USER_ID",
												PreferencesUtils.isNull(jsonObject, "uid"));
										// Reads username where LoginActivity reads phonename; both
										// land under account_username, which LoginActivity shows
										// on resume.
										PreferencesUtils.putSharePre(RegisterActivity.this,
												"account_username", PreferencesUtils.isNull(
														jsonObject, "username"));

										sendBroadcast(new Intent("com.elbenia.login.successful"));
										// 101 answers LoginActivity's request 100, so the login
										// screen finishes as well.
										RegisterActivity.this.setResult(101);
										finish();
									}
								} else {
									// Failure text is read from message here, not from data as in
									// the other responses.
									PreferencesUtils.showMsg(RegisterActivity.this,
											PreferencesUtils.isNull(dataJsonObject,
													"message"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						mLoading.dismiss();
						Log.e(TAG, volleyError.getMessage(), volleyError);
						PreferencesUtils.showMsg(RegisterActivity.this, "注册失败");
					}
				}) {
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", "regist");
				params.put("uname", accout);
				params.put("pwd", password);
				params.put("code", validate);
				return params;
			};
		};
		MyApplication.instance().addToRequestQueue(objectRequest, TAG);
	}

	/**
	 * 
	 * @Title: getValidate
	 * @Description: TODO(注册验证码)
	 * @param @param phone
	 * @return void
	 */
	private void getValidate(final String phone) {
		mLoading.showTitle("获取验证码");
		mLoading.show();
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
									PreferencesUtils.showMsg(RegisterActivity.this, "验证码发送成功");

									// Only a 200 status starts the countdown and so sets runnable.
									startTimer();

								} else {
									// A refused request starts no countdown, so runnable stays
									// null and the user can ask again at once.
									PreferencesUtils.showMsg(RegisterActivity.this,
											PreferencesUtils.isNull(dataJsonObject,
													"data"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						// A network error only closes the dialog; no message is shown, and with no
						// countdown started the timer view stays open for another try.
						Log.i(TAG, volleyError.getMessage(), volleyError);
						mLoading.dismiss();
					}
				}) {
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", "sendmsgreg");
				params.put("uname", phone);
				// vtype 0 for registration, versus 1 in FindPasswordActivity.
				params.put("vtype", "0");
				return params;
			};
		};
		MyApplication.instance().addToRequestQueue(objectRequest, TAG);
	}

	/**
	 * 
	 * @Title: startTimer
	 * @Description: TODO(获取短信倒计时)
	 * @param
	 * @return void
	 */
	public void startTimer() {
		// Clears any earlier tick and resets runTimer to 90 before scheduling the first tick one
		// second out.
		closeTimer();
		runnable = new Runnable() {
			@Override
			public void run() {
				// Repost first, then let closeTimer remove that tick at zero. From 90, the text
				// shows 89 after the first second and resets on the 90th tick.
				handler.postDelayed(runnable, 1000);
				runTimer--;
				if (runTimer <= 0) {
					closeTimer();
					mTimerTextView.setText("获取验证码");
					mTimerTextView.setTextColor(getResources().getColor(
							R.color.color_bg_normal));
				} else {
					mTimerTextView.setText("倒计时" + String.valueOf(runTimer) + "秒");
					mTimerTextView.setTextColor(0xff999999);
				}
			}
		};
		handler.postDelayed(runnable, 1000);
	}

	public void closeTimer() {
		if (runnable != null) {
			handler.removeCallbacks(runnable);
			// Nulling runnable is what reopens timer() for a new code request.
			runnable = null;
		}
		runTimer = 90;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Baidu Mobile Statistics page tracking, paired with the call in onPause.
		StatService.onResume(this);
	}

	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
