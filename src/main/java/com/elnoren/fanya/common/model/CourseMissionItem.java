/*
 * Bundles a StudentMissionGroup, a StudentMission, an int type code and a fold flag into one
 * Parcelable item, with getters and setters for each. The Parcel constructor and writeToParcel
 * carry the four values in the same order. getMissionIcon stands apart from the item's state: it
 * picks a drawable resource from a style code (2 for the gray set, 1 for the normal set, anything
 * else for the light blue set) and a numeric mission type.
 */
package com.elnoren.fanya.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.elnoren.mobile.R;

public class CourseMissionItem implements Parcelable {

    /**
     * Plain int carried through the parcel; nothing in this class interprets it.
     */
    public int type;
    public StudentMissionGroup group;
    public StudentMission mission;
    /**
     * Fold state, carried through the parcel as a single byte.
     */
    public boolean isFold;

    public StudentMissionGroup getGroup() {
        return group;
    }

    public StudentMission getMission() {
        return mission;
    }

    public int getType() {
        return type;
    }

    public boolean isFold() {
        return isFold;
    }

    public void setFold(boolean fold) {
        isFold = fold;
    }

    public void setGroup(StudentMissionGroup group) {
        this.group = group;
    }

    public void setMission(StudentMission mission) {
        this.mission = mission;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Rebuilds an item through the Parcel constructor.
     */
    public static final Creator<CourseMissionItem> CREATOR = new Creator<CourseMissionItem>() {
        @Override
        public CourseMissionItem createFromParcel(Parcel source) {
            return new CourseMissionItem(source);
        }

        @Override
        public CourseMissionItem[] newArray(int size) {
            return new CourseMissionItem[size];
        }
    };

    public CourseMissionItem() {
        super();
    }

    /**
     * Reads in writeToParcel's order: type, group, mission, fold byte. Group and mission may each
     * be null, since writeParcelable records null and readParcelable returns it.
     */
    public CourseMissionItem(Parcel in) {
        this.type = in.readInt();
        this.group = in.readParcelable(StudentMissionGroup.class.getClassLoader());
        this.mission = in.readParcelable(StudentMission.class.getClassLoader());
        this.isFold = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must stay in step with the Parcel constructor; changing one side alone shifts
     * every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeParcelable(this.group, flags);
        dest.writeParcelable(this.mission, flags);
        // true is stored as 1, and the constructor treats any nonzero byte as true.
        dest.writeByte(this.isFold ? (byte) 1 : (byte) 0);
    }

    /**
     * Starts from course_task_default_normal, then chooses a table by type: 2 gives the gray
     * icons, 1 the normal icons, and every other value, including 0 and negatives, the light blue
     * icons. Within a table missionType selects the icon; no input is rejected.
     */
    public static int getMissionIcon(int type, int missionType) {
        int missionIcon = R.drawable.course_task_default_normal;

        // Gray table: unlisted mission types fall to course_task_default_gray. Example:
        // getMissionIcon(2, 19) returns course_task_work_gray.
        if (type == 2) {
            switch (missionType) {
                case 4:
                    missionIcon = R.drawable.course_task_answer_gray;
                    break;
                case 5:
                    missionIcon = R.drawable.course_task_discuss_gray;
                    break;
                case 2:
                    missionIcon = R.drawable.course_task_sign_in_gray;
                    break;
                case 11:
                    missionIcon = R.drawable.course_task_select_gray;
                    break;
                case 14:
                    missionIcon = R.drawable.course_task_question_gray;
                    break;
                case 17:
                    missionIcon = R.drawable.course_task_live_gray;
                    break;
                case 19:
                    missionIcon = R.drawable.course_task_work_gray;
                    break;
                case 21:
                    missionIcon = R.drawable.course_task_exam_active_gray;
                    break;
                case 23:
                    missionIcon = R.drawable.course_task_mark_gray;
                    break;
                case 27:
                    missionIcon = R.drawable.course_task_ware_gray;
                    break;
                case 35:
                    missionIcon = R.drawable.course_task_group_gray;
                    break;
                case 49:
                    missionIcon = R.drawable.course_task_white_borad_gray;
                    break;
                case 51:
                    missionIcon = R.drawable.course_task_sync_class_gray;
                    break;
                // In this table 40 and 41 map to two different icons, pptclass and pptactive.
                case 40:
                    missionIcon = R.drawable.course_task_pptclass_gray;
                    break;
                case 41:
                    missionIcon = R.drawable.course_task_pptactive_gray;
                    break;
                case 42:
                    missionIcon = R.drawable.course_task_test_gray;
                    break;
                case 43:
                    missionIcon = R.drawable.course_task_vote_gray;
                    break;
                case 44:
                    missionIcon = R.drawable.course_task_resource_gray;
                    break;
                case 45:
                    missionIcon = R.drawable.course_task_notice_gray;
                    break;
                case 46:
                    missionIcon = R.drawable.course_task_feed_back_gray;
                    break;
                case 47:
                    missionIcon = R.drawable.course_task_timer_gray;
                    break;
                default:
                    missionIcon = R.drawable.course_task_default_gray;
                    break;
            }
        } else if (type == 1) {
            // Normal table: the default branch assigns nothing, so an unlisted mission type such
            // as 41 keeps the starting course_task_default_normal.
            switch (missionType) {
                case 4:
                    missionIcon = R.drawable.course_task_answer_normal;
                    break;
                case 5:
                    missionIcon = R.drawable.course_task_discuss_normal;
                    break;
                case 2:
                    missionIcon = R.drawable.course_task_sign_in_normal;
                    break;
                case 11:
                    missionIcon = R.drawable.course_task_select_normal;
                    break;
                case 14:
                    missionIcon = R.drawable.course_task_question_normal;
                    break;
                case 17:
                    missionIcon = R.drawable.course_task_live_normal;
                    break;
                case 19:
                    missionIcon = R.drawable.course_task_work_normal;
                    break;
                case 21:
                    missionIcon = R.drawable.course_task_exam_active_normal;
                    break;
                case 23:
                    missionIcon = R.drawable.course_task_mark_normal;
                    break;
                case 27:
                    missionIcon = R.drawable.course_task_ware_normal;
                    break;
                case 35:
                    missionIcon = R.drawable.course_task_group_normal;
                    break;
                case 49:
                    missionIcon = R.drawable.course_task_white_borad_normal;
                    break;
                case 51:
                    missionIcon = R.drawable.course_task_sync_class_normal;
                    break;
                // Here 40 maps to the pptactive icon, while the gray table maps 40 to pptclass.
                case 40:
                    missionIcon = R.drawable.course_task_pptactive_normal;
                    break;
                case 42:
                    missionIcon = R.drawable.course_task_test_normal;
                    break;
                case 43:
                    missionIcon = R.drawable.course_task_vote_normal;
                    break;
                case 44:
                    missionIcon = R.drawable.course_task_resource_normal;
                    break;
                case 45:
                    missionIcon = R.drawable.course_task_notice_normal;
                    break;
                case 46:
                    missionIcon = R.drawable.course_task_feed_back_normal;
                    break;
                case 47:
                    missionIcon = R.drawable.course_task_timer_normal;
                    break;
                default:
                    break;
            }
        } else {
            // Light blue table: it lists no case for 27, 40 or 41, so those, like any other
            // unlisted type, get course_task_default_light_blue. Example: getMissionIcon(0, 27)
            // returns that default.
            switch (missionType) {
                case 2:
                    missionIcon = R.drawable.course_task_sign_in_light_blue;
                    break;
                case 11:
                    missionIcon = R.drawable.course_task_select_light_blue;
                    break;
                case 14:
                    missionIcon = R.drawable.course_task_question_light_blue;
                    break;
                case 17:
                    missionIcon = R.drawable.course_task_live_light_blue;
                    break;
                case 19:
                    missionIcon = R.drawable.course_task_work_light_blue;
                    break;
                case 21:
                    missionIcon = R.drawable.course_task_exam_active_light_blue;
                    break;
                case 23:
                    missionIcon = R.drawable.course_task_mark_light_blue;
                    break;
                case 35:
                    missionIcon = R.drawable.course_task_group_light_blue;
                    break;
                case 49:
                    missionIcon = R.drawable.course_task_white_borad_light_blue;
                    break;
                case 51:
                    missionIcon = R.drawable.course_task_sync_class_light_blue;
                    break;
                case 4:
                    missionIcon = R.drawable.course_task_answer_light_blue;
                    break;
                case 5:
                    missionIcon = R.drawable.course_task_discuss_light_blue;
                    break;
                case 42:
                    missionIcon = R.drawable.course_task_test_light_blue;
                    break;
                case 43:
                    missionIcon = R.drawable.course_task_vote_light_blue;
                    break;
                case 44:
                    missionIcon = R.drawable.course_task_resource_light_blue;
                    break;
                case 45:
                    missionIcon = R.drawable.course_task_notice_light_blue;
                    break;
                case 46:
                    missionIcon = R.drawable.course_task_feed_back_light_blue;
                    break;
                case 47:
                    missionIcon = R.drawable.course_task_timer_light_blue;
                    break;
                default:
                    missionIcon = R.drawable.course_task_default_light_blue;
                    break;
            }
        }
        // Every path leaves missionIcon set to a drawable id, so the result is never left
        // unassigned.
        return missionIcon;
    }
}
