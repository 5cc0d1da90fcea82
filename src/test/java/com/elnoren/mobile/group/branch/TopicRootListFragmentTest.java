/*
 * Each test starts from the state the @Before method builds. It has canned answers for an empty
 * pinned list, two topics and a delete, and the fragment open for group g1 with both titles shown.
 * Titles are found by walking the decor view for visible views with the topic-title id. A row is
 * the nearest ancestor of a title that has a click listener. Some tests re-register the topics
 * answer and call open() again to rebuild the screen with different data.
 */
package com.elnoren.mobile.group.branch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.library.app.FragmentContainerActivity;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.GroupTestAccount;
import com.elnoren.mobile.group.ui.TopicBodyActivity;

import lib.app.core.net.Backend;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** A group's topic list in the fragment host: two topics from the server, opening one, deleting one. */
@RunWith(RobolectricTestRunner.class)
public class TopicRootListFragmentTest {
    @Rule
    public Backend backend = new Backend();
    private FragmentContainerActivity activity;

    @Before
    public void signIn() throws Exception {
        // Long.MIN_VALUE / 2 puts the last click far in the past while keeping headroom. A current
        // time minus this value stays positive, whereas subtracting MIN_VALUE itself would
        // overflow.
        java.lang.reflect.Field last = com.android.common.utils.CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        GroupTestAccount.signIn();
        // An empty pinned-topics answer means only the two regular topics appear as rows.
        backend.answer("apis/topic/getTopTopics", "{\"result\":1,\"data\":{\"list\":[]}}");
        backend.answer("apis/topic/getTopics", "{\"result\":1,\"data\":{\"list\":["
                + "{\"id\":11,\"uuid\":\"t11\",\"title\":\"Exam dates\",\"content\":\"June\",\"createrId\":7,\"createrName\":\"Ann\"},"
                + "{\"id\":12,\"uuid\":\"t12\",\"title\":\"Lab groups\",\"content\":\"Four each\",\"createrId\":8,\"createrName\":\"Bo\"}]}}");
        backend.answer("apis/topic/deleteTopic", "{\"result\":1,\"msg\":\"Deleted\"}");
        open();
        // The topics load asynchronously after setup, so every test begins once both titles are
        // visible.
        Backend.waitFor(() -> titles().size() == 2);
    }

    private void open() {
        Group group = new Group();
        group.id = "g1";
        group.bbsid = "b1";
        group.status_join = 1;
        Bundle args = new Bundle();
        args.putParcelable("group", group);
        // The fragment class to show and its argument bundle travel as extras under the
        // container's own keys.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class)
                .putExtra(FragmentContainerActivity.FRAGMENT_KEY, TopicRootListFragment.class)
                .putExtra(FragmentContainerActivity.EXTRAS_KEY, args);
        ActivityController<FragmentContainerActivity> controller = Robolectric.buildActivity(FragmentContainerActivity.class, intent);
        // The activity field is set before setup, so it is available even if setup throws, which
        // the empty-hint test allows for.
        activity = controller.get();
        controller.setup();
    }

    /**
     * The tree is searched afresh on every call, so results always reflect the current rows,
     * including after deletions or reopening.
     */
    private List<TextView> titles() {
        List<TextView> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        return found;
    }

    private void collect(View view, List<TextView> into) {
        // isShown skips views that are hidden themselves or sit under a hidden parent, so only
        // visible rows count.
        if (view.getId() == com.elnoren.mobile.R.id.tv_topic_root_title && view.isShown()) {
            into.add((TextView) view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), into);
            }
        }
    }

    private View row(int index) {
        View view = titles().get(index);
        // Climbs parents until one has a click listener; some ancestor of the title must have one,
        // or the climb runs past the view tree and the cast fails.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void listsTheTopicsOpensOneAndDeletesOneAfterTheConfirmDialog() throws Exception {
        assertEquals("Exam dates", titles().get(0).getText().toString());
        assertEquals("Lab groups", titles().get(1).getText().toString());

        // The second row is the topic with id 12, so TopicBodyActivity must receive topicId "12",
        // the JSON number as a string, inside the "args" bundle.
        row(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TopicBodyActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("12", opened.getBundleExtra("args").getString("topicId"));

        // A long press opens the fragment's popupMenu, whose content view is a ListView of label
        // strings.
        row(0).performLongClick();
        TopicRootListFragment fragment = (TopicRootListFragment) activity.currentFragment;
        ListView menu = (ListView) fragment.popupMenu.getContentView();
        int delete = -1;
        // The entry is found by its label, so the test does not depend on menu order; if several
        // match, the last one wins.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if ("Delete".equals(menu.getAdapter().getItem(i))) {
                delete = i;
            }
        }
        assertTrue(delete >= 0);
        // Position and id are both passed as the found index; the null view is allowed here.
        menu.performItemClick(null, delete, delete);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the confirm and the delete answer, the first topic disappears and "Lab groups" is
        // left.
        Backend.waitFor(() -> titles().size() == 1);
        assertEquals("Lab groups", titles().get(0).getText().toString());
    }

    @Test
    public void aLongPressKeepsTheRowsTextsWhenItsMenuCloses() throws Exception {
        // Dismissing the menu must leave both rows in place, with the first title text unchanged.
        row(0).performLongClick();
        ((TopicRootListFragment) activity.currentFragment).popupMenu.dismiss();
        assertEquals(2, titles().size());
        assertEquals("Exam dates", titles().get(0).getText().toString());
    }

    @Test
    public void anOfflineReloadWithAnEmptyKeptTopTopicsAnswerShowsTheKeptTopics() throws Exception {
        TopicRootListFragment fragment = (TopicRootListFragment) activity.currentFragment;
        // The test writes a cache entry for g1 whose last argument is empty, then reports no
        // active network. reloadTopicList must still show both topics, first "Exam dates".
        fragment.cacheDao.saveCache("g1", "g1", 1, "7", "");
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        fragment.reloadTopicList();
        assertEquals(2, titles().size());
        assertEquals("Exam dates", titles().get(0).getText().toString());
    }

    @Test
    public void aPagesRightsShowPinMoveAndHighlightInItsTopicsMenu() throws Exception {
        // This answer grants topSet and addTopicToFolder, and the menu must list exactly "Pin",
        // "Move", "Highlight" in that order.
        backend.answer("apis/topic/getTopics", "{\"result\":1,\"data\":{\"userAuth\":{\"operationAuth\":{\"topSet\":1,\"addTopicToFolder\":1}},\"list\":["
                + "{\"id\":12,\"uuid\":\"t12\",\"title\":\"Lab groups\",\"content\":\"Four each\",\"createrId\":8,\"createrName\":\"Bo\"}]}}");
        // Reopening builds a new activity and replaces the field, so the following lookups use the
        // new screen.
        open();
        Backend.waitFor(() -> titles().size() == 1);
        row(0).performLongClick();
        ListView menu = (ListView) ((TopicRootListFragment) activity.currentFragment).popupMenu.getContentView();
        List<Object> items = new ArrayList<>();
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            items.add(menu.getAdapter().getItem(i));
        }
        assertEquals(java.util.Arrays.asList("Pin", "Move", "Highlight"), items);
    }

    @Test
    public void aDetachedListAttachedAgainShowsItsTopics() throws Exception {
        TopicRootListFragment fragment = (TopicRootListFragment) activity.currentFragment;
        // commitNow applies each transaction at once; after the re-attach the fragment's view is
        // rebuilt and must show both topics again.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        Backend.waitFor(() -> titles().size() == 2);
    }

    /** The hint links the words its sentence holds; its link colour is a hidden empty string, which stops the frame measuring it. */
    @Test
    public void anEmptyGroupsHintLinksItsWriteWords() throws Exception {
        // An empty list with add rights brings up the empty-group hint.
        backend.answer("apis/topic/getTopics", "{\"result\":1,\"data\":{\"lastPage\":1,\"userAuth\":{\"operationAuth\":{\"add\":1}},\"list\":[]}}");
        StringIndexOutOfBoundsException stop = null;
        try {
            open();
            // A condition that never turns true keeps waiting until the exception surfaces,
            // whether from open() or from the wait.
            Backend.waitFor(() -> false);
        } catch (StringIndexOutOfBoundsException e) {
            stop = e;
        }
        // If nothing threw, stop stays null and this line fails with a NullPointerException.
        assertTrue(java.util.Arrays.toString(stop.getStackTrace()).contains("Color.parseColor"));
        Spanned hint = (Spanned) ((TopicRootListFragment) activity.currentFragment).promptView.getText();
        // The first clickable span must cover exactly the words "Write the first one".
        ClickableSpan link = hint.getSpans(0, hint.length(), ClickableSpan.class)[0];
        assertEquals("Write the first one", hint.subSequence(hint.getSpanStart(link), hint.getSpanEnd(link)).toString());
    }
}
