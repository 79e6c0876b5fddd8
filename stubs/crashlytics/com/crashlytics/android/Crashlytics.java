/*
 * Stand-in for the Crashlytics crash-reporting kit, which no registry serves: the exceptions that
 * the app reports are written to the log instead of being sent. Only the members the app calls.
 */
package com.crashlytics.android;

import android.util.Log;

public class Crashlytics {

    public static void logException(Throwable throwable) {
        // The exception is only logged, whereas the real kit sends the report to Crashlytics.
        Log.w("Crashlytics", "Reported exception", throwable);
    }
}
