/*
 * Tests the message settings screen for account u1, whose switches come from two sources. One is
 * the per-account values in MessageSettingPrefs, keyed with a _u1 suffix; the other is the replies
 * from the notice-detail and WeChat remind endpoints. Turning a server-backed switch off does not
 * take effect at once: it shows a bottom sheet, and sheetRows finds that sheet's rows so row 0 can
 * be clicked to confirm. Replies come after setup, so each test waits for the switch state it
 * expects before asserting.
 */
package com.elnoren.mobile.main.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import com.elnoren.mobile.R;

import com.elnoren.study.account.AccountManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import d.g.t.q0.k.MessageSettingPrefs;
import lib.app.core.net.Backend;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class MessageSettingActivityTest {
    @Rule
    public Backend backend = new Backend();
    private Context app;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"u1\",\"puid\":\"p1\"}").commit();
        AccountManager.getInstance().setPending(true);
    }

    @After
    public void signOut() throws Exception {
        AccountManager.getInstance().setPending(true);
    }

    @Test
    public void showsStoredAndServerSettingsAndSavesTheAlertSwitch() throws Exception {
        // A stored 1 for new_msg_tip_u1 is expected to show the switch unchecked, and checking it
        // later writes 0. The stored value is therefore the inverse of the switch.
        MessageSettingPrefs.putInt(app, "new_msg_tip_u1", 1);
        MessageSettingPrefs.load(app, "u1");
        // data 0 leaves the notice detail switch off and is also written to notice_detail_u1.
        // remindState 1 turns the WeChat switch on.
        backend.answer("apis/setting/getNoticeDetail", "{\"result\":1,\"data\":0}");
        backend.answer("apis/wx/getRemindState", "{\"result\":1,\"data\":{\"remindState\":1}}");

        final MessageSettingActivity activity = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.wxNoticeSwitch.isChecked() && !activity.noticeDetailSwitch.isChecked();
            }
        });

        assertFalse(activity.newMsgTipSwitch.isChecked());
        assertFalse(activity.noticeDetailSwitch.isChecked());
        assertEquals(0, MessageSettingPrefs.getInt(app, "notice_detail_u1", -1));
        assertTrue(activity.wxNoticeSwitch.isChecked());

        activity.newMsgTipSwitch.setChecked(true);
        assertEquals(0, MessageSettingPrefs.getInt(app, "new_msg_tip_u1", -1));
    }

    @Test
    public void turnsDetailsOffOnTheServerAfterTheSheetIsConfirmed() throws Exception {
        // No stored or server value exists for the notice detail here, and the switch is expected
        // to start checked.
        MessageSettingPrefs.load(app, "u1");
        backend.answer("apis/setting/setNoticeDetail", "{\"result\":1}");
        MessageSettingActivity activity = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.noticeDetailSwitch.isChecked());

        activity.noticeDetailSwitch.setChecked(false);
        // Unchecking only opens the sheet. Clicking its first row confirms, and 0 is stored only
        // after the setNoticeDetail reply.
        sheetRows().getChildAt(0).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return MessageSettingPrefs.getInt(app, "notice_detail_u1", -1) == 0;
            }
        });

        assertFalse(activity.noticeDetailSwitch.isChecked());
    }

    @Test
    public void turnsTheWeChatAlertOffWhenTheServerSendsNoState() throws Exception {
        // The set reply has a result but no data. The switch is still expected to end off, with
        // the close tip shown as the latest toast.
        backend.answer("apis/wx/getRemindState", "{\"result\":1,\"data\":{\"remindState\":1}}");
        backend.answer("apis/wx/setRemindState", "{\"result\":1}");
        final MessageSettingActivity activity = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.wxNoticeSwitch.isChecked();
            }
        });

        activity.wxNoticeSwitch.setChecked(false);
        sheetRows().getChildAt(0).performClick();
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getString(R.string.setting_wx_checkbox_tip_close).equals(ShadowToast.getTextOfLatestToast());
            }
        });

        assertFalse(activity.wxNoticeSwitch.isChecked());
    }

    @Test
    public void hidesTheWeChatRowWhenItsSettingCannotBeRead() throws Exception {
        // No reply is registered for any path, and the WeChat row is expected to end up GONE.
        final MessageSettingActivity activity = Robolectric.buildActivity(MessageSettingActivity.class).setup().get();
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.wxNoticeLayout.getVisibility() == View.GONE;
            }
        });

        assertEquals(View.GONE, activity.wxNoticeLayout.getVisibility());
    }

    /** The rows of the bottom sheet that is shown, whichever window holds it. */
    private static ViewGroup sheetRows() {
        // Every root view is searched and the last one holding llSheetItems wins. If none holds
        // it, the result is null and the caller's getChildAt throws NullPointerException.
        ViewGroup rows = null;
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            View found = WindowManagerGlobal.getInstance().getRootView(name).findViewById(R.id.llSheetItems);
            rows = found != null ? (ViewGroup) found : rows;
        }
        return rows;
    }
}
