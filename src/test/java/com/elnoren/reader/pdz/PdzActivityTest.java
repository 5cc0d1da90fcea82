/*
 * Drives the PDZ reader screen under Robolectric against a small book built in setUp: a zip of
 * four PNG entries, cov001.png followed by three numbered pages. Each test opens the book through
 * open(), which waits for a read position. The tests then cover bookmarking, drawing a note
 * stroke, moving a saved note and jumping to a typed page number. Each one checks the screen's
 * view models and what PdzDatabase stored under the book's ssid.
 */
package com.elnoren.reader.pdz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import com.elnoren.reader.R;
import com.elnoren.reader.pdz.bean.BookNote;
import com.elnoren.reader.pdz.booknote.widget.NoteSubView;
import com.elnoren.reader.pdz.booknote.widget.NoteView;
import com.elnoren.router.reader.bean.CBook;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.reader.engine.book.booknote.config.NoteType;
import app.reader.engine.book.booknote.note.BaseNote;
import core.base.reader.page.note.action.NoteAction;
import core.base.reader.page.PageAdapter;
import core.base.reader.page.data.PdzDatabase;
import lib.app.core.net.Backend;

@RunWith(RobolectricTestRunner.class)
public class PdzActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Path of the zip, built fresh for each test; open() hands it to the reader through the CBook
     * extra.
     */
    public File book;

    @Before
    public void setUp() throws Exception {
        book = folder.newFile("algebra.pdz");
        // One encoded PNG is reused for every entry, so the entries differ only by name.
        Bitmap page = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        page.compress(Bitmap.CompressFormat.PNG, 100, png);
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(book))) {
            // The order and names matter to the asserts: four entries give four adapter items,
            // while getPageCount is expected to report 3, so the cov001 entry is counted apart
            // from the numbered ones.
            for (String name : new String[]{"cov001.png", "000001.png", "000002.png", "000003.png"}) {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(png.toByteArray());
                zip.closeEntry();
            }
        }
        // Granted to the shadowed application before each test, so every test opens the book with
        // this permission already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Builds the reader for the book and returns only after the read state has a position of 0 or
     * more; the tests read positions and pages right after it, so they depend on this wait.
     */
    private PdzActivity open() throws Exception {
        CBook cBook = new CBook();
        cBook.setTitle("Algebra");
        cBook.setPath(book.getPath());
        // ss1 is the key the tests later pass to PdzDatabase to read bookmarks and notes.
        cBook.ssid = "ss1";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdzActivity.class).putExtra("cBook", cBook);
        PdzActivity activity = Robolectric.buildActivity(PdzActivity.class, intent).setup().get();
        Backend.waitFor(() -> activity.bookViewModel.getReadState().getPosition() >= 0);
        return activity;
    }

    @Test
    public void opensAtTheFirstBodyPageAndKeepsABookmark() throws Exception {
        PdzActivity activity = open();
        assertEquals(4, activity.adapter.getItemCount());
        assertEquals(3, activity.bookViewModel.getReadState().getPageCount());
        // Position 1 is the first item after the cov001 entry, the page the test name calls the
        // first body page.
        assertEquals(1, activity.bookViewModel.getReadState().getPosition());

        activity.topToolbar.findViewById(R.id.tv_pdg_bookmark).performClick();
        // Waits for the stored bookmark list to be non-empty rather than assuming the click saved
        // it at once; the expected pageNo 1 matches the position the book opened at.
        Backend.waitFor(() -> !PdzDatabase.getInstance(activity).getBookmarks("ss1").isEmpty());
        assertEquals(1, PdzDatabase.getInstance(activity).getBookmarks("ss1").get(0).pageNo);
        assertTrue(activity.topToolbar.findViewById(R.id.tv_pdg_bookmark).isSelected());
    }

    @Test
    public void aStrokeDrawnInNoteModeIsKeptAndListedInTheMenu() throws Exception {
        PdzActivity activity = open();
        // Enters note mode; the holder at position 1 may not be laid out yet, hence the wait for
        // it.
        activity.bottomToolbar.findViewById(R.id.tv_pdg_note).performClick();
        Backend.waitFor(() -> activity.pageRecyclerView.findViewHolderForAdapterPosition(1) != null);
        NoteView board = ((PageAdapter.PageHolder) activity.pageRecyclerView.findViewHolderForAdapterPosition(1)).noteView;
        // One stroke from (10,10) to (120,90): a down event, two moves 50 ms apart, then an up
        // event, all sharing the same down time so they form one gesture.
        long now = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 60, 60, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 120, 90, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(now, now + 150, MotionEvent.ACTION_UP, 120, 90, 0));
        Backend.waitFor(() -> activity.noteViewModel.getNoteList().size() == 1);

        // Reads the stored notes with the ssid, 6 and page 1; the move test reads back with the
        // same arguments.
        List<BookNote> kept = PdzDatabase.getInstance(activity).getNotes("ss1", 6, 1);
        assertEquals(1, kept.size());
        // The freehand stroke is expected to be stored with the HIGHLIGHT type ordinal.
        assertEquals(NoteType.HIGHLIGHT.ordinal(), kept.get(0).noteType);
        assertEquals(1, activity.menuView.noteView.adapter.getItemCount());
    }

    @Test
    public void aMovedNoteIsDrawnAgainAtItsNewPlace() throws Exception {
        PdzActivity activity = open();
        activity.bottomToolbar.findViewById(R.id.tv_pdg_note).performClick();
        Backend.waitFor(() -> activity.pageRecyclerView.findViewHolderForAdapterPosition(1) != null);
        PageAdapter.PageHolder holder = (PageAdapter.PageHolder) activity.pageRecyclerView.findViewHolderForAdapterPosition(1);
        long now = SystemClock.uptimeMillis();
        holder.noteView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        holder.noteView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 40, 40, 0));
        holder.noteView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 40, 40, 0));
        // Waits until the page's own note list holds the stroke, so that getChildAt(0) below is
        // the NoteSubView for it.
        Backend.waitFor(() -> holder.page.notes != null && holder.page.notes.size() == 1);

        BaseNote note = ((NoteSubView) holder.noteView.getChildAt(0)).getNote();
        // Shifts the note by 5 on each axis and sends it through updateNote; both the page's note
        // and the stored row must end up with the shifted points from toPoints().
        note.offset(5, 5);
        activity.noteViewModel.updateNote(new NoteAction(holder.page, note));
        Backend.waitFor(() -> holder.page.notes.get(0).points.equals(note.toPoints()));
        assertEquals(note.toPoints(), PdzDatabase.getInstance(activity).getNotes("ss1", 6, 1).get(0).points);
    }

    @Test
    public void aTypedPageNumberInTheBookIsOpenedAndOneOutsideIsRefused() throws Exception {
        PdzActivity activity = open();
        // Opens the progress dialog, then the page-select dialog from it; the latest dialog is
        // captured only after the second click.
        activity.bottomToolbar.findViewById(R.id.tv_pdg_progress).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_pdz_progress_select).performClick();
        Dialog select = ShadowDialog.getLatestDialog();
        EditText input = select.findViewById(R.id.et_pdz_page_no);

        // 9 is past the three body pages, so OK leaves the dialog showing; 3 is in range and moves
        // both the position and the current page number to 3.
        input.setText("9");
        select.findViewById(R.id.tv_pdz_page_ok).performClick();
        assertTrue(select.isShowing());

        input.setText("3");
        select.findViewById(R.id.tv_pdz_page_ok).performClick();
        assertEquals(3, activity.bookViewModel.getReadState().getPosition());
        assertEquals(3, activity.bookViewModel.getReadState().getCurrentPage().getPageNo());
    }
}
