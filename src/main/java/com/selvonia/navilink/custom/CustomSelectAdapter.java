/*
 * Adapts a list of strings for a spinner, inflating spinner_installationtype rows. The last string
 * acts as a hint: getCount hides it from the list and getView draws it in gray. Drop-down rows
 * show a check image chosen from a parallel list of 0/1 flags, which needs an entry for each shown
 * position. setIndex and getIndex keep a selected position for callers.
 */
package com.selvonia.navilink.custom;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvonia.navilink.R;

import java.util.ArrayList;

public class CustomSelectAdapter extends ArrayAdapter<String> {

    // 초기화
    private Context mContext;
    private int mResource = 0;
    private ArrayList<Integer> mArraySelectData;
    private LayoutInflater mInflater;
    private ArrayList<String> mListInstalltaionType;
    private int mIndex;

    public CustomSelectAdapter(Context context, int layoutResource, ArrayList<Integer> mArraySelectData, ArrayList<String> mListInstalltaionType) {
        super(context, layoutResource, mListInstalltaionType);
        mContext = context;
        this.mListInstalltaionType = mListInstalltaionType;
        this.mArraySelectData = mArraySelectData;
        mResource = layoutResource;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    /**
     * Reports one fewer than the list size, so 4 strings give 3 rows and the last string is never
     * offered in the drop-down. An empty list stays at 0.
     */
    public int getCount() {
        int count = super.getCount();
        return count > 0 ? count - 1 : count;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // This replaces the layout resource passed to the constructor, so every closed-spinner row
        // uses spinner_installationtype.
        String InstallType = mListInstalltaionType.get(position);
        mResource = R.layout.spinner_installationtype;
        View view = mInflater.inflate(mResource, null);

        TextView textView = (TextView) view.findViewById(R.id.textview);
        ImageView check = (ImageView) view.findViewById(R.id.img_btn_select);

        textView.setText(InstallType);
        // getCount() is size − 1, which is the index of the hidden last string, so only that hint
        // text is gray when the spinner shows it as the selection.
        if (position == getCount()) {
            textView.setTextColor(Color.GRAY);
        } else {
            textView.setTextColor(Color.BLACK);
        }

        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    public View getCustomView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call, and convertView is not reused.
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View row = inflater.inflate(R.layout.spinner_installationtype, null);

        String InstallType = mListInstalltaionType.get(position);

        final ImageView check = (ImageView) row.findViewById(R.id.img_btn_select);
        TextView textView = (TextView) row.findViewById(R.id.textview);

        if (position == mIndex) {
            check.setImageResource(R.drawable.img_btn_spinner_select);
        } else {
            check.setImageResource(R.drawable.img_btn_spinner);
        }

        // The flag list sets the final image: 1 gives the selected check and anything else the
        // plain one. For example, flags [0,1,0] mark only row 1.
        if (mArraySelectData.get(position) == 1) {
            check.setImageResource(R.drawable.img_btn_spinner_select);
        } else {
            check.setImageResource(R.drawable.img_btn_spinner);
        }

        textView.setText(InstallType);

        return row;
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public int getIndex() {

        return mIndex;
    }
}
