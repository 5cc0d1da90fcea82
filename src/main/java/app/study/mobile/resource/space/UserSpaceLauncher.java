/*
 * Opens UserSpaceFragment inside ContainerFragmentActivity. The fragment's class name and an
 * argument bundle (uid, puid, title, tab) travel as intent extras.
 */
package app.study.mobile.resource.space;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elnoren.mobile.group.ui.ContainerFragmentActivity;

import app.main.mobile.user.space.UserSpaceFragment;

/**
 * Opens a user's space page: by uid or puid, under a title, on a tab.
 */
public class UserSpaceLauncher {
    public static void launch(Activity activity, String uid, String puid, String title, int tab) {
        Bundle args = new Bundle();
        args.putString("uid", uid);
        args.putString("puid", puid);
        // The title is stored under the key "name".
        args.putString("name", title);
        args.putInt("tab", tab);
        Intent intent = new Intent(activity, ContainerFragmentActivity.class);
        intent.putExtra("class", UserSpaceFragment.class.getName());
        intent.putExtra("data", args);
        activity.startActivity(intent);
    }
}
