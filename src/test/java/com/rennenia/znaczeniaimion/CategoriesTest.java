/*
 * Checks the category screens. Play on the main screen opens a three-tab host whose first tab
 * lists 25 categories. A category row opens its paged list of names, and a name opens the meaning
 * switcher at its overall position. The tests also cover the read, unread and all filters, the
 * search tab reached from the menu and left with back, and the shop popup that follows some
 * returns from the tabs with result code 6.
 */
package com.rennenia.znaczeniaimion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.rennenia.znaczeniaimion.categories.CategoryListFragment;
import com.rennenia.znaczeniaimion.categories.FindItemPagerFragment;
import com.rennenia.znaczeniaimion.categories.TabCategoryElements;
import com.rennenia.znaczeniaimion.dbmapping.DatabaseOperations;
import com.rennenia.znaczeniaimion.elements.CategoryElementsActivity;
import com.rennenia.znaczeniaimion.gui.dialog.AboutUsActivity;
import com.rennenia.znaczeniaimion.gui.dialog.ShopActivity;
import com.rennenia.znaczeniaimion.switcher.Data;
import com.rennenia.znaczeniaimion.switcher.PartsSwitcherActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class CategoriesTest extends AppTest {

	/**
	 * Fails unless play starts TabCategoryElements.
	 */
	private TabCategoryElements openTabs(MainActivity main) {
		click(main, R.id.play_button);
		return follow(main, TabCategoryElements.class);
	}

	private void clickRow(ListView list, int position) {
		// Goes through the list's item-click listener; settle lets work started by the click
		// finish before the caller follows.
		shadowOf(list).performItemClick(position);
		settle();
	}

	static ListView page(ViewPager pager, int index) {
		// instantiateItem gives back the fragment the pager already holds for that index, so the
		// list shows that page's current rows.
		return ((ListFragment) pager.getAdapter().instantiateItem(pager, index)).getListView();
	}

	/** Gives the women's category A its own 58 more names, 60 in all: two pages. */
	private void addNamesToWomenA() throws Exception {
		DatabaseOperations database = new DatabaseOperations(RuntimeEnvironment.getApplication(), "database", null, 1);
		database.createDataBase();
		// i runs from 10 to 67: 58 names with ids 110 to 167, each in category 1 with one part for
		// language 1.
		for (int i = 10; i < 68; i++) {
			database.getWritableDatabase().execSQL("INSERT INTO data (id, name, category_id, name_days) VALUES (?, ?, 1, '1 stycznia')",
					new Object[] { 100 + i, "Aza" + i });
			database.getWritableDatabase().execSQL("INSERT INTO part (data_id, language_id, value) VALUES (?, 1, ?)",
					new Object[] { 100 + i, "Znaczenie " + i });
		}
		database.close();
	}

	@Test
	public void playOpensCategoryTabAndCategoryOpensItsNames() throws Exception {
		addNamesToWomenA();
		MainActivity main = startApp();
		TabCategoryElements tabs = openTabs(main);
		TabHost tabHost = (TabHost) tabs.findViewById(R.id.categories_tab_host);
		assertEquals(3, tabHost.getTabWidget().getTabCount());
		assertEquals(0, tabHost.getCurrentTab());
		ListFragment categories = (CategoryListFragment) tabs.getSupportFragmentManager().findFragmentByTag("category_list");
		assertEquals(25, categories.getListAdapter().getCount());
		clickRow(categories.getListView(), 0);

		CategoryElementsActivity category = follow(tabs, CategoryElementsActivity.class);
		assertEquals("Kobiety - A", ((TextView) category.findViewById(R.id.category_title_cat_el)).getText().toString());
		assertEquals(Color.WHITE, ((Button) category.findViewById(R.id.category_el_unread_button)).getCurrentTextColor());
		ViewPager pager = (ViewPager) category.findViewById(R.id.pager_category_elements);
		// 60 names at 50 a page: page 1 holds 50 and page 2 holds 10, hence 2 pages and the
		// counter 1/2.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals("Strona 2", pager.getAdapter().getPageTitle(1).toString());
		TextView counter = (TextView) category.findViewById(R.id.page_count_cat_el);
		assertEquals("1/2", counter.getText().toString());

		pager.setCurrentItem(1);
		settle();
		assertEquals("2/2", counter.getText().toString());
		assertEquals(10, page(pager, 1).getCount());
		clickRow(page(pager, 1), 0);
		// peek leaves the intent in place so follow below can still take it; the first row of page
		// 2 comes after one full page of 50, giving POSITION 50.
		Intent open = shadowOf(category).peekNextStartedActivity();
		assertEquals(10, open.getIntExtra("_COLLECTION", 0));
		assertEquals(50, open.getIntExtra("POSITION", 0));
		PartsSwitcherActivity switcher = follow(category, PartsSwitcherActivity.class);
		String name = ((TextView) switcher.findViewById(R.id.switcher_category_title)).getText().toString();
		assertEquals(50, ((ViewPager) switcher.findViewById(R.id.pager)).getCurrentItem());

		// Back on the category screen it reloads: the opened name no longer counts as unread, so
		// page 2 drops from 10 rows to 9 while the pager stays on page 2.
		switcher.finish();
		returnTo(category);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(9, page(pager, 1).getCount());
		// The read filter gives a single page headed by the name opened above; all brings back the
		// 2 pages.
		click(category, R.id.category_el_read_button);
		assertEquals(1, pager.getAdapter().getCount());
		assertEquals(name, ((Data) page(pager, 0).getItemAtPosition(0)).getName());
		click(category, R.id.category_el_all_button);
		assertEquals(2, pager.getAdapter().getCount());
		click(category, R.id.back_button_cat_el);
		assertTrue(category.isFinishing());
	}

	@Test
	public void menuOpensSearchTabAndAboutUs() {
		MainActivity main = startApp();
		TabCategoryElements tabs = openTabs(main);
		TabHost tabHost = (TabHost) tabs.findViewById(R.id.categories_tab_host);
		// The search item switches the same host to tab 1, which holds a FindItemPagerFragment;
		// back returns to tab 0 instead of closing the screen.
		shadowOf(tabs).clickMenuItem(R.id.menu_search);
		settle();
		assertEquals(1, tabHost.getCurrentTab());
		assertTrue(tabs.getSupportFragmentManager().findFragmentByTag("find_item") instanceof FindItemPagerFragment);
		tabs.onBackPressed();
		settle();
		assertEquals(0, tabHost.getCurrentTab());

		clickRow(((ListFragment) tabs.getSupportFragmentManager().findFragmentByTag("category_list")).getListView(), 0);
		CategoryElementsActivity category = follow(tabs, CategoryElementsActivity.class);
		// From a category screen, search starts a new tab host already on tab 1; back there also
		// returns to tab 0 with the category list attached.
		shadowOf(category).clickMenuItem(R.id.menu_search);
		TabCategoryElements searchTabs = follow(category, TabCategoryElements.class);
		TabHost searchHost = (TabHost) searchTabs.findViewById(R.id.categories_tab_host);
		assertEquals(1, searchHost.getCurrentTab());
		searchTabs.onBackPressed();
		settle();
		assertEquals(0, searchHost.getCurrentTab());
		assertTrue(searchTabs.getSupportFragmentManager().findFragmentByTag("category_list").isAdded());

		shadowOf(category).clickMenuItem(R.id.menu_about_us);
		AboutUsActivity about = follow(category, AboutUsActivity.class);
		assertEquals(about.getString(R.string.about_us_text),
				((TextView) about.findViewById(R.id.text_screen_text)).getText().toString());
	}

	@Test
	public void everyThirdReturnFromTabsAfterTheFirstOpensShop() {
		MainActivity main = startApp();
		// Seven round trips, each closing the tabs with result 6. The shop is expected on visits 4
		// and 7 only, every third return after the first; visits 1 to 3, 5 and 6 start nothing or
		// another screen.
		for (int visit = 1; visit <= 7; visit++) {
			TabCategoryElements tabs = openTabs(main);
			tabs.onBackPressed();
			assertTrue(tabs.isFinishing());
			assertEquals(6, shadowOf(tabs).getResultCode());
			// Robolectric does not hand the finished screen's result back by itself, so result 6
			// is delivered to main by hand.
			shadowOf(main).receiveResult(new Intent(main, TabCategoryElements.class), 6, null);
			settle();
			Intent next = shadowOf(main).getNextStartedActivity();
			// A null intent means main started nothing, which counts as no shop.
			boolean shop = next != null && ShopActivity.class.getName().equals(next.getComponent().getClassName());
			assertEquals("visit " + visit, visit == 4 || visit == 7, shop);
		}
	}
}
