/*
 * Shows a full-screen promo of stacked images and closes it on a tap. onCreate builds the layout
 * in code, reads the "all_ads" extra to choose how many PROMO_IMAGES entries to add, and puts one
 * click listener on the whole layout that finishes the activity.
 */
package com.rennenia.znaczeniaimion;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** The Samsung promo: all four promo images when "all_ads" is set, else the first; a tap closes it. */
public class SamsungInterstitialAd extends Activity {
	/**
	 * Order matters, because with "all_ads" false only the image at index 0 is shown.
	 */
	private static final int[] PROMO_IMAGES = { R.drawable.samsung_anim_1, R.drawable.samsung_anim_2,
			R.drawable.samsung_anim_3, R.drawable.samsung_anim_4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		int count = getIntent().getBooleanExtra("all_ads", false) ? PROMO_IMAGES.length : 1;
		for (int i = 0; i < count; i++) {
			ImageView image = new ImageView(this);
			image.setImageResource(PROMO_IMAGES[i]);
			// Height 0 with weight 1 splits the height evenly, so four images each get a quarter
			// of the screen.
			layout.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		}
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setContentView(layout);
	}
}
