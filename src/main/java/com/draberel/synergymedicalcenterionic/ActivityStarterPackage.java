/*
 * Registers one native module and no view managers with React Native; each createNativeModules
 * call builds a fresh ActivityStarterModule on the given context.
 */
package com.draberel.synergymedicalcenterionic;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Collections;
import java.util.List;

/**
 * Registers ActivityStarterModule, which is package-private, with React Native.
 */
public class ActivityStarterPackage implements ReactPackage {

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.singletonList(new ActivityStarterModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // No views are exported, so the list is empty.
        return Collections.emptyList();
    }
}
