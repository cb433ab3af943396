/*
 * Stores values as Gson JSON strings in the private preferences file location_records. put
 * overwrites a key and remove deletes it, and both save with apply, which writes asynchronously.
 */
package com.privobex.fawjf.sdk.ui.activities.location;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/** Records kept in the app's preferences as JSON, by key. */
public class NewSpUtils {

    private static final String FILE = "location_records";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        preferences(context).edit().putString(key, new Gson().toJson(value)).apply();
    }

    public static void remove(Context context, String key) {
        preferences(context).edit().remove(key).apply();
    }
}
