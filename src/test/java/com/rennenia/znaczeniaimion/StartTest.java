/*
 * Starts the app and checks that the main screen shows today's date as yyyy.MM.dd with a trailing
 * space, plus a non-empty value that appears among the database's names for today.
 */
package com.rennenia.znaczeniaimion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.rennenia.znaczeniaimion.dbmapping.DatabaseOperations;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StartTest extends AppTest {

	@Test
	public void mainScreenShowsTodaysDateAndNames() {
		MainActivity main = startApp();
		Calendar today = Calendar.getInstance();
		// Calendar months count from 0, so adding 1 passes 1 to 12.
		String names = new DatabaseOperations(main, "database", null, 1)
				.getNameday(today.get(Calendar.MONTH) + 1, today.get(Calendar.DAY_OF_MONTH));
		TextView date = (TextView) main.findViewById(R.id.static_name_day_date);
		TextView value = (TextView) main.findViewById(R.id.static_value);
		assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date()) + " ", date.getText().toString());
		assertTrue(value.length() > 0);
		// The shown text must be part of today's names once those are upper-cased.
		assertTrue(names.toUpperCase().contains(value.getText()));
	}
}
