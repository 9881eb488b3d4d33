/*
 * Fills each row of a cascade status list with data from a map of strings, using a five-column
 * status layout. The row shows the device number, two temperature readings and the error code, and
 * hides the fifth column. Rows get their data by asking the parent ListView for the item, not
 * through SimpleAdapter's from/to binding.
 */
package com.selvonia.navilink.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.selvonia.navilink.R;

import java.util.List;
import java.util.Map;

public class KDCascadeNHBListViewAdapter extends SimpleAdapter
{
	LayoutInflater mLayoutInflater;
	Context mContext;

	public KDCascadeNHBListViewAdapter(Context context,
			List<? extends Map<String, ?>> data, int resource, String[] from,
			int[] to)
	{
		super(context, data, resource, from, to);
		
		mContext = context;		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		View currentView;
		// Each call inflates a new row, so each row starts from the layout's defaults and no
		// earlier state carries over.
		mLayoutInflater = LayoutInflater.from(parent.getContext());
		currentView = mLayoutInflater.inflate(R.layout.layout_row_status, parent, false);
		
		// The parent must be a ListView or this cast throws. A key missing from the map yields
		// null, which leaves that column's text blank.
		ListView lv = (ListView)parent;
		Map<String, String> item = (Map<String, String>)lv.getItemAtPosition(position);		

		((TextView)currentView.findViewById(R.id.layout_row_status_column_1)).setText(item.get("deviceNumber"));
		((TextView)currentView.findViewById(R.id.layout_row_status_column_2)).setText(item.get("currentReturnWaterTemperature"));
		((TextView)currentView.findViewById(R.id.layout_row_status_column_3)).setText(item.get("currentWorkingFluidTemperature"));
		((TextView)currentView.findViewById(R.id.layout_row_status_column_4)).setText(item.get("errorCD"));
		((TextView)currentView.findViewById(R.id.layout_row_status_column_5)).setVisibility(View.GONE);
		
		return currentView;
	}
}
