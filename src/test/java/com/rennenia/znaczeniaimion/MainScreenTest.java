/*
 * Drives the main screen. It checks the buttons and the screens or addresses they open, the shop
 * and advert under the billing and ad classes, the cycle of popups that back opens, the promo
 * shown for one manufacturer and locale, and how many interstitials are shown. Most tests read the
 * intents that clicks start; follow is used where the opened screen itself is checked. Lifecycle
 * returns come from returnTo, and popup results are delivered with receiveResult.
 */
package com.rennenia.znaczeniaimion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.vending.billing.InAppBillingService;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.plus.PlusOneButton;
import com.rennenia.znaczeniaimion.billing.BillingHelper;
import com.rennenia.znaczeniaimion.categories.TabCategoryElements;
import com.rennenia.znaczeniaimion.gui.dialog.AboutUsActivity;
import com.rennenia.znaczeniaimion.gui.dialog.HelpActivity;
import com.rennenia.znaczeniaimion.gui.dialog.OtherAppsActivity;
import com.rennenia.znaczeniaimion.gui.dialog.RateAppActivity;
import com.rennenia.znaczeniaimion.gui.dialog.ShopActivity;
import com.rennenia.znaczeniaimion.elements.CategoryElementsActivity;
import com.rennenia.znaczeniaimion.switcher.PartsSwitcherActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.Locale;

public class MainScreenTest extends AppTest {

	/**
	 * Reads the intent started by this click, since getNextStartedActivity removes it; a click
	 * that starts nothing makes getData fail on null.
	 */
	private String openedAddress(Activity activity, int id) {
		click(activity, id);
		return shadowOf(activity).getNextStartedActivity().getData().toString();
	}

	private String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void buttonsOpenTheirTargets() {
		MainActivity main = startApp();
		// Counts MainActivity's entries in the tracker, then checks that a return to the screen
		// leaves the count unchanged, so a resume does not register it again.
		int tracked = Collections.frequency(EasyTracker.getInstance().getActiveActivities(), "MainActivity");
		assertTrue(tracked > 0);
		returnTo(main);
		assertEquals(tracked, Collections.frequency(EasyTracker.getInstance().getActiveActivities(), "MainActivity"));
		assertEquals(main.getString(R.string.rate_app_link), ((PlusOneButton) main.findViewById(R.id.plus_one_button)).getUrl());
		assertEquals("market://search?q=pub:ExampleApps", openedAddress(main, R.id.other_apps_button));
		assertEquals("http://m.facebook.com/ExampleApps", openedAddress(main, R.id.facebook_like_button));
		assertEquals("market://details?id=com.example.zyczenia", openedAddress(main, R.id.wishes_button));

		click(main, R.id.share_button);
		// The share button starts a chooser, and the actual share intent is carried in its
		// EXTRA_INTENT.
		Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(main.getString(R.string.share_subject), share.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(main.getString(R.string.share_text), share.getStringExtra(Intent.EXTRA_TEXT));

		click(main, R.id.about_us_button);
		assertEquals(main.getString(R.string.about_us_text), text(follow(main, AboutUsActivity.class), R.id.text_screen_text));
		click(main, R.id.help_button);
		assertEquals(main.getString(R.string.help_text), text(follow(main, HelpActivity.class), R.id.text_screen_text));
	}

	@Test
	public void shopStaysUnpaidEvenWithASignedPurchaseAndIsOffOffline() {
		// Seeds the billing service with an owned remove-ads purchase. The test expects the advert
		// to be visible and loading and the shop button still visible afterwards, so this purchase
		// alone does not count as paid.
		InAppBillingService.setOwnedPurchase(BillingConfiguration.getSkuRemoveAds(), "{\"productId\":\"remove_ads\"}", "c2lnbmF0dXJl");
		MainActivity main = startApp();
		// The inventory query must already have finished during the settle at startup.
		assertTrue(BillingHelper.isQueryInventoryFinished);
		click(main, R.id.shop_button);
		returnTo(main);
		AdView advert = (AdView) main.findViewById(R.id.advert);
		assertEquals(View.VISIBLE, advert.getVisibility());
		assertTrue(advert.isLoading());
		assertEquals(View.VISIBLE, main.findViewById(R.id.shop_button).getVisibility());

		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the shop button shows the unreachable toast instead of starting
		// a purchase.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		click(main, R.id.shop_button);
		assertEquals(main.getString(R.string.google_play_unreachable), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shopAfterAnOfflineResumeRunsTheUnpaidPurchaseFlow() {
		MainActivity main = startApp();
		ConnectivityManager connectivity = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
		// Offline only across a resume, then online again before the tap: the click must show no
		// toast, and the shop stays visible after returning because no purchase completed.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		returnTo(main);
		shadowOf(connectivity).setActiveNetworkInfo(online);
		click(main, R.id.shop_button);
		assertEquals(null, ShadowToast.getTextOfLatestToast());
		returnTo(main);
		assertEquals(View.VISIBLE, main.findViewById(R.id.shop_button).getVisibility());
	}

	@Test
	public void boughtAppHidesAdsAndShop() {
		MainActivity main = startApp();
		// commit writes at once, so the resume in returnTo already reads the flag and hides both
		// advert and shop.
		main.getSharedPreferences("PrefFile", 0).edit().putBoolean("REMOVE_ADS_PURCHASED", true).commit();
		returnTo(main);
		assertEquals(View.GONE, main.findViewById(R.id.advert).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.shop_button).getVisibility());
	}

	/** Presses back and answers the popup it opens with the given button, or none. */
	private Activity back(MainActivity main, Class<? extends Activity> popup, int button) {
		main.onBackPressed();
		Intent intent = shadowOf(main).peekNextStartedActivity();
		Activity shown = follow(main, popup);
		if (button != 0) {
			click(shown, button);
		}
		shadowOf(main).receiveResult(intent, shadowOf(shown).getResultCode(), null);
		settle();
		return shown;
	}

	@Test
	public void backOpensPopupsAndExitCloses() {
		MainActivity main = startApp();
		// Expected order: presses 1 and 2 show other-apps and press 3 the rate popup. After its
		// second button, presses 4 to 14 show other-apps and press 15 shows the rate popup again.
		back(main, OtherAppsActivity.class, R.id.popup_second_button);
		back(main, OtherAppsActivity.class, 0);
		back(main, RateAppActivity.class, R.id.popup_second_button);
		assertTrue(main.getSharedPreferences("PrefFile", 0).getBoolean("noClicked", false));
		back(main, OtherAppsActivity.class, 0);
		for (int press = 1; press <= 10; press++) {
			back(main, OtherAppsActivity.class, 0);
		}
		// Rating opens the rate link and sets isRated; after that, back shows other-apps, and its
		// exit button finishes main.
		Activity rate = back(main, RateAppActivity.class, R.id.popup_first_button);
		assertEquals(main.getString(R.string.rate_app_link), shadowOf(rate).getNextStartedActivity().getData().toString());
		assertTrue(main.getSharedPreferences("PrefFile", 0).getBoolean("isRated", false));
		back(main, OtherAppsActivity.class, 0);
		assertFalse(main.isFinishing());
		back(main, OtherAppsActivity.class, R.id.popup_exit_button);
		assertTrue(main.isFinishing());
	}

	@Test
	public void shopPopupOffersPurchaseThatStaysUnpaid() {
		MainActivity main = startApp();
		// Presets the counter so that this single return with result 6 opens the shop without the
		// earlier round trips.
		main.getSharedPreferences("PrefFile", 0).edit().putInt("popupInt", 3).commit();
		click(main, R.id.play_button);
		shadowOf(main).receiveResult(new Intent(main, TabCategoryElements.class), 6, null);
		ShopActivity shop = follow(main, ShopActivity.class);
		click(shop, R.id.popup_first_button);
		assertTrue(shop.isFinishing());
		// A new BillingHelper reading the same preferences still reports the app as not bought
		// after the purchase button.
		assertFalse(new BillingHelper(main, BillingConfiguration.getSkuRemoveAds(), BillingConfiguration.getMarketRequest(),
				BillingConfiguration.getPublicKey(), BillingConfiguration.getPrefFileName()).checkIfAppPurchased());
	}

	private int samsungPromoImages(String model) {
		// Switches the default locale to Polish for the promo and restores it in finally, so later
		// tests keep the old default.
		Locale locale = Locale.getDefault();
		Locale.setDefault(new Locale("pl", "PL"));
		try {
			ShadowBuild.setManufacturer("samsung");
			ShadowBuild.setModel(model);
			MainActivity main = startApp();
			assertEquals(View.VISIBLE, main.findViewById(R.id.main_samsung_ads_layout).getVisibility());
			click(main, R.id.main_sasmsung_ads_first_img);
			SamsungInterstitialAd promo = follow(main, SamsungInterstitialAd.class);
			// The promo's first content child is a row of images; clicking it closes the promo,
			// and the number of images depends on the model.
			LinearLayout images = (LinearLayout) ((ViewGroup) promo.findViewById(android.R.id.content)).getChildAt(0);
			images.performClick();
			assertTrue(promo.isFinishing());
			return images.getChildCount();
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void samsungPromoShowsOnPolishSamsungsOnly() {
		// One model gives 4 images and the other 1; a different manufacturer hides the promo
		// layout.
		assertEquals(4, samsungPromoImages("SM-G900F"));
		assertEquals(1, samsungPromoImages("GT-S5830"));
		ShadowBuild.setManufacturer("LG");
		assertEquals(View.GONE, startApp().findViewById(R.id.main_samsung_ads_layout).getVisibility());
	}

	@Test
	public void interstitialsShowOnThirdEntriesAndFifthSwipes() throws Exception {
		// Reads the count before starting, so only the increase caused by this test is compared.
		int shown = InterstitialAd.getShownCount();
		MainActivity main = startAppOn("Adama i Ewy");
		click(main, R.id.play_button);
		TabCategoryElements tabs = follow(main, TabCategoryElements.class);
		// Three entries into category row 7, three searches and five swipes are expected to give 3
		// shows in all, one for each group.
		for (int entry = 1; entry <= 3; entry++) {
			shadowOf(((android.support.v4.app.ListFragment) tabs.getSupportFragmentManager()
					.findFragmentByTag("category_list")).getListView()).performItemClick(7);
			settle();
			follow(tabs, CategoryElementsActivity.class);
		}
		((android.widget.TabHost) tabs.findViewById(R.id.categories_tab_host)).setCurrentTab(1);
		settle();
		for (int search = 1; search <= 3; search++) {
			((android.widget.EditText) tabs.findViewById(R.id.search_string_pager)).setText("an");
			click(tabs, R.id.search_item_button_pager);
		}
		returnTo(main);
		click(main, R.id.dropdown_name1);
		PartsSwitcherActivity switcher = follow(main, PartsSwitcherActivity.class);
		for (int swipe = 1; swipe <= 5; swipe++) {
			((ViewPager) switcher.findViewById(R.id.pager)).setCurrentItem(swipe % 2);
			settle();
		}
		// A real 4.5-second sleep followed by settle lets delayed work finish before the count is
		// read.
		Thread.sleep(4500);
		settle();
		assertEquals(shown + 3, InterstitialAd.getShownCount());
	}
}
