/*
 * Lets the user sign in either with a name and password or through the QQ SDK, then stores the
 * resulting picture URL, name and rid in SharedPreferences. The password path POSTs the form,
 * parses the JSON reply, saves the three values, finishes and sends a broadcast. The QQ path needs
 * onStart to have created mQQAuth and mTencent first; after authorization it fetches the QQ
 * profile, hands it to mHandler on the main thread, and resolves the rid on a background thread.
 * Both paths share the name, imageUrl and rid fields and refresh the first entry of
 * HomeFragment.mDatas. A separate ProgressDialogActivity shows progress and is closed through
 * ProgressDialogActivity.dmissmap.
 */
package com.elbenia.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elbenia.MainActivity;
import com.elbenia.R;
import com.elbenia.bean.UserRid;
import com.elbenia.fragment.HomeFragment;
import com.elbenia.utils.GsonUtils;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.SharedPreferencesUtils;
import com.elbenia.utils.SimpleClient;
import com.elbenia.utils.ToastShow;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 
 * 
 * 九酷欢笑账号登录的详细界面
 * 
 */
public class UserLoginRegisterActivity extends BaseActivity {

	private static final String TAG = UserLoginRegisterActivity.class.getName();
	/**
	 * Static so the static ready() can read it; it stays null until the first onStart, and ready()
	 * returns false while it is null.
	 */
	public static QQAuth mQQAuth;
	public static String mAppid;

	/**
	 * Receives the token and openid in initOpenidAndToken and every result passed to
	 * onActivityResult.
	 */
	private static Tencent mTencent;
	private LinearLayout login_button;
	private View viewSettings;
	private Button mNewLoginButton;
	private final String APP_ID = "YOUR_QQ_APP_ID";
	private ImageView login_title_left;

	private EditText name_edit;
	private EditText pass_edit;

	/**
	 * 初始化界面控件
	 */
	protected void initView() {
		Log.d(TAG, "-->onCreate");
		super.initView();
		setContentView(R.layout.mymusic_login_details);
		login_title_left = (ImageView) findViewById(R.id.login_title_left);
		login_title_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});

		// Only direct Button children of main_container get the shared listener, so buttons nested
		// inside child layouts are not wired here.
		LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.main_container);
		View.OnClickListener mNewClickListener = new NewClickListener();
		for (int i = 0; i < mLinearLayout.getChildCount(); i++) {
			View mView = mLinearLayout.getChildAt(i);

			if (mView instanceof Button) {
				mView.setOnClickListener(mNewClickListener);
			}
		}
		updateLoginButton();

		// 自己应用中的九酷登录和注册
		name_edit = (EditText) findViewById(R.id.editText_name);
		pass_edit = (EditText) findViewById(R.id.editText_pass);
		login_button = (LinearLayout) findViewById(R.id.linearLayout_login);
		login_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both inputs are trimmed, so a field holding only spaces counts as empty and
				// shows the empty-input toast.
				final String name = name_edit.getText().toString().trim();
				final String pass = pass_edit.getText().toString().trim();
				if (name.equals("") || pass.equals("")) {
					Toast.makeText(UserLoginRegisterActivity.this,
							"账户或者密码不能为空!", Toast.LENGTH_SHORT).show();
				} else {
					// The progress screen is its own activity, so each reply branch below closes
					// it through ProgressDialogActivity.dmissmap.get(0).dimiss().
					Intent it = new Intent(UserLoginRegisterActivity.this,
							ProgressDialogActivity.class);
					it.putExtra("msg", "正在登录...");
					startActivity(it);
					final HttpUtils http = new HttpUtils();
					// A cache expiry of 0 keeps HttpUtils from answering this login from a cached
					// response.
					http.configCurrentHttpCacheExpiry(0);
					// The name and password go in the body of a POST over https, not in the URL.
					RequestParams params = new RequestParams();
					params.addBodyParameter("n", name);
					params.addBodyParameter("d", pass);
					http.send(HttpRequest.HttpMethod.POST,
							"https://api.9ku.com/android/apihandler.ashx?action=login", params,
							new RequestCallBack<String>() {

								// 网络,请求数据不稳定的时候进行处理
								@Override
								public void onFailure(HttpException error,
										String msg) {
									ProgressDialogActivity.dmissmap.get(0)
											.dimiss();
									Toast.makeText(
											UserLoginRegisterActivity.this,
											"网络异常!", Toast.LENGTH_SHORT).show();

								}

								@Override
								public void onLoading(long total,
										long current, boolean isUploading) {

								}

								@Override
								public void onStart() {

								}

								@Override
								public void onSuccess(
										ResponseInfo<String> responseInfo) {
									LogUtils.d("responseInfo---------"
											+ responseInfo.result);
									try {
										JSONObject jobj = new JSONObject(
												responseInfo.result);
										// The status is compared as a string; any value other than
										// "200" closes the dialog and reports a wrong name or
										// password.
										if (jobj.getString("status").equals("200")) {
											ProgressDialogActivity.dmissmap
													.get(0).dimiss();
											Toast.makeText(
													UserLoginRegisterActivity.this,
													"登录成功!", Toast.LENGTH_SHORT)
													.show();
											JSONObject data = jobj
													.getJSONObject("data");
											// These assignments write the instance fields shared
											// with the QQ path. A missing key makes getString
											// throw, which lands in the catch below instead of
											// reaching the null check.
											imageUrl = data.getString("pic");
											String name = data
													.getString("petname");
											rid = data.getString("rid");
											if (null != imageUrl
													&& null != name
													&& null != rid) {
												SharedPreferencesUtils
														.setParam(
																UserLoginRegisterActivity.this,
																"imageUrl",
																imageUrl);
												SharedPreferencesUtils
														.setParam(
																UserLoginRegisterActivity.this,
																"name", name);
												SharedPreferencesUtils
														.setParam(
																UserLoginRegisterActivity.this,
																"rid", rid);

												// Listeners of the "use_zhanghao_password_login"
												// action learn that the password login succeeded and
												// can read the three values just saved.
												finish();
												// 发送广播 通知账号和密码登录成功

												Intent it = new Intent();
												it.setAction("use_zhanghao_password_login");
												sendBroadcast(it);

											}
										} else {
											ProgressDialogActivity.dmissmap
													.get(0).dimiss();
											Toast.makeText(
													UserLoginRegisterActivity.this,
													"账户名或者密码错误!", Toast.LENGTH_SHORT)
													.show();

										}
									} catch (JSONException e) {
										e.printStackTrace();
										// When the body cannot be parsed, it is treated as a
										// network error only if it does not contain "-1". Bodies
										// with "-1" are left to the check after the try.
										if (!responseInfo.result.contains("-1") && !ProgressDialogActivity.dmissmap.isEmpty()) {
											ProgressDialogActivity.dmissmap.get(0)
													.dimiss();
											Toast.makeText(
													UserLoginRegisterActivity.this,
													"网络异常!", Toast.LENGTH_SHORT).show();
										}
									}
									// Runs after the try/catch whether or not parsing succeeded,
									// so any body containing "-1" gets the wrong-credentials toast
									// when a dialog is still registered.
									if (responseInfo.result.contains("-1") && !ProgressDialogActivity.dmissmap.isEmpty()) {

										ProgressDialogActivity.dmissmap.get(0)
												.dimiss();

										Toast.makeText(
												UserLoginRegisterActivity.this,
												"账户名或者密码错误!", Toast.LENGTH_SHORT)
												.show();

									}

								}
							});

				}

			}
		});
	

	}

	// 对URL参数进行编码
	private static String encodeParam(String value) {
		// Null stays null. Otherwise the value is form-encoded as UTF-8, for example "a b&c"
		// becomes "a+b%26c". The raw value is returned only if the encoding is reported as
		// unsupported.
		if (value == null) {
			return null;
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	protected void onStart() {
		Log.d(TAG, "-->onStart");
		Context ctxContext = getApplicationContext();
		LogUtils.d("111");
		mAppid = APP_ID;
		// Both SDK instances are created again each time the activity starts. onClickLogin and
		// updateUserInfo depend on them existing by the time the user clicks.
		mQQAuth = QQAuth.createInstance(mAppid, ctxContext);
		LogUtils.d("2222");
		mTencent = Tencent.createInstance(APP_ID,
				getApplicationContext());
		LogUtils.d("33333");
		super.onStart();
	}

	public void refreshView() {
	}

	private String openId;

	/**
	 * Toggles the QQ session: with no valid session it starts authorization, and with one it logs
	 * out and refreshes.
	 */
	private void onClickLogin() {
		if (!mQQAuth.isSessionValid()) {
			IUiListener listener = new BaseUiListener() {
				@Override
				protected void doComplete(JSONObject values) {
					Log.d("SDKQQAgentPref", "AuthorSwitch_SDK:"
							+ SystemClock.elapsedRealtime());
					initOpenidAndToken(values);
					Intent it = new Intent(UserLoginRegisterActivity.this,
							ProgressDialogActivity.class);
					it.putExtra("msg", "正在登录...");
					startActivity(it);
					updateUserInfo();
					updateLoginButton();
				}
			};
			// The same listener is handed to both the QQAuth and Tencent login calls.
			mQQAuth.login(this, "all", listener);
			mTencent.login(this, "all", listener);
		} else {
			mQQAuth.logout(this);
			updateUserInfo();
			updateLoginButton();
		}

	}

	/**
	 * Casts every completed response to JSONObject and passes it to doComplete. Cancel and error
	 * are ignored, so neither one opens the progress screen.
	 */
	private class BaseUiListener implements IUiListener {

		@Override
		public void onCancel() {

		}

		@Override
		public void onComplete(Object response) {
			doComplete((JSONObject) response);
		}

		protected void doComplete(JSONObject values) {

		}

		@Override
		public void onError(UiError e) {

		}
	}

	/**
	 * Both branches refresh the first HomeFragment data item. Only the no-session branch catches a
	 * failure, turning it into a login-error toast.
	 */
	private void updateLoginButton() {
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			HomeFragment.mDatas.get(0).initData();
		} else {
			try {
				HomeFragment.mDatas.get(0).initData();
			} catch (Exception e) {
				ToastShow.toastShow(this, "登陆异常！");

			}
		}
	}

	class NewClickListener implements View.OnClickListener {

		public void onClick(View v) {

			boolean isNewActivity = false;
			Context context = v.getContext();
			Class<?> activityClass = null;
			// Only the QQ login button has a case; every other button falls to default and does
			// nothing.
			switch (v.getId()) {
			case R.id.user_qq_login:
				onClickLogin();
				break;

			default:
				break;
			}

			if (isNewActivity) {
				Intent intent = new Intent(context, activityClass);
				context.startActivity(intent);
			}
		}
	}

	/**
	 * The SDK is updated only when the token, expiry and openid are all non-empty. A missing key
	 * throws inside the try and is dropped silently, leaving mTencent unchanged.
	 */
	public void initOpenidAndToken(JSONObject jsonObject) {
		try {
			String token = jsonObject.getString("access_token");
			String expires = jsonObject.getString("expires_in");
			openId = jsonObject.getString("openid");
			if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(expires)
					&& !TextUtils.isEmpty(openId)) {
				mTencent.setAccessToken(token, expires);
				mTencent.setOpenId(openId);
			}
		} catch (Exception e) {
		}
	}

	private void updateUserInfo() {
		// The profile is requested only with a valid session. Its reply is wrapped in a what=0
		// message so mHandler processes it on the thread that owns the handler.
		if (mQQAuth != null && mQQAuth.isSessionValid()) {
			IUiListener listener = new IUiListener() {

				@Override
				public void onError(UiError e) {

				}

				@Override
				public void onComplete(final Object response) {
					Message msg = new Message();
					msg.obj = response;
					msg.what = 0;
					mHandler.sendMessage(msg);
				}

				@Override
				public void onCancel() {

				}
			};
			mInfo = new UserInfo(this, mQQAuth.getQQToken());
			mInfo.getUserInfo(listener);

		}
	}

	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only what=0 messages are handled. A profile without "nickname", or an openId that is
			// still null, skips the server call.
			if (msg.what == 0) {
				JSONObject response = (JSONObject) msg.obj;
				if (response.has("nickname")) {
					try {
						if (openId != null) {
							name = response.getString("nickname");

							imageUrl = response.getString("figureurl_qq_2");

							gender = response.getString("gender");

							// The name, gender and picture URL are URL-encoded with encodeParam;
							// the openId is appended as it is.
							url_qqlogin = "http://api.9ku.com/android/ApiHandler.ashx?action=QQLogin&openid="
									+ openId
									+ "&name="
									+ encodeParam(name)
									+ "&sex=" + encodeParam(gender) + "&pic=" + encodeParam(imageUrl);
							LogUtils.e(url_qqlogin);
							if (null != imageUrl) {
								// 保存imageUrl到本地
								SharedPreferencesUtils.setParam(
										UserLoginRegisterActivity.this,
										"imageUrl", imageUrl);
							}
							if (null != name) {
								// 保存name到本地
								SharedPreferencesUtils.setParam(
										UserLoginRegisterActivity.this, "name",
										name);
							

							}

							// 根据http的地址获取rid
							new Thread() {
								@Override
								public void run() {
									try {

										// The GET request runs on this new thread because Android
										// does not allow network calls on the main thread.
										SimpleClient.getHttpClient();
										ridUser = SimpleClient.doGet(
												url_qqlogin, null);
										LogUtils.e("ridUser-->" + ridUser);
										UserRid u = GsonUtils
												.changeGsonToBean(ridUser,
														UserRid.class);
										if (u != null) {
											// The rid is saved only for status 200; on any other
											// status or an exception, any rid saved earlier stays
											// in preferences.
											if (u.status == 200) {
												rid = u.rid;
												if (null != rid) {
													// 保存rid到本地
													SharedPreferencesUtils
															.setParam(
																	UserLoginRegisterActivity.this,
																	"rid", rid);

												}
												LogUtils.e(rid);

											}
										}
									} catch (Exception e1) {
										e1.printStackTrace();
									}
									// Posting through mHandler returns to the main thread. The
									// values are read back from preferences, with "" as the
									// default, so values saved by an earlier login also count.
									mHandler.post(new Runnable() {
										public void run() {
							rid = (String) SharedPreferencesUtils.getParam(
									UserLoginRegisterActivity.this, "rid", "");
							name = (String) SharedPreferencesUtils.getParam(
									UserLoginRegisterActivity.this, "name", "");
							imageUrl = (String) SharedPreferencesUtils.getParam(
									UserLoginRegisterActivity.this, "imageUrl", "");
				

							LogUtils.e(imageUrl + name + rid);
							// The failure path is taken only when all three values are empty. If
							// for example only the name was saved, the success path still runs.
							if (TextUtils.isEmpty(rid) && TextUtils.isEmpty(name) && TextUtils.isEmpty(imageUrl)) {
								HomeFragment.mDatas.get(0).initData();
								// 进行登录错误 （网络异常）的处理
								new Handler().postDelayed(new Runnable() {
									public void run() {
										HomeFragment.mDatas.get(0).initData();
										Intent intent = new Intent(
												UserLoginRegisterActivity.this,
												MainActivity.class);
										startActivity(intent);
										ToastShow.toastShow(
												UserLoginRegisterActivity.this,
												"网络不稳定,登录失败!");

									}
								}, 1000);
							} else {
								HomeFragment.mDatas.get(0).initData();

								// After a 1000 ms delay the data is refreshed again, MainActivity
								// opens and the progress screen is closed.
								new Handler().postDelayed(new Runnable() {
									public void run() {
										HomeFragment.mDatas.get(0).initData();
										Intent intent = new Intent(
												UserLoginRegisterActivity.this,
												MainActivity.class);
										startActivity(intent);
										ProgressDialogActivity.dmissmap.get(0)
												.dimiss();
										ToastShow.toastShow(
												UserLoginRegisterActivity.this,
												"登录成功!");

									}

								}, 1000);

							}
										}
									});
								}
							}.start();

						}

						// These logs run whether or not the openId branch ran.
						LogUtils.e(name);
						LogUtils.e(openId);
						LogUtils.e(imageUrl);
						LogUtils.e(gender);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

		}

	};
	private UserInfo mInfo;
	private String name;
	private String imageUrl;
	private String gender;
	private String ridUser;
	private String url_qqlogin;
	private String rid;

	/**
	 * Returns false without a toast when mQQAuth is null. Otherwise it shows a toast only when the
	 * session is invalid or the openid is missing.
	 */
	public static boolean ready(Context context) {
		if (mQQAuth == null) {
			return false;
		}
		boolean ready = mQQAuth.isSessionValid()
				&& mQQAuth.getQQToken().getOpenId() != null;
		if (!ready) {
			Toast.makeText(context, "login and get openId first, please!",
					Toast.LENGTH_SHORT).show();
		}
		return ready;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result back to the Tencent instance so its login flow can call the registered
		// listener.
		mTencent.onActivityResult(requestCode, resultCode, data);
	}

	protected void onResume() {
		Log.d(TAG, "-->onResume");
		super.onResume();
	}

	protected void onPause() {
		Log.d(TAG, "-->onPause");
		super.onPause();
	}

	protected void onDestroy() {
		Log.d(TAG, "-->onDestroy");
		super.onDestroy();
	}

	protected void onStop() {
		Log.d(TAG, "-->onStop");
		super.onStop();
	}
	/**
	 * Any message sent to this handler finishes the activity.
	 */
	Handler myHandle = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			UserLoginRegisterActivity.this.finish();

		};

	};

}
