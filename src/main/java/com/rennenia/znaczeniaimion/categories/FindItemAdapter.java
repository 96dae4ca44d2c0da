/*
 * Supplies the pages of search results to a pager nested in a fragment, one FindItemFragment per
 * page. The owner sets the page count, the found names and the search text before use; getItem
 * hands all three to each new page along with its page number.
 */
package com.rennenia.znaczeniaimion.categories;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.rennenia.znaczeniaimion.switcher.Data;

import java.util.ArrayList;

/** Pages of search results, 50 names each. */
public class FindItemAdapter extends FragmentStatePagerAdapter {
	private int count;
	private ArrayList<Data> dataFound;
	private String str;

	public FindItemAdapter(Fragment fragment) {
		super(fragment.getChildFragmentManager());
	}

	@Override
	public Fragment getItem(int index) {
		FindItemFragment page = new FindItemFragment();
		Bundle args = new Bundle();
		// Page numbers passed to a page are 1-based: index 0 becomes 1.
		args.putInt(FindItemFragment.ARG_OBJECT, index + 1);
		page.setArguments(args);
		page.setDataFound(dataFound);
		page.setString(str);
		return page;
	}

	@Override
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setDataFound(ArrayList<Data> dataFound) {
		this.dataFound = dataFound;
	}

	public void setStr(String str) {
		this.str = str;
	}
}
