/*
 * Stand-in for Google Analytics v2's Tracker, a library that no registry serves. It sends
 * nothing: each event is written to android.util.Log under the tag "EasyTracker".
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class Tracker {

    public void sendEvent(String category, String action, String label, Long value) {
        Log.i(EasyTracker.TAG, "sendEvent " + category + " | " + action + " | " + label + " | " + value);
    }
}
