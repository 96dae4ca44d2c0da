/*
 * Shows the favourite names in a swipeable pager of 50-name lists and opens a tapped name in
 * PartsSwitcherActivity. onResume reloads the favourites into the shared ArrayStorage lists and
 * sets a fresh FavouritiesPages adapter, so names marked or unmarked elsewhere appear on return.
 * Each page slices ArrayStorage.dataArray, and its click handler maps the row back to its index in
 * the shared lists.
 */
package com.rennenia.znaczeniaimion.categories;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.rennenia.znaczeniaimion.ArrayStorage;
import com.rennenia.znaczeniaimion.R;
import com.rennenia.znaczeniaimion.dbmapping.DatabaseOperations;
import com.rennenia.znaczeniaimion.settings.AppStates;
import com.rennenia.znaczeniaimion.switcher.Data;
import com.rennenia.znaczeniaimion.switcher.DataAdapter;
import com.rennenia.znaczeniaimion.switcher.PartsSwitcherActivity;

import java.util.ArrayList;

/** The favourites tab: the favourite names in pages of 50, reloaded each time it shows. */
public class FavouritiesPagerFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The pager starts empty; its adapter is set in each onResume.
		return new ViewPager(getActivity());
	}

	@Override
	public void onResume() {
		super.onResume();
		DatabaseOperations databaseOperations = new DatabaseOperations(getActivity(), "database", null, 1);
		// All three shared lists are rebuilt together from the same favourites list and in its
		// order.
		ArrayStorage.dataArray = databaseOperations.getFavouritiesData();
		ArrayStorage.partsArray = databaseOperations.getParts(ArrayStorage.dataArray);
		ArrayStorage.titlesArray = databaseOperations.getTitles(ArrayStorage.dataArray);
		// The helper is closed at once, since the pages read only the loaded lists and never the
		// database.
		databaseOperations.close();
		((ViewPager) getView()).setAdapter(new FavouritiesPages());
	}

	class FavouritiesPages extends PagerAdapter {

		@Override
		public int getCount() {
			// Rounds up, so 120 favourites give (120 + 49) / 50 = 3 pages, and none give 0 pages.
			return (ArrayStorage.dataArray.size() + 49) / 50;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int page) {
			// page is 0-based, so page 2 starts at index 100 and ends at min(150, size); the last
			// page may be shorter.
			final int first = page * 50;
			ArrayList<Data> names = new ArrayList<Data>(ArrayStorage.dataArray.subList(first,
					Math.min(first + 50, ArrayStorage.dataArray.size())));
			ListView list = new ListView(getActivity());
			list.setAdapter(new DataAdapter(getActivity(), R.layout.abstract_layout, names));
			list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent = new Intent(getActivity(), PartsSwitcherActivity.class);
					intent.putExtra("_COLLECTION", AppStates.FAVOURITE_LIST);
					// first + position turns the row into its index in the shared lists, e.g. row
					// 3 on the second page is index 53.
					intent.putExtra("DATA_ID", ArrayStorage.partsArray.get(first + position).getData_id());
					intent.putExtra("COUNT", ArrayStorage.partsArray.size());
					intent.putExtra("POSITION", first + position);
					startActivity(intent);
				}
			});
			container.addView(list);
			return list;
		}

		@Override
		public void destroyItem(ViewGroup container, int page, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
