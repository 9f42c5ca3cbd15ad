/*
 * Shows a single check box as the whole screen. It starts from the saved "wifi_switch" value and
 * writes each change straight back, so there is no separate save step.
 */
package com.elbenia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.elbenia.utils.PreferencesUtils;

/**
 * Version Y's settings: the Wi-Fi-only switch ("wifi_switch") that PlayControl obeys.
 */
public class SettingActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CheckBox wifiOnly = new CheckBox(this);
        wifiOnly.setText("仅在Wi-Fi下联网播放");
        wifiOnly.setChecked(PreferencesUtils.getSharePreBoolean(this, "wifi_switch"));
        wifiOnly.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The write happens on every toggle, so the stored value follows the box even if
                // the screen is closed right away.
                PreferencesUtils.putSharePre(SettingActivity.this, "wifi_switch", isChecked);
            }
        });
        setContentView(wifiOnly);
    }
}
