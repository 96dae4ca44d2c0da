/*
 * Checks how name meanings are found and shown. The main screen's name-day entry, set through
 * setTodaysNameDay, offers that day's names, and each opens the meaning switcher on its page. A
 * name missing from the database is hidden, and tapping it gives a toast. The tests also cover
 * read marking, the favourite toggle, paging, sharing and the random button in the switcher, links
 * from one name's meaning to another in the switcher and in the single-meaning screen, and
 * SettingsActivity.replaceCharacters.
 */
package com.rennenia.znaczeniaimion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import android.support.v4.view.ViewPager;

import com.rennenia.znaczeniaimion.dbmapping.DatabaseOperations;
import com.rennenia.znaczeniaimion.gui.dialog.SettingsActivity;
import com.rennenia.znaczeniaimion.switcher.PartsSwitcherActivity;
import com.rennenia.znaczeniaimion.switcher.ShowSingleMeaningActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MeaningsTest extends AppTest {

	/**
	 * The name button must start the switcher directly, or follow fails.
	 */
	private PartsSwitcherActivity openName(MainActivity main, int name) {
		click(main, name);
		return follow(main, PartsSwitcherActivity.class);
	}

	private String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void nameOfTheDayOpensItsMeaning() throws Exception {
		// The name-day string holds inflected forms joined by " i "; the app must map them back to
		// base names, so "Ewy" opens Ewa.
		MainActivity main = startAppOn("Adama i Ewy");
		View dropdown = main.findViewById(R.id.dropdown_name_days);
		// The container toggles the dropdown: the first click shows it and the second hides it.
		click(main, R.id.name_day_container);
		assertEquals(View.VISIBLE, dropdown.getVisibility());
		click(main, R.id.name_day_container);
		assertEquals(View.GONE, dropdown.getVisibility());

		PartsSwitcherActivity switcher = openName(main, R.id.dropdown_name2);
		assertEquals("Ewa", text(switcher, R.id.switcher_category_title));
		// The day's two names form the switcher's pages, and the second was opened, hence 2/2.
		assertEquals("2/2", text(switcher, R.id.page_number_switcher_pager));
		assertEquals("Imieniny: 24 grudnia", text(switcher, R.id.fragment_title));
		assertTrue(text(switcher, R.id.fragment_textview).startsWith("Z hebrajskiego „dająca życie”."));
	}

	@Test
	public void onlySecondNameInDatabaseOpensIt() throws Exception {
		MainActivity main = startAppOn("Dawida i Tomasza");
		// Only Tomasz is found, so the first entry is hidden and static_value shows the day's
		// second form in capitals.
		assertEquals(View.GONE, main.findViewById(R.id.dropdown_name1).getVisibility());
		assertEquals("TOMASZA", text(main, R.id.static_value));
		PartsSwitcherActivity switcher = openName(main, R.id.dropdown_name2);
		assertEquals("Tomasz", text(switcher, R.id.switcher_category_title));
	}

	@Test
	public void nameMissingFromDatabaseGivesToast() throws Exception {
		MainActivity main = startAppOn("Piotra i Pawła");
		// The entry is hidden but its click listener still runs, and it answers with the
		// not-in-database toast.
		assertEquals(View.GONE, main.findViewById(R.id.dropdown_name2).getVisibility());
		click(main, R.id.dropdown_name2);
		assertEquals(main.getString(R.string.not_in_database), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noNameInDatabaseShowsNoNames() throws Exception {
		MainActivity main = startAppOn("Kacpra i Melchiora");
		assertEquals(View.GONE, main.findViewById(R.id.dropdown_name1).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.dropdown_name2).getVisibility());
	}

	private int backgroundOf(android.app.Activity activity, int id) {
		// getCreatedFromResId gives the drawable resource behind the background, so the favourite
		// state can be read from the button.
		return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
	}

	private String sharedText(android.app.Activity activity) {
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser must wrap a share intent; the caller compares that intent's text.
		return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
	}

	@Test
	public void pagerMarksReadMovesTogglesFavouriteAndShares() throws Exception {
		MainActivity main = startAppOn("Adama i Ewy");
		PartsSwitcherActivity switcher = openName(main, R.id.dropdown_name1);
		DatabaseOperations database = new DatabaseOperations(main, "database", null, 1);
		// Opening a name marks it read, so Adam heads the read men's A list.
		assertEquals("Adam", database.getReadData("A", "Mężczyźni").get(0).getName());
		assertEquals("1/2", text(switcher, R.id.page_number_switcher_pager));
		assertEquals(R.drawable.add_to_fav_selector, backgroundOf(switcher, R.id.add_to_fav_button));

		// Each click flips the favourite: toast, button drawable and database all change together.
		click(switcher, R.id.add_to_fav_button);
		assertEquals(main.getString(R.string.add_to_fav_label), ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.rem_from_fav_selector, backgroundOf(switcher, R.id.add_to_fav_button));
		assertTrue(database.isFavourite("Adam"));
		click(switcher, R.id.add_to_fav_button);
		assertEquals(main.getString(R.string.rem_from_fav_label), ShadowToast.getTextOfLatestToast());
		assertFalse(database.isFavourite("Adam"));

		ViewPager pager = (ViewPager) switcher.findViewById(R.id.pager);
		click(switcher, R.id.next_wish_button);
		assertEquals(1, pager.getCurrentItem());
		assertEquals("Ewa", text(switcher, R.id.switcher_category_title));
		assertEquals("2/2", text(switcher, R.id.page_number_switcher_pager));
		click(switcher, R.id.prev_wish_button);
		assertEquals(0, pager.getCurrentItem());
		click(switcher, R.id.pager_share_button);
		// The shared text is the meaning, a blank line, the signature, a blank line and the
		// sent-from string.
		assertEquals(database.getSpecificPart("Adam").getValue() + "\n\n" + SettingsActivity.signature + "\n\n"
				+ main.getString(R.string.wishes_sent_from), sharedText(switcher));
		click(switcher, R.id.switcher_random_joke_button);
		// The random choice must stay within the day's 2 pages.
		assertTrue(pager.getCurrentItem() < 2);

	}

	@Test
	public void referenceOpensTheReferredNameAndItsOwnReference() throws Exception {
		MainActivity main = startAppOn("Hanny i Szymona");
		PartsSwitcherActivity switcher = openName(main, R.id.dropdown_name1);
		// A meaning with a reference is split into three views: the text before the arrow, the
		// arrow with the referred name, and the rest.
		assertEquals("Hebrajska forma imienia, od której pochodzi ", text(switcher, R.id.fragment_textview));
		assertEquals("\u2192 Anna", text(switcher, R.id.fragment_textview_name));
		assertEquals("Oznacza łaskę i wdzięk.", text(switcher, R.id.fragment_textview_rest));
		DatabaseOperations database = new DatabaseOperations(main, "database", null, 1);
		click(switcher, R.id.pager_share_button);
		// The share joins the three parts with the arrow and a period, then a newline and Anna's
		// own meaning, with the HTML arrow entity turned into the arrow character.
		assertTrue(sharedText(switcher).startsWith("Hebrajska forma imienia, od której pochodzi \u2192 Anna. Oznacza łaskę i wdzięk.\n"
				+ database.getSpecificPart("Anna").getValue().replace("&#8594;", "\u2192")));

		// The link opens the single-meaning screen; links inside that screen reload it with the
		// next name instead of starting another screen.
		click(switcher, R.id.fragment_textview_name);
		ShowSingleMeaningActivity single = follow(switcher, ShowSingleMeaningActivity.class);
		assertEquals("Anna", text(single, R.id.single_category_title));
		assertEquals("Imieniny: 26 lipca", text(single, R.id.single_fragment_title));
		assertEquals("\u2192 Joanna", text(single, R.id.single_fragment_textview_name));
		assertEquals("imię o podobnym znaczeniu.", text(single, R.id.single_textview_rest));

		click(single, R.id.single_fragment_textview_name);
		assertEquals("Joanna", text(single, R.id.single_category_title));
		assertEquals(database.getSpecificPart("Joanna").getValue(), text(single, R.id.single_fragment_textview));
		// Joanna has no further reference, so the link view is gone and the whole meaning sits in
		// the first text view.
		assertEquals(View.GONE, single.findViewById(R.id.single_fragment_textview_name).getVisibility());
		click(single, R.id.single_add_to_fav_button);
		assertEquals(main.getString(R.string.add_to_fav_label), ShadowToast.getTextOfLatestToast());
		assertTrue(database.isFavourite("Joanna"));
		click(single, R.id.single_share_button);
		assertEquals(database.getSpecificPart("Joanna").getValue() + "\n\n" + SettingsActivity.signature + "\n\n"
				+ main.getString(R.string.wishes_sent_from), sharedText(single));
		// The image opens a store page given by a market address.
		click(single, R.id.single__imageview);
		assertEquals("market://details?id=com.rennenia.zyczenia",
				shadowOf(single).getNextStartedActivity().getData().toString());
	}

	@Test
	public void referenceToAbsentNameIsPlain() throws Exception {
		MainActivity main = startAppOn("Henryka i Walentyny");
		PartsSwitcherActivity switcher = openName(main, R.id.dropdown_name2);
		TextView link = (TextView) switcher.findViewById(R.id.fragment_textview_name);
		// Walenty is not in the database, so the arrow text is shown with no click listener and a
		// normal, not bold, typeface.
		assertEquals("\u2192 Walenty", link.getText().toString());
		assertEquals("z łaciny „zdrowa, silna”.", text(switcher, R.id.fragment_textview_rest).trim());
		assertFalse(link.hasOnClickListeners());
		assertEquals(android.graphics.Typeface.NORMAL, link.getTypeface().getStyle());
	}

	@Test
	public void singleMeaningWithoutReferenceHasNoLink() throws Exception {
		MainActivity main = startAppOn("Michała i Michaliny");
		PartsSwitcherActivity switcher = openName(main, R.id.dropdown_name2);
		// The link from Michalina opens Michał, whose meaning has no reference, so the single
		// screen hides its link view.
		click(switcher, R.id.fragment_textview_name);
		ShowSingleMeaningActivity single = follow(switcher, ShowSingleMeaningActivity.class);
		assertEquals("Michał", text(single, R.id.single_category_title));
		assertEquals(View.GONE, single.findViewById(R.id.single_fragment_textview_name).getVisibility());
	}

	@Test
	public void replaceCharactersGivesPlainLetters() {
		// Polish diacritics fold to plain letters in both cases: ż to z, ł to l, Ł to L, ó to o, Ź
		// to Z.
		assertEquals("Zazolc gesla jazn LODZ", SettingsActivity.replaceCharacters("Zażółć gęślą jaźń ŁÓDŹ"));
	}
}
