/*
 * Title bar widget that inflates its layout, keeps its child views and listens for taps on the
 * right view. managerMode and attendanceRules are stored by setters and read only when More is
 * tapped, so they must be set before the tap for the menu to match. apply() installs a default
 * back action only if none is set. onClick builds the menu entries, and the tapped entry's title
 * text decides which screen to start.
 */
package com.elnoren.mobile.wifi.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.common.view.BottomItem;
import com.elnoren.mobile.wifi.AddNearWiFiActivity;
import com.elnoren.mobile.wifi.AutoPunchSettingActivity;
import com.elnoren.mobile.wifi.WiFiRemindActivity;
import com.elnoren.mobile.wifi.attendance.statistics.AttendanceStatisticsActivity;
import com.elnoren.mobile.wifi.bean.AttendanceRules;

import org.greenrobot.eventbus.EventBus;

import common.app.mobile.punch.RedDotEvent;
import d.g.t.v.r.ActionSheetDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * The title bar of the punch screens: back, the title with a spinner while the rules load, and
 * the "More" action with its red dot (a punch not yet seen). More opens the punch settings: the
 * reminders, auto punch when the group has rules, and for a manager the statistics and adding
 * attendance Wi-Fi. Opening it marks the red dot seen.
 */
public class PunchTopTitleLayout extends RelativeLayout implements View.OnClickListener {
    public TextView leftView;
    public TextView titleView;
    public ProgressBar loadingBar;
    public TextView rightView;
    public View redDotView;
    /**
     * Adds the statistics and add-Wi-Fi entries to the menu when true.
     */
    public boolean managerMode;
    /**
     * Null leaves out the auto punch entry; otherwise it is handed to that screen.
     */
    public AttendanceRules attendanceRules;

    public PunchTopTitleLayout(Context context) {
        this(context, null);
    }

    public PunchTopTitleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_punch_top_title, this);
        leftView = findViewById(R.id.punchTitleLeft);
        titleView = findViewById(R.id.punchTitle);
        loadingBar = findViewById(R.id.punchTitleLoading);
        rightView = findViewById(R.id.punchTitleRight);
        redDotView = findViewById(R.id.punchTitleRedDot);
        // Only the right view is wired to onClick, which ignores any other view.
        rightView.setOnClickListener(this);
    }

    public View getLeftView() {
        return leftView;
    }

    public PunchTopTitleLayout setTitle(String title) {
        titleView.setText(title);
        return this;
    }

    public PunchTopTitleLayout setTitle(int stringRes) {
        titleView.setText(stringRes);
        return this;
    }

    /** Hides the spinner once the rules have answered. */
    public PunchTopTitleLayout setLoadFinished(boolean finished) {
        // false shows the spinner again.
        loadingBar.setVisibility(finished ? GONE : VISIBLE);
        return this;
    }

    public PunchTopTitleLayout setRedDotVisibility(int visibility) {
        redDotView.setVisibility(visibility);
        return this;
    }

    public PunchTopTitleLayout setRightVisibility(int visibility) {
        rightView.setVisibility(visibility);
        // Hiding the right view hides the red dot too, but showing it leaves the dot unchanged.
        if (visibility != VISIBLE) {
            redDotView.setVisibility(visibility);
        }
        return this;
    }

    public void setManagerMode(boolean managerMode) {
        this.managerMode = managerMode;
    }

    public void setAttendanceRules(AttendanceRules attendanceRules) {
        this.attendanceRules = attendanceRules;
    }

    /** Back closes the screen, unless the screen set its own back. */
    public void apply() {
        // Calling this again, or after the screen has set its own listener, leaves that listener
        // untouched. A listener set afterwards replaces this default.
        if (!leftView.hasOnClickListeners()) {
            leftView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Outside an Activity context the back tap does nothing.
                    if (getContext() instanceof Activity) {
                        ((Activity) getContext()).onBackPressed();
                    }
                }
            });
        }
    }

    /**
     * Takes a string resource id; that title text is also what onItemClick matches against.
     */
    private BottomItem item(int title) {
        BottomItem item = new BottomItem();
        item.setTitle(getResources().getString(title));
        item.setTextColor(getResources().getColor(R.color.color_333333));
        return item;
    }

    @Override
    public void onClick(View v) {
        if (v != rightView || !(getContext() instanceof Activity)) {
            return;
        }
        final Activity activity = (Activity) getContext();
        // The event is posted before the menu opens, whatever is then chosen, including cancel.
        EventBus.getDefault().post(new RedDotEvent(true));
        List<BottomItem> items = new ArrayList<>();
        // The reminder entry is always first; the rest depend on the rules and on manager mode.
        items.add(item(R.string.wifi_remind_settings));
        if (attendanceRules != null) {
            items.add(item(R.string.auto_punch_card));
        }
        if (managerMode) {
            items.add(item(R.string.attendance_statistics));
            items.add(item(R.string.add_attendance_wifi));
        }
        ActionSheetDialog dialog = new ActionSheetDialog();
        dialog.init(activity, items, null, true);
        dialog.setListener(new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onItemClick(String tag) {
                Intent intent;
                // Dispatch compares the tag with the same resource strings used as titles, so
                // these must stay equal. Anything unmatched, including the reminder entry, opens
                // the reminder screen.
                if (tag.equals(getResources().getString(R.string.auto_punch_card))) {
                    intent = new Intent(activity, AutoPunchSettingActivity.class);
                    // This entry exists only when attendanceRules was non-null, so the extra is
                    // never null here.
                    intent.putExtra(AutoPunchSettingActivity.ATTENDANCE_RULES_KEY, attendanceRules);
                } else if (tag.equals(getResources().getString(R.string.attendance_statistics))) {
                    intent = new Intent(activity, AttendanceStatisticsActivity.class);
                } else if (tag.equals(getResources().getString(R.string.add_attendance_wifi))) {
                    intent = new Intent(activity, AddNearWiFiActivity.class);
                } else {
                    intent = new Intent(activity, WiFiRemindActivity.class);
                }
                activity.startActivity(intent);
            }

            @Override
            public void onCancel() {
            }
        });
        dialog.show(this);
    }
}
