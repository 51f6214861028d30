/*
 * Robolectric tests that drive F3's static entry points and the other activities of the app, then
 * check the results through NativeCalls.calls, log lines, toasts, dialogs, alarms and started
 * services. Each test starts from a newly launched F3 with the recorded calls and the log cleared.
 * After each test the billing result is set back to unpaid, because GameInterface keeps it in a
 * static field that later tests would see. Most results arrive through the main looper, so the
 * tests call idle before they assert.
 */
package com.branenor.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.doReturn;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.view.SurfaceHolder;

import cn.cmgame.billing.api.GameInterface;

import com.branenor.allsdk.allmethod.PublicSdkMethod;
import com.branenor.hero.wxapi.WXEntryActivity;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.internal.DoNotInstrument;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystem;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

// The game's jobs, run from F3 as the launcher starts it.
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {NativeCalls.ShadowCppBridge.class, NativeCalls.ShadowJNIcallBack.class})
public class GameJobsTest {
    private ActivityController<F3> controller;
    private F3 f3;

    @Before
    public void launch() {
        // setup takes the activity through create, start and resume, just as the launcher would.
        controller = Robolectric.buildActivity(F3.class, new Intent(Intent.ACTION_MAIN)).setup();
        f3 = controller.get();
        // Clearing after setup means the calls and logs made during launch are not counted by any
        // assertion.
        NativeCalls.calls.clear();
        ShadowLog.clear();
    }

    @After
    public void unpaid() {
        // Result 2 is the unpaid answer. Resetting it here keeps a test that sets 1 or 3 from
        // changing the tests that follow.
        GameInterface.setBillingResult(2);
    }

    private static void idle() {
        // Runs every task already posted to the main looper, including the work handed to
        // runOnGLThread, which posts there.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean logged(String tag, String msg) {
        // The message must match exactly, so a log line with extra text around the expected
        // message does not count.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> msg.equals(item.msg));
    }

    @Test
    public void purchaseUnpaidFails() {
        // Billing answers 2 here. The test expects a failure toast that names the item and the
        // code, payCode set to "shibai", and "shibai" passed to the engine as payCallBack's cent
        // argument.
        PublicSdkMethod.getInstance().sdkPay(f3, "001");
        idle();
        assertEquals("购买道具：[001] 失败！resultCode:2", ShadowToast.getTextOfLatestToast());
        assertEquals("shibai", PublicSdkMethod.payCode);
        assertEquals(Arrays.asList("payCallBack shibai"), NativeCalls.calls);
    }

    @Test
    public void purchasePaidCallsTheEngineAndOtherResultsCancel() {
        // Result 1 counts as paid, and the engine gets "1". Result 3 then gives only a cancel
        // toast, which is the one thing checked for it.
        GameInterface.setBillingResult(1);
        PublicSdkMethod.getInstance().sdkPay(f3, "002");
        idle();
        assertEquals("购买道具：[002] 成功！", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("payCallBack 1"), NativeCalls.calls);

        GameInterface.setBillingResult(3);
        PublicSdkMethod.getInstance().sdkPay(f3, "003");
        idle();
        assertEquals("购买道具：[003] 取消！resultCode:3", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exitAsksAndExitsOnlyWhenConfirmed() {
        // The exit dialog comes from GameInterface.exit. Cancel must neither call ExitGame nor log
        // the exit; only the positive button does both.
        F3.JavaExitGame();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(NativeCalls.calls.isEmpty());
        assertFalse(logged("JavaExitGame", "ExitGame"));

        F3.JavaExitGame();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("ExitGame"), NativeCalls.calls);
        assertTrue(logged("JavaExitGame", "ExitGame"));
    }

    @Test
    public void musicFollowsTheSdkSetting() {
        // F3 reports the sound setting as an int, so the boolean true from
        // GameInterface.isMusicEnabled is expected to become 1.
        assertEquals(1, F3.isMusicEnabled());
    }

    // Starts a video and checks that its view sits in f3.group. It then calls surfaceCreated on
    // every callback of the fake holder itself, and that call is what starts the view's player.
    private VideoView playing(String name) {
        F3.playVideo(name);
        idle();
        VideoView view = f3.videoView;
        assertEquals(f3.group, view.getParent());
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks())
            callback.surfaceCreated(holder);
        return view;
    }

    @Test
    public void videoPlaysOverTheGameUntilItEnds() {
        // The media info gives each source a 500 ms duration and no prepare delay. At 400 ms the
        // view is still in place; by 600 ms completion has removed it and cleared f3.videoView.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        VideoView view = playing("intro.mp4");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertEquals(view, f3.videoView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(f3.videoView);
        assertNull(view.getParent());
    }

    @Test
    public void videoThatCannotBeOpenedLeavesTheGameRunning() {
        // Even when the asset cannot be opened, the view is added and reaches surfaceCreated. Its
        // finish must remove it without closing the activity.
        VideoView view = playing("missing.mp4");
        assertNull(f3.videoView);
        assertNull(view.getParent());
        assertFalse(f3.isFinishing());
    }

    private ShadowSmsManager.TextSmsParams sendSms() {
        // The shadow SmsManager only records the message; the tests then fire its PendingIntents
        // by hand.
        F3.SendSms("10086", "hello");
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
    }

    @Test
    public void smsIsSentAndItsStatusReachesTheEngine() throws Exception {
        ShadowSmsManager.TextSmsParams sms = sendSms();
        assertEquals("10086", sms.getDestinationAddress());
        assertEquals("hello", sms.getText());
        assertNotNull(sms.getDeliveryIntent());
        // Each send hands a result code to the receiver behind the sent intent. Both codes must
        // reach SmsReceiverCallBack unchanged and in order.
        sms.getSentIntent().send(f3, Activity.RESULT_OK, null);
        sms.getSentIntent().send(f3, SmsManager.RESULT_ERROR_NO_SERVICE, null);
        idle();
        assertEquals(Arrays.asList("SmsReceiverCallBack " + Activity.RESULT_OK,
                "SmsReceiverCallBack " + SmsManager.RESULT_ERROR_NO_SERVICE), NativeCalls.calls);
    }

    @Test
    public void smsGenericFailureLogsTheErrorCodeOnlyWhenThere() throws Exception {
        ShadowSmsManager.TextSmsParams sms = sendSms();
        // A generic failure with no extras logs its name. Under the "SmsReceiver:" tag, only
        // "Receive!" lines may appear, because there is no error code to log.
        sms.getSentIntent().send(f3, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
        idle();
        assertTrue(logged("====>", "RESULT_ERROR_GENERIC_FAILURE"));
        assertTrue(ShadowLog.getLogsForTag("SmsReceiver:").stream().allMatch(item -> item.msg.equals("Receive!")));

        // With an "errorCode" extra the code is logged, and both failures still reach the engine.
        sms.getSentIntent().send(f3, SmsManager.RESULT_ERROR_GENERIC_FAILURE, new Intent().putExtra("errorCode", "42"));
        idle();
        assertTrue(logged("SmsReceiver:", "42"));
        assertEquals(Collections.nCopies(2, "SmsReceiverCallBack " + SmsManager.RESULT_ERROR_GENERIC_FAILURE),
                NativeCalls.calls);
    }

    @Test
    public void deepLinkReachesTheEngineOnce() {
        // The custom scheme must resolve through the manifest to JumpActivity. JumpActivity
        // forwards the URI string to F3 as the "data" extra and finishes.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("branenorhero://stage?id=3"));
        assertEquals(JumpActivity.class.getName(),
                f3.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        JumpActivity jump = Robolectric.buildActivity(JumpActivity.class, link).create().get();
        Intent forwarded = shadowOf(jump).getNextStartedActivity();
        assertTrue(jump.isFinishing());
        assertEquals(F3.class.getName(), forwarded.getComponent().getClassName());
        assertEquals("branenorhero://stage?id=3", forwarded.getStringExtra("data"));

        // F3 logs the link under "[RexLog]" and then removes the extra, so the pause and resume
        // below must not log it a second time.
        ActivityController<F3> linked = Robolectric.buildActivity(F3.class, forwarded).setup();
        assertTrue(logged("[RexLog]", "branenorhero://stage?id=3"));
        assertNull(linked.get().getIntent().getStringExtra("data"));
        ShadowLog.clear();
        linked.pause().resume();
        assertFalse(logged("[RexLog]", "branenorhero://stage?id=3"));
    }

    @Test
    public void deviceIdIsTheMacAddressOrEightRandomCharacters() {
        // A MAC address on the connection info is returned as it is. When it is null, the result
        // must be eight random alphanumeric characters instead.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf((WifiManager) f3.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf(info).setMacAddress("12:34:56:78:9a:bc");
        assertEquals("12:34:56:78:9a:bc", F3.getMacAddress());
        shadowOf(info).setMacAddress(null);
        assertTrue(F3.getMacAddress().matches("[a-zA-Z0-9]{8}"));
    }

    // Stops the System.exit of a restart; left alone by Robolectric, since it checks Robolectric's own calls too.
    @DoNotInstrument
    static class RefuseExit extends SecurityManager {
        /**
         * Grants every other permission, so the tests can run and finally can remove this manager.
         * Only exit is refused.
         */
        @Override
        public void checkPermission(Permission perm) {
        }

        @Override
        public void checkExit(int status) {
            // The message carries the status, so the test can check that the exit code is 0.
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void restartSchedulesTheLauncherAndExits() {
        // The time is read before the restart. The alarm is expected exactly 100 ms later, which
        // holds because the test never lets the clock move in between.
        long now = ShadowSystem.currentTimeMillis();
        System.setSecurityManager(new RefuseExit());
        try {
            f3.restartApplication();
            // Reached only if restartApplication returns without trying to exit.
            throw new AssertionError("no exit");
        } catch (SecurityException exit) {
            assertEquals("exit 0", exit.getMessage());
        } finally {
            // The manager is removed whatever the outcome, so it cannot refuse an exit outside
            // this test.
            System.setSecurityManager(null);
        }
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) f3.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC, alarm.type);
        assertEquals(now + 100, alarm.triggerAtTime);
        assertEquals(F3.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertTrue(f3.isFinishing());
    }

    @Test
    public void configReadsTheFirstTagOrNothing() throws Exception {
        // Read returns the text of the first matching tag in unencryption_config.xml. It returns
        // an empty string for a missing tag, a missing file or content that does not parse as XML.
        assertEquals("first", ReadXML.Read(f3, "channel"));
        assertEquals("", ReadXML.Read(f3, "version"));

        AssetManager assets = mock(AssetManager.class);
        Resources resources = mock(Resources.class);
        Context context = mock(Context.class);
        when(context.getResources()).thenReturn(resources);
        when(resources.getAssets()).thenReturn(assets);
        doThrow(new FileNotFoundException()).when(assets).open("unencryption_config.xml");
        assertEquals("", ReadXML.Read(context, "channel"));
        doReturn(new ByteArrayInputStream("no xml".getBytes())).when(assets).open("unencryption_config.xml");
        assertEquals("", ReadXML.Read(context, "channel"));
    }

    @Test
    public void weChatRequestsReachTheirHandler() {
        // WXEntryActivity turns each "request" value into its handler and then finishes.
        WXEntryActivity get = Robolectric.buildActivity(WXEntryActivity.class,
                new Intent().putExtra("request", "get")).create().get();
        assertTrue(logged("Cocos2dx", "onGetMessageFromWXReq"));
        assertTrue(get.isFinishing());
        Robolectric.buildActivity(WXEntryActivity.class, new Intent().putExtra("request", "show")).create();
        assertTrue(logged("Cocos2dx", "onShowMessageFromWXReq"));
    }

    @Test
    public void pauseEnablesAndResumeDisablesPushes() {
        org.robolectric.shadows.ShadowApplication app = shadowOf(f3.getApplication());
        // Services started during launch are cleared first, so the next started service must come
        // from pause.
        app.clearStartedServices();
        controller.pause();
        assertEquals(NotificationServices.ENABLE_NOTIFY_ID, app.getNextStartedService().getStringExtra("id"));
        controller.resume();
        assertEquals(NotificationServices.DISABLE_NOTIFY_ID, app.getNextStartedService().getStringExtra("id"));
    }
}
