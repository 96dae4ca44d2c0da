/*
 * Adapts a list of Data items to list rows and puts each item's name into the row's abstract_title
 * text view. getView inflates a row only when no recycled row is passed in. It keeps the text view
 * it looked up in a PartHolder stored as the row's tag, so a reused row skips findViewById.
 */
package com.rennenia.znaczeniaimion.switcher;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rennenia.znaczeniaimion.R;

import java.util.ArrayList;

public class DataAdapter extends ArrayAdapter<Data>{
	private int layoutResourceId;
	private Context context;
	private ArrayList<Data> dataArray=null;
	
	public DataAdapter(Context context, int layoutResourceId,ArrayList<Data> data) {
		super(context, layoutResourceId, data);
		this.context=context;
		this.layoutResourceId=layoutResourceId;
		dataArray=data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("DATABASE_STATE","pos: "+position);
		View row=convertView;
		PartHolder holder=null;

		// The cast needs the adapter to be built with an Activity context, because a plain Context
		// has no getLayoutInflater.
		if(row==null){
			LayoutInflater inflater=((Activity)context).getLayoutInflater();
			row=inflater.inflate(layoutResourceId, parent,false);
			holder=new PartHolder();
			holder.title=(TextView)row.findViewById(R.id.abstract_title);
			row.setTag(holder);
		} else {
			holder=(PartHolder)row.getTag();
		}

		Data data=dataArray.get(position);
		
		Log.d("DATABASE_STATE","value length"+data.getName().length());
		
		holder.title.setText(data.getName());

		return row;
	}

	static class PartHolder {
		TextView title;
	}
}
