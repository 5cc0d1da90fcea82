/*
 * Exercises three offline download screens against the chapter and course DAOs and canned backend
 * answers. The screens are the list of downloaded courses and its chapters, the download manager,
 * and chapter selection that queues a download service. The @Before step signs in user 7, resets
 * the shared tap guard and drops the chapter DAO singleton, so every test starts from an empty
 * store. The chapter helper saves one chapter of course 12 for user 7 with a given download
 * status, unzip status and expiry. The tests then read both the screens and the stored rows.
 */
package com.elnoren.mobile.rklive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.List;

import app.main.mobile.rklive.RkChapterDao;
import app.main.mobile.rklive.RkCourseDao;
import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class RkOffLineDownloadTest {
    @Rule
    public Backend backend = new Backend();

    @Before
    public void signIn() {
        Account account = new Account();
        account.setUid("7");
        account.setPuid("7");
        AccountManager.getInstance().saveAccount(account);
        // The last tap time is kept across tests, whose clocks start again.
        try {
            java.lang.reflect.Field last = com.android.common.utils.CommonUtils.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // Long.MIN_VALUE / 2 puts the last tap far in the past, so the next tap passes any
            // interval check. Halving keeps now minus this value from overflowing: now + 2^62
            // still fits in a long.
            last.setLong(null, Long.MIN_VALUE / 2);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Drops the singleton left by an earlier test, so getInstance below creates one for this
        // test's application and its data.
        RkChapterDao.instance = null;
    }

    /**
     * Status and unzip values pass through unchanged. In these tests 2/1 is a finished, unpacked
     * chapter and 1/0 is one still downloading, as the assertions on counts show.
     */
    private static RkChapterEntity chapter(int id, int status, int unzip, String expiry) {
        RkChapterEntity chapter = new RkChapterEntity();
        chapter.setId(id);
        chapter.setCourseId(12);
        chapter.setPuid("7");
        chapter.setName("Chapter " + id);
        chapter.setCourseName("Physics");
        // Each chapter gets its own folder named 12_<id>; the replay check later expects chapter
        // 1's folder.
        chapter.setFilePath("/sdcard/rk/12_" + id);
        chapter.setDownloadStatus(status);
        chapter.setUnzipStatus(unzip);
        chapter.setExpiryTime(expiry);
        RkChapterDao.getInstance(RuntimeEnvironment.getApplication()).save(chapter);
        return chapter;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listsDownloadedCoursesAndOpensTheirChapters() throws Exception {
        RkCourseInfoEntity course = new RkCourseInfoEntity();
        course.setId(12);
        course.setPuid("7");
        course.setCourseName("Physics");
        // A far-future expiry keeps the course from being treated as expired.
        course.setExpiryTime("2999-01-01 00:00:00");
        RkCourseDao.getInstance(RuntimeEnvironment.getApplication()).update(course);
        chapter(1, 2, 1, "2999-01-01 00:00:00");
        chapter(2, 1, 0, "2999-01-01 00:00:00");
        // The screen fetches this timestamp and stores it on the course row, which is checked
        // after loading.
        backend.answer("api/rk/timestamp", "{\"timestamp\":\"1700000000000\"}");

        RkOffLineDownloadActivity screen = Robolectric.buildActivity(RkOffLineDownloadActivity.class).setup().get();
        // Polls until the screen clears its loading flag, after the timestamp answer has been
        // handled.
        Backend.waitFor(() -> !screen.loading);
        // Only chapter 2 has status 1, so one chapter is counted as downloading.
        assertEquals("There are 1 chapters downloading", text(screen, R.id.offline_downloading));
        RecyclerView list = screen.findViewById(R.id.downloaded_course_list);
        // Measuring and laying out the RecyclerView makes it create row views; without this
        // findViewByPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 1000);
        View row = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Physics", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("1700000000000", RkCourseDao.getInstance(screen).query("id=12", null).get(0).getTimeStamp());

        ((View) row.findViewById(R.id.tv_name).getParent()).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(RkOffLineDownloadChapterActivity.class.getName(), next.getComponent().getClassName());
        RkOffLineDownloadChapterActivity chapters = Robolectric.buildActivity(RkOffLineDownloadChapterActivity.class, next).setup().get();
        RecyclerView chapterList = chapters.findViewById(R.id.chapter_list);
        chapterList.measure(0, 0);
        chapterList.layout(0, 0, 1000, 1000);
        // Only finished chapter 1 is listed; chapter 2 is still downloading.
        assertEquals(1, chapterList.getAdapter().getItemCount());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3)); // past the player's double-tap guard
        chapterList.getLayoutManager().findViewByPosition(0).findViewById(R.id.tv_name).performClick();
        Intent replay = shadowOf(chapters).getNextStartedActivity();
        // The replay class is named by string here rather than by class reference.
        assertEquals("com.elnoren.mobile.rklive.Rk46LiveReplayActivity", replay.getComponent().getClassName());
        // The replay screen receives its Rk46LocalParams under local_params, with chapter 1's
        // folder as file path.
        Rk46LocalParams params = replay.getParcelableExtra("local_params");
        assertEquals("/sdcard/rk/12_1", params.getFilePath());
    }

    @Test
    public void theDownloadManagerDropsExpiredUnfinishedChapters() {
        // Chapter 1 is expired and unfinished, chapter 2 unexpired and unfinished, and chapter 3
        // expired but finished.
        chapter(1, 1, 0, "2000-01-01 00:00:00");
        chapter(2, 1, 0, "2999-01-01 00:00:00");
        chapter(3, 2, 1, "2000-01-01 00:00:00");

        RkDownloadManagerActivity screen = Robolectric.buildActivity(RkDownloadManagerActivity.class).setup().get();
        // The manager shows only chapter 2: chapter 1 is expired and chapter 3 is finished.
        assertEquals(1, screen.chapters.size());
        assertEquals("Chapter 2", screen.chapters.get(0).getName());
        // Two rows remain. Expired unfinished chapter 1 was deleted from the store, while finished
        // chapter 3 stays although its expiry is past.
        assertEquals(2, RkChapterDao.getInstance(screen).query("puid=7").size());
        // With one chapter listed the empty view is hidden.
        assertTrue(screen.findViewById(R.id.empty_view).getVisibility() == View.GONE);
    }

    @Test
    public void choosingChaptersQueuesTheirDownloadAndOpensTheOfflineList() throws Exception {
        // The course answer holds the course info and two chapters, ids 1 and 2.
        backend.answer("api/rk/offline/chapters", "{\"timestamp\":\"1700000000000\",\"data\":{\"id\":12,"
                + "\"courseInfoEntity\":{\"id\":12,\"courseName\":\"Physics\",\"expiryTime\":\"2999-01-01 00:00:00\"},"
                + "\"chapterList\":[{\"id\":1,\"courseId\":12,\"name\":\"Waves\"},{\"id\":2,\"courseId\":12,\"name\":\"Light\"}]}}");
        // Download answers are tagged courseId_chapterId, and each tag is matched to its chapter:
        // 12_2 carries 2.zip for chapter 2. Both carry sub_roomid pw.
        backend.answer("api/rk/offline/download", "{\"data\":[{\"tag\":\"12_1\",\"offlineUrl\":\"https://x.example/1.zip\",\"sub_roomid\":\"pw\"},"
                + "{\"tag\":\"12_2\",\"offlineUrl\":\"https://x.example/2.zip\",\"sub_roomid\":\"pw\"}]}");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), RkSelectDownloadActivity.class).putExtra("courseId", 12);
        RkSelectDownloadActivity screen = Robolectric.buildActivity(RkSelectDownloadActivity.class, open).setup().get();
        // Polls until both chapters from the course answer are listed.
        Backend.waitFor(() -> screen.chapters.size() == 2);

        screen.findViewById(R.id.select_all).performClick();
        // The button label counts the selected chapters: two after select all.
        assertEquals("Download(2)", text(screen, R.id.download));
        screen.findViewById(R.id.download).performClick();
        // on mobile data the download waits for the user's word
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Polls until a service start is recorded, since saving and starting happen after the
        // dialog is confirmed.
        Backend.waitFor(() -> shadowOf(screen).peekNextStartedService() != null);

        Intent service = shadowOf(screen).getNextStartedService();
        assertEquals(RkDownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals(2, service.getParcelableArrayListExtra("chapter_info").size());
        // Sorted by id, so index 0 is chapter 1 and index 1 is chapter 2, which received the 12_2
        // URL.
        List<RkChapterEntity> saved = RkChapterDao.getInstance(screen).query("puid=7 and course_id=12", "id");
        assertEquals(2, saved.size());
        assertEquals("pw", saved.get(0).getSubRoomId());
        assertEquals("https://x.example/2.zip", saved.get(1).getDownloadUrl());
        // Runs main-looper work due within one second; after it the offline list screen has been
        // started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(RkOffLineDownloadActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }
}
