/*
 * Robolectric tests that the two action buttons of the call notification act on the call that
 * displayCallScreen posted, once their broadcast reaches ActionReceiver. Answer (button 1) starts
 * MainActivity with action "answer", clears every notification and emits answerCall with the call
 * id. Ignore (button 0) clears them and emits declineCall.
 */
package com.draberel.synergymedicalcenterionic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Intent;

import org.junit.Test;

import java.util.Collections;

public class ActionReceiverTest extends ModuleTestBase {

    @Test
    public void answerRelaunchesTheAppAndTellsJs() throws Exception {
        module.displayCallScreen("call-7", "m", "n", promise());
        press(1);
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), relaunch.getComponent().getClassName());
        assertEquals("answer", relaunch.getStringExtra("action"));
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(Collections.singletonList("answerCall:call-7"), events);
    }

    @Test
    public void ignoreDeclinesTheCall() throws Exception {
        module.displayCallScreen("call-8", "m", "n", promise());
        press(0);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(Collections.singletonList("declineCall:call-8"), events);
    }

    /** Sends the broadcast of the notification's action button, as the system does on a press. */
    private void press(int action) throws Exception {
        // The id under which displayCallScreen posted the call notification.
        Notification notification = shadowOf(notifications).getNotification(PromptVideoActivity.notificationId);
        // Index 0 is Ignore and 1 is Answer, as the notification's action titles show.
        PendingIntent button = notification.actions[action].actionIntent;
        new ActionReceiver().onReceive(app, shadowOf(button).getSavedIntent());
    }
}
