/*
 * Shows one page of up to 50 category names from the shared ArrayStorage lists and opens a tapped
 * name in PartsSwitcherActivity. The owner passes the category id and page count through setters,
 * and the category name and sex through arguments. When the page becomes visible, it writes
 * "page/pages" into the activity's static page label.
 */
package com.rennenia.znaczeniaimion.elements;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.rennenia.znaczeniaimion.ArrayStorage;
import com.rennenia.znaczeniaimion.BillingConfiguration;
import com.rennenia.znaczeniaimion.R;
import com.rennenia.znaczeniaimion.settings.AppStates;
import com.rennenia.znaczeniaimion.switcher.Data;
import com.rennenia.znaczeniaimion.switcher.DataAdapter;
import com.rennenia.znaczeniaimion.switcher.Part;
import com.rennenia.znaczeniaimion.switcher.PartsSwitcherActivity;

import java.util.ArrayList;

/**
 * One page of 50 names of a category. "object" is the 1-based page number; the page shown
 * stores it as "backPage" so the category screen reopens on it.
 */
public class CategoryElementsElement extends ListFragment {
	private int categoryId;
	private ArrayList<Part> abstracts;
	private int pages;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// ArrayStorage.dataArray must already hold the category's names; the page copies its own
		// slice, e.g. page 3 covers indices 100 to 149 or fewer.
		int first = getFirstIndex();
		ArrayList<Data> names = new ArrayList<Data>(ArrayStorage.dataArray.subList(first,
				Math.min(first + 50, ArrayStorage.dataArray.size())));
		setListAdapter(new DataAdapter(getActivity(), R.layout.abstract_layout, names));
	}

	private int getFirstIndex() {
		// "object" 1 gives index 0, and 2 gives 50.
		return (getArguments().getInt("object") - 1) * 50;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Only the visible page updates the label and the stored page, so the page last swiped to
		// is the one kept.
		if (isVisibleToUser) {
			int page = getArguments().getInt("object");
			// With 7 pages and page 3 visible the label reads "3/7"; pages stays 0 until setPages
			// is called.
			CategoryElementsActivity.currentPageNumber.setText(page + "/" + pages);
			CategoryElementsActivity.currentPageNumber.getContext()
					.getSharedPreferences(BillingConfiguration.getPrefFileName(), Context.MODE_PRIVATE).edit()
					.putInt("backPage", page).commit();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// Maps the row back to its index in the shared lists, so row 4 on page 2 is index 54.
		int index = getFirstIndex() + position;
		Intent intent = new Intent(getActivity(), PartsSwitcherActivity.class);
		intent.putExtra("_COLLECTION", AppStates.CATEGORY_LIST);
		intent.putExtra("CATEGORY_COLLECTION", CategoryElementsActivity.arg);
		intent.putExtra("CATEGORY_ID", categoryId);
		intent.putExtra("CATEGORY_NAME", getArguments().getString("CATEGORY_NAME"));
		intent.putExtra("SEX", getArguments().getString("SEX"));
		intent.putExtra("DATA_ID", ArrayStorage.partsArray.get(index).getData_id());
		intent.putExtra("COUNT", ArrayStorage.partsArray.size());
		intent.putExtra("POSITION", index);
		startActivity(intent);
	}

	public void setCategoryId(int categoryId) {
		this.categoryId = categoryId;
	}

	public void setAbstracts(ArrayList<Part> abstracts) {
		this.abstracts = abstracts;
	}

	public void setPages(int pages) {
		this.pages = pages;
	}
}
