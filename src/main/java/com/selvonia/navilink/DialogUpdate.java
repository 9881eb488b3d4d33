/*
 * Dialog with a title, content text and confirm and cancel text views, built from the
 * dialog_update layout, whose texts and click handlers callers set through the setters. It cannot
 * be dismissed by the back key or an outside touch, so the callers' listeners decide when it
 * closes.
 */
package com.selvonia.navilink;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

public class DialogUpdate extends Dialog {

    private Activity activity;
    public TextView txtDialogTitle;
    public TextView txtDialogContent;
    public TextView btnDialogConfirm;
    public TextView btnDialogCancel;

    public DialogUpdate(Activity a) {
        super(a);
        // This must come before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_update);
        // A transparent window background lets only the layout's own drawing show around the
        // content.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        setCancelable(false);

        activity = a;
        this.txtDialogTitle = (TextView) findViewById(R.id.dialog_title);
        this.txtDialogContent = (TextView) findViewById(R.id.dialog_text);
        this.btnDialogConfirm = (TextView) findViewById(R.id.btn_confirm);
        this.btnDialogCancel = (TextView) findViewById(R.id.txt_cancel);
    }

    /**
     * Overload taking String: a String argument picks this version and sets the custom title view,
     * while a CharSequence-typed argument goes to Dialog's own setTitle.
     */
    public void setTitle(String title) {

        txtDialogTitle.setText(title);
    }

    @Override
    public void setTitle(int titleId) {

        txtDialogTitle.setText(titleId);
    }

    public void setContent(String content) {

        txtDialogContent.setText(content);
    }

    public void setContent(int idContent) {

        txtDialogContent.setText(idContent);
    }

    public void setConfirmListener(View.OnClickListener listener) {

        btnDialogConfirm.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {

        btnDialogCancel.setOnClickListener(listener);
    }
}
