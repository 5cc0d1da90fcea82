/*
 * Tests the web viewer's other bridge keywords in the same way as ExecutorPage, but with its own
 * copy of the page setup. Before each test that setup also resets two statics: the last click time
 * in CommonUtils and RemindManager's cached database helper. Each test posts a keyword and its
 * JSON through call. It then checks a launched screen, a database row, a dialog, a sent chat
 * message, a request recorded by the Backend rule, or the JavaScript answer. answerText strips the
 * jsBridge.trigger wrapper so that answers can be compared as plain JSON, and tests that need an
 * account call signIn first.
 */
package app.jsbridge.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.course.ui.MyCourseActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.gartetor.ui.WebClient;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;
import org.junit.After;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import android.content.DialogInterface;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import com.elnoren.bookshelf.NewBookShelfActivity;
import com.elnoren.mobile.downloadspecial.ui.ChapterDownloadActivity;
import app.main.data.bookshelf.BookshelfDaoImpl;
import app.core.main.resource.download.DownloadPaths;
import app.core.main.resource.download.DownloadTaskManager;
import com.elnoren.mobile.downloadcenter.download.DownloadState;
import com.elnoren.mobile.downloadcenter.download.DownloadTask;

import app.chat.conversation.GroupCache;
import app.main.reader.ReaderActions;
import com.elnoren.pathserver.PathRequestActivity;
import com.elnoren.pathserver.PathResponse;
import com.elnoren.reader.pdz.bean.Book;
import app.iclass.upload.VoiceUploadManager;
import app.main.mobile.resource.db.DbManager;
import app.chat.store.PacketReceiptHelper;
import core.app.feature.resource.ResourceDataManager;
import lib.app.core.net.Backend;
import lib.app.reminder.manager.RemindManager;
import remind.RemindBeanLoader;
import com.elnoren.reminder.bean.RemindBean;
import shared.app.mobile.course.ui.CourseFragment;

/** The web bridge's remaining handlers, called by a page in the web viewer. */
@RunWith(RobolectricTestRunner.class)
public class WebBridgeHandlersTest {
    /**
     * The Backend rule records posted requests in standIn.posted and serves the replies set with
     * answer; tests read both.
     */
    @Rule
    public Backend backend = new Backend();
    WebAppViewerActivity activity;
    WebAppViewerFragment page;

    @Before
    public void openPage() throws Exception {
        // Setting lastClickTime far in the past makes the next handler call count as long after
        // any click. Dividing MIN_VALUE by 2 keeps the elapsed-time subtraction from overflowing:
        // a current time minus MIN_VALUE/2 adds about 2^62, which still fits in a long.
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        Field reminds = RemindManager.class.getDeclaredField("helper"); // each case's remind.db, not an earlier one's
        reminds.setAccessible(true);
        reminds.set(null, null);
        WebViewerParams params = new WebViewerParams();
        params.setUrl("https://pages.example/app");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAppViewerActivity.class)
                .putExtra("webViewerParams", params);
        activity = Robolectric.buildActivity(WebAppViewerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page = activity.fragment;
    }

    /**
     * Posts through the object registered as androidjsbridge on the shadow WebView, the same entry
     * a page's script uses. Idling the main looper then runs the handler work posted there before
     * the test checks results.
     */
    void call(String name, String json) {
        ((WebClient) shadowOf(page.webView).getJavascriptInterface("androidjsbridge")).postNotification(name, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Handlers answer by evaluating script on the WebView, so this returns the last script
     * evaluated, or null if there was none.
     */
    String answered() {
        return shadowOf(page.webView).getLastEvaluatedJavascript();
    }

    /**
     * Saves an account with uid and puid 13; 13 is also the user id later used to query the
     * classroom log rows.
     */
    static void signIn() {
        AccountManager.getInstance().saveAccount(new com.google.gson.Gson()
                .fromJson("{\"uid\":\"13\",\"puid\":\"13\"}", Account.class));
    }

    @Test
    public void meetingRecordOpensTheContentInTheWebViewer() {
        // A meeting record without a url starts nothing. With a url, it reopens the web viewer
        // with the url and title in new WebViewerParams.
        call("CLIENT_MEETING_RECORD_ACTIONS", "{\"title\":\"Minutes\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        call("CLIENT_MEETING_RECORD_ACTIONS", "{\"url\":\"https://meet.example/rec/1\",\"title\":\"Minutes\"}");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebAppViewerActivity.class.getName(), intent.getComponent().getClassName());
        WebViewerParams params = intent.getParcelableExtra("webViewerParams");
        assertEquals("https://meet.example/rec/1", params.getUrl());
        assertEquals("Minutes", params.getTitle());
    }

    @Test
    public void aRemindFromThePageIsKeptOnTheDevice() {
        // An empty body is accepted and stores nothing, as the single row counted below shows.
        call("CLIENT_OPEN_REMIND", "");
        call("CLIENT_OPEN_REMIND", "{\"title\":\"Exam\",\"remindTime\":1700000000000}");
        // The database file is opened directly to check what the handler persisted; flags 0 opens
        // it read-write.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("remind.db").getPath(), null, 0);
        try (Cursor cursor = db.rawQuery("SELECT title, remind_time FROM remind", null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Exam", cursor.getString(0));
            assertEquals(1700000000000L, cursor.getLong(1));
        }
    }

    @Test
    public void aKeptRemindIsPointedAtAnAttachmentByItsCreationTime() {
        // The remind is kept through RemindBeanLoader. Its creation time is then the key that
        // updateRemind uses to set the attachment column.
        RemindBean remind = RemindBeanLoader.load(activity, "{\"title\":\"Exam\"}");
        RemindManager.updateRemind(activity, remind.creatTime, "a1");
        SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("remind.db").getPath(), null, 0);
        try (Cursor cursor = db.rawQuery("SELECT attachment FROM remind", null)) {
            cursor.moveToFirst();
            assertEquals("a1", cursor.getString(0));
        }
    }

    @Test
    public void aSubscribedCourseShowsInMyCourses() throws Exception {
        signIn();
        // content is itself a JSON string, so its quotes are escaped twice. This cataid leads to a
        // course sync request, while the next test's cataid leads to a subscribe request.
        String course = "{\"cataid\":\"100000002\",\"key\":\"c9\",\"content\":\"{\\\"id\\\":\\\"c9\\\",\\\"name\\\":\\\"Optics\\\",\\\"cpi\\\":\\\"p1\\\"}\"}";
        call("CLIENT_SUBSCRIBE_RES", course);
        // The answer comes at once with status 1, before the sync request is posted.
        assertEquals("jsBridge.trigger(\"CLIENT_SUBSCRIBE_RES\",\"{\\\"key\\\":\\\"c9\\\", \\\"cataid\\\":\\\"100000002\\\", \\\"status\\\":1}\")", answered());
        // The sync is posted off the main thread, so the test polls until exactly one request has
        // been recorded.
        Backend.waitFor(() -> backend.standIn.posted.size() == 1);
        assertTrue(backend.standIn.posted.get(0).contains("apis/resource/syncCourses"));
        assertTrue(backend.standIn.posted.get(0).contains("c9"));

        // The list is measured and laid out at 1000 by 2000 so that RecyclerView binds its first
        // row, which must show the subscribed course.
        MyCourseActivity courses = Robolectric.buildActivity(MyCourseActivity.class).setup().get();
        RecyclerView list = ((CourseFragment) courses.getSupportFragmentManager().findFragmentById(R.id.flContainer)).listView;
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Optics", ((TextView) list.findViewHolderForAdapterPosition(0).itemView).getText().toString());
    }

    @Test
    public void aResourceIsSubscribedIntoTheTopFolderOrTheServerSaysWhyNot() throws Exception {
        signIn();
        String resource = "{\"cataid\":\"100000001\",\"key\":\"b3\",\"ignoreFolder\":1}";
        call("CLIENT_SUBSCRIBE_RES", resource);
        // No reply is set for subscribe yet, so the handler reports status 0. The wait is for any
        // answer that holds a status.
        Backend.waitFor(() -> answered() != null && answered().contains("status"));
        assertEquals("{\"status\":0}", answerText());

        // Once the server answers result 1, the same request succeeds. The click time is reset
        // again because the second call follows the first at once.
        backend.answer("apis/resource/subscribe", "{\"result\":1}");
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        last.setLong(null, Long.MIN_VALUE / 2);
        call("CLIENT_SUBSCRIBE_RES", resource);
        Backend.waitFor(() -> answerText().contains("\"status\":1"));
        assertEquals("{\"key\":\"b3\",\"cataid\":\"100000001\",\"status\":1}", answerText());
        // ignoreFolder 1 sends cfid=-1 with the subscribe request. That request is index 1, since
        // the failed try was posted first.
        assertTrue(backend.standIn.posted.get(1).contains("cfid=-1"));
        assertEquals("b3", ResourceDataManager.getInstance(activity).getResource("100000001", "b3").getKey());
    }

    String answerText() throws Exception {
        String js = answered();
        // Takes the text between the first comma and the closing parenthesis and parses it inside
        // a JSONArray, which undoes the JavaScript string escaping. For trigger("K","{\"a\":1}")
        // it yields {"a":1}. The keyword must not contain a comma.
        String text = js.substring(js.indexOf(",") + 1, js.length() - 1);
        return new org.json.JSONArray("[" + text + "]").getString(0);
    }

    @Test
    public void anOpenedPacketIsMarkedAndTheSenderIsTold() {
        // Without chatid, the packet's stored state stays 0.
        call("CLIENT_OPEN_PACKET", "{\"isSingleChat\":2,\"packetId\":\"p1\",\"createId\":\"u1\",\"receiveId\":\"u2\"}");
        assertEquals(0, PacketReceiptHelper.get(activity).getState("p1"));

        call("CLIENT_OPEN_PACKET", "{\"chatid\":\"u1\",\"isSingleChat\":2,\"packetId\":\"p1\",\"createId\":\"u1\",\"receiveId\":\"u2\"}");
        assertEquals(1, PacketReceiptHelper.get(activity).getState("p1"));
        // With chatid and isSingleChat 2, the state becomes 1 and a redPacketReceive command goes
        // to the creator u1 as a one-to-one chat. The check reads the last message the chat
        // manager recorded.
        EMMessage sent = EMClient.getInstance().chatManager().sent.get(EMClient.getInstance().chatManager().sent.size() - 1);
        assertEquals("u1", sent.getTo());
        assertEquals(EMMessage.ChatType.Chat, sent.getChatType());
        assertEquals("redPacketReceive", ((EMCmdMessageBody) sent.getBody()).action());

        // isSingleChat 1 sends into group g1 instead, which shows up as one message cached for
        // that group.
        call("CLIENT_OPEN_PACKET", "{\"chatid\":\"g1\",\"isSingleChat\":1,\"packetId\":\"p2\",\"createId\":\"u2\",\"receiveId\":\"u2\"}");
        assertEquals(1, GroupCache.MESSAGES.get("g1").size());
    }

    @After
    public void online() {
        // offlineMode is a static that one test turns on; resetting it after each test keeps later
        // tests in online mode.
        TopicTurnPageExecutor.offlineMode = false;
    }

    @Test
    public void aTopicPageOpensFromThePagesOnTheDevice() {
        // The url arrives URL-encoded. A url that decodes to a path climbing out with .. leaves
        // the viewer on its first page. optics/lens.html loads from the page directory and sets
        // the toolbar title.
        call("ZHUANTI_TURN_PAGE", "{\"type\":1,\"url\":\"..%2F..%2Fsecret.html\",\"title\":\"Optics\"}");
        assertEquals("https://pages.example/app", shadowOf(page.webView).getLastLoadedUrl());
        call("ZHUANTI_TURN_PAGE", "{\"type\":1,\"url\":\"optics%2Flens.html\",\"title\":\"Optics\"}");
        assertEquals("file://" + DownloadPaths.pageDir + "optics/lens.html", shadowOf(page.webView).getLastLoadedUrl());
        assertEquals("Optics", page.toolbar.getTitleView().getText().toString());
    }

    @Test
    public void anOfflineTopicIsExtractedFromItsDownloadedPackage() throws Exception {
        TopicTurnPageExecutor.offlineMode = true;
        // In offline mode a relative url loads nothing. An absolute url with no finished download
        // task behind it shows the missing-task toast instead.
        call("ZHUANTI_TURN_PAGE", "{\"type\":1,\"url\":\"optics%2Flens.html\",\"title\":\"Optics\"}");
        assertEquals("https://pages.example/app", shadowOf(this.page.webView).getLastLoadedUrl());
        String url = "https%3A%2F%2Fpages.example%2Fchapters%2Fc42%2Fcourse_detail.html";
        call("ZHUANTI_TURN_PAGE", "{\"type\":1,\"url\":\"" + url + "\",\"title\":\"Lenses\"}");
        assertEquals(activity.getString(R.string.downloadres_chapterDownload_thetasknotexit), ShadowToast.getTextOfLatestToast());

        // The package is built where the handler looks for it. It is a password-protected zip of a
        // c42 folder holding the page, saved as c42.zip in the download directory, with a finished
        // task registered under id c42.
        File page = new File(backend.getRoot(), "c42/course_detail.html");
        page.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(page)) {
            out.write("<h1>Lenses</h1>".getBytes("UTF-8"));
        }
        new File(DownloadPaths.downloadDir).mkdirs();
        ZipParameters parameters = new ZipParameters();
        parameters.setEncryptFiles(true);
        parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
        parameters.setPassword("<zip-password>");
        new ZipFile(DownloadPaths.downloadDir + "c42.zip").addFolder(page.getParentFile(), parameters);
        DownloadTask task = new DownloadTask("c42", "https://files.example/c42.zip", DownloadPaths.downloadDir, "c42.zip");
        task.downloadState = DownloadState.FINISHED;
        DownloadTaskManager.getInstance(activity).tasks.add(task);

        call("ZHUANTI_TURN_PAGE", "{\"type\":1,\"url\":\"" + url + "\",\"title\":\"Lenses\"}");
        String opened = "file://" + DownloadPaths.unzipDir + "/c42/course_detail.html";
        // Extraction runs off the main thread, so the test waits until the viewer loads the page
        // from the unzip directory, and then checks that the file exists there.
        Backend.waitFor(() -> opened.equals(shadowOf(this.page.webView).getLastLoadedUrl()));
        assertTrue(new File(DownloadPaths.unzipDir, "c42/course_detail.html").isFile());
    }

    @Test
    public void aSubjectPackageIsDownloadedOntoTheBookshelf() throws Exception {
        // Free space is registered on external storage so that a package of 1048576 bytes passes
        // the handler's space check.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        backend.answer("books/s1.pdz", "PDZ");
        String data = "{\"key\":\"zt_s1\",\"title\":\"Optics\",\"url\":\"https://books.example/books/s1.pdz\",\"packageSize\":1048576}";
        // For type 1, a body without data answers status 0 and one with data answers status 1.
        call("CLIENT_DOWNLOAD_SUBJECT", "{\"type\":1}");
        assertEquals("{\"type\":1,\"status\":0}", answerText());
        call("CLIENT_DOWNLOAD_SUBJECT", "{\"type\":1,\"data\":" + data + "}");
        assertEquals("{\"type\":1,\"status\":1}", answerText());

        // Type 2 first asks for confirmation. Accepting answers status 2, opens the bookshelf and
        // adds the book. It also starts a download, and the test waits for the downloaded file to
        // appear.
        call("CLIENT_DOWNLOAD_SUBJECT", "{\"type\":2,\"data\":" + data + "}");
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("{\"type\":2,\"status\":2}", answerText());
        assertEquals(NewBookShelfActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Optics", new BookshelfDaoImpl(activity).getAllshelfbooks().get(0).getTitle());
        File book = new File(DownloadPaths.downloadDir, "s1.pdz");
        Backend.waitFor(() -> book.isFile());
        assertEquals(DownloadState.FINISHED, DownloadTaskManager.getInstance(activity).getTaskById("s1").getDownloadState());

        // Asking again for the same package opens the bookshelf without the test confirming
        // anything.
        call("CLIENT_DOWNLOAD_SUBJECT", "{\"type\":2,\"data\":" + data + "}");
        assertEquals(NewBookShelfActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aLargeSubjectPackageOpensTheChapterPicker() {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 50000, 50000);
        // A package of 20000000 bytes opens the chapter picker, which gets the data JSON as its
        // value. With storage marked mounted, a package of 900000000 bytes starts nothing.
        call("CLIENT_DOWNLOAD_SUBJECT", "{\"type\":2,\"data\":{\"key\":\"zt_s2\",\"packageSize\":20000000}}");
        Intent picker = shadowOf(activity).getNextStartedActivity();
        assertEquals(ChapterDownloadActivity.class.getName(), picker.getComponent().getClassName());
        assertEquals("{\"key\":\"zt_s2\",\"packageSize\":20000000}", picker.getStringExtra("value"));
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        call("CLIENT_DOWNLOAD_SUBJECT", "{\"type\":2,\"data\":{\"key\":\"zt_s3\",\"packageSize\":900000000}}");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void classTasksPickedAreSentToThePage() throws Exception {
        signIn();
        backend.answer("v2/ppt/activeAPI/taskactivelist", "{\"result\":1,\"data\":{\"list\":[{\"aid\":4,\"title\":\"Sign in\"},{\"aid\":5,\"title\":\"Quiz\"}]}}");
        // A blank body is ignored. With course and class ids the task list is fetched, and the
        // test waits for the picker dialog because the fetch is asynchronous.
        call("CLIENT_OPEN_ACTIVE_REPOSITORY", " ");
        call("CLIENT_OPEN_ACTIVE_REPOSITORY", "{\"courseId\":\"c1\",\"classId\":\"k1\",\"extraInfo\":\"from-page\"}");
        Backend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        // Checks the item at position 1, Quiz, then confirms. The answer's selectInfo holds only
        // that task, with the page's extraInfo added.
        picker.getListView().performItemClick(null, 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[{\"aid\":5,\"title\":\"Quiz\",\"extraInfo\":\"from-page\"}]", new org.json.JSONObject(answerText()).getString("selectInfo"));
    }

    @Test
    public void onlyTheUsersOwnCloudDiskIsOpened() {
        // Neither an empty body nor cloudType 2 with a fid opens a screen.
        call("CLIENT_OPEN_CLOUD_DISK", "");
        call("CLIENT_OPEN_CLOUD_DISK", "{\"cloudType\":2,\"fid\":\"f1\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aClassroomPagesStepsAreKeptWhileARecordingRunsAndPostedLater() throws Exception {
        signIn();
        // Clearing the singleton drops any unique id left by an earlier test, so the first log
        // call runs with none set. Only the two calls made after setUniqueId are kept, in order,
        // under user 13 and recording r1.
        VoiceUploadManager.instance = null;
        call("CLIENT_ICLASS_OPT_LOG", "{\"type\":100,\"data\":\"{\\\"courseId\\\":\\\"c1\\\"}\"}");
        VoiceUploadManager.getInstance().setUniqueId("r1");
        call("CLIENT_ICLASS_OPT_LOG", "{\"type\":100,\"data\":\"{\\\"courseId\\\":\\\"c1\\\"}\"}");
        call("CLIENT_ICLASS_OPT_LOG", "{\"type\":2,\"data\":\"{\\\"logType\\\":0}\"}");
        DbManager db = new DbManager(activity);
        assertEquals(2, db.query("13", "r1").size());
        assertEquals("{\"type\":2,\"data\":\"{\\\"logType\\\":0}\"}", db.query("13", "r1").get(1).getLogData());

        // With log/submit answered, uploading the pending voices posts the kept steps and empties
        // their table. The decoded request holds type 200.
        backend.answer("log/submit", "{\"result\":1,\"data\":{\"uuid\":\"m1\",\"title\":\"Lesson\"}}");
        VoiceUploadManager.getInstance().uploadPendingVoices(activity);
        Backend.waitFor(() -> db.query("13", "r1").isEmpty());
        String posted = java.net.URLDecoder.decode(backend.standIn.posted.get(0), "UTF-8");
        assertTrue(posted.contains("log/submit"));
        assertTrue(posted.contains("\"type\":200"));
    }

    @Test
    public void aBookAskedForIsOpenedThenKeptOnTheShelf() {
        signIn();
        // Built as an anonymous subclass and called directly rather than through the page.
        BookBridgeHandler books = new BookBridgeHandler(activity, page.webClient) {
        };
        String protocol = "book://read?ssid=s9&usestyle=2&coverurl=https%3A%2F%2Fimg.example%2Fs9.jpg";
        // A protocol without ssid returns -1 and starts nothing. With ssid it returns 2 and starts
        // the path request with the protocol, and the page number passed as page_no.
        assertEquals(-1, books.openBook("book://read?usestyle=2", 0, 1));
        assertEquals(2, books.openBook(protocol, 0, 3));
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(PathRequestActivity.class.getName(), request.getComponent().getClassName());
        assertEquals(protocol, request.getStringExtra("bookProtocal"));
        assertEquals(3, request.getIntExtra("page_no", 0));

        PathResponse response = new PathResponse();
        response.ssid = "s9";
        response.bookName = "Optics";
        response.pdzUrl = "https://books.example/books/s 9.pdz";
        // The result goes straight into onActivityResult. The kept book takes its cover from the
        // protocol's decoded coverurl, and the space in the pdz url becomes +.
        books.onActivityResult(BookBridgeHandler.REQUEST_CODE_BOOK, BookBridgeHandler.RESULT_CODE_OK, new Intent()
                .putExtra("usestyle", 2).putExtra("response", response).putExtra("bookProtocal", protocol));
        Book kept = new BookshelfDaoImpl(activity).getAllshelfbooks().get(0);
        assertEquals("Optics", kept.getTitle());
        assertEquals("https://img.example/s9.jpg", kept.cover);
        assertEquals("https://books.example/books/s+9.pdz", kept.pdzUrl);
        // Confirming the added-book dialog starts the bookshelf action.
        AlertDialog added = (AlertDialog) ShadowDialog.getLatestDialog();
        added.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ReaderActions.ACTION_BOOKSHELF, shadowOf(activity).getNextStartedActivity().getAction());

        // Asking for a book that is already on the shelf returns -1 and starts nothing.
        assertEquals(-1, books.openBook(protocol, 0, 3));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
