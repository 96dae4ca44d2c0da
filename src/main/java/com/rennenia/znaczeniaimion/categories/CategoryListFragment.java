/*
 * Lists the database categories in the category tab and opens a category's names on a tap.
 * onCreate opens DatabaseOperations and keeps its categories cursor, which backs the adapter and
 * is read again in onListItemClick; onDestroy closes the cursor before the helper.
 */
package com.rennenia.znaczeniaimion.categories;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.View;
import android.widget.ListView;

import com.rennenia.znaczeniaimion.R;
import com.rennenia.znaczeniaimion.dbmapping.DatabaseOperations;
import com.rennenia.znaczeniaimion.elements.CategoryElementsActivity;

/** The category tab: the categories by sex and first letter; a tap opens the category. */
public class CategoryListFragment extends ListFragment {
	private DatabaseOperations databaseOperations;
	private Cursor categories;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		databaseOperations = new DatabaseOperations(getActivity(), "database", null, 1);
		// The cursor stays open for the fragment's lifetime because the adapter reads rows from it
		// as the list binds its views.
		categories = databaseOperations.getCategories();
		setListAdapter(new SimpleCursorAdapter(getActivity(), R.layout.abstract_layout, categories,
				new String[] { "label" }, new int[] { R.id.abstract_title }, 0));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// The cursor must be on the tapped row before its sex and name columns are read; id is the
		// row's _id alias, which is the category id.
		categories.moveToPosition(position);
		Intent intent = new Intent(getActivity(), CategoryElementsActivity.class);
		intent.putExtra("CATEGORY_ID", (int) id);
		intent.putExtra("SEX", categories.getString(categories.getColumnIndex("sex")));
		intent.putExtra("CATEGORY_NAME", categories.getString(categories.getColumnIndex("name")));
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		categories.close();
		databaseOperations.close();
		super.onDestroy();
	}
}
