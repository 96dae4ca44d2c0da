package com.rennenia.znaczeniaimion.elements;

import android.content.Context;
import android.view.View;
import android.widget.TabHost;

/** Empty tab content: each tab's real content is the fragment put in realtabcontent. */
public class TabContent implements TabHost.TabContentFactory {
	private Context context;

	public TabContent(Context context) {
		this.context = context;
	}

	@Override
	public View createTabContent(String tag) {
		View view = new View(context);
		view.setMinimumWidth(0);
		view.setMinimumHeight(0);
		return view;
	}
}
