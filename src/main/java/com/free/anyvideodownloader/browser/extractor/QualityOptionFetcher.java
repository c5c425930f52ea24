/*
 * Fetches a JSON status document over HTTP and scans its quality_options array. It picks the entry
 * with the largest leading number in quality that also has a source. readUrl does the HTTP GET for
 * this class and for VimeoUrlResolver. A missing quality_options array makes getJSONArray throw
 * JSONException.
 */
package com.free.anyvideodownloader.browser.extractor;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a Twitch clip's status JSON and picks the source link of its highest quality option.
 */
public class QualityOptionFetcher {
    private final String statusUrl;

    public QualityOptionFetcher(String statusUrl) {
        this.statusUrl = statusUrl;
    }

    /**
     * The "source" of the quality_options entry with the highest "quality" (e.g. "1080"), or null
     * when there is none.
     */
    public String findSourceUrl() throws IOException, JSONException {
        JSONArray options = new JSONObject(readUrl(this.statusUrl)).getJSONArray("quality_options");
        String source = null;
        // Starts below 0 so that an entry whose quality has no leading digits, counted as 0, can
        // still be chosen.
        int best = -1;
        for (int i = 0; i < options.length(); i++) {
            JSONObject option = options.getJSONObject(i);
            // Cuts everything from the first non-digit onward: "1080p60" gives "1080", while
            // "p720" gives "".
            String digits = option.optString("quality").replaceAll("\\D.*", "");
            // A digit run beyond int range, such as "99999999999", makes parseInt throw
            // NumberFormatException.
            int quality = digits.isEmpty() ? 0 : Integer.parseInt(digits);
            // The comparison is strictly greater, so of two equal qualities the earlier entry
            // wins. Entries without source are passed over whatever their quality.
            if (quality > best && option.has("source")) {
                best = quality;
                source = option.getString("source");
            }
        }
        return source;
    }

    static String readUrl(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Allows ten seconds each to connect and to wait for data. Expiry raises a
            // SocketTimeoutException, which is an IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // Any status other than 200, even 204 or 206, throws before the body is read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            StringBuilder body = new StringBuilder();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8));
            // Each line gets a trailing newline, so a non-empty body always ends with one.
            for (String line; (line = reader.readLine()) != null; ) {
                body.append(line).append('\n');
            }
            reader.close();
            return body.toString();
        } finally {
            // Runs on every path, including the non-200 throw.
            connection.disconnect();
        }
    }
}
