/*
 * Base for popups: initPopup sets the layout, the question and the button labels, and each shown
 * button reports to the subclass's onClick.
 */
package com.rennenia.znaczeniaimion.gui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rennenia.znaczeniaimion.R;

/** A popup: a question and up to three buttons; the buttons not given are hidden. */
abstract class PopupActivity extends Activity implements View.OnClickListener {
	private static final int[] BUTTONS = { R.id.popup_first_button, R.id.popup_second_button,
			R.id.popup_exit_button };

	protected void initPopup(int question, int... labels) {
		setContentView(R.layout.popup_layout);
		((TextView) findViewById(R.id.popup_text)).setText(question);
		for (int i = 0; i < BUTTONS.length; i++) {
			Button button = (Button) findViewById(BUTTONS[i]);
			// Labels go to buttons in order, so two labels show the first two buttons and hide the
			// exit one.
			if (i < labels.length) {
				button.setText(labels[i]);
				button.setOnClickListener(this);
			} else {
				button.setVisibility(View.GONE);
			}
		}
	}
}
