/*
 * Logs the result code attached to an SMS result broadcast, naming the known SmsManager failures,
 * then forwards that same code to native code through CppBridge on the game's GL thread. The
 * static game_activity must be assigned before any broadcast arrives, as onReceive uses it
 * unchecked.
 */
package com.branenor.hero;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsManager;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;

public class SmsReceiver extends BroadcastReceiver{

	/**
	 * Static, so it is set from outside and shared by every receiver instance.
	 */
	static Cocos2dxActivity game_activity = null;
	
    @Override  
    public void onReceive(Context context, Intent intent) {  
        Log.d("SmsReceiver:","Receive!");  
        // This switch only logs; every branch, default included, reaches the same callback below.
        switch (getResultCode()) {  
        case Activity.RESULT_OK:  
        	Log.d("====>","Activity.RESULT_OK");
            break;  
        case SmsManager.RESULT_ERROR_RADIO_OFF:  
        	Log.d("====>","RESULT_ERROR_RADIO_OFF");
            break;  
        case SmsManager.RESULT_ERROR_NO_SERVICE:  
        	Log.d("====>","RESULT_ERROR_NO_SERVICE");
            break;  
        case SmsManager.RESULT_ERROR_NULL_PDU:  
        	Log.d("====>","RESULT_ERROR_NULL_PDU");
            break;  
        case SmsManager.RESULT_ERROR_GENERIC_FAILURE:  
        	Log.d("====>","RESULT_ERROR_GENERIC_FAILURE");
        	// The errorCode extra is optional, so it is logged only when present.
        	String errorcode = intent.getStringExtra("errorCode");
        	if(errorcode!=null){  
        		Log.d("SmsReceiver:",errorcode); 
        	}
            break; 
        default:  
        	Log.d("====>RESULT_ERRO",getResultCode()+"");
        }  
        // The result is read now and passed on through runOnGLThread so the native callback runs on
        // the Cocos2d-x GL thread rather than the broadcast thread.
        final int resultCode = getResultCode();
        game_activity.runOnGLThread(new Runnable(){
			@Override
			public void run() {
	        	Log.d("====>", "Receive CallBack!");
	        	// The code passes unmapped, so Activity.RESULT_OK arrives natively as -1.
	        	CppBridge.SmsReceiverCallBack(resultCode);
			}
        });
    }  
}
