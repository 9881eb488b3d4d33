/*
 * Popup for choosing which chart to view for a device type. setEntries picks a string-array
 * resource by device sorting and loads it into the spinner. The cancel button dismisses the dialog
 * through onClick. The OK action is whatever listener the caller passes to setOkOnClickListener,
 * and that listener reads the selection with getItemPosition or getItem. The entry list depends on
 * the sorting, so a returned position only has meaning against the array loaded for that same
 * sorting.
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
import com.selvonia.navilink.communication.Protocal.KDEnum;

public class PopupEmsChartSelectDialog extends Dialog implements View.OnClickListener
{
	private Context mContext;
	private Spinner mSpinner_ems_chart_type;
	private Button mButton_ems_chart_ok;
	private Button mButton_ems_chart_cancel;
	
	public PopupEmsChartSelectDialog(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_ems_chart_select);
		
		mContext = context;
		
		mSpinner_ems_chart_type = (Spinner)findViewById(R.id.spinner_ems_chart_type);
		mButton_ems_chart_ok = (Button)findViewById(R.id.button_ems_chart_ok);
		mButton_ems_chart_cancel = (Button)findViewById(R.id.button_ems_chart_cancel);		
		
		// Only cancel is wired here; the OK button does nothing until setOkOnClickListener is
		// called.
		mButton_ems_chart_cancel.setOnClickListener(this);		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.button_ems_chart_cancel:
				this.dismiss();
				break;
		}
	}	
	
	public void setOkOnClickListener( android.view.View.OnClickListener listener )
	{
		mButton_ems_chart_ok.setOnClickListener( listener );
	}
	
	public void setEntries( KDEnum.DeviceSorting sort )
	{
		String[] array;
		
		// Most sortings have their own array, but NCB, NFC and NCB_H all share the NCB list. Any
		// sorting not tested here, including NPE and a null argument, fails every == comparison
		// and falls through to the NPE list.
		if( sort == KDEnum.DeviceSorting.CAS_NHB )
			array = mContext.getResources().getStringArray( R.array.ems_chart_select_casnhb );
		else if( sort == KDEnum.DeviceSorting.CAS_NPE )
			array = mContext.getResources().getStringArray( R.array.ems_chart_select_casnpe );
		else if( sort == KDEnum.DeviceSorting.NHB )
			array = mContext.getResources().getStringArray( R.array.ems_chart_select_nhb );
		else if( sort == KDEnum.DeviceSorting.NCB )
			array = mContext.getResources().getStringArray( R.array.ems_chart_select_ncb );
		else if( sort == KDEnum.DeviceSorting.NFB )
			array = mContext.getResources().getStringArray( R.array.ems_chart_select_nfb );
		else if( sort == KDEnum.DeviceSorting.CAS_NFB )
			array = mContext.getResources().getStringArray( R.array.ems_chart_select_casnfb );
		else if( sort == KDEnum.DeviceSorting.NFC )
			array = mContext.getResources().getStringArray( R.array.ems_chart_select_ncb );
		else if( sort == KDEnum.DeviceSorting.NPN )
			array = mContext.getResources().getStringArray( R.array.ems_chart_select_npn );
		else if( sort == KDEnum.DeviceSorting.CAS_NPN )
			array = mContext.getResources().getStringArray( R.array.ems_chart_select_casnpn );
		else if( sort == KDEnum.DeviceSorting.NPE2 )
			array = mContext.getResources().getStringArray( R.array.ems_chart_select_npe2 );
		else if( sort == KDEnum.DeviceSorting.CAS_NPE2 )
			array = mContext.getResources().getStringArray( R.array.ems_chart_select_casnpe2 );
		else if( sort == KDEnum.DeviceSorting.NCB_H )
			array = mContext.getResources().getStringArray( R.array.ems_chart_select_ncb );
		else if( sort == KDEnum.DeviceSorting.NVW )
			array = mContext.getResources().getStringArray( R.array.ems_chart_select_nvw );
		else if( sort == KDEnum.DeviceSorting.CAS_NVW )
			array = mContext.getResources().getStringArray( R.array.ems_chart_select_casnvw );
		else
			array = mContext.getResources().getStringArray( R.array.ems_chart_select_npe );
		
		// Installing a new adapter replaces the entries, so any setSelection call should come
		// after setEntries.
		ArrayAdapter<String> adapter = new ArrayAdapter<String>( mContext, android.R.layout.simple_spinner_dropdown_item, array );
		mSpinner_ems_chart_type.setAdapter(adapter);
	}
	
	public int getItemPosition()
	{
		// Returns AdapterView.INVALID_POSITION when nothing is selected.
		return mSpinner_ems_chart_type.getSelectedItemPosition();
	}
	
	public String getItem()
	{
		// Returns null when the spinner has no selection.
		return (String)mSpinner_ems_chart_type.getSelectedItem();
	}
	
	public void setSelection( int position )
	{
		mSpinner_ems_chart_type.setSelection( position );;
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
