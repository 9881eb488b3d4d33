/*
 * Shows a settings screen with a list holding one version row, which opens SettingVersionActivity
 * when tapped, and a back button that closes the TCP link and returns to MainDeviceListActivity.
 * onStart rebuilds the list adapter each time the fragment becomes visible. onActivityCreated must
 * run first, because the back button and the list are looked up in the host activity's view tree.
 * Messages arrive through onTCPReceive, which passes type 100 to receiveMessage. Error responses
 * there replace any open popup in mCustomPopup with a one-button dialog, which the shared listener
 * or onDestroy dismisses.
 */
package com.selvonia.navilink;

import android.content.ComponentName;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;

import com.selvonia.navilink.communication.Protocal.KDEnum;
import com.selvonia.navilink.communication.Protocal.KDErrorCode;
import com.selvonia.navilink.communication.Protocal.KDResponse;
import com.selvonia.navilink.custom.CustomPopupDialog;
import com.selvonia.navilink.custom.CustomSetupAdapter;

import java.util.ArrayList;

public class SettingFragment extends Fragment implements View.OnClickListener {

	private static final String TAG = "SettingFragment";

	private TabHost mTabHost;

	private Button mButton_setting_back;
	private ComponentName mClassName;

	/**
	 * Row positions matched in mSetupItemListener. Only SETUP_LOGIN_VERSION appears there, and its
	 * value 0 matches the version row, the first and only entry that ShowSettingAdapter adds.
	 */
	private final int SETUP_LOGIN_INFO = 0;
	private final int SETUP_LOGIN_PUSH = 1;
	private final int SETUP_LOGIN_VERSION = 0;

	private final int SETUP_LOGIN_HELP = 3;

	/**
	 * Parallel lists handed to CustomSetupAdapter. The title and data at the same index describe
	 * one row, so both lists must be added to together.
	 */
	private ArrayList<String>				mListTitle;
	private ArrayList<String>				mListData;

	private CustomSetupAdapter				mSetupAdapter;
	private ListView						mListView;

	/**
	 * Holds at most one dialog at a time, because each path that shows a new popup dismisses the
	 * old one first.
	 */
	private CustomPopupDialog mCustomPopup;

	/**
	 * Error State 발생시 AlertDialog 동작.
	 *
	 * @Method 설명 : Error 상태 발생시 Error 메시지 출력.
	 */
	public void receiveMessage(Object message) {
		// The message must be a KDErrorCode whenever its controlType is ERROR_CODE, since it is
		// cast to that type below. Other control types fall through with nothing shown.
		KDResponse rsp = (KDResponse) message;

		if (rsp.controlType == KDEnum.ControlType.ERROR_CODE) {
			KDErrorCode errorCode = (KDErrorCode) message;
			int channel = errorCode.currentChannel;
			int errorCD = errorCode.errorCD;
			String sorting = errorCode.deviceSorting.toString();
			Resources res = this.getResources();

			// Two texts are built. The first fills channel, device sorting and error code into its
			// format, and the second fills only channel and sorting. errorCD decides which one
			// appears.
			String message1 = String.format(res.getString(R.string.alert_dialog_message_error_message_errorinfo1), channel, sorting, errorCD);

			String msgnot = String.format(res.getString(R.string.alert_dialog_message_error_message_errorinfo2), channel, sorting);

			Log.e(TAG, "mCustomPopup");

			if (mCustomPopup != null) {
				mCustomPopup.dismiss();
			}
			// A nonzero errorCD shows the text with the code, so channel 2 with code 5 fills
			// message1. A code of 0 shows msgnot instead. Both dialogs use the same title, layout
			// and dismiss listener.
			if (errorCD != 0) {
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton,
						getString(R.string.alert_dialog_tilte_error_message1), message1,
						mControlErrorStateClickListener,
						getString(R.string.button_yes));

				mCustomPopup.show();

			} else {
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(getActivity(), R.layout.popup_navilink_onebutton,
						getString(R.string.alert_dialog_tilte_error_message1), msgnot,
						mControlErrorStateClickListener,
						getString(R.string.button_yes));

				mCustomPopup.show();
			}
		}
	}

	/**
	 * Used as the only button handler of each error dialog. It just closes the current popup, so
	 * confirming changes no other state.
	 */
	public View.OnClickListener mControlErrorStateClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			if (mCustomPopup != null) {
				mCustomPopup.dismiss();
			}
		}
	};

	public SettingFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_setting, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// These views are found through getActivity(), so they must be in the host activity's
		// layout, and the activity is attached from this callback on.
		mTabHost = (TabHost) getActivity().findViewById(android.R.id.tabhost);

		mButton_setting_back = (Button) getActivity().findViewById(R.id.button_setting_back);
		mButton_setting_back.setOnClickListener(this);
	}

	private boolean mIsPause = false;
	@Override
	public void onStart() {

		super.onStart();
		// Runs on every start, so returning to this screen rebuilds the list with a new adapter
		// instead of reusing the old one.
		ShowSettingAdapter();
	}

	@Override
	public void onResume() {

		super.onResume();
		mIsPause = false;
	}

	@Override
	public void onPause() {

		super.onPause();
	}

	@Override
	public void onStop() {

		super.onStop();
	}

	@Override
	public void onDestroyView() {

		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		// Closing the dialog here keeps it from outliving the fragment that created it.
		if (mCustomPopup != null) {
			mCustomPopup.dismiss();
		}

		super.onDestroy();
	}
	public void back(View v) {
	}

	/**
	 * Binds the list to a new adapter over two empty lists, so it shows no rows. Item clicks still
	 * go to mSetupItemListener.
	 */
	public void RegistSettingAdapter() {

		mListData = null;
		mListTitle = null;

		mListTitle = new ArrayList<String>();
		mListData = new ArrayList<String>();

		mSetupAdapter = new CustomSetupAdapter(getActivity(), R.layout.list_setting, mListTitle, mListData);

		mListView = (ListView) getActivity().findViewById(R.id.list_setting);
		mListView.setAdapter(mSetupAdapter);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setOnItemClickListener(mSetupItemListener);
	}

	public void ShowSettingAdapter() {

		String strTitle;
		String strData;

		// New lists on each call keep repeated onStart calls from adding the version row more than
		// once.
		mListTitle = new ArrayList<String>();
		mListData = new ArrayList<String>();

		strTitle = getString(R.string.setting_list_version);
		strData = "";
		mListTitle.add(strTitle);
		mListData.add(strData);

		mSetupAdapter = new CustomSetupAdapter(getActivity(), R.layout.list_setting, mListTitle,
				mListData);

		mListView = (ListView) getActivity().findViewById(R.id.list_setting);
		// The list is found in the activity's view tree, as in onActivityCreated. Single-choice
		// mode lets one row stay checked.
		mListView.setAdapter(mSetupAdapter);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		mListView.setOnItemClickListener(mSetupItemListener);

		mSetupAdapter.notifyDataSetChanged();
	}

	private AdapterView.OnItemClickListener mSetupItemListener = new AdapterView.OnItemClickListener() {

		/**
		 * Setup List 클릭시 해당 항목 화면으로 이동하기.
		 *
		 * @param parent
		 *            표시된 Item List
		 * @param view
		 *            Item 아이템의 선택된 View
		 * @param position
		 *            선택된 Item 목록
		 * @param id
		 *            Item id
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			Intent intent;

			// Position is the index of the tapped row. 0 is the version row, and any other index
			// does nothing. SINGLE_TOP keeps a second copy of the version screen from being
			// created when it already sits on top.
			switch (position) {

			case SETUP_LOGIN_VERSION:
				intent = new Intent(getActivity(), SettingVersionActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				getActivity().startActivity(intent);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		try {
			Intent intent = null;

			switch (v.getId()) {
			// Button 터치에 따른 처리를 정의한다.
			case R.id.button_setting_back:
				intent = new Intent(getActivity(), MainDeviceListActivity.class);
				intent.putExtra("MAINSTATE", "STATE_BACK");

				// The TCP link is closed before MainDeviceListActivity starts, which receives
				// MAINSTATE set to STATE_BACK for this return.
				NaviLinkApplication.getInstance().closeTCP();
				startActivity(intent);

				break;

			default:
				break;
			}
		} catch (Exception e) {
		}
	}

	public void onTCPReceive(final int TYPE, Object message)
	{
			// Only type 100 is handled, by passing it to receiveMessage. Any other type is
			// ignored.
			switch(TYPE) {
				case 100:
					receiveMessage(message);
					break;
			}
	}
}
