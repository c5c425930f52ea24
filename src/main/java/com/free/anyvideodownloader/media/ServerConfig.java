/*
 * Stores the config under one preference key through AppController's helper: save writes the whole
 * object and load reads it back.
 */
package com.free.anyvideodownloader.media;

import com.free.anyvideodownloader.AppController;

/**
 * The app settings the server returns, kept in the preference store between runs. Without stored
 * settings adConfig stays null, so ads are not configured.
 */
public class ServerConfig {
    /**
     * load and save share this key, so a change to it loses previously saved settings.
     */
    private static final String KEY = "server_config";

    public AdConfig adConfig;

    public static ServerConfig load() {
        try {
            // Any RuntimeException from the helper yields a fresh ServerConfig with a null
            // adConfig instead of an error.
            return (ServerConfig) AppController.getHelper().getObject(KEY, ServerConfig.class);
        } catch (RuntimeException e) {
            // nothing stored, or it does not parse
            return new ServerConfig();
        }
    }

    public void save() {
        AppController.getHelper().putObject(KEY, this);
    }
}
