/*
 * Stand-in for TalkingData's game analytics SDK (the analytics service is not rebuilt here): it
 * takes the calls and sends nothing.
 */
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

public class TalkingDataGA {
    public static int sPlatformType;

    public static void init(Context context, String appId, String channelId) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
