/*
 * Turns media-button broadcasts into handler messages and then into the app's own playback
 * broadcasts. onReceive keeps only the key-up event. It packs the key code and how long the key
 * was held into a message with what 100, sends it to the handler given in the constructor and
 * aborts the ordered broadcast. MyHandler reads that message and maps the play/pause,
 * headset-hook, next and previous keys to matching action broadcasts sent through the application
 * context.
 */
package com.elbenia.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.elbenia.manager.BaseApplication;

public class MediaButtonReceiver  extends BroadcastReceiver {  
	/**
	 * Handler that gets each key message; onReceive calls sendMessage on it without a null check,
	 * so it must be set.
	 */
	private Handler handler;
	public MediaButtonReceiver(Handler handler) {
		this.handler=handler;
	}
       @Override  
       public void onReceive(Context context, Intent intent) {  
           boolean isAction = Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction());  
           if(isAction){  
               KeyEvent keyEvent = (KeyEvent) intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);  
               if(keyEvent != null && keyEvent.getAction() == KeyEvent.ACTION_UP )//用户点击一次会生成两个不同action的事件 
               { 
                   int keyCode=keyEvent.getKeyCode();
                   long startTime=keyEvent.getDownTime();
                   long endTime=keyEvent.getEventTime();
                   // Press length in milliseconds: a key pressed down at 1000 and released at 3500
                   // gives 2500, which MyHandler treats as a long press.
                   long interval=endTime-startTime;
                   Message message = Message.obtain();
       			   // Code 100 is the only message MyHandler handles itself; any other code goes to
       			   // Handler's default handling.
       			   message.what = 100;
                   Bundle data = new Bundle();
       			   data.putInt("key_code",keyCode);
       			   data.putLong("event_time", interval);
       			   message.setData(data);
       			   handler.sendMessage(message);
                   // Stops receivers with lower priority from also getting this ordered broadcast.
                   abortBroadcast();
               }  
           }  
       }  
       
       
       /**
        * Declared as an inner non-static class, so each MyHandler needs an enclosing
        * MediaButtonReceiver instance.
        */
       public class MyHandler extends Handler {
   		@Override
   		public void handleMessage(Message msg) {
   			switch (msg.what) {
   			case 100:
   				Bundle bundle = msg.getData();
   				int keycode = bundle.getInt("key_code");
   				long times= bundle.getLong("event_time");
   				boolean isLongClick=false;
   				// The threshold is strict: a press of exactly 2000 ms counts as short.
   				if (times > 2000) {
   					isLongClick=true;
   				}
   				Intent intent=new Intent();
   				switch (keycode) {
   				case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
   				case KeyEvent.KEYCODE_HEADSETHOOK:
   					intent.setAction("com.elbenia.service.ACTION_PLAY_BUTTON");
   					BaseApplication.getApplication().sendBroadcast(intent);
   					break;
   					
   				case KeyEvent.KEYCODE_MEDIA_NEXT:
   					// Both branches send the same action, so long and short presses of next behave
   					// alike.
   					if (isLongClick) {
   						intent.setAction("com.elbenia.service.ACTION_PLAY_NEXT");
   						BaseApplication.getApplication().sendBroadcast(intent);
   					}else {
   						intent.setAction("com.elbenia.service.ACTION_PLAY_NEXT");
   						BaseApplication.getApplication().sendBroadcast(intent);
					}
   					break;
   					
   				case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
   					if (isLongClick) {
   						intent.setAction("com.elbenia.service.ACTION_PLAY_PREVIOUS");
   						BaseApplication.getApplication().sendBroadcast(intent);
   					}else {
   						intent.setAction("com.elbenia.service.ACTION_PLAY_PREVIOUS");
   						BaseApplication.getApplication().sendBroadcast(intent);
					}
   					
   					break;
				// Any other key code is ignored and no broadcast is sent.
				default:
					break;
   				}
   				break;
				
			default:
				super.handleMessage(msg);
				break;
   			}
   		}
   	}
      
}
