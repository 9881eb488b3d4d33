/*
 * Popup that collects a schedule entry as three spinner choices: hour, minute and on/off control.
 * Nothing here fills the spinners, and each getter casts the selected item to String, so the
 * spinners must hold string items. Cancel dismisses the dialog through onClick. The save button
 * runs only the listener passed to setSaveOnClickListener, and that listener must dismiss the
 * dialog itself if the dialog should close after saving.
 */
package com.selvonia.navilink.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Spinner;

import com.selvonia.navilink.R;

public class PopupWeeklyAddDialog extends Dialog implements View.OnClickListener
{
	private Context mContext;
	private Spinner mSpinner_weekly_add_time;
	private Spinner mSpinner_weekly_add_minute;
	private Spinner mSpinner_weekly_add_control;
	private Button mButton_weekly_add_save;
	private Button mButton_weekly_add_cancel;
	
	public PopupWeeklyAddDialog(Context context)
	{
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_weekly_add);
		
		mContext = context;
		
		mSpinner_weekly_add_time = (Spinner)findViewById(R.id.spinner_weekly_add_time);
		mSpinner_weekly_add_minute = (Spinner)findViewById(R.id.spinner_weekly_add_minute);
		mSpinner_weekly_add_control = (Spinner)findViewById(R.id.spinner_weekly_add_control);
		mButton_weekly_add_save = (Button)findViewById(R.id.button_weekly_add_save);
		mButton_weekly_add_cancel = (Button)findViewById(R.id.button_weekly_add_cancel);		
		
		// Only cancel is wired here; save stays inert until setSaveOnClickListener is called.
		mButton_weekly_add_cancel.setOnClickListener(this);		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.button_weekly_add_cancel:
				this.dismiss();
				break;
		}
	}
	
	public void setSaveOnClickListener( android.view.View.OnClickListener listener )
	{
		mButton_weekly_add_save.setOnClickListener( listener );
	}
	
	public String getHour()
	{
		// Returns the selected text as shown in the spinner, or null when nothing is selected.
		return (String)mSpinner_weekly_add_time.getSelectedItem();
	}
	
	public String getMinute()
	{
		return (String)mSpinner_weekly_add_minute.getSelectedItem();
	}
	
	public String getControl()
	{
		return (String)mSpinner_weekly_add_control.getSelectedItem();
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
