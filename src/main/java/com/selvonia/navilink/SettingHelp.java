/*
 * Pages through nine help screens in a ViewPager, with each page built by
 * SceenSlidePageFragment.newInstance from its index. Left and right buttons and swipes move
 * between pages. Trying to go past the last page shows a popup whose OK returns to
 * MainDeviceListActivity, while going before the first page shows one that only closes. The user
 * ID, account value, email and password read from the launching intent in onCreate are passed
 * along on the OK popup, helpback, back and system back paths. mCustomPopup holds the single open
 * dialog, which is dismissed before any replacement and in onDestroy.
 */
package com.selvonia.navilink;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.selvonia.navilink.custom.CustomLog;
import com.selvonia.navilink.custom.CustomPopupDialog;

public class SettingHelp extends FragmentActivity {

	private final static String TAG = "Setting Help";
	/**
	 * Page count returned by the adapter. Page indexes run from 0 to 8, which is why the buttons
	 * and the swipe listener treat 8 as the last page.
	 */
	private static final int NUM_PAGES = 9;
	private Button LeftButton;
	private Button RightButton;
	private int mHelpImgNum;

	private ViewPager mPager;
	private PagerAdapter pagerAdapter;

	private String strUserID;
	private String mAccountValue;
	private String strUserEmail;
	private String strUserPassword;

	private boolean mIsPause = false;
	private CustomPopupDialog mCustomPopup;

	public View.OnClickListener mControlErrorStateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (mCustomPopup != null) {
				mCustomPopup.dismiss();
			}
		}
	};

	/**
	 * Used only by the last-page popups. After closing the dialog, it returns to
	 * MainDeviceListActivity with the stored user extras and finishes this activity, so back does
	 * not lead here again. It expects mCustomPopup to still be set, which holds while its popup is
	 * showing.
	 */
	public View.OnClickListener mOKClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			mCustomPopup.dismiss();
			mCustomPopup = null;

			Intent intent_Login = new Intent(SettingHelp.this, MainDeviceListActivity.class);
			intent_Login.putExtra("MAINSTATE", "STATE_BACK");
			intent_Login.putExtra("email", strUserEmail);
			intent_Login.putExtra("accountvalue", mAccountValue);
			intent_Login.putExtra("userID", strUserID);
			intent_Login.putExtra("password", strUserPassword);
			startActivity(intent_Login);
			finish();
		}
	};

	/**
	 * OK handler of the first-page popup. It closes the dialog and clears the field, leaving the
	 * user on page 0.
	 */
	public View.OnClickListener mOKFirstClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			mCustomPopup.dismiss();
			mCustomPopup = null;
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_setting_help2);

		DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();

		int width = dm.widthPixels;
		int height = dm.heightPixels;

		RightButton = (Button) findViewById(R.id.btn_help_right);
		LeftButton = (Button) findViewById(R.id.btn_help_left);

		// Each arrow button is sized from the display: a quarter of its width and a fifth of its
		// height. A 1080 by 1920 screen gives buttons of 270 by 384 pixels.
		RightButton.setWidth(width / 4);
		RightButton.setHeight(height / 5);
		LeftButton.setWidth(width / 4);
		LeftButton.setHeight(height / 5);

		// These values are only stored here and forwarded unchanged on each return to
		// MainDeviceListActivity.
		Intent intent = getIntent();
		strUserID = intent.getStringExtra("userID");
		mAccountValue = intent.getStringExtra("accountvalue");
		strUserEmail = intent.getStringExtra("email");
		strUserPassword = intent.getStringExtra("password");

		mPager = (ViewPager) findViewById(R.id.pager);
		pagerAdapter = new ScreenSlidePagerAdapter(getSupportFragmentManager());

		mPager.setAdapter(pagerAdapter);
		mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			private boolean scrollStarted, checkDirection;

			@Override
			public void onPageScrollStateChanged(int state) {

				// Only the first DRAGGING state of a gesture arms checkDirection. Any later state,
				// such as settling or idle, resets scrollStarted, so the next drag arms the check
				// again.
				if (!scrollStarted && state == ViewPager.SCROLL_STATE_DRAGGING) {
					scrollStarted = true;
					checkDirection = true;
				} else {
					scrollStarted = false;
				}
			}

			private final static float thresholdOffset = -0.5f;

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

				// The check runs once per drag, on the first scroll callback after the drag
				// starts, and is disarmed below. When positionOffset is not below the threshold, a
				// drag from position 8 shows the last-page popup, so swiping past the end gives
				// the same exit prompt as the right button.
				if (checkDirection) {
					if (thresholdOffset > positionOffset) {
						Log.e(TAG, "going left");
					} else {
						if (position >= 8) {
							if (mCustomPopup != null) {
								mCustomPopup.dismiss();
							}
							mCustomPopup = new CustomPopupDialog(SettingHelp.this, R.layout.popup_navilink_onebutton,
									getString(R.string.zipcode_popup_notice_title), getString(R.string.toast_help_last_page),
									mOKClickListener,
									getString(R.string.router_password_ok));

							mCustomPopup.show();
						}

						Log.e(TAG, "going right, position = " + position);
					}

					checkDirection = false;
				}
			}

			@Override
			public void onPageSelected(int position) {

			}
		});

		// The buttons recompute this value from the pager's current item instead of relying on it.
		mHelpImgNum = 0;
	}

	@Override
	public void onStart() {

		super.onStart();
	}

	@Override
	public void onResume() {

		super.onResume();
		mIsPause = false;
	}

	@Override
	public void onPause() {

		super.onPause();
		mIsPause = false;
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public void onDestroy() {
		// Dismissing here keeps an open popup from outliving the activity.
		if (mCustomPopup != null) {
			mCustomPopup.dismiss();
		}

		super.onDestroy();

	}

	/**
	 * Returns to MainDeviceListActivity with the same user extras as back, except MainUserID, then
	 * finishes this activity.
	 */
	public void helpback(View v) {
		Intent intent = new Intent(this, MainDeviceListActivity.class);
		intent.putExtra("email", strUserEmail);
		intent.putExtra("MAINSTATE", "STATE_BACK");
		intent.putExtra("accountvalue", mAccountValue);
		intent.putExtra("password", strUserPassword);
		intent.putExtra("userID", strUserID);
		startActivity(intent);
		finish();
	}

	public void OnClick_help(View v) {

		switch (v.getId()) {
		case R.id.btn_help_right:

			// Starting from getCurrentItem matters because getItem overwrites mHelpImgNum with
			// whichever page it last created, which may be an offscreen neighbour.
			mHelpImgNum = mPager.getCurrentItem() + 1;

			// On page 8, 8 + 1 = 9 is past the last index, so the value is clamped and the exit
			// popup is shown instead of moving. Otherwise the pager advances one page.
			if (mHelpImgNum > 8) {
				mHelpImgNum = 8;

				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(SettingHelp.this, R.layout.popup_navilink_onebutton,
						getString(R.string.zipcode_popup_notice_title), getString(R.string.toast_help_last_page),
						mOKClickListener,
						getString(R.string.router_password_ok));

				mCustomPopup.show();
				return;
			}

			CustomLog.e("mHelpImgNum : " + mHelpImgNum);

			mPager.setCurrentItem(mHelpImgNum);

			break;

		case R.id.btn_help_left:

			mHelpImgNum = mPager.getCurrentItem() - 1;

			// On page 0 the step gives -1, so the value is clamped to 0 and a first-page notice is
			// shown whose OK only closes it.
			if (mHelpImgNum < 0) {
				mHelpImgNum = 0;

				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(SettingHelp.this, R.layout.popup_navilink_onebutton,
						getString(R.string.zipcode_popup_notice_title), getString(R.string.toast_help_first_page),
						mOKFirstClickListener,
						getString(R.string.router_password_ok));

				mCustomPopup.show();
				return;
			}

			CustomLog.e("mHelpImgNum : " + mHelpImgNum);

			mPager.setCurrentItem(mHelpImgNum);

			break;
		}
	}

	/**
	 * Creates each page fragment when the pager asks for it. As a state adapter, it may drop
	 * offscreen pages and rebuild them later through getItem.
	 */
	private class ScreenSlidePagerAdapter extends FragmentStatePagerAdapter {

		public ScreenSlidePagerAdapter(FragmentManager fm) {

			super(fm);
		}

		@Override
		public Fragment getItem(int position) {

			CustomLog.e("mHelpImgNum : " + mHelpImgNum + ", position :" + position);
			// The pager also calls this for neighbouring pages, so the field ends up holding the
			// index of the page built most recently.
			mHelpImgNum = position;
			return SceenSlidePageFragment.newInstance(mHelpImgNum);
		}

		@Override
		public int getCount() {

			return NUM_PAGES;
		}
	}

	/**
	 * Return path also used by onBackPressed. It passes the user ID under both userID and
	 * MainUserID, then finishes so this screen is not left in the back stack.
	 */
	public void back(View v) {

		Intent LoginIntent = new Intent(this, MainDeviceListActivity.class);
		LoginIntent.putExtra("MAINSTATE", "STATE_BACK");
		LoginIntent.putExtra("accountvalue", mAccountValue);
		LoginIntent.putExtra("email", strUserEmail);
		LoginIntent.putExtra("userID", strUserID);
		LoginIntent.putExtra("MainUserID", strUserID);
		LoginIntent.putExtra("password", strUserPassword);
		startActivity(LoginIntent);
		finish();
	}

	@Override
	public void onBackPressed() {

		// Sending the system back key through back carries the stored user extras along, instead
		// of only finishing the activity.
		back(null);
	}
}
