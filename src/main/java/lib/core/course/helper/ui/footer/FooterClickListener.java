package lib.core.course.helper.ui.footer;

import android.widget.CompoundButton;

/**
 * What a course management footer tells its screen: its entries tapped and its switches turned.
 */
public interface FooterClickListener {
    void onDeleteCourse();

    void onPublishTask();

    void onEditClick();

    /**
     * Switch changes pass the switch and its new state. The other members are plain taps.
     */
    void onOpenCheckedChanged(CompoundButton compoundButton, boolean isChecked);

    void onHiddenCoverCheckedChanged(CompoundButton compoundButton, boolean isChecked);

    void onSyncCheckedChanged(CompoundButton compoundButton, boolean isChecked);

    void onMoocPublishCheckedChanged(CompoundButton compoundButton, boolean isChecked);

    void onTeacherListClick();

    void onClazzListClick();

    void onWeightClick();

    void onCloneClick();
}
