/*
 * Lists scanned Wi-Fi networks, showing each SSID with a signal icon picked from a parallel list
 * of signal values at the same position. Values at or above -50 get the full icon, the next two
 * icons cover bands of 10 down to -70, and anything lower gets the weakest icon. For example, -65
 * falls in [-70, -60) and shows level 2.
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

public class CustomWifiAdapter extends ArrayAdapter<String>{
private Context tContext;

private int tResource = 0;

private ArrayList<String> tWifiList;
private ArrayList<Integer> tWifiGain;

private LayoutInflater tInflater;

/**
 * WifiSelectIndex sets this value; getView does not use it.
 */
private int tWifiSelectIndex;

	public CustomWifiAdapter(Context context, int layoutResource,
			ArrayList<String> strlist, ArrayList<Integer> gainlist) {
		super(context, layoutResource, strlist);
		
		tContext = context;
		tResource = layoutResource;
		tWifiList = strlist;
		tWifiGain = gainlist;
		
		tInflater = (LayoutInflater)tContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void WifiSelectIndex(int index){
		tWifiSelectIndex = index;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// 해당 위치(position)의 데이터를 불러온다.
		String strSSID = tWifiList.get(position);
		// Unboxing a null gain entry would throw, so the gain list needs a value at each position.
		int gainSSID = tWifiGain.get(position);
		
		// 미리 만들어놓은 list_wifi.xml 을 불러온다.
		tResource = R.layout.list_wifi;
		View view = tInflater.inflate(tResource, null);
		
		// list_wifi.xml 에서 각각의 아이디를 연결한다.
		if(strSSID != null){
			TextView SSIDText = (TextView)	view.findViewById(R.id.text_list_wifi_name);
			ImageView WifiImage = (ImageView) view.findViewById(R.id.img_list_wifi_level);
			
			SSIDText.setText(strSSID);
			if(gainSSID >= -50){
				
				WifiImage.setImageResource(R.drawable.img_level_wifi_max);
				
			}else if(gainSSID >= -60 && gainSSID < -50){
				
				WifiImage.setImageResource(R.drawable.img_level_wifi_3);
				
			}else if(gainSSID >= -70 && gainSSID < -60){
				
				WifiImage.setImageResource(R.drawable.img_level_wifi_2);
				
			}else{
				
				WifiImage.setImageResource(R.drawable.img_level_wifi_1);
				
			}
		}

		return view;
	}
}
