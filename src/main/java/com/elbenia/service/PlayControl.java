/*
 * Each call builds an explicit intent for ElbeniaService and starts it with an action string,
 * adding the song or seek position as extras where needed. play first checks whether the song
 * differs from the current one and whether the wifi_switch setting blocks starting it, showing a
 * dialog instead. pause and replay also write active_pause, which NineAudioManager reads to ignore
 * focus changes.
 */
package com.elbenia.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.WindowManager;

import com.elbenia.R;
import com.elbenia.activity.SettingActivity;
import com.elbenia.entry.Song;
import com.elbenia.utils.PreferencesUtils;
import com.elbenia.utils.Utils;

/**
 * Static entry points that turn UI actions into intents for ElbeniaService, one action string per
 * call.
 */
public class PlayControl {
    /**
     * Keeps at most one wifi prompt open. The dialog's two buttons or cancelling it reset it.
     */
    public static boolean bPrompt = false;

    // returns 0 when started, 1 when the song is already current, 2 when the wifi prompt is shown
    public static int play(Context context, Song entry) {
        // Stays 1 when the song is already current, and then the service is not contacted.
        int bGo = 1;
        Song currentSong = PlayerList.instance().getCurrentSong();
        // Songs are compared by sonid with equals, so entry's sonid must not be null when a
        // current song exists.
        boolean bNewSong = !(currentSong != null && entry.getSonid().equals(currentSong.getSonid()));
        if (bNewSong) {
            boolean bWifiSwitch = PreferencesUtils.getSharePreBoolean(context, "wifi_switch");
            // When Utils.getNetworkType returns 2 and wifi_switch is on, the prompt is shown
            // instead of starting playback.
            if (Utils.getNetworkType(context) == 2 && bWifiSwitch) {
                wifiPrompt(context);
                bGo = 2;
            } else {
                Intent intent = new Intent(context, ElbeniaService.class);
                intent.setAction("com.elbenia.yun.excue.play");
                // The whole Song travels as an extra under the key song.
                intent.putExtra("song", entry);
                context.startService(intent);
                bGo = 0;
            }
        }
        return bGo;
    }

    public static void pause(Context context) {
        // Written before the intent is sent, so focus gains no longer restart playback.
        PreferencesUtils.putSharePre(context, "active_pause", true);
        Intent intent = new Intent(context, ElbeniaService.class);
        intent.setAction("com.elbenia.yun.excue.pause");
        context.startService(intent);
    }

    public static void replay(Context context) {
        // Cleared so focus changes again pause and resume playback.
        PreferencesUtils.putSharePre(context, "active_pause", false);

        Intent intent = new Intent(context, ElbeniaService.class);
        intent.setAction("com.elbenia.yun.excue.restart");
        context.startService(intent);
    }

    public static void next(Context context) {
        Intent intent = new Intent(context, ElbeniaService.class);
        intent.setAction("com.elbenia.yun.excue.next");
        context.startService(intent);
    }

    public static void last(Context context) {
        Intent intent = new Intent(context, ElbeniaService.class);
        intent.setAction("com.elbenia.yun.excue.last");
        context.startService(intent);
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, ElbeniaService.class);
        intent.setAction("com.elbenia.yun.excue.stop");
        context.startService(intent);
    }

    public static void seek(Context context, int seek) {
        Intent intent = new Intent(context, ElbeniaService.class);
        intent.setAction("com.elbenia.yun.excue.seek");
        // The target position travels under the extra key seek.
        intent.putExtra("seek", seek);
        context.startService(intent);
    }

    /**
     * Synchronized together with the static flag, so two quick calls cannot both open a dialog.
     */
    public static synchronized void wifiPrompt(Context context) {
        if (!bPrompt) {
            bPrompt = true;
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setIcon(R.mipmap.ic_launcher);
            builder.setTitle("网络提醒");
            builder.setMessage("您现在处于仅wifi联网模式收听,请关闭仅WIFI联网开关?");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    bPrompt = false;
                    Intent intent = new Intent(context, SettingActivity.class);
                    // NEW_TASK is needed because the context may not be an Activity.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int arg1) {
                    bPrompt = false;
                }
            });
            AlertDialog ad = builder.create();
            // The system-alert window type lets the dialog appear from a non-activity context; it
            // needs the SYSTEM_ALERT_WINDOW permission.
            ad.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
            // Outside taps do not dismiss it, so only the two buttons or a cancel reset bPrompt.
            ad.setCanceledOnTouchOutside(false);
            ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    bPrompt = false;
                }
            });
            ad.show();

        }
    }
}
