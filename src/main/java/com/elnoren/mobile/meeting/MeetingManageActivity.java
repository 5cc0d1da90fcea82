/*
 * Shows the current meeting's room number from MeetingManager and a member list built once in
 * onCreate.
 */
package com.elnoren.mobile.meeting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseActivity;
import com.elnoren.mobile.R;
import com.rongkecloud.sdkbase.RKCloud;

import java.util.ArrayList;
import java.util.List;

import lib.app.module.meeting.MeetingManager;

/** The meeting's members, for its manager: the room and who is in it. */
public class MeetingManageActivity extends BaseActivity {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The room id is formatted into the meeting_room string resource.
        setContentView(R.layout.activity_meeting_manage);
        ((TextView) findViewById(R.id.tv_meeting_room)).setText(
                getString(R.string.meeting_room, MeetingManager.getInstance(this).roomId));
        List<String> members = new ArrayList<>();
        // The list holds the signed-in RKCloud user's name when there is one and is empty
        // otherwise. It is not refreshed after creation.
        if (RKCloud.getUserName() != null) {
            members.add(RKCloud.getUserName());
        }
        ((ListView) findViewById(R.id.lv_meeting_members)).setAdapter(
                new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, members));
    }
}
