/*
 * Offers the remove-ads purchase in a two-button popup. onCreate builds a BillingHelper from
 * BillingConfiguration and connects it to Google Play; the buy button runs the purchase flow, and
 * either button closes the popup.
 */
package com.rennenia.znaczeniaimion.gui.dialog;

import android.os.Bundle;
import android.view.View;

import com.rennenia.znaczeniaimion.BillingConfiguration;
import com.rennenia.znaczeniaimion.R;
import com.rennenia.znaczeniaimion.billing.BillingHelper;

/** Popup offering the remove-ads purchase. */
public class ShopActivity extends PopupActivity {
	private BillingHelper billingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPopup(R.string.shop_question, R.string.remove_ads_label, R.string.cancel_label);
		billingHelper = new BillingHelper(this, BillingConfiguration.getSkuRemoveAds(),
				BillingConfiguration.getMarketRequest(), BillingConfiguration.getPublicKey(),
				BillingConfiguration.getPrefFileName());
		billingHelper.initGooglePlayBillingService();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.popup_first_button) {
			billingHelper.launchPurchaseFlow();
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		// Releases the connection opened in onCreate or by the purchase flow.
		billingHelper.unbindFromGooglePlay();
		super.onDestroy();
	}
}
