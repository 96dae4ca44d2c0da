/*
 * Runs the app's home screen: it sizes and wires the menu buttons, shows today's name day from the
 * bundled database with up to two names in a drop-down, and opens the browse, detail, share, help,
 * store and purchase screens. onCreate builds the database helper, screen size and views. onResume
 * then reads the name day, sets up billing and ads, loads matching records into the shared
 * ArrayStorage lists and starts DataLoaderTask to fill the parts and titles lists on two worker
 * threads. Counters in the preference file, driven by back presses and popup results, decide when
 * the rating, other-apps or shop screens appear.
 */
package com.rennenia.znaczeniaimion;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenia.znaczeniaimion.billing.BillingHelper;
import com.rennenia.znaczeniaimion.categories.TabCategoryElements;
import com.rennenia.znaczeniaimion.dbmapping.DatabaseOperations;
import com.rennenia.znaczeniaimion.elements.CategoryElementsActivity;
import com.rennenia.znaczeniaimion.gui.dialog.AboutUsActivity;
import com.rennenia.znaczeniaimion.gui.dialog.CustomDropDown;
import com.rennenia.znaczeniaimion.gui.dialog.HelpActivity;
import com.rennenia.znaczeniaimion.gui.dialog.OtherAppsActivity;
import com.rennenia.znaczeniaimion.gui.dialog.RateAppActivity;
import com.rennenia.znaczeniaimion.gui.dialog.ShopActivity;
import com.rennenia.znaczeniaimion.operations.Lib;
import com.rennenia.znaczeniaimion.settings.AppStates;
import com.rennenia.znaczeniaimion.switcher.Data;
import com.rennenia.znaczeniaimion.switcher.PartsSwitcherActivity;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.plus.PlusOneButton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Threshold for the rate counter. showRatePopUp sets it to 10 after the user has declined
	 * before, and to 2 otherwise, so its start value only matters until that method runs.
	 */
	private static int RATE_POPUP_CODE = 2;
	/**
	 * Request code for the browse screen; a non-cancelled result from it may bring up the shop
	 * popup.
	 */
	private static final int SHOW_POPUP_CODE = 101;
	private ImageView badgeButton;
	private ImageButton facebookLikeButton, shopButton;
	private Button shareButton, otherAppsButton, playButton,
			helpButton, wishButton, settingsButton;
	private ImageView appLogo;
	private ImageButton aboutUsButton;
	private String publisher = "ExampleApps";
	/**
	 * Holds up to two base names derived by setNameDay, later passed to loadData as the two search
	 * keys.
	 */
	private String[] namesArray = new String[2];
	// used for lib class
	private int screenWidth;
	private int screenHeight;
	private PlusOneButton googlePlusButton;
	// PREFS
	public static final String PREF_FILE_NAME = "PrefFile";
	private SharedPreferences preferences;
	private Resources res;

	// SHARING
	private String shareQuestion, shareText, shareSubject;
	private final int MARKET_REQUEST = 12345; 
	private DatabaseOperations databaseOperations;
	private CustomDropDown custom;
	private LinearLayout dropdown;
	private Animation dropDownAnimation, collapseAnimation;
	private TextView name1, name2;
	public static String language;
	public static boolean removePolishCharacters = false;
	public static boolean valentines = false, christmas = false,
			easter = false, newyear = false, def = false;
	@SuppressWarnings("unused")
	private final String adBlock = "adblock";
	/**
	 * showPopUp opens the shop screen when its stored counter reaches this value.
	 */
	private static final int POPUP_CODE = 3;
	private Activity act = this;
	private Context activityContext = this;
	private boolean showPopUp = true;
	boolean isOpen = false;
	/**
	 * Set when a popup returns result 5; the next back press then reopens the other-apps screen
	 * instead of running the rate logic.
	 */
	private boolean showOtherAppsAgain = false;
	private static final int RATE_POPUP_STATUS_CODE = 3; // status code of
															// popup showing
	private static final int OTHER_APPS_POPUP_CODE = 2;
	private static final int RATE_POPUP_FAIL_CODE = 0;
	/**
	 * Result from a popup started with REQ_CODE that makes onActivityResult finish this activity.
	 */
	private static final int CLOSE_APP_CODE = 2;
	private static final int REQUEST_CODE_RESOLVE_ERR = 9000;
	private Lib lib;
	/**
	 * Request code shared by the shop, rate and other-apps popups, so onActivityResult handles all
	 * their results the same way.
	 */
	private static final int REQ_CODE = 0;
	private RelativeLayout rootView;
	private AdView advert;
	private ProgressDialog mConnectionProgressDialog;
	private RelativeLayout wishContainer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity_layout);
		rootView = (RelativeLayout) findViewById(R.id.main_activity_parent);
		advert = (AdView) findViewById(R.id.advert);
		language = getString(R.string.app_language);
		// The shared lists are replaced with empty ones so the click handlers and onResume find
		// non-null lists before any data is loaded.
		ArrayStorage.dataArray = new ArrayList<>();
		ArrayStorage.partsArray = new ArrayList<>();
		ArrayStorage.titlesArray = new ArrayList<>();
		// Order matters: the database helper must exist before onResume queries it, initLib must
		// fill the screen size before initializeButtons computes its aspect ratio, and the promo
		// code needs the views found in initializeButtons.
		initDatabase();
		initLib();
		initializeButtons();
		showSamsungAds();
	}

	private void initBilling() {
		// Runs on every onResume, creating a new helper each time; the billing service is only
		// started when a network is up.
		billingHelper = new BillingHelper(this, BillingConfiguration.getSkuRemoveAds(), BillingConfiguration.getMarketRequest(), 
				BillingConfiguration.getPublicKey(), BillingConfiguration.getPrefFileName());				
		if(isOnline()){
			billingHelper.initGooglePlayBillingService();
		}
		// The ad view is replaced by the one the helper returns for this id.
		advert = (AdView) billingHelper.initAds(R.id.advert);					
		if(advert == null){
			Log.d("DATABASE_STATE", "advert is null");
		}else{
			Log.d("DATABASE_STATE", "advert is not null");
		}
		// A purchased app gets its ads removed and the shop button hidden; otherwise a fresh ad
		// request is loaded.
		if(billingHelper.checkIfAppPurchased()){
			billingHelper.removeAds(advert);
			removeShopButton();
		}else{
			AdRequest adRequest = new AdRequest.Builder().build();
			advert.loadAd(adRequest);
		}
	}
	private void removeShopButton(){
		shopButton.setVisibility(View.GONE);
	}
	private BillingHelper billingHelper;
	/**
	 * True only when an active network exists and is connected or connecting; no active network
	 * gives false.
	 */
	private boolean isOnline() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    return netInfo != null && netInfo.isConnectedOrConnecting();
	}
	private void initLib() {
		lib = new Lib();
		// The current fields, still zero here, are passed in; the returned pair is read as width
		// at index 0 and height at index 1.
		int[] screenSizeWH = lib.getDisplaySize(this, screenWidth, screenHeight);
		screenWidth = screenSizeWH[0];
		screenHeight = screenSizeWH[1];
		res = this.getResources();
	}

	// MAIN INITAL METHOD,INITALIZE AND SETTING ALL BUTTONS
	private void initializeButtons() {
		// Width over height picks the size fractions handed to fitView. For example 720x1280 gives
		// 0.5625, a phone ratio, and with a width of at least 480 the logo gets 0.55. 1280x800
		// gives 1.6, the tablet branch, with 0.45, 0.15 and 0.35.
		double aspect = (double) screenWidth / (double) screenHeight;
		double ptgMenu = 0.0;
		double ptgRounds = 0.0;
		double ptgLogo = 0.0;
		boolean widthOnly = false;
		boolean heightOnly = false;
		boolean customPTG = false;
		Log.d("DATABASE_STATE", "aspect: "+aspect);
		if (aspect < 0.7) // PHONES RATIO
		{

			if (screenWidth < 480) {

				ptgLogo = 0.45;
				ptgRounds = 0.15;
				ptgMenu = 0.45;
			} else {

				ptgLogo = 0.55;
				ptgRounds = 0.15;
				ptgMenu = 0.45;
			}
		}

		if (aspect >= 0.7) // TABLETS RATIO
		{
			ptgLogo = 0.45;
			ptgRounds =0.15 ;
			ptgMenu = 0.35;
		}
		
		samsungAdsLayout = (RelativeLayout) findViewById(R.id.main_samsung_ads_layout);
		samsungAdsFirstImg = (ImageView) findViewById(R.id.main_sasmsung_ads_first_img);
		// Tapping the first promo image opens the interstitial screen, passing whether the device
		// model is on the full list.
		samsungAdsFirstImg.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SamsungInterstitialAd.class);
				intent.putExtra("all_ads", samsungAllAds);
				startActivity(intent);
			}
		});
		samsungAdsSecondImg = (ImageView) findViewById(R.id.main_sasmsung_ads_second_img);
		shopButton = (ImageButton) findViewById(R.id.shop_button);
		lib.fitView(res, shopButton, ptgRounds, R.drawable.shop_button,
				heightOnly, customPTG, widthOnly);
		shopButton.setOnClickListener(this);

		appLogo = (ImageView) findViewById(R.id.app_logo_img);
		lib.fitView(res, appLogo, ptgLogo, R.drawable.logo, heightOnly,
				customPTG, widthOnly);

		playButton = (Button) findViewById(R.id.play_button);
		playButton.setOnClickListener(this);
		lib.fitView(res, playButton, ptgMenu, R.drawable.home_button_bg, heightOnly,
				customPTG, widthOnly);

		shareButton = (Button) findViewById(R.id.share_button);
		shareButton.setOnClickListener(this);
		lib.fitView(res, shareButton, ptgRounds, R.drawable.share_app, heightOnly,
				customPTG, widthOnly);

		otherAppsButton = (Button) findViewById(R.id.other_apps_button);
		otherAppsButton.setOnClickListener(this);
		lib.fitView(res, otherAppsButton, ptgRounds, R.drawable.other_apps, heightOnly,
				customPTG, widthOnly);

		aboutUsButton = (ImageButton) findViewById(R.id.about_us_button);
		aboutUsButton.setOnClickListener(this);
		lib.fitView(res, aboutUsButton, ptgRounds, R.drawable.about_us, heightOnly,
				customPTG, widthOnly);


		helpButton = (Button) findViewById(R.id.help_button);
		helpButton.setOnClickListener(this);
		lib.fitView(res, helpButton, ptgRounds, R.drawable.help, heightOnly,
				customPTG, widthOnly);

		facebookLikeButton = (ImageButton) findViewById(R.id.facebook_like_button);
		facebookLikeButton.setOnClickListener(this);
		// The like button is sized slightly smaller than the other round buttons, 0.14 instead of
		// 0.15.
		lib.fitView(res, facebookLikeButton, ptgRounds - 0.01, R.drawable.like, heightOnly,
				customPTG, widthOnly);

		
		badgeButton = (ImageView) findViewById(R.id.wishes_button);
		badgeButton.setOnClickListener(this);
		
		// The name-day header toggles the drop-down holding the two name entries; both entries are
		// clickable and open the detail screen.
		custom = (CustomDropDown) findViewById(R.id.name_day_container);
		custom.setOnClickListener(this);
		dropdown = (LinearLayout) findViewById(R.id.dropdown_name_days);
		dropDownAnimation = AnimationUtils.loadAnimation(this, R.anim.drop_down);
		collapseAnimation = AnimationUtils.loadAnimation(this, R.anim.collapse);
		dropdown.setAnimation(dropDownAnimation);
		dropdown.setAnimation(collapseAnimation);
		// Starts collapsed; onClick toggles visibility and plays the matching animation.
		dropdown.setVisibility(View.GONE);
		name1 = (TextView) findViewById(R.id.dropdown_name1);
		name1.setOnClickListener(this);
		name2 = (TextView) findViewById(R.id.dropdown_name2);
		name2.setOnClickListener(this);
		googlePlusButton = (PlusOneButton) findViewById(R.id.plus_one_button);		
	}
	
	private RelativeLayout samsungAdsLayout;
	private ImageView samsungAdsFirstImg, samsungAdsSecondImg;
	private boolean samsungAllAds;
	/**
	 * Matches the current model against a string-array resource, ignoring case; an empty array
	 * yields false.
	 */
	private boolean checkIfAllAdsSamsung(){
		boolean result=false;
		String[] phones = this.getResources().getStringArray(R.array.samsung_all_ads_phone_list);
		String currentModel = getPhoneModel();
		for(String x : phones){
			if(x.equalsIgnoreCase(currentModel)){
				result=true;
				break;
			}
		}
		return result;
	}
	private void showSamsungAds(){
		// The promo strip is shown only when the device language is Polish and the manufacturer
		// matches; in every other case the layout is hidden. Models on the full list get the
		// animated carousel, others a single static image.
		if(Locale.getDefault().getLanguage().equalsIgnoreCase("pl")){
			if(getManufacturer().equalsIgnoreCase("samsung")){
				if (checkIfAllAdsSamsung()) {
					samsungAllAds = true;
					showSamsungAllAds();
				} else {
					samsungAllAds = false;
					showSamsungFindMyMobileAds();
				}
			}else{
				samsungAdsLayout.setVisibility(View.GONE);
			}
		}else{
			samsungAdsLayout.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Frame indexes for the two promo images. onAnimationEnd advances them and wraps back to 0
	 * after 2, so they cycle 0, 1, 2.
	 */
	private int samsungAnim1Counter = 0, samsungAnim2Counter = 0;
	/**
	 * Runs an endless slide loop. Only the first animation has a listener, and its end schedules
	 * restarts of both animations one second later, which triggers onAnimationStart again.
	 */
	private void showSamsungAllAds(){
		samsungAdsLayout.setVisibility(View.VISIBLE);
		samsungAdsSecondImg.setVisibility(View.GONE);
		// Created on the main thread, so the Timer callbacks, which run on background threads,
		// post view changes back to the UI thread through it.
		final Handler handler = new Handler();
		final Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.slide_2);
		final Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide);
		animation.setAnimationListener(new Animation.AnimationListener() {		
				@Override
				public void onAnimationStart(Animation arg0) {
					// At the start of each slide the first image shows the current frame and the
					// second image the one after it; the second image is made visible 20 ms later.
					switch(samsungAnim1Counter){
					case 0:
						samsungAdsFirstImg.setBackgroundResource(R.drawable.samsung_anim_1);
						break;
					case 1:
						samsungAdsFirstImg.setBackgroundResource(R.drawable.samsung_anim_2);
						break;
					case 2:
						samsungAdsFirstImg.setBackgroundResource(R.drawable.samsung_anim_3);
						break;
					case 3:
						samsungAdsFirstImg.setBackgroundResource(R.drawable.samsung_anim_4);
						break;
					}
					switch(samsungAnim2Counter){
					case 0:
						samsungAdsSecondImg.setBackgroundResource(R.drawable.samsung_anim_2);
						break;
					case 1:
						samsungAdsSecondImg.setBackgroundResource(R.drawable.samsung_anim_3);
						break;
					case 2:
						samsungAdsSecondImg.setBackgroundResource(R.drawable.samsung_anim_4);
						break;
					case 3:
						samsungAdsSecondImg.setBackgroundResource(R.drawable.samsung_anim_1);
						break;
					}
					Timer timer3 = new Timer();				
					timer3.schedule(new TimerTask() {
						@Override
						public void run() {
							handler.post(new Runnable() {				
								@Override
								public void run() {
									samsungAdsSecondImg.setVisibility(View.VISIBLE);
								}
							});
						}
					}, 20);
				}			
				@Override
				public void onAnimationRepeat(Animation arg0) {
				}		
				@Override
				public void onAnimationEnd(Animation arg0) {
					// After the slide the second image is hidden again, and the first image shows
					// the next frame before the counters advance. For example, with counter 1 the
					// first image moves to the third drawable and the counter becomes 2.
					Timer timer4 = new Timer();				
					timer4.schedule(new TimerTask() {
						@Override
						public void run() {
							handler.post(new Runnable() {				
								@Override
								public void run() {
									samsungAdsSecondImg.setVisibility(View.GONE);
								}
							});
						}
					}, 20);
					switch(samsungAnim1Counter){
					case 0:
						samsungAdsFirstImg.setBackgroundResource(R.drawable.samsung_anim_2);
						break;
					case 1:
						samsungAdsFirstImg.setBackgroundResource(R.drawable.samsung_anim_3);
						break;
					case 2:
						samsungAdsFirstImg.setBackgroundResource(R.drawable.samsung_anim_4);
						break;
					case 3:
						samsungAdsFirstImg.setBackgroundResource(R.drawable.samsung_anim_1);
						break;
					}
					samsungAnim1Counter++;
					if(samsungAnim1Counter > 2){
						samsungAnim1Counter = 0;
					}
					Timer timer = new Timer();				
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							handler.post(new Runnable() {				
								@Override
								public void run() {
									samsungAdsFirstImg.startAnimation(animation);
								}
							});
						}
					}, 1000);
					samsungAnim2Counter++;
					if(samsungAnim2Counter > 2){
						samsungAnim2Counter = 0;
					}
					Timer timer2 = new Timer();				
					timer2.schedule(new TimerTask() {
						@Override
						public void run() {
							handler.post(new Runnable() {				
								@Override
								public void run() {
									samsungAdsSecondImg.startAnimation(animation2);
								}
							});
						}
					}, 1000);
				}
			});
		// Both animations start together here; later rounds are restarted only from the first
		// animation's end callback.
		samsungAdsFirstImg.startAnimation(animation);
		samsungAdsSecondImg.startAnimation(animation2);
	}
	
	
	private void showSamsungFindMyMobileAds(){
		samsungAdsFirstImg.setBackgroundResource(R.drawable.samsung_anim_1);
	}
	private String getManufacturer() {
	   String manufacturer = android.os.Build.MANUFACTURER;
	   return capitalize(manufacturer);
	}

	private String getPhoneModel() {
	   String model = android.os.Build.MODEL;
	   return capitalize(model);
	}
	/**
	 * Returns an empty string for null or empty input and uppercases only the first character, so
	 * 'galaxy' becomes 'Galaxy'. Callers compare with equalsIgnoreCase, so the case change does
	 * not affect matching.
	 */
	private String capitalize(String s) {
	   if (s == null || s.length() == 0) {
	       return "";
	   }
	   char first = s.charAt(0);
	   if (Character.isUpperCase(first)) {
	       return s;
	   } else {
	       return Character.toUpperCase(first) + s.substring(1);
	   }
	} 

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop_button:
			// Purchases need a network and a finished inventory query in the billing helper;
			// otherwise a toast says the store is unreachable.
			if(isOnline() && BillingHelper.isQueryInventoryFinished){
				if(isOnline()){
					billingHelper.launchPurchaseFlow();
				}else{
					String noInternet = getString(R.string.alert_offline);
					Toast.makeText(getApplicationContext(), noInternet, Toast.LENGTH_SHORT).show();
				}
			}else{
				String noInternet = getString(R.string.google_play_unreachable);
				Toast.makeText(getApplicationContext(), noInternet, Toast.LENGTH_SHORT).show();
			}			
			break;
		case R.id.wishes_button:
			Intent wishesIntent = new Intent(android.content.Intent.ACTION_VIEW);
			wishesIntent.setData(Uri.parse("market://details?id=com.example.zyczenia"));
			startActivity(wishesIntent);
			break;
		case R.id.play_button:
			Intent browseNamesIntent = new Intent(this, TabCategoryElements.class);
			browseNamesIntent.putExtra("SEARCH_MODE", false);
			// Started for a result so that returning from the browse screen can trigger the shop
			// popup in onActivityResult.
			startActivityForResult(browseNamesIntent, SHOW_POPUP_CODE);
			break;
		case R.id.help_button:
			Intent helpIntent = new Intent(this, HelpActivity.class);
			startActivity(helpIntent);
			break;
		case R.id.other_apps_button:
			Intent webBrowserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:"+ publisher));
			startActivity(webBrowserIntent);
			break;
		case R.id.about_us_button:
			Intent aboutUsIntent = new Intent(this, AboutUsActivity.class);
			startActivity(aboutUsIntent);
			break;
		case R.id.share_button:
			shareSubject = getString(R.string.share_subject);
			shareText = getString(R.string.share_text);
			Intent sharingIntent = new Intent(Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			// The flag makes a reset of the task clear the share screen.
			sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_question)));
			break;
		case R.id.facebook_like_button:
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://m.facebook.com/ExampleApps"));
			startActivity(browserIntent);
			break;
		case R.id.name_day_container:
			// Toggles the drop-down: a hidden list is shown with the drop animation, and a visible
			// one is hidden with the collapse animation.
			if (dropdown.getVisibility() == View.GONE) {
				dropdown.setVisibility(View.VISIBLE);
				dropdown.startAnimation(dropDownAnimation);
			} else {
				dropdown.setVisibility(View.GONE);
				dropdown.startAnimation(collapseAnimation);
			}
			break;
		case R.id.dropdown_name1:
			// The branch depends on how many records onResume loaded. With one record, the tapped
			// name must equal that record's uppercased name, or a toast reports it missing. With
			// two records, the first entry maps to position 0. Any other count does nothing.
			switch (ArrayStorage.dataArray.size()) {
			// one element only
			case 1:
				Log.e("ZNACZENIA", "name clicked: "+ ((TextView) findViewById(R.id.dropdown_name1)).getText());
				if (ArrayStorage.dataArray.get(0).getName().toUpperCase().equals(((TextView) findViewById(R.id.dropdown_name1)).getText())){
					Intent nextIntent = new Intent(this, PartsSwitcherActivity.class);
					int position = 0;
					nextIntent.putExtra("_COLLECTION", AppStates.CATEGORY_LIST); // category list code, for data only with no category
					nextIntent.putExtra("CATEGORY_COLLECTION", CategoryElementsActivity.arg);
					// The detail screen gets the data id at this position in partsArray, which
					// DataLoaderTask fills in the background, plus the list size. Category id 0
					// and an empty category name and sex mark a lookup with no category.
					nextIntent.putExtra("DATA_ID", ArrayStorage.partsArray.get(position).getData_id());
					nextIntent.putExtra("COUNT", ArrayStorage.partsArray.size());
					nextIntent.putExtra("CATEGORY_ID", 0);
					nextIntent.putExtra("CATEGORY_NAME", "");
					nextIntent.putExtra("NAME", ((TextView) findViewById(R.id.dropdown_name1)).getText());
					nextIntent.putExtra("SEX", "");
					nextIntent.putExtra("POSITION", position);
					Log.d("DATABASE_STATE", "position = "+position);
					startActivity(nextIntent);
				}else{
					Toast.makeText(getApplicationContext(), getString(R.string.not_in_database), Toast.LENGTH_SHORT).show();
				}
				break;
				// two elements
			case 2:
				Intent nextIntent = new Intent(this, PartsSwitcherActivity.class);
				int position = 0;
				nextIntent.putExtra("_COLLECTION", AppStates.CATEGORY_LIST); // category list code, for data only with no category
				nextIntent.putExtra("CATEGORY_COLLECTION", CategoryElementsActivity.arg);
				nextIntent.putExtra("DATA_ID", ArrayStorage.partsArray.get(position).getData_id());
				nextIntent.putExtra("COUNT", ArrayStorage.partsArray.size());
				nextIntent.putExtra("CATEGORY_ID", 0);
				nextIntent.putExtra("CATEGORY_NAME", "");
				nextIntent.putExtra("NAME", ((TextView) findViewById(R.id.dropdown_name1)).getText());
				nextIntent.putExtra("SEX", "");
				nextIntent.putExtra("POSITION", position);
				Log.d("DATABASE_STATE", "position = "+position);
				startActivity(nextIntent);
				break;
			}
			break;
		case R.id.dropdown_name2:
			// Same as the first entry, except that with two records the second entry opens
			// position 1.
			switch (ArrayStorage.dataArray.size()) {
			// one element only
			case 1:
				Log.e("ZNACZENIA", "name clicked: "+ ((TextView) findViewById(R.id.dropdown_name2)).getText());
				if (ArrayStorage.dataArray.get(0).getName().toUpperCase().equals(((TextView) findViewById(R.id.dropdown_name2)).getText())) {
					Intent nextIntent = new Intent(this, PartsSwitcherActivity.class);
					int position = 0;
					nextIntent.putExtra("_COLLECTION", AppStates.CATEGORY_LIST); // category list code, for data only with no category
					nextIntent.putExtra("CATEGORY_COLLECTION", CategoryElementsActivity.arg);
					nextIntent.putExtra("DATA_ID", ArrayStorage.partsArray.get(position).getData_id());
					nextIntent.putExtra("COUNT", ArrayStorage.partsArray.size());
					nextIntent.putExtra("CATEGORY_ID", 0);
					nextIntent.putExtra("CATEGORY_NAME", "");
					nextIntent.putExtra("NAME", ((TextView) findViewById(R.id.dropdown_name2)).getText());
					nextIntent.putExtra("SEX", "");
					nextIntent.putExtra("POSITION", position);
					Log.d("DATABASE_STATE", "position = "+position);
					startActivity(nextIntent);
				}else{
					Toast.makeText(getApplicationContext(), getString(R.string.not_in_database), Toast.LENGTH_SHORT).show();
				}
				break;
			// two elements
			case 2:
				Intent nextIntent = new Intent(this, PartsSwitcherActivity.class);
				int position = 1;
				nextIntent.putExtra("_COLLECTION", AppStates.CATEGORY_LIST); // category list code, for data only with no category
				nextIntent.putExtra("CATEGORY_COLLECTION", CategoryElementsActivity.arg);
				nextIntent.putExtra("DATA_ID", ArrayStorage.partsArray.get(position).getData_id());
				nextIntent.putExtra("COUNT", ArrayStorage.partsArray.size());
				nextIntent.putExtra("CATEGORY_ID", 0);
				nextIntent.putExtra("CATEGORY_NAME", "");
				nextIntent.putExtra("NAME", ((TextView) findViewById(R.id.dropdown_name2)).getText());
				nextIntent.putExtra("SEX", "");
				nextIntent.putExtra("POSITION", position);
				Log.d("DATABASE_STATE", "position = "+position);
				startActivity(nextIntent);				
				break;
			}
			break;
		}
	}


	/**
	 * Returns the records the database helper finds for the two names; onResume calls size on the
	 * result, so it relies on a non-null list.
	 */
	private ArrayList<Data> loadData(String name1, String name2) {
		return databaseOperations.getNameDaysData(name1, name2);
	}

	@Override
	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this); // send stat data
	}

	// SENT STAT DATA
	@Override
	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this); // Send stat data
	}

	// SHOW POPUP ACTIVITY
	private void showPopUp() {
		// The stored counter rises by one on each call. When it equals 3, the shop screen opens
		// and the counter restarts at 1. Starting from 0, this shows the shop on the 4th call and
		// then on every 3rd call.
		preferences = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
		int popupInt = preferences.getInt("popupInt", 0);

		if (popupInt == POPUP_CODE) {
			Intent shopIntent = new Intent(this, ShopActivity.class);
			startActivityForResult(shopIntent, REQ_CODE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("popupInt", 1);
			editor.commit();
		} else {
			popupInt = preferences.getInt("popupInt", 0);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("popupInt", popupInt + 1);
			editor.commit();
		}
	}

	private void showOtherAppsPopUp() {
		Intent otherAppsIntent = new Intent(this, OtherAppsActivity.class);
		startActivityForResult(otherAppsIntent, REQ_CODE);
	}

	// SHOW RATE POPUP ACTIVITY
	private void showRatePopUp() {
		preferences = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
		// A stored 'noClicked' flag raises the threshold from 2 to 10.
		if (preferences.getBoolean("noClicked", false)) {
			RATE_POPUP_CODE = 10;
		} else {
			RATE_POPUP_CODE = 2;
		}
		int popupInt = preferences.getInt("ratePopup", 0);
		// When the counter reaches the threshold, the rate screen opens, the counter returns to 0
		// and controlFlag is set so the current back press skips the other-apps popup. With
		// threshold 2 the counter goes 0, 1, 2, and the third call shows the screen.
		if (popupInt == RATE_POPUP_CODE) {
			Intent rateIntent = new Intent(this, RateAppActivity.class);
			startActivityForResult(rateIntent, REQ_CODE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("ratePopup", RATE_POPUP_FAIL_CODE);
			editor.putBoolean("controlFlag", true);
			editor.commit();
		} else {
			int count = preferences.getInt("ratePopup", 0);
			count++;
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("ratePopup", count);
			editor.commit();
		}
	}

	private void initDatabase() {
		// A failed copy or creation of the database is only logged, and startup continues.
		databaseOperations = new DatabaseOperations(getApplicationContext(), "database", null, 1);
		try {
			databaseOperations.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Writes today's date and name-day text into the header, fills the drop-down entries and
	 * namesArray, and returns the raw name parts.
	 */
	private String[] setNameDay() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DAY_OF_MONTH);
		String d = "", m = "";
		// Day and month are zero-padded to two digits, so day 5 becomes '05' while 12 stays '12';
		// MONTH is zero-based, hence the +1.
		if (day < 10) {
			d = "0" + day;
		} else {
			d = d + day;
		}
		if (month < 10) {
			m = "0" + month;
		} else {
			m = m + month;
		}
		custom.getStaticNameDayDate().setText(year + "." + m + "." + d + " ");
		custom.getStaticValue().setText(getNameDay().toUpperCase());
		String nameDay = getNameDay();
		// Splits on ' i ' into at most two names; with a single name, only the first entry and the
		// first namesArray slot are written.
		String[] names = nameDay.split(" i ", 2);
		int counter = 0;
		for (String name : names) {
			// Ending rewrites turn each form into the search name: 'Marii' becomes 'Maria', 'Jana'
			// becomes 'Jan', 'Jerzego' becomes 'Jerzy', 'Idziego' becomes 'Idzi' and 'Bazylego'
			// becomes 'Bazyli'. Names with none of these endings stay as they are.
			if (name.endsWith("i")) { // short the name
				name = name.substring(0, name.length() - 1);
				name = name + "a";
			} else if (name.endsWith("a")) {
				name = name.substring(0, name.length() - 1);
			} else if (name.endsWith("y")) {
				name = name.substring(0, name.length() - 1);
				name = name + "a";
			} else if (name.endsWith("ego")) {
				if (name.equals("Idziego")) {
					name = name.substring(0, name.length() - 3);
				} else if (name.equals("Bazylego")) {
					name = name.substring(0, name.length() - 3);
					name = name + "i";
				} else {
					name = name.substring(0, name.length() - 3);
					name = name + "y";
				}
			}
			switch (counter) {
			case 0:
				((TextView) findViewById(R.id.dropdown_name1)).setText(name.toUpperCase());
				break;
			case 1:
				((TextView) findViewById(R.id.dropdown_name2)).setText(name.toUpperCase());
				break;
			}
			namesArray[counter] = name;
			Log.e("ZNACZENIA", "imie " + counter + ": " + name);
			counter++;
		}
		return names;
	}

	/**
	 * Looks up the name-day text for the current month, counted from 1, and the day of the month.
	 */
	private String getNameDay() {
		Calendar cal = Calendar.getInstance();
		return databaseOperations.getNameday((cal.get(Calendar.MONTH) + 1), cal.get(Calendar.DAY_OF_MONTH));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// setNameDay must run first because it fills namesArray, which loadData uses as its keys.
		setNameDay();
		initBilling();
		ArrayStorage.dataArray = loadData(namesArray[0], namesArray[1]); // load data in UI thread
		// With one matching record, only the entry whose displayed name equals it stays visible,
		// and the header keeps just that part of the name-day text: index 0 or 1 after splitting
		// the uppercased text on ' I '. With no records, both entries are hidden.
		if (ArrayStorage.dataArray.size() == 1) {
			if (ArrayStorage.dataArray.get(0).getName().toUpperCase().equals(name1.getText().toString())) { // if first is displayed set name1 to first position
				name2.setVisibility(View.GONE);
				custom.getStaticValue().setText(getNameDay().toUpperCase().split(" I ")[0]);
			} else if (ArrayStorage.dataArray.get(0).getName().toUpperCase().equals(name2.getText().toString())) { // if second is displayed name1 is hided so set name2 on first position
				name1.setVisibility(View.GONE);
				custom.getStaticValue().setText(getNameDay().toUpperCase().split(" I ")[1]);
			}
		} else if (ArrayStorage.dataArray.size() == 0) {
			name2.setVisibility(View.GONE);
			name1.setVisibility(View.GONE);
		}
		// Started after dataArray is set because both worker threads read it to fetch parts and
		// titles; the arguments are not used.
		new DataLoaderTask().execute("param1", "param2");
		int initStatus = 0;
		String gPlusLink = getString(R.string.rate_app_link); // app link to
																// Google Play
		googlePlusButton.initialize(gPlusLink, initStatus);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(billingHelper != null){
			if(isOnline()){
				billingHelper.unbindFromGooglePlay();
			}
		}
		// After billing is unbound when online, the process is killed, so the whole app ends with
		// this activity.
		System.runFinalization();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	// SHOW POPUP ACTIVITY WHEN BACK PRESSED
	@Override
	public void onBackPressed() {
		// SET PREFS
		preferences = getSharedPreferences(PREF_FILE_NAME, MODE_PRIVATE);
		// The back press never calls the base method, so leaving the app depends on a popup
		// returning CLOSE_APP_CODE. An armed result 5 reopens the other-apps screen. Otherwise the
		// rate logic runs unless the app is rated, and the other-apps screen opens unless the rate
		// screen just set controlFlag.
		if (showOtherAppsAgain) {
			Log.d("MEMORY_BUBBLES", "onBackPressed:otherAgain");
			Intent otherAppsIntent = new Intent(this, OtherAppsActivity.class);
			startActivityForResult(otherAppsIntent, REQ_CODE);
			showOtherAppsAgain = false;
		} else {
			Log.d("MEMORY_BUBBLES", "onBackPressed:rate");
			if (!preferences.getBoolean("isRated", false)) {
				showRatePopUp();
			}
			if (!preferences.getBoolean("controlFlag", false)) {
				Log.d("MEMORY_BUBBLES", "onBackPressed:other");
				showOtherAppsPopUp();
			}
			// controlFlag is cleared each time, so it only suppresses the other-apps popup for the
			// press that showed the rate screen.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("controlFlag", false);
			editor.commit();
		}
	}

	@Override
	protected void onActivityResult(int request, int resultCode, Intent data) {
		// A cancelled result is ignored for every request.
		if (resultCode != RESULT_CANCELED) {
			if (request == REQ_CODE) {
				if (resultCode == CLOSE_APP_CODE) {
					// FINISH ACTIVITY AND QUIT APP
					finish();
				}
			}
			// Returning from the browse screen counts toward the shop popup only while the app is
			// not purchased and billing was set up.
			if (request == SHOW_POPUP_CODE) {
				if(billingHelper != null){
					if (!billingHelper.checkIfAppPurchased())
						showPopUp();
				}
			}
			if (request == REQ_CODE) {
				// Result 5 from a popup arms the other-apps screen for the next back press.
				if (resultCode == 5) {
					showOtherAppsAgain = true;
				}
			}
		}
	}
	
	/**
	 * Runs on each onResume. The database is opened on the UI thread, then two worker threads load
	 * parts and titles in parallel while the background thread waits for both before closing the
	 * database.
	 */
	class DataLoaderTask extends AsyncTask<Object,Object,Object> {

		private ProgressDialog progress;

		/**
		 * Counts the worker threads still running; it starts at 2 to match the two threads, and
		 * each one decrements it once.
		 */
		private int lock = 2;		
		
		@Override
		protected void onPreExecute() {
			  databaseOperations.openDataBase();
			super.onPreExecute();

		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Object result) {
						super.onPostExecute(result);
					} 
		
		// waits until both loader threads have finished, then closes the database
		private synchronized void lock() {
	           // Blocks the background thread on this task's monitor until both workers have
	           // called unlock, so the database is not closed while a query is running.
	           while (lock != 0) {
	               try {
	                   wait();
	               } catch (InterruptedException e) {
	                   e.printStackTrace();
	               }
	           }
	           databaseOperations.close();
	       }

	       private synchronized void unlock() { // You could use a Semaphore instead of a counter and check, but it would do the same thing here
	           // Wakes the waiting thread so it can recheck the counter.
	           lock--;
	           notifyAll();
	       }

		@Override
		protected Object doInBackground(Object... params) {

			Thread partThread = new Thread(new Runnable(){
				public void run() {
					// Each worker replaces a shared list with the result for the records in
					// dataArray, then signals completion.
					ArrayStorage.partsArray = databaseOperations.getParts(ArrayStorage.dataArray);
					   Log.d("ZNACZENIA", "parts loaded: "+ArrayStorage.partsArray.size());
					   unlock();
				}
			});

			Thread titleThread = new Thread(new Runnable(){
				public void run() {
					ArrayStorage.titlesArray = databaseOperations.getTitles(ArrayStorage.dataArray);			
					   Log.d("ZNACZENIA", "titles loaded: "+ArrayStorage.titlesArray.size());
					   unlock();
				}
			});
			   
			// Starts the parts thread first and the titles thread second; they then run
			// concurrently.
			for(int i=0; i<2; i++) {
				switch(i) {
			       case 0:
			           partThread.start();
			           break;
			       case 1:
			           titleThread.start();
			           break;
			       }
			}

			// Returns only after both lists are loaded and the database is closed.
			lock();
			   return null;
		}
		
		
	}
}
