package com.qihoo.preference;

import android.content.Context;

/**
 * Loads the app's settings class once and hands the loaded instance to every screen.
 */
public class PreferencesManager {
    private static PreferencesManager sInstance;
    private Preferences mSettings;

    public static synchronized PreferencesManager getInstance() {
        if (sInstance == null) {
            sInstance = new PreferencesManager();
        }
        return sInstance;
    }

    /**
     * Creates the settings class and fills its fields from the SharedPreferences file of the given
     * name (the class's name when it is null).
     */
    public Preferences loadSettings(Context context, Class<? extends Preferences> clazz, String name) {
        try {
            Preferences settings = clazz.newInstance();
            String fileName = name != null ? name : clazz.getName();
            settings.load(context.getSharedPreferences(fileName, Context.MODE_PRIVATE));
            mSettings = settings;
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("cannot create " + clazz, e);
        }
        return mSettings;
    }

    public static Preferences getSettings() {
        return getInstance().mSettings;
    }
}
