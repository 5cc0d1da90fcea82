/*
 * Builds a course management footer in code: a block of four switches, a member block with two
 * entries, and five further entries, added in that order down the footer. Clicks and toggles go to
 * one FooterClickListener, which the code picks by comparing the view with the stored fields. The
 * setters that show server state go through setChecked, which raises binding while the switch
 * changes, so the change listener returns early and only a user's toggle reaches the listener.
 * setCourseAuthority refreshes the delete entry but setCourse does not, so refreshDeleteEntry must
 * run again when the course arrives after the authority.
 */
package com.elnoren.fanya.aphone.ui.course;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.CourseSetting;
import com.elnoren.mobile.R;
import com.elnoren.mobile.course.bean.CourseMoocResponse;
import com.elnoren.mobile.fanya.CourseAuthority;
import com.elnoren.mobile.fanya.model.CourseSync;
import com.elnoren.study.account.model.Account;

import lib.core.course.helper.ui.footer.FooterClickListener;

/**
 * The foot of a course's management list: the course's switches (open to all, cover shown,
 * synchronised, published as a MOOC), the member entries (teaching team, classes), and the
 * entries for task publishing, score weights, cloning, editing and deleting the course. A switch
 * set from the server's answer tells the listener nothing; one the user turns tells it.
 */
public class CourseManageFooter extends LinearLayout {
    public FooterClickListener listener;
    public Account user;
    public Course course;
    public CourseAuthority authority;
    /**
     * True only inside setChecked; while it is set, switch changes are not forwarded.
     */
    public boolean binding;

    public final LinearLayout switchesView;
    public final Switch openSwitch;
    public final Switch coverSwitch;
    public final Switch syncSwitch;
    public final Switch moocSwitch;
    public final LinearLayout membersView;
    public final TextView teacherListView;
    public final TextView clazzListView;
    public final TextView publishView;
    public final TextView weightView;
    public final TextView cloneView;
    public final TextView editView;
    public final TextView deleteView;

    public CourseManageFooter(Context context) {
        super(context);
        setOrientation(VERTICAL);
        switchesView = new LinearLayout(context);
        switchesView.setOrientation(VERTICAL);
        addView(switchesView);
        // addSwitch adds into switchesView, so that container must be created and attached before
        // the switches.
        openSwitch = addSwitch(R.string.course_manage_open);
        coverSwitch = addSwitch(R.string.course_manage_hide_cover);
        syncSwitch = addSwitch(R.string.course_manage_sync);
        moocSwitch = addSwitch(R.string.course_manage_mooc);
        membersView = new LinearLayout(context);
        membersView.setOrientation(VERTICAL);
        addView(membersView);
        // Member entries go into membersView, so showMemberEntries and hideMemberEntries toggle
        // both together; the other entries sit directly on the footer.
        teacherListView = addEntry(membersView, R.string.course_manage_teacher_list);
        clazzListView = addEntry(membersView, R.string.course_manage_clazz_list);
        publishView = addEntry(this, R.string.course_manage_publish);
        weightView = addEntry(this, R.string.course_manage_weight);
        cloneView = addEntry(this, R.string.course_manage_clone);
        editView = addEntry(this, R.string.course_manage_edit);
        deleteView = addEntry(this, R.string.course_manage_delete);
    }

    private Switch addSwitch(int text) {
        Switch view = new Switch(getContext());
        view.setText(text);
        // Padding is given in raw pixels, not scaled for screen density.
        view.setPadding(32, 24, 32, 24);
        view.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                // Returns early while binding or when no listener is set, so toggles made before
                // setOnClickListener are dropped, not queued.
                if (binding || listener == null) {
                    return;
                }
                if (button == openSwitch) {
                    listener.onOpenCheckedChanged(button, isChecked);
                } else if (button == coverSwitch) {
                    listener.onHiddenCoverCheckedChanged(button, isChecked);
                } else if (button == syncSwitch) {
                    listener.onSyncCheckedChanged(button, isChecked);
                } else {
                    listener.onMoocPublishCheckedChanged(button, isChecked);
                }
            }
        });
        switchesView.addView(view);
        return view;
    }

    private TextView addEntry(LinearLayout parent, int text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setPadding(32, 24, 32, 24);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onEntryClick(v);
            }
        });
        parent.addView(view);
        return view;
    }

    private void onEntryClick(View v) {
        if (listener == null) {
            return;
        }
        // Compares by identity with the stored fields; a view that matches none does nothing.
        if (v == teacherListView) {
            listener.onTeacherListClick();
        } else if (v == clazzListView) {
            listener.onClazzListClick();
        } else if (v == publishView) {
            listener.onPublishTask();
        } else if (v == weightView) {
            listener.onWeightClick();
        } else if (v == cloneView) {
            listener.onCloneClick();
        } else if (v == editView) {
            listener.onEditClick();
        } else if (v == deleteView) {
            listener.onDeleteCourse();
        }
    }

    /**
     * Takes a FooterClickListener, so it overloads rather than replaces View.setOnClickListener;
     * it only stores the listener that entries and switches consult at each event.
     */
    public void setOnClickListener(FooterClickListener listener) {
        this.listener = listener;
    }

    public void setUser(Account user) {
        this.user = user;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public void setCourseAuthority(CourseAuthority authority) {
        this.authority = authority;
        // A null authority counts as allowed; only courseset 0 hides the edit entry and, through
        // refreshDeleteEntry, the delete entry.
        boolean canSet = authority == null || authority.getCourseset() != 0;
        editView.setVisibility(canSet ? VISIBLE : GONE);
        refreshDeleteEntry();
    }

    /** The cover switch from the course's settings: on while the cover shows. */
    public void refreshCourseInfo() {
        // hidden starts at 0, so a course without settings shows its cover as on; only the first
        // settings entry is read, and only hiddencoursecover 1 turns the switch off, while a value
        // of 2 leaves it on.
        int hidden = 0;
        CourseSetting setting = course == null ? null : course.coursesetting;
        if (setting != null && setting.getData() != null && !setting.getData().isEmpty()) {
            hidden = setting.getData().get(0).getHiddencoursecover();
        }
        setChecked(coverSwitch, hidden != 1);
    }

    /** Only the course's creator (role 1) who may set the course deletes it. */
    public void refreshDeleteEntry() {
        boolean canSet = authority == null || authority.getCourseset() != 0;
        // For example, role 1 with courseset 1 shows the entry; role 1 with courseset 0, any other
        // role, or no course hides it.
        deleteView.setVisibility(course != null && course.role == 1 && canSet ? VISIBLE : GONE);
    }

    public void showMemberEntries() {
        membersView.setVisibility(VISIBLE);
    }

    public void hideMemberEntries() {
        membersView.setVisibility(GONE);
    }

    public void showCourseSwitches() {
        switchesView.setVisibility(VISIBLE);
    }

    public void hideCourseSwitches() {
        switchesView.setVisibility(GONE);
    }

    public void showCloneEntry() {
        cloneView.setVisibility(VISIBLE);
    }

    public void hideCloneEntry() {
        cloneView.setVisibility(GONE);
    }

    public void hideMoocEntry() {
        moocSwitch.setVisibility(GONE);
    }

    /** How tasks reach the students: 1 sent to them, 2 by QR code. */
    public void setTvPublish(int type) {
        // For example, type 1 appends the to-students label after a colon; any type other than 1
        // or 2 leaves the plain publish label.
        String mode = type == 1 ? getContext().getString(R.string.course_task_publish_to_student)
                : type == 2 ? getContext().getString(R.string.course_task_publish_qr_code) : "";
        publishView.setText(getContext().getString(R.string.course_manage_publish) + (mode.isEmpty() ? "" : ": " + mode));
    }

    public void setMoocData(CourseMoocResponse.MoocData data) {
        // Making the switch visible here undoes any earlier hideMoocEntry.
        moocSwitch.setVisibility(VISIBLE);
        setMoocPublishStatus(data.status);
    }

    public void setMoocPublishStatus(int status) {
        setChecked(moocSwitch, status == 1);
    }

    /** The course is open to all (1) or not. */
    public void setOpenState(int open) {
        setChecked(openSwitch, open == 1);
    }

    public void setCourseSync(CourseSync sync) {
        // Only status 1 turns the sync switch on.
        setChecked(syncSwitch, sync.getStatus() == 1);
    }

    private void setChecked(Switch view, boolean checked) {
        // Raising and clearing binding around the change keeps the listener from treating it as a
        // user toggle; setting the value already shown fires no change at all.
        binding = true;
        view.setChecked(checked);
        binding = false;
    }
}
