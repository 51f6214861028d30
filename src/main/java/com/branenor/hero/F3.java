/*
 * Main Cocos2d-x game activity. It loads the cocos2dlua library and records itself in a static
 * instance that the static helpers rely on. onCreate wires up ShareSDK, the billing SDK,
 * TalkingData and the local notification service. onResume passes any "data" extra set by
 * JumpActivity to native code once, then removes it. The class also plays asset videos in an
 * overlay that is removed when playback ends, sends SMS with sent and delivery receivers, and
 * restarts the app through an alarm. It returns a MAC address or a random fallback ID, and routes
 * exit through the billing SDK's exit flow to CppBridge.ExitGame.
 */
package com.branenor.hero;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;

import cn.cmgame.billing.api.GameInterface;
import cn.sharesdk.ShareSDKUtils;

import com.tendcloud.tenddata.TalkingDataGA;
import com.branenor.allsdk.allmethod.PublicSdkMethod;

import java.io.IOException;
import java.util.Random;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class F3 extends Cocos2dxActivity implements VideoView.OnFinishListener{

    static {
        System.loadLibrary("cocos2dlua");
    }

    ViewGroup group;
    VideoView videoView;
    /**
     * Set in onCreate. The static helpers playVideo, SetPupChannelId, getMacAddress and
     * JavaExitGame all use it, and only playVideo checks it for null.
     */
    static F3 instance;

    public static F3 getInstance() {
        return instance;
    }

    public static Object getObje() {
        return instance;
    }

    String pupChannelId;
    /**
     * Schedules this package's launch intent 100 ms ahead with AlarmManager, then finishes the
     * activity and exits the process so the alarm starts a fresh one.
     */
    public void restartApplication() {
        Log.d("[Update Retry]","Restart App");
        Log.d("[Update Retry]",getPackageName());
        Intent mStartActivity = getBaseContext().getPackageManager().getLaunchIntentForPackage(getBaseContext().getPackageName());
        int mPendingIntentId = 123456;
        // FLAG_CANCEL_CURRENT replaces any pending intent left under this request code by an
        // earlier restart.
        PendingIntent mPendingIntent = PendingIntent.getActivity(instance, mPendingIntentId, mStartActivity,PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager)instance.getSystemService(Context.ALARM_SERVICE);
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        finish();
        System.exit(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        Log.d("[RexLog]","F3 onCreate");
        super.onCreate(savedInstanceState);
        // Set right after super.onCreate so the static helpers see this activity from here on.
        instance = this;
        group = (ViewGroup) getWindow().getDecorView();

        ShareSDKUtils.SetActivity(this);
        ShareSDKUtils.prepare();
        // Gives CppBridge and SmsReceiver this activity as their shared game_activity.
        CppBridge.game_activity = this;
        SmsReceiver.game_activity = this;

        PublicSdkMethod.getInstance().sdkInit(this);


        TalkingDataGA.sPlatformType = 1;
        TalkingDataGA.init(this, "YOUR_TALKINGDATA_APP_ID", "mobile_mm");

        NotificationSender.onCreate(this);
    }

    public static native void onNativeResume(String data);

    @Override
    protected void onResume() {
        Log.d("[RexLog]","F3 onResume");
        Intent intent = getIntent();
        String data = intent.getStringExtra("data");
        if (data != null) {
            Log.d("[RexLog]",data);
            onNativeResume(data);
            // Removing the extra keeps a later resume with the same intent from delivering the
            // data a second time.
            intent.removeExtra("data");
        }
        super.onResume();
        NotificationSender.onResume(this);

        TalkingDataGA.onResume(this);
    }


    @Override
    protected void onPause() {
        super.onPause();
        NotificationSender.onPause(this);

        TalkingDataGA.onPause(this);
    }

    /**
     * Runs on the UI thread through playVideo. If the asset cannot be opened, the stack trace is
     * printed and the view is still added, with no video set.
     */
    private void setVideo(String name) {
        Log.i("","name="+name);
        videoView = new VideoView(this);
        videoView.setOnFinishListener(this);
        try {
            AssetFileDescriptor afd=getAssets().openFd(name);
            videoView.setVideo(afd);
        } catch (IOException e) {
            e.printStackTrace();
        }
        group.addView(videoView);
        // Places the video surface above the game's GL surface.
        videoView.setZOrderMediaOverlay(true);
    }

    /**
     * Can be called from any thread. It does nothing until onCreate has set instance, and
     * otherwise posts setVideo to the UI thread.
     */
    public static void playVideo(final String name) {
        if(instance==null)
            return;
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                instance.setVideo(name);
            }
        });
    }

    /**
     * Context the SMS status receivers were last registered with. Registration happens again only
     * when the sending context changes, for example after the activity is recreated.
     */
    static Context smsReceiversContext;

    public static void SendSms(String number , String message){
        Log.d("SmsSend: num= ", number + "msg= " + message);

        final Context con = F3.getInstance();
        String SENT_SMS_ACTION = "SENT_SMS_ACTION";

        String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
        // create the deilverIntent parameter
        Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
        // Uses request code 0 with no flags, so repeated sends get matching pending intents for
        // the same action.
        PendingIntent deliverPI = PendingIntent.getBroadcast(con, 0,
                deliverIntent, 0);
        // create the sentIntent parameter
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        PendingIntent sentPI = PendingIntent.getBroadcast(con, 0, sentIntent,
                0);

        // The status receivers are registered once for each activity.
        if (smsReceiversContext != con) {
            smsReceiversContext = con;
            con.registerReceiver(new SmsReceiver(), new IntentFilter(
                    SENT_SMS_ACTION));
            // Delivery reports are only logged here, while sent reports go to SmsReceiver.
            con.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Log.d("SmsReceiver: ", "RESULT_OK");
                    switch (getResultCode()) {
                        case Activity.RESULT_OK:
                            Log.d("====>", "RESULT_OK");
                            break;
                        case Activity.RESULT_CANCELED:
                            Log.d("=====>", "RESULT_CANCELED");
                            break;
                    }
                }
            }, new IntentFilter(DELIVERED_SMS_ACTION));
        }

        SmsManager smsm = SmsManager.getDefault();
        // A null service-center address makes SmsManager use the default one.
        smsm.sendTextMessage(number, null, message, sentPI, deliverPI);
    }

    /**
     * GL view in which the back key kills the whole process.
     */
    class LuaGLSurfaceView extends Cocos2dxGLSurfaceView{
        public LuaGLSurfaceView(Context context) {
            super(context);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if(keyCode == KeyEvent.KEYCODE_BACK ) {
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            return super.onKeyDown(keyCode, event);
        }
    }

    public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
        return new LuaGLSurfaceView(this);
    }

    @Override
    public void onVideoFinish() {
        // Removes the finished video overlay and drops the reference, so a later playVideo builds
        // a new view.
        group.removeView(videoView);
        videoView = null;
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
        // Requests a 5-6-5 RGB colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    public static void setAlias(String alias) {
    }

    public static void SetPupChannelId(String val) {
        // Throws NullPointerException if it is called before onCreate has set instance.
        instance.pupChannelId = val;
    }

    public static String getMacAddress() {
        Log.i("","getMacAddress");
        WifiManager wifi = (WifiManager) getInstance().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        String str = info.getMacAddress();
        // When no MAC is available, it builds 8 characters drawn at random from the 62 letters and
        // digits. The fallback is generated again on every call, so it differs between calls.
        if(str == null) {
            Log.e("获取android mac地址失败", "00000000");
            String chars = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
            Random random = new Random();
            StringBuffer buf = new StringBuffer();
            for(int i = 0; i < 8; i++) {
                int num = random.nextInt(chars.length());
                buf.append(chars.charAt(num));
            }
            str = buf.toString();
            Log.i("","生成随机字符串: " + str);
            return str;
        } else {
            Log.i("","获取android mac地址: " + str);
        }
        return str;

    }

    public static int isMusicEnabled() {
        // Converts the SDK's boolean to 1 or 0 for callers that expect an int.
        return GameInterface.isMusicEnabled() ? 1 : 0;
    }

    public static void JavaExitGame() {
        // Only confirming the exit calls CppBridge.ExitGame; cancelling does nothing.
        GameInterface.exit(instance, new GameInterface.GameExitCallback() {
            @Override
            public void onConfirmExit() {
                Log.d("JavaExitGame","ExitGame");
                CppBridge.ExitGame();
            }

            @Override
            public void onCancelExit() {

            }
        });
    }

    public static void JPaySDKCharge(String price,String uniqueid, String feeName, String feeDesc)
    {
    }

} // class
