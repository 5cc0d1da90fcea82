package com.elnoren.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.study.account.AccountManager;
import com.google.gson.Gson;

import backend.standin.BackendStandIn;
import lib.app.core.net.HttpClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.Serializable;
import java.time.Duration;
import java.util.List;

/**
 * Tries the app (not one of the tests): starts the launcher screen, or -Drun.activity with
 * -Drun.extras ("key=value;key:int=1;key:long=2;key:boolean=true;key:a.Class={json}" (a
 * Parcelable or Serializable from JSON)), with -Drun.account (the signed-in account's JSON, e.g.
 * {"uid":"1","puid":"1"}) saved first and -Drun.data (a data folder the backend stand-in serves),
 * grants the runtime permissions named in -Drun.grant (comma separated) as if the user allowed
 * them, follows the screens it opens, clicks the views named in -Drun.click (ids, comma separated)
 * and prints the visible texts of the screen in front (the one beneath when it finished) by view
 * id. See the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    private Activity current;
    private final List<Activity> beneath = new java.util.ArrayList<>();

    @Test
    public void run() throws Exception {
        String name = System.getProperty("run.activity");
        Intent intent;
        if (name == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
            intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication().getPackageName(), name);
        }
        addExtras(intent, System.getProperty("run.extras", ""));
        String data = System.getProperty("run.data");
        if (data != null) {
            new BackendStandIn(new File(data).getAbsoluteFile()).start();
            System.out.println("backend stand-in serving " + data + " at " + System.getProperty(HttpClient.HOST_SETTING));
        }
        String account = System.getProperty("run.account");
        if (account != null) {
            RuntimeEnvironment.getApplication().getSharedPreferences(AccountManager.PREF_NAME, 0).edit()
                    .putString(AccountManager.KEY_ACCOUNT, account).commit();
        }
        String grant = System.getProperty("run.grant");
        if (grant != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(grant.split(","));
        }
        open(intent);
        String clicks = System.getProperty("run.click", "");
        for (String id : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
            View view = find(id.trim());
            System.out.println("-- click " + id + (view == null ? " (not shown)" : ""));
            if (view != null) {
                view.performClick();
                settle();
            }
            backToScreenBeneath();
        }
        System.out.println("== " + current.getClass().getName() + (current.isFinishing() ? " (finishing)" : ""));
        print(current.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
    }

    /** The front screen finished: the one beneath it is in front again. */
    private void backToScreenBeneath() {
        while (current.isFinishing() && !beneath.isEmpty()) {
            System.out.println("<- " + current.getClass().getName() + " (finished)");
            current = beneath.remove(beneath.size() - 1);
        }
    }

    private static void addExtras(Intent intent, String extras) throws ClassNotFoundException {
        for (String pair : extras.split(";")) {
            if (pair.trim().isEmpty()) {
                continue;
            }
            String key = pair.substring(0, pair.indexOf('=')).trim();
            String value = pair.substring(pair.indexOf('=') + 1);
            String type = key.contains(":") ? key.substring(key.indexOf(':') + 1) : "string";
            key = key.contains(":") ? key.substring(0, key.indexOf(':')) : key;
            if (type.equals("int")) {
                intent.putExtra(key, Integer.parseInt(value));
            } else if (type.equals("long")) {
                intent.putExtra(key, Long.parseLong(value));
            } else if (type.equals("boolean")) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else if (type.contains(".")) {
                Object object = new Gson().fromJson(value, Class.forName(type));
                if (object instanceof Parcelable) {
                    intent.putExtra(key, (Parcelable) object);
                } else {
                    intent.putExtra(key, (Serializable) object);
                }
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (current != null) {
            beneath.add(current);
        }
        // As on a device, a screen that finishes while it is made is not started.
        org.robolectric.android.controller.ActivityController<? extends Activity> made = Robolectric.buildActivity(type, intent).create();
        current = made.get().isFinishing() ? made.get() : made.start().postCreate(null).resume().visible().get();
        System.out.println("-> " + type.getName());
        settle();
    }

    /** Lets time pass and background work finish, then follows the screens the app started. */
    private void settle() throws Exception {
        for (int round = 0; round < 8; round++) {
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent next = null;
            Intent started;
            while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    || (started = shadowOf(current).getNextStartedActivity()) != null) {
                List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(started, 0);
                // Robolectric hands the started intents back newest first: the first screen found is on top.
                if (started.getComponent() == null && found.isEmpty()) {
                    System.out.println("-> " + started + " (no screen for it in this build)");
                } else if (next == null) {
                    // An implicit intent (such as the login intent) opens the screen declared for it.
                    next = started.getComponent() != null ? started
                            : new Intent(started).setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name);
                } else {
                    System.out.println("-> " + (started.getComponent() != null ? started.getComponent().getClassName() : started.toString()) + " (beneath)");
                }
            }
            if (next != null) {
                open(next);
                return;
            }
        }
    }

    private View find(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView().findViewById(id) : null;
        return view != null ? view : current.getWindow().getDecorView().findViewById(id);
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "-" : String.valueOf(view.getId());
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (android.content.res.Resources.NotFoundException e) {
                // an id the code set itself: printed as its number
            }
            System.out.println(id + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
