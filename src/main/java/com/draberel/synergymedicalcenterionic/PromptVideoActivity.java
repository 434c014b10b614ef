/*
 * Incoming-call screen and its notifications. CreateFullScreenNotification stores the caller name
 * and a random notification id in static fields. It then posts a high-priority call notification
 * whose full-screen intent opens this activity and whose Ignore and Answer actions broadcast to
 * ActionReceiver. onCreate reads those statics to show the caller, lets the screen appear over the
 * lock screen, and wires the decline and accept buttons to ActivityStarterModule's events.
 * dismissNotification shares the same statics, including reactActivityContext set by
 * ActivityStarterModule's constructor, to cancel the call notification and finish the last created
 * instance.
 */
package com.draberel.synergymedicalcenterionic;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;
import java.util.Random;

/**
 * Incoming call screen, opened through the full screen intent of the call notification.
 */
public class PromptVideoActivity extends Activity {

    /**
     * Used by declineCallNotification, dismissNotification, both button handlers and channel
     * creation, so it must be set before any of them run.
     */
    public static ReactApplicationContext reactActivityContext;
    /**
     * Id of the current call notification, 0 to 10000 from nextInt(10001), replaced on each new
     * call; it stays null until the first call notification, which dismissNotification checks for.
     */
    public static Integer notificationId;
    /**
     * Set by CreateFullScreenNotification and read in onCreate, which is the only path by which
     * the caller's name reaches the screen.
     */
    private static String callerName;
    /**
     * Static so that dismissNotification, which is static, can finish and remove the task of the
     * most recently created call screen.
     */
    private static Activity activity;

    private static final String CHANNEL_ID = "incoming-voip-call";
    static final String FULL_SCREEN_ACTION = "FullScreenAction";

    /**
     * Reset to false for each new call notification and set to true by both the accept and the
     * decline button.
     */
    public static Boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_activity);

        TextView display_name = this.findViewById(R.id.display_name);
        display_name.setText(callerName);


        activity = PromptVideoActivity.this;


        // Ensures the call channel exists before declineCallNotification posts to it; the method
        // creates the channel only when it is missing.
        createNotificationChannel(this);
        // On Android 8.1 and above, show the activity over the lock screen and turn the screen on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setShowWhenLocked(true);
            setTurnScreenOn(true);
            KeyguardManager keyguardManager =
                    (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // With a null callback the system is asked to dismiss the keyguard, and on a secure
            // lock screen the user is prompted to unlock.
            keyguardManager.requestDismissKeyguard(this, null);
        } else {
            // Earlier versions use window flags instead.
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                    WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
            );
        }

        View accept = findViewById(R.id.accept_button);
        View decline = findViewById(R.id.decline_button);

        accept.setEnabled(true);

        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Order: emit declineCall with the stored call id, close the notification shade,
                // cancel the call notification and finish this task, then post a separate
                // notification.
                ActivityStarterModule.triggerEndCall();

                PromptVideoActivity.answered = true;

                Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
                reactActivityContext.sendBroadcast(it);

                dismissNotification();
                declineCallNotification();
            }
        });

        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityManager am = (ActivityManager) reactActivityContext.getApplicationContext()
                        .getSystemService(ACTIVITY_SERVICE);
                // Only the most recent task is inspected. If it holds more than one activity this
                // screen finishes itself; with just one it stays, and in both cases MainActivity
                // is started below.
                final List<ActivityManager.RunningTaskInfo> task = am.getRunningTasks(3);

                ActivityManager.RunningTaskInfo activityRunTime = task.get(0);

                int activities = activityRunTime.numActivities;

                PromptVideoActivity.answered = true;

                if (activities > 1) {
                    finish();
                }

                NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(reactActivityContext);

                // The Integer id is unboxed; a null tag matches the untagged notify that posted
                // the call notification.
                notificationManagerCompat.cancel(null, notificationId);

                // MainActivity is started before answerCall is emitted.
                ActivityStarterModule.acceptCallWithCleanStack();
                ActivityStarterModule.triggerAnswerCall();
            }
        });
    }

    static void declineCallNotification() {
        // This notification gets its own random id, 0 to 10000, independent of the static
        // notificationId, so dismissNotification does not cancel it; setAutoCancel removes it when
        // tapped.
        int notificationId = new Random().nextInt(10000 + 1);

        Intent intent = new Intent(reactActivityContext, PromptVideoActivity.class);
        PendingIntent.getActivity(reactActivityContext, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(reactActivityContext, CHANNEL_ID)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("Incoming Call")
                .setContentText("message")
                .setVisibility(NotificationCompat.VISIBILITY_PRIVATE)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setDefaults(Notification.DEFAULT_ALL)
                .setAutoCancel(true);


        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(reactActivityContext);
        notificationManager.notify(notificationId, mBuilder.build());
    }

    /** Shows a full screen intent notification for an incoming call. */
    static void CreateFullScreenNotification(Context context, String message, String name) {

        // Stored statically so that dismissNotification, the accept button and ActionReceiver
        // (through the "id" extra) cancel this same notification; a newer call overwrites it.
        notificationId = new Random().nextInt(10000 + 1);
        callerName = name;
        answered = false;

        Intent intent = new Intent(context, PromptVideoActivity.class);
        // NEW_TASK with CLEAR_TASK opens the call screen in a fresh task, clearing any task
        // already holding it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);


        // PendingIntents are matched by request code and intent filter but not by extras. Both
        // intents target ActionReceiver, so the fixed codes 1 and 2 keep them distinct, and
        // FLAG_UPDATE_CURRENT puts the new id into the existing ones on each call.
        PendingIntent ignore = ignorePendingIntent(context, notificationId);
        PendingIntent answer = answerPendingIntent(context, notificationId);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle("Incoming Call")
                .setContentText(message)
                .addAction(R.drawable.ic_cancel_call, "Ignore", ignore)
                .addAction(R.drawable.ic_answer_call, "Answer", answer)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setDefaults(Notification.DEFAULT_ALL)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(true)
                .setStyle(new NotificationCompat.InboxStyle())
                .setFullScreenIntent(pendingIntent, true);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
        notificationManager.notify(notificationId, builder.build());
    }

    /**
     * Safe to call before any call notification, since the cancel step is skipped while
     * notificationId is null; reactActivityContext must already be set.
     */
    public static void dismissNotification() {
        Intent close = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

         reactActivityContext.sendBroadcast(close);

        if (notificationId != null) {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(reactActivityContext);
            notificationManagerCompat.cancel(null, notificationId);
        }

         if (activity != null) {
             activity.finishAndRemoveTask();
         }
    }

    public void dismissTask() {
       finishAndRemoveTask();
    }

    /**
     * Returns a value in the same 0 to 10000 range as the call notification ids.
     */
    private static int notificationNumber(Context context){
        Random r = new Random();
        int notificationId = r.nextInt(10000 + 1);
        return notificationId;
    }

    private static PendingIntent ignorePendingIntent(Context context, int id){

        int ignoreIntentId = 1;
        Intent ignoreIntent = new Intent(context, ActionReceiver.class);
        ignoreIntent.putExtra("action", "ignore");
        // The id is sent as a decimal string because ActionReceiver reads it with getStringExtra
        // and parses it back with Integer.parseInt.
        ignoreIntent.putExtra("id", Integer.toString(id));
        PendingIntent ignorePendingIntent = PendingIntent.getBroadcast(context, ignoreIntentId, ignoreIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        return ignorePendingIntent;
    }

    private static PendingIntent answerPendingIntent(Context context, int id){
        // Request code 2, unlike the ignore intent's 1, so the two actions resolve to separate
        // PendingIntents.
        int answerIntentId = 2;
        Intent answerIntent = new Intent(context, ActionReceiver.class);
        answerIntent.putExtra("action", "answer");
        answerIntent.putExtra("id", Integer.toString(id));
        PendingIntent answerPendingIntent = PendingIntent.getBroadcast(context, answerIntentId, answerIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        return answerPendingIntent;
    }

    public static void createNotificationChannel(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null  && notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION_RINGTONE)
                    .build();
            Uri soundUri = Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE +
                    "://" +  reactActivityContext.getPackageName() + "/" + R.raw.ringtone);

            String description = "VOIP Incoming Call";

            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, description, importance);
            channel.setDescription(description);
            channel.setSound(soundUri, audioAttributes);

                notificationManager.createNotificationChannel(channel);
            }


            if (notificationManager != null  && notificationManager.getNotificationChannel(CHANNEL_ID) != null) {
                // Logs the current importance, which can be lower than IMPORTANCE_HIGH if the user
                // changed the channel in settings.
                Log.d("FullScreenActivity", "notification channel importance is " + notificationManager.getNotificationChannel(CHANNEL_ID).getImportance());
            }
        }
    }
}
