package lib.core.mobile.group.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;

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
}
