/*
 * Runs a sleep timer. A start intent carrying "time" 1 to 5 picks 10, 20, 30, 60 or 90 minutes,
 * and 0 cancels the timer. The running TimePiece ticks each second, broadcasting the remaining
 * seconds and saving them under "setting_time". When it finishes, it broadcasts 0 and then a pause
 * action.
 */
package com.elbenia.service;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.IBinder;

import com.elbenia.manager.BaseApplication;
import com.elbenia.utils.SharedPreferencesUtils;

public class TimeService extends Service {

	private static final String SETTINGS_UPDATE_UI = "com.settings.timer";

	TimePiece timepice;
	int timer=0;
	/**
	 * One Intent is reused for every broadcast, so extras carry over; the pause broadcast at
	 * finish still holds times 0.
	 */
	Intent intents=new Intent();

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		// A null intent, or one without extras, leaves any running timer unchanged.
		if (intent!=null) {
			Bundle bundle=intent.getExtras();
			if (bundle!=null) {
				int timer=bundle.getInt("time", 0);
				switch (timer) {
				case 0:
					if (timepice!=null) {
						timepice.cancel();
					}
					break;

				case 1:
					// 600000 ms is 10 minutes.
					setTimer(600000);
					break;

				case 2:
					setTimer(1200000);
					break;

				case 3:
					setTimer(1800000);
					break;

				case 4:
					setTimer(3600000);
					break;

				case 5:
					setTimer(5400000);
					break;

				// Any other value is ignored.
				default:
					break;
				}
			}
		}
	}
	
	private void setTimer(long millisInFuture){
		// Cancelling first keeps only one countdown running when a new duration is picked.
		if (timepice!=null) {
			timepice.cancel();
		}
		timepice= new TimePiece(millisInFuture, 1000);
		timepice.start();
	}

	@Override
	public void onDestroy() {
		// Cancelling here stops ticks and the final pause broadcast once the service is gone.
		if (timepice!=null) {
			timepice.cancel();
		}
	}

	class TimePiece extends CountDownTimer{

		public TimePiece(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}


		public void onTick(long millisUntilFinished) {
			intents.setAction(SETTINGS_UPDATE_UI);
			// The cast applies before the division: 599400 ms becomes 599 seconds.
			intents.putExtra("times", (int)millisUntilFinished/1000);
			SharedPreferencesUtils.setParam(BaseApplication.getApplication(),"setting_time",(int)millisUntilFinished/1000);
			sendBroadcast(intents);
		}


		@Override
		public void onFinish() {
			intents.setAction(SETTINGS_UPDATE_UI);
			intents.putExtra("times", 0);
			SharedPreferencesUtils.setParam(BaseApplication.getApplication(),"setting_time",0);
			sendBroadcast(intents);
			// At the end the stored time is 0, and a further broadcast goes out with the pause action.
			intents.setAction("com.elbenia.service.ACTION_PLAY_PAUSE");
			sendBroadcast(intents);
		}

	}

}
