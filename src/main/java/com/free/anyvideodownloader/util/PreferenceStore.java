/*
 * Stores strings and Gson-serialised objects in the default SharedPreferences, apart from the
 * named file AppPrefs uses; writes go through apply(), which saves in the background.
 */
package com.free.anyvideodownloader.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceStore {
    private String emptyValue = "";
    private SharedPreferences preferences;

    public PreferenceStore(Context context) {
        try {
            // A NullPointerException here is caught and leaves preferences null, and every later
            // read or write then dereferences it.
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }
    }

    public Object getObject(String key, Class<?> clazz) {
        String json = getString(key);
        com.google.gson.Gson gson = new com.google.gson.Gson();

        // A missing key reads as the empty string, which Gson parses to null, so an absent object
        // surfaces as a NullPointerException rather than as null.
        Object object = gson.fromJson(json, clazz);
        if (object == null) {
            throw new NullPointerException();
        }
        return object;
    }

    public String getString(String key) {
        return preferences.getString(key, emptyValue);
    }

    public void putObject(String key, Object object) {
        requireKey(key);
        com.google.gson.Gson gson = new com.google.gson.Gson();
        String jsonString = gson.toJson(object);
        putString(key, jsonString);
    }

    public void putString(String key, String value) {
        // Null keys or values throw before anything is written.
        requireKey(key);
        requireValue(value);
        preferences.edit().putString(key, value).apply();
    }

    public void requireKey(String key) {
        if (key == null) {
            throw new NullPointerException();
        }
    }

    public void requireValue(String val) {
        if (val == null) {
            throw new NullPointerException();
        }
    }
}
