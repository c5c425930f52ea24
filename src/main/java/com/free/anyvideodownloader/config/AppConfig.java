/*
 * Holds the server settings in one static field, which is loaded on first use and saved whenever
 * it is replaced. The helpers read its ad settings and treat missing ad settings as off, except
 * the interstitial interval, which falls back to 10.
 */
package com.free.anyvideodownloader.config;

import android.text.TextUtils;

import com.free.anyvideodownloader.media.AdConfig;
import com.free.anyvideodownloader.media.ServerConfig;

public class AppConfig {

    /**
     * Shared by every caller, and null until the first get or set.
     */
    private static ServerConfig settingsManager;

    public static ServerConfig getSettingsManager() {
        if (settingsManager == null) {
            settingsManager = ServerConfig.load();
        }
        return settingsManager;
    }

    public static void setSettingsManager(ServerConfig settingsManager) {
        AppConfig.settingsManager = settingsManager;
        AppConfig.settingsManager.save();
    }

    public static AdConfig getAppSettings() {
        // This can return null; each helper below checks for that before using it.
        return getSettingsManager().adConfig;
    }

    public static boolean isConfigured() {
        return !(getAppSettings() == null ||
                TextUtils.isEmpty(getAppSettings().appId) ||
                !getAppSettings().isVisible());
    }

    public static int getInterstitialInterval() {
        return getAppSettings() == null ?
                10 : getAppSettings().getInterInterval();
    }

    public static boolean isYoutubeEnabled() {
        return !(getAppSettings() == null || !getAppSettings().isYtEnabled());
    }

    public static boolean isOtherEnabled() {
        return !(getAppSettings() == null || !getAppSettings().isOtherEnabled());
    }
}
