/*
 * Builds ActivityStarterModule for Robolectric tests the way React Native would, by asking the
 * app's own ReactNativeHost for its packages. The module's two outputs are wired to lists: JS
 * events go to events and promise outcomes go to results. JUnit makes a new instance for each test
 * and createModule runs before each one, so every test starts with a fresh context, a fresh module
 * and empty lists.
 */
package com.draberel.synergymedicalcenterionic;

import android.app.NotificationManager;
import android.content.Context;

import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/** Joins ActivityStarterModule as React Native does: from the packages of MainApplication's host. */
@RunWith(RobolectricTestRunner.class)
public abstract class ModuleTestBase {
    /**
     * One "name:data" entry per event the module emits, in emit order; data is joined with string
     * concatenation, so a null payload reads "null".
     */
    protected final List<String> events = new ArrayList<>();
    protected final List<Object> results = new ArrayList<>();
    protected MainApplication app;
    protected ReactApplicationContext reactContext;
    protected ActivityStarterModule module;
    protected NotificationManager notifications;

    @Before
    public void createModule() throws Exception {
        app = (MainApplication) RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every JS module request gets the same recording lambda, so this context only serves
        // RCTDeviceEventEmitter; casting the lambda to any other interface throws
        // ClassCastException.
        reactContext = new ReactApplicationContext(app) {
            @Override
            public <T extends JavaScriptModule> T getJSModule(Class<T> jsInterface) {
                DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (name, data) -> events.add(name + ":" + data);
                return jsInterface.cast(emitter);
            }
        };
        // getPackages is protected on ReactNativeHost, so it is reached by reflection; invoke
        // dispatches to the app host's override.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        for (Object reactPackage : (List<?>) getPackages.invoke(app.getReactNativeHost())) {
            // Turbo packages are skipped, and only the createNativeModules path is searched.
            if (reactPackage instanceof TurboReactPackage) {
                continue;
            }
            for (NativeModule nativeModule : ((ReactPackage) reactPackage).createNativeModules(reactContext)) {
                // If several modules are named ActivityStarter the last one wins; if none is,
                // module stays null and initialize below throws NullPointerException.
                if (nativeModule.getName().equals("ActivityStarter")) {
                    module = (ActivityStarterModule) nativeModule;
                }
            }
        }
        module.initialize();
    }

    /** A promise that records what it resolves with, or "rejected:" and the code. */
    protected PromiseImpl promise() {
        // A resolution records its first argument. The reject callback is null, so rejections are
        // caught by the overridden four-argument reject instead.
        return new PromiseImpl(args -> results.add(args[0]), null) {
            @Override
            public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
                results.add("rejected:" + code);
            }
        };
    }
}
