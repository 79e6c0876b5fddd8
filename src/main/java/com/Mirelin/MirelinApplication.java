/*
 * Sets up process-wide services at start: DaoManager gets the application context, then
 * Crashlytics reporting is started through Fabric.
 */
package com.Mirelin;

import android.app.Application;

import com.Mirelin.dao.DaoManager;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class MirelinApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();

        DaoManager.initializeInstance(getApplicationContext());
        Fabric.with(this, new Crashlytics());
    }
}
