/*
 * Drives a real web host screen under Robolectric and checks what each protocol call does when the
 * page sends it through the bridge. Every test opens the same host screen in the setup method,
 * then sends calls by name and JSON through the registered bridge interface. It then inspects the
 * screens started, the result the host finishes with, events posted, script evaluated back into
 * the WebView, or singletons changed. Some handlers answer only after an activity result, so those
 * tests feed the result in through the fragment's onActivityResult with the handler's request
 * code.
 */
package app.jsbridge.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.elnoren.mobile.chat.ui.ChattingActivity;
import com.elnoren.mobile.group.ui.CreateNewGroupActivity;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.elnoren.mobile.note.ui.ShareNoteListActivity;
import com.elnoren.mobile.resource.SubjectActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.PadSystemAppActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.mobile.webapp.ui.WebAppViewerFragment;
import com.elnoren.mobile.wifi.WiFiPunchMainActivity;
import com.elnoren.mobile.wifi.attendance.statistics.AttendanceStatisticsActivity;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.gartetor.ui.WebClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.editor.event.EditMenuEvent;
import app.main.data.bookshelf.BookshelfDaoImpl;
import app.main.mobile.rklive.RkChapterDao;
import app.core.main.editor.ActiveEditorPage;
import app.core.main.editor.RichEditorPage;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMGroup;
import android.os.Bundle;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.group.ui.CreateTopicActivityNew;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.mobile.projector.classscreenprojector.ProjectorSettingActivity;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ui.SystemContactsActivity;
import com.gartetor.ui.SpeechActivity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;
import app.resource.list.dialog.SubFlowerDialog;
import app.resource.list.dialog.UserFlowerDialog;
import app.live.voice.MediaPlayerController;
import com.ksyun.media.player.KSYMediaPlayer;
import com.android.common.utils.CommonUtils;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import com.today.step.lib.TodayStepService;
import java.util.concurrent.Callable;
import app.main.course.knowledge.CourseKnowledgeLauncher;
import lib.app.core.net.Backend;
import app.core.main.meeting.AvMeetingLauncher;
import app.main.mobile.user.space.UserSpaceFragment;
import app.note.db.NoteDao;
import app.person.event.PersonEvent;
import app.study.mobile.group.GroupTaskActivity;
import core.attachment.AttachmentManager;
import core.floatball.FloatBallManager;
import study.contacts.ui.DeptContactsActivity;
import app.jsbridge.FloatWindowManager;
import app.study.mobile.notice.event.ChapterNoticeEvent;

/** A web page's protocol calls, sent through the web host's bridge, and what the handlers do. */
@RunWith(RobolectricTestRunner.class)
public class WebPageCallsTest {
    /**
     * JUnit rule shared by every test; the course knowledge test primes it with a response and
     * waits on it.
     */
    @Rule
    public Backend backend = new Backend();
    /**
     * Kept so tests can drive the host through pause, stop and destroy after setup.
     */
    ActivityController<WebAppViewerActivity> controller;
    WebAppViewerActivity activity;
    /**
     * The host's fragment, which owns the WebView, the bridge client and its handlers.
     */
    WebAppViewerFragment page;
    /**
     * Filled by onEvent while a test is registered on the default EventBus.
     */
    final List<Object> events = new ArrayList<>();

    @Before
    public void openPage() {
        // Only the URL is set; the float ball test later expects this exact URL to be kept.
        WebViewerParams params = new WebViewerParams();
        params.setUrl("https://pages.example/app");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAppViewerActivity.class)
                .putExtra("webViewerParams", params);
        // setup() runs create, start and resume, so handlers act on a visible, resumed host.
        controller = Robolectric.buildActivity(WebAppViewerActivity.class, intent).setup();
        activity = controller.get();
        // Runs tasks posted during setup so the fragment and its WebView exist before tests read
        // them.
        shadowOf(Looper.getMainLooper()).idle();
        page = activity.fragment;
    }

    @After
    public void forgetTheMeetingClick() throws Exception {
        // Drops the cached chapter DAO, so the next test builds one against its own activity and
        // database.
        RkChapterDao.instance = null;
        // Clears the static last-click time through reflection, so a later test's meeting call is
        // not treated as a repeated click.
        Field last = CommonUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Half of Long.MIN_VALUE puts the last click far in the past, yet leaves room to subtract
        // it from a current millisecond time without the long wrapping.
        last.setLong(null, Long.MIN_VALUE / 2);
    }

    /**
     * Sends a call the way the page does, through the object registered on the WebView as
     * androidjsbridge.
     */
    void call(String name, String json) {
        ((WebClient) shadowOf(page.webView).getJavascriptInterface("androidjsbridge")).postNotification(name, json);
        // Handlers may post work to the main thread, so the looper is drained before the test
        // asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Takes the next queued started intent, which removes it from the queue, and checks its target
     * screen. Several calls in a row therefore need matching started() calls in the same order. If
     * nothing was started, the lookup of the component throws.
     */
    Intent started(Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Checks that the host is finishing with RESULT_OK and returns the intent it handed back.
     */
    Intent result() {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    /**
     * Subscribes to Object, so every event posted while the test is registered lands in events.
     */
    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Test
    public void aKeywordWithoutHandlerDoesNothing() {
        // A keyword with no handler makes handle return false and does nothing, whether or not it
        // looks like a real call name.
        assertFalse(page.webClient.handle("CLIENT_SHOW_MESSAGE", "{}"));
        assertFalse(page.webClient.handle("NO_SUCH_CALL", "{}"));
    }

    @Test
    public void exitWebAppClosesThePage() {
        call("CLIENT_EXIT_WEBAPP", "");
        // The exit result carries goBack set to true.
        assertTrue(result().getBooleanExtra("goBack", false));
    }

    @Test
    public void exitLevelClosesWithOneLevelLess() {
        // The level is counted down by one: 3 from the page becomes 2 in the result.
        call("CLIENT_EXIT_LEVEL", "{\"level\":3}");
        assertEquals(2, result().getIntExtra("level", 0));
    }

    @Test
    public void richEditorDoneReturnsTheText() {
        // The raw argument, not JSON, is handed back unchanged under the Vaule key.
        call("CLIENT_RICHEIDTOR_EDIT_DONE", "<p>hi</p>");
        assertEquals("<p>hi</p>", result().getStringExtra("Vaule"));
    }

    @Test
    public void exitAllGoesBackToTheMainTab() {
        call("CLIENT_EXIT_ALL", "");
        // CLEAR_TOP is tested with a bit mask because the intent may carry other flags as well.
        assertTrue((started(MainTabActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void logoutForgetsTheAccountAndOpensTheMineTab() {
        Account account = new Account();
        account.uid = "7";
        account.puid = "70";
        // A logged-in account must exist first, so the test can show that logout clears it.
        AccountManager.getInstance().saveAccount(account);
        call("CLIENT_LOGOUT", "{}");
        // Logout removes the account and then opens the main tab switched to the mine tab.
        assertNull(AccountManager.getInstance().getAccount());
        assertTrue(started(MainTabActivity.class).getBooleanExtra("switchToMineTab", false));
    }

    @Test
    public void opensTheAttendanceAndPunchScreens() {
        // Each of these three calls takes no arguments, and each starts its own screen, checked in
        // call order.
        call("CLIENT_OPEN_ATTENDANCE_STATISTICS", "");
        started(AttendanceStatisticsActivity.class);
        call("CLIENT_OPEN_WIFIPUNCHCLOCK", "");
        started(WiFiPunchMainActivity.class);
        call("CLIENT_PAD_OPEN_SYSTEM_APP", "");
        started(PadSystemAppActivity.class);
    }

    @Test
    public void opensAChatWithThePerson() {
        // Without personId no chat is opened, so the queue stays empty.
        call("CLIENT_OPEN_CHAT", "{}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // The personId is passed to the chat screen as imUsername.
        call("CLIENT_OPEN_CHAT", "{\"personId\":\"u9\"}");
        assertEquals("u9", started(ChattingActivity.class).getStringExtra("imUsername"));
    }

    @Test
    public void opensGroupNoteAndSubjectScreens() {
        // An empty request still opens group creation, with the folder id defaulting to "0".
        call("CLIENT_CREATE_GROUP", "{}");
        assertEquals("0", started(CreateNewGroupActivity.class).getStringExtra("folderid"));
        call("CLIENT_OPEN_NOTE_FOLDER", "{\"noteBookCid\":\"n1\",\"noteBookName\":\"Math\"}");
        assertEquals("Math", started(ShareNoteListActivity.class).getStringExtra("noteBookName"));
        // The specialId goes to the subject screen under the id key.
        call("CLIENT_SPECIAL_EDIT", "{\"specialTitle\":\"Optics\",\"specialId\":\"9\"}");
        assertEquals("9", started(SubjectActivity.class).getStringExtra("id"));
    }

    @Test
    public void inputModeSwitchesTheKeyboardAdjustment() {
        // The spaces around adjustPan show the mode is trimmed before it is matched.
        call("CLIENT_ANDROID_INPUT_MODE", "{\"inputMode\":\" adjustPan \"}");
        // The mask keeps only the adjust bits of softInputMode, so the state bits do not affect
        // the comparison.
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
    }

    @Test
    public void volumeControlStopsTheVolumeKeys() {
        // enable 0 turns the volume flag off and enable 1 turns it back on.
        call("CLIENT_VOLUME_CONTROL", "{\"enable\":0}");
        assertFalse(page.webClient.volumeEnabled);
        call("CLIENT_VOLUME_CONTROL", "{\"enable\":1}");
        assertTrue(page.webClient.volumeEnabled);
    }

    @Test
    public void titleAndSwipeExitChangeThePage() {
        call("CLIENT_TOOLBAR_TITLE", "{\"webTitle\":\"Quiz\"}");
        assertEquals("Quiz", page.toolbar.getTitleView().getText().toString());
        // forbiddenFlag 1 sets the fragment's swipe-exit block.
        call("CLIENT_SWIPE_EXIT", "{\"forbiddenFlag\":1}");
        assertTrue(page.swipeExitForbidden);
    }

    @Test
    public void showKeyboardOpensTheSoftInput() {
        call("CLIENT_SHOW_KEYBOARD", "{}");
        assertTrue(shadowOf((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).isSoftInputVisible());
    }

    @Test
    public void backInterceptSendsBackPressesToThePage() {
        // With intercept true, a back press is not handled by the host. Instead the data value is
        // sent to the page as a CLIENT_ANDROID_BACK_INTERCEPT trigger.
        call("CLIENT_ANDROID_BACK_INTERCEPT", "{\"intercept\":true,\"data\":\"back\"}");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("jsBridge.trigger(\"CLIENT_ANDROID_BACK_INTERCEPT\",\"back\")",
                shadowOf(page.webView).getLastEvaluatedJavascript());
        // Turning the intercept off restores normal back handling, so the host finishes.
        call("CLIENT_ANDROID_BACK_INTERCEPT", "{\"intercept\":false}");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileInputTypeIsKeptAndTheChosenFileAnswersThePage() throws Exception {
        // The requested MIME type is stored on the bridge client, where the file chooser later
        // reads it.
        call("CLIENT_FILEINPUTTYPE", "{\"type\":\"image/*\"}");
        assertEquals("image/*", page.webClient.fileInputType);
        final Uri[] chosen = new Uri[1];
        WebChromeClient chrome = shadowOf(page.webView).getWebChromeClient();
        // openFileChooser is not among WebChromeClient's public methods, so it is looked up on the
        // concrete client class.
        Method open = chrome.getClass().getMethod("openFileChooser", ValueCallback.class, String.class, String.class);
        // setAccessible lets invoke work even when the client's own class is not public, for
        // example an anonymous class.
        open.setAccessible(true);
        open.invoke(chrome, new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                chosen[0] = value;
            }
        }, "", "");
        // The chooser intent started by the client takes its type from the stored file input type.
        assertEquals("image/*", shadowOf(activity).getNextStartedActivity().getType());
        // Feeds the picked file back under the handler's request code, just as the system would
        // after a chooser returns.
        page.onActivityResult(FileInputTypeHandler.FILE_CHOOSER_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://files/1")));
        // The chosen Uri reaches the callback that the page gave to openFileChooser.
        assertEquals("content://files/1", chosen[0].toString());
        // The client drops the callback after answering, so a later result cannot answer the page
        // a second time.
        assertNull(page.webClient.getFileChooserCallback());
    }

    @Test
    public void noticeAndEditorMenuCallsArePosted() {
        // Registers only around the calls, so events from other tests or later steps are not
        // recorded.
        EventBus.getDefault().register(this);
        // noticeId 0 posts nothing. The count of 2 below therefore means one notice event plus one
        // editor menu event.
        call("CLIENT_UPDATE_NOTICE_LIST", "{\"noticeId\":0}");
        call("CLIENT_UPDATE_NOTICE_LIST", "{\"noticeId\":7}");
        call("CLIENT_RICHEIDTOR_EDIT_MENU", "bold");
        EventBus.getDefault().unregister(this);
        assertEquals(2, events.size());
        assertEquals(7, ((ChapterNoticeEvent) events.get(0)).noticeId);
        // The editor menu argument is raw text and is passed on as the event's params.
        assertEquals("bold", ((EditMenuEvent) events.get(1)).params);
    }

    @Test
    public void floatWindowShowsAndHides() {
        // showFloat 1 adds the float window view to the host's layout.
        call("CLIENT_CONTROL_FLOATSHOW", "{\"showFloat\":1}");
        assertNotNull(activity.findViewById(com.elnoren.mobile.R.id.float_window));
        // showFloat 0 removes the view, and the manager forgets it as well.
        call("CLIENT_CONTROL_FLOATSHOW", "{\"showFloat\":0}");
        assertNull(activity.findViewById(com.elnoren.mobile.R.id.float_window));
        assertNull(FloatWindowManager.getInstance().floatView);
    }

    /**
     * Returns the most recent script evaluated in the page's WebView; handlers answer the page by
     * evaluating jsBridge.trigger calls.
     */
    String lastJs() {
        return shadowOf(page.webView).getLastEvaluatedJavascript();
    }

    @Test
    public void teachPlanEditorAnswersThePage() {
        // The tools array is passed as an int array, so two entries give a length of 2.
        call("CLIENT_OPEN_TEACH_PLAN", "{\"uuid\":\"u1\",\"courseId\":\"c1\",\"tools\":[1,2]}");
        Intent editor = started(ShowNoteActivity.class);
        assertEquals("c1", editor.getStringExtra("courseId"));
        assertEquals(2, editor.getIntArrayExtra("list_tools").length);
        // The note editor's data extra goes back to the page as a CLIENT_WEB_EXTRAINFO trigger.
        page.onActivityResult(OpenTeachPlanHandler.REQUEST_EDIT_NOTE, Activity.RESULT_OK, new Intent().putExtra("data", "x1"));
        assertEquals("jsBridge.trigger(\"CLIENT_WEB_EXTRAINFO\",\"x1\")", lastJs());
    }

    @Test
    public void speechResultGoesToThePage() {
        call("CLIENT_SPEECH_RECOGNIZER", "");
        started(SpeechActivity.class);
        // The recognised text in the result extra is sent back to the page under the same call
        // name.
        page.onActivityResult(SpeechRecognizerHandler.REQUEST_SPEECH, Activity.RESULT_OK, new Intent().putExtra("result", "hi"));
        assertTrue(lastJs().contains("CLIENT_SPEECH_RECOGNIZER") && lastJs().contains("hi"));
    }

    @Test
    public void topicEditorsOpenAndAnEditRefreshesThePage() {
        // groupInfo is a nested object, and it arrives in the args bundle as a Group parcelable.
        call("CLIENT_OPEN_CREATE_TOPIC", "{\"groupInfo\":{\"id\":\"g1\"},\"folderId\":\"5\"}");
        Bundle args = started(CreateTopicActivityNew.class).getBundleExtra("args");
        assertEquals("g1", ((Group) args.getParcelable("groupInfo")).getId());
        // The resource comment edit opens the same topic screen, with TopicId passed as topicId.
        call("CLIENT_RESCOMMENT_EDIT", "{\"TopicId\":\"t1\",\"groupid\":\"g2\"}");
        assertEquals("t1", started(CreateTopicActivityNew.class).getBundleExtra("args").getString("topicId"));
        // Even with null result data, a successful edit tells the page to refresh, with an empty
        // JSON object as the payload.
        page.onActivityResult(ResCommentEditHandler.REQUEST_EDIT, Activity.RESULT_OK, null);
        assertEquals("jsBridge.trigger(\"CLIENT_REFRESH_EVENT\",\"{}\")", lastJs());
    }

    @Test
    public void opensGroupTaskProjectorMeetingLiveAndBindingPages() {
        call("CLIENT_CLASS_GROUP_TASK", "{\"key\":\"k1\",\"needLoad\":1}");
        assertEquals("k1", started(GroupTaskActivity.class).getStringExtra("key"));
        String request = "{\"cmd\":\"openurl\",\"url\":\"https://p.example/1\"}";
        // The projector screen receives the whole request JSON unchanged as its data extra.
        call("COURSE_START_PROJECTOR", request);
        assertEquals(request, started(ProjectorSettingActivity.class).getStringExtra("data"));
        // Relies on the click reset in the teardown method. The meeting screen is checked by class
        // name because it is only known as a string constant.
        call("CLIENT_JOIN_AV_MEETING", "{\"meetId\":\"m1\"}");
        assertEquals(AvMeetingLauncher.MEETING_SCREEN, shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        call("CLIENT_OPEN_LIVE_NATIVEUI", "{\"source\":\"s1\"}");
        assertEquals("s1", shadowOf(activity).getNextStartedActivity().getStringExtra("source"));
        // Binding opens another web host for the given bindUrl.
        call("CLIENT_BIND_XUEHAO", "{\"bindUrl\":\"https://u.example/bind\"}");
        WebViewerParams params = started(WebAppViewerActivity.class).getParcelableExtra("webViewerParams");
        assertEquals("https://u.example/bind", params.getUrl());
    }

    @Test
    public void userSpacesOpenWithTheirNames() {
        // The realName in userInfo becomes the name extra of the container screen.
        call("CLIENT_USER_SUBSCRIBES", "{\"userInfo\":{\"uid\":\"5\",\"realName\":\"Li\"}}");
        assertEquals("Li", started(ContainerFragmentActivity.class).getBundleExtra("data").getString("name"));
        Account account = new Account();
        account.puid = "70";
        // The logged-in puid 70 differs from the requested puid 8, so the space shown belongs to
        // another user.
        AccountManager.getInstance().saveAccount(account);
        call("CLIENT_OPEN_ABOUTUSER_SUBRES", "{\"puid\":8,\"sex\":1}");
        Intent space = started(ContainerFragmentActivity.class);
        assertEquals(UserSpaceFragment.class.getName(), space.getStringExtra("class"));
        // For another user with sex 1, the name shown is this fixed string and not a name taken
        // from the request.
        assertEquals("\u4ed6", space.getBundleExtra("data").getString("name"));
        // Clears the account so later tests start logged out.
        AccountManager.getInstance().saveAccount(null);
    }

    @Test
    public void screenCastStatusIsAnswered() {
        call("CLIENT_SCREEN_CAST_STATUS", "{}");
        // The answer payload is a JSON string placed inside a script string, so its quotes are
        // escaped: {"status":0} becomes {\"status\":0}.
        assertEquals("jsBridge.trigger(\"CLIENT_SCREEN_CAST_STATUS\",\"{\\\"status\\\":0}\")", lastJs());
    }

    @Test
    public void pickedAttachmentsGoToTheWaitingScreen() {
        final List<Attachment> picked = new ArrayList<>();
        // The listener stands in for a waiting screen and records what the manager hands it.
        AttachmentManager.getInstance().setListener(new AttachmentManager.Listener() {
            @Override
            public void onAttachmentsSelected(ArrayList<Attachment> attachments) {
                picked.addAll(attachments);
            }
        });
        call("CLIENT_ATTACHMENT_SELECTED", "{\"message\":[{\"id\":\"a1\"}]}");
        // Removing the listener keeps this test's list out of later tests.
        AttachmentManager.getInstance().setListener(null);
        assertEquals("a1", picked.get(0).id);
        // Besides telling the listener, the host finishes with the same single attachment in its
        // result.
        assertEquals(1, result().getParcelableArrayListExtra("attachmentList").size());
    }

    @Test
    public void extraInfoPostsPersonsOrReturnsTheData() {
        EventBus.getDefault().register(this);
        // The person type flag posts a PersonEvent carrying the info string instead of finishing
        // the host.
        call("CLIENT_WEB_EXTRAINFO", "{\"typeflag\":\"CXWEB_DATA_CLASS_PERSON\",\"info\":\"[1]\"}");
        EventBus.getDefault().unregister(this);
        assertEquals("[1]", ((PersonEvent) events.get(0)).info);
        // Any other type flag finishes the host, and the returned value contains the original
        // request.
        call("CLIENT_WEB_EXTRAINFO", "{\"typeflag\":\"other\"}");
        assertTrue(result().getStringExtra("value").contains("other"));
    }

    @Test
    public void floatBallIsLeftWhenThePageCloses() {
        // Grants the overlay permission that the ball needs before it is shown.
        ShadowSettings.setCanDrawOverlays(true);
        call("CLIENT_SHOW_FLOAT_BALL", "{\"showBall\":1,\"ballType\":2}");
        // The ball outlives the host: after destroy, the manager still holds the ball and the page
        // URL.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://pages.example/app", FloatBallManager.getInstance().url);
        assertNotNull(FloatBallManager.getInstance().ball);
        // Resets the singleton so the ball does not leak into other tests.
        FloatBallManager.getInstance().reset();
    }

    @Test
    public void lifecycleIsReportedToThePageWhenEnabled() {
        // The page asks to be told of lifecycle changes; without enabled 1 nothing is reported.
        call("CLIENT_WEB_LIFECYCLE", "{\"enabled\":1}");
        controller.pause();
        // Advances the looper clock two seconds, so a delayed pause report has time to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // status 1 is reported on pause. The backslash-quote is the escaped JSON quote inside the
        // script string.
        assertTrue(lastJs().contains("status\\\":1"));
        // The WebView is captured first, because the fragment's reference may not survive destroy.
        WebView view = page.webView;
        activity.finish();
        controller.stop().destroy();
        // Finishing and destroying the host reports status 2.
        assertTrue(shadowOf(view).getLastEvaluatedJavascript().contains("status\\\":2"));
    }

    @Test
    public void contactsPickedAreSentToThePage() {
        // showType 3 opens the department contacts with the department list shown; without a
        // showType, the system contacts screen opens.
        call("CLIENT_OPEN_CONTACTS", "{\"showType\":3}");
        assertTrue(started(DeptContactsActivity.class).getBooleanExtra("showDeptList", false));
        call("CLIENT_OPEN_CONTACTS", "{}");
        started(SystemContactsActivity.class);
        ContactPersonInfo person = new ContactPersonInfo();
        person.name = "Wang";
        ArrayList<ContactPersonInfo> picked = new ArrayList<>();
        picked.add(person);
        // The request code is read from the registered handler instance because the handler keeps
        // it in a field.
        page.onActivityResult(((OpenContactsHandler) page.webClient.handlers.get("CLIENT_OPEN_CONTACTS")).contactsRequestCode,
                Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedItems", picked));
        // The picked contacts are serialised and sent to the page.
        assertTrue(lastJs().contains("Wang"));
    }

    @Test
    public void checkDraftTellsWhetherTheCategoryHasDrafts() {
        call("CLIENT_NOTE_CHECK_DRAFT", "{\"cateID\":\"c9\"}");
        // With no note stored for category c9, the page is told has_draft 0.
        assertTrue(lastJs().contains("has_draft\\\":0"));
        Note draft = new Note();
        draft.cid = "d1";
        // A saved note with action 5 and a relationId equal to the cateID counts here as a draft
        // of that category.
        draft.action = 5;
        draft.relationId = "c9";
        NoteDao.getInstance(activity).saveNote(draft);
        call("CLIENT_NOTE_CHECK_DRAFT", "{\"cateID\":\"c9\"}");
        assertTrue(lastJs().contains("has_draft\\\":1"));
    }

    @Test
    public void thirdLoginOpensThePageAndTellsItOfTheLogin() {
        // The login URL opens in a new web host.
        call("CLIENT_THIRD_LOGIN", "{\"loginUrl\":\"https://l.example/in\",\"retainStatus\":1}");
        WebViewerParams params = started(WebAppViewerActivity.class).getParcelableExtra("webViewerParams");
        assertEquals("https://l.example/in", params.getUrl());
        Account account = new Account();
        account.uid = "7";
        AccountManager.getInstance().saveAccount(account);
        // Auto-login with a saved account makes the handler answer the page with a status. The
        // looper is drained so that answer runs before the account is cleared.
        AccountManager.getInstance().startAutoLogin();
        shadowOf(Looper.getMainLooper()).idle();
        AccountManager.getInstance().saveAccount(null);
        assertTrue(lastJs().startsWith("jsBridge.trigger(\"CLIENT_THIRD_LOGIN\"") && lastJs().contains("status"));
    }

    @Test
    public void richEditorOpensTheEditorPages() {
        // Without a from value, the rich editor page opens; its URL starts with the editor base
        // and the params are passed through.
        call("CLIENT_RICHEIDTOR_CREATE", "{\"title\":\"Ch1\",\"params\":\"p1\"}");
        Intent editor = started(RichEditorPage.class);
        assertEquals("p1", editor.getStringExtra("params"));
        assertTrue(((WebViewerParams) editor.getParcelableExtra("webViewerParams")).getUrl().startsWith("http://editor.example/"));
        // from 2 opens the active editor page instead, with activeId passed as aid.
        call("CLIENT_RICHEIDTOR_CREATE", "{\"from\":2,\"activeId\":\"a1\"}");
        assertEquals("a1", started(ActiveEditorPage.class).getStringExtra("aid"));
        // A successful active edit finishes the host, even with no result data.
        page.onActivityResult(RichEditorCreateExecutor.REQUEST_ACTIVE_EDIT, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void addingToAnImGroupOpensItsChatOrSaysWhyNot() {
        // While the group is unknown locally, the page gets result 0.
        call("CLIENT_IM_ADD_PERSON_TO_GROUP", "{\"groupId\":\"g1\"}");
        assertTrue(lastJs().contains("result\\\":0"));
        // Once the group exists and a user with uid 7 is logged in, that uid is added as a member
        // and the page gets result 1.
        EMClient.getInstance().groupManager().putGroup(new EMGroup("g1"));
        Account account = new Account();
        account.uid = "7";
        AccountManager.getInstance().saveAccount(account);
        call("CLIENT_IM_ADD_PERSON_TO_GROUP", "{\"groupId\":\"g1\"}");
        AccountManager.getInstance().saveAccount(null);
        assertTrue(lastJs().contains("result\\\":1"));
        assertTrue(EMClient.getInstance().groupManager().getGroup("g1").getMembers().contains("7"));
        // The group chat is started from the application context, so it is read from the
        // application's shadow, not from the activity.
        assertEquals("g1", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getStringExtra("imGroupName"));
    }

    @Test
    public void booksOnTheShelfAreListedToThePage() {
        ContentValues book = new ContentValues();
        book.put("ssid", "12");
        // The data column holds the book's JSON, while the ssid column carries the id that is
        // reported.
        book.put("data", "{\"ssId\":\"12\",\"title\":\"Optics\"}");
        new BookshelfDaoImpl(activity).getWritableDatabase().insert(BookshelfDaoImpl.TABLE, null, book);
        call("CLIENT_BOOKS_ON_SHELF", "{}");
        // The one inserted book's ssid "12" is listed in the ids array of the answer.
        assertTrue(lastJs().contains("ids\\\":[\\\"12\\\"]"));
    }

    @Test
    public void liveControlActsOnThePlayingLiveOnly() {
        MediaPlayerController player = MediaPlayerController.getInstance();
        // Marks l1 as the live currently playing and gives the controller a player to act on.
        player.currentUrl = "l1";
        player.player = new KSYMediaPlayer.Builder(activity).build();
        // A different liveId only shows the not-same-live toast, and the player is left running.
        call("CLIENT_VOICE_LIVE_CONTROL", "{\"liveId\":\"l2\",\"controlConfig\":{\"audioLiveType\":2,\"controlCode\":2}}");
        assertEquals(activity.getString(com.elnoren.mobile.R.string.vl_not_same_live), ShadowToast.getTextOfLatestToast());
        assertNotNull(player.player);
        // The matching liveId with control code 2 releases the player, so it becomes null.
        call("CLIENT_VOICE_LIVE_CONTROL", "{\"liveId\":\"l1\",\"controlConfig\":{\"audioLiveType\":2,\"controlCode\":2}}");
        assertNull(player.player);
        // Clears the shared controller so later tests see no live playing.
        player.currentUrl = null;
    }

    @Test
    public void courseKnowledgeOpensTheActiveChapterOfTheLoadedCourse() throws Exception {
        // Primes the backend rule so the course load the handler makes returns one course.
        backend.answer("gas/course", "{\"data\":[{\"name\":\"Physics\"}]}");
        Account account = new Account();
        account.uid = "7";
        account.puid = "70";
        AccountManager.getInstance().saveAccount(account);
        // activeIndex 1 selects the second entry of chapterList, so k1 is the chapter expected
        // below.
        call("CLIENT_OPEN_COURSE_KNOWLEDGE", "{\"id\":\"c1\",\"activeIndex\":1,\"chapterList\":[{\"id\":\"k0\"},{\"id\":\"k1\"}]}");
        final Intent[] chapter = new Intent[1];
        // The course loads off the main thread, so the test polls until the chapter screen has
        // been started.
        Backend.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                chapter[0] = shadowOf(activity).getNextStartedActivity();
                return chapter[0] != null;
            }
        });
        AccountManager.getInstance().saveAccount(null);
        assertEquals(CourseKnowledgeLauncher.CHAPTER_SCREEN, chapter[0].getComponent().getClassName());
        assertEquals("k1", chapter[0].getStringExtra("knowledgeId"));
        // The chapter screen is opened with isMirror set to 1.
        assertEquals(1, chapter[0].getIntExtra("isMirror", 0));
    }

    @Test
    public void stepsAreReadFromTheStepService() {
        // Routes binds for the step service intent to a real service binder, so the handler can
        // read steps without a running service.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(activity, TodayStepService.class), new ComponentName(activity, TodayStepService.class),
                Robolectric.setupService(TodayStepService.class).onBind(null));
        call("CLIENT_HEALTH_EXECUTOR", "{\"category\":0,\"type\":0}");
        // A fresh service reports 0 steps, and the distance is formatted with two decimals, as the
        // string 0.00.
        assertTrue(lastJs().contains("stepNum\\\":0") && lastJs().contains("distance\\\":\\\"0.00"));
    }

    @Test
    public void petalsShowTheirDialogsOrAskToLogIn() {
        // Type 2 shows the subscription dialog, titled from petalInfo.title.
        call("CLIENT_SHOW_PETAL", "{\"type\":2,\"petalInfo\":{\"title\":\"Optics club\",\"count\":{\"subCount\":3}}}");
        assertEquals("Optics club", ((SubFlowerDialog) ShadowDialog.getLatestDialog()).titleView.getText().toString());
        // For type 1, petalInfo is itself a JSON string, so the user details are escaped twice.
        String user = "{\"type\":1,\"petalInfo\":\"{\\\"puid\\\":8,\\\"count\\\":{},\\\"userInfo\\\":{\\\"uid\\\":5,\\\"name\\\":\\\"Li\\\"}}\"}";
        call("CLIENT_SHOW_PETAL", user);
        // Without a logged-in account, the user petal only starts the login action.
        assertEquals(AccountManager.ACTION_LOGIN, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        Account account = new Account();
        account.uid = "7";
        AccountManager.getInstance().saveAccount(account);
        call("CLIENT_SHOW_PETAL", user);
        AccountManager.getInstance().saveAccount(null);
        UserFlowerDialog dialog = (UserFlowerDialog) ShadowDialog.getLatestDialog();
        assertEquals("Li", dialog.titleView.getText().toString());
        // The numeric puid 8 from the request ends up as the string "8" on the dialog's account.
        assertEquals("8", dialog.account.getPuid());
    }

    @Test
    public void downloadedChaptersOfTheCourseAreListed() {
        Account account = new Account();
        account.puid = "70";
        AccountManager.getInstance().saveAccount(account);
        // Inserts chapters 3, 4 and 5 for puid 70 and course 9; only chapter 4 gets download
        // status 1.
        for (int id = 3; id <= 5; id++) {
            ContentValues chapter = new ContentValues();
            chapter.put("id", id);
            chapter.put("puid", "70");
            chapter.put("course_id", 9);
            chapter.put("download_status", id == 4 ? 1 : 2);
            // Goes through getInstance, which is why the teardown method clears the cached DAO.
            RkChapterDao.getInstance(activity).getWritableDatabase().insert(RkChapterDao.TABLE, null, chapter);
        }
        call("CLIENT_CLASSICAL_COURSE_DOWNLOADED", "{\"courseId\":9}");
        AccountManager.getInstance().saveAccount(null);
        // Only the chapters with status 2 are listed, so the page gets [3,5].
        assertTrue(lastJs().contains("chapterId\\\":[3,5]"));
    }

    @Test
    public void customTopButtonTurnsTheTitleIntoAMenu() {
        // activeMenu gives the initial title, and each child pairs a visible menu name with the
        // option sent back to the page.
        call("CLIENT_CUSTOM_TOPBTN", "{\"activeIndex\":0,\"activeMenu\":\"All\","
                + "\"children\":[{\"menu\":\"All\",\"option\":\"a\"},{\"menu\":\"Mine\",\"option\":\"m\"}]}");
        assertEquals("All", page.titleTextView.getText().toString());
        page.titleTextView.performClick();
        shared.app.feature.dialog.spinner.SpinnerDialog<?> dialog =
                (shared.app.feature.dialog.spinner.SpinnerDialog<?>) ShadowDialog.getLatestDialog();
        // Clicks position 1, which is the Mine entry with option m.
        dialog.listView.performItemClick(null, 1, 1);
        // The click's effects are posted, so the looper is drained before checking the dialog.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("Mine", page.titleTextView.getText().toString());
        // The chosen option, not the menu name, is sent back under CLIENT_CUSTOM_TOPBTN.
        assertEquals("jsBridge.trigger(\"CLIENT_CUSTOM_TOPBTN\",\"m\")", lastJs());
    }
}
