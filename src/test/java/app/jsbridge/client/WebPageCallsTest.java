package app.jsbridge.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ValueCallback;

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
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.editor.event.EditMenuEvent;
import app.jsbridge.FloatWindowManager;
import app.study.mobile.notice.event.ChapterNoticeEvent;

/** A web page's protocol calls, sent through the web host's bridge, and what the handlers do. */
@RunWith(RobolectricTestRunner.class)
public class WebPageCallsTest {
    WebAppViewerActivity activity;
    WebAppViewerFragment page;
    final List<Object> events = new ArrayList<>();

    @Before
    public void openPage() {
        WebViewerParams params = new WebViewerParams();
        params.setUrl("https://pages.example/app");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebAppViewerActivity.class)
                .putExtra("webViewerParams", params);
        activity = Robolectric.buildActivity(WebAppViewerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        page = activity.fragment;
    }

    void call(String name, String json) {
        ((WebClient) shadowOf(page.webView).getJavascriptInterface("androidjsbridge")).postNotification(name, json);
        shadowOf(Looper.getMainLooper()).idle();
    }

    Intent started(Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    Intent result() {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent();
    }

    @Subscribe
    public void onEvent(Object event) {
        events.add(event);
    }

    @Test
    public void aKeywordWithoutHandlerDoesNothing() {
        assertFalse(page.webClient.handle("CLIENT_SHOW_MESSAGE", "{}"));
        assertFalse(page.webClient.handle("NO_SUCH_CALL", "{}"));
    }

    @Test
    public void exitWebAppClosesThePage() {
        call("CLIENT_EXIT_WEBAPP", "");
        assertTrue(result().getBooleanExtra("goBack", false));
    }

    @Test
    public void exitLevelClosesWithOneLevelLess() {
        call("CLIENT_EXIT_LEVEL", "{\"level\":3}");
        assertEquals(2, result().getIntExtra("level", 0));
    }

    @Test
    public void richEditorDoneReturnsTheText() {
        call("CLIENT_RICHEIDTOR_EDIT_DONE", "<p>hi</p>");
        assertEquals("<p>hi</p>", result().getStringExtra("Vaule"));
    }

    @Test
    public void exitAllGoesBackToTheMainTab() {
        call("CLIENT_EXIT_ALL", "");
        assertTrue((started(MainTabActivity.class).getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void logoutForgetsTheAccountAndOpensTheMineTab() {
        Account account = new Account();
        account.uid = "7";
        account.puid = "70";
        AccountManager.getInstance().saveAccount(account);
        call("CLIENT_LOGOUT", "{}");
        assertNull(AccountManager.getInstance().getAccount());
        assertTrue(started(MainTabActivity.class).getBooleanExtra("switchToMineTab", false));
    }

    @Test
    public void opensTheAttendanceAndPunchScreens() {
        call("CLIENT_OPEN_ATTENDANCE_STATISTICS", "");
        started(AttendanceStatisticsActivity.class);
        call("CLIENT_OPEN_WIFIPUNCHCLOCK", "");
        started(WiFiPunchMainActivity.class);
        call("CLIENT_PAD_OPEN_SYSTEM_APP", "");
        started(PadSystemAppActivity.class);
    }

    @Test
    public void opensAChatWithThePerson() {
        call("CLIENT_OPEN_CHAT", "{}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        call("CLIENT_OPEN_CHAT", "{\"personId\":\"u9\"}");
        assertEquals("u9", started(ChattingActivity.class).getStringExtra("imUsername"));
    }

    @Test
    public void opensGroupNoteAndSubjectScreens() {
        call("CLIENT_CREATE_GROUP", "{}");
        assertEquals("0", started(CreateNewGroupActivity.class).getStringExtra("folderid"));
        call("CLIENT_OPEN_NOTE_FOLDER", "{\"noteBookCid\":\"n1\",\"noteBookName\":\"Math\"}");
        assertEquals("Math", started(ShareNoteListActivity.class).getStringExtra("noteBookName"));
        call("CLIENT_SPECIAL_EDIT", "{\"specialTitle\":\"Optics\",\"specialId\":\"9\"}");
        assertEquals("9", started(SubjectActivity.class).getStringExtra("id"));
    }

    @Test
    public void inputModeSwitchesTheKeyboardAdjustment() {
        call("CLIENT_ANDROID_INPUT_MODE", "{\"inputMode\":\" adjustPan \"}");
        assertEquals(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN,
                activity.getWindow().getAttributes().softInputMode & WindowManager.LayoutParams.SOFT_INPUT_MASK_ADJUST);
    }

    @Test
    public void volumeControlStopsTheVolumeKeys() {
        call("CLIENT_VOLUME_CONTROL", "{\"enable\":0}");
        assertFalse(page.webClient.volumeEnabled);
        call("CLIENT_VOLUME_CONTROL", "{\"enable\":1}");
        assertTrue(page.webClient.volumeEnabled);
    }

    @Test
    public void titleAndSwipeExitChangeThePage() {
        call("CLIENT_TOOLBAR_TITLE", "{\"webTitle\":\"Quiz\"}");
        assertEquals("Quiz", page.toolbar.getTitleView().getText().toString());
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
        call("CLIENT_ANDROID_BACK_INTERCEPT", "{\"intercept\":true,\"data\":\"back\"}");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        assertEquals("jsBridge.trigger(\"CLIENT_ANDROID_BACK_INTERCEPT\",\"back\")",
                shadowOf(page.webView).getLastEvaluatedJavascript());
        call("CLIENT_ANDROID_BACK_INTERCEPT", "{\"intercept\":false}");
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileInputTypeIsKeptAndTheChosenFileAnswersThePage() {
        call("CLIENT_FILEINPUTTYPE", "{\"type\":\"image/*\"}");
        assertEquals("image/*", page.webClient.fileInputType);
        final Uri[] chosen = new Uri[1];
        page.webClient.setFileChooserCallback(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri value) {
                chosen[0] = value;
            }
        });
        page.onActivityResult(FileInputTypeHandler.FILE_CHOOSER_REQUEST_CODE, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://files/1")));
        assertEquals("content://files/1", chosen[0].toString());
        assertNull(page.webClient.getFileChooserCallback());
    }

    @Test
    public void noticeAndEditorMenuCallsArePosted() {
        EventBus.getDefault().register(this);
        call("CLIENT_UPDATE_NOTICE_LIST", "{\"noticeId\":0}");
        call("CLIENT_UPDATE_NOTICE_LIST", "{\"noticeId\":7}");
        call("CLIENT_RICHEIDTOR_EDIT_MENU", "bold");
        EventBus.getDefault().unregister(this);
        assertEquals(2, events.size());
        assertEquals(7, ((ChapterNoticeEvent) events.get(0)).noticeId);
        assertEquals("bold", ((EditMenuEvent) events.get(1)).params);
    }

    @Test
    public void floatWindowShowsAndHides() {
        call("CLIENT_CONTROL_FLOATSHOW", "{\"showFloat\":1}");
        assertNotNull(activity.findViewById(com.elnoren.mobile.R.id.float_window));
        call("CLIENT_CONTROL_FLOATSHOW", "{\"showFloat\":0}");
        assertNull(activity.findViewById(com.elnoren.mobile.R.id.float_window));
        assertNull(FloatWindowManager.getInstance().floatView);
    }
}
