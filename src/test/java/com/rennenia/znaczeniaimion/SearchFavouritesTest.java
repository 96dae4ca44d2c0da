/*
 * Drives the app from the main screen into the categories tabs and checks two of them. On the
 * search tab, an empty or unmatched query only shows a toast, while a real query fills the pager's
 * first page with the database's matches. Clicking a match opens the parts switcher on it, and
 * pressing next moves through the results in list order. On the favourites tab, a name added
 * straight to the database appears after returning, and removing it in the switcher empties the
 * list again.
 */
package com.rennenia.znaczeniaimion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rennenia.znaczeniaimion.categories.TabCategoryElements;
import com.rennenia.znaczeniaimion.dbmapping.DatabaseOperations;
import com.rennenia.znaczeniaimion.switcher.Data;
import com.rennenia.znaczeniaimion.switcher.PartsSwitcherActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SearchFavouritesTest extends AppTest {

	/**
	 * Starts the app, presses play, follows into the categories activity and selects a tab by
	 * index, settling before the caller looks up views.
	 */
	private TabCategoryElements openTab(int tab) {
		MainActivity main = startApp();
		click(main, R.id.play_button);
		TabCategoryElements tabs = follow(main, TabCategoryElements.class);
		((TabHost) tabs.findViewById(R.id.categories_tab_host)).setCurrentTab(tab);
		settle();
		return tabs;
	}

	private ListView firstPage(ViewPager pager) {
		Object page = pager.getAdapter().instantiateItem(pager, 0);
		// The adapter may hand back the ListView itself or a Fragment holding it, so both cases
		// are unwrapped; index 0 is the first page.
		return (ListView) (page instanceof ListView ? page : ((Fragment) page).getView());
	}

	private void search(TabCategoryElements tabs, String text) {
		((EditText) tabs.findViewById(R.id.search_string_pager)).setText(text);
		click(tabs, R.id.search_item_button_pager);
	}

	@Test
	public void searchListsMatchingNamesAndOpensThem() {
		TabCategoryElements tabs = openTab(1);
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.finder_pager);
		// An empty query gives the hint text with a full stop added, and "xyz" gives the not-found
		// toast and leaves the pager with no pages.
		search(tabs, "");
		assertEquals(tabs.getString(R.string.hint_label) + ".", ShadowToast.getTextOfLatestToast());
		search(tabs, "xyz");
		assertEquals(tabs.getString(R.string.joke_not_found_label), ShadowToast.getTextOfLatestToast());
		assertEquals(0, pager.getAdapter().getCount());

		EditText box = (EditText) tabs.findViewById(R.id.search_string_pager);
		box.setText("anna");
		// The keyboard's Done action runs the search too, not only the button.
		box.onEditorAction(EditorInfo.IME_ACTION_DONE);
		settle();
		// The expected count of 4 comes from querying the database directly, so the list must show
		// exactly the rows findData returns.
		int found = new DatabaseOperations(tabs, "database", null, 1).findData("anna").size();
		assertEquals(4, found);
		ListView results = firstPage(pager);
		assertEquals(found, results.getCount());
		assertEquals("Anna", ((Data) results.getItemAtPosition(0)).getName());

		// Clicking row 1 opens the switcher on that name, and next then shows row 2.
		shadowOf(results).performItemClick(1);
		Intent open = shadowOf(tabs).peekNextStartedActivity();
		assertEquals(12, open.getIntExtra("_COLLECTION", 0));
		PartsSwitcherActivity switcher = follow(tabs, PartsSwitcherActivity.class);
		TextView name = (TextView) switcher.findViewById(R.id.switcher_category_title);
		assertEquals(((Data) results.getItemAtPosition(1)).getName(), name.getText().toString());
		click(switcher, R.id.next_wish_button);
		assertEquals(((Data) results.getItemAtPosition(2)).getName(), name.getText().toString());
	}

	@Test
	public void favouritesTabFollowsChangesMadeInMeanings() {
		TabCategoryElements tabs = openTab(2);
		// The name is written straight to the database while the tab is open, so only returning to
		// the tab can bring it into the list.
		new DatabaseOperations(tabs, "database", null, 1).addToFavourities("Zofia");
		returnTo(tabs);
		ViewPager pager = (ViewPager) tabs.getSupportFragmentManager().findFragmentByTag("favourities_list").getView();
		assertEquals(1, pager.getAdapter().getCount());
		ListView favourites = firstPage(pager);
		assertEquals("Zofia", ((Data) favourites.getItemAtPosition(0)).getName());

		shadowOf(favourites).performItemClick(0);
		assertEquals(13, shadowOf(tabs).peekNextStartedActivity().getIntExtra("_COLLECTION", 0));
		PartsSwitcherActivity switcher = follow(tabs, PartsSwitcherActivity.class);
		assertEquals("Zofia", ((TextView) switcher.findViewById(R.id.switcher_category_title)).getText().toString());
		// Zofia is already a favourite, so this press removes her, and the same pager has no pages
		// once the tab is shown again.
		click(switcher, R.id.add_to_fav_button);
		switcher.finish();
		returnTo(tabs);
		assertEquals(0, pager.getAdapter().getCount());
	}
}
