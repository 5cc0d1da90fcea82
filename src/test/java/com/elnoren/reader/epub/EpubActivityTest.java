/*
 * Tests the e-pub reader screen with a small book that EpubTestBooks writes into a temporary
 * folder. open passes a CBook holding the file path as the cBook extra, builds the activity and
 * polls until its view model reports the book paginated. The tests then read the view model state,
 * the page adapter and the pager's first page. Other tests raise the text level through the bottom
 * bar, add a bookmark with a pull gesture, and close the screen with back after storage is denied.
 */
package com.elnoren.reader.epub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.arch.lifecycle.ViewModelProvider;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.elnoren.reader.R;
import com.elnoren.reader.db.Preference;
import com.elnoren.reader.db.ReaderDatabase;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.router.reader.bean.CBook;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import lib.app.core.net.Backend;
import shared.core.reader.epub.dao.MarkDao;

@RunWith(RobolectricTestRunner.class)
public class EpubActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    public File book;

    @Before
    public void setUp() throws Exception {
        // The view model factory keeps the first test's application; each test has its own.
        Field factory = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
        // The field is private and static, so it is made accessible by reflection and then set to
        // null with no target instance.
        factory.setAccessible(true);
        factory.set(null, null);
        // Each test gets a fresh book file from the temporary folder rule.
        book = EpubTestBooks.write(folder.newFile("physics.epub"));
        // Granted by default; backClosesTheReaderWhenStorageIsRefused denies it again.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private EpubActivity open() throws Exception {
        CBook cBook = new CBook();
        cBook.setId("b1");
        cBook.setTitle("Physics");
        cBook.setPath(book.getPath());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpubActivity.class).putExtra("cBook", cBook);
        EpubActivity activity = Robolectric.buildActivity(EpubActivity.class, intent).setup().get();
        // Layout finishes asynchronously, so open polls until the view model exists and its state
        // reports the book paginated.
        Backend.waitFor(() -> activity.viewModel != null && activity.viewModel.getState().isPaginated());
        return activity;
    }

    @Test
    public void opensTheBookLaysItOutAndShowsTheFirstPage() throws Exception {
        EpubActivity activity = open();
        // The long second chapter needs several pages, so more than two are expected. The catalog
        // holds the two contents entries.
        assertTrue(activity.pageAdapter.getItemCount() > 2);
        assertEquals("Ada Lane", activity.viewModel.getState().getBook().getAuthor());
        assertEquals(2, activity.viewModel.getState().getDocument().getCatalogs().size());
        TextView content = activity.documentPager.getChildAt(0).findViewById(R.id.tv_page_content);
        // The first page holds chapter one's heading and paragraph, joined by a newline.
        assertEquals("Motion\nThings move when pushed.", content.getText().toString());
    }

    @Test
    public void aLargerTextLevelLaysTheBookOutAgainAndIsKept() throws Exception {
        EpubActivity activity = open();
        int pages = activity.pageAdapter.getItemCount();
        activity.bottomBar.findViewById(R.id.tv_text_larger).performClick();
        // One click is expected to raise the text level to 4. The wait also requires a finished
        // relayout with no settings still pending before page counts are compared.
        Backend.waitFor(() -> activity.viewModel.getState().getSettings().getTextLevel() == 4
                && activity.viewModel.getState().isPaginated() && !activity.viewModel.getState().hasPendingSettings());

        // Larger text must give more pages. The level is also saved under the empty key in the
        // reader database's preferences, which is written asynchronously and therefore polled.
        assertTrue(activity.pageAdapter.getItemCount() > pages);
        Backend.waitFor(() -> {
            Preference preference = ReaderDatabase.getInstance(activity).getPreference("");
            return preference != null && preference.textLevel == 4;
        });
    }

    @Test
    public void pullingThePageDownAddsABookmarkListedInTheDrawer() throws Exception {
        EpubActivity activity = open();
        // The pull ends 450 pixels below its start, from y 50 down to y 500, which is meant to
        // pass the bookmark threshold.
        pull(activity.bookmarkPullDown);
        Backend.waitFor(() -> activity.naviView.getBookmarkView().getMarkList().size() == 1);

        BookMarks mark = activity.naviView.getBookmarkView().getMarkList().get(0);
        // The mark points at file 0, the first chapter. Its content is the page text with the
        // newline replaced by a space.
        assertEquals(0, mark.getFileId());
        assertEquals("Motion Things move when pushed.", mark.getContent());
        // The mark is also stored for book id b1, so it exists beyond the drawer list.
        assertEquals(1, MarkDao.getInstance(activity).getBookMarks("b1", "").size());
    }

    @Test
    public void backClosesTheReaderWhenStorageIsRefused() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpubActivity.class).putExtra("cBook", new CBook());
        EpubActivity activity = Robolectric.buildActivity(EpubActivity.class, intent).setup().get();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    /** Drags the pages down past the bookmark threshold and lets go. */
    private static void pull(View view) {
        // All events share one down time, and each event time grows with y so the moves arrive in
        // order.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // After a down at y 50, five moves go to y 100, 200, 300, 400 and 500.
        for (int y = 100; y <= 500; y += 100) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 600, MotionEvent.ACTION_UP, 100, 500, 0));
    }
}
