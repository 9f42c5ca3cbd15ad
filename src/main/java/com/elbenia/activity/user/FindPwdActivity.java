/*
 * Starts password recovery: the user enters a phone, requests a code, then moves on to
 * ChangePwdActivity with the phone and the typed code. A watcher caches the trimmed phone in
 * mPhone and toggles the clear icon. A code request answered with status 1 starts a 120-second
 * countdown on handler, which hides the code button and shows the seconds left until it runs out.
 * closeTimer stops and resets the countdown, and it runs on every start and on destroy. The screen
 * finishes itself when the child returns result 101 for request 100.
 */
package com.elbenia.activity.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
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

public class FindPwdActivity extends Activity {
    /**
     * The simple class name serves as the log tag and is passed to PostRequest.
     */
    private String TAG = FindPwdActivity.class.getSimpleName();

    @Bind(R.id.title)
    TextView mTitleTextView;

    @Bind(R.id.phone)
    EditText mPhoneEditText;

    @Bind(R.id.code)
    EditText mCodeEditText;

    @Bind(R.id.clear1)
    ImageView mClear1;

    @Bind(R.id.timer)
    TextView mTimerTextView;

    @Bind(R.id.button_code)
    Button mButtonCode;

    // 倒计时
    private Handler handler;
    /**
     * Holds the current countdown tick so closeTimer can cancel it; it is null until the first
     * start.
     */
    private Runnable runnable;
    /**
     * Seconds left in the countdown; the first value shown is 119, because each tick decrements
     * before it displays.
     */
    private int runTimer = 120;

    private String mPhone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_pwd);
        ButterKnife.bind(this);
        mTitleTextView.setText("找回密码");
        initView();
        // The Handler is created on the thread running onCreate, so countdown ticks run on that
        // thread and may change views.
        handler = new Handler();
    }

    private void initView() {
        mPhoneEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mPhone = s.toString().trim();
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

    @OnClick(R.id.clear1)
    void clear1() {
        mPhoneEditText.setText("");
    }

    @OnClick(R.id.button_code)
    void button_code() {
        getCode();
    }

    @OnClick(R.id.next)
    void next() {
        if (mPhone == null || mPhone.length() == 0) {
            PreferencesUtils.showMsg(this, "请输入手机号");
        } else {
            // Only mPhone is trimmed; the code is passed on exactly as typed.
            String code = mCodeEditText.getText().toString();
            if (code == null || code.length() == 0) {
                PreferencesUtils.showMsg(this, "请输入验证码");
            } else {
                Intent intent = new Intent(this, ChangePwdActivity.class);
                intent.putExtra("code", code);
                intent.putExtra("phone", mPhone);
                // Request code 100 is matched in onActivityResult, where result 101 closes this
                // screen as well.
                startActivityForResult(intent, 100);
            }
        }
    }


    /**
     * 获取验证码
     */
    private void getCode() {
        if (mPhone == null || mPhone.length() == 0) {
            PreferencesUtils.showMsg(this, "请输入手机号");
        } else {
            String url = "https://api.music-service.example/get_code?source=3&uid=&mbcode_md5=";
            Map<String, String> map = new HashMap<>();
            map.put("mobile", mPhone);

            new PostRequest(TAG, this, true).go(codeListener, url, map);
        }
    }

    private PostRequest.PostListener codeListener = new PostRequest.PostListener() {
        @Override
        public void onError(String result) {
            PreferencesUtils.showMsg(FindPwdActivity.this, result);
        }

        @Override
        public void onSuccessful(BeanServerReturn beanPostReturn) {
            Log.i(TAG, beanPostReturn.getData());
            // The countdown starts only when the server accepts the request (status 1); on a
            // refusal or an error the button stays visible.
            if (beanPostReturn.getStatus() == 1) {
                startTimer();
            }
            PreferencesUtils.showMsg(FindPwdActivity.this, beanPostReturn.getMsg());
        }
    };


    public void startTimer() {
        // Stopping first drops any earlier tick and resets runTimer to 120, so a second request
        // restarts the count instead of running two ticks at once.
        closeTimer();
        runnable = new Runnable() {
            @Override
            public void run() {
                // The next tick is scheduled before the count is checked, and closeTimer removes
                // it again when the count ends. Trace: the first tick shows 119; the 120th tick
                // reaches 0, hides the text and shows the button again, about two minutes after
                // the start.
                handler.postDelayed(runnable, 1000);
                runTimer--;
                if (runTimer <= 0) {
                    closeTimer();
                    mTimerTextView.setText("");
                    mTimerTextView.setVisibility(View.GONE);
                    mButtonCode.setVisibility(View.VISIBLE);
                    return;
                }
                mTimerTextView.setText("倒计时" + runTimer + "秒");
                mTimerTextView.setVisibility(View.VISIBLE);
                mButtonCode.setVisibility(View.GONE);
            }
        };
        // The first tick fires after one second, so the code button stays visible during that
        // second.
        handler.postDelayed(runnable, 1000);
    }

    public void closeTimer() {
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
        // Resetting here makes every stop, including the natural end, restart the next count from
        // 120.
        runTimer = 120;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result code leaves this screen open.
        if (requestCode == 100 && resultCode == 101) {
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels a pending tick so it cannot run and touch views after the screen is destroyed.
        closeTimer();
    }
}
