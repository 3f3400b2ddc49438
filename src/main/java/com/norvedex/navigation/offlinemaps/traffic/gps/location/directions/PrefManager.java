package com.norvedex.navigation.offlinemaps.traffic.gps.location.directions;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings of the app, kept in the "mypref" preferences file.
 */
public class PrefManager {

    private final SharedPreferences sharedPreferences;

    public PrefManager(Context context) {
        sharedPreferences = context.getSharedPreferences("mypref", Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored value, or "" when none was stored.
     */
    public String getString(String key) {
        return sharedPreferences.getString(key, "");
    }

    public void setString(String key, String value) {
        sharedPreferences.edit().putString(key, value).apply();
    }
}
