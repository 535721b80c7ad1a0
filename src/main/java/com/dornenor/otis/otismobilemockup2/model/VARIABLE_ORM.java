package com.dornenor.otis.otismobilemockup2.model;

import android.content.Context;

/**
 * Named string values that last across runs, kept in the app's shared preferences.
 */
public class VARIABLE_ORM {
    private static final String STORE = "variables";

    /** Returns the stored value, or "" when the name was never set. */
    public static String getVariable(Context context, String name) {
        return context.getSharedPreferences(STORE, Context.MODE_PRIVATE).getString(name, "");
    }

    public static void setVariable(Context context, String name, String value) {
        context.getSharedPreferences(STORE, Context.MODE_PRIVATE).edit().putString(name, value).apply();
    }
}
