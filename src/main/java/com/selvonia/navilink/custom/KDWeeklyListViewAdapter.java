/*
 * Binds weekly schedule entries to list rows. Each row shows an AM/PM label, a 12-hour time and an
 * On/Off button styled from the entry's flag. The edit-mode flag, fixed at construction, decides
 * whether a selection box appears on each row.
 */
package com.selvonia.navilink.custom;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvonia.navilink.R;
import com.selvonia.navilink.communication.Protocal.KDEnum;
import com.selvonia.navilink.communication.Protocal.KDWeekly;

import java.util.List;

public class KDWeeklyListViewAdapter extends ArrayAdapter<KDWeekly>
{
	Context mContext;
	
	int resource;
	boolean editMode;
	
	public KDWeeklyListViewAdapter(Context context, int aResource, List<KDWeekly> objects, boolean editMode)
	{
		super(context, aResource, objects);
		
		mContext = context;
		resource = aResource;
		this.editMode = editMode;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// Recycled rows are reused, so each view state below is set on both branches to clear what
		// a previous item left. The inflater is taken by casting the context, which must be an
		// Activity.
		if( convertView == null )
			convertView = ( (Activity)mContext ).getLayoutInflater().inflate(resource, parent, false);
		
		KDWeekly item = getItem(position);
		
		if( item != null )
		{
			RelativeLayout rowView = (RelativeLayout)convertView.findViewById( R.id.layout_weekly_1 );
			ImageView status = (ImageView)convertView.findViewById( R.id.layout_row_weekly_1 );
			TextView header = (TextView)convertView.findViewById( R.id.layout_row_weekly_2 );
			TextView time = (TextView)convertView.findViewById( R.id.layout_row_weekly_3 );
			Button control = (Button)convertView.findViewById( R.id.layout_row_weekly_4 );			
			
			if( editMode )
			{
				status.setBackgroundResource( R.drawable.btn_box_n );
				status.setVisibility( View.VISIBLE );
			}
			else
			{
				status.setBackgroundResource( 0 );
				status.setVisibility( View.GONE );
			}
			
			// The raw 24-hour hour and minute are stored on the label views as tags, separate from
			// the 12-hour text shown.
			header.setTag( item.hour );
			time.setTag( item.minute );
			
			// Hours 0 to 11 are AM and print unchanged, so 0:30 shows "00 : 30" and 9:05 shows "09
			// : 05".
			if( item.hour < 12 )
			{
				header.setText( "AM" );
				time.setText(String.format( "%02d : %02d", item.hour, item.minute) );				
			}
			else
			{
				// 12 o'clock noon is shown as 12, later hours in 12-hour form
				header.setText( "PM" );				
				// For example, 15:05 shows "PM" and "03 : 05".
				time.setText(String.format( "%02d : %02d", item.hour == 12 ? 12 : item.hour - 12, item.minute) );
			}
					
			// Only OFF gets the grey Off style; every other flag value shows the white On style.
			if( item.isOnOFF == KDEnum.OnOFFFlag.OFF )
			{
				control.setBackgroundResource( R.drawable.btn_stroke_off );
				control.setText("Off");
				control.setTextColor( Color.parseColor("#bebebe") );
			}
			else
			{
				control.setBackgroundResource( R.drawable.btn_on_n );
				control.setText("On");
				control.setTextColor( Color.WHITE );				
			}
		}
		
		return convertView;
	}
}
