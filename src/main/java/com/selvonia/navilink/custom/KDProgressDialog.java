/*
 * Wraps a single indeterminate ProgressDialog that stays open when the user touches outside it.
 * Show makes it non-cancelable and CancleEnable lets the back key cancel it. Both go through
 * ThreadProgress, which shows the dialog only if it is hidden and otherwise just swaps the
 * message, so repeated calls update one dialog instead of stacking new ones.
 */
package com.selvonia.navilink.custom;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableString;

public class KDProgressDialog
{

	private static final int DIALOG_TIME_SET_1SEC 	= 1000;	
	private static final int DIALOG_TIME_SET_60SEC 	= 60;
	private static final int DIALOG_TIME_NULL 		= 0;	

	private Context mContext;
	private boolean mDialogFlag;
	private int mDialogTimer;
	private SpannableString mDialogSpan;
	private ProgressDialog mDialog;
	
	private Handler mDialogTimeHandler;

	public KDProgressDialog( Context context )
	{
		mContext = context;
		mDialog = new ProgressDialog( mContext );
		mDialog.setIndeterminate( true );
		mDialog.setCanceledOnTouchOutside( false );
	}

	public void ThreadProgress( boolean aCancelable, String aMsg )
	{
		mDialog.setCancelable( aCancelable );
		if ( !mDialog.isShowing() )
		{
			mDialog.setMessage( aMsg );
			mDialog.show(); 
		}
		else
		{
			mDialog.setMessage( aMsg );
		}
	}

	public void Show( String aMsg )
	{
		ThreadProgress( false, aMsg );
	}

	public void CancleEnable( String aMsg )
	{
		ThreadProgress( true, aMsg );
	}

	public void Dismiss()
	{
		// Any exception from dismiss is caught and dropped, so Dismiss never throws to its caller.
		try
		{
			mDialog.dismiss();
		}
		catch (Exception e)
		{
			
		}
	}

	public boolean getDialogShow()
	{
		if(mDialog.isShowing())
			return true;
		
		return false;
	}
}
