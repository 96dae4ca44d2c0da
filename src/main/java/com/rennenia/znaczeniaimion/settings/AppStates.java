/*
 * Shared constants: four language labels plus the APP_LANGUAGE key, two collection identifiers,
 * and integer codes that tell list kinds apart.
 */
package com.rennenia.znaczeniaimion.settings;

public class AppStates {
	public static final String POLISH = "Polski";
	public static final String FRENCH = "Francuski";
	public static final String GERMAN = "Niemiecki";
	public static final String ENGLISH = "Angielski";
	public static final String APP_LANGUAGE = "APP_LANGUAGE";
	
	public static final String CATEGORY_COLLECTION_ID = "CATEGORY_COLLECTION";
	public static final String PART_SWITCHER_COLLECTION_ID = "_COLLECTION";
		
	public final static int CATEGORY_LIST=10; 
	public final static int DATA_LIST=11;
	public final static int FOUND_LIST=12;
	public final static int FAVOURITE_LIST=13;
	/**
	 * The category filter codes start at 100, so they stay apart from the list kind codes, which
	 * run from 10 to 13.
	 */
	public final static int CATEGORY_ALL_LIST=100;
	public final static int CATEGORY_READ_LIST=101;
	public final static int CATEGORY_UNREAD_LIST=102;
}
