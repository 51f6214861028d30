/*
 * Started service that keeps a map of pending notifications keyed by id and checks it once a
 * second on the main thread. onStartCommand reads the "id" extra: DISABLE_NOTIFY_ID and
 * ENABLE_NOTIFY_ID toggle a flag that pauses firing, and any other id adds or replaces an entry
 * with time, title, text and repeat interval. When an entry is due and firing is enabled, Notify
 * posts a notification that opens F3. Repeating entries then move forward by their interval, and
 * one-shot entries are removed. onDestroy clears isRun, which ends the check loop.
 */
package com.branenor.hero;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.util.EncodingUtils;

public class NotificationServices extends Service {

    /**
     * 意图EXTRA , 通过该字段携带必要信息
     * EXTRA_ID : 推送 id (request code)
     * EXTRA_TIME : 激发推送的时间
     * EXTRA_INFO : 推送内容
     * EXTRA_TITLE : 推送标题
     */
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_TIME = "time"; 
    public static final String EXTRA_INFO = "info";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_INTERVAL = "interval";

    /**
     * MORNING_CALL_ID：每天推送一次
     * ENABLE_NOTIFY_ID：开启推送
     * DISABLE_NOTIFY_ID：关闭推送
     */
    public static final String MORNING_CALL_ID = "1";
    public static final String RESTORE_ID = "2";
    public static final String DISABLE_NOTIFY_ID = "3";
    public static final String ENABLE_NOTIFY_ID = "4";
    
    private Context context;
    /**
     * Bound clients receive this messenger, and its handler only logs incoming messages.
     */
    private final Messenger messenger = new Messenger(
            new IncomingHandler()
    );
    
    /**
     * Gates the check loop. It is set in onCreate and cleared in onDestroy, so the next scheduled
     * run stops the loop.
     */
    private boolean isRun = false;
    /**
     * While this is true, due entries stay in the map and fire on the first tick after
     * notifications are enabled again.
     */
    private boolean isDisable = false;
    
    /**
     * Adding an entry under an existing id replaces the older one. Each key is also parsed as the
     * numeric notification id.
     */
    private Map<String, NotificationInfo> map = new HashMap<String, NotificationInfo>();

    // 每秒检查一次：推送开启时，发出到时的推送
    private final Handler checkHandler = new Handler();
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            // Returning without posting again ends the loop until onCreate starts it once more.
            if( !isRun ) return;
            long now = System.currentTimeMillis();
            Iterator<Map.Entry<String, NotificationInfo>> it = map.entrySet().iterator();
            while( !isDisable && it.hasNext() ) {
                Map.Entry<String, NotificationInfo> entry = it.next();
                NotificationInfo info = entry.getValue();
                if( info.time > now ) continue;
                Notify(entry.getKey(), info.title, info.info, now);
                // Each tick adds the interval once. With interval 60000 and a time 3 minutes
                // overdue, the entry fires on three consecutive ticks before it catches up.
                if( info.interval > 0 )
                    info.time += info.interval;
                else
                    it.remove();
            }
            checkHandler.postDelayed(this, 1000);
        }
    };
    
    /**
     * Reads the whole of restore.dat as UTF-8 and parses it as a long. An empty file gives 0, and
     * any read or parse failure empties the file and also gives 0.
     */
    private long getRestoreTime() {
    	long time = 0;
    	try {
	    	FileInputStream fin = openFileInput("restore.dat");
	    	int length = fin.available();
	    	byte [] buffer = new byte[length];
	    	fin.read(buffer);
	    	String res=EncodingUtils.getString(buffer, "UTF-8");
	    	fin.close();
	    	if( !res.equals("") )
	    		time = Long.parseLong(res);
    	} catch(Exception e) {
    		Log.w("[NotificationServices]", "open file failed!");
    		clearRestoreTime();
    	}
    	
    	return time;
    }
    
    /**
     * Empties restore.dat so the next read returns 0.
     */
    private void clearRestoreTime() {
    	try {
            FileOutputStream fout = openFileOutput("restore.dat", Context.MODE_PRIVATE);
            fout.write("".getBytes());
            fout.close();
    	} catch(Exception e) {
    		e.printStackTrace();
    	}
    }
    
    private void Notify(String id, String title, String info, long now) {
    	NotificationManager notificationManager =
    		(NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    	
    	// Uses the app icon, uses the title as ticker text, and stamps the notification with the
    	// current time.
    	Notification notification = new Notification(R.drawable.icon, title, now);
    	notification.flags = Notification.FLAG_AUTO_CANCEL;
    	
    	Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(new ComponentName("com.branenor.hero", "com.branenor.hero.F3"));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        // Request code 0 and no flags, so every notification uses a matching pending intent that
        // launches F3.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);
        
        notification.defaults = Notification.DEFAULT_SOUND;
        notification.setLatestEventInfo(context, title, info, pendingIntent);
        
        // The id must be numeric, or parseInt throws NumberFormatException out of the check loop.
        notificationManager.notify(Integer.parseInt(id), notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    class IncomingHandler extends Handler { // Handler of incoming messages from clients.
        @Override
        public void handleMessage(Message msg) {
        	Log.d("IncomingHandler","handleMessage");
            super.handleMessage(msg);
        }
    }
    
    @Override  
    public void onCreate() {
        Log.d("[NotificationServices]","onCreate");
        super.onCreate();  
        context = this;
        isRun = true;
        // Posts the first check immediately, and each run then posts the next one a second later.
        checkHandler.post(check);
    }  
    
    @Override  
    public void onDestroy() {
        Log.d("NotificationServices","onDestroy");
        isRun = false;
        super.onDestroy();  
    }  
   
    @Override  
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d("[NotificationServices]","onStartCommand");

        // The system restarts a sticky service with a null intent, and there is nothing to handle
        // in that case.
        if( intent == null )
        	return START_STICKY;
        
        String id = intent.getStringExtra(EXTRA_ID);
        if( id == null ) return START_STICKY;
        
        if( id.equals("") ) {
        	Log.e("[NotificationServices]", "onStartCommand opcode invaild");
			return START_STICKY;
        }
        
        if( id.equals(DISABLE_NOTIFY_ID) ) {
        	Log.d("[NotificationServices]","set disable");
        	isDisable = true;
        }
        else if( id.equals(ENABLE_NOTIFY_ID) ) {
        	Log.d("[NotificationServices]","set enable");
        	isDisable = false;
        } else {
        	Log.d("[NotificationServices]", "onStartCommand id:" + id);
        	//id 为 推送 id
        	NotificationInfo info = new NotificationInfo(intent.getLongExtra(EXTRA_TIME, 0),
        			intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_INFO), intent.getLongExtra(EXTRA_INTERVAL, 0) );
        	map.put(id, info);
        }

        return super.onStartCommand(intent, START_STICKY, startId);  
    }
    
    private long getMorningTime() {
    	final long timezoneFix = 8 * 60 * 60;
    	long now = System.currentTimeMillis() / 1000;
    	// timezoneFix is subtracted and then added back, so it cancels. For example, now = 100000
    	// s gives (100000 + 86400) / 86400 = 2, which is 172800000 ms, the next UTC midnight.
    	return ((now - timezoneFix + timezoneFix + 86400) / 86400) * 86400 * 1000;
    }
    
    /**
     * Mutable record of one pending notification; the check loop moves a repeating entry's time
     * forward in place.
     */
    class NotificationInfo {
    	
        public NotificationInfo(long time, String title, String info, long interval) {
			this.time = time;
			this.info = info;
			this.title = title;
			this.interval = interval;
		}

		public long time = 0;
        public long interval = 0;
        public String info = "";
        public String title = "";
    }
}
