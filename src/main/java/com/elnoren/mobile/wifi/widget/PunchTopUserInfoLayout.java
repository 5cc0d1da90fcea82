package com.elnoren.mobile.wifi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.AttWifiCard;
import com.elnoren.mobile.wifi.apiresponse.AttendanceRulesBean;

import lib.common.util.ActivityUtils;
import lib.common.util.StringUtils2;

/**
 * The head of the punch screen: the person's picture and name, a subtitle (the day of a punch
 * record, or "Punch record"), and the punch group the rules are from. The record style shows a
 * user's own punching; the card style a Wi-Fi punch record of someone.
 */
public class PunchTopUserInfoLayout extends LinearLayout {
    public ImageView avatarView;
    public TextView nameView;
    public TextView subtitleView;
    public TextView groupView;
    /**
     * Not read within this class.
     */
    public int viewRecord;
    /**
     * Not read within this class.
     */
    public AttWifiCard wifiCard;
    public AttendanceRulesBean rulesBean;

    public PunchTopUserInfoLayout(Context context) {
        this(context, null);
    }

    public PunchTopUserInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        inflate(context, R.layout.view_punch_top_user_info, this);
        avatarView = findViewById(R.id.punchUserAvatar);
        nameView = findViewById(R.id.punchUserName);
        subtitleView = findViewById(R.id.punchUserSubtitle);
        groupView = findViewById(R.id.punchUserGroup);
    }

    public PunchTopUserInfoLayout setViewRecord(int viewRecord) {
        this.viewRecord = viewRecord;
        return this;
    }

    public PunchTopUserInfoLayout setWifiCard(AttWifiCard wifiCard) {
        this.wifiCard = wifiCard;
        return this;
    }

    /**
     * Name and subtitle only; the group keeps its own color.
     */
    public PunchTopUserInfoLayout setTextColor(int color) {
        nameView.setTextColor(color);
        subtitleView.setTextColor(color);
        return this;
    }

    public PunchTopUserInfoLayout setUserName(String name) {
        nameView.setText(name);
        return this;
    }

    public PunchTopUserInfoLayout setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
        return this;
    }

    public PunchTopUserInfoLayout setAvatarUrl(String url) {
        // An empty url leaves the current picture as it is, without resetting it to the default.
        if (!StringUtils2.isEmpty(url)) {
            ActivityUtils.loadImage(getContext(), url, avatarView, R.drawable.icon_user_head_portrait);
        }
        return this;
    }

    /** A Wi-Fi punch record: white head, no punch group. */
    public PunchTopUserInfoLayout showCardStyle() {
        setBackgroundColor(getResources().getColor(android.R.color.white));
        groupView.setVisibility(GONE);
        return this;
    }

    /** The user's own punching: blue head. */
    public PunchTopUserInfoLayout showRecordStyle() {
        setBackgroundColor(getResources().getColor(R.color.elnoren_blue));
        nameView.setTextColor(getResources().getColor(android.R.color.white));
        subtitleView.setTextColor(getResources().getColor(android.R.color.white));
        groupView.setTextColor(getResources().getColor(android.R.color.white));
        return this;
    }

    /** Shows the punch group the rules of the day come from. */
    public void setAttendanceRulesBean(AttendanceRulesBean rulesBean) {
        this.rulesBean = rulesBean;
        // A null bean or an empty group name hides the line.
        if (rulesBean != null && !StringUtils2.isEmpty(rulesBean.getGroupName())) {
            groupView.setText(rulesBean.getGroupName());
            groupView.setVisibility(View.VISIBLE);
        } else {
            groupView.setVisibility(View.GONE);
        }
    }
}
