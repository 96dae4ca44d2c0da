/*
 * Stand-in for the Google Mobile Ads full-screen ad, an outside ad service that is not used here.
 * show() counts how many ads would have been shown once loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
	private static int shownCount = 0;
	private String adUnitId;
	private AdRequest request;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}

	public void show() {
		if (adUnitId != null && request != null) {
			shownCount++;
		}
	}

	public static int getShownCount() {
		return shownCount;
	}
}
