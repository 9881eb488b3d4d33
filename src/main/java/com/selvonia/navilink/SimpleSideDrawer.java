package com.selvonia.navilink;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Written from its callers (the original class is missing).
 * A left menu laid over the activity's content (android.R.id.content), hidden until
 * toggleLeftDrawer() shows it. Its views belong to the activity's window, so
 * Activity.findViewById finds them as soon as setLeftBehindContentView returns.
 */
public class SimpleSideDrawer {

    private Activity mActivity;
    private View mLeftView;

    public SimpleSideDrawer(Activity activity) {
        mActivity = activity;
    }

    public void setLeftBehindContentView(int layout) {
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        mLeftView = mActivity.getLayoutInflater().inflate(layout, content, false);
        mLeftView.setVisibility(View.GONE);
        content.addView(mLeftView);
    }

    public void toggleLeftDrawer() {
        if (mLeftView.getVisibility() == View.VISIBLE) {
            mLeftView.setVisibility(View.GONE);
        } else {
            mLeftView.setVisibility(View.VISIBLE);
        }
    }
}
