/*
 * Tests the screen that lists deleted invite codes and restores one. InviteCodeRestoreActivity
 * loads the list through its viewModel, shows it in recyclerView with a swipe menu on each row,
 * and posts restoreInviteCode when that menu's button is tapped. openWithCodes registers both
 * answers, waits until the adapter holds two rows, and lays out the list so row views exist.
 * tapRestore then clicks a row's first menu item. Outcomes are read from the posted requests, the
 * view model's list, needRefresh, the loading view, toasts and dialogs.
 */
package com.elnoren.mobile.study.home.invitecode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.mobile.R;

import d.g.q.f.ErrorMessageMapper;
import lib.app.core.net.Backend;
import lib.app.core.net.HttpClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class InviteCodeRestoreActivityTest {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void failedLoadShowsTheErrorAndTheEmptyList() throws Exception {
        // Nothing listens there: the load fails as it does with no network.
        System.setProperty(HttpClient.HOST_SETTING, "http://127.0.0.1:9");
        final InviteCodeRestoreActivity activity = Robolectric.buildActivity(InviteCodeRestoreActivity.class).setup().get();

        // The loading view going away marks the end of the failed load, after which the toast,
        // empty view and adapter are checked.
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.loadingView.getVisibility() == View.GONE;
            }
        });
        assertEquals(ErrorMessageMapper.NO_NETWORK, ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_empty).getVisibility());
        // No items plus a visible empty view show that the failure leaves no rows behind.
        assertEquals(0, activity.adapter.getItemCount());
    }

    /** Opens the screen over two served codes, A1 (deletable) and B2, and lays out the list. */
    private InviteCodeRestoreActivity openWithCodes(String restoreAnswer) throws Exception {
        backend.answer("apis/invitecode/getDeletedInviteCodes", "{\"result\":1,\"data\":{\"list\":["
                + "{\"dwcode\":\"A1\",\"displayname\":\"School A\",\"canDel\":1},"
                + "{\"dwcode\":\"B2\",\"displayname\":\"School B\",\"canDel\":0}]}}");
        backend.answer("apis/invitecode/restoreInviteCode", restoreAnswer);

        final InviteCodeRestoreActivity activity = Robolectric.buildActivity(InviteCodeRestoreActivity.class).setup().visible().get();
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.adapter.getItemCount() == 2;
            }
        });
        RecyclerView list = activity.recyclerView;
        // A RecyclerView creates its row views only during layout, so an exact 480 by 800 measure
        // followed by layout is what lets getChildAt return rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return activity;
    }

    /**
     * Taps the restore button of the row. The double-tap guard keeps its last tap time across
     * tests; a tap recorded a second before makes this one count as a fresh tap.
     */
    private static void tapRestore(ViewGroup row) {
        CommonUtils.isFastClick();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        ViewGroup menu = row.findViewById(com.yanzhenjie.recyclerview.R.id.swipe_right);
        // The restore button is the first child of the row's swipe_right menu.
        menu.getChildAt(0).performClick();
    }

    @Test
    public void restoringACodeRemovesItsRow() throws Exception {
        final InviteCodeRestoreActivity activity = openWithCodes("{\"result\":1,\"data\":{\"status\":1}}");
        RecyclerView list = activity.recyclerView;
        assertEquals("School A", ((TextView) list.getChildAt(0).findViewById(R.id.tv_invite_code_name)).getText().toString());
        // Only a code the user may delete gets a restore button.
        ViewGroup secondMenu = list.getChildAt(1).findViewById(com.yanzhenjie.recyclerview.R.id.swipe_right);
        // B2 was served with canDel 0, and its menu has no children.
        assertEquals(0, secondMenu.getChildCount());
        tapRestore((ViewGroup) list.getChildAt(0));

        // needRefresh turns true once the restore is accepted, which is the point at which the
        // request and list are checked.
        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.needRefresh;
            }
        });
        String restore = backend.standIn.posted.get(0);
        // The recorded entry begins with the verb and address, so startsWith checks both; the
        // entry itself serves as the failure message.
        assertTrue(restore, restore.startsWith("POST home.portal.example/apis/invitecode/restoreInviteCode "));
        assertTrue(restore.contains("dwcode=A1"));
        // A1 is dropped from the view model's list, leaving only B2.
        assertEquals(1, activity.viewModel.getInviteCodeList().size());
        assertEquals("B2", activity.viewModel.getInviteCodeList().get(0).getDwcode());
        assertEquals(View.GONE, activity.loadingView.getVisibility());
    }

    @Test
    public void aRecreatedScreenListsEachCodeOnce() throws Exception {
        // This call registers the answers; the screen it opens is not used again.
        openWithCodes("{}");
        final ActivityController<InviteCodeRestoreActivity> screen = Robolectric.buildActivity(InviteCodeRestoreActivity.class).setup();
        // A second screen over the same answers is driven through its controller so that it can be
        // recreated.
        Backend.waitFor(() -> screen.get().adapter.getItemCount() == 2);
        // A rotation makes the screen again over the kept view model, which loads the codes again.
        screen.recreate();
        Backend.waitFor(() -> screen.get().loadingView.getVisibility() == View.GONE);
        // There are still two rows after the reload, so loading again replaces the list rather
        // than adding to it.
        assertEquals(2, screen.get().adapter.getItemCount());
    }

    @Test
    public void refusedRestoreShowsTheReasonAndKeepsTheRow() throws Exception {
        // The refused answer has result 0 and an errorMsg.
        InviteCodeRestoreActivity activity = openWithCodes("{\"result\":0,\"errorMsg\":\"Code expired\"}");
        tapRestore((ViewGroup) activity.recyclerView.getChildAt(0));

        Backend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        // The reason appears as the dialog's message; both codes remain and needRefresh stays
        // false.
        assertEquals("Code expired", message.getText().toString());
        assertEquals(2, activity.viewModel.getInviteCodeList().size());
        assertFalse(activity.needRefresh);
    }
}
