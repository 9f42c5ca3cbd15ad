/*
 * Listens to the accelerometer from onCreate until onDestroy and turns each strong enough reading
 * into an ACTION_PLAY_NEXT broadcast; whoever receives that broadcast changes the song.
 * lastShakeTime is the only state kept from one reading to the next.
 */
package com.elbenia.service;

import android.app.Service;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.os.SystemClock;

/**
 * Shake to switch songs: while running, a shake of the phone plays the next song. A shake is an
 * acceleration above SHAKE_ACCELERATION; shakes closer than SHAKE_INTERVAL count once.
 */
public class ShakeService extends Service implements SensorEventListener {
	/**
	 * Compared with the length of the whole acceleration vector, gravity included: a phone lying
	 * still reads about 9.8, so only a clear jolt goes past 17.
	 */
	private static final float SHAKE_ACCELERATION = 17f;
	/**
	 * In milliseconds.
	 */
	private static final long SHAKE_INTERVAL = 1500;
	private SensorManager sensorManager;
	private long lastShakeTime;

	@Override
	public void onCreate() {
		super.onCreate();
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		// With no accelerometer no listener is registered, and the service does nothing.
		Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			sensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		// elapsedRealtime keeps counting through sleep and ignores clock changes, so the gap stays
		// true; lastShakeTime starts at 0, so the first shake passes.
		long now = SystemClock.elapsedRealtime();
		if (Math.sqrt(x * x + y * y + z * z) > SHAKE_ACCELERATION
				&& now - lastShakeTime > SHAKE_INTERVAL) {
			lastShakeTime = now;
			sendBroadcast(new Intent("com.elbenia.service.ACTION_PLAY_NEXT"));
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onDestroy() {
		sensorManager.unregisterListener(this);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
