/*
 * First step of password recovery: it asks the server to send a verification code by SMS to the
 * entered phone, then hands the phone and code on to ChangePwdActivity. Tapping the timer view
 * posts type sendmsgreg with vtype 1. A 200 status starts a 90-second countdown that redraws the
 * timer text every second through a Handler. The IsValidate flag blocks further code requests from
 * the tap until the request fails or the countdown ends. OK opens ChangePwdActivity for request
 * 100, and this screen finishes when it answers 101.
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
 * @ClassName: FindPasswordActivity
 * @Description: TODO(找回密码)
 */
public class FindPasswordActivity extends Activity {
	private final static String TAG = "FindPasswordActivity";

	/**
	 * True while a code request is in flight or its countdown runs; timer ignores taps while it is
	 * set, and it is cleared on each failure path and when the countdown reaches zero.
	 */
	private boolean IsValidate;

	@ViewInject(R.id.validate)
	EditText mValidaText;
	@ViewInject(R.id.phone)
	EditText mEditPhone;
	@ViewInject(R.id.timer)
	TextView mTimerTextView;
	private String mPhone;
	private Loading mLoading;

	private Handler handler;
	private Runnable runnable;
	/**
	 * Seconds left in the countdown; closeTimer resets it to 90 and each run of the runnable
	 * decrements it once.
	 */
	private int runTimer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_find_password);
		ViewUtils.inject(this);

		handler = new Handler();
		mLoading = new Loading(this, R.style.dialog);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the pending countdown tick so the runnable stops reposting itself once the
		// activity is gone.
		closeTimer();
		MyApplication.instance().cancelPendingRequests(TAG);
	}

	@OnClick(R.id.back)
	public void back(View v) {
		finish();
	}

	/**
	 * 
	 * @Title: timer
	 * @Description: TODO(倒计时事件)
	 * @param @param v
	 * @return void
	 */
	@OnClick(R.id.timer)
	public void timer(View v) {
		mPhone = mEditPhone.getText().toString();
		if (mPhone.length() == 0) {
			PreferencesUtils.showMsg(this, "手机号不能为空");
		} else {
			// The flag is set before the request goes out, so a second tap during the network call
			// does nothing.
			if (!IsValidate) {
				IsValidate = true;
				getValidate(mPhone);
			}
		}
	}

	@OnClick(R.id.btnOk)
	public void onOk(View v) {
		String phone = mEditPhone.getText().toString();
		if (phone.length() == 0) {
			PreferencesUtils.showMsg(this, "手机号不能为空");
		} else {
			String validate = mValidaText.getText().toString();
			if (validate.length() == 0) {
				PreferencesUtils.showMsg(this, "请填写验证码");
			} else {
				// The code is only checked for being non-empty here; ChangePwdActivity sends it
				// with the new password and the server decides.
				Intent intent = new Intent(MyApplication.instance(),
						ChangePwdActivity.class);
				intent.putExtra("validate", validate);
				intent.putExtra("phone", phone);
				startActivityForResult(intent, 100);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 101 is what ChangePwdActivity sets after a successful reset, so this screen closes too
		// and the user goes back past both.
		if (requestCode == 100 && resultCode == 101) {
			finish();
		}
	}

	/**
	 * 
	 * @Title: getValidate
	 * @Description: TODO(获取验证码)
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
									PreferencesUtils.showMsg(FindPasswordActivity.this, "验证码发送成功");

									// Only a 200 status starts the countdown; IsValidate then
									// stays true until the count reaches zero.
									startTimer();

								} else {
									// Server refused: clear the flag so the user can ask again
									// straight away, and show the data field as the message.
									IsValidate = false;
									PreferencesUtils.showMsg(FindPasswordActivity.this,
											PreferencesUtils.isNull(dataJsonObject,
													"data"));
								}
							} catch (JSONException e) {
								IsValidate = false;
								e.printStackTrace();
							}
						} else {
							// An empty body also counts as a failure and unlocks the timer view.
							IsValidate = false;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Log.i(TAG, volleyError.getMessage(), volleyError);
						mLoading.dismiss();
						IsValidate = false;
					}
				}) {
			protected Map<String, String> getParams() {
				Map<String, String> params = new HashMap<String, String>();
				params.put("type", "sendmsgreg");
				params.put("uname", phone);
				// vtype 1 here, while RegisterActivity sends 0 with the same sendmsgreg type.
				params.put("vtype", "1");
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
		// Cancels any tick left from an earlier countdown and resets runTimer to 90 before the
		// first tick is scheduled one second out.
		closeTimer();
		runnable = new Runnable() {
			@Override
			public void run() {
				// The next tick is posted before the count is checked; at zero, closeTimer removes
				// that just-posted tick, which ends the loop. Example: from 90, the first tick
				// after one second shows 89, and the 90th tick, at ninety seconds, reaches 0 and
				// restores the button text.
				handler.postDelayed(runnable, 1000);
				runTimer--;
				if (runTimer <= 0) {
					closeTimer();
					// Reaching zero is what unlocks the timer view for a new code request.
					IsValidate = false;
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
		// runnable keeps its last value after removal, so a later call just removes a callback
		// that is no longer queued.
		if (runnable != null) {
			handler.removeCallbacks(runnable);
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
