/*
 * Adapter that builds one row per device for a list view: the row count comes from the string list
 * given to the superclass, while every shown value is read from the map at the same position in
 * the device list. Each row shows a nickname, a power icon chosen from the State value, and either
 * the main user ID (for Installer accounts) or the zip code. Clicks on the control area, settings
 * button and delete button go to three listeners handed in by the caller and shared by every row.
 */
package com.selvonia.navilink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomDeviceList extends ArrayAdapter<String> {
    private static final boolean D = true;
    private static final String TAG = "CustomDeviceList";

    private Context mContext;
    private ArrayList<String> mStringListData;
    /**
     * Row data keyed by field name (NickName, NickName2, State, MainUserID, ZipCode); it must hold
     * at least as many entries as the string list, since getView indexes it by the same position.
     */
    private ArrayList<HashMap<String, String>> mDeviceListData;
    /**
     * Account type; only the exact value "Installer" changes what a row shows, and any other
     * value, including a different letter case, gets the zip-code layout. A null here makes
     * getView throw on equals.
     */
    private String mStringAccountvalue;
    private View.OnClickListener OnClickListenerBtnControl;
    private View.OnClickListener OnClickListenerBtnDeviceSettings;
    private View.OnClickListener mOnClickListenerDeviceDelete;
    private LayoutInflater mLayoutInflater;

    public CustomDeviceList (Context context, ArrayList<String> stringlist,
                             ArrayList<HashMap<String, String>> devicelist,
                             String stringAccountvalue,
                             View.OnClickListener btn_control,
                             View.OnClickListener btn_DeviceSettings,
                             View.OnClickListener btn_DeviceDelete
    ) {

        // The string list given here sets getCount, so it decides how many rows are drawn; its
        // strings themselves are not shown by getView.
        super(context, R.layout.activity_row_add_device_list, stringlist);
        mContext = context;
        this.mStringListData = stringlist;
        this.mDeviceListData = devicelist;
        this.mStringAccountvalue = stringAccountvalue;
        this.OnClickListenerBtnControl = btn_control;
        this.OnClickListenerBtnDeviceSettings = btn_DeviceSettings;
        this.mOnClickListenerDeviceDelete = btn_DeviceDelete;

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

        // A fresh row is inflated on every call and convertView is not reused, so no text, icon or
        // listener from an earlier row can carry over into this one.
        final View rowView = mLayoutInflater.inflate(
                R.layout.activity_row_add_device_list, null);

        ImageView imageviewiconboiler = (ImageView) rowView
                .findViewById(R.id.img_boiler_navilink);
        TextView textviewDevicenickname = (TextView) rowView
                .findViewById(R.id.text_devicenickname);
        TextView textviewZipcode = (TextView) rowView
                .findViewById(R.id.text_zipcode);
        Button buttonSetting = (Button) rowView
                .findViewById(R.id.button_Setting);
        Button buttonDeviceDelete = (Button) rowView
                .findViewById(R.id.button_Delete);

        LinearLayout ll_btn_control = (LinearLayout) rowView
                .findViewById(R.id.device_list_control_button);

        {
            // Default nickname; String.valueOf turns a missing key into the text "null". The
            // Installer branch below may overwrite it.
            textviewDevicenickname.setText(String.valueOf(mDeviceListData.get(
                    position).get("NickName")));

            String state = mDeviceListData.get(position).get("State");

            // State must be present, as a missing key makes equals throw. For example "1" gives
            // the on icon, "0" the off icon, and anything else such as "2" the plain icon.
            if(mDeviceListData.get(position).get("State").equals("1")){
                imageviewiconboiler.setImageResource(R.drawable.icon_boiler_on);
            }
            else if(mDeviceListData.get(position).get("State").equals("0")){
                imageviewiconboiler.setImageResource(R.drawable.icon_boiler_off);
            }
            else{
                imageviewiconboiler.setImageResource(R.drawable.icon_boiler);
            }

            if (mStringAccountvalue.equals("Installer")) {
                textviewZipcode.setText(getContext().getString(
                        R.string.setting_logininfo_changemember_edittext_hint_id)
                        + " : " + String.valueOf(mDeviceListData.get(position).get("MainUserID")));

                String navilinkname = mDeviceListData.get(position).get("NickName2");

                // A blank second nickname (null, empty or a single space) falls back to NickName;
                // for example NickName2 " " keeps the default text, while "Kitchen" replaces it.
                if (navilinkname == null || navilinkname.equals("") || navilinkname.equals(" "))
                {
                    textviewDevicenickname.setText(String.valueOf(mDeviceListData.get(position).get("NickName")));
                }
                else
                {
                    textviewDevicenickname.setText(navilinkname);
                }

            } else {
                textviewZipcode.setText(getContext().getString(R.string.register_edittext_label_zipcode)
                        + " : " + String.valueOf(mDeviceListData.get(position).get("ZipCode")));

            }
            if (mStringAccountvalue.equals("Installer")) {
                // Installers see the delete button relabelled with the errors text; its click
                // still goes to the delete listener set below.
                buttonDeviceDelete.setText(getContext().getString(R.string.text_view_errors));
            }

        }

        // Listeners are shared by all rows and this adapter attaches no position to the views, so
        // any row lookup is left to the listener working from the clicked view.
        buttonDeviceDelete.setOnClickListener(mOnClickListenerDeviceDelete);
        buttonSetting.setOnClickListener(OnClickListenerBtnDeviceSettings);

        ll_btn_control.setOnClickListener(OnClickListenerBtnControl);

        return rowView;
    }
}
