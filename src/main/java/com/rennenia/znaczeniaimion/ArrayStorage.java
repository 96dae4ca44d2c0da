package com.rennenia.znaczeniaimion;

import com.rennenia.znaczeniaimion.dbmapping.Title;
import com.rennenia.znaczeniaimion.switcher.Data;
import com.rennenia.znaczeniaimion.switcher.Part;

import java.util.ArrayList;

/**
 * Lists shared by the screens. The three lists are index-aligned: partsArray[i] and
 * titlesArray[i] belong to dataArray[i].
 */
public class ArrayStorage {
	public static ArrayList<Data> dataArray;
	public static ArrayList<Part> partsArray;
	public static ArrayList<Title> titlesArray;
	/** Set when search was opened from the menu; the next back press returns to the category tab. */
	public static boolean setDefaultTab = false;
}
