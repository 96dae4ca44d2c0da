package com.rennenia.znaczeniaimion.gui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rennenia.znaczeniaimion.R;

/** Popup shown on leaving: the publisher's other apps, or exit, which returns 2 and closes the app. */
public class OtherAppsActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.popup_layout);
		((TextView) findViewById(R.id.popup_text)).setText(R.string.other_apps_question);
		initButton(R.id.popup_first_button, R.string.other_apps_label);
		initButton(R.id.popup_second_button, R.string.cancel_label);
		initButton(R.id.popup_exit_button, R.string.exit_label);
	}

	private void initButton(int id, int text) {
		Button button = (Button) findViewById(id);
		button.setText(text);
		button.setOnClickListener(this);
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
