package com.rennenia.znaczeniaimion;

/**
 * Settings of the remove-ads purchase. The public key is the one the Play Console gives the
 * app; none is kept in this project, so no purchase is ever confirmed.
 */
public class BillingConfiguration {
	private static final String SKU_REMOVE_ADS = "remove_ads";
	private static final int MARKET_REQUEST = 12345;
	private static final String PUBLIC_KEY = "";
	private static final String PREF_FILE_NAME = MainActivity.PREF_FILE_NAME;

	public static String getSkuRemoveAds() {
		return SKU_REMOVE_ADS;
	}

	public static int getMarketRequest() {
		return MARKET_REQUEST;
	}

	public static String getPublicKey() {
		return PUBLIC_KEY;
	}

	public static String getPrefFileName() {
		return PREF_FILE_NAME;
	}
}
