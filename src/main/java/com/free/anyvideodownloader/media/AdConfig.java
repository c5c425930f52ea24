/*
 * Holds deserialised ad settings: public id strings, plus private flags and an interval that have
 * getters but no setters here.
 */
package com.free.anyvideodownloader.media;

/**
 * Ad settings of the "adConfig" block the server sends.
 */
public class AdConfig {
    public String appId;
    public String bannerUnitId;
    public String testDeviceId;
    public String interstitialUnitId;
    private boolean visible;
    private int interInterval;
    private boolean ytEnabled;
    private boolean otherEnabled;

    public boolean isVisible() {
        return visible;
    }

    public int getInterInterval() {
        return interInterval;
    }

    public boolean isYtEnabled() {
        return ytEnabled;
    }

    public boolean isOtherEnabled() {
        return otherEnabled;
    }
}
