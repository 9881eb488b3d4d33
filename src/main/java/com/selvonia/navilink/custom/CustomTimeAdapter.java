/*
 * Adapts time-zone entries for a spinner, inflating each row from spinner_timezone. Each row shows
 * a GMT label and a time string taken from two parallel lists at the same position. Drop-down rows
 * add a check image driven by a parallel list of 0/1 flags. The time list backs the adapter's
 * count, so the GMT and flag lists need at least as many entries.
 */
package com.selvonia.navilink.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvonia.navilink.R;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomTimeAdapter extends ArrayAdapter<String> {

    // 초기화
    private Context mContext;
    private int mResource = 0;
    private ArrayList<HashMap<String, String>> mDeviceListData;
    private ArrayList<String> mListTime;
    private ArrayList<String> mListGmt;
    private ArrayList<Integer> mArraySelectData;
    private LayoutInflater mInflater;
    private int mIndex;

    /**
     * index sets the starting selected position that getCustomView compares against.
     */
    public CustomTimeAdapter(Context context, int layoutResource, ArrayList<String> Time, ArrayList<HashMap<String, String>> ListData, ArrayList<Integer> SelectData, ArrayList<String> Gmt, int index) {
        super(context, layoutResource, Time);
        mContext = context;
        mResource = layoutResource;
        mListTime = Time;
        mDeviceListData = ListData;
        mArraySelectData = SelectData;
        mListGmt = Gmt;
        mIndex = index;

        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    // 여기서 결정된 아이템Sample 형태로, Spinner안의 값들이 정의됨.
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        String strGmt = mListGmt.get(position);
        String strTime = mListTime.get(position);
        // This overrides the constructor's layout, so the closed spinner always uses
        // spinner_timezone.
        mResource = R.layout.spinner_timezone;
        View view = mInflater.inflate(mResource, null);

        TextView tvGmt = (TextView) view.findViewById(R.id.textview_timezone_gmt);
        TextView tvTime = (TextView) view.findViewById(R.id.textview_timezone_time);

        tvGmt.setText(strGmt);
        tvTime.setText(strTime);

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent) {

        // Each drop-down row is inflated anew instead of reusing convertView.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View row = inflater.inflate(R.layout.spinner_timezone, null);

        String strGmt = mListGmt.get(position);
        String strTime = mListTime.get(position);
        final ImageView ivCheck = (ImageView) row.findViewById(R.id.img_btn_select);
        TextView tvGmt = (TextView) row.findViewById(R.id.textview_timezone_gmt);
        TextView tvTime = (TextView) row.findViewById(R.id.textview_timezone_time);

        if (position == mIndex) {
            ivCheck.setImageResource(R.drawable.img_btn_spinner_select);
        } else {
            ivCheck.setImageResource(R.drawable.img_btn_spinner);
        }

        // The flag list sets the final image: 1 gives the selected check and anything else the
        // plain one. For example, flags [0,1,0] mark only row 1.
        if (mArraySelectData.get(position) == 1) {
            ivCheck.setImageResource(R.drawable.img_btn_spinner_select);
        } else {
            ivCheck.setImageResource(R.drawable.img_btn_spinner);
        }

        tvGmt.setText(strGmt);
        tvTime.setText(strTime);

        return row;
    }

    /**
     * The new index only affects rows drawn after this call.
     */
    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {

        return mIndex;
    }
}
