/*
 * Checks DatabaseOperations directly against the shipped database. Every calendar day must have a
 * name-day string of two names joined by " i ". Lists of names and their meanings or titles must
 * come back with the same size and order, and lookups for absent names must give an empty list, a
 * part with a null value, or language id 0.
 */
package com.rennenia.znaczeniaimion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.rennenia.znaczeniaimion.dbmapping.DatabaseOperations;
import com.rennenia.znaczeniaimion.switcher.Data;
import com.rennenia.znaczeniaimion.switcher.Part;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatabaseTest extends AppTest {
	private final DatabaseOperations database = new DatabaseOperations(RuntimeEnvironment.getApplication(), "database", null, 1);

	@Test
	public void everyDateOfTheYearHasTwoNames() {
		// The start year is a leap year, so 366 daily steps cover every month and day, the leap
		// day included.
		Calendar day = new GregorianCalendar(2024, Calendar.JANUARY, 1);
		for (int i = 0; i < 366; i++) {
			String names = database.getNameday(day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
			// Two runs of non-space characters around " i ": a day with one name or three names
			// fails.
			assertTrue(day.getTime() + ": " + names, names.matches("\\S+ i \\S+"));
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
	}

	/**
	 * Entry i of the parts must belong to entry i of the names, since pages index both lists
	 * alike.
	 */
	private void assertAligned(ArrayList<Data> data, ArrayList<Part> parts) {
		assertEquals(data.size(), parts.size());
		for (int i = 0; i < data.size(); i++) {
			assertEquals(data.get(i).getId(), parts.get(i).getData_id());
		}
	}

	@Test
	public void partsAndTitlesLineUpWithTheirNames() {
		// Marking Maria read first leaves 4 unread women's M names, and the unread parts of
		// category 8 must still line up with them.
		database.setIsRead(database.getSpecificData("Maria").get(0).getId());
		ArrayList<Data> unread = database.getUnreadData("M", "Kobiety");
		assertEquals(4, unread.size());
		assertAligned(unread, database.getUnReadCategoryParts(database.getLanguageId("Polski"), 8));
		ArrayList<Data> found = database.findData("a");
		assertAligned(found, database.getParts(found));
		assertEquals(found.size(), database.getTitles(found).size());
		assertEquals("17 grudnia", database.getTitles(database.getSpecificData("Olimpia")).get(0).getValue());
		// Each call searches by one argument with the other null; between them they find 2 rows.
		assertEquals(2, database.getNameDaysData("Ewa", null).size() + database.getNameDaysData(null, "Adam").size());
	}

	@Test
	public void absentNamesGiveNothing() {
		assertTrue(database.getSpecificData(null).isEmpty());
		assertTrue(database.getSpecificData("Kunegunda").isEmpty());
		assertNull(database.getSpecificPart("Kunegunda").getValue());
		assertEquals(0, database.getLanguageId("Klingoński"));
	}
}
