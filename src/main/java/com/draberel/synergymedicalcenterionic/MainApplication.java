/*
 * Holds the app's single ReactNativeHost, which turns developer support on in debug builds, loads
 * the JS entry module "index", and supplies the core React package plus ActivityStarterPackage.
 */
package com.draberel.synergymedicalcenterionic;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.shell.MainReactPackage;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        public boolean getUseDeveloperSupport() {
            return BuildConfig.DEBUG;
        }

        @Override
        protected List<ReactPackage> getPackages() {
            // AppExample reads this list by reflection to find the ActivityStarter module.
            return Arrays.asList(new MainReactPackage(), new ActivityStarterPackage());
        }

        @Override
        protected String getJSMainModuleName() {
            return "index";
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }
}
