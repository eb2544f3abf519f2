/*
 * Uses reflection over the subclass's public fields, including inherited ones. Only non-static,
 * non-final fields of type boolean, int, long, float or String count as settings, and other types
 * are skipped. load() must run first, because it stores the SharedPreferences that sync() writes
 * to. A field's name is its key, so renaming a field orphans its stored value.
 */
package com.qihoo.preference;

import android.content.SharedPreferences;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Settings held in the public fields of a subclass: {@link PreferencesManager#loadSettings} fills
 * them from SharedPreferences, each field under its own name, and {@link #sync()} writes them back.
 * A field with nothing stored keeps its initial value.
 */
public abstract class Preferences {
    /**
     * Null until load() runs; while null, sync() writes nothing.
     */
    private SharedPreferences mSharedPreferences;

    void load(SharedPreferences sharedPreferences) {
        mSharedPreferences = sharedPreferences;
        try {
            for (Field field : getClass().getFields()) {
                // Skipping absent keys is what leaves a field's initial value in place, so the
                // getX defaults below are never the value that is actually kept.
                if (!isSetting(field) || !sharedPreferences.contains(field.getName())) {
                    continue;
                }
                String key = field.getName();
                Class<?> type = field.getType();
                // Fields of any other type, such as double or an object, are neither loaded nor
                // saved.
                if (type == boolean.class) {
                    field.setBoolean(this, sharedPreferences.getBoolean(key, false));
                } else if (type == int.class) {
                    field.setInt(this, sharedPreferences.getInt(key, 0));
                } else if (type == long.class) {
                    field.setLong(this, sharedPreferences.getLong(key, 0));
                } else if (type == float.class) {
                    field.setFloat(this, sharedPreferences.getFloat(key, 0));
                } else if (type == String.class) {
                    field.set(this, sharedPreferences.getString(key, null));
                }
            }
        } catch (IllegalAccessException e) {
            // An access failure stops the loop, so fields after it keep their initial values while
            // fields before it stay loaded.
            e.printStackTrace();
        }
    }

    /**
     * Saves every setting field now.
     */
    public void sync() {
        // Calling sync() before load() does nothing.
        if (mSharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        try {
            for (Field field : getClass().getFields()) {
                if (!isSetting(field)) {
                    continue;
                }
                String key = field.getName();
                Class<?> type = field.getType();
                if (type == boolean.class) {
                    editor.putBoolean(key, field.getBoolean(this));
                } else if (type == int.class) {
                    editor.putInt(key, field.getInt(this));
                } else if (type == long.class) {
                    editor.putLong(key, field.getLong(this));
                } else if (type == float.class) {
                    editor.putFloat(key, field.getFloat(this));
                } else if (type == String.class) {
                    editor.putString(key, (String) field.get(this));
                }
            }
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        // commit() writes to disk before returning, so sync() blocks the calling thread.
        editor.commit();
    }

    /**
     * Excludes constants and final fields, since static fields are not per instance and final ones
     * cannot be set by load().
     */
    private static boolean isSetting(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers);
    }
}
