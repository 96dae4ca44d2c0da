/*
 * Shows one page of search results in a list and opens PartsSwitcherActivity for a tapped row. The
 * 1-based page number in the arguments selects the slice [(n-1)*50, min(n*50, size)) of the shared
 * ArrayStorage.dataArray. That slice is copied and bound through a fresh DataAdapter. A tapped
 * row's position is mapped back to an absolute index with the same arithmetic and looked up in
 * ArrayStorage.partsArray, so partsArray must already be filled in the same order as dataArray.
 * The search text sent to the next activity is read from FindItemPagerFragment.searchedText.
 */
package com.rennenia.znaczeniaimion.categories;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rennenia.znaczeniaimion.ArrayStorage;
import com.rennenia.znaczeniaimion.R;
import com.rennenia.znaczeniaimion.dbmapping.DatabaseOperations;
import com.rennenia.znaczeniaimion.settings.AppStates;
import com.rennenia.znaczeniaimion.switcher.Data;
import com.rennenia.znaczeniaimion.switcher.DataAdapter;
import com.rennenia.znaczeniaimion.switcher.Part;
import com.rennenia.znaczeniaimion.switcher.PartsSwitcherActivity;

import java.util.ArrayList;
import java.util.List;

public class FindItemFragment extends Fragment {
	/**
	 * Key of the 1-based page number in the fragment arguments; both the slicing and the click
	 * listener read it.
	 */
	public static final String ARG_OBJECT = "object";

	private boolean isOpen = false;
	private boolean firstLoad=true;
	
	private ArrayList<Data> foundData;
	private ArrayList<Part> foundItems;
	
	
	private View rootView;
	private AdapterView.OnItemClickListener itemClickListener;
	private DatabaseOperations databaseOperations;
	private String searchString;
	
	private DataAdapter adapter=null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.d("ZNACZENIA","FindItemFragment.onCreateView()");

		rootView = inflater.inflate(R.layout.find_item_fragment_layout,
				container, false);

		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		Log.d("ZNACZENIA","FindItemFragment.onActivityCreated()");

		 
		
		List<Data> temp=new ArrayList<Data>();
		
		ArrayList<Data> subDataFound = new ArrayList<Data>();

		Bundle args = getArguments();
		
		// each page shows up to 50 entries
		int limit=(args.getInt(ARG_OBJECT) - 1) * 50+50;
		// Slicing happens only when results exist, and limit is clamped to the list size. For
		// example, page 3 with 120 results gives start 100 and limit 150, clamped to 120, so 20
		// rows. With no results temp stays empty and the list is blank.
		if(ArrayStorage.dataArray.size()>0){
			if(limit>ArrayStorage.dataArray.size())
				limit=ArrayStorage.dataArray.size();
			temp = ArrayStorage.dataArray.subList(
					(args.getInt(ARG_OBJECT) - 1) * 50, limit);
		}
		

		// The subList is a view backed by dataArray, so it is copied into its own list; otherwise
		// a later clear or replacement of dataArray would break the rows held by the adapter.
		for (int i = 0; i < temp.size(); i++) {
			subDataFound.add(temp.get(i));
		}

		adapter = (DataAdapter) ((ListView) rootView
				.findViewById(R.id.found_items_list)).getAdapter();
		
		// An adapter left on the list from an earlier pass is emptied before a new one replaces
		// it.
		if (adapter != null && !adapter.isEmpty()) {
			Log.d("ZNACZENIA", "FRAGMENT: temp.clear()");
			adapter.clear();
			adapter=null;
		}
	
		Log.d("ZNACZENIA","FRAGMENT: foundItems SIZE:" + subDataFound.size());
		adapter = new DataAdapter(rootView.getContext(),
				R.layout.abstract_layout, subDataFound);
		((ListView) rootView.findViewById(R.id.found_items_list))
				.setAdapter(adapter);
		Log.d("ZNACZENIA","setAdapter()");

		((ListView) rootView.findViewById(R.id.found_items_list)).invalidate();
		Log.d("ZNACZENIA","invalidate()");
		((ListView) this.getView().findViewById(R.id.found_items_list))
				.invalidateViews();

		// This must run before setOnItemClickListener below, since itemClickListener stays null
		// until initListener assigns it.
		initListener();
		Log.d("ZNACZENIA","initListener()");
		adapter.notifyDataSetChanged();

		((ListView) rootView.findViewById(R.id.found_items_list))
				.setOnItemClickListener(itemClickListener);
		
		Log.d("ZNACZENIA","setListener()");
		
	}

	private ArrayList<Part> findItems(String searchString) {
		// Each call opens a new database helper and closes it after the query, so no connection
		// stays open between searches; the fragment's view must exist to supply the context.
		databaseOperations = new DatabaseOperations(this.getView()
				.getContext(), "database", null, 1);
		databaseOperations.openDataBase();
		ArrayList<Part> foundItems = databaseOperations.findItems(searchString);
		databaseOperations.close();
		
		return foundItems;
	}

	private void initListener() {
		itemClickListener = new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The row view is cast to a RelativeLayout whose first child is a TextView;
				// another row layout would make this cast fail.
				Log.d("ZNACZENIA",
						((TextView) ((RelativeLayout) view).getChildAt(0))
								.getText().toString() + " selected.");

				

				Bundle args = getArguments();
				Intent nextIntent = new Intent(FindItemFragment.this.getView()
						.getContext(), PartsSwitcherActivity.class);
				
				// Turns the on-page row into an index in the full result list, e.g. page 2, row 7
				// gives 7 + 50 = 57.
				int currentPossition=position + (args.getInt(ARG_OBJECT) - 1) * 50;
				
				nextIntent.putExtra("_COLLECTION", AppStates.FOUND_LIST);
	
				nextIntent.putExtra("SEARCH_STRING",
						FindItemPagerFragment.searchedText);

				// COUNT is the size of the whole parts list, not of this page, so the next
				// activity gets the full result set along with the absolute POSITION.
				nextIntent.putExtra("DATA_ID", ArrayStorage.partsArray.get(currentPossition).getData_id());
				nextIntent.putExtra("COUNT", ArrayStorage.partsArray.size());

				nextIntent.putExtra("POSITION",
						currentPossition);
				Log.d("ZNACZENIA","position = "+currentPossition);
				
				startActivity(nextIntent);

			}
		};
	}

	public void setString(String searchString) {
		this.searchString = searchString;
	}

	/**
	 * Stores the list and asks the bound adapter, if there is one, to redraw; before
	 * onActivityCreated the adapter is null and only the field is set.
	 */
	public void setDataFound(ArrayList<Data> dataFound) {
		this.foundData = dataFound;
		Log.d("ZNACZENIA", "FRAGMENT: setPartsFound()"
				+ dataFound.size());
		if (adapter != null)
			adapter.notifyDataSetChanged();

	}

	
	/**
	 * Needs both the view and the adapter to exist, so it may only be called after
	 * onActivityCreated.
	 */
	public void invalidate() {
		( (ListView) (this.getView().findViewById(R.id.found_items_list))).invalidateViews();
		adapter.notifyDataSetChanged();
	}
}
