package com.rennenia.znaczeniaimion.gui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rennenia.znaczeniaimion.MainActivity;
import com.rennenia.znaczeniaimion.R;

/**
 * Popup asking to rate the app. Rating and "no" return 5, so the next back press on the main
 * screen opens the other-apps popup; exit returns 2, which closes the app.
 */
public class RateAppActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_layout);
		((TextView) findViewById(R.id.popup_text)).setText(R.string.rate_question);
		initButton(R.id.popup_first_button, R.string.rate_label);
		initButton(R.id.popup_second_button, R.string.no_label);
		initButton(R.id.popup_exit_button, R.string.exit_label);
	}

	private void initButton(int id, int text) {
		Button button = (Button) findViewById(id);
		button.setText(text);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		SharedPreferences.Editor editor = getSharedPreferences(MainActivity.PREF_FILE_NAME, 0).edit();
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
