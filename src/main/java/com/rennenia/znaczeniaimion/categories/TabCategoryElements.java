/*
 * Hosts a three-tab screen (category list, search results, favourites) with an icon-only tab bar
 * whose body is swapped by fragment transactions. onCreate builds the tabs, picks the starting tab
 * from the SEARCH_MODE intent extra and sizes the bar from screen height. onTabChanged detaches
 * every existing fragment, then attaches or creates the one tagged with the selected tab id,
 * swapping icons between unselected (_2) and selected (_1) drawables. The searchMode flag skips
 * the first automatic category selection, and the static ArrayStorage.setDefaultTab flag makes
 * Back return to the category tab instead of closing.
 */
package com.rennenia.znaczeniaimion.categories;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.Toast;

import com.rennenia.znaczeniaimion.ArrayStorage;
import com.rennenia.znaczeniaimion.R;
import com.rennenia.znaczeniaimion.elements.TabContent;
import com.rennenia.znaczeniaimion.gui.dialog.AboutUsActivity;

public class TabCategoryElements extends FragmentActivity
		implements TabHost.OnTabChangeListener {

	/**
	 * Set from the intent in onCreate and cleared the first time the category tab is selected, so
	 * that one selection adds no fragment.
	 */
	boolean searchMode = false;

    private TabHost.TabSpec categoryList;

    private TabHost.TabSpec favouritiesList;
    private TabHost.TabSpec foundItemsList;

    private int searchModeCount = 0;

    /**
     * The tab order set in onCreate (0 category, 1 search, 2 favourites) is what every
     * getChildTabViewAt index in this class relies on.
     */
    private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Bundle extras = getIntent().getExtras();

		// The launching intent must carry an extras bundle; SEARCH_MODE reads as false when that
		// key is absent from it.
		searchMode = extras.getBoolean("SEARCH_MODE");

		setContentView(R.layout.fragment_tabs_activity);

		tabHost = (TabHost) findViewById(R.id.categories_tab_host);
		tabHost.setup();
		// The listener is registered before addTab because TabHost selects the first tab added,
		// which calls onTabChanged("category_list"); that call creates the category fragment, or
		// in search mode skips it.
		tabHost.setOnTabChangedListener(this);
		categoryList = tabHost.newTabSpec("category_list");
		categoryList.setIndicator("");
		// The visible screens are fragments placed into R.id.realtabcontent by onTabChanged,
		// tagged with the same strings as these tab ids.
		categoryList.setContent(new TabContent(getApplicationContext()));
		tabHost.addTab(categoryList);
		foundItemsList = tabHost.newTabSpec("find_item");
		foundItemsList.setIndicator("");
		foundItemsList.setContent(new TabContent(getApplicationContext()));
		tabHost.addTab(foundItemsList);
		favouritiesList = tabHost.newTabSpec("favourities_list");
		favouritiesList.setIndicator("");
		favouritiesList.setContent(new TabContent(getApplicationContext()));
		tabHost.addTab(favouritiesList);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

        Log.e("ZNACZENIA","searchMode: "+searchMode+"isTablet: "+isTabletDPI());

        
		// In search mode the category and favourites icons get their unselected drawables here and
		// tab 1 is selected; in normal mode the search and favourites icons are set here, the
		// category icon having been set when the first tab was added.
		if (extras.getBoolean("SEARCH_MODE")) {
			try {
				tabHost.getTabWidget().getChildTabViewAt(0).setBackgroundResource(0);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.exception_occured), Toast.LENGTH_SHORT).show();
			}

			// The icon is taken as the first child of the tab's indicator view.
			ImageView imageCat = (ImageView) ((ViewGroup) tabHost.getTabWidget().getChildTabViewAt(0)).getChildAt(0);
            imageCat.setBackgroundResource(R.drawable.cat_2);

            if(isTabletDPI()){
                ViewGroup.LayoutParams params = imageCat.getLayoutParams();
                // On screens of 7 inches or more the icon is fixed at 120 by 120 raw pixels.
                params.height = 120;
                params.width = 120;
                imageCat.setLayoutParams(params);
            }

			try {
				tabHost.getTabWidget().getChildTabViewAt(2).setBackgroundResource(0);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.exception_occured), Toast.LENGTH_SHORT).show();
			}

			ImageView imageFav = (ImageView) ((ViewGroup) tabHost.getTabWidget()
					.getChildTabViewAt(2)).getChildAt(0);
			imageFav.setBackgroundResource(R.drawable.fav_2);

            if (isTabletDPI()) {
                ViewGroup.LayoutParams params1 = imageFav.getLayoutParams();
                params1.height = 120;
                params1.width = 120;
                imageFav.setLayoutParams(params1);
            }

			// This fires onTabChanged("find_item"), which creates the search fragment, since the
			// earlier automatic category selection added none.
			tabHost.setCurrentTab(1);
		} else {
			try {
				tabHost.getTabWidget().getChildTabViewAt(1).setBackgroundColor(0);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.exception_occured), Toast.LENGTH_SHORT).show();
			}


			ImageView imageSearch = (ImageView) ((ViewGroup) tabHost
					.getTabWidget().getChildTabViewAt(1)).getChildAt(0);
            imageSearch.setBackgroundResource(R.drawable.search_2);

            if(isTabletDPI()){
                ViewGroup.LayoutParams params = imageSearch.getLayoutParams();
                params.height = 120;
                params.width = 120;
                imageSearch.setLayoutParams(params);
            }

			try {
				tabHost.getTabWidget().getChildTabViewAt(2).setBackgroundColor(0);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.exception_occured), Toast.LENGTH_SHORT).show();
			}

			ImageView imageFav = (ImageView) ((ViewGroup) tabHost.getTabWidget().getChildTabViewAt(2)).getChildAt(0);
            imageFav.setBackgroundResource(R.drawable.fav_2);

            if(isTabletDPI()){
                ViewGroup.LayoutParams params1 = imageFav.getLayoutParams();
                params1.height = 120;
                params1.width = 120;
                imageFav.setLayoutParams(params1);
            }


		}

		tabHost.getTabWidget().setDividerDrawable(null);

        for(int i=0;i<tabHost.getTabWidget().getTabCount();i++){
            // Tab height is a share of full screen height in pixels: a 1920-pixel-high phone gives
            // (int)(1920*0.155) = 297, a 1280-pixel-high tablet gives (int)(1280*0.135) = 172.
            if(!isTabletDPI()) tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int)(displaymetrics.heightPixels*0.155);
            else tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int)(displaymetrics.heightPixels*0.135);
        }

	}

    /**
     * Converts pixel width and height to inches with the x and y densities and takes the diagonal
     * by Pythagoras; 1080 by 1920 at 440 dpi gives about 2.45 by 4.36 inches, a 5.0-inch diagonal,
     * so false, while 1200 by 1920 at 224 dpi gives about 5.36 by 8.57, roughly 10.1 inches, so
     * true. It is recomputed and logged on each call.
     */
    private boolean isTabletDPI() {

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        double yInch = (double) metrics.heightPixels/metrics.ydpi;
        double xInch = (double) metrics.widthPixels/metrics.xdpi;
        double diagonalInch = Math.sqrt(xInch*xInch + yInch*yInch);

        Log.e("ZNACZENIA","screen diagonal inches size: "+diagonalInch);

        // A diagonal of exactly 7 inches counts as a tablet.
        if(diagonalInch>=7) return true;

        return false;
    }

    @Override
	public boolean onTouchEvent(MotionEvent ev) {

		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.main_menu, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_search:
			// Switching to search from the menu also sets the static flag so the next Back press
			// returns to the category tab.
			tabHost.setCurrentTab(1);
			ArrayStorage.setDefaultTab = true;
			return true;
		case R.id.menu_about_us:
			Intent intent = new Intent(this, AboutUsActivity.class);
			startActivity(intent);
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * Runs one fragment transaction per tab switch: each fragment already known to the manager has
	 * its tab icon reset to the unselected drawable and is detached, then the selected tab's
	 * fragment is attached, or created with its tag if never added, and its icon set to the
	 * selected drawable. Detaching before attaching in the same transaction leaves only the
	 * selected fragment's view in the container. Each icon update is wrapped so a failure shows a
	 * toast instead of stopping the switch.
	 */
	@Override
	public void onTabChanged(String tabId) {

		FragmentManager fm = getSupportFragmentManager();

		Log.e("ZNACZENIA","onTabChanged searchMode: "+searchMode);
		// These tags are the same strings as the tab ids, which is what ties each fragment to its
		// tab.
		CategoryListFragment categoryListFragment = (CategoryListFragment) fm.findFragmentByTag("category_list");
		FindItemPagerFragment findItemFragment = (FindItemPagerFragment) fm.findFragmentByTag("find_item");
        FavouritiesPagerFragment favouritiesPagerFragment = (FavouritiesPagerFragment) fm.findFragmentByTag("favourities_list");

		FragmentTransaction ft = fm.beginTransaction();

		/*
		 * Detach all Fragments
		 */
		if (categoryListFragment != null) {

			try {
				tabHost.getTabWidget().getChildTabViewAt(0).setBackgroundColor(0);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.exception_occured), Toast.LENGTH_SHORT).show();
			}

			try {
				ImageView imageCat = (ImageView) ((ViewGroup) tabHost.getTabWidget().getChildTabViewAt(0)).getChildAt(0);
                imageCat.setBackgroundResource(R.drawable.cat_2);

            } catch (Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.exception_occured), Toast.LENGTH_SHORT).show();
			}

            ft.detach(categoryListFragment);
		}
		if (findItemFragment != null) {
			try {
				tabHost.getTabWidget().getChildTabViewAt(1).setBackgroundColor(0);
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.exception_occured), Toast.LENGTH_SHORT).show();
			}

			try {
				ImageView imageSearch = (ImageView) ((ViewGroup) tabHost.getTabWidget().getChildTabViewAt(1)).getChildAt(0);
                imageSearch.setBackgroundResource(R.drawable.search_2);

            } catch (Exception e) {
				Toast.makeText(getApplicationContext(), getString(R.string.exception_occured), Toast.LENGTH_SHORT).show();
			}
			ft.detach(findItemFragment);
		}
        if (favouritiesPagerFragment != null) {

            try {
                tabHost.getTabWidget().getChildTabViewAt(2).setBackgroundColor(0);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getString(R.string.exception_occured), Toast.LENGTH_SHORT).show();
            }

            try{
                ImageView imageFav = (ImageView) ((ViewGroup) tabHost.getTabWidget().getChildTabViewAt(2)).getChildAt(0);
                imageFav.setBackgroundResource(R.drawable.fav_2);

                if (isTabletDPI()) {
                    ViewGroup.LayoutParams params1 = imageFav.getLayoutParams();
                    params1.height = 120;
                    params1.width = 120;
                    imageFav.setLayoutParams(params1);
                }

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getString(R.string.exception_occured), Toast.LENGTH_SHORT).show();
            }

            ft.detach(favouritiesPagerFragment);
        }

		// The tab id is matched case-insensitively against the tags used when the tabs were
		// created.
		if (tabId.equalsIgnoreCase("category_list")) {
			if (!searchMode) {
				// First visit creates the fragment with its tag; later visits reattach the same
				// detached instance.
				if (categoryListFragment == null) {
					ft.add(R.id.realtabcontent, new CategoryListFragment(),
							"category_list");
				} else {
					ft.attach(categoryListFragment);
				}

                try {
                    tabHost.getTabWidget().getChildTabViewAt(0).setBackgroundColor(0);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.exception_occured), Toast.LENGTH_SHORT).show();
                }

                try {
                    ImageView imageCat = (ImageView) ((ViewGroup) tabHost.getTabWidget().getChildTabViewAt(0)).getChildAt(0);
                    imageCat.setBackgroundResource(R.drawable.cat_1);

                    if (isTabletDPI()) {
                        ViewGroup.LayoutParams params = imageCat.getLayoutParams();
                        params.height = 120;
                        params.width = 120;
                        imageCat.setLayoutParams(params);
                    }

                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(), getString(R.string.exception_occured), Toast.LENGTH_SHORT).show();
                }

			} else {
				// Reached when the activity opened in search mode and addTab auto-selected the
				// category tab; clearing the flag means a later real selection of this tab builds
				// the category fragment normally.
				searchMode = false;
			}
		}
		if (tabId.equalsIgnoreCase("find_item")) {
			// As with the category tab, the search fragment is created once and reattached
			// afterwards.
			if (findItemFragment == null) {
				ft.add(R.id.realtabcontent, new FindItemPagerFragment(),
						"find_item");
			} else {
				ft.attach(findItemFragment);
		}

            try {
                tabHost.getTabWidget().getChildTabViewAt(1).setBackgroundColor(0);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getString(R.string.exception_occured), Toast.LENGTH_SHORT).show();
            }

            try {
                ImageView imageSearch = (ImageView) ((ViewGroup) tabHost.getTabWidget().getChildTabViewAt(1)).getChildAt(0);
                imageSearch.setBackgroundResource(R.drawable.search_1);

                if (isTabletDPI()) {
                    ViewGroup.LayoutParams params = imageSearch.getLayoutParams();
                    params.height = 120;
                    params.width = 120;
                    imageSearch.setLayoutParams(params);
                }

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getString(R.string.exception_occured), Toast.LENGTH_SHORT).show();
            }
		}
        if (tabId.equalsIgnoreCase("favourities_list")) {
            // The favourites fragment follows the same create-once, reattach-later rule.
            if (favouritiesPagerFragment == null) {
                ft.add(R.id.realtabcontent, new FavouritiesPagerFragment(),
                        "favourities_list");
            } else {
                ft.attach(favouritiesPagerFragment);
            }
            try {
                tabHost.getTabWidget().getChildTabViewAt(2).setBackgroundColor(0);
            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getString(R.string.exception_occured), Toast.LENGTH_SHORT).show();
            }

            try {
                ImageView imageFav = (ImageView) ((ViewGroup) tabHost.getTabWidget().getChildTabViewAt(2)).getChildAt(0);
                imageFav.setBackgroundResource(R.drawable.fav_1);

            } catch (Exception e) {
                Toast.makeText(getApplicationContext(), getString(R.string.exception_occured), Toast.LENGTH_SHORT).show();
            }
        }

		// The detaches and the add or attach above are applied together when this transaction
		// runs.
		ft.commit();

	}


	@Override
	public void onBackPressed() {
		// The flag is a static field of ArrayStorage, so its value outlives this activity
		// instance; when set, Back returns to the category tab and clears it, otherwise the
		// activity finishes with result code 6 for its caller.
		if (ArrayStorage.setDefaultTab) {
			tabHost.setCurrentTab(0);
			ArrayStorage.setDefaultTab = false;
		} else {
			setResult(6);
			finish();
		}
	}

}
