package com.dordatro.reddithub.media;

import android.content.Context;
import android.preference.PreferenceManager;

public class Prefs {

    public static boolean useImageLoader = false;

    /**
     * The key is a string resource id, resolved to its text. defaultValue is returned when the
     * preference is unset.
     */
    public static boolean getBooleanPref(Context ctx, int key, boolean defaultValue){
        return PreferenceManager.getDefaultSharedPreferences(ctx).getBoolean(ctx.getString(key), defaultValue);
    }
}
