// Stand-in for litesuits android-common com.litesuits.common.data.DataKeeper (library not served).
package com.litesuits.common.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps strings in private SharedPreferences, committing each put synchronously.
 */
public class DataKeeper {
    private final SharedPreferences sp;

    public DataKeeper(Context context, String name) {
        sp = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String get(String key, String def) {
        return sp.getString(key, def);
    }

    public void put(String key, String value) {
        sp.edit().putString(key, value).commit();
    }
}
