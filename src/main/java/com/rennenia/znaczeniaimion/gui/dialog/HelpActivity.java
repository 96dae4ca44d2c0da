/*
 * Shows the help text in the shared text-screen layout.
 */
package com.rennenia.znaczeniaimion.gui.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.rennenia.znaczeniaimion.R;

/** Text screen on how to use the app. */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The content must be set before the text view can be found in it.
		setContentView(R.layout.text_screen_layout);
		((TextView) findViewById(R.id.text_screen_text)).setText(R.string.help_text);
	}
}
