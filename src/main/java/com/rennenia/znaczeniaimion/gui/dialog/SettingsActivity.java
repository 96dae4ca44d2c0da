package com.rennenia.znaczeniaimion.gui.dialog;

import android.widget.CheckBox;

/** Sharing settings: the signature added to shared texts and the plain-letters option. */
public class SettingsActivity {
	/** The option to send texts without Polish letters; null while no settings screen shows it. */
	public static CheckBox removePolishCharacters;
	public static String signature = "";

	private static final String POLISH = "ąćęłńóśźżĄĆĘŁŃÓŚŹŻ";
	private static final String PLAIN = "acelnoszzACELNOSZZ";

	/** The text with each Polish letter replaced by its plain one. */
	public static String replaceCharacters(String text) {
		StringBuilder result = new StringBuilder(text);
		for (int i = 0; i < result.length(); i++) {
			int index = POLISH.indexOf(result.charAt(i));
			if (index != -1) {
				result.setCharAt(i, PLAIN.charAt(index));
			}
		}
		return result.toString();
	}
}
