/*
 * Collects a new password twice on a screen opened with "code" and "phone" extras. Two text
 * watchers keep the trimmed text of each field in mPwd1 and mPwd2 and show or hide each field's
 * clear icon. The OK handler checks those cached values in order: first password present, second
 * present, then the two equal. Click methods are reached through the binder, which
 * ButterKnife.bind runs after setContentView.
 */
package com.elbenia.activity.user;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elbenia.R;
import com.elbenia.utils.PreferencesUtils;

/**
 * 修改密码
 */
public class ChangePwdActivity extends Activity {

    @Bind(R.id.title)
    TextView mTitleTextView;

    @Bind(R.id.password)
    EditText mPwd1EditText;

    @Bind(R.id.clear1)
    ImageView mClear1;

    @Bind(R.id.password1)
    EditText mPwd2EditText;

    @Bind(R.id.clear2)
    ImageView mClear2;

    /**
     * mPwd1 and mPwd2 stay null until the user types, and onOk treats that the same as empty text.
     */
    private String mCode, mPhone, mPwd1, mPwd2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pwd);
        // Binding must follow setContentView so the ids resolve, and must come before initView,
        // which uses the bound fields.
        ButterKnife.bind(this);

        mCode = getIntent().getStringExtra("code");
        mPhone = getIntent().getStringExtra("phone");
        mTitleTextView.setText("修改密码");

        initView();
    }

    private void initView() {
        mPwd1EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The stored value is trimmed, so two spaces count as empty in onOk, yet the clear
                // icon still shows because the raw length is 2.
                mPwd1 = s.toString().trim();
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

        mPwd2EditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the first field: trimmed text is cached, and the untrimmed length
                // drives the icon.
                mPwd2 = s.toString().trim();
                if (s != null && s.length() != 0) {
                    mClear2.setVisibility(View.VISIBLE);
                } else {
                    mClear2.setVisibility(View.GONE);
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

    @OnClick(R.id.clear1)
    void clear1() {
        // Setting empty text fires the watcher, which resets mPwd1 to "" and hides the clear icon.
        mPwd1EditText.setText("");
    }

    @OnClick(R.id.clear2)
    void clear2() {
        mPwd2EditText.setText("");
    }

    @OnClick(R.id.onOk)
    void onOk() {
        // Only the first failing check shows a message; for example "abc" and "abd" pass the first
        // two checks and reach the mismatch message.
        if (mPwd1 == null || mPwd1.length() == 0) {
            PreferencesUtils.showMsg(this, "请输入密码");
        } else if (mPwd2 == null || mPwd2.length() == 0) {
            PreferencesUtils.showMsg(this, "请输入确认密码");
        } else if (!mPwd1.equals(mPwd2)) {
            PreferencesUtils.showMsg(this, "两次密码输入不一样");
        }
    }


}
