/*
 * Stand-in for Fabric, the loader of the Crashlytics kit, which no registry serves: it only logs
 * the kits it is given. Only the members the app calls.
 */
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {

    public static void with(Context context, Object... kits) {
        // Starts no kit and returns nothing, unlike the real Fabric.with, which initializes the
        // given kits and returns the Fabric instance.
        Log.i("Fabric", "Started with " + kits.length + " kit(s) for " + context.getPackageName());
    }
}
