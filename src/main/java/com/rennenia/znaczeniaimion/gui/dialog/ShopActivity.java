package com.rennenia.znaczeniaimion.gui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rennenia.znaczeniaimion.BillingConfiguration;
import com.rennenia.znaczeniaimion.R;
import com.rennenia.znaczeniaimion.billing.BillingHelper;

/** Popup offering the remove-ads purchase. */
public class ShopActivity extends Activity implements View.OnClickListener {
	private BillingHelper billingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_layout);
		((TextView) findViewById(R.id.popup_text)).setText(R.string.shop_question);
		initButton(R.id.popup_first_button, R.string.remove_ads_label);
		initButton(R.id.popup_second_button, R.string.cancel_label);
		findViewById(R.id.popup_exit_button).setVisibility(View.GONE);
		billingHelper = new BillingHelper(this, BillingConfiguration.getSkuRemoveAds(),
				BillingConfiguration.getMarketRequest(), BillingConfiguration.getPublicKey(),
				BillingConfiguration.getPrefFileName());
		billingHelper.initGooglePlayBillingService();
	}

	private void initButton(int id, int text) {
		Button button = (Button) findViewById(id);
		button.setText(text);
		button.setOnClickListener(this);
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
		billingHelper.unbindFromGooglePlay();
		super.onDestroy();
	}
}
