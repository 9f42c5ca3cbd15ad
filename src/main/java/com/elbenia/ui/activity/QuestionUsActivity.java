/*
 * Collects a feedback message and one contact detail, checks both, and sends them as query
 * parameters of a GET request. The TextWatcher registered in initView keeps the ismax flag and the
 * length counter in step with the feedback box, and to_us reads that flag before sending. isMatch
 * also fills phoneInfo, emailInfo and qqInfo, the fields the request URL is built from, so it must
 * run before the URL is assembled.
 */
package com.elbenia.ui.activity;

import android.annotation.SuppressLint;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elbenia.R;
import com.elbenia.utils.LogUtils;
import com.elbenia.utils.ToastShow;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QuestionUsActivity extends BaseActivity {
	private EditText to_us_what;
	private TextView text_nimber;
	private EditText contact_you;
	/**
	 * True while the feedback text is longer than 150 characters; to_us refuses to send while it
	 * is set.
	 */
	private boolean ismax=false;
	/**
	 * Filled by isMatch with the trimmed contact when it fits that kind, else null. String
	 * concatenation then writes a null one into the URL as the text null.
	 */
	private String phoneInfo;
	private String emailInfo;
	private String qqInfo;

	@Override
	public void refreshView() {
		
	}
	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.question_us_set_view);
		to_us_what=(EditText)findViewById(R.id.to_us_what);
		text_nimber=(TextView)findViewById(R.id.text_number);
		contact_you=(EditText)findViewById(R.id.contact_you);
		to_us_what.addTextChangedListener(watcher);
	}
	
	public void back(View v){
		finish();
	}
	
	public void to_us (View v){
		// Checks run in a fixed order: both boxes not blank after trimming, then the length limit,
		// then the contact format. Only the first one that fails is reported.
		if(contact_you.getText().toString().trim().length()==0 || to_us_what.getText().toString().trim().length()==0){
			Toast.makeText(this, "内容不能为空！", Toast.LENGTH_SHORT).show();
		}else{
			if(ismax){
				Toast.makeText(this, "内容超过了最大限制,请重新输入！", Toast.LENGTH_SHORT).show();
			}else {
				if(!isMatch(contact_you.getText().toString().trim())){
					Toast.makeText(this, "请输入正确的联系方式！", Toast.LENGTH_SHORT).show();
				}else {
					// Calling isMatch here refreshes the three contact fields just before they are
					// concatenated. Only the feedback text, prefixed with the app version, is
					// URI-encoded. The success toast shows as soon as the request is handed off,
					// before any reply, and the activity then finishes.
					if(ismax==false && isMatch(contact_you.getText().toString().trim())){
						String dataUrl="http://api.musicapp.example/Android/ApiHandler.ashx?action=liuyan&content="
								+Uri.encode("V."+getVersionName()+"版本："+to_us_what.getText().toString())+"&phone="+phoneInfo+"&qq="+qqInfo+"&email="+emailInfo;
						sentData(dataUrl);
						Toast.makeText(this, "发送成功！", Toast.LENGTH_SHORT).show();
					}finish();
				}
			}
		}
	}


	/**
	 * Returns null if the package lookup throws.
	 */
	private String getVersionName() {
		PackageManager packageManager = null;
		PackageInfo packInfo = null;
		String version = null;
		try {
			packageManager = getPackageManager();
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return version;
	}

	private void sentData(String dataUrl) {
		load(HttpRequest.HttpMethod.GET, dataUrl, null, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				LogUtils.d(responseInfo.result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				ToastShow.toastShow(QuestionUsActivity.this, "网络异常！");
			}
		});
		
	}
	
	/**
	 * The three patterns are tested independently, so one string can fit several. For example,
	 * 13812345678 matches both the phone pattern and the five-or-more-digit QQ pattern, so
	 * phoneInfo and qqInfo both receive it. The method returns true if any pattern matches.
	 */
	private boolean isMatch(String contactStr) {
		Pattern phone = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Pattern email = Pattern.compile("^\\s*\\w[\\w-]*(?:\\.[\\w-]+)*@[a-zA-Z0-9]+(?:[-.][a-zA-Z0-9]+)*\\.[a-zA-Z]+\\s*$");//验证邮箱
		Pattern qqnumber = Pattern.compile("^[1-9][0-9]{4,}$");//验证qq
		Matcher  phoneMatcher = phone.matcher(contactStr);
		Matcher	 emailMatcher  = email.matcher(contactStr);
		Matcher	 qqMatcher  = qqnumber.matcher(contactStr);
		if(phoneMatcher.matches()){
			phoneInfo=contactStr;
		} else{
			phoneInfo=null;
		}
		if(emailMatcher.matches()){
			emailInfo=contactStr;
		}else{
			emailInfo=null;
		}
		if(qqMatcher.matches()){
			qqInfo=contactStr;
		}else{
			qqInfo=null;
		}
		return phoneMatcher.matches()|| emailMatcher.matches()|| qqMatcher.matches();
	}
	
	TextWatcher watcher=new TextWatcher(){
		
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}

		@SuppressLint("ResourceAsColor")
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Runs on every edit with the whole current text. At 151 characters the counter shows
			// "151/150" in red and a toast appears; at 150 or fewer it shows the count in black.
			if(s.length()>150){
				ismax=true;
				text_nimber.setTextColor(getResources().getColor(R.color.red));
				text_nimber.setText(s.length()+ "/150");
				Toast.makeText(QuestionUsActivity.this, "内容不能超过最大限制！", Toast.LENGTH_SHORT).show();
			}else {
				ismax=false;
				text_nimber.setTextColor(getResources().getColor(R.color.black));
				text_nimber.setText(s.length()+ "/150");
			}
			
		}

		@Override
		public void afterTextChanged(Editable s) {
			
			
		}
	};
}
