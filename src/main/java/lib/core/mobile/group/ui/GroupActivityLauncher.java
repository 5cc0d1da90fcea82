package lib.core.mobile.group.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.fanya.aphone.ui.chapter.detail.bean.ChapterDiscuss;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.ResourceFolderChooserActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the screens of a group.
 */
public class GroupActivityLauncher {
    /** Opens a group: the page of its topics. */
    public static void openGroup(Activity activity, Group group) {
        Bundle data = new Bundle();
        data.putParcelable("group", group);
        data.putString("groupId", group.getId());
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", GroupTopicListFragment.class.getName());
        intent.putExtra("data", data);
        activity.startActivity(intent);
    }

    /** The page of a course's discussion group (bbsid), with the course and its classes. */
    public static Intent createIntent(Context context, Group group, String bbsid, String folderId, Course course, int from, int mode,
                                      List<Clazz> clazzList) {
        return buildIntent(context, group, bbsid, folderId, course, from, mode, clazzList, null);
    }

    /** As createIntent, for a chapter's discussion (discuss) when one is given. */
    public static Intent buildIntent(Context context, Group group, String bbsid, String folderId, Course course, int from, int mode,
                                     List<Clazz> clazzList, ChapterDiscuss discuss) {
        Bundle data = new Bundle();
        data.putParcelable("group", group);
        data.putString("groupId", bbsid);
        data.putString("folderId", folderId);
        data.putParcelable("course", course);
        data.putInt("from", from);
        data.putInt("mode", mode);
        data.putParcelableArrayList("clazzList", clazzList == null ? null : new ArrayList<>(clazzList));
        data.putParcelable("chapterDiscuss", discuss);
        Intent intent = new Intent(context, ContainerFragmentActivity.class);
        intent.putExtra("class", GroupTopicListFragment.class.getName());
        intent.putExtra("data", data);
        return intent;
    }

    /** Opens a group's page (its id and forum id) from where "from" says, for a result. */
    public static void start(Activity activity, String groupId, String bbsid, int from, int requestCode) {
        Group group = new Group();
        group.setId(groupId);
        group.setBbsid(bbsid);
        activity.startActivityForResult(createIntent(activity, group, bbsid, null, null, from, 0, null), requestCode);
    }

    /** Saves a group into the user's notes: the folder chooser, for a result, with the resource to save. */
    public static void startSaveToNote(Activity activity, Group group, Resource resource, int from, int requestCode) {
        Intent intent = new Intent(activity, ResourceFolderChooserActivity.class);
        intent.putExtra("group", group);
        intent.putExtra("resource", resource);
        intent.putExtra("from", from);
        activity.startActivityForResult(intent, requestCode);
    }
}
