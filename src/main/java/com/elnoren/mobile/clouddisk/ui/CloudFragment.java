package com.elnoren.mobile.clouddisk.ui;

import android.support.v4.app.Fragment;

/** The cloud disk's page; which cloud disk it shows. */
public class CloudFragment extends Fragment {
    public enum CLOUD_TYPE {
        // 个人云盘
        TYPE_PERSONAL_CLOUD,
        // 单位云盘
        TYPE_UNIT_CLOUD
    }

    /** The kinds of file the cloud disk lists by ("type" of the category list). */
    public enum Category {
        /**
         * Each constant's name() is its lowercase word, e.g. "video".
         */
        image, audio, video, doc, other
    }
}
