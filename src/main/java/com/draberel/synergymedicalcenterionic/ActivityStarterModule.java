/*
 * React Native module registered as "ActivityStarter" that links the incoming-call screen to
 * JavaScript. The constructor stores the React context in static fields shared with
 * PromptVideoActivity and creates the notification channels. initialize then fetches the device
 * event emitter, so the static trigger methods called by ActionReceiver and PromptVideoActivity
 * must run after it. displayCallScreen shows the call notification and records the call id that
 * later answerCall and declineCall events carry. The other methods report on or finish the current
 * activity, or post a message-count notification and launcher badge.
 */
package com.draberel.synergymedicalcenterionic;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import me.leolin.shortcutbadger.ShortcutBadger;

class ActivityStarterModule extends ReactContextBaseJavaModule {
    /**
     * Static so that static callers such as triggerAcceptCall and acceptCallWithCleanStack can
     * reach it; holds the context of the most recently constructed module.
     */
    private static ReactApplicationContext reactContext;

    /**
     * Assigned in initialize and null before it; every emit below goes through this field.
     */
    private static DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter;

    private static ReadableMap callData;

    /**
     * Set by displayCallScreen; answer and decline events are emitted only while it is non-null,
     * and nothing here resets it, so later events reuse the last call's id.
     */
    private static String callId;

    @Override
    public void initialize() {
        super.initialize();
        eventEmitter = reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class);
    }

    /**
     * reactActivityContext must be set before createNotificationChannel runs, because on Android
     * 8.0 and above that method builds the ringtone URI from it when the channel does not exist
     * yet.
     */
    ActivityStarterModule(ReactApplicationContext context) {
        super(context);
        reactContext = context;
        PromptVideoActivity.reactActivityContext = reactContext;
        PromptVideoActivity.createNotificationChannel(reactContext);
        createAndroidChannels();
    }

    public ReadableMap setCallData(@Nonnull ReadableMap callInformation) {
        callData = callInformation;
        return callInformation;
    }

    static ReadableMap getCallData() {
        return callData;
    }

    public String setCallId(@Nonnull String id) {
        callId = id;
        return id;
    } 

    static String getCallId() {
        return callId;
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Exposed to JavaScript as ActivityStarter.declineCall and
        // ActivityStarter.StartNotification, giving the event names used by triggerEndCall and
        // triggerStartCallScreen.
        final Map<String, Object> constants = new HashMap<>();
        constants.put("declineCall", "declineCall");
        constants.put("StartNotification", "NotificationValue");
        return constants;
    }

    @Override
    public String getName() {
        return "ActivityStarter";
    }

    @ReactMethod
    void getActivityName(
            @Nonnull Callback callback) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            callback.invoke(currentActivity.getClass().getSimpleName());
        } else {
            callback.invoke("No current activity");
        }
    }

    @ReactMethod
    void finishActivity(
            ) {
        // With no activity, only a line is printed to standard output; JavaScript gets no result
        // either way because there is no callback or promise.
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
           currentActivity.finish();
        } else {
            System.out.print("NO_ACTIVITY No current activity");
        }
    }

    @ReactMethod
    void getActivityNameAsPromise(
            @Nonnull Promise promise) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            promise.resolve(currentActivity.getClass().getSimpleName());
        } else {
            promise.reject("NO_ACTIVITY", "No current activity");
        }
    }

    // Create a full screen notification
    @ReactMethod
    void displayCallScreen(@Nonnull String id, String message, String fullName, Promise promise) {
        PromptVideoActivity.CreateFullScreenNotification(reactContext, message, fullName);
        // The call id is stored after the notification is posted. It is this id, not the random
        // notification id, that answerCall and declineCall send to JavaScript.
        setCallId(id);
        promise.resolve(null);
    }

    @ReactMethod
    void hideNotification(Promise promise) {
        PromptVideoActivity.dismissNotification();
        promise.resolve(null);
    }

    @ReactMethod
    void hideNotificationAndEndCall(Promise promise) {
        // Emits declineCall before dismissing, so JavaScript is told of the decline as the call
        // screen closes.
        triggerEndCall();
        PromptVideoActivity.dismissNotification();
        promise.resolve(null);
    }

    @ReactMethod
    void displayBadge(@Nonnull String count, @Nonnull String title, Promise promise) {

        Activity currentActivity = getCurrentActivity();
        // Without a current activity nothing is posted and the badge is left as it is, yet the
        // promise still resolves true.
        if (count != null && currentActivity != null) {
            Intent intent = new Intent(currentActivity, MainActivity.class);
            NotificationManager nm = (NotificationManager) currentActivity.getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // A non-numeric count throws NumberFormatException here, before the promise is
            // resolved.
            int notifCount = Integer.parseInt(count);

            // A positive count posts or replaces the single notification with id 7 on the
            // new-message channel, shown with setNumber; for example, "3" gives number 3. Zero or
            // a negative count instead cancels every notification of the app, including any call
            // notification.
            if (notifCount > 0) {
                PendingIntent pintent = PendingIntent.getActivity(
                        currentActivity.getApplicationContext(),
                        7,
                        intent,
                        0
                );

                Notification notification = new NotificationCompat.Builder(currentActivity.getApplicationContext(), "new-message")
                        .setContentTitle(title)
                        .setContentIntent(pintent)
                        .setNumber(notifCount)
                        .setSmallIcon(R.drawable.icon).build();

                nm.notify(7, notification);
            } else {
                // Nothing left to show, clear all notifications
                nm.cancelAll();
            }

            // Runs for every parsed count, including zero and negative values.
            ShortcutBadger.applyCount(currentActivity.getApplicationContext(), notifCount);
        }

        promise.resolve(true);
    }

    @ReactMethod
    void getActivityStatus(@Nonnull Promise promise) {
        Activity currentActivity = getCurrentActivity();
        if (currentActivity != null) {
            promise.resolve(true);
        } else {
            // A missing activity resolves false rather than rejecting.
            promise.resolve(false);
        }
    }
    /**
     * Channels exist only on API 26 and later. The id "new-message" must match the channel used in
     * displayBadge, and re-creating an existing channel does not change its importance.
     */
    void createAndroidChannels() {
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel newMessageNotificationChannel = new NotificationChannel("new-message", "New Message", NotificationManager.IMPORTANCE_HIGH);
            newMessageNotificationChannel.setDescription("New Incoming Message");
            newMessageNotificationChannel.enableVibration(true);

            NotificationManager notificationManager = reactContext.getSystemService(NotificationManager.class);

            notificationManager.createNotificationChannel(newMessageNotificationChannel);
        }
    }

    /**
     * Does nothing when no call id has been recorded.
     */
    static void triggerAnswerCall() {
        String id = getCallId();
        if (id != null) {
            eventEmitter.emit("answerCall", id);
        }
    }

    /**
     * Emits the lowercase declineCall event, with the same name as the declineCall constant.
     */
    static void triggerEndCall() {
        String id = getCallId();
        if (id != null) {
            eventEmitter.emit("declineCall", id);
        }
    }


    /**
     * Same body as triggerEndCall, but public so it can be reached from outside the package.
     */
    public static void triggerEnd() {
        String id = getCallId();
        if (id != null) {
            eventEmitter.emit("declineCall", id);
        }
    }

    /**
     * Emits under the value of the StartNotification constant, with true as the payload.
     */
    static void triggerStartCallScreen() {
        eventEmitter.emit("NotificationValue", true);
    }

    static void triggerDecline(
        @Nonnull boolean decline) {
        getCallData();
        // "DeclineCall" with a capital D is a different event name from declineCall and carries
        // the boolean instead of the call id.
        eventEmitter.emit("DeclineCall", decline);
    }

    /**
     * getRunningTasks(3) returns up to three tasks, most recent first; on recent Android versions
     * only this app's tasks are listed. If the top task holds more than one activity, the existing
     * task is brought forward through the launch intent; otherwise MainActivity is started fresh.
     */
    static void triggerAcceptCall() {
        ActivityManager am = (ActivityManager) reactContext.getApplicationContext()
            .getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(3);

        ActivityManager.RunningTaskInfo activityRunTime = task.get(0);

        int activities = activityRunTime.numActivities;
        if (activities > 1) {
            String packageName = reactContext.getApplicationContext().getPackageName();

            PackageManager pm = reactContext.getPackageManager();
            Intent appStartIntent = pm.getLaunchIntentForPackage(packageName);
            // cloneFilter keeps action, data, type, component and categories but drops extras and
            // flags. FLAG_ACTIVITY_NEW_TASK is needed to start an activity from the application
            // context.
            appStartIntent = appStartIntent.cloneFilter();
            // REORDER_TO_FRONT brings an existing instance of the launch activity to the front of
            // its task instead of creating another one.
            appStartIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);

            reactContext.getApplicationContext().startActivity(appStartIntent);
        } else {
            Intent starter = new Intent(reactContext.getApplicationContext(), MainActivity.class);
            // NO_HISTORY keeps this MainActivity instance out of the back stack once the user
            // leaves it.
            starter.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);

            reactContext.getApplicationContext().startActivity(starter);
        }

    }

    /**
     * Starts MainActivity from the application context with only FLAG_ACTIVITY_NEW_TASK. The
     * accept button calls this before triggerAnswerCall, so the app is opening as JavaScript
     * receives answerCall.
     */
    static void acceptCallWithCleanStack() {
        ActivityManager am = (ActivityManager) reactContext.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(3);

        ActivityManager.RunningTaskInfo activityRunTime = task.get(0);

        int activities = activityRunTime.numActivities;

        Intent starter = new Intent(reactContext.getApplicationContext(), MainActivity.class);
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK;
        starter.setFlags(flags);

        reactContext.getApplicationContext().startActivity(starter);
    }
}
