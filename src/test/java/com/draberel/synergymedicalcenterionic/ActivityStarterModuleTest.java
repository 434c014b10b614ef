/*
 * Robolectric tests of ActivityStarterModule as JavaScript sees it: its name, constants and
 * notification channels, reporting and finishing the current activity, the call notification with
 * its full-screen PromptVideoActivity, the badge, and the static triggers that emit call events.
 * module, app, reactContext, notifications, events, results and promise() come from
 * ModuleTestBase. Callbacks and promises append to results, emitted events land in events as
 * strings such as declineCall:call-1, and both are compared as ordered lists. openCallScreen and
 * setTasks fake device state: a locked keyguard, and the running task's activity count.
 */
package com.draberel.synergymedicalcenterionic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.facebook.react.bridge.JavaOnlyMap;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

public class ActivityStarterModuleTest extends ModuleTestBase {

    @Test
    public void moduleReachesJsWithItsConstantsAndChannels() {
        assertEquals("ActivityStarter", module.getName());
        Map<String, Object> constants = module.getConstants();
        assertEquals("declineCall", constants.get("declineCall"));
        assertEquals("NotificationValue", constants.get("StartNotification"));
        // The channel's sound URI ends in a resource id, whose entry name must be ringtone.
        String sound = notifications.getNotificationChannel("incoming-voip-call").getSound().getLastPathSegment();
        assertEquals("ringtone", app.getResources().getResourceEntryName(Integer.parseInt(sound)));
        assertNotNull(notifications.getNotificationChannel("new-message"));
    }

    @Test
    public void currentActivityIsReportedAndFinished() {
        // onHostResume makes this activity the current one the module reads.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        reactContext.onHostResume(activity);
        module.getActivityName(args -> results.add(args[0]));
        module.getActivityNameAsPromise(promise());
        module.getActivityStatus(promise());
        // The callback and the promise each give the simple class name, and the status is true.
        assertEquals(Arrays.asList("Activity", "Activity", true), results);
        module.finishActivity();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noCurrentActivityIsReported() {
        module.getActivityName(args -> results.add(args[0]));
        module.getActivityNameAsPromise(promise());
        module.getActivityStatus(promise());
        // finishActivity with no activity must return without throwing.
        module.finishActivity();
        // The rejected promise is recorded with its code, NO_ACTIVITY.
        assertEquals(Arrays.asList("No current activity", "rejected:NO_ACTIVITY", false), results);
    }

    @Test
    public void callScreenShowsTheCallerAndIsTakenAway() {
        module.displayCallScreen("call-1", "Video visit", "Dr. Ada", promise());
        Notification notification = shadowOf(notifications).getNotification(PromptVideoActivity.notificationId);
        assertEquals("incoming-voip-call", notification.getChannelId());
        assertEquals("Ignore", notification.actions[0].title);
        assertEquals("Answer", notification.actions[1].title);
        Intent screen = shadowOf(notification.fullScreenIntent).getSavedIntent();
        assertEquals(PromptVideoActivity.class.getName(), screen.getComponent().getClassName());

        PromptVideoActivity activity = openCallScreen(screen);
        // The fourth argument of displayCallScreen is the name the call screen shows.
        assertEquals("Dr. Ada", ((TextView) activity.findViewById(R.id.display_name)).getText().toString());

        // Ending the call finishes the open call screen, clears notifications and emits
        // declineCall for call-1.
        module.hideNotificationAndEndCall(promise());
        assertTrue(activity.isFinishing());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(Collections.singletonList("declineCall:call-1"), events);
    }

    @Test
    public void hideNotificationEmitsNothing() {
        module.displayCallScreen("call-2", "m", "n", promise());
        // Unlike hideNotificationAndEndCall, this clears notifications without emitting any event.
        module.hideNotification(promise());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(events.isEmpty());
    }

    @Test
    public void badgeShowsTheCountAndZeroClearsAll() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        reactContext.onHostResume(activity);
        module.displayBadge("3", "Unread", promise());
        // The badge is posted under id 7, with its number parsed from the string "3".
        Notification badge = shadowOf(notifications).getNotification(7);
        assertEquals(3, badge.number);
        assertNotNull(notifications.getNotificationChannel(badge.getChannelId()));

        module.displayCallScreen("call-3", "m", "n", promise());
        // A count of "0" cancels every notification, including the call notification posted just
        // before.
        module.displayBadge("0", "Unread", promise());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    @Test
    public void callScreenAcceptStartsTheApp() {
        module.displayCallScreen("call-4", "m", "n", promise());
        PromptVideoActivity activity = openCallScreen(new Intent(app, PromptVideoActivity.class));
        // With one activity in the task, accepting starts MainActivity afresh, as
        // acceptCallBringsTheAppForward also shows.
        setTasks(1);
        activity.findViewById(R.id.accept_button).performClick();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        // answered is a static flag on PromptVideoActivity that the accept button sets.
        assertTrue(PromptVideoActivity.answered);
        assertEquals(Collections.singletonList("answerCall:call-4"), events);
    }

    @Test
    public void callScreenDeclineTellsJsAndPostsADeclineNotification() {
        module.displayCallScreen("call-5", "m", "n", promise());
        // Kept before the click, since the checks below need this id to be gone while one other
        // notification, the decline one, remains.
        int callNotification = PromptVideoActivity.notificationId;
        PromptVideoActivity activity = openCallScreen(new Intent(app, PromptVideoActivity.class));
        activity.findViewById(R.id.decline_button).performClick();
        assertEquals(Collections.singletonList("declineCall:call-5"), events);
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(notifications).getNotification(callNotification));
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
    }

    @Test
    public void triggersReachJs() {
        module.displayCallScreen("call-6", "m", "n", promise());
        // Each static trigger emits one event; triggerEnd and triggerAnswerCall add the current
        // call id, call-6.
        ActivityStarterModule.triggerStartCallScreen();
        ActivityStarterModule.triggerDecline(true);
        ActivityStarterModule.triggerEnd();
        ActivityStarterModule.triggerAnswerCall();
        assertEquals(Arrays.asList("NotificationValue:true", "DeclineCall:true", "declineCall:call-6", "answerCall:call-6"), events);

        JavaOnlyMap data = JavaOnlyMap.of("room", "r1");
        module.setCallData(data);
        // getCallData is static and returns what setCallData stored.
        assertEquals(data, ActivityStarterModule.getCallData());
    }

    @Test
    public void answerAndDeclineAreDroppedWithoutACallId() {
        // With no call id, the answer and end triggers emit nothing at all.
        module.setCallId(null);
        ActivityStarterModule.triggerAnswerCall();
        ActivityStarterModule.triggerEndCall();
        ActivityStarterModule.triggerEnd();
        assertTrue(events.isEmpty());
    }

    @Test
    public void acceptCallBringsTheAppForward() {
        // With two activities in the task, accepting brings the existing task forward with a
        // launcher intent and REORDER_TO_FRONT.
        setTasks(2);
        ActivityStarterModule.triggerAcceptCall();
        Intent front = shadowOf(app).getNextStartedActivity();
        assertTrue((front.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
        assertTrue(front.hasCategory(Intent.CATEGORY_LAUNCHER));

        setTasks(1);
        // With one activity, accepting starts MainActivity with exactly NO_HISTORY and NEW_TASK.
        ActivityStarterModule.triggerAcceptCall();
        Intent fresh = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), fresh.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK, fresh.getFlags());
    }

    private PromptVideoActivity openCallScreen(Intent intent) {
        // The keyguard is locked first, so PromptVideoActivity is created with the keyguard
        // showing.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        return Robolectric.buildActivity(PromptVideoActivity.class, intent).setup().get();
    }

    private void setTasks(int activities) {
        // Only numActivities is set, on a single running task.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.numActivities = activities;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }
}
