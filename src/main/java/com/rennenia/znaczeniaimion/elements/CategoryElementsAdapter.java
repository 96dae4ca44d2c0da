package com.rennenia.znaczeniaimion.elements;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.rennenia.znaczeniaimion.R;
import com.rennenia.znaczeniaimion.switcher.Part;

import java.util.ArrayList;

/**
 * Adapter for supporting pager in category elements activity
 */
public class CategoryElementsAdapter extends FragmentStatePagerAdapter {

	/** count of pages for pager */
	private int count;
	/** id of selected category */
	private int categoryId;
	/** array of all available information */
	private ArrayList<Part> parts;
	private String categoryName;
	private String sex;
	private Context context;

	public CategoryElementsAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int index) {
		// The page number passed in "object" is 1-based, while the pager index starts at 0.
		CategoryElementsElement part = new CategoryElementsElement();
		Bundle args = new Bundle();
		args.putInt("object", index + 1);
		args.putString("CATEGORY_NAME", categoryName);
		args.putString("SEX", sex);

		part.setArguments(args);

		part.setCategoryId(categoryId);
		// Every page receives the same parts list held by the adapter, along with the total page
		// count.
		part.setAbstracts(parts);
		part.setPages(count);

		return part;
	}

	@Override
	public int getCount() {
		// Set through setCount before the adapter is attached; 0 gives an empty pager.
		return count;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// Needs setContext to have been called first; titles read "label 1", "label 2", and so on.
		return context.getString(R.string.page_label) + " " + (position + 1);
	}

	/** Method to set count of tabs/cards */
	public void setCount(int count) {
		this.count = count;
	}

	public int getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public ArrayList<Part> getAbstracts() {
		return parts;
	}

	public void setAbstracts(ArrayList<Part> abstracts) {
		this.parts = abstracts;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

}
