/*
 * Shows one page of a swipeable switcher, using ARG_OBJECT as a 1-based page number to index the
 * shared ArrayStorage lists of parts, names and titles. When the page becomes visible,
 * setUserVisibleHint records its data id and marks it read. It also refreshes the favourite
 * button, page counter and title on PartsSwitcherActivity, and splits any arrow reference into
 * static text parts. onActivityCreated fills the page's own text views and underlines a referenced
 * name; if the database finds that name, tapping it opens ShowSingleMeaningActivity. Static fields
 * hold the state of the page last made visible, and addToFavourities relies on this for its data
 * id.
 */
package com.rennenia.znaczeniaimion.switcher;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenia.znaczeniaimion.ArrayStorage;
import com.rennenia.znaczeniaimion.R;
import com.rennenia.znaczeniaimion.dbmapping.DatabaseOperations;

import java.util.ArrayList;

public class PartsSwitcherElement extends Fragment {
	public static final String LANG_ID = "LANGUAGE_ID";
	public static final String DATA_ID = "DATA_ID";
	/**
	 * Holds the 1-based page number, so every lookup into ArrayStorage subtracts 1: page 3 reads
	 * index 2.
	 */
	public static final String ARG_OBJECT = "object";

	/**
	 * These static fields are shared by every instance, so they keep the values of whichever page
	 * most recently became visible, not of the page that owns the view.
	 */
	public static int position;
	private static int dataId;
	public static String textFirstPart;
	public static String textLastPart;
	public static String textButtonPart;

	public static boolean flag=false;
	public static boolean firstReached=false;
	public static String addToFavState="";

	public static boolean attachAdditionalMeaning=false;
	private boolean allowMultiElementSwitching=false;
	private View rootView;
	private Context appContext;
	private DatabaseOperations dbOperations;
	public static String parsedName;
	private ArrayList<Part> partsArray;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_layout,
				container, false);
		appContext=rootView.getContext();
		Log.d("DATABASE_STATE","onCreateView");

		return rootView;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		Bundle args = getArguments();

		// The hint is also delivered with false when a page leaves view; that call does nothing
		// beyond the superclass.
		if (isVisibleToUser) {

			// If the arguments or list entry are missing, the exception is swallowed and dataId
			// keeps the previous page's value, which addToFavourities would then act on.
			try {
				dataId=ArrayStorage.partsArray.get(args.getInt(ARG_OBJECT) - 1).getData_id();
				
			} catch (Exception e) {
			}
			try {
				// Runs before the view exists for the first page shown, so setIsRead uses the
				// context the adapter handed over.
				setIsRead(ArrayStorage.partsArray.get(args.getInt(ARG_OBJECT) - 1).getData_id());
				
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			// position is 0-based while the counter shows the 1-based number: page 3 of 10
			// displays "3/10".
			position = args.getInt(ARG_OBJECT) - 1;
			try{
				PartsSwitcherActivity.currentPageNumber.setText(args.getInt(ARG_OBJECT) +"/"+ ArrayStorage.partsArray.size());
			}catch(Exception e){

			}
			// When this lookup fails, shareText keeps the previous page's text and the parsing
			// below works on that.
			try{
				PartsSwitcherActivity.shareText=(ArrayStorage.partsArray.get(args.getInt(ARG_OBJECT) - 1).getValue());
			} catch(Exception e) {

			}
			// Text after the arrow refers to another name, which ends at the first comma or dot
			if (PartsSwitcherActivity.shareText.contains("&#8594; ")){

				attachAdditionalMeaning = true;
				// Limit 2 splits only at the first arrow, so any later arrow stays inside
				// split[1].
				String[] split = PartsSwitcherActivity.shareText.split("&#8594; ", 2);
				textFirstPart = split[0];


				// For "A &#8594; Ola. Zob. B", split[1] is "Ola. Zob. B", dotIndex is 3 and
				// commaIndex is -1. So parsedName becomes "Ola", textButtonPart "&#8594; Ola" and
				// textLastPart " Zob. B".
				int dotIndex = split[1].indexOf(".");
				int commaIndex = split[1].indexOf(",");
				// A comma ends the name if it comes before the first dot or there is no dot. For
				// "Jan, syn." the name is "Jan", and for "Jan. Syn" it is also "Jan".
				if ((commaIndex < dotIndex || dotIndex == -1) && commaIndex != -1) {
					parsedName = split[1].substring(0, commaIndex);

				} else if (dotIndex != -1) {
					parsedName = split[1].substring(0, dotIndex);
				} else {
					parsedName = split[1].substring(0, split[1].length());
				}

				textButtonPart = "&#8594; " + parsedName;
				Log.e("ZNACZENIA","Length: "+split[1].length()+" Dot position: "+dotIndex+" Coma position: "+commaIndex);
				// textLastPart is the text after the separator. It is empty when there is none or
				// nothing follows the dot.
				if(dotIndex!=-1&&split[1].length()>dotIndex+1||commaIndex!=-1){
					if((commaIndex<dotIndex||dotIndex==-1)&&commaIndex!=-1){
						Log.e("ZNACZENIA","coma<dot");

						textLastPart=split[1].substring(commaIndex+1,split[1].length());
					}else{
						Log.e("ZNACZENIA","coma>dot");
						textLastPart=split[1].substring(dotIndex+1, split[1].length());
					}
				}else{
					textLastPart="";
				}

				Log.e("ZNACZENIA", "Name: " + parsedName);
			}else {
				attachAdditionalMeaning = false;
			}
			
			// Reads dataArray at the same index as partsArray, so the two lists must stay aligned
			// page for page. The name must be non-empty, since substring(0, 1) needs one character
			// and no try surrounds this line.
			String name=ArrayStorage.dataArray.get(args.getInt(ARG_OBJECT) - 1).getName();
			String firstLetter=name.substring(0,1);
			String restOfName=name.substring(1,name.length());
			// Only the first letter is capitalised: "ANNA" and "anna" both become "Anna".
			firstLetter=firstLetter.toUpperCase();
			restOfName=restOfName.toLowerCase();
			name=firstLetter+restOfName;
			PartsSwitcherActivity.categoryTitle.setText(name);
			

		}

	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This local shadows the static parsedName, so onActivityCreated never changes the value
		// set in setUserVisibleHint. It stays empty when the part has no arrow.
		String parsedName="";
		
		Bundle args = getArguments();
		Log.d("DATABASE_STATE","onActivityCreated");
		
		// getView() returns rootView here because onCreateView has already run.
		appContext=getView().getContext();

		// Starts true, so if an exception skips the database check below, an arrow reference still
		// gets its click listener.
		boolean shouldListenerBeSet = true;
		
		dbOperations=new DatabaseOperations(appContext,"database",null,1);
		
		
		try {
			

			((TextView) rootView.findViewById(R.id.fragment_title))
					.setText(appContext.getString(R.string.name_day_label)+" "+Html.fromHtml(ArrayStorage.titlesArray.get(args.getInt(ARG_OBJECT) - 1).getValue()));

			// Uses the same split and comma-or-dot rule as setUserVisibleHint, but the results go
			// straight into this page's views and not into the static fields.
			if(ArrayStorage.partsArray.get(args.getInt(ARG_OBJECT) - 1).getValue().contains("&#8594; ")){

				String[] split = ArrayStorage.partsArray.get(args.getInt(ARG_OBJECT) - 1).getValue().split("&#8594; ", 2);
				Log.d("ZNACZENIA","blabla "+split[1]);

				int dotIndex = split[1].indexOf(".");
				int commaIndex = split[1].indexOf(",");
				
				if ((commaIndex < dotIndex || dotIndex == -1) && commaIndex != -1) {
					parsedName = split[1].substring(0, commaIndex);

				} else if (dotIndex != -1) {
					
					parsedName = split[1].substring(0, dotIndex);
				} else {
					
					parsedName = split[1].substring(0, split[1].length());
				}

				// The database is opened only for this lookup and closed before the views are
				// filled. An empty result means the referenced name has no entry, so it is shown
				// in normal type and left unclickable.
				dbOperations.openDataBase();

				if (dbOperations.getSpecificData(parsedName).size() != 0) {
					shouldListenerBeSet = true;
				} else {
					((TextView) rootView.findViewById(R.id.fragment_textview_name))
							.setTypeface(Typeface.DEFAULT, Typeface.NORMAL);
					shouldListenerBeSet = false;
				}
				dbOperations.close();

				((TextView) rootView.findViewById(R.id.fragment_textview))
						.setText(Html.fromHtml(split[0]));
				
				Log.d("ZNACZENIA", "parsed name " + parsedName);
				// The string concatenation below keeps only the characters of content. The visible
				// underline therefore comes from UNDERLINE_TEXT_FLAG on the paint, which also
				// covers the arrow.
				SpannableString content = new SpannableString(parsedName);
				content.setSpan(new UnderlineSpan(), 0, parsedName.length(), 0);
				
				((TextView) rootView.findViewById(R.id.fragment_textview_name))
						.setPaintFlags(((TextView) rootView
								.findViewById(R.id.fragment_textview_name))
								.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
				
				((TextView) rootView.findViewById(R.id.fragment_textview_name))
						.setText(Html.fromHtml("&#8594; " + content));

				// With neither comma nor dot, the rest line is empty. A comma before the dot, or
				// with no dot, starts the rest after the comma.
				if(split[1].length()>dotIndex+1||commaIndex!=-1){
					if((commaIndex<dotIndex||dotIndex==-1)&&commaIndex!=-1){
						Log.e("ZNACZENIA","coma<dot");
						((TextView) rootView
								.findViewById(R.id.fragment_textview_rest))
								.setText(Html.fromHtml(split[1].substring(commaIndex+1,split[1].length())));
					}else {
						Log.e("ZNACZENIA","coma>dot");
						if(dotIndex!=-1){
							((TextView) rootView
									.findViewById(R.id.fragment_textview_rest))
							        .setText(Html.fromHtml(split[1].substring(dotIndex + 1, split[1].length())));
						}else{
							((TextView) rootView
									.findViewById(R.id.fragment_textview_rest))
							        .setText("");
						}
					}
				}else{
					((TextView) rootView
							.findViewById(R.id.fragment_textview_rest))
							.setText(Html.fromHtml(""));
				}
				
			}else{
				((TextView) rootView.findViewById(R.id.fragment_textview))
						.setText(Html.fromHtml(ArrayStorage.partsArray
								.get(args.getInt(ARG_OBJECT) - 1).getValue()));
			}

		} catch (Exception e) {
			// Any failure while filling the views, such as missing arguments or an index out of
			// range, shows a short error toast and leaves the remaining views as inflated.
			Toast.makeText(
					appContext,
					getString(R.string.exception_occured), Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
		}
		// The anonymous click listener can only capture a final variable, so it gets this copy of
		// the name.
		final String parsedNameFinal=parsedName;
		if (args != null && ArrayStorage.partsArray != null) {

			if (ArrayStorage.partsArray
					.get(args.getInt(ARG_OBJECT) - 1)
					.getValue().contains("&#8594; ") && shouldListenerBeSet) {
				try {

					((TextView) rootView
							.findViewById(R.id.fragment_textview_name))
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {

									// The target activity receives the parsed name under the extra
									// key "Name".
									Intent showIntent = new Intent(
											PartsSwitcherElement.this
													.getView().getContext(),
											ShowSingleMeaningActivity.class);
									Log.d("ZNACZENIA","parsedName: "+parsedNameFinal);
									showIntent.putExtra("Name", parsedNameFinal);
									startActivity(showIntent);

								}
							});
				} catch (Exception e) {
					Toast.makeText(
							appContext,
							getString(R.string.exception_occured),
							Toast.LENGTH_SHORT).show();
				}
			}

		} else {
			Toast.makeText(
					appContext,
					getString(R.string.exception_occured), Toast.LENGTH_SHORT)
					.show();
		}


		try{
			((ImageView)rootView.findViewById(R.id.fragment_imageview)).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the image opens a store details page through a market: URI with
					// ACTION_VIEW.
					Intent rateIntent=new Intent(Intent.ACTION_VIEW);
					rateIntent.setData(Uri.parse("market://details?id=com.rennenia.zyczenia"));
					startActivity(rateIntent);
				}
			});
		}catch(Exception e){
			Toast.makeText(appContext,getString(R.string.exception_occured),Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Writes the read flag for dataId, then picks the activity's shared favourite button
	 * background. The button gets the remove icon when the item is already a favourite and the add
	 * icon otherwise, so it matches the page now visible.
	 */
	private void setIsRead(int dataId) {
		DatabaseOperations dbAdapter=new DatabaseOperations(appContext,"database",null,1);
		dbAdapter.setIsRead(dataId);
		if(dbAdapter.isFavourite(dataId)){
			PartsSwitcherActivity.favButton.setBackgroundResource(R.drawable.rem_from_fav_selector);
		}else{
			PartsSwitcherActivity.favButton.setBackgroundResource(R.drawable.add_to_fav_selector);
		}

		Log.d("DATABASE_STATE","fragment set as read, dataId:"+dataId);
	}

	/**
	 * Acts on the static dataId of the last visible page, not on a parameter. A true result from
	 * the database call means the item is now a favourite, so the button switches to the remove
	 * icon and addToFavState takes the add label. A false result switches both the other way.
	 */
	public static void addToFavourities(DatabaseOperations dbAdapter,Context context) {

		Log.d("DATABASE_STATE",""+dataId);
		if(dbAdapter.addToFavourities(dataId)){
			PartsSwitcherActivity.favButton.setBackgroundResource(R.drawable.rem_from_fav_selector);
			addToFavState=context.getString(R.string.add_to_fav_label);
		}else{
			PartsSwitcherActivity.favButton.setBackgroundResource(R.drawable.add_to_fav_selector);
			addToFavState=context.getString(R.string.rem_from_fav_label);
		}
	}


	public boolean isAllowMultiElementSwitching() {
		return allowMultiElementSwitching;
	}

	public void setAllowMultiElementSwitching(boolean allowMultiElementSwitching) {
		this.allowMultiElementSwitching = allowMultiElementSwitching;
	}

	public ArrayList<Part> getPartsArray() {
		return partsArray;
	}

	public void setPartsArray(ArrayList<Part> partsArray) {
		this.partsArray = partsArray;
	}

	public Context getAppContext() {
		return appContext;
	}

	/**
	 * onCreateView and onActivityCreated both replace appContext with the view's context, so a
	 * value set here only counts until the view exists.
	 */
	public void setAppContext(Context appContext) {
		this.appContext = appContext;
	}
}
