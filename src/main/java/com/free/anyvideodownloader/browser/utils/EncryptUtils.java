/*
 * Turns text into a one-line Base64 string, after an optional repeating-key XOR of its UTF-8
 * bytes.
 */
package com.free.anyvideodownloader.browser.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Encodes the parse request's q parameter. Only searchVideos calls it, and nothing calls that.
 */
public class EncryptUtils {

    /**
     * Base64 of the UTF-8 text, XOR-ed with the key's bytes when the key is not empty.
     */
    public static String encode(String text, String key) {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        // A null key counts as empty, so the text is only Base64-encoded.
        byte[] k = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
        // The key repeats over the data. With a 3-byte key, data index 3 uses key index 0 again.
        for (int i = 0; k.length > 0 && i < data.length; i++) {
            data[i] ^= k[i % k.length];
        }
        // NO_WRAP keeps the output free of line breaks.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
