/*
 * Inflates its layout into itself and keeps the network label and IP field. A tap on the scan icon
 * goes to the listener set through setOnGroupScreenListener, and the screen reads the typed IP
 * back through getIp.
 */
package com.elnoren.mobile.intelligentclassroom;

import android.content.Context;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/** The head of the screen list: the current network, the IP to type and the scan button. */
public class GroupScreenHeaderView extends LinearLayout {
    public TextView networkView;
    public EditText ipView;
    public OnGroupScreenListener listener;

    public interface OnGroupScreenListener {
        void onScan();
    }

    public GroupScreenHeaderView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_group_screen_header, this, true);
        networkView = findViewById(R.id.tv_network);
        ipView = findViewById(R.id.et_ip);
        // A tap before any listener is set, or after it is set to null, is ignored.
        findViewById(R.id.iv_scan).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onScan();
                }
            }
        });
    }

    public void setOnGroupScreenListener(OnGroupScreenListener listener) {
        this.listener = listener;
    }

    public void setNetWork(String text) {
        networkView.setText(text);
    }

    public void setNetworkVisibility(int visibility) {
        networkView.setVisibility(visibility);
    }

    /**
     * Returns the field's live Editable rather than a copy, so later typing shows up in it; call
     * toString for a fixed value.
     */
    public Editable getIp() {
        return ipView.getText();
    }
}
