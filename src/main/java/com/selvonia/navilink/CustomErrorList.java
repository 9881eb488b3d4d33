/*
 * Adapter for a device's error history: each row shows a decoded error code and the time it was
 * sent, both read from the map at the same position in the device list, while the row count comes
 * from the string list passed to the superclass. A parallel list of integers marks selected rows,
 * which are drawn with a grey background. Every row's clickable area shares one listener given by
 * the caller.
 */
package com.selvonia.navilink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 디바이스 에러 이력 리스트
 *
 *
 */
public class CustomErrorList extends ArrayAdapter<String> {
    private static final boolean D = true;
    private static final String TAG = "CustomErrorList";

    private Context mContext;
    private ArrayList<String> mStringListData;
    private ArrayList<HashMap<String, String>> mDeviceListData;
    private String mStringAccountvalue;
    private View.OnClickListener OnClickListenerBtnErrorList;
    /**
     * One flag per row, indexed like the device list; 1 means selected, any other value
     * unselected.
     */
    private ArrayList<Integer> mArraySelectData;

    public boolean mIsEditMode;
    private LayoutInflater mLayoutInflater;

    public CustomErrorList(Context context, ArrayList<String> stringlist,
                           ArrayList<HashMap<String, String>> devicelist,      // mDeviceListData
                           ArrayList<Integer> selectlist,
                           String stringAccountvalue,
                           View.OnClickListener btn
    ) {

        super(context, R.layout.row_error_list, stringlist);
        mContext = context;
        this.mStringListData = stringlist;
        this.mDeviceListData = devicelist;
        this.mStringAccountvalue = stringAccountvalue;
        this.mArraySelectData = selectlist;
        this.OnClickListenerBtnErrorList = btn;
        mLayoutInflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return super.getCount();
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final View rowView = mLayoutInflater.inflate(
                R.layout.row_error_list, null);

        TextView textViewErrorCode = (TextView) rowView
                .findViewById(R.id.text_error_code);
        TextView textViewErrorDate = (TextView) rowView
                .findViewById(R.id.text_error_time);

        LinearLayout ll_btn_error = (LinearLayout) rowView
                .findViewById(R.id.device_list_error_button);
        ll_btn_error.setOnClickListener(OnClickListenerBtnErrorList);

        // The Integer is unboxed for the comparison, so a null entry throws; 1 gives the grey
        // #dcdcdc background, otherwise the row is white.
        if (mArraySelectData.get(position) == 1) {
            ll_btn_error.setBackgroundColor(Color.parseColor("#dcdcdc"));
        } else {
            ll_btn_error.setBackgroundColor(Color.parseColor("#ffffff"));
        }

        {

            // 에러 코드는 바이트 순서를 바꾼 16진수 문자열
            String err10 = mDeviceListData.get(position).get("ErrorCD");
            // ErrorCD needs at least four characters; only the first two bytes are swapped and
            // parsed, and any further characters are ignored. For example "1A00" becomes "001A",
            // which parses to 26 and shows "Error Code : 26", while "0000" parses to 0 and shows
            // the cleared text.
            String str1 = err10.substring(0,2);
            String str2 = err10.substring(2,4);
            String strFinal = str2 + str1;
            // Throws NumberFormatException if the four characters are not hex digits.
            int b10Num = Integer.parseInt(strFinal, 16);
            String decNum = Integer.toString(b10Num);

            if(decNum.equals(0) || decNum.equals("0")){
                textViewErrorCode.setText("Error Clear. ");
            } else {
                textViewErrorCode.setText("Error Code : " + decNum);
            }

            // SENDTIME is split at its first space: the text before it is the date, the two
            // characters after it are the hour, and the last two characters are read as an AM/PM
            // marker.
            String bulkDate = mDeviceListData.get(position).get("SENDTIME");
            int spaceIndex = bulkDate.indexOf(" ");

            int length = bulkDate.length();
            String ampm = bulkDate.substring(length - 2, length).toUpperCase();
            // Only PM times are rewritten, and only hours above 12 change: for example hour "14"
            // becomes 2, padded to "02", while "12" or "09" come back unchanged after the round
            // trip through an int.
            if(ampm.equals("PM")){
                String originTime = bulkDate.substring(spaceIndex + 1, spaceIndex+3);
                int newTime = Integer.parseInt(originTime,10);
                if(newTime > 12) {
                    newTime -= 12;
                }
                String sNewTime = String.valueOf(newTime);
                String sTime = "";
                if(newTime < 10) {
                    sTime =  "0" + sNewTime;
                } else {
                    sTime = sNewTime;
                }

                // Rebuilds the string with the new hour in place of the old two characters and
                // keeps everything from the minutes on, so the first space stays at spaceIndex for
                // the split below.
                bulkDate = bulkDate.substring(0, spaceIndex) + " " + sTime + bulkDate.substring(spaceIndex + 3);
            }

            String date = bulkDate.substring(0, spaceIndex);
            // The time part keeps its AM/PM suffix, and the row shows date and time separated by
            // seven spaces.
            String time = bulkDate.substring(spaceIndex + 1);

            String ampm_target = bulkDate.substring(spaceIndex, spaceIndex + 1);

            textViewErrorDate.setText(String.valueOf(date+"       "+time));

        }
        return rowView;

    }
}
