/*
 * Gives a view pager its pages by building a new PartsSwitcherElement for each index it asks for.
 * Each element is handed the 1-based page number, the data and language ids, the multi-switch
 * flag, the shared parts list and the context, all taken from this adapter's fields at that
 * moment. The caller configures the adapter through the setters before the pager builds pages.
 * getCount returns only what setCount stored, so the pager shows no pages until setCount is
 * called. Changing a setter affects only elements built after the change.
 */
package com.rennenia.znaczeniaimion.switcher;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

/** Pages of meanings; page n (ARG_OBJECT, 1-based) shows the n-th entry of the shared lists. */
public class PartsSwitcherAdapter extends FragmentStatePagerAdapter {
	private int count;
	private boolean allowMultiElementSwitching;
	private Context appContext;
	private int dataId;
	private int languageId;
	private int categoryId;
	private ArrayList<Part> partsArray;
	private String sex;
	private int position;

	public PartsSwitcherAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		PartsSwitcherElement element = new PartsSwitcherElement();
		Bundle args = new Bundle();
		// The pager counts from 0 but ARG_OBJECT counts from 1, so getItem(2) sends 3, which names
		// the third entry of the shared list.
		args.putInt(PartsSwitcherElement.ARG_OBJECT, index + 1);
		args.putInt(PartsSwitcherElement.DATA_ID, dataId);
		args.putInt(PartsSwitcherElement.LANG_ID, languageId);
		element.setArguments(args);
		element.setAllowMultiElementSwitching(allowMultiElementSwitching);
		// Passes the adapter's own list reference; if setPartsArray was never called, every
		// element gets null.
		element.setPartsArray(partsArray);
		element.setAppContext(appContext);
		return element;
	}

	@Override
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setAllowMultiElementSwitching(boolean allowMultiElementSwitching) {
		this.allowMultiElementSwitching = allowMultiElementSwitching;
	}

	public void setAppContext(Context appContext) {
		this.appContext = appContext;
	}

	public void setDataId(int dataId) {
		this.dataId = dataId;
	}

	public void setLanguageId(int languageId) {
		this.languageId = languageId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setPartsArray(ArrayList<Part> partsArray) {
		this.partsArray = partsArray;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
