/*
 * Lets the user view, add and delete the weekly schedule entries for each day of the week on one
 * of up to three channels of a connected device, with every exchange going over TCP through the
 * NaviLinkApplication singleton. On each resume a channel-information request is sent; its reply
 * enables the usable channel buttons and starts callStateInformation, which queues one STATE
 * request per device on the selected channel and releases them one at a time, each accepted reply
 * sending the next. When the queue runs dry, the first device's status becomes mKDResponseStatus
 * and the list for the selected day is redrawn from it. Adding or deleting changes that day's list
 * in place and then sends the whole list for that day back to the device. callStateInformation
 * indexes the stored channel information, so a channel-information reply must have arrived before
 * any state request is made.
 */
package com.selvonia.navilink;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selvonia.navilink.communication.Protocal.KDEnum;
import com.selvonia.navilink.communication.Protocal.KDErrorCode;
import com.selvonia.navilink.communication.Protocal.KDRequest;
import com.selvonia.navilink.communication.Protocal.KDResponse;
import com.selvonia.navilink.communication.Protocal.KDResponseChannelInformation;
import com.selvonia.navilink.communication.Protocal.KDResponseStatus;
import com.selvonia.navilink.communication.Protocal.KDWeekly;
import com.selvonia.navilink.communication.TCPReceiveCallBack;
import com.selvonia.navilink.custom.CustomPopupDialog;
import com.selvonia.navilink.custom.KDProgressDialog;
import com.selvonia.navilink.custom.KDWeeklyListViewAdapter;
import com.selvonia.navilink.custom.PopupWeeklyAddDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class WeeklyActivity extends AppCompatActivity implements View.OnClickListener,TCPReceiveCallBack {

	private static final String TAG = WeeklyActivity.class.getSimpleName();

	/**
	 * Single shared popup slot: every place that shows a new popup first dismisses the one held
	 * here, so only the latest popup is tracked.
	 */
	private CustomPopupDialog  mCustomPopup;						// 일반 알람 팝업
	private CustomPopupDialog mCustomPopupCHSetTemp;
	/**
	 * One-based channel number (1 to 3) taken from the intent, the channel buttons, or forced to 3
	 * when only channel 3 is in use; callStateInformation reads index channel - 1 of the channel
	 * information.
	 */
	private int mCurrentChannel = 0;
	private KDProgressDialog mProgressDialog;
	/**
	 * Day whose entries are listed; starts at SUN in onCreate and is shared by the day buttons,
	 * the add popup's save handler and the edit flow.
	 */
	private KDWeekly.DayOfWeek mDayIndex;
	private PopupWeeklyAddDialog mPopupWeeklyAddDialog;

	private LocalConfig mLocalConfig;

	// Button
	private Button mButton_weekly_Channel1;
	private Button mButton_weekly_Channel2;
	private Button mButton_weekly_Channel3;
	private Button mButton_weekly_refresh;
	private Button mButton_weekly_add;
	private Button mButton_weekly_edit;
	private Button mButton_weekly_day_sun;
	private Button mButton_weekly_day_mon;
	private Button mButton_weekly_day_tue;
	private Button mButton_weekly_day_wed;
	private Button mButton_weekly_day_thu;
	private Button mButton_weekly_day_fri;
	private Button mButton_weekly_day_sat;

	//구분선
	private ImageView mLine_weekly_Channel1;
	private ImageView mLine_weekly_Channel2;
	private ImageView mLine_weekly_Channel3;

	private ListView mListView_weekly_list;

	/**
	 * Rebuilt on every displayList call that finds the day; stays null until then, which addWeekly
	 * checks before opening the add popup.
	 */
	private ArrayAdapter kdWeeklyListViewAdapter;

	// Class
	KDResponseChannelInformation mKDResponseChannelInformation;
	private String mChannelInformation; // 채널정보
	private KDResponseStatus mKDResponseStatus;
	/**
	 * One slot per device of the current channel, allocated fresh by callStateInformation; a reply
	 * goes into slot deviceNumber - 1, and its length is also used to reject replies whose device
	 * count does not match the pending round.
	 */
	private KDResponseStatus[] mKDResponseStatusArray;
	private int numInt;

	public Boolean FLAG_ACTIVITY_STATE_CHANGE = false;

	/**
	 * Pending STATE requests: only the head is sent, and each accepted reply releases the next, so
	 * at most one request of a round is outstanding.
	 */
	private Queue<KDRequest> mSendStatusMessageQueue = new LinkedList<KDRequest>();

	View itemView = null;
	View CheckBox = null;

	/**
	 * Toggled by editWeekly; passed to the list adapter and decides whether tapping a row marks it
	 * for deletion.
	 */
	private boolean mISEditMode = false;

	/**
	 * While true, both request methods dismiss the progress dialog and send nothing.
	 */
	private boolean mIsPause = false;

	public KDResponseChannelInformation getmKDResponseChannelInformation() {
		return mKDResponseChannelInformation;
	}


	/**
	 * Dispatches on the broadcast action string; every branch has an empty body, so a matching
	 * broadcast changes nothing in this screen.
	 */
	public final BroadcastReceiver appReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.n_SmartTok.appfinish")) {

			} else if(action.equals("com.n_SmartTok.appmainreturn")){

			} else if(action.equals("com.n_SmartTok.appgatewayreturn")){

			} else if(action.equals("com.n_SmartTok.apptimeout")){

			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 타이틀바 제거 코드
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_weekly);


		Intent intent = new Intent(getIntent());
		// Falls back to channel 1 when the launching intent carries no CURRENT_CHANNEL extra.
		mCurrentChannel = intent.getIntExtra("CURRENT_CHANNEL", 1);

		// ListView
		mListView_weekly_list = (ListView) findViewById(R.id.listView_weekly_list);

		// Button

		mButton_weekly_add = (Button) findViewById(R.id.button_weekly_add);
		mButton_weekly_edit = (Button) findViewById(R.id.button_weekly_edit);

		mButton_weekly_day_sun= (Button) findViewById(R.id.button_weekly_day_sun);
		mButton_weekly_day_mon= (Button) findViewById(R.id.button_weekly_day_mon);
		mButton_weekly_day_tue= (Button) findViewById(R.id.button_weekly_day_tue);
		mButton_weekly_day_wed= (Button) findViewById(R.id.button_weekly_day_wed);
		mButton_weekly_day_thu= (Button) findViewById(R.id.button_weekly_day_thu);
		mButton_weekly_day_fri= (Button) findViewById(R.id.button_weekly_day_fri);
		mButton_weekly_day_sat= (Button) findViewById(R.id.button_weekly_day_sat);

		mButton_weekly_Channel1 = (Button) findViewById(R.id.button_weekly_Channel1);
		mButton_weekly_Channel1.setOnClickListener(this);
		mButton_weekly_Channel2 = (Button) findViewById(R.id.button_weekly_Channel2);
		mButton_weekly_Channel2.setOnClickListener(this);
		mButton_weekly_Channel3 = (Button) findViewById(R.id.button_weekly_Channel3);
		mButton_weekly_Channel3.setOnClickListener(this);
		mButton_weekly_refresh = (Button) findViewById(R.id.button_weekly_refresh);
		mButton_weekly_refresh.setOnClickListener(this);

		//ImageView
		mLine_weekly_Channel1 = (ImageView) findViewById(R.id.button_weekly_line1);
		mLine_weekly_Channel2 = (ImageView) findViewById(R.id.button_weekly_line2);
		mLine_weekly_Channel3 = (ImageView) findViewById(R.id.button_weekly_line3);

		mProgressDialog = new KDProgressDialog(WeeklyActivity.this);

		mPopupWeeklyAddDialog = new PopupWeeklyAddDialog(WeeklyActivity.this);
		mPopupWeeklyAddDialog.setSaveOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// isduplicationDayWeekly returns true when no entry has the same hour and minute,
				// so true means the entry may be added: the popup closes and addDay sends the
				// longer list. Otherwise a toast appears and the popup stays open so another time
				// can be picked.
				if (isduplicationDayWeekly(mDayIndex,mPopupWeeklyAddDialog.getHour(),mPopupWeeklyAddDialog.getMinute(),mPopupWeeklyAddDialog.getControl())) {
					mPopupWeeklyAddDialog.dismiss();
					addDay(mDayIndex,mPopupWeeklyAddDialog.getHour(),mPopupWeeklyAddDialog.getMinute(),mPopupWeeklyAddDialog.getControl());
				}
				else {
					Toast.makeText(getBaseContext(), getString(R.string.weekly_message_duplicate_time), Toast.LENGTH_SHORT).show();
				}

			}
		});

		mProgressDialog = new KDProgressDialog(WeeklyActivity.this);

		// The cached status may still be null here; displayList then only recolors the day buttons
		// and leaves the list untouched.
		mLocalConfig = NaviLinkApplication.getInstance().getLocalConfig();
		mKDResponseStatus = NaviLinkApplication.getInstance().getKDResponseStatus();

		mDayIndex = KDWeekly.DayOfWeek.SUN;
		// First draw uses the cached status, before any reply of this screen has arrived.
		displayList(mDayIndex,mISEditMode);
		displayChannel();
		displayStatus();

	}




	/**
	 * Replies for every request sent here come back through onTCPReceive, because this activity is
	 * passed as the callback along with its simple class name.
	 */
	public void sendKDRequest(KDRequest message) {
		sendKDRequest(message, true);
	}

	public void sendKDRequest(KDRequest message, boolean isProgressDialogShow) {
		String className = this.getClass().getSimpleName();
		NaviLinkApplication.getInstance().sendTCP(className, this, message);
	}

	/**
	 * Registers appReceiver for the four listed actions; the filter is copied into a new
	 * IntentFilter before registration.
	 */
	public void registerReceiver() {
		IntentFilter filter = new IntentFilter();

		filter.addAction("com.n_SmartTok.appfinish");
		filter.addAction("com.n_SmartTok.appmainreturn");
		filter.addAction("com.n_SmartTok.appgatewayreturn");
		filter.addAction("com.n_SmartTok.appdialogclose");

		registerReceiver(appReceiver, new IntentFilter(filter));
	}




	/**
	 *  Day 가져오기
	 *
	 * @Param dayOfWeek 요일
	 */
	public KDResponseStatus.Day getDay(KDWeekly.DayOfWeek dayOfWeek) {

		// Linear scan for the day whose daySequence matches; as a side effect the matching day's
		// list is sorted in place, so every caller sees it in WeeklyComparator order. Returns null
		// when no day matches and expects mKDResponseStatus to be set.
		for (KDResponseStatus.Day day : mKDResponseStatus.dayList) {

			if (day.daySequence == dayOfWeek) {

				weeklysorting(day.weekly);
				return day;
			}

		}
		return null;
	}



	/**
	 * Day 표시
	 *
	 * @Param dayOfWeek 요일
	 */

	public void displayList(final KDWeekly.DayOfWeek pDayOfWeek,boolean isEdit){


		// All seven buttons are reset to the off look first and then only the selected day is
		// switched on, so exactly one day shows as active.
		mButton_weekly_day_sun.setBackgroundResource(R.drawable.btn_day_off);
		mButton_weekly_day_mon.setBackgroundResource(R.drawable.btn_day_off);
		mButton_weekly_day_tue.setBackgroundResource(R.drawable.btn_day_off);
		mButton_weekly_day_wed.setBackgroundResource(R.drawable.btn_day_off);
		mButton_weekly_day_thu.setBackgroundResource(R.drawable.btn_day_off);
		mButton_weekly_day_fri.setBackgroundResource(R.drawable.btn_day_off);
		mButton_weekly_day_sat.setBackgroundResource(R.drawable.btn_day_off);

		mButton_weekly_day_sun.setTextColor(Color.parseColor("#bebebe"));
		mButton_weekly_day_mon.setTextColor(Color.parseColor("#bebebe"));
		mButton_weekly_day_tue.setTextColor(Color.parseColor("#bebebe"));
		mButton_weekly_day_wed.setTextColor(Color.parseColor("#bebebe"));
		mButton_weekly_day_thu.setTextColor(Color.parseColor("#bebebe"));
		mButton_weekly_day_fri.setTextColor(Color.parseColor("#bebebe"));
		mButton_weekly_day_sat.setTextColor(Color.parseColor("#bebebe"));

		if(pDayOfWeek == KDWeekly.DayOfWeek.SUN){
			mButton_weekly_day_sun.setBackgroundResource(R.drawable.btn_day_on);
			mButton_weekly_day_sun.setTextColor(Color.parseColor("#ffffff"));
		}else if(pDayOfWeek == KDWeekly.DayOfWeek.MON) {
			mButton_weekly_day_mon.setBackgroundResource(R.drawable.btn_day_on);
			mButton_weekly_day_mon.setTextColor(Color.parseColor("#ffffff"));
		}else if(pDayOfWeek == KDWeekly.DayOfWeek.TUE) {
			mButton_weekly_day_tue.setBackgroundResource(R.drawable.btn_day_on);
			mButton_weekly_day_tue.setTextColor(Color.parseColor("#ffffff"));
		}else if(pDayOfWeek == KDWeekly.DayOfWeek.WED) {
			mButton_weekly_day_wed.setBackgroundResource(R.drawable.btn_day_on);
			mButton_weekly_day_wed.setTextColor(Color.parseColor("#ffffff"));
		}else if(pDayOfWeek == KDWeekly.DayOfWeek.THU) {
			mButton_weekly_day_thu.setBackgroundResource(R.drawable.btn_day_on);
			mButton_weekly_day_thu.setTextColor(Color.parseColor("#ffffff"));
		}else if(pDayOfWeek == KDWeekly.DayOfWeek.FRI) {
			mButton_weekly_day_fri.setBackgroundResource(R.drawable.btn_day_on);
			mButton_weekly_day_fri.setTextColor(Color.parseColor("#ffffff"));
		}else if(pDayOfWeek == KDWeekly.DayOfWeek.SAT) {
			mButton_weekly_day_sat.setBackgroundResource(R.drawable.btn_day_on);
			mButton_weekly_day_sat.setTextColor(Color.parseColor("#ffffff"));
		}

		final KDResponseStatus.Day day;

		// Without status data the list keeps whatever adapter it already had.
		if (mKDResponseStatus == null) {
			return;
		}

		day = getDay(pDayOfWeek);

		if (day == null) {
			return;
		}
		// The adapter wraps day.weekly itself, so later in-place changes from addDay or editDay
		// are what the list shows after the next redraw.
		kdWeeklyListViewAdapter = new KDWeeklyListViewAdapter(this,R.layout.layout_row_weekly,day.weekly,isEdit);

		mListView_weekly_list.setAdapter(kdWeeklyListViewAdapter);

		kdWeeklyListViewAdapter.notifyDataSetChanged();

		if(isEdit){

			// In edit mode each tap repaints selection: every visible row is first cleared to
			// transparent with an empty box, then each position ListView reports as checked is
			// painted grey with a filled box.
			mListView_weekly_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					SparseBooleanArray checkedArray;

					for(int i=0; i< mListView_weekly_list.getChildCount(); i++) {
						itemView = mListView_weekly_list.getChildAt(i);
						itemView.setBackgroundColor(0x00000000);
						CheckBox = itemView.findViewById(R.id.layout_row_weekly_1);
						CheckBox.setBackgroundResource(R.drawable.btn_box_n);

						getDay(pDayOfWeek);

					}
					checkedArray = mListView_weekly_list.getCheckedItemPositions();

					// getCheckedItemPositions can return null, in which case no row is painted as
					// checked.
					if (checkedArray != null) {
						for (int i=0; i < checkedArray.size(); i++) {
							if (checkedArray.valueAt(i)) {
								// For a checked position outside the visible range
								// getViewByPosition returns a freshly built, unattached row, so
								// painting it has no effect on screen.
								itemView = getViewByPosition(checkedArray.keyAt(i), mListView_weekly_list);
								itemView.setBackgroundColor(Color.LTGRAY);
								CheckBox = itemView.findViewById(R.id.layout_row_weekly_1);
								CheckBox.setBackgroundResource(R.drawable.btn_box_p);
							}

						}
					}
				}
			});


		}else{
			mListView_weekly_list.setOnItemClickListener(null);

		}


	}

	/**
	 * Visible rows span firstVisible to firstVisible + childCount - 1. Example: firstVisible 3
	 * with 5 children covers 3..7; pos 5 maps to child index 2, while pos 9 falls outside and gets
	 * a new row from the adapter's getView with no recycled view.
	 */
	public View getViewByPosition(int pos, ListView listView) {
		final int firstListItemPosition = listView.getFirstVisiblePosition();
		final int lastListItemPosition = firstListItemPosition + listView.getChildCount() - 1;

		if (pos < firstListItemPosition || pos > lastListItemPosition ) {
			return listView.getAdapter().getView(pos, null, listView);
		} else {
			final int childIndex = pos - firstListItemPosition;
			return listView.getChildAt(childIndex);
		}
	}
	/**
	 * 같은 시간(시, 분)의 항목이 없으면 true
	 */

	public boolean isduplicationDayWeekly(KDWeekly.DayOfWeek pDayOfWeek,String currenthour ,String currentminute ,String CurrentOO) {
		// Returns false at the first entry whose hour and minute both equal the parsed input,
		// whatever its on/off value; for example an existing 07:30 ON blocks adding 07:30 OFF.
		// Non-numeric strings make parseInt throw NumberFormatException.
		final KDResponseStatus.Day day = getDay(pDayOfWeek);

		if (day != null && day.weekly != null) {
			for (KDWeekly weekly : day.weekly) {
				if ((weekly.hour == Integer.parseInt(currenthour)) && (weekly.minute == Integer.parseInt(currentminute))) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Appends one entry and sends the day's full list. When the day exists the entry is added to
	 * day.weekly itself, so the local model changes before the device answers; otherwise a new
	 * one-entry list is sent.
	 */
	public void addDay(KDWeekly.DayOfWeek pDayOfWeek,String pAddhour,String pAddminute, String pAddOO) {
		final KDResponseStatus.Day day = getDay(pDayOfWeek);
		List<KDWeekly> weekly;

		if (day != null && day.weekly != null) {
			weekly = day.weekly;
		}
		else {
			weekly = new ArrayList<KDWeekly>();
		}

		KDWeekly addweekly = new KDWeekly();
		addweekly.hour = Integer.parseInt(pAddhour);
		addweekly.minute = Integer.parseInt(pAddminute);
		// Only "OFF", in any letter case, yields OFF; every other control string becomes ON.
		if(pAddOO.equalsIgnoreCase("OFF")){
			addweekly.isOnOFF = KDEnum.OnOFFFlag.OFF;
		}else{
			addweekly.isOnOFF = KDEnum.OnOFFFlag.ON;
		}

		weekly.add(addweekly);
		// The channel sent is the one carried in the current status reply, not mCurrentChannel.
		callDeviceControlWeekly(weekly, pDayOfWeek, mKDResponseStatus.currentChannel);
	}




	/**
	 * 편집 모드에서 체크된 항목 삭제 후 전송
	 *
	 * @Param pDayOfWeek 요일
	 */
	public void editDay(KDWeekly.DayOfWeek pDayOfWeek) {

		// Deletes the checked rows and sends the shortened list; does nothing unless edit mode is
		// on and the day has a list.
		final KDResponseStatus.Day day = getDay(pDayOfWeek);
		final List<KDWeekly> weekly;
		boolean isCheck = false;

		if(day != null && day.weekly != null){
			weekly = day.weekly;

			if(mISEditMode){


				SparseBooleanArray checkedArray;
				checkedArray = mListView_weekly_list.getCheckedItemPositions();

				if (checkedArray != null) {
					// Checked positions are walked from last to first, and each row's hour and
					// minute are read from the tags of its text views rather than from list
					// indexes. Example: list 06:00, 07:30, 22:00 with rows 0 and 2 checked removes
					// 22:00 first, then 06:00, leaving 07:30.
					for (int i=checkedArray.size()-1; i >= 0; i--) {

						if (checkedArray.valueAt(i)) { //i는 아래서부터 위로 올라간다.
							isCheck = true;
							View tempView = getViewByPosition(checkedArray.keyAt(i), mListView_weekly_list);
							View textview_hour = tempView.findViewById(R.id.layout_row_weekly_2);
							View textview_min = tempView.findViewById(R.id.layout_row_weekly_3);


							// Scanning the list backwards keeps the indexes still to be visited
							// valid after an element is removed; every entry matching both hour
							// and minute is removed.
							for (int k = weekly.size()-1; k >= 0; k--) { //k는 아래서부터 위로 올라간다.

								if(weekly.get(k).hour == Integer.parseInt(textview_hour.getTag().toString())){
									if(weekly.get(k).minute == Integer.parseInt(textview_min.getTag().toString())){
											weekly.remove(weekly.get(k));
									}
								}
							}
						}
					}
					// The list is sent only when at least one row was actually checked.
					if(isCheck) {
						callDeviceControlWeekly(day.weekly, pDayOfWeek, mKDResponseStatus.currentChannel);
					}
				}

				// Edit mode ends and the list is redrawn even when nothing was checked.
				mISEditMode = false;
				displayList(mDayIndex,mISEditMode);
			}

		}

	}


	public void onChangeWeekly(View v) {

		// Maps the pressed day button to its day; an unknown id keeps the previous day. The list
		// is then redrawn in the current edit mode.
		switch (v.getId()) {

			case R.id.button_weekly_day_fri:
					mDayIndex = KDWeekly.DayOfWeek.FRI;
					break;
				case R.id.button_weekly_day_mon:
					mDayIndex = KDWeekly.DayOfWeek.MON;
					break;
				case R.id.button_weekly_day_sat:
					mDayIndex = KDWeekly.DayOfWeek.SAT;
					break;
				case R.id.button_weekly_day_sun:
					mDayIndex = KDWeekly.DayOfWeek.SUN;
					break;
				case R.id.button_weekly_day_thu:
					mDayIndex = KDWeekly.DayOfWeek.THU;
					break;
				case R.id.button_weekly_day_tue:
					mDayIndex = KDWeekly.DayOfWeek.TUE;
					break;
				case R.id.button_weekly_day_wed:
					mDayIndex = KDWeekly.DayOfWeek.WED;
					break;

		}

		displayList(mDayIndex,mISEditMode);

	}

	public void onRefreshWeekly(View v){
		if(v.getId() == R.id.button_weekly_refresh){
			// Re-requests the device states for the current channel.
			callStateInformation(mCurrentChannel);
		}
    }

	@Override
	public void onStart() {
		super.onStart();
	}


	@Override
	public void onResume() {
		super.onResume();
		// Each resume fetches channel information again, and its reply chains into a fresh round
		// of state requests.
		callChannelInformation();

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
	public void onDestroy() {

		// Open dialogs are dismissed before super.onDestroy so none stays attached to a destroyed
		// window.
		removeDialog();
		if (mCustomPopup != null) {
			mCustomPopup.dismiss();
		}

		super.onDestroy();
	}



	@Override
	public void onClick(View v) {
		// Any exception thrown in these branches is caught and ignored.
		try{
			switch (v.getId()) {
				case R.id.button_weekly_Channel1:
					// Channel buttons reach here only when displayChannel has attached this
					// listener for a channel in use.
					mCurrentChannel = 1;
					callStateInformation(mCurrentChannel);
					break;

				case R.id.button_weekly_Channel2:
					mCurrentChannel = 2;
					callStateInformation(mCurrentChannel);
					break;

				case R.id.button_weekly_Channel3:
					mCurrentChannel = 3;
					callStateInformation(mCurrentChannel);
					break;

				case R.id.button_weekly_refresh:
					int count;
					// Every row is unchecked first. If edit mode is on, editWeekly then finds no
					// checked row, so editDay sends nothing and only edit mode is closed and the
					// buttons re-enabled, before the states are requested again.
					count = mListView_weekly_list.getCount();
					for (int i = 0; i < count; i++) {
						mListView_weekly_list.setItemChecked(i, false);
					}
					if(mISEditMode){
						editWeekly(null);
					}
					callStateInformation(mCurrentChannel);
					break;

				default:
					break;
			}
		}
		catch(Exception e) {

		}
	}


	/**
	 * Requests the channel list; the reply is handled in the CHANNEL_INFOMATION branch of
	 * receiveMessage.
	 */
	public void callChannelInformation() {
		if(mIsPause){
			mProgressDialog.Dismiss();
			return ;
		}
		mProgressDialog.Show(getString(R.string.alert_dialog_message_loading));
		KDRequest message = new KDRequest();
		message.deviceInfoChannels();
		sendKDRequest(message, false);
	}

	public void removeDialog() {
		if (mProgressDialog != null)
			mProgressDialog.Dismiss();
		if (mPopupWeeklyAddDialog != null)
			mPopupWeeklyAddDialog.dismiss();
	}

	public void callStateInformation(int channel) {
		callStateInformation(channel, true);
	}

	/**
	 * Example: channel 2 reads index 1 of channelInformation; with deviceCount 3 it queues
	 * requests for devices 1, 2, 3 and sends only the first. With deviceCount 0 nothing is queued
	 * or sent. Clearing the queue drops any unsent requests from an earlier round.
	 */
	public void callStateInformation(int channel, boolean isProgressDialogShown) {

		if(mIsPause){
			mProgressDialog.Dismiss();
			return ;
		}

		mProgressDialog.Show(getString(R.string.alert_dialog_message_loading));
		int deviceCount = mKDResponseChannelInformation.channelInformation.get(channel - 1).deviceCount;
		mKDResponseStatusArray = new KDResponseStatus[deviceCount];

		mSendStatusMessageQueue.clear();
		for (int i = 0; i < deviceCount; i++) {
			KDRequest message = new KDRequest();
			message.deviceInfo(KDEnum.ControlType.STATE, channel, i + 1);
			mSendStatusMessageQueue.offer(message);
		}

		if (!mSendStatusMessageQueue.isEmpty()) {
			sendKDRequest(mSendStatusMessageQueue.poll(), isProgressDialogShown);
		}
	}

	/**
	 * 요일별 예약 목록 전송
	 */
	public void callDeviceControlWeekly(List<KDWeekly> weekly, KDWeekly.DayOfWeek currentDayIndex, int currentChannel) {

			// The request carries the whole list for the given day, not just the changed entry.
			mProgressDialog.Show(getString(R.string.alert_dialog_message_loading));
			KDRequest message = new KDRequest();
			message.deviceControlWeekly(weekly, currentDayIndex, currentChannel);
			sendKDRequest(message);

	}

	// 메세지 수신 처리
	public void receiveMessage(Object msg) {

		// controlType decides which response subtype msg is cast to.
		KDResponse response = (KDResponse) msg;

		if (response.controlType == KDEnum.ControlType.CHANNEL_INFOMATION) {
			mKDResponseChannelInformation = (KDResponseChannelInformation) msg;
			NaviLinkApplication.getInstance().setKdResponseChannelInformation(mKDResponseChannelInformation);
			// An unknown channel use closes the dialogs and leaves the screen through back.
			if(mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.UNKNOWN)	{
				mProgressDialog.Dismiss();
				mPopupWeeklyAddDialog.dismiss();

				back(null);
				return;

			}
			displayChannel();
			// Any channel use that includes channel 1 or 2 requests states for mCurrentChannel
			// unchanged; a channel-3-only device forces channel 3 first.
			if (mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_1_USE
					|| mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_1_2_3_USE
					|| mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_1_2_USE
					|| mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_1_3_USE
					|| mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_2_USE
					|| mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_2_3_USE) {
				// 상태정보 업데이트
				callStateInformation(mCurrentChannel, false);

			}else if(mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_3_USE){
				mCurrentChannel = 3;
				callStateInformation(mCurrentChannel, false);

			} else {
				try{
					// Any other channel use blocks the calling thread for one second before
					// showing the not-connected popup.
					Thread.sleep(1000);
				}catch (InterruptedException e) {
				}

				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(this,
						R.layout.popup_navilink_onebutton,
						getString(R.string.router_connect_title),
						getString(R.string.alert_dialog_message_no_connected_navilink),
						mControlNotConnectedClickListener, getString(R.string.button_ok));
				mCustomPopup.show();
			}

		} else if (response.controlType == KDEnum.ControlType.STATE) {
			KDResponseStatus status = (KDResponseStatus) msg;
			// If the progress dialog is hidden and the activity is not finishing, it is shown
			// again, and in that case a reply for another channel is dropped at once.
			if(mProgressDialog != null && !mProgressDialog.getDialogShow() && !this.isFinishing()) {
				mProgressDialog.Show(getString(R.string.alert_dialog_message_loading));
				if(mCurrentChannel != status.currentChannel) return;
			}
			// A reply for another channel is dropped without touching the queue. A reply for the
			// current channel whose device count does not match the pending round ends the chain
			// by clearing the queue, so no further requests for that round are sent.
			if (mKDResponseStatusArray == null
					|| status.deviceCount != mKDResponseStatusArray.length
					|| mCurrentChannel != status.currentChannel) {
				if (mCurrentChannel == status.currentChannel) {
					mSendStatusMessageQueue.clear();
				}
				return;
			}
			// deviceNumber is one-based: device 2 is stored in slot 1.
			mKDResponseStatusArray[status.deviceNumber - 1] = status;

			if (mKDResponseStatusArray != null && mKDResponseStatusArray.length > 0) {
				// The displayed status is always slot 0, which holds device 1's status once that
				// reply has been received.
				mKDResponseStatus = mKDResponseStatusArray[0];
			}

			// Either releases the next queued request or, when the round is complete, redraws and
			// closes the dialogs.
			if (!mSendStatusMessageQueue.isEmpty()) {
				sendKDRequest(mSendStatusMessageQueue.poll(), false);
			}
			else {
				displayStatus();
				removeDialog();
			}
		} else if (response.controlType == KDEnum.ControlType.ERROR_CODE) {
			KDErrorCode errorCode = (KDErrorCode) msg;

			int currentChannel = errorCode.currentChannel;
			int errorCD = errorCode.errorCD;
			// The popup text is formatted from the channel, the device sorting text and the error
			// code; whether errorCD is zero decides which listener the popup's button gets.
			String deviceSorting = errorCode.deviceSorting.toString();

			String message = String.format(
					getResources().getString(R.string.alert_dialog_message_error_message_errorinfo1),
					currentChannel, deviceSorting, errorCD);
			if (errorCD != 0) {
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(this,
						R.layout.popup_navilink_onebutton,
						getString(R.string.alert_dialog_tilte_error_message1),
						message,
						mControlErrorStateClickListener, getString(R.string.button_yes));
				mCustomPopup.show();

			} else {
				if (mCustomPopup != null) {
					mCustomPopup.dismiss();
				}
				mCustomPopup = new CustomPopupDialog(this,
						R.layout.popup_navilink_onebutton,
						getString(R.string.alert_dialog_tilte_error_message1),
						message,
						mControlErrorStateRefreshClickListener, getString(R.string.button_yes));
				mCustomPopup.show();
			}

			}

	}

	/**
	 * Only buttons for channels in use keep this activity as click listener; the others get null,
	 * so tapping them does nothing. Labels are cleared first so unused channels show blank, then
	 * filled from the device sorting text of channels 1 to 3; other channel numbers are ignored.
	 */
	public void displayChannel(){
		if(mKDResponseChannelInformation ==null ) return;

		if(mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_1_USE) {
			mButton_weekly_Channel1.setOnClickListener(this);
			mButton_weekly_Channel2.setOnClickListener(null);
			mButton_weekly_Channel3.setOnClickListener(null);
		} else if (mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_2_USE) {
			mButton_weekly_Channel1.setOnClickListener(null);
			mButton_weekly_Channel2.setOnClickListener(this);
			mButton_weekly_Channel3.setOnClickListener(null);
		} else if (mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_3_USE){
			mButton_weekly_Channel1.setOnClickListener(null);
			mButton_weekly_Channel2.setOnClickListener(null);
			mButton_weekly_Channel3.setOnClickListener(this);
		} else if (mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_1_2_USE){
			mButton_weekly_Channel1.setOnClickListener(this);
			mButton_weekly_Channel2.setOnClickListener(this);
			mButton_weekly_Channel3.setOnClickListener(null);
		} else if (mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_1_3_USE){
			mButton_weekly_Channel1.setOnClickListener(this);
			mButton_weekly_Channel2.setOnClickListener(null);
			mButton_weekly_Channel3.setOnClickListener(this);
		} else if (mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_2_3_USE){
			mButton_weekly_Channel1.setOnClickListener(null);
			mButton_weekly_Channel2.setOnClickListener(this);
			mButton_weekly_Channel3.setOnClickListener(this);
		} else if (mKDResponseChannelInformation.channelUse == KDEnum.ChannelUse.CHANNEL_1_2_3_USE){
			mButton_weekly_Channel1.setOnClickListener(this);
			mButton_weekly_Channel2.setOnClickListener(this);
			mButton_weekly_Channel3.setOnClickListener(this);
		} else {
			mButton_weekly_Channel1.setOnClickListener(null);
			mButton_weekly_Channel2.setOnClickListener(null);
			mButton_weekly_Channel3.setOnClickListener(null);
		}


		mButton_weekly_Channel1.setText("");
		mButton_weekly_Channel2.setText("");
		mButton_weekly_Channel3.setText("");

		for (KDResponseChannelInformation.Channel channelH : mKDResponseChannelInformation.channelInformation) {
			if (channelH.channel == 1) {
				mButton_weekly_Channel1.setText(channelH.deviceSorting.getText());
			} else if (channelH.channel == 2) {
				mButton_weekly_Channel2.setText(channelH.deviceSorting.getText());
			} else if (channelH.channel == 3) {
				mButton_weekly_Channel3.setText(channelH.deviceSorting.getText());
			}
		}

	}

	/**
	 * Redraws the day list, then colors the current channel's label and divider with the highlight
	 * color and greys the others; a channel outside 1..3 falls to default, which looks the same as
	 * channel 1.
	 */
	public void displayStatus() {


		displayList(mDayIndex, mISEditMode);

		switch (mCurrentChannel) {
			case 1:
				mButton_weekly_Channel1.setTextColor(Color.parseColor("#f5a519"));
				mButton_weekly_Channel2.setTextColor(Color.parseColor("#000000"));
				mButton_weekly_Channel3.setTextColor(Color.parseColor("#000000"));
				mLine_weekly_Channel1.setBackgroundColor(Color.parseColor("#f5a519"));
				mLine_weekly_Channel2.setBackgroundColor(Color.parseColor("#bebebe"));
				mLine_weekly_Channel3.setBackgroundColor(Color.parseColor("#bebebe"));
				break;
			case 2:
				mButton_weekly_Channel1.setTextColor(Color.parseColor("#000000"));
				mButton_weekly_Channel2.setTextColor(Color.parseColor("#f5a519"));
				mButton_weekly_Channel3.setTextColor(Color.parseColor("#000000"));
				mLine_weekly_Channel1.setBackgroundColor(Color.parseColor("#bebebe"));
				mLine_weekly_Channel2.setBackgroundColor(Color.parseColor("#f5a519"));
				mLine_weekly_Channel3.setBackgroundColor(Color.parseColor("#bebebe"));
				break;
			case 3:
				mButton_weekly_Channel1.setTextColor(Color.parseColor("#000000"));
				mButton_weekly_Channel2.setTextColor(Color.parseColor("#000000"));
				mButton_weekly_Channel3.setTextColor(Color.parseColor("#f5a519"));
				mLine_weekly_Channel1.setBackgroundColor(Color.parseColor("#bebebe"));
				mLine_weekly_Channel2.setBackgroundColor(Color.parseColor("#bebebe"));
				mLine_weekly_Channel3.setBackgroundColor(Color.parseColor("#f5a519"));
				break;

			default:
				mButton_weekly_Channel1.setTextColor(Color.parseColor("#f5a519"));
				mButton_weekly_Channel2.setTextColor(Color.parseColor("#000000"));
				mButton_weekly_Channel3.setTextColor(Color.parseColor("#000000"));
				mLine_weekly_Channel1.setBackgroundColor(Color.parseColor("#f5a519"));
				mLine_weekly_Channel2.setBackgroundColor(Color.parseColor("#bebebe"));
				mLine_weekly_Channel3.setBackgroundColor(Color.parseColor("#bebebe"));
				break;
		}

		mProgressDialog.Dismiss();

	}

	/**
	 *  무선제어기 알람 제어
	 *
	 */
	public View.OnClickListener mControlNotConnectedClickListener = new View.OnClickListener() {
		// Only dismisses the shared popup; nothing else is done on this button.
		@Override
		public void onClick(View v) {
			if (mCustomPopup != null) {
				mCustomPopup.dismiss();
			}
		}
	};

	/**
	 *  무선제어기 알람 제어
	 *
	 */
	public View.OnClickListener mControlErrorStateClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mCustomPopup != null) {
				mCustomPopup.dismiss();
			}
		}
	};

	/**
	 *  무선제어기 알람 제어
	 *
	 */
	public View.OnClickListener mControlErrorStateRefreshClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (mCustomPopup != null) {
				mCustomPopup.dismiss();
			}
		}
	};

	@Override
	public void onBackPressed() {
		back(null);
	}

	/**
	 * Always returns RESULT_OK with change set to changetrue, whether or not anything was edited.
	 */
	public void back(View v) {
		if (mProgressDialog != null) {
			mProgressDialog.Dismiss();
		}

		Intent intent = new Intent();
		intent.putExtra("change", "changetrue");
		this.setResult(RESULT_OK, intent);

        finish();
	}

	public void addWeekly(View v){

		NaviLinkApplication mApplication = NaviLinkApplication.getInstance();
		// Proceeds when the account value is empty or anything other than "Installer"; that
		// account gets the cannot-control popup instead.
		if (mApplication.getAccountValue().isEmpty() == true || !mApplication.getAccountValue().equals("Installer")) {
			if (kdWeeklyListViewAdapter == null || mKDResponseStatus == null) {
				return;
			}
			kdWeeklyListViewAdapter.notifyDataSetChanged();
			// A day holds at most 10 entries; at 10 a toast is shown and no popup opens.
			if(getDay(mDayIndex).weekly.size()>=10){
				Toast.makeText(getBaseContext(), getString(R.string.weekly_message_full_reserve_time), Toast.LENGTH_SHORT).show();
				return ;
			}
			// Clearing edit mode before editDay makes editDay skip deletion, so leaving edit mode
			// here discards the selection without sending anything.
			mISEditMode = false;
			editDay(mDayIndex);

			// Scrolls to the top, restores the edit icon and opens the add popup, whose save
			// handler is set in onCreate.
			mListView_weekly_list.setSelection(0);
			mButton_weekly_edit.setBackgroundResource(R.drawable.img_selector_edit);
			mPopupWeeklyAddDialog.show();

		} else {
			if (mCustomPopup != null) {
				mCustomPopup.dismiss();
			}
			mCustomPopup = new CustomPopupDialog(this,
					R.layout.popup_navilink_onebutton,
					getString(R.string.alert_dialog_title_nhb_not_power_control),
					getString(R.string.alert_dialog_message_cannot_control_button),
					mControlNotConnectedClickListener, getString(R.string.button_ok));
			mCustomPopup.show();

		}

	}
	public void editWeekly(View v){

		NaviLinkApplication mApplication = NaviLinkApplication.getInstance();

		if (mApplication.getAccountValue().isEmpty() == true || !mApplication.getAccountValue().equals("Installer")) {
			// Leaving edit mode commits the deletions through editDay, which also redraws, and
			// re-enables the channel and add buttons.
			if(mISEditMode){
				editDay(mDayIndex);

				mButton_weekly_edit.setBackgroundResource(R.drawable.img_selector_edit);
				mISEditMode = false;

				mButton_weekly_Channel1.setEnabled(true);
				mButton_weekly_Channel2.setEnabled(true);
				mButton_weekly_Channel3.setEnabled(true);
				mButton_weekly_add.setEnabled(true);

			}else {
				// Entering edit mode disables the channel and add buttons so neither the channel
				// nor the day's list changes under the selection.
				mButton_weekly_edit.setBackgroundResource(R.drawable.btn_edit_on_n);
				mISEditMode = true;

				mButton_weekly_Channel1.setEnabled(false);
				mButton_weekly_Channel2.setEnabled(false);
				mButton_weekly_Channel3.setEnabled(false);
				mButton_weekly_add.setEnabled(false);

				displayList(mDayIndex,mISEditMode);
			}
		} else {
			if (mCustomPopup != null) {
				mCustomPopup.dismiss();
			}
			mCustomPopup = new CustomPopupDialog(this,
					R.layout.popup_navilink_onebutton,
					getString(R.string.alert_dialog_title_nhb_not_power_control),
					getString(R.string.alert_dialog_message_cannot_control_button),
					mControlNotConnectedClickListener, getString(R.string.button_ok));
			mCustomPopup.show();

		}

	}


	/**
	 * Sorts in place and returns the same list instance.
	 */
	public List<KDWeekly> weeklysorting(List<KDWeekly> weekly){

		Collections.sort(weekly, new KDResponseStatus.WeeklyComparator());
		return weekly;
	}

    @Override
    public void onTCPReceive(int result, Object realVal) {
        // Only result code 100 is forwarded to receiveMessage; any other result is ignored.
        if(result == 100){
            receiveMessage(realVal);
        }

    }
}
