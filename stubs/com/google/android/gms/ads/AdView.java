/*
 * Stand-in for the Google Mobile Ads banner, an outside ad service that is not used here. It is a
 * plain grey strip that says "Reklama"; loadAd only records that an ad was asked for.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {
	private AdRequest request;

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("Reklama");
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.DKGRAY);
	}

	public void loadAd(AdRequest request) {
		this.request = request;
	}

	/** True once an ad has been asked for. */
	public boolean isLoading() {
		return request != null;
	}
}
