/*
 * Adapts a list of string maps to rows through SimpleAdapter. It styles position 0 as a bold
 * header on the header colour and every other row as plain text on a transparent background. It
 * also holds an unformatted source list and a row-type value for callers to read back, and uses
 * neither itself.
 */
package com.eltevan.mobile.dashboard;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.eltevan.mobile.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DetailListAdapter extends SimpleAdapter {

	private int headerColor;
	private int rowColor;
	/**
	 * Returned as-is by getOriginalData; the adapter never reads it.
	 */
	private ArrayList originalData;
	private int rowType;

	public DetailListAdapter(Context context, List<HashMap<String, String>> items, int resource,
			String[] from, int[] to, ArrayList origData, int locRowType) {
		super(context, items, resource, from, to);
		headerColor = context.getResources().getColor(R.color.detaillist_header_back);
		rowColor = context.getResources().getColor(R.color.transparent);
		originalData = origData;
		rowType = locRowType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// A recycled header row turns back to normal text as a data row
		for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
			if (((ViewGroup) view).getChildAt(i) instanceof TextView) {
				((TextView) ((ViewGroup) view).getChildAt(i)).setTypeface(null,
						position == 0 ? Typeface.BOLD : Typeface.NORMAL);
			}
		}
		// Set for every position so a reused header view also loses its header colour.
		view.setBackgroundColor(position == 0 ? headerColor : rowColor);
		return view;
	}

	public ArrayList getOriginalData() {
		return originalData;
	}

	public int getRowType() {
		return rowType;
	}
}
