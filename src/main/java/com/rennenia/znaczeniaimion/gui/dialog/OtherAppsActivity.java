package com.rennenia.znaczeniaimion.gui.dialog;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.rennenia.znaczeniaimion.R;

/** Popup shown on leaving: the publisher's other apps, or exit, which returns 2 and closes the app. */
public class OtherAppsActivity extends PopupActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPopup(R.string.other_apps_question, R.string.other_apps_label, R.string.cancel_label, R.string.exit_label);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.popup_first_button:
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.other_apps_link))));
			break;
		case R.id.popup_exit_button:
			setResult(2);
			break;
		}
		finish();
	}
}
