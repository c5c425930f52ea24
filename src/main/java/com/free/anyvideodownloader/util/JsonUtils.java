/*
 * Null-tolerant readers for org.json objects and arrays, each returning a fixed fallback when the
 * object, key or expected type is missing.
 */
package com.free.anyvideodownloader.util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonUtils {

    public static final List<String> values = new ArrayList<>();

    public static String getString(JSONObject jsonObject, String key) {
        String val;
        // Returns null both for a missing key and for an explicit JSON null; otherwise optString
        // turns numbers and booleans into text.
        val = (jsonObject != null && jsonObject.has(key) && !jsonObject.isNull(key)) ? jsonObject.optString(key) : null;
        return val;
    }

    public static JSONObject getObjectAt(JSONArray jsonArray, int index) {
        JSONObject jsonObject = null;
        if (jsonArray != null) {
            jsonObject = jsonArray.optJSONObject(index);
        }
        return jsonObject;
    }

    public static Boolean getBoolean(JSONObject jsonObject, String key) {
        Boolean val = false;

        if (jsonObject != null) {
            if (jsonObject.has(key)) {
                val = jsonObject.optBoolean(key);
            } else {
                // A missing key gives false, except boarded, AllowBooking and checkedIn, matched
                // ignoring case, which default to true.
                if (key.equalsIgnoreCase("boarded")) {
                    val = true;
                } else if (key.equalsIgnoreCase("AllowBooking")) {
                    val = true;
                } else if (key.equalsIgnoreCase("checkedIn")) {
                    val = true;
                }
            }
        }
        return val;
    }

    public static JSONObject getJsonObject(JSONObject jsonObject, String key) {
        // A null object gives null, a missing key gives an empty JSONObject, and a present
        // non-object value gives null.
        return jsonObject == null ? null : jsonObject.has(key) ? jsonObject.optJSONObject(key) : new JSONObject();
    }


    public static int getInt(JSONObject jsonObject, String key) {
        // -1 marks a missing key; a present non-numeric value gives optInt's 0.
        return jsonObject != null && jsonObject.has(key) ? jsonObject.optInt(key) : -1;
    }

    public static JSONArray getJsonArray(JSONObject jsonObject, String key) {
        JSONArray jsonArray = null;

        if (jsonObject == null) {
            jsonArray = null;
        } else {
            jsonArray = new JSONArray();
            if (jsonObject.has(key)) {
                jsonArray = jsonObject.optJSONArray(key);
            } else {
                // passengers falls back to the passenger key. Other missing keys keep the empty
                // array, while a present non-array value gives null.
                if (key.equalsIgnoreCase("passengers")) {
                    jsonArray = jsonObject.optJSONArray("passenger");
                }
            }
        }
        return jsonArray;
    }
}
