/*
 * Exercises the sleep timer and shake-to-skip from the settings page, and the headset's button and
 * plug, against a playing PlayerService. Each test starts with song 0 playing and the settings
 * page open. Every song is given a two-hour length, so that only the timer can stop playback. The
 * helpers advance the main looper by minutes or seconds and then call start.run, keeping main set
 * to the activity it returns.
 */
package com.elbenia.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elbenia.R;
import com.elbenia.StartRun;
import com.elbenia.stub.MusicApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;

/** The sleep timer and shake to skip (switched on the settings page), and the headset's button and plug. */
@RunWith(RobolectricTestRunner.class)
public class SleepTimerShakeAndHeadsetTest {
    private final StartRun start = new StartRun();
    /**
     * Reassigned after every start.run, because each step may hand back a different current
     * activity.
     */
    private Activity main;

    @Before
    public void playASong() throws Exception {
        MusicApiServer.startForTests().reset();
        main = start.launchMain();
        // songs of two hours, so that only the timer stops them
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(7200000, 100);
            }
        });
        main = start.play(main, 0);
        main.findViewById(R.id.rb_more_music).performClick();
        main = start.run(main, 300);
    }

    @After
    public void stopPlayer() throws Exception {
        StartRun.stop();
    }

    /**
     * Looper time moves by whole minutes, then 300 ms of start.run lets the service and the page
     * react.
     */
    private void idleMinutes(int minutes) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(minutes));
        main = start.run(main, 300);
    }

    /**
     * Opens the timer dialog from the switch and picks its 10-minute button; the 1200 ms run lets
     * TimeService start and the countdown begin.
     */
    private void setTenMinutes() throws Exception {
        main.findViewById(R.id.ib_timer).performClick();
        main = start.run(main, 100);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button_10).performClick();
        main = start.run(main, 1200);
    }

    @Test
    public void theSleepTimerPausesAtItsEndUnlessSwitchedOff() throws Exception {
        setTenMinutes();
        assertTrue(start.running.containsKey(TimeService.class.getName()));
        // A moment after starting, a ten-minute countdown reads 09:5x.
        assertTrue(((TextView) main.findViewById(R.id.setting_timer)).getText().toString().startsWith("09:5"));
        // at its last second the page unticks the switch, and TimeService, not stopped by that, pauses the service
        CompoundButton timer = (CompoundButton) main.findViewById(R.id.ib_timer);
        // Advances one second at a time until the page unticks the switch.
        while (timer.isChecked()) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        main = start.run(main, 300);
        // One more minute, after which playback must be paused and the state must be 2.
        idleMinutes(1);
        assertFalse(PlayerService.player.isPlaying());
        assertEquals(2, PlayerService.state);

        // Resumes, sets ten minutes again, then taps the switch off, which stops TimeService.
        main.findViewById(R.id.player_mini_ctrl).findViewById(R.id.activity_main_ib_play).performClick();
        setTenMinutes();
        main.findViewById(R.id.ib_timer).performClick();
        main = start.run(main, 300);
        assertFalse(start.running.containsKey(TimeService.class.getName()));
        // Eleven minutes, past the ten set, and playback goes on.
        idleMinutes(11);
        assertTrue(PlayerService.player.isPlaying());
    }

    @Test
    public void aShakeSkipsToTheNextSongWhileTheSwitchIsOn() throws Exception {
        SensorManager sensors = (SensorManager) main.getSystemService(Context.SENSOR_SERVICE);
        // Without a registered accelerometer, shake-to-skip would have no sensor to listen to.
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        main.findViewById(R.id.ib_shake).performClick();
        main = start.run(main, 300);
        assertEquals("已开启摇一摇切歌功能", ShadowToast.getTextOfLatestToast());
        // One shake moves from song 0 to song 1.
        shake(sensors, accelerometer);
        assertEquals(1, PlayerService.servicePosition);
        main.findViewById(R.id.ib_shake).performClick();
        main = start.run(main, 300);
        // With the switch off the same shake changes nothing, so the position stays 1.
        shake(sensors, accelerometer);
        assertEquals(1, PlayerService.servicePosition);
    }

    /** A shake, then longer than ShakeService's interval between shakes. */
    private void shake(SensorManager sensors, Sensor accelerometer) throws Exception {
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[] {3, 25, 9.8f}).build());
        main = start.run(main, 1600);
    }

    @Test
    public void theHeadsetButtonTogglesPlayAndUnpluggingPauses() throws Exception {
        // Reads the listener the running app installed on HeadSetHelper, through its private
        // field, and calls it directly in place of real button presses.
        Field listener = HeadSetHelper.class.getDeclaredField("headSetListener");
        listener.setAccessible(true);
        HeadSetHelper.OnHeadSetListener button = (HeadSetHelper.OnHeadSetListener) listener.get(HeadSetHelper.getInstance());
        // A single click pauses the playing song and shows its toast; a double click resumes it.
        button.onClick();
        main = start.run(main, 300);
        assertEquals("单击", ShadowToast.getTextOfLatestToast());
        assertFalse(PlayerService.player.isPlaying());
        button.onDoubleClick();
        main = start.run(main, 300);
        assertTrue(PlayerService.player.isPlaying());

        // A plug-in (state 1) leaves playback alone; an unplug (state 0) pauses it.
        main.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        main = start.run(main, 300);
        assertTrue(PlayerService.player.isPlaying());
        main.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        main = start.run(main, 300);
        assertFalse(PlayerService.player.isPlaying());
    }
}
