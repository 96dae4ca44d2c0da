package com.rennenia.znaczeniaimion.gui.dialog;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.rennenia.znaczeniaimion.MainActivity;
import com.rennenia.znaczeniaimion.R;

/**
 * Popup asking to rate the app. Rating and "no" return 5, so the next back press on the main
 * screen opens the other-apps popup; exit returns 2, which closes the app.
 */
public class RateAppActivity extends PopupActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initPopup(R.string.rate_question, R.string.rate_label, R.string.no_label, R.string.exit_label);
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor editor = getSharedPreferences(MainActivity.PREF_FILE_NAME, MODE_PRIVATE).edit();
		switch (v.getId()) {
		case R.id.popup_first_button:
			editor.putBoolean("isRated", true).commit();
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.rate_app_link))));
			setResult(5);
			break;
		case R.id.popup_second_button:
			editor.putBoolean("noClicked", true).commit();
			setResult(5);
			break;
		case R.id.popup_exit_button:
			setResult(2);
			break;
		}
		finish();
	}
}
