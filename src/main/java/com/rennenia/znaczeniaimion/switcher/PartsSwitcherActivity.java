/*
 * Shows a swipeable pager of Part entries drawn from one of three sources (a category list, search
 * results or favourites), chosen by the "_COLLECTION" intent extra. onCreate either reuses the
 * lists cached in ArrayStorage's static fields or reads them from DatabaseOperations. It then
 * feeds PartsSwitcherAdapter from the intent extras and picks the starting page. Buttons page
 * forward, back or to a random page, share the current text, add to favourites or close, and the
 * options menu opens search or the about screen. Billing status, checked on every resume, decides
 * whether a bottom banner loads, and each fifth page change, counted in shared preferences,
 * schedules a delayed interstitial for unpurchased installs.
 */
package com.rennenia.znaczeniaimion.switcher;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenia.znaczeniaimion.ArrayStorage;
import com.rennenia.znaczeniaimion.BillingConfiguration;
import com.rennenia.znaczeniaimion.R;
import com.rennenia.znaczeniaimion.billing.BillingHelper;
import com.rennenia.znaczeniaimion.categories.TabCategoryElements;
import com.rennenia.znaczeniaimion.dbmapping.DatabaseOperations;
import com.rennenia.znaczeniaimion.gui.dialog.AboutUsActivity;
import com.rennenia.znaczeniaimion.gui.dialog.SettingsActivity;
import com.rennenia.znaczeniaimion.settings.AppStates;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.Random;

public class PartsSwitcherActivity extends FragmentActivity implements View.OnClickListener {
	private static String shareSubject;
	private ImageButton backButton;
	/**
	 * Public and static so these views can be reached without a reference to this activity; each
	 * onCreate overwrites them with the newest instance's views.
	 */
	public static TextView categoryTitle;
	public static TextView currentPageNumber;
	private Button shareButton;
	private Button nextButton;
	private Button prevButton;
	private ImageButton randomButton;
	public static Button favButton;
	private DatabaseOperations dbOperations;

	/**
	 * Read as HTML by the share handler, which replaces it with its plain-text form, optionally
	 * extended and character-replaced, before sending.
	 */
	public static String shareText;

	private Bundle bundle;
	private Context context = this;

	/**
	 * partsSize and dataSize are compared to decide whether the cached parts list lines up
	 * one-to-one with the data list, which is what enables paging across all entries.
	 */
	private int partsSize = 0;
	private int dataSize = 0;

	private PartsSwitcherAdapter partsAdapter;

	private ArrayList<Part> partsArray;

	/**
	 * Stays 0 here, because onCreate declares a local of the same name and passes that local to
	 * the adapter; only DataLoaderTask reads this field.
	 */
	private int languageId = 0;

	private ViewPager partsPager;

	private BillingHelper billingHelper;
	private RelativeLayout bottomContainer;
	private AdView bottomAdvert;
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.parts_switcher_pager);

		try {
			// Opens the helper on the database named "database" at schema version 1; a failure
			// only produces a toast.
			this.dbOperations = new DatabaseOperations(this.getApplicationContext(), "database", null, 1);
		} catch (Exception e) {
			Toast.makeText(this.getApplicationContext(), this.getString(R.string.exception_occured), Toast.LENGTH_SHORT).show();
		}

		bundle = this.getIntent().getExtras();
		String appLanguage = this.getString(R.string.app_language);
		// The database is opened just long enough to map the app_language string resource to its
		// language id, and is closed again once the views are wired.
		dbOperations.openDataBase();
		int languageId = dbOperations.getLanguageId(appLanguage);
		Log.d("ZNACZENIA", "language id: " + languageId);

		partsAdapter = new PartsSwitcherAdapter(this.getSupportFragmentManager());

		partsPager = (ViewPager) findViewById(R.id.pager);
		// Only page selection matters here; scroll offsets and scroll states are ignored.
		partsPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				SharedPreferences preferences = getSharedPreferences("PrefFile", MODE_PRIVATE);
				// The counter lives in "PrefFile", so it carries over between visits to this
				// screen. An absent value reads as 1.
				int val = preferences.getInt("INTERSTITIAL_COUNT_PAGE_SWIPE", 1);

				// Trace from an empty store: swipes read 1, 2, 3, 4 and write 2, 3, 4, 5. The
				// fifth swipe reads 5, requests the interstitial and writes 1, so the cycle
				// repeats every fifth selection.
				if (val != 5) {
					Log.d("IMPORT", "interstitial count incremented");
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("INTERSTITIAL_COUNT_PAGE_SWIPE", preferences.getInt("INTERSTITIAL_COUNT_PAGE_SWIPE", 1) + 1);
					editor.commit();
				} else {
					PartsSwitcherActivity.this.loadInterstitialAd();
					Log.e("IMPORT", "interstitial showed!");
					SharedPreferences.Editor editor = preferences.edit();
					editor.putInt("INTERSTITIAL_COUNT_PAGE_SWIPE", 1);
					editor.commit();
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});

		// pobranie id przycisków i nadanie temu id obsluge onClick
		favButton = (Button) findViewById(R.id.add_to_fav_button);
		// Every button routes to this activity's onClick, which tells them apart by view id.
		favButton.setOnClickListener(this);

		prevButton = (Button) findViewById(R.id.prev_wish_button);
		prevButton.setOnClickListener(this);

		nextButton = (Button) findViewById(R.id.next_wish_button);
		nextButton.setOnClickListener(this);

		currentPageNumber = (TextView) findViewById(R.id.page_number_switcher_pager);

		categoryTitle = (TextView) findViewById(R.id.switcher_category_title);

		// przycisk powrotu do poprzednich aktywnosci
		backButton = (ImageButton) this.findViewById(R.id.switcher_back_button);
		backButton.setOnClickListener(this);

		// przycisk udostepniania z odpowiednim id pobranym, oraz nadanie temu
		// id obsluge zdarzen
		shareButton = (Button) this.findViewById(R.id.pager_share_button);
		shareButton.setOnClickListener(this);

		// przycisk losowej odpowiedzi z odpowiednim id pobranym, oraz nadanie
		// temu id obsluge zdarzen
		randomButton = (ImageButton) this.findViewById(R.id.switcher_random_joke_button);
		randomButton.setOnClickListener(this);

		// The remaining database work in each branch below opens and closes the connection around
		// its own reads.
		dbOperations.close();

		// "_COLLECTION" selects the source list. A value matching none of the three cases leaves
		// the pager without an adapter.
		switch (bundle.getInt("_COLLECTION")) {
		case AppStates.CATEGORY_LIST:
			// The data list is cached statically in ArrayStorage, so it is loaded only when no
			// earlier screen has filled it.
			if (ArrayStorage.dataArray != null) {
				dataSize = ArrayStorage.dataArray.size();
			} else {
				ArrayStorage.dataArray = this.loadData();
				dataSize = ArrayStorage.dataArray.size();
				Log.d("ZNACZENIA", "data size: " + dataSize);
			}

			// A non-null parts cache is reused. When it is null, the else branch below rebuilds
			// both the parts and the titles from the freshly loaded data.
			if (ArrayStorage.partsArray != null) {
				partsSize = ArrayStorage.partsArray.size();
				// Example: 20 data rows and 20 cached parts enable multi-element switching over
				// "COUNT" pages. With 20 rows and 3 parts, the else branch loads only the parts
				// for "DATA_ID".
				if (partsSize == dataSize) {
					Log.d("ZNACZENIA", "equal");
					partsAdapter.setCount(bundle.getInt("COUNT"));
					partsAdapter.setAllowMultiElementSwitching(true);
					partsAdapter.setAppContext(getApplicationContext());
					Log.d("ZNACZENIA", "bundle: " + bundle.getInt("CATEGORY_COLLECTION"));
					Log.d("ZNACZENIA", "state: 100");
					// All three recognised list kinds assign the same shared list; any other value
					// leaves partsArray untouched until the equal-size reassignment below.
					if (bundle.getInt("CATEGORY_COLLECTION") == AppStates.CATEGORY_ALL_LIST) {
						partsArray = ArrayStorage.partsArray;
						Log.d("ZNACZENIA", "CATEGORY_ALL_LIST");
					}
					if (bundle.getInt("CATEGORY_COLLECTION") == AppStates.CATEGORY_READ_LIST) {
						partsArray = ArrayStorage.partsArray;
						Log.d("ZNACZENIA", "CATEGORY_READ_LIST");
					}
					if (bundle.getInt("CATEGORY_COLLECTION") == AppStates.CATEGORY_UNREAD_LIST) {
						partsArray = ArrayStorage.partsArray;
						Log.d("ZNACZENIA", "CATEGORY_READ_LIST");
					}
				} else {
					Log.d("ZNACZENIA", "not equal");
					dbOperations.openDataBase();
					// The page count comes from the database for this one DATA_ID rather than from
					// the "COUNT" extra, so the pager covers only that entry's parts.
					partsAdapter.setCount(dbOperations.getPartsNumber(languageId, bundle.getInt("DATA_ID")));
					partsArray = dbOperations.getDataParts(languageId, bundle.getInt("DATA_ID"));
					dbOperations.close();
				}

				// With equal sizes the adapter is handed the shared ArrayStorage.partsArray;
				// otherwise it keeps the list read above for this DATA_ID alone.
				if (partsSize == dataSize) {
					partsArray = ArrayStorage.partsArray;
				}
				Log.d("ZNACZENIA", "data_id: " + bundle.getInt("DATA_ID"));
				Log.d("ZNACZENIA", "category parts selected : " + partsArray.size());
				partsAdapter.setDataId(bundle.getInt("DATA_ID"));
				partsAdapter.setLanguageId(languageId);
				partsAdapter.setCategoryId(bundle.getInt("CATEGORY_ID"));
				partsAdapter.setPartsArray(partsArray);
				partsAdapter.setSex(bundle.getString("SEX"));
				partsAdapter.setPosition(bundle.getInt("POSITION"));
				partsPager.setAdapter(partsAdapter);
				// Only in multi-element mode does "POSITION" index the shared list. In
				// single-entry mode the pager stays on its first page.
				if (partsSize == dataSize) {
					partsPager.setCurrentItem(bundle.getInt("POSITION"));
				}
			} else {
				// The same flow as above, except that the parts and titles are first rebuilt from
				// the newly loaded data list and stored back into ArrayStorage for later screens.
				ArrayStorage.dataArray = this.loadData();
				dataSize = ArrayStorage.dataArray.size();
				dbOperations.openDataBase();
				ArrayStorage.partsArray = dbOperations.getParts(ArrayStorage.dataArray);
				ArrayStorage.titlesArray = dbOperations.getTitles(ArrayStorage.dataArray);
				dbOperations.close();

				Log.d("ZNACZENIA", "parts loaded after null: " + ArrayStorage.partsArray.size());
				partsSize = ArrayStorage.partsArray.size();
				if (partsSize == dataSize) {
					Log.d("ZNACZENIA", "equal - null");
					partsAdapter.setCount(bundle.getInt("COUNT"));
					partsAdapter.setAllowMultiElementSwitching(true);
					partsAdapter.setAppContext(getApplicationContext());
					Log.d("ZNACZENIA", "bundle: " + bundle.getInt("CATEGORY_COLLECTION"));
					Log.d("ZNACZENIA", "state: 100");
					if (bundle.getInt("CATEGORY_COLLECTION") == AppStates.CATEGORY_ALL_LIST) {
						partsArray = ArrayStorage.partsArray;
						Log.d("ZNACZENIA", "CATEGORY_ALL_LIST");
					}
					if (bundle.getInt("CATEGORY_COLLECTION") == AppStates.CATEGORY_READ_LIST) {
						partsArray = ArrayStorage.partsArray;
						Log.d("ZNACZENIA", "CATEGORY_READ_LIST");
					}
					if (bundle.getInt("CATEGORY_COLLECTION") == AppStates.CATEGORY_UNREAD_LIST) {
						partsArray = ArrayStorage.partsArray;
						Log.d("ZNACZENIA", "CATEGORY_READ_LIST");
					}
				} else {
					Log.d("ZNACZENIA", "not equal async");
					dbOperations.openDataBase();
					partsAdapter.setCount(dbOperations.getPartsNumber(languageId, bundle.getInt("DATA_ID")));
					partsArray = dbOperations.getDataParts(languageId, bundle.getInt("DATA_ID"));
					dbOperations.close();
				}

				if (partsSize == dataSize) {
					partsArray = ArrayStorage.partsArray;
				}
				Log.d("ZNACZENIA", "data_id: " + bundle.getInt("DATA_ID"));
				Log.d("ZNACZENIA", "category parts selected : " + partsArray.size());
				partsAdapter.setDataId(bundle.getInt("DATA_ID"));
				partsAdapter.setLanguageId(languageId);
				partsAdapter.setCategoryId(bundle.getInt("CATEGORY_ID"));
				partsAdapter.setPartsArray(partsArray);
				partsAdapter.setSex(bundle.getString("SEX"));
				partsAdapter.setPosition(bundle.getInt("POSITION"));
				partsPager.setAdapter(partsAdapter);
				// Asks the pager to re-read the adapter's count after the adapter has been
				// attached.
				partsAdapter.notifyDataSetChanged();
				if (partsSize == dataSize) {
					partsPager.setCurrentItem(bundle.getInt("POSITION"));
				}
			}

			break;

		case AppStates.FOUND_LIST:
			// Reuses whatever ArrayStorage already holds when both lists are present; otherwise it
			// runs the search for "SEARCH_STRING" and rebuilds the parts and titles from the hits.
			if (ArrayStorage.dataArray != null && ArrayStorage.partsArray != null) {
				partsAdapter.setPartsArray(ArrayStorage.partsArray);
				partsAdapter.setDataId(bundle.getInt("DATA_ID"));
				partsAdapter.setLanguageId(languageId);
				partsAdapter.setCategoryId(bundle.getInt("CATEGORY_ID"));
				partsAdapter.setPosition(bundle.getInt("POSITION"));
				partsAdapter.setCount(bundle.getInt("COUNT"));
				partsAdapter.setSex(bundle.getString("SEX"));
				partsAdapter.setAppContext(getApplicationContext());
				partsAdapter.setAllowMultiElementSwitching(true);
				partsPager.setAdapter(partsAdapter);
				// Search results always page across the whole list, starting at the tapped
				// "POSITION".
				partsPager.setCurrentItem(bundle.getInt("POSITION"));
			} else {
				dbOperations.openDataBase();
				ArrayStorage.dataArray = this.findData(bundle.getString("SEARCH_STRING"));
				ArrayStorage.partsArray = dbOperations.getParts(ArrayStorage.dataArray);
				ArrayStorage.titlesArray = dbOperations.getTitles(ArrayStorage.dataArray);
				dbOperations.close();
				partsAdapter.setPartsArray(ArrayStorage.partsArray);
				partsAdapter.setDataId(bundle.getInt("DATA_ID"));
				partsAdapter.setLanguageId(languageId);
				partsAdapter.setCategoryId(bundle.getInt("CATEGORY_ID"));
				partsAdapter.setPosition(bundle.getInt("POSITION"));
				partsAdapter.setCount(bundle.getInt("COUNT"));
				partsAdapter.setSex(bundle.getString("SEX"));
				partsAdapter.setAppContext(getApplicationContext());
				partsAdapter.setAllowMultiElementSwitching(true);
				partsPager.setAdapter(partsAdapter);
				partsPager.setCurrentItem(bundle.getInt("POSITION"));
			}
			break;
		case AppStates.FAVOURITE_LIST:
			// Favourites follow the same pattern as search: reuse both cached lists if present,
			// otherwise load the favourites and rebuild the parts and titles from them.
			if (ArrayStorage.dataArray != null && ArrayStorage.partsArray != null) {
				partsAdapter.setPartsArray(ArrayStorage.partsArray);
				partsAdapter.setAppContext(getApplicationContext());
				partsAdapter.setDataId(bundle.getInt("DATA_ID"));
				partsAdapter.setLanguageId(languageId);
				partsAdapter.setSex(bundle.getString("SEX"));
				partsAdapter.setCategoryId(bundle.getInt("CATEGORY_ID"));
				partsAdapter.setPosition(bundle.getInt("POSITION"));
				partsAdapter.setCount(bundle.getInt("COUNT"));
				partsAdapter.setAllowMultiElementSwitching(true);
				partsPager.setAdapter(partsAdapter);
				partsPager.setCurrentItem(bundle.getInt("POSITION"));
			} else {
				dbOperations.openDataBase();
				ArrayStorage.dataArray = this.loadFavs();
				ArrayStorage.partsArray = dbOperations.getParts(ArrayStorage.dataArray);
				ArrayStorage.titlesArray = dbOperations.getTitles(ArrayStorage.dataArray);
				dbOperations.close();
				partsAdapter.setPartsArray(ArrayStorage.partsArray);
				partsAdapter.setAppContext(getApplicationContext());
				partsAdapter.setDataId(bundle.getInt("DATA_ID"));
				partsAdapter.setLanguageId(languageId);
				partsAdapter.setSex(bundle.getString("SEX"));
				partsAdapter.setCategoryId(bundle.getInt("CATEGORY_ID"));
				partsAdapter.setPosition(bundle.getInt("POSITION"));
				partsAdapter.setCount(bundle.getInt("COUNT"));
				partsAdapter.setAllowMultiElementSwitching(true);
				partsPager.setAdapter(partsAdapter);
				partsPager.setCurrentItem(bundle.getInt("POSITION"));
			}
			break;

		}

		// Cleared only after the adapter and starting page are set for whichever branch ran.
		PartsSwitcherElement.flag = false;

	}

	@Override
	public void onStart() {
		super.onStart();
		// Analytics start and stop are paired with the activity's visible lifetime through onStart
		// and onStop.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handled items return true; any other item falls through to the superclass.
		switch (item.getItemId()) {
		case R.id.menu_search: {
			Intent intent = new Intent(this, TabCategoryElements.class);
			// CLEAR_TOP reuses an existing TabCategoryElements in the back stack and finishes the
			// activities above it, this one included. The shared setDefaultTab flag is raised
			// before it starts.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("SEARCH_MODE", true);
			ArrayStorage.setDefaultTab = true;
			startActivity(intent);
			break;
		}

		case R.id.menu_about_us:
			Intent intent = new Intent(this, AboutUsActivity.class);
			this.startActivity(intent);
			break;

		default:
			return super.onOptionsItemSelected(item);
		}

		return true;
	}

	private ArrayList<Data> loadData() {
		ArrayList<Data> dataArray = new ArrayList<Data>();
		// The query depends on "CATEGORY_COLLECTION", covering all, read or unread entries of
		// "CATEGORY_NAME" filtered by "SEX". If none matches, the empty list created above is
		// returned.
		if (bundle.getInt("CATEGORY_COLLECTION") == AppStates.CATEGORY_ALL_LIST) {
			dataArray = dbOperations.getData(bundle.getString("CATEGORY_NAME"), bundle.getString("SEX"));
			// Each branch also points partsArray at the shared cache, which may still be null at
			// this point.
			partsArray = ArrayStorage.partsArray;
			Log.d("ZNACZENIA", "CATEGORY_ALL_LIST");
		}

		if (bundle.getInt("CATEGORY_COLLECTION") == AppStates.CATEGORY_READ_LIST) {
			dataArray = dbOperations.getReadData(bundle.getString("CATEGORY_NAME"), bundle.getString("SEX"));
			partsArray = ArrayStorage.partsArray;
			Log.d("ZNACZENIA", "CATEGORY_READ_LIST");
		}

		if (bundle.getInt("CATEGORY_COLLECTION") == AppStates.CATEGORY_UNREAD_LIST) {
			dataArray = dbOperations.getUnreadData(bundle.getString("CATEGORY_NAME"), bundle.getString("SEX"));
			partsArray = ArrayStorage.partsArray;
			Log.d("ZNACZENIA", "CATEGORY_UNREAD_LIST");
		}

		return dataArray;

	}

	private ArrayList<Data> loadFavs() {
		// Both helpers delegate directly to the database; the callers decide when the connection
		// is open.
		return dbOperations.getFavouritiesData();

	}

	private ArrayList<Data> findData(String searchString) {
		return dbOperations.findData(searchString);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Przejscie do losowej odpowiedzi
		case R.id.switcher_random_joke_button:

			// The extras are read again from the intent, and this local hides the bundle field
			// within this case.
			Bundle bundle = getIntent().getExtras();

			Random rand = new Random();
			int base = 0;
			int count = bundle.getInt("COUNT");
			// With base 0, this picks a page from 0 to count - 1; for example, COUNT 10 gives
			// 0..9. COUNT must be positive, because Random.nextInt rejects a bound of zero or
			// less.
			int next = rand.nextInt(count + base) + base;

			partsPager.setCurrentItem(next);

			break;

		// Cofanie do poprzednich aktywności
		case R.id.switcher_back_button:
			this.finish();
			break;

		// Wysłanie wiadomości do znajomych
		case R.id.pager_share_button:
			shareSubject = this.getString(R.string.share_subject_joke);
			String howToShare = this.getString(R.string.share_question);
			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
			// The subject is the share-subject string followed by the current category title.
			sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubject + " " + categoryTitle.getText());

			String bottomText = this.getResources().getString(R.string.wishes_sent_from);
			String additionalMeaning = "";
			// When the attach flag is set, the meaning of the part named by parsedName is looked
			// up and later appended on its own line.
			if (PartsSwitcherElement.attachAdditionalMeaning) {
				dbOperations.openDataBase();
				Log.e("ZNACZENIA", "name searched: " + PartsSwitcherElement.parsedName);
				Part parsedPart = dbOperations.getSpecificPart(PartsSwitcherElement.parsedName);
				additionalMeaning = parsedPart.getValue();
				Log.e("ZNACZENIA", "got: " + additionalMeaning);
				dbOperations.close();
			}

			if (categoryTitle != null) {
				// shareText is stored as HTML, so it is flattened to plain text before sending;
				// the looked-up meaning gets the same conversion.
				shareText = Html.fromHtml(shareText).toString();
				if (PartsSwitcherElement.attachAdditionalMeaning && additionalMeaning != null) {
					shareText = shareText + "\n" + Html.fromHtml(additionalMeaning);
				}
			}

			// Czy dodawac informacje o wysyłkach

			if (billingHelper != null) {
				// Purchased installs send the text plus the signature. Otherwise the "sent from"
				// footer is added as well, and it goes through the same optional Polish-character
				// replacement as the body.
				if (billingHelper.checkIfAppPurchased()) {
					if (SettingsActivity.removePolishCharacters != null && SettingsActivity.removePolishCharacters.isChecked()) {
						shareText = SettingsActivity.replaceCharacters(shareText);
					}
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText + "\n\n" + SettingsActivity.signature);
				} else {
					if (SettingsActivity.removePolishCharacters != null && SettingsActivity.removePolishCharacters.isChecked()) {
						shareText = SettingsActivity.replaceCharacters(shareText);
						bottomText = SettingsActivity.replaceCharacters(bottomText);
					}
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText + "\n\n" + SettingsActivity.signature + "\n\n" + bottomText);
				}
			} else {
				// With no billing helper, EXTRA_TEXT is set only when character replacement is
				// enabled.
				if (SettingsActivity.removePolishCharacters.isChecked()) {
					Toast.makeText(getApplicationContext(), R.string.exception_occured, Toast.LENGTH_SHORT).show();
					shareText = SettingsActivity.replaceCharacters(shareText);
					bottomText = SettingsActivity.replaceCharacters(bottomText);
					sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareText + "\n\n" + SettingsActivity.signature + "\n\n" + bottomText);
				}
			}

			// Wraps the send intent in a chooser titled with the share question, so the user picks
			// the target app.
			this.startActivity(Intent.createChooser(sharingIntent, howToShare));
			break;

		// Przewijanie odpowiedzi
		case R.id.next_wish_button:
			// Paging uses PartsSwitcherElement's static position. ViewPager clamps an index past
			// either end, so prev on the first page stays put.
			partsPager.setCurrentItem(PartsSwitcherElement.position + 1);
			break;
		case R.id.prev_wish_button:
			partsPager.setCurrentItem(PartsSwitcherElement.position - 1);
			break;

		// Dodawanie do ulubionych
		case R.id.add_to_fav_button:
			// Adding uses this activity's database helper; the toast then shows whatever state
			// message PartsSwitcherElement recorded.
			PartsSwitcherElement.addToFavourities(dbOperations, this.getApplicationContext());
			Toast.makeText(this.getApplicationContext(), PartsSwitcherElement.addToFavState, Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@Override
	protected void onResume() {
		// A fresh helper is built on every resume, so a purchase made while the activity was
		// paused is reflected before the ads are set up.
		billingHelper = new BillingHelper(getApplicationContext(), BillingConfiguration.getSkuRemoveAds(), BillingConfiguration.getMarketRequest(), BillingConfiguration.getPublicKey(), BillingConfiguration.getPrefFileName());
		Log.d("ZNACZENIA", "PartsSwitcherActivity.onResume()");
		// initAds runs before super.onResume and relies on the helper created just above.
		this.initAds();
		super.onResume();
	}

	protected void initAds() {
		// Resolved each time because initAds runs on every resume.
		bottomAdvert = (AdView) findViewById(R.id.advert);

		// jesli aplikacja nie kupiona dodaj rekalme na dol
		if (billingHelper.checkIfAppPurchased()) {
			// When purchased, the bottom container is anchored to the parent's bottom edge and the
			// banner is handed to removeAds. Otherwise a plain ad request is loaded into the
			// banner.
			Log.d("ZNACZENIA", "PartsSwitcherActivity.removeAds");
			bottomContainer = (RelativeLayout) findViewById(R.id.pager_fav_container);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) bottomContainer.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottomContainer.setLayoutParams(params);
			billingHelper.removeAds(bottomAdvert);
		} else {
			Log.d("ZNACZENIA", "PartsSwitcherActivity.getAdRequest");
			AdRequest adRequest = new AdRequest.Builder().build();
			bottomAdvert.loadAd(adRequest);
		}
	}

	/** Metoda ładuje i wyświetla reklamę pełnoekranową */
	private void loadInterstitialAd() {

		// ustawienie billing helpera
		billingHelper = new BillingHelper(getApplicationContext(), BillingConfiguration.getSkuRemoveAds(), BillingConfiguration.getMarketRequest(), BillingConfiguration.getPublicKey(), BillingConfiguration.getPrefFileName());

		// jesli aplikacja nie kupiona pobierz reklame
		if (!billingHelper.checkIfAppPurchased()) {

			// load
			interstitial = new InterstitialAd(PartsSwitcherActivity.this);
			// The ad unit id comes from the "interstitial" string resource, and loading starts at
			// once.
			interstitial.setAdUnitId(getString(R.string.interstitial));
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);

			// wyswietl na ekranie
			final Handler handler = new Handler();
			// A background thread waits 4000 ms so the request has time to load, then posts the
			// show call through a Handler created on the UI thread, because showing must happen
			// there.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(4000);
					} catch (InterruptedException e) {
						// If the sleep is interrupted, the trace is printed and the show is still
						// posted.
						e.printStackTrace();
					}
					handler.post(new Runnable() {
						@Override
						public void run() {
							displayInterstitial();
						}
					});
				}
			}).start();
		}
	}

	/** Metoda wyświetla reklamę pełnoekranową */
	private void displayInterstitial() {
		// Uses the instance created by the latest loadInterstitialAd call; it runs only from the
		// posted runnable.
		interstitial.show();
	}

	/**
	 * An AsyncTask version of the uncached category path: data is loaded on the UI thread, parts
	 * and titles on a worker thread, and the pager is set up afterwards under a blocking progress
	 * dialog.
	 */
	class DataLoaderTask extends AsyncTask {

		private ProgressDialog progress;
		private int lock = 2;

		@Override
		protected Object doInBackground(Object... params) {
			// Runs off the main thread and writes the shared parts and titles caches that
			// onPostExecute reads.
			dbOperations.openDataBase();
			ArrayStorage.partsArray = dbOperations.getParts(ArrayStorage.dataArray);
			ArrayStorage.titlesArray = dbOperations.getTitles(ArrayStorage.dataArray);
			dbOperations.close();

			return null;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the background step, so ArrayStorage.dataArray is
			// filled before doInBackground needs it.
			ArrayStorage.dataArray = PartsSwitcherActivity.this.loadData();
			progress = new ProgressDialog(context);
			progress.setMessage(PartsSwitcherActivity.this.getString(R.string.loading_data));
			// The dialog cannot be cancelled; it closes only at the end of onPostExecute.
			progress.setCancelable(false);
			progress.show();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			// Do nothing on progress update
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Object result) {

			// Mirrors onCreate's decision: equal list sizes page across all entries, while unequal
			// sizes load only the parts for "DATA_ID".
			Log.d("ZNACZENIA", "parts loaded after null: " + ArrayStorage.partsArray.size());
			partsSize = ArrayStorage.partsArray.size();
			if (partsSize == dataSize) {
				Log.d("ZNACZENIA", "equal - null");
				partsAdapter.setCount(bundle.getInt("COUNT"));
				partsAdapter.setAllowMultiElementSwitching(true);
				partsAdapter.setAppContext(getApplicationContext());
				Log.d("ZNACZENIA", "bundle: " + bundle.getInt("CATEGORY_COLLECTION"));
				Log.d("ZNACZENIA", "state: 100");
				if (bundle.getInt("CATEGORY_COLLECTION") == AppStates.CATEGORY_ALL_LIST) {
					partsArray = ArrayStorage.partsArray;
					Log.d("ZNACZENIA", "CATEGORY_ALL_LIST");
				}
				if (bundle.getInt("CATEGORY_COLLECTION") == AppStates.CATEGORY_READ_LIST) {
					partsArray = ArrayStorage.partsArray;
					Log.d("ZNACZENIA", "CATEGORY_READ_LIST");
				}
				if (bundle.getInt("CATEGORY_COLLECTION") == AppStates.CATEGORY_UNREAD_LIST) {
					partsArray = ArrayStorage.partsArray;
					Log.d("ZNACZENIA", "CATEGORY_READ_LIST");
				}
			} else {
				Log.d("ZNACZENIA", "not equal async");
				dbOperations.openDataBase();
				// This reads the languageId field rather than the local computed in onCreate.
				partsAdapter.setCount(dbOperations.getPartsNumber(languageId, bundle.getInt("DATA_ID")));
				partsArray = dbOperations.getDataParts(languageId, bundle.getInt("DATA_ID"));
				dbOperations.close();
			}

			if (partsSize == dataSize) {
				partsArray = ArrayStorage.partsArray;
			}
			Log.d("ZNACZENIA", "data_id: " + bundle.getInt("DATA_ID"));
			Log.d("ZNACZENIA", "category parts selected : " + partsArray.size());
			partsAdapter.setDataId(bundle.getInt("DATA_ID"));
			partsAdapter.setLanguageId(languageId);
			partsAdapter.setCategoryId(bundle.getInt("CATEGORY_ID"));
			partsAdapter.setPartsArray(partsArray);
			partsAdapter.setSex(bundle.getString("SEX"));
			partsAdapter.setPosition(bundle.getInt("POSITION"));
			partsPager.setAdapter(partsAdapter);
			// Refreshes the pager after the adapter is attached, then restores "POSITION" in
			// multi-element mode before the dialog is dismissed.
			partsAdapter.notifyDataSetChanged();
			if (partsSize == dataSize) {
				partsPager.setCurrentItem(bundle.getInt("POSITION"));
			}
			progress.dismiss();
			super.onPostExecute(result);
		}

	}
}
