/*
 * Adapter for picking sub users: each row shows the Account and Name from the map at the same
 * position as "Account (Name)", and a parallel integer list marks which rows are selected.
 * Selected rows show a check image and a grey background, others hide the image and stay white.
 * The row count comes from the string list passed to the superclass, and every row's name area
 * shares one click listener given by the caller.
 */
package com.selvonia.navilink;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomSubUSerList extends ArrayAdapter<String> {
    private static final boolean D = true;
    private static final String TAG = "CustomSubUSerList";

    private Context mContext;
    private ArrayList<String> mStringListData;
    private ArrayList<HashMap<String, String>> mDeviceListData;
    private String mStringAccountvalue;
    private View.OnClickListener OnClickListenerBtncheck;
    private ArrayList<Integer> mArraySelectData;

    public boolean mIsEditMode;
    private LayoutInflater mLayoutInflater;

    public CustomSubUSerList(Context context, ArrayList<String> stringlist,
                             ArrayList<HashMap<String, String>> devicelist,
                             ArrayList<Integer> selectlist,
                             String stringAccountvalue,
                             boolean isEditMode,
                             View.OnClickListener btn
    ) {

        super(context, R.layout.row_sub_user_list, stringlist);
        mContext = context;
        this.mStringListData = stringlist;
        this.mDeviceListData = devicelist;
        this.mStringAccountvalue = stringAccountvalue;
        this.mIsEditMode = isEditMode;
        this.mArraySelectData = selectlist;
        this.OnClickListenerBtncheck = btn;

        mLayoutInflater = (LayoutInflater) this.mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        return super.getCount();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A new row is inflated on each call, so visibility and colour are set fresh every time
        // rather than carried over from a reused view.
        View rowView = mLayoutInflater.inflate(
                R.layout.row_sub_user_list, null);

        TextView textviewSubuserName = (TextView) rowView
                .findViewById(R.id.text_subuser_name); // 사용자 정보

        ImageView imageviewCheck = (ImageView) rowView
                .findViewById(R.id.button_check); // 선택 유무 박스 구분자

        LinearLayout ll_btn_subuser_name = (LinearLayout) rowView
                .findViewById(R.id.device_list_subuser_name_button);
        ll_btn_subuser_name.setOnClickListener(OnClickListenerBtncheck);

        // Selection value 1 means chosen; GONE rather than INVISIBLE makes the check image take no
        // space in unselected rows. A null entry throws on unboxing.
        if (mArraySelectData.get(position) == 1) {
            imageviewCheck.setVisibility(View.VISIBLE);
            ll_btn_subuser_name.setBackgroundColor(Color
                    .parseColor("#dcdcdc"));
        } else {
            imageviewCheck.setVisibility(View.GONE);
            ll_btn_subuser_name.setBackgroundColor(Color
                    .parseColor("#ffffff"));
        }

        {
            // String.valueOf shows a missing Account or Name as "null"; for example Account "a1"
            // and Name "Admin" give "a1 (Admin)".
            textviewSubuserName.setText(String.valueOf(mDeviceListData.get(position).get("Account")) + " (" + String.valueOf(mDeviceListData.get(position).get("Name")) + ")");
        }
        return rowView;

    }
}
