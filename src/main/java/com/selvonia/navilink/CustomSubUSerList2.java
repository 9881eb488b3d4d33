/*
 * Adapter that lists sub users as "Account (Name)", taken from the map at the same position in the
 * device list, with a check button on each row. It keeps no selection state; every check button
 * shares one listener from the caller. The row count comes from the string list given to the
 * superclass, which must not be longer than the device list.
 */
package com.selvonia.navilink;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomSubUSerList2 extends ArrayAdapter<String> {
    private static final boolean D = true;
    private static final String TAG = "CustomDeviceList";

    private Context mContext;
    private ArrayList<String> mStringListData;
    private ArrayList<HashMap<String, String>> mDeviceListData;
    private String mStringAccountvalue;
    private View.OnClickListener OnClickListenerBtncheck;


    private LayoutInflater mLayoutInflater;

    public CustomSubUSerList2(Context context, ArrayList<String> stringlist,
                              ArrayList<HashMap<String, String>> devicelist,
                              String stringAccountvalue,
                              View.OnClickListener btn_check
    ) {

        super(context, R.layout.row_sub_user_list2, stringlist);
        mContext = context;
        this.mStringListData = stringlist;
        this.mDeviceListData = devicelist;
        this.mStringAccountvalue = stringAccountvalue;
        this.OnClickListenerBtncheck = btn_check;


        mLayoutInflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated per call without reusing convertView, so each row's text and
        // button listener are set anew.
        View rowView = mLayoutInflater.inflate(
                R.layout.row_sub_user_list2, null);

        TextView textviewSubuserName = (TextView) rowView
                .findViewById(R.id.text_subuser_name2); // 사용자 정보
        Button buttonCheck = (Button) rowView
                .findViewById(R.id.button_check);

        {

            // Missing keys appear as "null" in the text, since String.valueOf is applied to each
            // map value; for example Account "a1" with no Name gives "a1 (null)".
            textviewSubuserName.setText(String.valueOf(mDeviceListData.get(position).get("Account")) + " (" + String.valueOf(mDeviceListData.get(position).get("Name")) + ")");
            buttonCheck.setOnClickListener(OnClickListenerBtncheck);
        }
        return rowView;

    }
}
