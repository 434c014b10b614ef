/*
 * Drives the ActivityStarter native module from a JVM test as the JS side would, printing each
 * step. It builds a ReactApplicationContext whose JS event emitter only prints, finds the module
 * through the app's ReactNativeHost package list, then calls getActivityName, displayCallScreen
 * and displayBadge in turn, checking each result in Robolectric's shadow NotificationManager. The
 * call part also launches the notification's full-screen activity and fires its second action into
 * ActionReceiver. Order matters: the host is resumed before getActivityName, and the call
 * notification must exist before its screen and action are replayed.
 */
package com.draberel.synergymedicalcenterionic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.TextView;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;

/**
 * Plays the JS side of the app: Robolectric is the Android host, and this class calls the
 * ActivityStarter module as JS would and prints what comes back.
 * Run: mvn -B -ntp test -Dtest=AppExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class AppExample {

    @Test
    public void run() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // getJSModule is overridden so no JS runtime is needed; every request returns a printing
        // lambda, which the cast accepts only when RCTDeviceEventEmitter is asked for.
        ReactApplicationContext reactContext = new ReactApplicationContext(app) {
            @Override
            public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
                DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (name, data) -> System.out.println("JS event    " + name + " " + data);
                return jsInterface.cast(emitter);
            }
        };
        ActivityStarterModule module = null;
        // getPackages is protected, so it is looked up on ReactNativeHost and made accessible;
        // invoke still dispatches to MainApplication's override and returns its package list.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        for (Object reactPackage : (List<?>) getPackages.invoke(app.getReactNativeHost())) {
            // TurboReactPackage instances are skipped; every other package is asked for its
            // modules, and the one named "ActivityStarter" is kept.
            if (!(reactPackage instanceof TurboReactPackage)) {
                for (NativeModule nativeModule : ((ReactPackage) reactPackage).createNativeModules(reactContext)) {
                    if (nativeModule.getName().equals("ActivityStarter")) {
                        module = (ActivityStarterModule) nativeModule;
                    }
                }
            }
        }
        // module is still null here unless some package supplied a module named ActivityStarter.
        module.initialize();
        System.out.println("module      " + module.getName() + " constants " + module.getConstants());

        Activity current = Robolectric.buildActivity(Activity.class).setup().get();
        // Resuming the host with a built activity makes it the context's current activity before
        // getActivityName is called.
        reactContext.onHostResume(current);
        module.getActivityName(args -> System.out.println("result      getActivityName -> " + args[0]));

        System.out.println("call        displayCallScreen(\"42\", \"Video visit at 10:00\", \"Dr. Ada Moss\")");
        module.displayCallScreen("42", "Video visit at 10:00", "Dr. Ada Moss", promise("displayCallScreen"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is read back under the id PromptVideoActivity exposes; printing
        // actions[0] and actions[1] needs at least two actions on it.
        Notification call = shadowOf(manager).getNotification(PromptVideoActivity.notificationId);
        System.out.println("notification #" + PromptVideoActivity.notificationId + " on " + call.getChannelId()
                + ", actions " + call.actions[0].title + "/" + call.actions[1].title);

        // The keyguard is set locked on the shadow before the call screen is built, so the screen
        // starts as it would on a locked phone.
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        // The full-screen PendingIntent's saved Intent is the one it would launch, so the activity
        // is built from the same Intent the notification carries.
        PromptVideoActivity screen = Robolectric.buildActivity(PromptVideoActivity.class,
                shadowOf(call.fullScreenIntent).getSavedIntent()).setup().get();
        System.out.println("call screen shows " + ((TextView) screen.findViewById(R.id.display_name)).getText());

        System.out.println("press       Answer in the notification");
        // The Answer press is played by handing actions[1]'s saved Intent straight to a new
        // ActionReceiver; the next started activity and the remaining notification count then show
        // its effect.
        new ActionReceiver().onReceive(app, shadowOf(call.actions[1].actionIntent).getSavedIntent());
        System.out.println("started     " + shadowOf(app).getNextStartedActivity().getComponent().getShortClassName()
                + ", notifications left " + shadowOf(manager).size());

        System.out.println("call        displayBadge(\"5\", \"Unread messages\")");
        module.displayBadge("5", "Unread messages", promise("displayBadge"));
        // The badge is read from the notification posted under id 7.
        System.out.println("badge       #7 number " + shadowOf(manager).getNotification(7).number);
    }

    /**
     * Builds a promise whose resolve callback prints the first value under the method's name; the
     * reject callback is null.
     */
    private static PromiseImpl promise(String method) {
        return new PromiseImpl(args -> System.out.println("result      " + method + " -> " + args[0]), null);
    }
}
