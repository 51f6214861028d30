/*
 * Runs F3 and NotificationServices side by side. Under Robolectric, the services that F3 or
 * NotificationSender start are only recorded, so forward hands each recorded intent to the
 * service's controller. pushIn starts the service directly with a complete push. Time moves only
 * through wait, which advances the main looper. The tests check that a due push is posted only
 * while the game is paused, that a paused game gets it, and that a push with an interval is posted
 * again.
 */
package com.branenor.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowSystem;

// Local pushes: F3 and NotificationSender send their intents, which are run through the service.
@RunWith(RobolectricTestRunner.class)
public class NotificationServicesTest {
    private ActivityController<F3> game;
    private ServiceController<NotificationServices> service;
    private NotificationManager manager;
    private ShadowNotificationManager posted;

    @Before
    public void start() {
        game = Robolectric.buildActivity(F3.class, new Intent(Intent.ACTION_MAIN)).setup();
        // The service is only created here. Each intent reaches it through its own startCommand.
        service = Robolectric.buildService(NotificationServices.class).create();
        manager = (NotificationManager) game.get().getSystemService(Context.NOTIFICATION_SERVICE);
        posted = shadowOf(manager);
        // Delivers the intents started during launch, so the service begins in the state that the
        // resumed game set.
        forward();
    }

    // Hands the service every intent that the game has started it with since the last call.
    private void forward() {
        ShadowApplication app = shadowOf(game.get().getApplication());
        // getNextStartedService removes each intent it returns and gives null when none are left.
        // Each intent is therefore delivered once, in the order it was started.
        for (Intent intent = app.getNextStartedService(); intent != null; intent = app.getNextStartedService())
            service.withIntent(intent).startCommand(0, 1);
    }

    private static void wait(int millis) {
        // Advances the looper clock by the given amount and runs every task that falls due in that
        // span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The due time is absolute, computed as now plus millis. With MORNING_CALL_ID the title
     * becomes "title 1", and the push is expected under notification id 1.
     */
    private void pushIn(String id, int millis, long interval) {
        Intent intent = new Intent(game.get(), NotificationServices.class)
                .putExtra(NotificationServices.EXTRA_ID, id)
                .putExtra(NotificationServices.EXTRA_TIME, ShadowSystem.currentTimeMillis() + millis)
                .putExtra(NotificationServices.EXTRA_TITLE, "title " + id)
                .putExtra(NotificationServices.EXTRA_INFO, "info " + id)
                .putExtra(NotificationServices.EXTRA_INTERVAL, interval);
        service.withIntent(intent).startCommand(0, 1);
    }

    @Test
    public void restorePushIsPostedOnceWhenDueWhileTheGameIsPaused() {
        // The restore push is due in 5 s. Pausing and forwarding tells the service the game is in
        // the background. At 3 s nothing is posted; by 6 s the push appears under RESTORE_ID as an
        // int, with its fixed title and text and a content intent that opens F3.
        NotificationSender.setRestoreTime(game.get(), ShadowSystem.currentTimeMillis() + 5000);
        game.pause();
        forward();
        wait(3000);
        assertEquals(0, posted.size());
        wait(3000);
        Notification push = posted.getNotification(Integer.parseInt(NotificationServices.RESTORE_ID));
        assertEquals("您的体力已经满了", push.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("赶快快去斩妖除魔吧", push.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(F3.class.getName(),
                shadowOf(push.contentIntent).getSavedIntent().getComponent().getClassName());

        // Ten more seconds with nothing posted shows that the restore push is sent only once.
        manager.cancelAll();
        wait(10000);
        assertEquals(0, posted.size());
    }

    @Test
    public void duePushWaitsWhileTheGameIsInFront() {
        // The push falls due after 1 s while the game is in front and is still not posted at 3 s.
        // After the pause it appears within 1.5 s, so it was held rather than dropped.
        pushIn(NotificationServices.MORNING_CALL_ID, 1000, 0);
        wait(3000);
        assertEquals(0, posted.size());
        game.pause();
        forward();
        wait(1500);
        assertEquals("title 1", posted.getNotification(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void pushWithAnIntervalFiresAgain() {
        game.pause();
        forward();
        // The first post comes at about 1 s. After the cancel, nothing is posted at 6.5 s, and by
        // 11.5 s it is posted again, one 10 s interval after the first.
        pushIn(NotificationServices.MORNING_CALL_ID, 1000, 10000);
        wait(1500);
        assertEquals(1, posted.size());
        manager.cancelAll();
        wait(5000);
        assertNull(posted.getNotification(1));
        wait(5000);
        assertEquals(1, posted.size());
    }
}
