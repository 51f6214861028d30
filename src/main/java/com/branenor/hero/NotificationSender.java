/*
 * Static helpers that drive NotificationServices by starting it with intents. The "id" extra picks
 * the action: none on create, enable firing on pause, disable firing on resume, or a one-shot
 * scheduled notification.
 */
package com.branenor.hero;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

/**
 * 本地推送服务
 */
public class NotificationSender {

    /**
     * 进入游戏时调用该方法启动本地服务
     * @param act
     */
    public static void onCreate(Activity act) {
        Log.d("[RexLog]", "onCreate");
        // The intent has no id extra, so the service starts or keeps running and onStartCommand
        // returns without changing anything.
        Intent intent = new Intent(act, NotificationServices.class);
        act.startService(intent);
    }
    
    /**
     * 离开游戏时调用该方法开启推送
     * @param act
     */
    public static void onPause(Activity act) {
        Log.d("[RexLog]", "onPause");
        Intent intent = new Intent(act, NotificationServices.class);
        intent.putExtra("id", NotificationServices.ENABLE_NOTIFY_ID);
        act.startService(intent); 
    }
    
    /**
     * 回到游戏时调用该方法关闭推送
     * @param act
     */
    public static void onResume(Activity act) {
        Log.d("[RexLog]", "onResume");
        Intent intent = new Intent(act, NotificationServices.class);
        intent.putExtra("id", NotificationServices.DISABLE_NOTIFY_ID);
        act.startService(intent);
    }
    
    // 回复体力的推送
    public static void setRestoreTime(Activity act, long time) {
        // time is an absolute epoch time in milliseconds, which the service compares with
        // System.currentTimeMillis. An interval of 0 makes the notification fire once and then be
        // removed.
        Log.d("[RexLog]", "setRestoreTime");
        Intent intent = new Intent(act, NotificationServices.class);
        intent.putExtra("id", NotificationServices.RESTORE_ID);
        intent.putExtra("info", "赶快快去斩妖除魔吧");
        intent.putExtra("time", time);
        intent.putExtra("title", "您的体力已经满了");
        intent.putExtra("interval", 0L);
        act.startService(intent);
    }
}
