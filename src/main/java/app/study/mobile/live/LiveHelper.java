package app.study.mobile.live;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.elnoren.mobile.live.LiveType;
import com.elnoren.mobile.live.WindowStyle;

import app.live.LiveListener;
import app.live.LivePlayLayout;
import app.live.LiveWindowParams;
import app.live.LiveWindowPopup;

/**
 * The live page's floating window: opening it needs the permission to draw over other apps, which
 * the system settings page grants. The window shows the room that the opening page named in its
 * extras (showInvite, source, sourceKey) and stays over other screens until it is closed.
 */
public class LiveHelper {
    /**
     * Static, so it outlives the activity that opened it. Only one window exists at a time,
     * because opening another dismisses this one.
     */
    public static LiveWindowPopup floatWindow;

    /** Whether a live room is open in the floating window. */
    public static boolean isLiving() {
        // A window that was dismissed counts as closed even while it is still referenced.
        return floatWindow != null && floatWindow.popupWindow.isShowing();
    }

    public static void showLivingTip(android.content.Context context) {
        lib.common.util.ToastUtils2.show(context, com.elnoren.mobile.R.string.class_task_living_tip);
    }

    public static boolean canDrawOverlays(Activity activity) {
        // Before Android 6.0 (M) the permission is granted at install, so the check always passes
        // there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(activity);
    }

    public static void openFloatWindow(Activity activity) {
        if (!canDrawOverlays(activity)) {
            // Only sends the user to the settings page. Nothing here reopens the window
            // afterwards, so the user has to open it again.
            activity.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + activity.getPackageName())));
            return;
        }
        if (floatWindow != null) {
            floatWindow.dismiss();
        }
        Intent intent = activity.getIntent();
        float density = activity.getResources().getDisplayMetrics().density;
        // Size in pixels from 160 × 90 dp. Example: at density 2.0 it is 320 × 180 px.
        final int[] size = {(int) (160 * density), (int) (90 * density)};
        LiveWindowParams params = new LiveWindowParams();
        params.setType(LiveType.PLAY);
        params.setVisible(true);
        params.setStyle(WindowStyle.NORMAL);
        params.setSize(size);
        // One-element array, so the listener, built before the popup exists, can reach it.
        final LiveWindowPopup[] popup = new LiveWindowPopup[1];
        // Application context, because the window stays after the activity ends.
        popup[0] = new LiveWindowPopup(activity.getApplicationContext(), params, new LiveListener() {
            @Override
            public void onClose() {
                popup[0].dismiss();
            }

            @Override
            public void onZoom(WindowStyle style) {
                // LARGE doubles both sides, so 320 × 180 becomes 640 × 360; any other style goes
                // back to the base size.
                int times = style == WindowStyle.LARGE ? 2 : 1;
                ((LivePlayLayout) popup[0].contentView).setSize(size[0] * times, size[1] * times);
            }
        });
        ((LivePlayLayout) popup[0].contentView).setRoom(intent.getStringExtra("showInvite"),
                intent.getStringExtra("source"), intent.getStringExtra("sourceKey"));
        // From Android 8.0 (O) an overlay must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is used
        // only below it.
        popup[0].popupWindow.setWindowLayoutType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
        popup[0].show();
        floatWindow = popup[0];
    }
}
