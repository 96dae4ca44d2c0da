/*
 * Inflates the custom_drop_down layout into itself and exposes its date and names text views so
 * the owner can fill them.
 */
package com.rennenia.znaczeniaimion.gui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rennenia.znaczeniaimion.R;

/** The name-day bar: today's date and today's names; a tap opens the list of names. */
public class CustomDropDown extends LinearLayout {
	private TextView staticNameDayDate;
	private TextView staticValue;

	public CustomDropDown(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating with this as the root attaches the layout's views as children, which the two
		// lookups below then find.
		inflate(context, R.layout.custom_drop_down, this);
		staticNameDayDate = (TextView) findViewById(R.id.static_name_day_date);
		staticValue = (TextView) findViewById(R.id.static_value);
	}

	public TextView getStaticNameDayDate() {
		return staticNameDayDate;
	}

	public TextView getStaticValue() {
		return staticValue;
	}
}
