/*
 * Popup that lets the user pick one unit of a cascade from a spinner. The cancel button closes the
 * dialog through onClick. The OK button does nothing until the caller supplies a listener with
 * setOkOnClickListener, and that listener then reads the choice with getItemPosition or getItem.
 * Call setEntries before setSelection, because setEntries replaces the spinner's adapter and with
 * it the list the position refers to.
 */
package com.selvonia.navilink.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.selvonia.navilink.R;

import java.util.ArrayList;

public class PopupEmsCascadeSelectDialog extends Dialog implements View.OnClickListener
{
	private Context mContext;
	private Spinner mSpinner_ems_cascade_type;
	private Button mButton_ems_cascade_ok;
	private Button mButton_ems_cascade_cancel;
	
	public PopupEmsCascadeSelectDialog(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_ems_cascade_select);
		
		mContext = context;
		
		mSpinner_ems_cascade_type = (Spinner)findViewById(R.id.spinner_ems_cascade_type);
		mButton_ems_cascade_ok = (Button)findViewById(R.id.button_ems_cascade_ok);
		mButton_ems_cascade_cancel = (Button)findViewById(R.id.button_ems_cascade_cancel);		
		
		mButton_ems_cascade_cancel.setOnClickListener(this);		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.button_ems_cascade_cancel:
				this.dismiss();
				break;
		}
	}	
	
	public void setOkOnClickListener( android.view.View.OnClickListener listener )
	{
		mButton_ems_cascade_ok.setOnClickListener( listener );
	}

	public void setEntries(int count)
	{
		ArrayList<String> data_list = new ArrayList<String>();
		
		// Index 0 is labelled "Main" and the rest by their index, so a count of 3 gives "Main",
		// "No.1", "No.2". A count of 0 or less leaves the spinner empty.
		for( int i = 0; i < count; i++ )
		{
			if( i == 0 )
				data_list.add("Main");
			else
				data_list.add("No." + i);
		}
		
		ArrayAdapter<String> adapter = new ArrayAdapter<String>( mContext, android.R.layout.simple_spinner_dropdown_item, data_list);
		mSpinner_ems_cascade_type.setAdapter(adapter);
	}
	
	public int getItemPosition()
	{
		// Returns AdapterView.INVALID_POSITION when nothing is selected, for example after an
		// empty entry list.
		return mSpinner_ems_cascade_type.getSelectedItemPosition();
	}
	
	public String getItem()
	{
		// Returns null when the spinner has no selection.
		return (String)mSpinner_ems_cascade_type.getSelectedItem();
	}
	
	public void setSelection( int position )
	{
		mSpinner_ems_cascade_type.setSelection( position );;
	}
	
	@Override
	public void dismiss()
	{
		super.dismiss();
	}
	
	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}
}
