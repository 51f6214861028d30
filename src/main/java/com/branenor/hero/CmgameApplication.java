/*
 * Application that loads the megjb native library when the process starts and ignores any
 * Exception the load throws.
 */
package com.branenor.hero;

import android.app.Application;
import android.util.Log;

public class CmgameApplication extends Application {
    @Override
	public void onCreate() {
		Log.d("Load","megjb2");
		try{
			System.loadLibrary("megjb");
		}catch(Exception e)
		{
			
		}
		Log.d("Load","megjb1");

	}
}
