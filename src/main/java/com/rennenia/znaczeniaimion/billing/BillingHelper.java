package com.rennenia.znaczeniaimion.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.android.vending.billing.InAppBillingService;
import com.google.android.gms.ads.AdView;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

/**
 * Talks to Google Play billing about the remove-ads purchase. A purchase counts only when its
 * signature is confirmed against the app's public key; it is then stored in the preferences.
 */
public class BillingHelper {
	private static final String PURCHASED_KEY = "REMOVE_ADS_PURCHASED";
	/** Set when Google Play has answered which purchases the user owns. */
	public static boolean isQueryInventoryFinished = false;

	private Context context;
	private String sku;
	private int marketRequest;
	private String publicKey;
	private String prefFileName;
	private InAppBillingService service;

	public BillingHelper(Context context, String sku, int marketRequest, String publicKey, String prefFileName) {
		this.context = context;
		this.sku = sku;
		this.marketRequest = marketRequest;
		this.publicKey = publicKey;
		this.prefFileName = prefFileName;
	}

	/** Connects to Google Play and asks whether the SKU is owned. */
	public void initGooglePlayBillingService() {
		service = InAppBillingService.bind();
		queryInventory();
	}

	private void queryInventory() {
		for (String[] purchase : service.getPurchases(sku)) {
			if (verifyPurchase(purchase[0], purchase[1])) {
				context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).edit().putBoolean(PURCHASED_KEY, true).commit();
			}
		}
		isQueryInventoryFinished = true;
	}

	private boolean verifyPurchase(String purchaseData, String signature) {
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1withRSA");
			verifier.initVerify(key);
			verifier.update(purchaseData.getBytes("UTF-8"));
			return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			Log.e("BILLING", "purchase not verified: " + e);
			return false;
		}
	}

	/** The banner of the calling activity. */
	public AdView initAds(int viewId) {
		return (AdView) ((Activity) context).findViewById(viewId);
	}

	public boolean checkIfAppPurchased() {
		return context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE).getBoolean(PURCHASED_KEY, false);
	}

	public void removeAds(AdView adView) {
		adView.setVisibility(View.GONE);
	}

	/**
	 * Starts the purchase, connecting first when this helper was made offline; whatever it ends in,
	 * the inventory is asked again.
	 */
	public void launchPurchaseFlow() {
		if (service == null) {
			service = InAppBillingService.bind();
		}
		int response = service.buy(sku);
		Log.d("BILLING", "purchase flow " + marketRequest + " answered " + response);
		queryInventory();
	}

	public void unbindFromGooglePlay() {
		if (service != null) {
			service.unbind();
			service = null;
		}
	}
}
