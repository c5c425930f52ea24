/*
 * Turns a JSON object, whose keys are heights and whose values are arrays of stream entries, into
 * a list of MP4 streams. parseJsonObject builds that object from raw text and returns null on
 * malformed input, so callers check for null first.
 */
package com.free.anyvideodownloader.stream;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class VideoStreamParser {
    public static final ArrayList<VideoStream> parseVideoStreams(JSONObject obj) {
        // The capacity is only the key count, and the list's order follows the object's key
        // iteration.
        ArrayList<VideoStream> streams = new ArrayList(obj.length());
        Iterator it = obj.keys();
        while (it.hasNext()) {
            String key = (String) it.next();
            try {
                JSONArray result = obj.getJSONArray(key);
                for (int i = 0; i < result.length(); i++) {
                    // An entry missing a field is skipped alone, and the key's other streams are kept.
                    try {
                        // Only entries whose type contains "mp4" are kept, and the key, e.g.
                        // "720", sets the quality of every entry under it.
                        if (obj.getJSONArray(key).getJSONObject(i).getString("type").contains("mp4")) {
                            streams.add(new VideoStream(obj.getJSONArray(key).getJSONObject(i).getString("url"), obj.getJSONArray(key).getJSONObject(i).getString("type"), VideoStream.VideoQuality.fromString(key)));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return streams;
    }

    public static JSONObject parseJsonObject(String rawObj) {
        JSONObject obj = null;
        try {
            obj = new JSONObject(rawObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }
}
