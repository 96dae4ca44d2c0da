/*
 * Hosts a search box above a ViewPager of result pages of up to 50 entries each. When the
 * keyboard's Done action or the search button fires with non-empty text, the database is queried
 * and the shared ArrayStorage.dataArray is replaced. FoundDataLoaderTask is then started to fill
 * ArrayStorage.partsArray and titlesArray in the background. Next the page count is set to the
 * result count divided by 50, rounded up, and FindItemAdapter is reattached so the pages rebuild.
 * The banner ad loads on resume unless the remove-ads purchase is found, and without that purchase
 * an interstitial is shown on every third search.
 */
package com.rennenia.znaczeniaimion.categories;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rennenia.znaczeniaimion.ArrayStorage;
import com.rennenia.znaczeniaimion.BillingConfiguration;
import com.rennenia.znaczeniaimion.R;
import com.rennenia.znaczeniaimion.billing.BillingHelper;
import com.rennenia.znaczeniaimion.dbmapping.DatabaseOperations;
import com.rennenia.znaczeniaimion.switcher.Data;
import com.rennenia.znaczeniaimion.switcher.Part;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

public class FindItemPagerFragment extends Fragment {
	
	private View rootView;
	private Context context;
	private ViewPager viewPager;
	private FindItemAdapter finderAdapter;
	private boolean ads_loaded;
	/**
	 * These static fields are shared by every instance; searchedText is read by the result pages
	 * when a row is tapped.
	 */
	public static ArrayList<Part> partsFound;
	public static ArrayList<Data> dataFound;
	private DatabaseOperations databaseOperations;
	public static String searchedText;

	private BillingHelper billingHelper;
	private AdView bottomAdvert;
	private int bottomAdvertID;
	private InterstitialAd interstitial;

	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,

	Bundle savedInstanceState) {
		// Each new view starts from an empty result list, so pages built before any search show
		// nothing.
		ArrayStorage.dataArray=new ArrayList<Data>();
		rootView = inflater
				.inflate(
						R.layout.find_item_pager,
						container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.d("ZNACZENIA", "PAGER: onActivityCreated");
		this.finderAdapter = new FindItemAdapter(this);
		viewPager = (ViewPager) rootView.findViewById(R.id.finder_pager);
		context=this.getView().getContext();
		EditText edittext=(EditText) rootView.findViewById(R.id.search_string_pager);
		// Only IME_ACTION_DONE is handled; for any other action handled stays false and the
		// framework applies its default behaviour.
		edittext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean handled = false;
		        if (actionId == EditorInfo.IME_ACTION_DONE) {
		        	// Empty input shows the hint toast instead of searching, but the action still
		        	// counts as handled.
		        	if(((EditText) rootView.findViewById(R.id.search_string_pager)).getText().toString().length()>0){
		        		 loadInterstitialAd();
					Log.d("ZNACZENIA", "getText: "
							+ ((EditText) rootView.findViewById(R.id.search_string_pager))
									.getText().toString());
					FindItemPagerFragment.searchedText=((EditText) rootView.findViewById(R.id.search_string_pager))
							.getText().toString();
					// Clearing in place also empties this same list object wherever it is still
					// referenced, such as in the adapter's earlier setDataFound call.
					if (ArrayStorage.dataArray!= null
							&& !ArrayStorage.dataArray.isEmpty()) {
						Log.d("ZNACZENIA", "clear()");
						ArrayStorage.dataArray.clear();
						ArrayStorage.dataArray=null;
					}
					// findData runs on the calling thread and returns before the loader task
					// starts, so the task's threads see the new dataArray.
					ArrayStorage.dataArray = findData(((EditText) rootView.findViewById(R.id.search_string_pager))
							.getText().toString());
					if (ArrayStorage.dataArray.size() == 0) {
						Toast.makeText(context, context.getString(R.string.joke_not_found_label), Toast.LENGTH_SHORT).show();
					}
					// The task reuses the databaseOperations field that findData just set and
					// closed; onPreExecute reopens it.
					new FoundDataLoaderTask().execute("param1", "param2");
					// The count must be set before setAdapter, because the pager reads the page
					// count when the adapter is attached.
					setPagesCount();
					finderAdapter.setDataFound(ArrayStorage.dataArray);
					finderAdapter.setStr(((EditText) rootView.findViewById(R.id.search_string_pager))
							.getText().toString());
					// Reattaching the adapter makes the pager drop its current pages and build
					// them again from the new dataArray.
					viewPager.setAdapter(finderAdapter);
					viewPager.setAdapter(finderAdapter);
		        }else{
		        	 Toast.makeText(getView().getContext(),(getView().getContext()).getString(R.string.hint_label)+".", Toast.LENGTH_SHORT).show();
		        }
		        
		            
		            handled = true;
		        }
		        else if (actionId == EditorInfo.IME_ACTION_DONE) {
		        	if(((EditText) rootView.findViewById(R.id.search_string_pager)).getText().toString().length()>0){
		        		 loadInterstitialAd();
					Log.d("ZNACZENIA", "getText: "
							+ ((EditText) rootView.findViewById(R.id.search_string_pager))
									.getText().toString());
					FindItemPagerFragment.searchedText=((EditText) rootView.findViewById(R.id.search_string_pager))
							.getText().toString();
					if (ArrayStorage.dataArray!= null
							&& !ArrayStorage.dataArray.isEmpty()) {
						Log.d("ZNACZENIA", "clear()");
						ArrayStorage.dataArray.clear();
						ArrayStorage.dataArray=null;
					}
					ArrayStorage.dataArray = findData(((EditText) rootView.findViewById(R.id.search_string_pager))
							.getText().toString());
					if (ArrayStorage.dataArray.size() == 0) {
						Toast.makeText(context, context.getString(R.string.joke_not_found_label), Toast.LENGTH_SHORT).show();
					}
					new FoundDataLoaderTask().execute("param1", "param2");
					setPagesCount();
					finderAdapter.setDataFound(ArrayStorage.dataArray);
					finderAdapter.setStr(((EditText) rootView.findViewById(R.id.search_string_pager))
							.getText().toString());
					viewPager.setAdapter(finderAdapter);
					viewPager.setAdapter(finderAdapter);
		        }else{
		        	 Toast.makeText(getView().getContext(),(getView().getContext()).getString(R.string.hint_label)+".", Toast.LENGTH_SHORT).show();
		        }
		        
		            
		            handled = true;
		        }
		        return handled;
			}
		});
		// The search button follows the same steps as the Done action, except that the
		// interstitial counter advances after the pager is updated rather than first.
		rootView.findViewById(R.id.search_item_button_pager).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						
						if(((EditText) rootView.findViewById(R.id.search_string_pager)).getText().toString().length()>0){
							Log.d("ZNACZENIA", "getText: "
									+ ((EditText) rootView.findViewById(R.id.search_string_pager))
											.getText().toString());
							FindItemPagerFragment.searchedText=((EditText) rootView.findViewById(R.id.search_string_pager))
									.getText().toString();
							if (ArrayStorage.dataArray!= null
									&& !ArrayStorage.dataArray.isEmpty()) {
								Log.d("ZNACZENIA", "clear()");
								ArrayStorage.dataArray.clear();
								ArrayStorage.dataArray=null;
							}
							ArrayStorage.dataArray = findData(((EditText) rootView.findViewById(R.id.search_string_pager))
									.getText().toString());
							if (ArrayStorage.dataArray.size() == 0) {
								Toast.makeText(context, context.getString(R.string.joke_not_found_label), Toast.LENGTH_SHORT).show();
							}
							new FoundDataLoaderTask().execute("param1", "param2");
							finderAdapter.setDataFound(ArrayStorage.dataArray);
							finderAdapter.setStr(((EditText) rootView.findViewById(R.id.search_string_pager))
									.getText().toString());
							setPagesCount();
							viewPager.setAdapter(finderAdapter);
							viewPager.setAdapter(finderAdapter);
							 loadInterstitialAd();
							}else{
								 Toast.makeText(getView().getContext(),(getView().getContext()).getString(R.string.hint_label)+".", Toast.LENGTH_SHORT).show();
							}
					}
				});
	}
	
	


	@Override
	public void onResume() {
		// The billing helper is built before initAds, which reads it; the search box is also
		// cleared each time the fragment resumes.
		billingHelper = new BillingHelper(getView().getContext(),
				BillingConfiguration.getSkuRemoveAds(),
				BillingConfiguration.getMarketRequest(),
				BillingConfiguration.getPublicKey(),
				BillingConfiguration.getPrefFileName());
		initAds();
		((EditText) rootView.findViewById(R.id.search_string_pager)).setText("");
		super.onResume();
	}

	// one page per 50 results, plus one for the remainder
	private void setPagesCount(){
		// For example, 120 results give 2 full pages plus a remainder of 20, so 3 pages; 100
		// results give exactly 2; 0 results give 0 pages.
		int pagesInt=ArrayStorage.dataArray.size() / 50;
		int modulo= ArrayStorage.dataArray.size() % 50;
		
		if(modulo==0){
			Log.d("ZNACZENIA", "NON MODULO: PAGES COUNT: "
					+ (pagesInt));
			finderAdapter.setCount(pagesInt);
		}else{
			Log.d("ZNACZENIA", "MODULO: PAGES COUNT: "
					+ (pagesInt+1));
			finderAdapter.setCount(pagesInt+1);
		}
	}

	private ArrayList<Data> findData(String searchString) {
		// The new helper is kept in the field so that FoundDataLoaderTask works on the same
		// instance.
		databaseOperations = new DatabaseOperations(this.getView()
				.getContext(), "database", null, 1);
		databaseOperations.openDataBase();
		ArrayList<Data> foundData = databaseOperations.findData(searchString);
		databaseOperations.close();
		return foundData;
	}
	
	/**
	 * Shows a non-cancellable progress dialog, then loads parts and titles on two threads in
	 * parallel. It waits for both, closes the database and dismisses the dialog.
	 */
	class FoundDataLoaderTask extends AsyncTask{

		private ProgressDialog progress;
		/**
		 * Number of loader threads still running; it starts at 2, and each thread lowers it by one
		 * when it finishes.
		 */
		private int lock=2;
		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the main thread before doInBackground, reopening the database
			// that findData closed.
			databaseOperations.openDataBase();
			 progress=new ProgressDialog(context);	 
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
			
			progress.dismiss();
			super.onPostExecute(result);
		}


		// waits until both loader threads are done, then closes the database
		private synchronized void lock(){
			// lock and unlock both synchronize on the task, and the loop re-checks the count after
			// each wake-up. A notifyAll from the first finished thread therefore does not end the
			// wait while the second is still loading.
			while(lock!=0){
				try {
					wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The database is closed only after both threads have called unlock.
			databaseOperations.close();
		}

		private synchronized void unlock(){
			lock--;
			notifyAll();
		}

		@Override
		protected Object doInBackground(Object... params) {
			
			Thread partThread = new Thread(new Runnable() {
				@Override
				public void run() {
					// The result is written to the static partsArray, which result pages index by
					// absolute position when a row is tapped.
					ArrayStorage.partsArray = databaseOperations.getParts(ArrayStorage.dataArray);
					Log.d("ZNACZENIA","parts loaded: "+ArrayStorage.partsArray.size());
					unlock();
				}
			});

			Thread titleThread =new Thread(new Runnable() {
				@Override
				public void run() {
					ArrayStorage.titlesArray = databaseOperations.getTitles(ArrayStorage.dataArray);
					Log.d("ZNACZENIA","titles loaded: "+ArrayStorage.titlesArray.size());
					unlock();
				}
			});

			for(int i=0;i<2;i++){
				switch(i){
				case 0: partThread.start(); break;
				case 1: titleThread.start(); break;
				}
			}
			
			// Blocks the background thread until both loaders finish; only then does onPostExecute
			// dismiss the dialog.
			lock();
			return null;
		}

	}
	


	/**
	 * billingHelper must already be set, which onResume does before calling this.
	 */
	protected void initAds() {
		bottomAdvert = (AdView) rootView.findViewById(R.id.advert);
		if (billingHelper.checkIfAppPurchased())
			billingHelper.removeAds(bottomAdvert);
		else {
			AdRequest adRequest = new AdRequest.Builder().build();
			bottomAdvert.loadAd(adRequest);
		}
	}
	
	// shows an interstitial on every third search unless ads were removed
	private void loadInterstitialAd(){
		
		billingHelper = new BillingHelper(getView().getContext(),
				BillingConfiguration.getSkuRemoveAds(),
				BillingConfiguration.getMarketRequest(),
				BillingConfiguration.getPublicKey(),
				BillingConfiguration.getPrefFileName());
		if(!billingHelper.checkIfAppPurchased()){
			SharedPreferences sharedPref = getView().getContext().getSharedPreferences("PrefFile",Context.MODE_PRIVATE);
			// The counter is stored in "PrefFile" and defaults to 1. Searches move it 1 to 2 and 2
			// to 3; at 3 an ad is shown and the counter resets to 1, giving one ad every third
			// search.
			int counter=sharedPref.getInt("INTERSTITIAL_COUNTER", 1);
			if(counter==3){
				interstitial=new InterstitialAd((Activity)getView().getContext());
				interstitial.setAdUnitId(getView().getContext().getString(R.string.interstitial));
				AdRequest adRequest = new AdRequest.Builder().build();
				interstitial.loadAd(adRequest);
				// The Handler is created on the calling main thread, so displayInterstitial runs
				// there after the worker sleeps 4 seconds while the ad loads.
				final Handler handler = new Handler();
				new Thread(new Runnable() {
				    public void run() {
				        try {
				            Thread.sleep(4000);
				        } catch (InterruptedException e) {
				            e.printStackTrace();
				        }
				        handler.post(new Runnable() {
				            @Override
				            public void run() {
				            	displayInterstitial();
				            	
				            }
				        });
				    }
				}).start();
				SharedPreferences.Editor edit = sharedPref.edit();
				edit.putInt("INTERSTITIAL_COUNTER", 1);
				edit.commit();
			}else{
				SharedPreferences.Editor edit = sharedPref.edit();
				edit.putInt("INTERSTITIAL_COUNTER", sharedPref.getInt("INTERSTITIAL_COUNTER", 1)+1);
				edit.commit();
			}}
	}
	
	/**
	 * interstitial is only assigned just before the delayed post that calls this, so it is not
	 * null here.
	 */
	private void displayInterstitial() {
		 interstitial.show();
		 

	  }
}
