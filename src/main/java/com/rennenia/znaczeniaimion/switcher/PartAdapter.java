/*
 * Adapts a list of Part items to list rows and writes each part's value into the row's
 * abstract_title text view. A value longer than 25 characters is cut and ends with an ellipsis.
 * Rows are recycled, with the text view cached in a PartHolder tag, so findViewById runs only when
 * a row is first inflated.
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

public class PartAdapter extends ArrayAdapter<Part> {
	private int layoutResourceId;
	private Context context;
	private ArrayList<Part> data = null;
	
	public PartAdapter(Context context, int layoutResourceId, ArrayList<Part> parts) {
		super(context, layoutResourceId, parts);
		this.context=context;
		this.layoutResourceId=layoutResourceId;
		data=parts;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("DATABASE_STATE","pos: "+position);
		View row=convertView;
		PartHolder holder=null;

		if(row==null){
			LayoutInflater inflater=((Activity)context).getLayoutInflater();
			row=inflater.inflate(layoutResourceId, parent,false);
			holder=new PartHolder();
			holder.title=(TextView)row.findViewById(R.id.abstract_title);
			row.setTag(holder);
		} else {
			holder=(PartHolder)row.getTag();
		}

		Part part=data.get(position);
		
		Log.d("DATABASE_STATE","value length"+part.getValue().length());
		
		// A value of up to 25 characters is shown whole. A 30-character value shows its first 25
		// characters followed by "...", 28 characters in all.
		if(part.getValue().length()>25){
			holder.title.setText(part.getValue().substring(0,25)+"...");
		} else {
			holder.title.setText(part.getValue());
		}

		return row;
	}

	static class PartHolder {
		TextView title;
	}
}
