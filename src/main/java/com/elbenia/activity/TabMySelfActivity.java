/*
 * Shows the user's own tab: a header with either a nickname and avatar or a login link, plus rows
 * that open the setting or login screens or stack download, collect, heart, history and hate
 * fragments over the R.id.myself container. Login state is read from
 * YunApplication.instance().getUserInfo() by checkIsLogin, on every resume and on each
 * "com.elbenia.login.in" broadcast. Fragments go onto the back stack, and onKeyUp pops them on
 * back before passing keys to the parent activity. The receiver is registered in onCreate and
 * unregistered in onDestroy.
 */
package com.elbenia.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.elbenia.R;
import com.elbenia.RemoteImage;
import com.elbenia.YunApplication;
import com.elbenia.activity.user.LoginActivity;
import com.elbenia.entry.UserInfo;
import com.elbenia.frament.CollectFragment;
import com.elbenia.frament.DownloadFragment;
import com.elbenia.frament.HateFragment;
import com.elbenia.frament.HeartFragment;
import com.elbenia.frament.HistoryFragment;
import com.elbenia.utils.PreferencesUtils;

public class TabMySelfActivity extends FragmentActivity {

    @Bind(R.id.nick)
    TextView mNickTextView;
    @Bind(R.id.login)
    TextView mLoginTextView;
    @Bind(R.id.head)
    ImageView mHeadImage;

    private LoginListener listener;
    private RemoteImage remoteImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_my_self);

        // Binding must follow setContentView, because the binder looks up the views in the layout
        // just set. checkIsLogin relies on these fields being non-null.
        ButterKnife.bind(this);

        // remoteImage is built here, before onResume can run checkIsLogin, so it exists whenever
        // an avatar is displayed.
        remoteImage = new RemoteImage(this);
        remoteImage.initOptionTwo(R.mipmap.mysel);

        // The receiver re-runs the header check when a "com.elbenia.login.in" broadcast arrives, so
        // a login finished elsewhere appears without a resume.
        registerReceiver();
    }

    @OnClick(R.id.setting)
    void setting() {
        Intent intent = new Intent(this, SettingActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.login)
    void login() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }

    /**
     * Each row handler uses add rather than replace, so the new fragment stacks over whatever
     * R.id.myself already shows. addToBackStack lets onKeyUp pop it again. commitAllowingStateLoss
     * lets the commit run even after state was saved, though that change may then be lost on
     * restore.
     */
    @OnClick(R.id.line_download)
    void line_download() {
        if (isFinishing()) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        tx.add(R.id.myself, new DownloadFragment());
        tx.addToBackStack(null);
        tx.commitAllowingStateLoss();
    }

    /**
     * Collect, heart and hate show a "not logged in" message and stop when there is no user info.
     * Download and history open without that check.
     */
    @OnClick(R.id.line_collect)
    void line_collect() {
        if (YunApplication.instance().getUserInfo() == null) {
            PreferencesUtils.showMsg(this, "您还未登录");
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        tx.add(R.id.myself, new CollectFragment());
        tx.addToBackStack(null);
        tx.commitAllowingStateLoss();
    }

    @OnClick(R.id.line_heart)
    void line_heart() {
        if (YunApplication.instance().getUserInfo() == null) {
            PreferencesUtils.showMsg(this, "您还未登录");
            return;
        }

        if (isFinishing()) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        tx.add(R.id.myself, new HeartFragment());
        tx.addToBackStack(null);
        tx.commitAllowingStateLoss();
    }

    @OnClick(R.id.line_history)
    void line_history() {

        if (isFinishing()) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        tx.add(R.id.myself, new HistoryFragment());
        tx.addToBackStack(null);
        tx.commitAllowingStateLoss();
    }

    @OnClick(R.id.line_hate)
    void line_hate() {
        if (YunApplication.instance().getUserInfo() == null) {
            PreferencesUtils.showMsg(this, "您还未登录");
            return;
        }

        if (isFinishing()) return;
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tx = fm.beginTransaction();
        tx.add(R.id.myself, new HateFragment());
        tx.addToBackStack(null);
        tx.commitAllowingStateLoss();
    }

    /**
     * Running checkIsLogin on every resume updates the header after returning from LoginActivity.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkIsLogin();
    }

    /**
     * The receiver instance is kept in listener so onDestroy can unregister that same object.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter("com.elbenia.login.in");
        listener = new LoginListener();
        registerReceiver(listener, filter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(listener);
    }

    /**
     * With no user, the nickname is hidden and the login link is shown; with a user, the reverse,
     * and the username becomes the nickname text. The avatar is loaded only for a non-empty URL;
     * otherwise mHeadImage keeps whatever image it already shows.
     */
    private void checkIsLogin() {
        UserInfo userInfo = YunApplication.instance().getUserInfo();
        if (userInfo == null) {
            mNickTextView.setVisibility(View.GONE);
            mLoginTextView.setVisibility(View.VISIBLE);
        } else {
            mNickTextView.setVisibility(View.VISIBLE);
            mLoginTextView.setVisibility(View.GONE);
            mNickTextView.setText(userInfo.getUsername());

            if (userInfo.getAvatar() != null && userInfo.getAvatar().length() > 0) {
                remoteImage.displayImage(userInfo.getAvatar(), mHeadImage);
            }
        }
    }

    /**
     * A back key release with at least one stacked fragment pops the topmost one and consumes the
     * event. Any other key, or back with an empty stack, is handed to getParent(), so this
     * activity expects to run hosted inside another activity. An exception from the pop is
     * swallowed and the key still reaches the parent.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() > 0) {
                getSupportFragmentManager().popBackStack();
                return true;
            }
        } catch (Exception e) {

        }
        return getParent().onKeyUp(keyCode, event);
    }

    /**
     * The action is compared again before acting. A match re-runs checkIsLogin, on the main thread
     * because the receiver was registered without a handler.
     */
    protected class LoginListener extends BroadcastReceiver {
        @Override
        public void onReceive(Context content, Intent i) {
            if (i.getAction().equals("com.elbenia.login.in")) {
                checkIsLogin();
            }
        }

    }

}
