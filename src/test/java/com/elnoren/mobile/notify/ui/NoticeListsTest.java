/*
 * Robolectric tests for the notice list screens: drafts, draft search, notices waiting to be sent,
 * unread receivers and the two reader searches. Each test signs in first and signs out afterwards.
 * It then seeds data, either through the draft DAO or by giving the Backend rule a JSON answer for
 * an API path, and builds the activity with setup(). Finally it finds the NoticePageFragment and
 * reads its rows through the adapter. Lists filled from an answer are awaited with Backend.waitFor
 * before asserting, while the draft lists are read at once.
 */
package com.elnoren.mobile.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticePageFragment;
import com.elnoren.mobile.notify.NoticeTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import d.g.t.x0.k.NoticeDraftDao;
import lib.app.core.net.Backend;
import lib.app.mobile.cache.CacheHolder;
import lib.app.mobile.chat.ChatConstants;

@RunWith(RobolectricTestRunner.class)
public class NoticeListsTest {
    /**
     * Declared as a JUnit rule, so it is set up and torn down around each test, and each test
     * registers only the answers it needs.
     */
    @Rule
    public Backend backend = new Backend();

    @Before
    public void setUp() {
        // Every test here runs signed in, and tearDown signs out again so the account does not
        // carry into the next test.
        NoticeTestSupport.signIn();
    }

    @After
    public void tearDown() {
        NoticeTestSupport.signOut();
    }

    /**
     * Scans the support fragments in list order and returns the first NoticePageFragment; if none
     * is attached it fails with an AssertionError instead of returning null, so a missing page
     * shows as a plain test failure.
     */
    private static NoticePageFragment<?> pageOf(android.support.v4.app.FragmentActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof NoticePageFragment) {
                return (NoticePageFragment<?>) fragment;
            }
        }
        throw new AssertionError("no page");
    }

    private static String rowText(NoticePageFragment<?> page, int position) {
        // Asks the adapter to build the row with no view to recycle and reads text1 from it, which
        // gives the text the list would show without the list having to be laid out.
        View row = page.listView.getAdapter().getView(position, null, page.listView);
        return ((TextView) row.findViewById(android.R.id.text1)).getText().toString();
    }

    private static NoticeInfo draft(String uuId, String title) {
        NoticeInfo draft = new NoticeInfo();
        draft.setUu_id(uuId);
        draft.setTitle(title);
        // Every draft gets the same receiver name, so a row reads the title, a dash and then Bob,
        // e.g. "Trip - Bob".
        draft.setToNameStr("Bob");
        return draft;
    }

    @Test
    public void draftsListedOpenInTheEditorToBeEdited() {
        // The draft is saved before the activity is built, so it is there when the list first
        // loads.
        NoticeDraftDao.getInstance(RuntimeEnvironment.getApplication()).save(draft("d1", "Trip"));
        NoticeDraftListActivity activity = Robolectric.buildActivity(NoticeDraftListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoticeDraftListActivity.class)).setup().get();
        NoticePageFragment<?> page = pageOf(activity);
        assertEquals("Trip - Bob", rowText(page, 0));

        // Clicks position 0 with a null view; the position and the id are both 0.
        page.listView.performItemClick(null, 0, 0);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(CreateNoticeEditorActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(ChatConstants.NOTICE_MODE_EDIT_NOTICE, started.getIntExtra(ChatConstants.NOTICE_MODE, -1));
        // The editor gets the draft through CacheHolder under noticeInfo rather than in the
        // intent, and taking it out with remove checks that it is d1.
        assertEquals("d1", ((NoticeInfo) CacheHolder.getInstance().remove("noticeInfo")).getUu_id());
    }

    @Test
    public void draftSearchKeepsTheDraftsWhoseTitleHoldsTheKeyword() {
        NoticeDraftDao dao = NoticeDraftDao.getInstance(RuntimeEnvironment.getApplication());
        dao.save(draft("d1", "School trip"));
        dao.save(draft("d2", "Exam"));
        NoticeDraftSearchActivity activity = Robolectric.buildActivity(NoticeDraftSearchActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoticeDraftSearchActivity.class)).setup().get();

        // The keyword is typed into tvSend and a click on etContent runs the search.
        activity.tvSend.setText("trip");
        activity.etContent.performClick();

        NoticePageFragment<?> page = pageOf(activity);
        // Only d1 has "trip" in its title, so one row remains and d2 "Exam" is dropped.
        assertEquals(1, page.rows.size());
        assertEquals("School trip - Bob", rowText(page, 0));
    }

    @Test
    public void noticesToBeSentAreListed() throws Exception {
        // The answer holds one notice with id 3. The row text may carry more than the title, so
        // only its start is checked.
        backend.answer("apis/notice/toBeSend", "{\"result\":1,\"data\":{\"list\":[{\"id\":3,\"title\":\"Exam day\",\"insertTime\":0}]}}");
        NoticeToBeSendActivity activity = Robolectric.buildActivity(NoticeToBeSendActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NoticeToBeSendActivity.class)).setup().get();
        final NoticePageFragment<?> page = pageOf(activity);
        // The row appears once the answer has been handled, so the test waits until exactly one
        // row is there.
        Backend.waitFor(() -> page.rows.size() == 1);
        assertTrue(rowText(page, 0).startsWith("Exam day"));
    }

    @Test
    public void unreadReceiversOfTheNoticeAreListed() throws Exception {
        backend.answer("apis/notice/unReaders", "{\"result\":1,\"data\":{\"list\":[{\"puid\":\"p2\",\"name\":\"Bob\"}]}}");
        // noticeId and idCode are the extras this screen is opened with.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeUnreadActivity.class)
                .putExtra("noticeId", 5).putExtra("idCode", "c5");
        NoticeUnreadActivity activity = Robolectric.buildActivity(NoticeUnreadActivity.class, intent).setup().get();
        // This activity exposes its page as unreadFragment, so the page is not found by scanning.
        final NoticePageFragment<?> page = activity.unreadFragment;
        Backend.waitFor(() -> page.rows.size() == 1);
        assertEquals("Bob", rowText(page, 0));
    }

    @Test
    public void aFailedListSaysSo() throws Exception {
        // No answer is registered and no idCode is passed, and the test expects this load to end
        // with the failure text in emptyView.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeUnreadActivity.class).putExtra("noticeId", 5);
        NoticeUnreadActivity activity = Robolectric.buildActivity(NoticeUnreadActivity.class, intent).setup().get();
        final NoticePageFragment<?> page = activity.unreadFragment;
        Backend.waitFor(() -> page.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(com.elnoren.mobile.R.string.notice_load_failed), page.emptyView.getText().toString());
    }

    @Test
    public void unReadersSearchAsksForTheKeyword() throws Exception {
        // An empty list comes back, so the page shows notice_list_empty; an empty result and a
        // failed load use different strings.
        backend.answer("apis/notice/unReaders", "{\"result\":1,\"data\":{\"list\":[]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeUnReadersSearchActivity.class)
                .putExtra("noticeId", 5).putExtra("idCode", "c5");
        final NoticeUnReadersSearchActivity activity = Robolectric.buildActivity(NoticeUnReadersSearchActivity.class, intent)
                .setup().get();
        activity.tvSend.setText("Bo");
        activity.etContent.performClick();
        final NoticePageFragment<?> page = (NoticePageFragment<?>) activity.getResultFragment();
        Backend.waitFor(() -> page.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(com.elnoren.mobile.R.string.notice_list_empty), page.emptyView.getText().toString());
    }

    @Test
    public void otherReadersSearchListsThoseFound() throws Exception {
        // Unlike the unread screen, this search is opened with noticeId alone and still lists what
        // the otherReaders answer holds.
        backend.answer("apis/notice/otherReaders", "{\"result\":1,\"data\":{\"list\":[{\"puid\":\"p9\",\"name\":\"Dan\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NoticeOtherReadersSearchActivity.class)
                .putExtra("noticeId", 5);
        NoticeOtherReadersSearchActivity activity = Robolectric.buildActivity(NoticeOtherReadersSearchActivity.class, intent)
                .setup().get();
        activity.tvSend.setText("Da");
        activity.etContent.performClick();
        final NoticePageFragment<?> page = (NoticePageFragment<?>) activity.getResultFragment();
        Backend.waitFor(() -> page.rows.size() == 1);
        assertEquals("Dan", rowText(page, 0));
    }
}
