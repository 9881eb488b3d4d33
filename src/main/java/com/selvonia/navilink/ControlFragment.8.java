package com.selvonia.navilink;

import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import com.selvonia.navilink.custom.CustomLog;

public class ControlFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {
    boolean isLongClickCounter;
    int mode;
    PointF touchPosition;

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Masking drops the pointer-index bits so only the action code is compared.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN :
                touchPosition.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger clears the counter and resets mode for the next gesture.
                isLongClickCounter = false;
                mode = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                // a move beyond 30 px from the touch-down point cancels the long-click counter
                if(mode == 0 && getDistance(event.getX(),event.getY(),touchPosition.x,touchPosition.y) > 30) mode = 1;
                if(mode == 1) isLongClickCounter = false;
                if(mode == 2){}
                break;
        }
        // Returning false leaves the event unconsumed, so the click and long-click listeners still
        // receive it.
        return false;
    }

    private double getDistance(float x1, float y1, float x2, float y2) {
        // Example: moving 30 px in x and 40 px in y gives 50, past the 30 px limit.
        float x = Math.abs(x1-x2);
        float y = Math.abs(y1-y2);
        return Math.sqrt(x*x+y*y);
    }

    public void onTCPReceive(int resultCode, Object data) {
        CustomLog.e("ControlFragment - onTCPReceive resultCode("+resultCode+")");
        // Only code 100 passes the data on; other codes are just logged.
        if(resultCode == 100) {
            receiveMessage(data);
        }
    }
}
