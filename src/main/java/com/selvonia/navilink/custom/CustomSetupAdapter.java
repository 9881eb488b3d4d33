/*
 * Builds list rows that pair a title from one string list with a data string from a second list at
 * the same position. The first list backs the adapter's count, so the second must be at least as
 * long or getView throws.
 */
package com.selvonia.navilink.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvonia.navilink.R;

import java.util.ArrayList;

public class CustomSetupAdapter extends ArrayAdapter<String>{
private Context tContext;

private int tResource = 0;

private ArrayList<String> tListString1;
private ArrayList<String> tListString2;

private LayoutInflater tInflater;

/**
 * setSelectIndex stores this value, which starts at 0; getView does not read it.
 */
private int mSelectIndex;

	public CustomSetupAdapter(Context context, int layoutResource,
			ArrayList<String> strlist1, ArrayList<String> strlist2) {
		super(context, layoutResource, strlist1);
		
		tContext = context;
		tResource = layoutResource;
		tListString1 = strlist1;
		tListString2 = strlist2;
		
		tInflater = (LayoutInflater)tContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		mSelectIndex = 0;
	}
	
	public void setSelectIndex(int index){
		mSelectIndex = index;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// 해당 위치(position)의 데이터를 불러온다.
		String strTitle = tListString1.get(position);
		// Both lists are indexed by the same position, so their entries must stay aligned.
		String strData = tListString2.get(position);
		
		// 생성자에서 받은 레이아웃을 불러온다.
		View view = tInflater.inflate(tResource, null);
		
		// 레이아웃에서 각각의 아이디를 연결한다.
		TextView TitleText = (TextView)	view.findViewById(R.id.text_list_setting_title);
		TextView DataText = (TextView)	view.findViewById(R.id.text_list_setting_data);
		
		// A fresh view is inflated from the constructor's layout for each row, without reusing
		// convertView.
		TitleText.setText(strTitle);
		DataText.setText(strData);

		return view;
	}
}
