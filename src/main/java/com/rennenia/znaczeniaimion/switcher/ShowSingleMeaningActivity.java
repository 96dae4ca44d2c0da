/*
 * Shows the meaning of one name, looked up in the database by the "Name" intent extra. A
 * background task loads that name's parts and titles and then renders them. When the first part
 * holds an arrow marker, the text after it is split into a referenced name, shown as an underlined
 * link, and a remainder; tapping the link reloads the screen for that name. Other buttons share
 * the text through a chooser, toggle favourite status, open a store page and close the screen.
 * onResume rebuilds the billing helper, which decides between hiding ads and loading one; sharing
 * also reads that helper.
 */
package com.rennenia.znaczeniaimion.switcher;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenia.znaczeniaimion.ArrayStorage;
import com.rennenia.znaczeniaimion.BillingConfiguration;
import com.rennenia.znaczeniaimion.R;
import com.rennenia.znaczeniaimion.billing.BillingHelper;
import com.rennenia.znaczeniaimion.dbmapping.DatabaseOperations;
import com.rennenia.znaczeniaimion.dbmapping.Title;
import com.rennenia.znaczeniaimion.gui.dialog.SettingsActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class ShowSingleMeaningActivity extends Activity implements
		View.OnClickListener {

	private TextView title;
	private TextView categoryTitle;
	private TextView textFirstPart;
	private TextView textLastPart;
	private Button share;
	private ImageButton back;
	/**
	 * Rows for the name currently shown; replaced on start and on each link tap, and read by
	 * DataLoaderTask to find parts and titles.
	 */
	private ArrayList<Data> dataArray;
	private ArrayList<Part> partsArray;
	private ArrayList<Title> titlesArray;
	private DatabaseOperations databaseOperations;
	private Button addToFavourities;
	private ImageView downloadWishes;
	private Context context = this;
	private AdView advert;
	private TextView textButtonPart;
	/**
	 * Name referenced after the arrow in the first part; set in onPostExecute and used as the
	 * lookup key when the link is tapped.
	 */
	private String parsedName;
	private String lastParsedName;
	private BillingHelper billingHelper;
	/**
	 * Text of the referenced name's part, appended to the shared body; reset to empty at the start
	 * of every onPostExecute.
	 */
	private String additionalShareContent="";
	/**
	 * Once onPostExecute finds no data for parsedName, this turns link taps into no-ops; nothing
	 * shown here sets it back to false.
	 */
	private boolean doNotExecute=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_single_meaning_layout);

		initializeElements();
	}

	/**
	 * Reads the requested name, sets the favourite button icon from the database, starts the
	 * loader and binds the views the loader will fill.
	 */
	private void initializeElements() {

		Bundle bundle = getIntent().getExtras();

		dataArray = new ArrayList<Data>();
		partsArray = new ArrayList<Part>();
		titlesArray = new ArrayList<Title>();

		databaseOperations = new DatabaseOperations(getApplicationContext(),
				"database", null, 1);

		databaseOperations.openDataBase();
		Log.e("ZNACZENIA", "NAME: '" + bundle.getString("Name") + "'");

		// An unknown name yields an empty list; the favourite icon and category title then keep
		// their layout defaults.
		dataArray = databaseOperations.getSpecificData(bundle.getString("Name"));
		databaseOperations.openDataBase();
		addToFavourities = (Button) this.findViewById(R.id.single_add_to_fav_button);
		
		textButtonPart = (TextView) this.findViewById(R.id.single_fragment_textview_name);
		textButtonPart.setOnClickListener(this);
		addToFavourities.setOnClickListener(this);

		if (dataArray.size() != 0) {
			if (databaseOperations.isFavourite(dataArray.get(0).getName())){
				Log.e("ZNACZENIA","IS_FAVOURITE");
				addToFavourities
						.setBackgroundResource(R.drawable.rem_from_fav_selector);}
			else {
					Log.e("ZNACZENIA","IS_NOT_FAVOURITE");
					addToFavourities
						.setBackgroundResource(R.drawable.add_to_fav_selector);
			}
		}
			databaseOperations.close();

		Log.e("ZNACZENIA", "data array size: " + dataArray.size());

		// Started before the text views are looked up, which works because onPostExecute runs on
		// the main thread after this method has returned.
		DataLoaderTask dataLoader = new DataLoaderTask();
		dataLoader.execute("param1", "param2");

		title = (TextView) this.findViewById(R.id.single_fragment_title);
		categoryTitle = (TextView) this
				.findViewById(R.id.single_category_title);
		textFirstPart = (TextView) this
				.findViewById(R.id.single_fragment_textview);

		textLastPart = (TextView) this
				.findViewById(R.id.single_textview_rest);
		downloadWishes = (ImageView) this.findViewById(R.id.single__imageview);
		downloadWishes.setOnClickListener(this);

		share = (Button) this.findViewById(R.id.single_share_button);
		share.setOnClickListener(this);

		back = (ImageButton) this.findViewById(R.id.single_back_button);
		back.setOnClickListener(this);

		advert = (AdView) this.findViewById(R.id.advert_single);

		if (dataArray.size() != 0) {
			categoryTitle.setText(dataArray.get(0).getName());

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Repeats the start-up steps for the linked name, so the loader recomputes parsedName from
		// that name's first part.
		case R.id.single_fragment_textview_name:
			if(!doNotExecute)
			{
			databaseOperations.openDataBase();
			dataArray = databaseOperations.getSpecificData(parsedName);
			// The favourite button reads categoryTitle, so after this, toggling applies to the
			// linked name.
			categoryTitle.setText(parsedName);
			databaseOperations.openDataBase();
			addToFavourities = (Button) this.findViewById(R.id.single_add_to_fav_button);

			textButtonPart = (TextView) this.findViewById(R.id.single_fragment_textview_name);
			addToFavourities.setOnClickListener(this);

			if (dataArray.size() != 0) {
				if (databaseOperations.isFavourite(dataArray.get(0).getName()))
					addToFavourities
							.setBackgroundResource(R.drawable.rem_from_fav_selector);
				else
					addToFavourities
							.setBackgroundResource(R.drawable.add_to_fav_selector);
				databaseOperations.close();
			}
				databaseOperations.close();

			Log.e("ZNACZENIA", "data array size: " + dataArray.size());

			DataLoaderTask dataLoader = new DataLoaderTask();
			dataLoader.execute("param1", "param2");
			}
			break;
		case R.id.single_back_button:
			finish();
			break;
		case R.id.single_share_button:
			// Subject is the share_subject_joke string followed by the displayed name.
			String subj = getString(R.string.share_subject_joke) + " "
					+ categoryTitle.getText();
			String bodyFirstPart = partsArray.get(0).getValue();
			final String intentTitle = getString(R.string.share_question);

			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			
			sendIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

			sendIntent.putExtra(Intent.EXTRA_SUBJECT, subj);
			String temp = getString(R.string.wishes_sent_from);

			if (categoryTitle != null) {

				// Html.fromHtml(...).toString() strips the markup so plain-text targets get
				// readable text.
				bodyFirstPart = Html.fromHtml(partsArray.get(0).getValue())
						.toString();
				
				if(additionalShareContent!=null)
				{
					bodyFirstPart = bodyFirstPart
								+ Html.fromHtml(additionalShareContent);
				}
				
			}

			// When the app is purchased, only the signature is appended; otherwise the
			// wishes_sent_from line follows the signature. In both cases Polish characters are
			// replaced only if the settings checkbox exists and is checked.
			if (billingHelper != null) {
				if (billingHelper.checkIfAppPurchased()) {
					if (SettingsActivity.removePolishCharacters != null
							&& SettingsActivity.removePolishCharacters
									.isChecked()) {
						bodyFirstPart = SettingsActivity
								.replaceCharacters(bodyFirstPart);
					}
					sendIntent.putExtra(Intent.EXTRA_TEXT, bodyFirstPart
							+ "\n\n" + SettingsActivity.signature);
				} else {
					if (SettingsActivity.removePolishCharacters != null
							&& SettingsActivity.removePolishCharacters
									.isChecked()) {
						bodyFirstPart = SettingsActivity
								.replaceCharacters(bodyFirstPart);
						temp = SettingsActivity.replaceCharacters(temp);
					}
					sendIntent.putExtra(Intent.EXTRA_TEXT, bodyFirstPart
							+ "\n\n" + SettingsActivity.signature + "\n\n"
							+ temp);
				}
			} else {
				// Billing helper was not initialized, there is exception to
				// log.
				if (SettingsActivity.removePolishCharacters.isChecked()) {
					Toast.makeText(getApplicationContext(),
							R.string.exception_occured, Toast.LENGTH_SHORT)
							.show();
					bodyFirstPart = SettingsActivity
							.replaceCharacters(bodyFirstPart);
					temp = SettingsActivity.replaceCharacters(temp);
					sendIntent.putExtra(Intent.EXTRA_TEXT, bodyFirstPart
							+ "\n\n" + SettingsActivity.signature + "\n\n"
							+ temp);
				}
			}
			startActivity(Intent.createChooser(sendIntent, intentTitle));
			break;

		// Opens the store page of a different package through an ACTION_VIEW intent with the
		// market scheme.
		case R.id.single__imageview:
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse("market://details?id=com.rennenia.zyczenia"));
			startActivity(i);
			break;
		case R.id.single_add_to_fav_button:

			String messageFav;

			// A true result is treated as "now a favourite": the button switches to the remove
			// icon and the toast shows the add label. A false result does the reverse.
			if (databaseOperations.addToFavourities(categoryTitle.getText()
					.toString())) {
				addToFavourities.setBackgroundResource(R.drawable.rem_from_fav_selector);
				messageFav = getString(R.string.add_to_fav_label);
			} else {
				addToFavourities.setBackgroundResource(R.drawable.add_to_fav_selector);
				messageFav = getString(R.string.rem_from_fav_label);
			}
			Toast.makeText(getApplicationContext(), messageFav,
					Toast.LENGTH_SHORT).show();

			break;

		}

	}

	/**
	 * A new helper is built on every resume, before initAds, which dereferences it at once.
	 */
	@Override
	protected void onResume() {
		// Reinitialize billing helper.
		billingHelper = new BillingHelper(getApplicationContext(),
				BillingConfiguration.getSkuRemoveAds(),
				BillingConfiguration.getMarketRequest(),
				BillingConfiguration.getPublicKey(),
				BillingConfiguration.getPrefFileName());
		Log.d("ZNACZENIA", "PartsSwitcherActivity.onResume()");
		initAds();
		super.onResume();
	}

	/**
	 * Initialize advertisement management code.
	 */
	protected void initAds() {
		// For a purchased app, the favourites container is pinned to the parent's bottom and the
		// helper removes the ad view; otherwise a default ad request is loaded.
		advert = (AdView) this.findViewById(R.id.advert_single);
		if (billingHelper.checkIfAppPurchased()) {
			Log.d("ZNACZENIA", "PartsSwitcherActivity.removeAds");
			// Align the favourites container to the bottom of the parent.
			RelativeLayout layout = (RelativeLayout) this
					.findViewById(R.id.single_fav_container);
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout
					.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layout.setLayoutParams(layoutParams);
			billingHelper.removeAds(advert);
		} else {
			Log.d("ZNACZENIA", "SingleShowActivity.getAdRequest");
			AdRequest adRequest = new AdRequest.Builder().build();
			advert.loadAd(adRequest);
		}
	}

	/**
	 * Raw AsyncTask; its two string arguments are ignored, and results are passed through the
	 * activity's fields, not the return value.
	 */
	class DataLoaderTask extends AsyncTask {
		private ProgressDialog progress;
		private int lock = 2;

		/**
		 * Opens the database before doInBackground reads it and shows a progress dialog that
		 * cannot be cancelled. The dialog uses the activity as its context.
		 */
		@Override
		protected void onPreExecute() {
			// Opening database
			databaseOperations.openDataBase();
			progress = new ProgressDialog(context);

			progress.setMessage(getString(R.string.loading_data));
			progress.setCancelable(false);
			progress.show();
			super.onPreExecute();
		}

		@Override
		protected void onProgressUpdate(Object... values) {
			super.onProgressUpdate(values);
		}

		@Override
		protected void onPostExecute(Object result) {
			// The dialog is dismissed and the database closed before any view update.
			progress.dismiss();
			// Closing database.
			databaseOperations.close();
			if (dataArray.size() != 0) {

				// The title is name_day_label plus the first title's value, rendered as HTML.
				title.setText(Html.fromHtml(getString(R.string.name_day_label)
						+ " " + titlesArray.get(0).getValue()));

				textFirstPart.setText(Html.fromHtml(partsArray.get(0)
						.getValue()));

			}
			additionalShareContent = "";
			// If loaded parts are not empty.
			if (partsArray.size() != 0) {

				// The marker is the HTML entity for a right arrow followed by a space. A split
				// limit of 2 keeps any later arrows inside the tail.
				if (partsArray.get(0).getValue().contains("&#8594; ")) {
					textButtonPart.setVisibility(View.VISIBLE);
					String[] split = partsArray.get(0)
							.getValue().split("&#8594; ", 2);
					String firstPart = split[0];

					textFirstPart.setText(Html.fromHtml(firstPart));

					int dotLocation = split[1].indexOf(".");
					int commaLocation = split[1]
							.indexOf(",");

					// Referenced name ends at the first comma or dot.
					parsedName = "";
					// The referenced name ends at whichever of comma or dot comes first. For
					// example, "Ola, more." has comma 3 and dot 10, giving "Ola"; "Jan. X, y" has
					// dot 3 and comma 6, giving "Jan"; with neither, the whole tail is the name.
					if ((commaLocation < dotLocation || dotLocation == -1) && commaLocation != -1) {
						parsedName = split[1].substring(0,
								commaLocation);
					} else if (dotLocation != -1) {
						parsedName = split[1].substring(0,
								dotLocation);
					} else
						parsedName = split[1].substring(0,
								split[1].length());

					SpannableString next = new SpannableString(parsedName);
					next.setSpan(new UnderlineSpan(), 0, parsedName.length(), 0);
					// The underline comes from the paint flag. Concatenating the SpannableString
					// into a String keeps only its text and drops the span.
					textButtonPart
							.setPaintFlags(textButtonPart.getPaintFlags()
									| Paint.UNDERLINE_TEXT_FLAG);

					String buttonText = "&#8594; " + next;

					textButtonPart.setText(Html.fromHtml(buttonText));


					String lastPart="";
					Log.e ("ZNACZENIA","Length: "+split[1].length()+" Dot position: "+dotLocation+" Space position: "+commaLocation);
					// The remainder stays empty when a name ending at a dot is last, and also when
					// neither comma nor dot exists.
					if(split[1].length()>dotLocation+1||commaLocation!=-1)
					{
						if ((commaLocation < dotLocation || dotLocation == -1) && commaLocation != -1) {
							Log.e ("ZNACZENIA","coma<dot");
							lastPart = split[1].substring(commaLocation+1,
									split[1].length());
						} else {
							Log.e ("ZNACZENIA","coma>dot");
							if (dotLocation != -1) {
								lastPart = split[1].substring(dotLocation+1,
										split[1].length());
							}
						}
					}
					 textLastPart.setText(Html.fromHtml(lastPart));

					Log.e("ZNACZENIA", "Name: " + parsedName);

					databaseOperations.openDataBase();
					// The referenced name's part text is stored here so sharing can append it
					// without another lookup.
					additionalShareContent=databaseOperations.getSpecificPart(parsedName).getValue();
					databaseOperations.close();
					
					
				} else
					textButtonPart.setVisibility(View.GONE);
			}

			// CHECK IF DATABSE CONTAINS DATA WITH parsedName

			databaseOperations.openDataBase();
			// This also runs when no arrow was found, so it checks whatever parsedName held
			// before. If there is no data, the link gets a normal typeface and later taps are
			// ignored.
			if (databaseOperations.getSpecificData(parsedName).size()==0)
			{
				textButtonPart.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
				doNotExecute=true;
			}
			databaseOperations.close();
				
			
			super.onPostExecute(result);
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Loading parts.
			partsArray = databaseOperations.getParts(dataArray);

			Log.d("ZNACZENIA", "parts loaded: "+ArrayStorage.partsArray.size());

			// Loading titles.
			titlesArray = databaseOperations.getTitles(dataArray);
			Log.d("ZNACZENIA", "titles loaded: "+ArrayStorage.titlesArray.size());

			return null;
		}

	}

}
