/*
 * Static ad settings: the unit ids and test device id come from the settings manager's adConfig.
 * The rotation limit is fixed at 0 and the tag is empty, so BannerAdController's rotation toast
 * never fires.
 */
package com.free.anyvideodownloader.ads;

public class AdConfig {

	public static String getBannerUnitId() {
		return com.free.anyvideodownloader.config.AppConfig.getSettingsManager().adConfig.bannerUnitId;

	}

	public static String getTestDeviceId() {
		return com.free.anyvideodownloader.config.AppConfig.getSettingsManager().adConfig.testDeviceId;
	}

	public static int getRotationLimit() {
		return 0;
	}

	public static String getRotationTag() {
		return "";

	}

	public static String getInterstitialUnitId() {
		return com.free.anyvideodownloader.config.AppConfig.getSettingsManager().adConfig.interstitialUnitId;
	}

}
