/*
 * Reads a string resource, Base64-decodes it and returns the bytes as text in the platform default
 * charset. AppController's instance must already exist.
 */
package com.free.anyvideodownloader.config;

import android.content.res.Resources;
import android.util.Base64;

import com.free.anyvideodownloader.AppController;
import com.lightday.anydownloader.R;

public class ResourceHash {

    public static String getDecodedHash() {
        Resources res = AppController.getInstance().getResources();
        String encodedHash = res.getString(R.string.string_hash0);
        byte[] data = Base64.decode(encodedHash, Base64.DEFAULT);
        return new String(data);
    }
}
