/*
 * Runs the search screens built on BaseSearchActivity2 with a keyword and checks what comes back
 * as a result or opens as the next screen. The search helper opens a screen with a "from" extra,
 * sets the keyword into tvSend and clicks etContent to start the search; each test then waits on
 * that screen's searchPage. The notebook and note searches run over rows saved through the DAOs,
 * and the other searches run over canned backend answers. Setup clears note storage and signs in
 * u1, and teardown calls setPending(true) again.
 */
package com.elnoren.mobile.note.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.study.account.AccountManager;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import app.core.main.search.BaseSearchActivity2;
import app.note.db.NoteBookDao;
import app.note.db.NoteDao;
import app.note.db.NotesTestSupport;
import lib.app.core.net.Backend;
import lib.common.app.note.search.MoveFolderSearchPage;
import lib.common.app.note.search.NoteBatchEditSearchPage;
import lib.common.app.note.search.ServerSearchPage;
import shared.core.feature.note.ui.ShareCommonLogFragment;

@RunWith(RobolectricTestRunner.class)
public class NoteSearchActivitiesTest {
    @Rule
    public Backend backend = new Backend();

    private Context context;

    @Before
    public void signIn() {
        NotesTestSupport.reset();
        context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("account", Context.MODE_PRIVATE).edit()
                .putString("current_account", "{\"uid\":\"u1\",\"puid\":\"p1\",\"name\":\"Lin\"}").commit();
        AccountManager.getInstance().setPending(true);
    }

    @After
    public void signOut() {
        AccountManager.getInstance().setPending(true);
    }

    /**
     * The keyword is set before the click on etContent, so the search runs with it. The returned
     * activity's searchPage holds the results.
     */
    private static <T extends BaseSearchActivity2> T search(Class<T> screen, String keyword) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("from", "test");
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        activity.tvSend.setText(keyword);
        activity.etContent.performClick();
        return activity;
    }

    @Test
    public void movingFolderSearchAnswersThePickedNotebook() throws Exception {
        NoteBook physics = new Gson().fromJson("{\"cid\":\"b1\",\"name\":\"Physics\"}", NoteBook.class);
        // Reading is a child of Physics (pcid b1). Of the two notebooks, only Reading matches
        // "Read", so the page holds one notebook and row 0 is b2.
        NoteBook reading = new Gson().fromJson("{\"cid\":\"b2\",\"pcid\":\"b1\",\"name\":\"Reading\"}", NoteBook.class);
        NoteBookDao.getInstance(context).saveNoteBook(physics);
        NoteBookDao.getInstance(context).saveNoteBook(reading);

        MoveFolderSearchActivity activity = search(MoveFolderSearchActivity.class, "Read");
        final MoveFolderSearchPage page = (MoveFolderSearchPage) activity.searchPage;
        Backend.waitFor(() -> page.noteBooks.size() == 1);
        // Picking the row must finish with RESULT_OK and put the notebook under "noteBook".
        page.listView.performItemClick(null, 0, 0);

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        NoteBook picked = shadow.getResultIntent().getParcelableExtra("noteBook");
        assertEquals("b2", picked.getCid());
    }

    @Test
    public void batchEditSearchAnswersTheTickedNotes() throws Exception {
        // Two of the three titles contain "Optics", so the page lists two notes and leaves out
        // History.
        for (String[] n : new String[][]{{"c1", "Optics summary"}, {"c2", "Optics lab"}, {"c3", "History"}}) {
            Note note = new Note();
            note.setCid(n[0]);
            note.setTitle(n[1]);
            NoteDao.getInstance(context).saveNote(note);
        }

        NoteBatchEditSearchActivity activity = search(NoteBatchEditSearchActivity.class, "Optics");
        final NoteBatchEditSearchPage page = (NoteBatchEditSearchPage) activity.searchPage;
        Backend.waitFor(() -> page.notes.size() == 2);
        // Row 0 is tapped, then row 1, then row 0 again. The second tap on row 0 clears it, so
        // only row 1 stays ticked and its cid alone comes back. The cid is read from the page
        // because the test does not assume the order of the two notes.
        page.listView.performItemClick(null, 0, 0);
        page.listView.performItemClick(null, 1, 1);
        page.listView.performItemClick(null, 0, 0);
        page.confirmButton.performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Arrays.asList(page.notes.get(1).getCid()), result.getStringArrayListExtra("selectedCids"));
    }

    @Test
    public void classSearchAnswersThePickedClass() throws Exception {
        // One class is answered. A keyword of "7" should find it.
        backend.answer("apis/course/myClasses", "{\"result\":1,\"data\":{\"list\":[{\"id\":\"k7\",\"name\":\"Class 7\",\"courseName\":\"Algebra\"}]}}");

        MyClassListSearchActivity activity = search(MyClassListSearchActivity.class, "7");
        final ServerSearchPage page = (ServerSearchPage) activity.searchPage;
        Backend.waitFor(() -> page.items.size() == 1);
        // Each line joins the class name and the course name with two spaces.
        assertEquals("Class 7  Algebra", page.lines.get(0));
        page.listView.performItemClick(null, 0, 0);

        assertEquals("k7", shadowOf(activity).getResultIntent().getStringExtra("classId"));
    }

    @Test
    public void rubbishSearchOpensTheDeletedNote() throws Exception {
        // The rubbish search lists deleted notes from the answer, and picking one opens the note
        // screen with its cid.
        backend.answer("apis/note/rubbish", "{\"result\":1,\"data\":{\"list\":[{\"cid\":\"d1\",\"title\":\"Old plan\"}]}}");

        NoteRubbishSearchActivity activity = search(NoteRubbishSearchActivity.class, "plan");
        final ServerSearchPage page = (ServerSearchPage) activity.searchPage;
        Backend.waitFor(() -> page.items.size() == 1);
        page.listView.performItemClick(null, 0, 0);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowNoteActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("d1", opened.getStringExtra("noteId"));
    }

    @Test
    public void flowerDynamicSearchListsWhatTheKeywordFinds() throws Exception {
        backend.answer("apis/dynamic/flowerSearch", "{\"result\":1,\"data\":{\"list\":[{\"cid\":\"f1\",\"createrName\":\"Wu\",\"content\":\"Great notes\"}]}}");

        FlowerDynamicSearchActivity activity = search(FlowerDynamicSearchActivity.class, "notes");
        final ServerSearchPage page = (ServerSearchPage) activity.searchPage;
        Backend.waitFor(() -> page.items.size() == 1);
        // Each line is the creator's name, a colon and a space, then the content.
        assertEquals("Wu: Great notes", page.lines.get(0));
    }

    @Test
    public void sharedLogSearchListsWhatTheKeywordFinds() throws Exception {
        backend.answer("apis/note/sharedLogs", "{\"result\":1,\"data\":{\"list\":[{\"cid\":\"s1\",\"title\":\"Weekly log\",\"createrPuid\":\"42\"}]}}");

        ShareCommonLogSearchActivity activity = search(ShareCommonLogSearchActivity.class, "week");
        final ShareCommonLogFragment page = (ShareCommonLogFragment) activity.searchPage;
        // ShareCommonLogFragment serves as the search page here and as the list in the next test.
        Backend.waitFor(() -> page.logs.size() == 1);
        assertEquals("Weekly log", page.logs.get(0).getTitle());
    }

    @Test
    public void sharedLogListOpensALogInTheNoteScreen() throws Exception {
        backend.answer("apis/note/sharedLogs", "{\"result\":1,\"data\":{\"list\":[{\"cid\":\"s1\",\"title\":\"Weekly log\",\"createrPuid\":\"42\"}]}}");
        Intent intent = new Intent(context, ShareCommonLogListActivity.class);
        ShareCommonLogListActivity activity = Robolectric.buildActivity(ShareCommonLogListActivity.class, intent).setup().get();
        // The list activity hosts the fragment in fra_main rather than flContainer.
        final ShareCommonLogFragment page = (ShareCommonLogFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.elnoren.mobile.R.id.fra_main);
        Backend.waitFor(() -> page.logs.size() == 1);
        page.listView.performItemClick(null, 0, 0);

        Intent opened = shadowOf(activity).getNextStartedActivity();
        // Opening a shared log passes the creator's puid under "uId" together with the log's cid
        // under "noteId".
        assertEquals("42", opened.getStringExtra("uId"));
        assertEquals("s1", opened.getStringExtra("noteId"));
    }
}
