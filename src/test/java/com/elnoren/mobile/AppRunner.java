package com.elnoren.mobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.elnoren.study.account.AccountManager;
import com.google.gson.Gson;

import backend.standin.BackendStandIn;
import lib.app.core.net.HttpClient;
import lib.app.mobile.cache.CacheHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.util.ReflectionHelpers;
import android.view.WindowManagerGlobal;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.Serializable;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tries the app (not one of the tests): starts the launcher screen, or -Drun.activity with
 * -Drun.extras ("key=value;key:int=1;key:long=2;key:boolean=true;key:java.lang.Class=a.Class;key:a.Class={json}" (a
 * Parcelable or Serializable from JSON);key:android.os.Bundle={extras in the same form}), with -Drun.account (the signed-in account's JSON, e.g.
 * {"uid":"1","puid":"1"}) saved first and -Drun.data (a data folder the backend stand-in serves),
 * puts the entries of -Drun.cache (in the form of -Drun.extras) into the app's CacheHolder,
 * grants the runtime permissions named in -Drun.grant (comma separated) as if the user allowed
 * them, binds the services named in -Drun.bind, follows the screens it opens, types into the fields named in -Drun.type (id=text, comma
 * separated) once they are shown, clicks the shown views named in -Drun.click (ids or text:visible text, comma
 * separated; long:ID or long:text:... long-presses, tap:ID@X:Y and drag:ID@X1:Y1:X2:Y2 touch it at those fractions
 * of its size, ime:ID presses a text field's keyboard action, back presses the back key)
 * and prints the visible texts of the screen in front (the one beneath, given the front's result and
 * resumed, when it finished) by view id, and the latest toast. See the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AppRunner {
    /**
     * The screen in front; beneath is a stack of the screens under it, the last one directly
     * below.
     */
    private ActivityController<? extends Activity> current;
    private final List<ActivityController<? extends Activity>> beneath = new java.util.ArrayList<>();
    /** How each open screen was started, for handing its result to the screen beneath. */
    private final Map<Activity, IntentForResult> startedBy = new HashMap<>();
    /** The app's services made so far (bound or started), by class name, and the last start id given. */
    private final Map<String, android.app.Service> services = new HashMap<>();
    /**
     * Counts up across all services, so the first onStartCommand gets 1.
     */
    private int startId;

    @Test
    public void run() throws Exception {
        String name = System.getProperty("run.activity");
        Intent intent;
        if (name == null) {
            intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            // Throws when the app declares no launcher screen; the first match is used.
            ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(intent, 0).get(0);
            intent.setClassName(launcher.activityInfo.packageName, launcher.activityInfo.name);
        } else {
            intent = new Intent().setClassName(RuntimeEnvironment.getApplication().getPackageName(), name);
        }
        intent.putExtras(extras(System.getProperty("run.extras", "")));
        String data = System.getProperty("run.data");
        if (data != null) {
            new BackendStandIn(new File(data).getAbsoluteFile()).start();
            System.out.println("backend stand-in serving " + data + " at " + System.getProperty(HttpClient.HOST_SETTING));
        }
        // Size of posted.txt before the run, so only what is appended during it is printed at the
        // end.
        long postedBefore = data == null ? 0 : new File(data, "posted.txt").length();
        // The app's route tables, registered with ARouter as its build plugin does on a device.
        RouteTables.register();
        String account = System.getProperty("run.account");
        if (account != null) {
            // Saved before the first screen is made, so that screen reads this account on create.
            RuntimeEnvironment.getApplication().getSharedPreferences(AccountManager.PREF_NAME, Context.MODE_PRIVATE).edit()
                    .putString(AccountManager.KEY_ACCOUNT, account).commit();
        }
        String grant = System.getProperty("run.grant");
        if (grant != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(grant.split(","));
            // The overlay permission is a setting, not a runtime grant, so it is turned on only
            // when the list names SYSTEM_ALERT_WINDOW.
            ShadowSettings.setCanDrawOverlays(grant.contains("SYSTEM_ALERT_WINDOW"));
        }
        // The app's services named in -Drun.bind answer a screen's bindService with their binder.
        for (String bound : System.getProperty("run.bind", "").split(",")) {
            if (!bound.trim().isEmpty()) {
                // Made and bound once, before any screen opens; every bindService to this class
                // gets the same binder, and the service is kept so later starts reuse it.
                android.app.Service service = Robolectric.setupService((Class<? extends android.app.Service>) Class.forName(bound.trim()));
                shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                        new android.content.ComponentName(RuntimeEnvironment.getApplication(), bound.trim()), service.onBind(null));
                services.put(bound.trim(), service);
            }
        }
        cache(System.getProperty("run.cache", ""));
        holders(System.getProperty("run.static", ""));
        // Robolectric's media player plays only what it is told of: every source the app plays is a one-minute video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        open(intent, null);
        // The page of the screen in front goes to the jsbridge:// addresses of -Drun.page, then posts the
        // messages of -Drun.post (KEYWORD={json}, separated by ;) to the app, as its script would; a
        // "post" step of -Drun.click posts one there (the last messages wait for those steps).
        for (String url : System.getProperty("run.page", "").split(",")) {
            if (!url.trim().isEmpty()) {
                android.webkit.WebView page = webView(current.get().getWindow().getDecorView());
                System.out.println("-- page " + url.trim());
                // A page client that takes the address itself by returning true means the address
                // is not loaded as well.
                if (!shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url.trim())) {
                    page.loadUrl(url.trim());
                }
                settle();
                backToScreenBeneath();
            }
        }
        List<String> posts = pairs(System.getProperty("run.post", ""));
        // The last messages, as many as there are "post" steps, wait for those steps; the rest go
        // now. With three messages and one step, two are posted here and the third at the step.
        int waiting = java.util.Collections.frequency(java.util.Arrays.asList(System.getProperty("run.click", "").split(",")), "post");
        while (posts.size() > waiting) {
            post(posts.remove(0));
        }
        String types = System.getProperty("run.type", "");
        List<String> toType = new java.util.ArrayList<>(java.util.Arrays.asList(types.isEmpty() ? new String[0] : types.split(",")));
        // Typed before the first click and again before each one, since a field may only show on a
        // later screen; pairs still waiting are reported at the end.
        type(toType);
        String clicks = System.getProperty("run.click", "");
        for (String id : clicks.isEmpty() ? new String[0] : clicks.split(",")) {
            type(toType);
            if (id.equals("post")) {
                post(posts.remove(0));
                continue;
            }
            if (id.equals("back")) {
                System.out.println("-- back");
                back();
                settle();
                backToScreenBeneath();
                continue;
            }
            // A popup menu item wins over a view with the same id.
            if (choosePopupItem(id)) {
                System.out.println("-- click " + id + " (popup menu)");
                settle();
                backToScreenBeneath();
                continue;
            }
            boolean longPress = id.startsWith("long:");
            // tap:ID@X:Y and drag:ID@X1:Y1:X2:Y2 touch the view at fractions of its size (a tap its centre); ime:ID presses its keyboard action
            String touch = id.matches("(tap|drag|ime):.*") ? id.substring(0, id.indexOf(':')) : null;
            String step = longPress ? id.substring(5) : touch != null ? id.substring(touch.length() + 1) : id;
            String[] at = (touch != null && step.contains("@") ? step.substring(step.indexOf('@') + 1) : "0.5:0.5").split(":");
            String target = touch != null && step.contains("@") ? step.substring(0, step.indexOf('@')) : step;
            View view = target.startsWith("text:") ? findText(target.substring(5)) : find(target.trim());
            // A hidden view is treated as not found: the step is only printed.
            view = view != null && view.isShown() ? view : null;
            System.out.println((longPress ? "-- long press " : touch != null ? "-- " + touch + " " : "-- click ") + step + (view == null ? " (not shown)" : ""));
            if (view != null && "ime".equals(touch)) {
                ((TextView) view).onEditorAction(((TextView) view).getImeOptions() & android.view.inputmethod.EditorInfo.IME_MASK_ACTION);
                settle();
            } else if (view != null && touch != null) {
                touch(view, at);
                settle();
            } else if (view != null) {
                click(view, longPress);
                settle();
            }
            // Runs after every step, including those that did nothing.
            backToScreenBeneath();
        }
        for (String pair : toType) {
            System.out.println("-- type " + pair + " (no field shown)");
        }
        Activity front = current.get();
        System.out.println("== " + front.getClass().getName() + (front.isFinishing() ? " (finishing)" : ""));
        print(front.getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== dialog");
            print(dialog.getWindow().getDecorView());
        }
        android.widget.PopupMenu menu = popupMenu();
        if (menu != null) {
            System.out.println("== popup menu");
            for (int i = 0; i < menu.getMenu().size(); i++) {
                MenuItem item = menu.getMenu().getItem(i);
                // An item id of 0 prints as "-", any other as its number, unless a resource name
                // is found.
                String id = item.getItemId() == 0 ? "-" : String.valueOf(item.getItemId());
                try {
                    id = front.getResources().getResourceEntryName(item.getItemId());
                } catch (android.content.res.Resources.NotFoundException e) {
                    // an id the code set itself: printed as its number
                }
                System.out.println(id + ": " + item.getTitle());
            }
        }
        if (popupWindow() != null) {
            System.out.println("== popup window");
            print(popupWindow());
        }
        // A window of the app's own over other screens (such as the live floating window).
        for (View window : (List<View>) ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews")) {
            if (window.getContext() == RuntimeEnvironment.getApplication() && window.isShown()) {
                System.out.println("== window");
                print(window);
            }
        }
        List<ActivityController<? extends Activity>> screens = new java.util.ArrayList<>(beneath);
        screens.add(current);
        for (ActivityController<? extends Activity> screen : screens) {
            android.webkit.WebView page = webView(screen.get().getWindow().getDecorView());
            // The last script run through evaluateJavascript is preferred to a javascript: address
            // loaded.
            if (page != null && shadowOf(page).getLastEvaluatedJavascript() != null) {
                System.out.println("== page answered\n" + shadowOf(page).getLastEvaluatedJavascript());
            } else if (page != null && String.valueOf(shadowOf(page).getLastLoadedUrl()).startsWith("javascript:")) {
                System.out.println("== page answered\n" + shadowOf(page).getLastLoadedUrl());
            }
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("== toast\n" + ShadowToast.getTextOfLatestToast());
        }
        // What the app posted during the run, as the backend stand-in recorded it in posted.txt.
        if (data != null && new File(data, "posted.txt").length() > postedBefore) {
            byte[] lines = java.nio.file.Files.readAllBytes(new File(data, "posted.txt").toPath());
            // Only the bytes appended since postedBefore, decoded as UTF-8.
            System.out.print("== posted\n" + new String(lines, (int) postedBefore, lines.length - (int) postedBefore, "UTF-8"));
        }
    }

    /** As the platform does, each service the app started is made once and given each start intent. */
    @SuppressWarnings("unchecked")
    private void startServices() throws ClassNotFoundException {
        Intent started;
        // Drains the queue of started services; a class is made once, and later starts only reach
        // onStartCommand.
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = started.getComponent().getClassName();
            System.out.println("-> service " + name + (started.getAction() == null ? "" : " (" + started.getAction() + ")"));
            if (!services.containsKey(name)) {
                services.put(name, Robolectric.buildService((Class<? extends android.app.Service>) Class.forName(name), started).create().get());
            }
            services.get(name).onStartCommand(started, 0, ++startId);
        }
    }

    /** The page of the screen in front posts KEYWORD=json to whatever its WebView registered as androidjsbridge. */
    private void post(String message) throws Exception {
        android.webkit.WebView page = webView(current.get().getWindow().getDecorView());
        System.out.println("-- post " + message);
        // Calls postNotification(String, String) by reflection on the object registered under
        // WebClient.JS_INTERFACE.
        Object bridge = shadowOf(page).getJavascriptInterface(com.gartetor.ui.WebClient.JS_INTERFACE);
        bridge.getClass().getMethod("postNotification", String.class, String.class)
                .invoke(bridge, message.substring(0, message.indexOf('=')).trim(), message.substring(message.indexOf('=') + 1));
        settle();
        backToScreenBeneath();
    }

    /** The latest popup menu, while it shows. */
    private static android.widget.PopupMenu popupMenu() {
        android.widget.PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        return menu != null && shadowOf(menu).isShowing() ? menu : null;
    }

    /** The content of the latest popup window (such as a drop-down menu of the app's own), while it shows (not a popup menu's own). */
    private static View popupWindow() {
        android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return window != null && window.isShowing() && popupMenu() == null ? window.getContentView() : null;
    }

    /** Chooses the item of the popup menu in front named by id or text:title, as a tap on it does; false when it has none. */
    private boolean choosePopupItem(String name) {
        android.widget.PopupMenu menu = popupMenu();
        // getIdentifier gives 0 for an unknown name; then only a text: name can match, against the
        // whole title.
        int id = current.get().getResources().getIdentifier(name.trim(), "id", current.get().getPackageName());
        for (int i = 0; menu != null && i < menu.getMenu().size(); i++) {
            MenuItem item = menu.getMenu().getItem(i);
            if (name.startsWith("text:") ? item.getTitle().toString().equals(name.substring(5)) : id != 0 && item.getItemId() == id) {
                shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(item);
                // Dismissed after the listener runs, as a tap on an item closes the menu.
                menu.dismiss();
                return true;
            }
        }
        return false;
    }

    /** Types each id=text into its field once the field is shown. */
    private void type(List<String> toType) throws Exception {
        for (java.util.Iterator<String> pairs = toType.iterator(); pairs.hasNext(); ) {
            String pair = pairs.next();
            // The id is what comes before the first '='; a field not found or not a TextView keeps
            // its pair for a later call.
            View view = find(pair.substring(0, pair.indexOf('=')).trim());
            if (view instanceof TextView) {
                System.out.println("-- type " + pair);
                ((TextView) view).setText(pair.substring(pair.indexOf('=') + 1));
                // Removed through the iterator so the loop can go on.
                pairs.remove();
                settle();
            }
        }
    }

    /**
     * The front screen finished: as the platform does, the one beneath it is started again, given
     * the front's result when it started the front for one, and resumed.
     */
    private void backToScreenBeneath() throws Exception {
        // Loops, since the screen brought back may itself finish while it handles the result or
        // resumes.
        while (current.get().isFinishing() && !beneath.isEmpty()) {
            Activity front = current.get();
            IntentForResult by = startedBy.remove(front);
            // A screen started without asking for a result is recorded with a negative request
            // code and is given none.
            boolean result = by != null && by.requestCode >= 0;
            System.out.println("<- " + front.getClass().getName() + " (finished"
                    + (result ? ", result " + shadowOf(front).getResultCode() + " for request " + by.requestCode : "") + ")");
            current.pause().stop().destroy();
            current = beneath.remove(beneath.size() - 1);
            // Restart, then the result, then resume: onActivityResult comes before onResume, as on
            // a device.
            current.restart();
            if (result) {
                shadowOf(current.get()).receiveResult(by.intent, shadowOf(front).getResultCode(), shadowOf(front).getResultIntent());
            }
            current.resume();
            settle();
        }
    }

    /** Extras in the form "key=value;key:type=value", a Bundle's own in braces. */
    private static Bundle extras(String extras) throws ClassNotFoundException {
        Bundle bundle = new Bundle();
        for (String pair : pairs(extras)) {
            put(bundle, pair);
        }
        return bundle;
    }

    /** The "key=value" pairs of extras, split at the semicolons outside braces and brackets. */
    private static List<String> pairs(String extras) {
        List<String> pairs = new java.util.ArrayList<>();
        int depth = 0;
        int start = 0;
        for (int i = 0; i <= extras.length(); i++) {
            // A ';' is supplied past the end so the last pair is added too. Braces and brackets
            // share one depth: "k=1;b:android.os.Bundle={x=2;y=3}" splits into "k=1" and the whole
            // bundle entry.
            char c = i < extras.length() ? extras.charAt(i) : ';';
            depth += c == '{' || c == '[' ? 1 : c == '}' || c == ']' ? -1 : 0;
            if (c == ';' && depth == 0) {
                String pair = extras.substring(start, i);
                start = i + 1;
                // Empty pairs, as from ";;" or a trailing ';', are dropped.
                if (!pair.trim().isEmpty()) {
                    pairs.add(pair);
                }
            }
        }
        return pairs;
    }

    /** Entries "key=text;key:a.Class={json}" put into the app's CacheHolder, as a screen before it leaves them. */
    private static void cache(String entries) throws ClassNotFoundException {
        for (String pair : pairs(entries)) {
            String key = pair.substring(0, pair.indexOf('=')).trim();
            String value = pair.substring(pair.indexOf('=') + 1);
            // "k:a.Class={json}" is stored under "k" as the object Gson makes; a key without ':'
            // stores the text untrimmed.
            CacheHolder.getInstance().put(key.contains(":") ? key.substring(0, key.indexOf(':')) : key,
                    key.contains(":") ? new Gson().fromJson(value, Class.forName(key.substring(key.indexOf(':') + 1))) : value);
        }
    }

    /** Sets static fields (a.Class.field:its.Type={json}) that a page reads its launch data from. */
    private static void holders(String entries) throws Exception {
        for (String pair : pairs(entries)) {
            String key = pair.substring(0, pair.indexOf('=')).trim();
            // The ":its.Type" part is required; the last '.' splits class from field, so
            // "a.B.f:x.Y" sets the public static field f of a.B.
            String field = key.substring(0, key.indexOf(':'));
            Class<?> holder = Class.forName(field.substring(0, field.lastIndexOf('.')));
            holder.getField(field.substring(field.lastIndexOf('.') + 1)).set(null,
                    new Gson().fromJson(pair.substring(pair.indexOf('=') + 1), Class.forName(key.substring(key.indexOf(':') + 1))));
        }
    }

    private static void put(Bundle bundle, String pair) throws ClassNotFoundException {
        String key = pair.substring(0, pair.indexOf('=')).trim();
        String value = pair.substring(pair.indexOf('=') + 1);
        // A key without ':' is a string; the value is everything after the first '=', spaces kept.
        String type = key.contains(":") ? key.substring(key.indexOf(':') + 1) : "string";
        key = key.contains(":") ? key.substring(0, key.indexOf(':')) : key;
        if (type.equals("int")) {
            bundle.putInt(key, Integer.parseInt(value));
        } else if (type.equals("long")) {
            bundle.putLong(key, Long.parseLong(value));
        } else if (type.equals("boolean")) {
            bundle.putBoolean(key, Boolean.parseBoolean(value));
        } else if (type.equals(Bundle.class.getName())) {
            // The value's outer braces are dropped and the rest parsed as extras: "{x=1;y:int=2}"
            // gives a Bundle with those two.
            bundle.putBundle(key, extras(value.trim().substring(1, value.trim().length() - 1)));
        } else if (type.equals(Class.class.getName())) {
            bundle.putSerializable(key, Class.forName(value.trim()));
        } else if (type.contains(".")) {
            Object object = new Gson().fromJson(value, Class.forName(type));
            if (object instanceof Parcelable) {
                bundle.putParcelable(key, (Parcelable) object);
            } else {
                bundle.putSerializable(key, (Serializable) object);
            }
        } else {
            // An undotted type not listed above, such as float, also lands here as a string.
            bundle.putString(key, value);
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent, IntentForResult by) throws Exception {
        // The intent must name its class; implicit ones are resolved before they reach here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> below = current;
        // A finished screen below is destroyed rather than stacked, so back never returns to it.
        if (below != null && below.get().isFinishing()) {
            below.pause().stop().destroy();
            below = null;
        } else if (below != null) {
            below.pause();
            beneath.add(below);
        }
        // As on a device, a screen that finishes while it is made is not started.
        current = Robolectric.buildActivity(type, intent).create();
        if (!current.get().isFinishing()) {
            current.start().postCreate(null).resume().visible();
        }
        if (by != null) {
            // Keyed by the instance, for backToScreenBeneath to find the request code.
            startedBy.put(current.get(), by);
        }
        if (below != null) {
            // Stopped only after the new screen resumed, in the platform's order.
            below.stop();
        }
        System.out.println("-> " + type.getName());
        settle();
    }

    /** Lets time pass and background work finish, then follows the screens the app started. */
    private void settle() throws Exception {
        // At most eight rounds of 150 ms real time and one second of main-looper time; after the
        // first round that opens screens it returns, since open() settles each new one.
        for (int round = 0; round < 8; round++) {
            Thread.sleep(150);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            startServices();
            List<Intent> next = new java.util.ArrayList<>();
            List<IntentForResult> by = new java.util.ArrayList<>();
            IntentForResult startedFor;
            while ((startedFor = shadowOf(current.get()).getNextStartedActivityForResult()) != null) {
                Intent started = startedFor.intent;
                List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(started, 0);
                // Only an implicit intent no screen answers is skipped; an explicit one is opened
                // even if undeclared.
                if (started.getComponent() == null && found.isEmpty()) {
                    System.out.println("-> " + started + " (no screen for it in this build)");
                } else {
                    // Robolectric hands the started intents back newest first: the newest is opened last, on top.
                    by.add(0, startedFor);
                    // An implicit intent (such as the login intent) opens the screen declared for it.
                    next.add(0, started.getComponent() != null ? started
                            : new Intent(started).setClassName(found.get(0).activityInfo.packageName, found.get(0).activityInfo.name));
                }
            }
            for (int i = 0; i < next.size(); i++) {
                // next and by are built in the same order, so each screen keeps its own request.
                open(next.get(i), by.get(i));
            }
            if (!next.isEmpty()) {
                return;
            }
        }
    }

    private View find(String idName) {
        int id = current.get().getResources().getIdentifier(idName, "id", current.get().getPackageName());
        // Falls back to the platform's own ids, such as android:id/list.
        id = id != 0 ? id : current.get().getResources().getIdentifier(idName, "id", "android");
        // The popup window is searched first, then the dialog shown, then the screen.
        if (popupWindow() != null && popupWindow().findViewById(id) != null) {
            return popupWindow().findViewById(id);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView().findViewById(id) : null;
        return view != null ? view : current.get().getWindow().getDecorView().findViewById(id);
    }

    private static android.webkit.WebView webView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        // Depth first; the first WebView found is returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first visible view showing this text, in the popup window or dialog in front, else in the screen. */
    private View findText(String text) {
        View inPopup = popupWindow() != null ? findText(popupWindow(), text) : null;
        if (inPopup != null) {
            return inPopup;
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? findText(dialog.getWindow().getDecorView(), text) : null;
        return view != null ? view : findText(current.get().getWindow().getDecorView(), text);
    }

    private static View findText(View view, String text) {
        // A view that is not VISIBLE hides its whole subtree; the text must match in full.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Clicks the view, else its nearest clickable ancestor, or the list's item it stands in; a long
     * press does so with the nearest long-clickable one, or the list's item long click listener.
     */
    private static void click(View view, boolean longPress) {
        // Walks up from the view; if neither a fitting ancestor nor a list item is met, nothing
        // happens.
        for (View v = view; v != null; v = v.getParent() instanceof View ? (View) v.getParent() : null) {
            if (longPress ? v.isLongClickable() : v.isClickable()) {
                if (longPress) {
                    v.performLongClick();
                } else {
                    v.performClick();
                }
                return;
            }
            // Tried only after v itself was not clickable, so a clickable view inside a list item
            // takes the click.
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int position = list.getPositionForView(v);
                if (!longPress) {
                    list.performItemClick(v, position, list.getItemIdAtPosition(position));
                } else if (list.getOnItemLongClickListener() != null) {
                    list.getOnItemLongClickListener().onItemLongClick(list, v, position, list.getItemIdAtPosition(position));
                }
                return;
            }
        }
    }

    /**
     * A finger on the view's window (its parents may take the touch, as on a device): down at the first point
     * (fractions of the view's width and height), then, for a drag, a few moves and up at the second.
     */
    private static void touch(View view, String[] at) {
        int[] place = new int[2];
        view.getLocationInWindow(place);
        float x = place[0] + Float.parseFloat(at[0]) * view.getWidth();
        float y = place[1] + Float.parseFloat(at[1]) * view.getHeight();
        // Only a drag has four numbers; a tap ends where it began.
        float toX = at.length > 3 ? place[0] + Float.parseFloat(at[2]) * view.getWidth() : x;
        float toY = at.length > 3 ? place[1] + Float.parseFloat(at[3]) * view.getHeight() : y;
        View window = view.getRootView();
        long down = android.os.SystemClock.uptimeMillis();
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Five moves 20 ms apart; from y 100 to 600 they pass 200, 300, 400, 500 and 600.
        for (int i = 1; at.length > 3 && i <= 5; i++) {
            window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 20 * i, android.view.MotionEvent.ACTION_MOVE,
                    x + (toX - x) * i / 5, y + (toY - y) * i / 5, 0));
        }
        // Up at 120 ms, well inside the platform's long-press timeout, so a tap stays a tap.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 120, android.view.MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /**
     * The device's back key on what is in front: the popup menu or window shown is dismissed, else the
     * dialog shown, else the front screen, gets the key down and up (its onKeyDown, else onBackPressed).
     */
    private void back() {
        android.widget.PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (popupMenu() != null) {
            popupMenu().dismiss();
        } else if (window != null && window.isShowing()) {
            window.dismiss();
        } else {
            View front = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : current.get().getWindow().getDecorView();
            front.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
            front.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
        }
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only non-empty texts are printed; hidden views and all beneath them are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // A view with no id prints as "-", an id without a resource name as its number.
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
