/*
 * Shows a full-screen translucent popup whose content view is chosen by a layout resource id. It
 * has a title, a message and one or two buttons wired to caller-supplied click listeners. The
 * constructors only store values; the views are looked up and filled in onCreate, which the dialog
 * framework calls on first show. For the password layout an EditText is also bound, and
 * getInputText reads it.
 */
package com.selvonia.navilink.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvonia.navilink.R;

public class CustomPopupDialog extends Dialog{

	private int mLayout;
	private TextView mTitleView;
	private TextView mContentView;
	private EditText mEditText;
	private Button mLeftBtn;
	private Button mRightBtn;

	// 클릭 리스너
	private android.view.View.OnClickListener mLeftClickListener;
	private android.view.View.OnClickListener mRightClickListener;
	
	/**
	 * onCreate sets this to true when the message contains "open". setLayout reads it to choose
	 * whether the password field is shown.
	 */
	public boolean isHidden = false;

	public String mTitle;
	public String mContent;
	private String mLeftBtnString;
	private String mRightBtnString;
	
	/**
	 * This one-button form stores no right listener or text, so it pairs with the one-button
	 * layouts, for which onCreate skips right-button setup.
	 */
	public CustomPopupDialog(Context context, int layout, String title, String content, 	android.view.View.OnClickListener singleLeftListener,	String leftBtnText)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);	
		
		this.mLayout = layout;
		this.mTitle = title;
		this.mContent = content;
		this.mLeftClickListener = singleLeftListener;
		this.mLeftBtnString = leftBtnText;

	}
	public CustomPopupDialog(Context context, int layout, String title, String content, 	android.view.View.OnClickListener singleLeftListener,
							 android.view.View.OnClickListener singleRightListener, String leftBtnText, String rightBtnText)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		
		this.mLayout = layout;
		this.mTitle = title;
		this.mContent = content;
		this.mLeftClickListener = singleLeftListener;
		this.mRightClickListener = singleRightListener;
		this.mLeftBtnString = leftBtnText;
		this.mRightBtnString = rightBtnText;
				
	}
	
	public CustomPopupDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Dialog 뒤 배경 어둡게 하기
        WindowManager.LayoutParams width = new WindowManager.LayoutParams();
        width.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        width.dimAmount = 0.8f;
        this.getWindow().setAttributes(width);
		
		// The content view must be set before setLayout, because findViewById only finds views
		// once the content view exists.
		setContentView(mLayout);

		setLayout();
		setTitle(mTitle);
		setContent(mContent);


		// mContent must be non-null here, since contains throws on null.
		if (mContent.contains("open")) {
			isHidden = true;
		}

		// Any layout other than the two one-button ones must be one that setLayout binds a right
		// button for; otherwise mRightBtn stays null when it is used here.
		if(mLayout!=R.layout.popup_navilink_onebutton && mLayout!=R.layout.popup_navilink_alarm_onebutton){
			// 클릭 이벤트 셋팅
			setRightClickListener(mRightClickListener);
			setRightBtnText(mRightBtnString);

		}
		setLeftClickListener(mLeftClickListener);
		setLeftBtnText(mLeftBtnString);
		
	}
	
	private void setLayout()
	{
		// Every layout must contain these ids; otherwise findViewById returns null and the setters
		// below throw.
		mTitleView = (TextView) findViewById(R.id.text_popup_title);
		mContentView = (TextView) findViewById(R.id.text_popup_message);

		mLeftBtn = (Button) findViewById(R.id.btn_popup_ok);

        // Only the two-button, scroll two-button and password layouts get a right button, and the
        // password layout also gets the input field.
        switch (mLayout) {
            case R.layout.popup_navilink_twobutton:
			case R.layout.popup_navilink_scroll_twobutton:
                mRightBtn = (Button) findViewById(R.id.btn_popup_cancel);
                break;

			case R.layout.popup_navilink_password:
				mEditText = (EditText) findViewById(R.id.edit_popup_password);
				mRightBtn = (Button) findViewById(R.id.btn_popup_cancel);
				if (isHidden) {
					mEditText.setVisibility(View.GONE);
				} else {
					mEditText.setVisibility(View.VISIBLE);
				}
				break;
        }
	}

	private void setTitle(String title)
	{
		mTitleView.setText(title);
	}

	private void setContent(String content)
	{
		mContentView.setText(content);
	}
	
	private void setLeftBtnText(String text)
	{
		mLeftBtn.setText(text);
	}

	private void setRightBtnText(String text)
	{
		mRightBtn.setText(text);
	}
	
	private void setLeftClickListener(android.view.View.OnClickListener singleListener)
	{
		mLeftBtn.setOnClickListener(singleListener);		
	}

	private void setRightClickListener(android.view.View.OnClickListener singleListener)
	{
		mRightBtn.setOnClickListener(singleListener);
	}

	/**
	 * This needs the password layout and a dialog that has already been created; otherwise
	 * mEditText is null.
	 */
	public String getInputText()
	{
		return mEditText.getText().toString();
	}

}
