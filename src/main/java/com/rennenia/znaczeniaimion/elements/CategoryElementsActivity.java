package com.rennenia.znaczeniaimion.elements;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.rennenia.znaczeniaimion.ArrayStorage;
import com.rennenia.znaczeniaimion.BillingConfiguration;
import com.rennenia.znaczeniaimion.R;
import com.rennenia.znaczeniaimion.billing.BillingHelper;
import com.rennenia.znaczeniaimion.categories.TabCategoryElements;
import com.rennenia.znaczeniaimion.dbmapping.DatabaseOperations;
import com.rennenia.znaczeniaimion.dbmapping.Title;
import com.rennenia.znaczeniaimion.gui.dialog.AboutUsActivity;
import com.rennenia.znaczeniaimion.settings.AppStates;
import com.rennenia.znaczeniaimion.switcher.Data;
import com.rennenia.znaczeniaimion.switcher.Part;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Activity of a category, it contains pager with specified number of pages.
 * In each page informations are located
 */
public class CategoryElementsActivity extends FragmentActivity implements
		View.OnClickListener {

	private Bundle extras;
	private PagerTabStrip tabStrip;
	/**
	 * Static so that other classes can read the page count view; it is reassigned on every
	 * initializeElements call.
	 */
	public static TextView currentPageNumber;
	/** Current list mode: 100 all, 101 read, 102 unread */
	public static int arg = 0;
	private Button showAllNames, showReadNames, showUnreadNames;
	private Context context = this;
	private CategoryElementsAdapter adapter;
	private DatabaseOperations databaseOperations;
	private InterstitialAd interstitial;
	private BillingHelper mBillingHelper;
	private AdView bottomAdvert;
	private ViewPager pager;
	private Cursor cursor;
	private ImageButton backButton;
	private TextView categoryTitle;
	private int pagesNumber = 0;
	private ImageView bottomFlowers;
	private RelativeLayout bottomButtons;

	/**
	 * True only until the first onResume finishes, so the reload in onResume is skipped right
	 * after onCreate, which has already loaded the list.
	 */
	private boolean doNotExecute = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.category_elements_pager);

		loadInterstitialAd();

		// Shared lists are replaced before loading so nothing from a previously opened category
		// stays visible.
		ArrayStorage.dataArray = new ArrayList<Data>();
		ArrayStorage.partsArray = new ArrayList<Part>();
		ArrayStorage.titlesArray = new ArrayList<Title>();

		initializeElements();
	}

	/**
	 * Loading interstitial ad on every third entry in category
	 */
	private void loadInterstitialAd() {

		mBillingHelper = new BillingHelper(getApplicationContext(),
				BillingConfiguration.getSkuRemoveAds(),
				BillingConfiguration.getMarketRequest(),
				BillingConfiguration.getPublicKey(),
				BillingConfiguration.getPrefFileName());
		if (!mBillingHelper.checkIfAppPurchased()) {
			SharedPreferences prefs = getSharedPreferences("PrefFile", MODE_PRIVATE);
			// Counter starts at 1 and grows on each entry; at 3 the ad is shown and it is reset to
			// 1. Entries 1 and 2 give no ad, entry 3 shows it, then the cycle repeats.
			int inter = prefs.getInt("INTERSTITIAL_COUNTER", 1);
			if (inter == 3) {
				// Create the interstitial
				interstitial = new InterstitialAd(this);
				interstitial.setAdUnitId(getString(R.string.interstitial));

				// Create ad request
				AdRequest adRequest = new AdRequest.Builder().build();

				// displaying interstitial after a delay
				interstitial.loadAd(adRequest);

				// Created on the main thread, so the posted runnable runs there. The ad must be
				// shown from the main thread, while the 4 s wait happens on a worker thread.
				final Handler handler = new Handler();

				new Thread(new Runnable() {
					public void run() {
						try {
							Thread.sleep(4000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						handler.post(new Runnable() {
							public void run() {
								displayInterstitial();
							}
						});
					}
				}).start();

				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("INTERSTITIAL_COUNTER", 1);
				editor.commit();
			} else {
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt("INTERSTITIAL_COUNTER",
						prefs.getInt("INTERSTITIAL_COUNTER", 1) + 1);
				editor.commit();
			}
		}
	}

	private void displayInterstitial() {
		interstitial.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.menu_search:
			Intent searchIntent = new Intent(this, TabCategoryElements.class);
			// If the tab activity is already in the back stack, the activities above it are
			// finished instead of a second copy being started.
			searchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			searchIntent.putExtra("SEARCH_MODE", true);
			ArrayStorage.setDefaultTab = true;
			startActivity(searchIntent);

			break;
		case R.id.menu_about_us:
			Intent aboutUsIntent = new Intent(this, AboutUsActivity.class);
			startActivity(aboutUsIntent);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}
		return result;
	}

	/** Initializing layout elements */
	private void initializeElements() {

		// The screen always opens in unread mode, matching the white text set on the unread button
		// below.
		arg = AppStates.CATEGORY_UNREAD_LIST;

		pager = (ViewPager) findViewById(R.id.pager_category_elements);
		tabStrip = (PagerTabStrip) findViewById(R.id.pager_title_strip);

		currentPageNumber = (TextView) findViewById(R.id.page_count_cat_el);

		categoryTitle = (TextView) findViewById(R.id.category_title_cat_el);

		showAllNames = (Button) findViewById(R.id.category_el_all_button);
		showAllNames.setOnClickListener(this);

		showReadNames = (Button) findViewById(R.id.category_el_read_button);
		showReadNames.setOnClickListener(this);

		showUnreadNames = (Button) findViewById(R.id.category_el_unread_button);
		showUnreadNames.setOnClickListener(this);
		showUnreadNames.setTextColor(Color.WHITE);

		backButton = (ImageButton) findViewById(R.id.back_button_cat_el);
		backButton.setOnClickListener(this);

		// The starting intent must carry CATEGORY_ID, SEX and CATEGORY_NAME. Each of them is read
		// here and again in the loaders.
		extras = getIntent().getExtras();

		adapter = new CategoryElementsAdapter(getSupportFragmentManager());
		adapter.setCategoryId(extras.getInt("CATEGORY_ID"));
		adapter.setContext(context);

		// set category title
		categoryTitle.setText(extras.getString("SEX") + " - "
				+ extras.getString("CATEGORY_NAME"));
		adapter.setSex(extras.getString("SEX"));
		adapter.setCategoryName(extras.getString("CATEGORY_NAME"));

		ArrayStorage.partsArray = loadParts();
		adapter.setAbstracts(ArrayStorage.partsArray);

		// Depends on ArrayStorage.dataArray, which loadParts fills synchronously before returning.
		setPagesCount();

		// The page count must be set before the adapter is attached, since the pager reads
		// getCount at that point.
		pager.setAdapter(adapter);
		if (isTabletDPI()) {
			tabStrip.setTextSize(TypedValue.COMPLEX_UNIT_PX, 25);
		}

	}

	/**
	 * Method to calculate number of tabs/cards
	 */
	private void setPagesCount() {
		// 50 entries per page, rounded up: 120 entries give 2 full pages plus 20, so 3 pages; 100
		// give 2; 0 entries give 0 pages.
		int pagesInt = ArrayStorage.dataArray.size() / 50;
		int modulo = ArrayStorage.dataArray.size() % 50;

		if (modulo == 0) {
			adapter.setCount(pagesInt);
			pagesNumber = pagesInt;
		} else {
			adapter.setCount(pagesInt + 1);
			pagesNumber = pagesInt + 1;
		}
		Log.d("IMPORT", "pagesNUmber" + pagesNumber);
	}

	/**
	 * Method for loading initial parts array from database method uses thread
	 * concept with synchronisation and overriding signals
	 * 
	 * @return loaded parts array
	 */
	private ArrayList<Part> loadParts() {
		databaseOperations = new DatabaseOperations(getApplicationContext(),
				"database", null, 1);
		databaseOperations.openDataBase();

		extras = getIntent().getExtras();

		try {
			databaseOperations.createDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		}

		String language = getString(R.string.app_language);

		ArrayStorage.partsArray = databaseOperations.getUnReadCategoryParts(
				databaseOperations.getLanguageId(language),
				extras.getInt("CATEGORY_ID"));

		Log.d("DATABASE_STATE",
				"Categ ID: " + extras.getInt("CATEGORY_ID"));

		Log.d("ZNACZENIA", "parts loaded: " + ArrayStorage.partsArray.size());
		databaseOperations.close();
		// dataArray must be assigned before the task starts, because both worker threads of the
		// task read ArrayStorage.dataArray.
		ArrayStorage.dataArray = loadData();		
		new DataLoaderTask().execute("param1", "param2");
		return ArrayStorage.partsArray;
	}

	// ************** Loading array of titles ****************
	/** Loading array of titles */
	private ArrayList<Title> loadTitles() {
		return databaseOperations.getTitles(ArrayStorage.dataArray);
	}

	// ************** Loading array of informations ****************
	/**
	 * Loading array of unread informations
	 */
	private ArrayList<Data> loadData() {
		return databaseOperations.getUnreadData(extras.getString("CATEGORY_NAME"), extras.getString("SEX"));
	}

	@Override
	public void onClick(View v) {

		SharedPreferences prefs = getSharedPreferences(BillingConfiguration.getPrefFileName(), MODE_PRIVATE);
		// Read here only for logging; only onResume uses it to restore the page.
		int lastPageNumber = prefs.getInt("backPage", 0);

		switch (v.getId()) {

		case R.id.back_button_cat_el:
			finish();
			break;

		case R.id.category_el_unread_button:

			showUnreadNames.setTextColor(Color.WHITE);
			showReadNames.setTextColor(Color.parseColor("#be7b93"));
			showAllNames.setTextColor(Color.parseColor("#be7b93"));
			arg = AppStates.CATEGORY_UNREAD_LIST;
			ArrayStorage.partsArray.clear();
			ArrayStorage.dataArray.clear();
			// The new data list is assigned before the task starts so the parts and titles are
			// built from the selected mode.
			ArrayStorage.dataArray = databaseOperations.getUnreadData(extras.getString("CATEGORY_NAME"), extras.getString("SEX"));
			new DataLoaderTask().execute("param1", "param2");
			adapter.setAbstracts(ArrayStorage.partsArray);
			adapter.setContext(context);
			setPagesCount();
			// Setting the adapter again makes the pager rebuild its pages with the new count.
			pager.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			Log.d("IMPORT", "lastPageNumber: " + lastPageNumber
					+ " pagesNUmber: " + pagesNumber);

			break;

		case R.id.category_el_read_button:
			showUnreadNames.setTextColor(Color.parseColor("#be7b93"));
			showReadNames.setTextColor(Color.WHITE);
			showAllNames.setTextColor(Color.parseColor("#be7b93"));
			arg = AppStates.CATEGORY_READ_LIST;
			ArrayStorage.partsArray.clear();
			ArrayStorage.dataArray.clear();
			ArrayStorage.dataArray = databaseOperations.getReadData(extras
					.getString("CATEGORY_NAME"), extras.getString("SEX"));
			new DataLoaderTask().execute("param1", "param2");
			adapter.setAbstracts(ArrayStorage.partsArray);
			adapter.setContext(context);
			setPagesCount();
			pager.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			Log.d("IMPORT", "lastPageNumber: " + lastPageNumber
					+ " pagesNUmber: " + pagesNumber);

			break;

		case R.id.category_el_all_button:

			showUnreadNames.setTextColor(Color.parseColor("#be7b93"));
			showReadNames.setTextColor(Color.parseColor("#be7b93"));
			showAllNames.setTextColor(Color.WHITE);
			arg = AppStates.CATEGORY_ALL_LIST;
			ArrayStorage.partsArray.clear();
			ArrayStorage.dataArray.clear();
			ArrayStorage.dataArray = databaseOperations.getData(extras.getString("CATEGORY_NAME"), extras.getString("SEX"));
			new DataLoaderTask().execute("param1", "param2");
			adapter.setAbstracts(ArrayStorage.partsArray);
			adapter.setContext(context);
			setPagesCount();
			pager.setAdapter(adapter);
			adapter.notifyDataSetChanged();

			Log.d("IMPORT", "lastPageNumber: " + lastPageNumber
					+ " pagesNUmber: " + pagesNumber);

			break;
		}
	}

	@Override
	protected void onResume() {

		mBillingHelper = new BillingHelper(getApplicationContext(),
				BillingConfiguration.getSkuRemoveAds(),
				BillingConfiguration.getMarketRequest(),
				BillingConfiguration.getPublicKey(),
				BillingConfiguration.getPrefFileName());
		initAds();

		pager = (ViewPager) findViewById(R.id.pager_category_elements);

		// From the second resume on, the list is reloaded for the mode stored in arg, with the
		// same steps as the matching button in onClick.
		if (!doNotExecute) {

			SharedPreferences prefs = getSharedPreferences(
					BillingConfiguration.getPrefFileName(), MODE_PRIVATE);
			int lastPageNumber = prefs.getInt("backPage", 0);

			switch (arg) {

			case AppStates.CATEGORY_ALL_LIST:

				showUnreadNames.setTextColor(Color.parseColor("#be7b93"));
				showReadNames.setTextColor(Color.parseColor("#be7b93"));
				showAllNames.setTextColor(Color.WHITE);
				arg = AppStates.CATEGORY_ALL_LIST;
				ArrayStorage.partsArray.clear();
				ArrayStorage.dataArray.clear();
				ArrayStorage.dataArray = databaseOperations.getData(extras.getString("CATEGORY_NAME"), extras.getString("SEX"));

				new DataLoaderTask().execute("param1", "param2");

				adapter.setAbstracts(ArrayStorage.partsArray);
				adapter.setContext(context);

				setPagesCount();


				pager.setAdapter(adapter);
				// The saved page is 1-based, hence the minus one. If it exceeds the current count,
				// one more is subtracted. For example, 3 pages and a saved page of 4 select item
				// 2, the last page. Skipped when there are no pages.
				if (pagesNumber > 0) {
					if (lastPageNumber > pagesNumber) {
						pager.setCurrentItem(lastPageNumber - 2);
					} else {
						pager.setCurrentItem(lastPageNumber - 1);
					}
				}
				adapter.notifyDataSetChanged();

				break;
			case AppStates.CATEGORY_READ_LIST:

				showUnreadNames.setTextColor(Color.parseColor("#be7b93"));
				showReadNames.setTextColor(Color.WHITE);
				showAllNames.setTextColor(Color.parseColor("#be7b93"));
				arg = AppStates.CATEGORY_READ_LIST;
				ArrayStorage.partsArray.clear();
				ArrayStorage.dataArray.clear();
				ArrayStorage.dataArray = databaseOperations.getReadData(extras.getString("CATEGORY_NAME"), extras.getString("SEX"));

				new DataLoaderTask().execute("param1", "param2");

				adapter.setAbstracts(ArrayStorage.partsArray);
				adapter.setContext(context);

				setPagesCount();

				pager.setAdapter(adapter);
				if (pagesNumber > 0) {
					if (lastPageNumber > pagesNumber) {
						pager.setCurrentItem(lastPageNumber - 2);
					} else {
						pager.setCurrentItem(lastPageNumber - 1);
					}
				}
				adapter.notifyDataSetChanged();

				break;
			case AppStates.CATEGORY_UNREAD_LIST:

				showUnreadNames.setTextColor(Color.WHITE);
				showReadNames.setTextColor(Color.parseColor("#be7b93"));
				showAllNames.setTextColor(Color.parseColor("#be7b93"));
				arg = AppStates.CATEGORY_UNREAD_LIST;
				ArrayStorage.partsArray.clear();
				ArrayStorage.dataArray.clear();
				ArrayStorage.dataArray = databaseOperations.getUnreadData(extras.getString("CATEGORY_NAME"), extras.getString("SEX"));

				new DataLoaderTask().execute("param1", "param2");

				adapter.setAbstracts(ArrayStorage.partsArray);
				adapter.setContext(context);

				setPagesCount();

				pager.setAdapter(adapter);
				if (pagesNumber > 0) {
					if (lastPageNumber > pagesNumber) {
						pager.setCurrentItem(lastPageNumber - 2);
					} else {
						pager.setCurrentItem(lastPageNumber - 1);
					}
				}
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		}

		doNotExecute = false;
		super.onResume();
	}

	/**
	 * Method to calculate diagonal screen inches for tablet layout setting font
	 * scale
	 */
	private boolean isTabletDPI() {

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Physical size from pixels and dots per inch. For example, 720x1280 at 320 dpi gives 2.25
		// by 4.0 inches, a diagonal of about 4.6, so not a tablet.
		double widthInches = metrics.widthPixels / (double) metrics.xdpi;
		double heightInches = metrics.heightPixels / (double) metrics.ydpi;

		double diagonalInches = Math.sqrt((widthInches * widthInches)
				+ (heightInches * heightInches));

		Log.e("ZNACZENIA", "screen diagonal inches size: " + diagonalInches);

		// A diagonal of 7 inches or more counts as a tablet and gets a 25 px tab strip text.
		if (diagonalInches >= 7) {
			return true;
		} else {
			return false;
		}
	}

	protected void initAds() {

		bottomAdvert = (AdView) findViewById(R.id.advert);

		if (mBillingHelper.checkIfAppPurchased()) {

			// With ads bought, the button bar is pinned to the bottom edge, and the banner view is
			// passed to removeAds.
			bottomButtons = (RelativeLayout) findViewById(R.id.category_elements_bottom_container);
			LayoutParams params = (LayoutParams) bottomButtons.getLayoutParams();
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			bottomButtons.setLayoutParams(params);

			mBillingHelper.removeAds(bottomAdvert);
		} else {
			// Create ad request
			AdRequest adRequest = new AdRequest.Builder().build();

			// Begin loading the banner
			bottomAdvert.loadAd(adRequest);
		}
	}

	/** Thread class for information and titles preparing */
	class DataLoaderTask extends AsyncTask {
		private ProgressDialog progress;
		/** int field work like lock */
		private int lock = 2;

		/**
		 * Method executes initial actions
		 */
		@Override
		protected void onPreExecute() {

			databaseOperations.openDataBase();

			progress = new ProgressDialog(context);
			progress.setMessage(getString(R.string.loading_data));
			progress.setCancelable(false);
			progress.show();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Object... values) {

			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Object result) {
			progress.dismiss();
			super.onPostExecute(result);
		}

		/**
		 * Method wait to unlocking locked filed
		 */
		private synchronized void lock() {
			// Blocks the background thread until both workers have called unlock. Only then is the
			// database closed, so neither query runs on a closed database.
			while (lock != 0) {
				try {
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			databaseOperations.close();
		}

		/**
		 * Method decreases lock field after completing each task and when it
		 * equal 0, then unlocks it and applies to executing methods
		 */
		private synchronized void unlock() {
			// Called once by each worker; notifyAll wakes the waiting lock call, which rechecks
			// the count.
			lock--;
			notifyAll();
		}

		/**
		 * Method with procedures for run all needed tasks
		 */
		@Override
		protected Object doInBackground(Object... params) {

			Thread partThread = new Thread(new Runnable() {

				@Override
				public void run() {

					ArrayStorage.partsArray = databaseOperations
							.getParts(ArrayStorage.dataArray);
					Log.d("ZNACZENIA",
							"parts loaded: " + ArrayStorage.partsArray.size());
					unlock();

				}
			});

			Thread titleThread = new Thread(new Runnable() {

				@Override
				public void run() {

					ArrayStorage.titlesArray = databaseOperations
							.getTitles(ArrayStorage.dataArray);
					Log.d("ZNACZENIA",
							"titles loaded: " + ArrayStorage.titlesArray.size());
					unlock();
				}
			});

			for (int i = 0; i < 2; i++) {
				switch (i) {
				case 0:
					partThread.start();
					break;
				case 1:
					titleThread.start();
					break;
				}
			}
			// doInBackground returns only after both arrays are assigned, so onPostExecute
			// dismisses the dialog after loading ends.
			lock();

			return null;
		}
	}
}
