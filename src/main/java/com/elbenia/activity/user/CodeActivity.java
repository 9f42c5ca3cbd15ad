/*
 * A text watcher caches the trimmed phone text in mAccout and toggles the clear icon. The code
 * button posts the phone to the code endpoint, and the login button validates both inputs before
 * posting mobile and code to the login endpoint. Each request goes through PostRequest with TAG.
 * Replies arrive in one of two listeners, which show the server message; the login listener also
 * stores the data, broadcasts and finishes on status 1.
 */
package com.elbenia.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elbenia.PostRequest;
import com.elbenia.R;
import com.elbenia.entry.BeanServerReturn;
import com.elbenia.utils.PreferencesUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in with a phone number and a verification code. On success it stores the returned data and
 * broadcasts "com.elbenia.login.in".
 */
public class CodeActivity extends Activity {

    @Bind(R.id.title)
    TextView mTitleTextView;

    @Bind(R.id.clear1)
    ImageView mClear1;

    @Bind(R.id.accout)
    EditText mEditAccout;

    @Bind(R.id.code)
    EditText mEditCode;

    /**
     * The full class name serves as the log tag and is passed to every PostRequest made here.
     */
    private final String TAG = CodeActivity.class.getName();
    /**
     * Starts as "" rather than null and holds the trimmed phone text after each edit; login
     * lowercases it in place.
     */
    private String mAccout = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code);
        ButterKnife.bind(this);
        mTitleTextView.setText("验证码登录");
        initView();
    }

    private void initView() {
        mEditAccout.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming means a phone typed as " 138 " is sent as "138"; icon visibility uses
                // the untrimmed length.
                mAccout = s.toString().trim();
                if (s != null && s.length() != 0) {
                    mClear1.setVisibility(View.VISIBLE);
                } else {
                    mClear1.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @OnClick(R.id.back)
    void back() {
        finish();
    }

    @OnClick(R.id.getCode)
    void code() {
        // Delegates to getCode, which does its own empty-phone check.
        getCode();
    }

    @OnClick(R.id.login)
    void login() {
        if (mAccout == null || mAccout.length() == 0) {
            PreferencesUtils.showMsg(this, "手机号不能为空");
        } else {
            // Lowercasing changes only letters, so a digit-only number is unchanged; the result is
            // written back to mAccout and reused by later code requests.
            mAccout = mAccout.toLowerCase();
            // The code is read straight from the field and is not trimmed, so surrounding spaces
            // are sent as typed.
            String code = mEditCode.getText().toString();
            if (code == null || code.length() == 0) {
                PreferencesUtils.showMsg(this, "验证码不能为空");
            } else {
                String url = "https://api.music-service.example/login?source=3";
                Map<String, String> map = new HashMap<>();
                map.put("mobile", mAccout);
                map.put("code", code);
                // The reply comes back through loginListener, which branches on the returned
                // status.
                new PostRequest(TAG, this, true).go(loginListener, url, map);
            }
        }
    }

    /**
     * 获取验证码
     */
    private void getCode() {
        if (mAccout == null || mAccout.length() == 0) {
            PreferencesUtils.showMsg(this, "请输入手机号");
        } else {
            String url = "https://api.music-service.example/get_code?source=3&uid=&mbcode_md5=";
            Map<String, String> map = new HashMap<>();
            // Only the phone goes in the form body; the other parameters are fixed in the query
            // string.
            map.put("mobile", mAccout);

            new PostRequest(TAG, this, true).go(codeListener, url, map);
        }
    }


    private PostRequest.PostListener loginListener = new PostRequest.PostListener() {
        @Override
        public void onError(String result) {
            // Transport failures show the error text as given and leave the screen open.
            PreferencesUtils.showMsg(CodeActivity.this, result);
        }

        @Override
        public void onSuccessful(BeanServerReturn beanPostReturn) {
            Log.i(TAG, beanPostReturn.getData());
            // A refused login (status other than 1) only shows its message.
            if (beanPostReturn.getStatus() != 1) {
                PreferencesUtils.showMsg(CodeActivity.this, beanPostReturn.getMsg());
                return;
            }
            // The returned data is stored under "account_username" only when the status is 1,
            // before the message is shown.
            PreferencesUtils.putSharePre(CodeActivity.this, "account_username", beanPostReturn.getData());
            PreferencesUtils.showMsg(CodeActivity.this, beanPostReturn.getMsg());
            Intent intent = new Intent("com.elbenia.login.in");
            // The broadcast goes out before finish so listeners for "com.elbenia.login.in" learn of
            // the login as this screen closes.
            sendBroadcast(intent);
            finish();
        }
    };

    private PostRequest.PostListener codeListener = new PostRequest.PostListener() {
        @Override
        public void onError(String result) {
            PreferencesUtils.showMsg(CodeActivity.this, result);
        }

        @Override
        public void onSuccessful(BeanServerReturn beanPostReturn) {
            Log.i(TAG, beanPostReturn.getData());
            // A code request shows the server message whatever the status; this screen runs no
            // countdown.
            PreferencesUtils.showMsg(CodeActivity.this, beanPostReturn.getMsg());
        }
    };

}
