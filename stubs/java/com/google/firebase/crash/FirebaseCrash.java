package com.google.firebase.crash;

import android.util.Log;

/**
 * Stand-in for the crash-reporting service, which can't be had here: a report is written to the
 * device log instead of being sent.
 */
public class FirebaseCrash {

    public static void report(Throwable throwable) {
        Log.e("FirebaseCrash", "report", throwable);
    }
}
