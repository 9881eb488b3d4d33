/*
 * Shows one page of a swipeable sequence of images. newInstance stores the page number in the
 * fragment arguments, onCreate reads it back, and onCreateView picks the matching drawable for
 * that page.
 */
package com.selvonia.navilink;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.selvonia.navilink.custom.CustomLog;

public class SceenSlidePageFragment extends Fragment {

    private int page;

    /**
     * Kept in the arguments Bundle rather than only in a field, so the page number survives when
     * the system recreates the fragment.
     */
    public static SceenSlidePageFragment newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt("Page", page);
        SceenSlidePageFragment fragment = new SceenSlidePageFragment();
        fragment.setArguments(args);
        CustomLog.e("mHelpImgNum page :"+page);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Defaults to 0, the first image, if the Page argument is absent.
        page = getArguments().getInt("Page",0);
        CustomLog.e("mHelpImgNum page :"+page);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_screen_slide_page, container, false);

        ImageView containerView = (ImageView) rootView.findViewById(R.id.page);
        CustomLog.e("mHelpImgNum page :"+page);
        // Pages 0 to 8 map to drawables android_1 to android_9, so page 3 shows android_4.
        // Negative pages and pages above 9 only show a toast, and page 9 matches no branch, so in
        // all three cases no image is set.
        if (page==0){
            containerView.setImageResource(R.drawable.android_1);
        }
        else if(page==1) {
            containerView.setImageResource(R.drawable.android_2);
        }
        else if(page==2) {
            containerView.setImageResource(R.drawable.android_3);
        }
        else if(page==3) {
            containerView.setImageResource(R.drawable.android_4);
        }
        else if(page==4) {
            containerView.setImageResource(R.drawable.android_5);
        }
        else if(page==5){
            containerView.setImageResource(R.drawable.android_6);
        }
        else if(page==6){
            containerView.setImageResource(R.drawable.android_7);
        }
        else if(page==7){
            containerView.setImageResource(R.drawable.android_8);
        }
        else if(page==8){
            containerView.setImageResource(R.drawable.android_9);
        }
        else if(page<0){
            Toast.makeText(getContext(), "page <0", Toast.LENGTH_SHORT).show();
        }
        else if(page>9){
            Toast.makeText(getContext(), "page >9", Toast.LENGTH_SHORT).show();
        }
        return rootView;
    }

}
