/*
 * Stand-in for the Google Mobile Ads request, an outside ad service that is not used here.
 * It carries nothing: a request only says that an ad is wanted.
 */
package com.google.android.gms.ads;

public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
