/*
 * Handles taps on the Ignore and Answer buttons of the incoming-call notification. Their
 * broadcasts carry an "action" extra and the notification id as a decimal string in "id". Answer
 * relaunches the app with those extras and emits answerCall through ActivityStarterModule, while
 * ignore emits declineCall. In every handled case the notification is cancelled and system dialogs
 * are closed.
 */
package com.draberel.synergymedicalcenterionic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.facebook.react.modules.core.DeviceEventManagerModule;

public class ActionReceiver extends BroadcastReceiver {

    private static DeviceEventManagerModule.RCTDeviceEventEmitter eventEmitter;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("onReceive", "context");
        String action = intent.getStringExtra("action");
        if (action.equals("answer")) {
            Intent answerIntent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            answerIntent.putExtras(intent.getExtras());
            context.startActivity(answerIntent);
            String id = intent.getStringExtra("id");
            ignoreNotification(context, id);
            ActivityStarterModule.triggerAnswerCall();
        } else if (action.equals("ignore")) {
            ActivityStarterModule.triggerEndCall();
        }

        String id = intent.getStringExtra("id");
        ignoreNotification(context, id);

        Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);

        context.sendBroadcast(it);
    }

    /**
     * The id must parse as an int. The tag is null to match the untagged notify(id, ...) that
     * posted the call notification.
     */
    public void ignoreNotification(Context context, String id) {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(context);
        notificationManagerCompat.cancel(null, Integer.parseInt(id));
    }
}
