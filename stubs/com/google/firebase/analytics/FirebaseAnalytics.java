// Stand-in for Firebase Analytics (a measurement service with its own servers): logs each event with its parameters, sends nothing.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeMap;

public class FirebaseAnalytics {
    private static final FirebaseAnalytics instance = new FirebaseAnalytics();

    public static FirebaseAnalytics getInstance(Context context) {
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        TreeMap<String, Object> values = new TreeMap<>();
        // A null bundle throws here, while Firebase accepts null parameters; keys are logged
        // sorted by name.
        for (String key : params.keySet()) {
            values.put(key, params.get(key));
        }
        Log.i("Firebase", "logEvent " + name + " " + values);
    }

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String ITEM_CATEGORY = "item_category";
        public static final String PRICE = "price";
        public static final String CURRENCY = "currency";
    }

    public static class Event {
        public static final String PURCHASE = "purchase";
    }
}
