/*
 * Each test posts one or more bridge notifications to the web viewer page set up by ExecutorPage.
 * It then checks the screen the matching executor started and the extras put on its intent. A call
 * missing a needed field starts nothing and leaves no started activity; this is checked for a
 * group id, course, friendPid, noteId and url. For picker screens, the test delivers a result
 * through receiveResult, or for cloud files through DataSelector.submit. It then reads the last
 * JavaScript the page evaluated, which must start with jsBridge.trigger and the call's name and
 * contain the picked item. Most target screens are named by class-name strings; two come from
 * executor constants.
 */
package app.jsbridge.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.UserProfile;
import com.elnoren.mobile.group.ui.AddedGroupListFragment;
import com.elnoren.mobile.note.ui.UserNoteListFragment;
import com.elnoren.mobile.study.account.NationalCode;
import com.elnoren.mobile.user.UserInfo;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.notify.NoticeTestSupport;
import com.elnoren.mobile.notify.ui.CreateNoticeEditorActivity;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.bean.OneKeyOperationItem;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.selnevio.recordereditor.entity.NoteInfo;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Date;

import com.elnoren.mobile.RouteTables;
import com.elnoren.library.app.FragmentContainerActivity;
import com.elnoren.library.data.DataSelector;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.clouddisk.bean.CloudSelectRules;

/** The bridge's executors that open the notice, group, contacts, note, course and account screens. */
@RunWith(RobolectricTestRunner.class)
public class ScreenExecutorsTest extends ExecutorPage {

    @Test
    public void noticesOpenTheEditorAndTheList() {
        // send_type, forwardText and canChangeReceiver are copied from the JSON into the editor
        // intent's extras.
        call("CLIENT_OPEN_SEND_NOTICE", "{\"send_type\":2,\"forwardText\":\"Bring a pen\",\"canChangeReceiver\":false}");
        Intent editor = started("com.elnoren.mobile.notify.ui.CreateNoticeEditorActivity");
        assertEquals(2, editor.getIntExtra("send_type", -1));
        assertEquals("Bring a pen", editor.getStringExtra("forwardText"));
        assertEquals(false, editor.getBooleanExtra("canChangeReceiver", true));
        // The editor is then built from that same intent, with a signed-in user and storage
        // permission, to check that forwardText fills its content field.
        NoticeTestSupport.signIn();
        shadowOf(activity.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        ActivityController<CreateNoticeEditorActivity> screen = Robolectric.buildActivity(CreateNoticeEditorActivity.class, editor).setup();
        assertEquals("Bring a pen", screen.get().editorFragment.contentEdit.getText().toString());
        // Tears the editor down and signs out before the next call, so its state does not carry
        // over.
        screen.pause().stop().destroy();
        NoticeTestSupport.signOut();
        call("CLIENT_OPEN_NOTICE_LIST", "{}");
        // The notice list call takes no fields; only the screen started is checked.
        started("com.elnoren.mobile.notify.ui.NoticeListFolderActivity");
    }

    @Test
    public void aScheduleOpensWithItsId() {
        call("CLIENT_OPEN_SCHEDULE", "{\"scheduleID\":12,\"attContent\":\"Exam\"}");
        Intent intent = started("com.elnoren.mobile.mobileoa.schedule.ScheduleDetailActivity");
        // scheduleID arrives as an int extra and attContent as a string.
        assertEquals(12, intent.getIntExtra("scheduleID", 0));
        assertEquals("Exam", intent.getStringExtra("attContent"));
    }

    @Test
    public void theClassManagerOpensByNameWithTheClass() {
        call("CLIENT_OPEN_CLASSMANAGER", "{\"classId\":\"k1\",\"courseId\":\"c1\",\"className\":\"Class 1\",\"isMirror\":1}");
        // The class manager screen is named by the executor's constant; classId, courseId,
        // className and isMirror pass through unchanged.
        Intent intent = started(OpenClassManagerExecutor.CLASS_MANAGER_SCREEN);
        assertEquals("k1", intent.getStringExtra("classId"));
        assertEquals("c1", intent.getStringExtra("courseId"));
        assertEquals("Class 1", intent.getStringExtra("className"));
        assertEquals(1, intent.getIntExtra("isMirror", 0));
    }

    @Test
    public void aDiscussionTaskOpensByNameForTheCourseAndClass() {
        // Without course and curClazz, the discussion task starts nothing.
        call("CLIENT_OPEN_DISCUSS_TASK", "{\"from\":13107}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        // extraInfo is a JSON string nested inside the JSON and reaches the intent as that raw
        // string, not parsed.
        call("CLIENT_OPEN_DISCUSS_TASK", "{\"course\":{\"id\":\"c1\",\"name\":\"Physics\"},\"curClazz\":{\"id\":\"k1\"},\"from\":13107,\"extraInfo\":\"{\\\"day\\\":3}\"}");
        Intent intent = started(OpenDiscussTaskExecutor.DISCUSSION_SCREEN);
        // course and curClazz arrive as Parcelables built from the nested objects.
        assertEquals("Physics", ((Course) intent.getParcelableExtra("course")).name);
        assertEquals("k1", ((Clazz) intent.getParcelableExtra("curClazz")).id);
        assertEquals(13107, intent.getIntExtra("from", 0));
        assertEquals("{\"day\":3}", intent.getStringExtra("extraInfo"));
    }

    @Test
    public void groupsOpenTheListAGroupAndItsTopicEditor() {
        call("CLIENT_OPEN_GROUPLIST", "{}");
        started("com.elnoren.mobile.group.HomeGroupContainerActivity");
        // A group with no id starts nothing.
        call("CLIENT_OPEN_GROUP", "{\"name\":\"no id\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        call("CLIENT_OPEN_GROUP", "{\"id\":\"g7\",\"name\":\"Readers\"}");
        // The group screen gets a data bundle holding the id and the parsed Group.
        Bundle data = started("com.elnoren.mobile.group.ui.ContainerFragmentActivity").getBundleExtra("data");
        assertEquals("g7", data.getString("groupId"));
        assertEquals("Readers", ((Group) data.getParcelable("group")).getName());
        call("CLIENT_WRITE_TOPIC", "{\"groupId\":\"g7\",\"groupBBSId\":\"b7\"}");
        // The topic editor's args bundle carries from 1 and both ids from the call.
        Bundle args = started("com.elnoren.mobile.group.ui.CreateTopicActivityNew").getBundleExtra("args");
        assertEquals(1, args.getInt("from"));
        assertEquals("g7", args.getString("groupId"));
        assertEquals("b7", args.getString("groupBBSId"));
    }

    @Test
    public void membersAreAddedToAGroupAndGroupsArePicked() {
        call("CLIENT_ADD_MEMBER", "{\"id\":\"g7\",\"name\":\"Readers\"}");
        Intent add = started("com.elnoren.mobile.group.GroupAddMemberActivity");
        // The member screen gets the group as a Parcelable in its args bundle and the name as its
        // own extra.
        assertEquals("g7", ((Group) add.getBundleExtra("args").getParcelable("groupInfo")).getId());
        assertEquals("Readers", add.getStringExtra("name"));
        // Selecting a group waits for the selector's result; answer returns a group with id g8,
        // and the page is then called back with it.
        call("CLIENT_SELECT_GROUP", "{\"multiSelect\":false}");
        Intent selector = started("com.elnoren.mobile.group.ui.GroupSelectorActivity");
        Group group = new Group();
        group.setId("g8");
        answer(selector, new Intent().putExtra("selectedGroup", group));
        // answered() is also the failure message, so a failed assert shows the JavaScript actually
        // sent.
        assertTrue(answered(), answered().startsWith("jsBridge.trigger(\"CLIENT_SELECT_GROUP\""));
        assertTrue(answered(), answered().contains("g8"));
    }

    @Test
    public void aOneKeyOperationOpensWithItsItem() {
        call("CLIENT_OPEN_ONEKEYOPERATION", "{\"opt\":2,\"activeName\":\"Trip\",\"bbsId\":\"b1\"}");
        // opt and activeName end up in a single OneKeyOperationItem extra.
        OneKeyOperationItem item = started("com.elnoren.mobile.group.ui.OneKeyOperationActivity").getParcelableExtra("oneKeyOperationItem");
        assertEquals(2, item.getOpt());
        assertEquals("Trip", item.activeName);
    }

    @Test
    public void contactsOpenByDepartmentAndThePickedPeopleGoBack() {
        call("CLIENT_OPEN_CONTACTSDEPARTMENT", "{}");
        // showDeptList true opens the contacts screen at the department list.
        assertTrue(started("study.contacts.ui.DeptContactsActivity").getBooleanExtra("showDeptList", false));
        call("CLIENT_CHOOSE_CONTACT", "{}");
        // The contact picker runs inside FragmentContainerActivity, and the picked people come
        // back as selectedPersonItems.
        Intent picker = started(FragmentContainerActivity.class.getName());
        ContactPersonInfo person = new ContactPersonInfo();
        person.name = "Ann";
        ArrayList<ContactPersonInfo> people = new ArrayList<>();
        people.add(person);
        answer(picker, new Intent().putParcelableArrayListExtra("selectedPersonItems", people));
        assertTrue(answered(), answered().startsWith("jsBridge.trigger(\"CLIENT_CHOOSE_CONTACT\""));
        assertTrue(answered(), answered().contains("Ann"));
    }

    @Test
    public void aFriendIsRemovedAndThePageIsTold() {
        // Without friendPid, no screen starts.
        call("CLIENT_OPERATE_FRIEND", "{\"removeFriend\":true}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        call("CLIENT_OPERATE_FRIEND", "{\"friendPid\":\"p9\",\"removeFriend\":true}");
        Intent intent = started("com.elnoren.study.contacts.ui.ValidateFriendActivity");
        assertEquals("p9", intent.getStringExtra("friendPid"));
        assertTrue(intent.getBooleanExtra("removeFriend", false));
        // Even an empty result triggers the callback, and it carries the pid from the original
        // call.
        answer(intent, new Intent());
        assertTrue(answered(), answered().startsWith("jsBridge.trigger(\"CLIENT_OPERATE_FRIEND\""));
        assertTrue(answered(), answered().contains("p9"));
    }

    @Test
    public void aUserOpensWithTheirTopicsNotesAndGroups() {
        // The same user JSON feeds four calls, each opening a different screen for that user.
        String user = "{\"uid\":\"7\",\"puid\":\"p7\",\"name\":\"Ann\",\"count\":3}";
        call("CLIENT_OPEN_ABOUTUSER", user);
        // The profile screen gets the user as a Serializable UserProfile.
        assertEquals("Ann", ((UserProfile) started("com.elnoren.mobile.login.ui.HisActivesActivity").getSerializableExtra("user")).name);
        call("CLIENT_OPEN_ABOUTUSER_TOPICS", user);
        Intent topics = started("com.elnoren.mobile.group.ui.ContainerFragmentActivity");
        // Topics and shared notes use the same container activity and fragment class, told apart
        // by the tag in the data bundle.
        assertEquals(UserNoteListFragment.class.getName(), topics.getStringExtra("class"));
        assertEquals("topic", topics.getBundleExtra("data").getString("tag"));
        assertEquals("p7", topics.getBundleExtra("data").getString("puid"));
        call("CLIENT_OPEN_ABOUTUSER_SHARENOTES", user);
        assertEquals("note", started("com.elnoren.mobile.group.ui.ContainerFragmentActivity").getBundleExtra("data").getString("tag"));
        call("CLIENT_OPEN_ABOUTUSER_GROUPS", user);
        Intent groups = started("com.elnoren.mobile.group.ui.ContainerFragmentActivity");
        assertEquals(AddedGroupListFragment.class.getName(), groups.getStringExtra("class"));
        // count in the JSON becomes addedGroupCount, and the user travels as a UserInfo with its
        // puid.
        assertEquals(3, groups.getBundleExtra("data").getInt("addedGroupCount"));
        assertEquals("p7", ((UserInfo) groups.getBundleExtra("data").getSerializable("userInfo")).getPuid());
    }

    @Test
    public void whomAUserFollowsAndWhoFollowsThem() {
        call("CLIENT_OPEN_ABOUTUSER_FOCUS", "{\"uid\":\"7\",\"puid\":\"p7\"}");
        Intent follows = started("com.elnoren.study.contacts.ui.MyFollowToFollowMeActivity");
        // The follow screens get the user as an Account built from uid and puid.
        assertEquals("p7", ((Account) follows.getParcelableExtra("user")).getPuid());
        call("CLIENT_OPEN_ABOUTUSER_FOCUSON", "{\"uid\":\"7\",\"puid\":\"p7\"}");
        started("com.elnoren.study.contacts.ui.MyFollowToFansActivity");
    }

    @Test
    public void notesOpenMineAndAFolder() {
        call("CLIENT_OPEN_MY_NOTE_LIST", "{\"kw\":\"math\"}");
        // kw is passed through unchanged to the note list screen.
        assertEquals("math", started("com.elnoren.mobile.note.ui.NoteListResultActivity").getStringExtra("kw"));
        call("CLIENT_OPEN_NOTE_FOLDER_BYTYPE", "{\"cid\":\"n3\",\"name\":\"Shared\"}");
        // The folder's cid and name become a NoteBook extra on the same list screen.
        NoteBook book = started("com.elnoren.mobile.note.ui.NoteListResultActivity").getParcelableExtra("noteBook");
        assertEquals("Shared", book.getName());
    }

    @Test
    public void aNoteOpensAndNotesAreWritten() {
        // A note without noteId starts nothing.
        call("CLIENT_OPEN_NOTE_DETAIL", "{\"title\":\"no id\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        call("CLIENT_OPEN_NOTE_DETAIL", "{\"noteId\":\"n5\",\"noteType\":\"7\",\"title\":\"Board\",\"writer\":\"7\"}");
        Intent detail = started("com.selnevio.recordereditor.activity.NoteDetailActivity");
        assertEquals("n5", detail.getStringExtra("noteId"));
        assertEquals("7", detail.getStringExtra("noteType"));
        assertEquals("7", detail.getStringExtra("writer"));
        // The common note editor gets the title and the HTML insertContent unchanged.
        call("CLIENT_WRITE_NOTE_COMMON", "{\"title\":\"Lab\",\"insertContent\":\"<p>Step 1</p>\"}");
        Intent editor = started("com.selnevio.recordereditor.activity.NewNoteActivity");
        assertEquals("Lab", editor.getStringExtra("title"));
        assertEquals("<p>Step 1</p>", editor.getStringExtra("insertContent"));
        // Read notes open a web page screen with the url and title.
        call("CLIENT_WRITE_READNOTE", "{\"url\":\"https://read.example/a\",\"title\":\"Article\"}");
        Intent reader = started("com.selnevio.recordereditor.activity.WebPageActivity");
        assertEquals("https://read.example/a", reader.getStringExtra("url"));
        assertEquals("Article", reader.getStringExtra("title"));
    }

    @Test
    public void theNotesPickedGoBackToThePage() {
        // The note picker takes userId and userName from the signed-in account, so one is saved
        // here and cleared at the end.
        AccountManager.getInstance().saveAccount(new com.google.gson.Gson().fromJson("{\"uid\":\"7\",\"name\":\"Ann\"}", Account.class));
        call("CLIENT_SELECT_NOTE", "{}");
        Intent picker = started("com.selnevio.recordereditor.activity.NoteListActivity");
        assertTrue(picker.getBooleanExtra("showCheck", false));
        assertEquals("7", picker.getStringExtra("userId"));
        assertEquals("Ann", picker.getStringExtra("userName"));
        NoteInfo note = new NoteInfo();
        note.setNoteId("n6");
        ArrayList<NoteInfo> notes = new ArrayList<>();
        notes.add(note);
        // The picked notes come back as selectList, and the page's callback contains their ids.
        answer(picker, new Intent().putExtra("selectList", notes));
        assertTrue(answered(), answered().startsWith("jsBridge.trigger(\"CLIENT_SELECT_NOTE\""));
        assertTrue(answered(), answered().contains("n6"));
        // Clears the account so later tests start signed out.
        AccountManager.getInstance().account = null;
    }

    @Test
    public void theLogListOpensForTheSpan() {
        // Millisecond timestamps in the JSON become Date extras; these two are 86,400,000 ms
        // apart.
        call("CLIENT_OPEN_LOG_LIST", "{\"startTime\":1700000000000,\"endTime\":1700086400000}");
        Intent intent = started("com.elnoren.mobile.note.ui.ShareCommonLogListActivity");
        assertEquals(new Date(1700000000000L), intent.getSerializableExtra("startTime"));
        assertEquals(new Date(1700086400000L), intent.getSerializableExtra("endTime"));
    }

    @Test
    public void resourcesOpenTheLibraryAndTheRecentOnes() {
        call("CLIENT_OPEN_MYRES", "{}");
        started("com.elnoren.mobile.resource.ResSubjectActivity");
        // showCommonUsed 1 is copied to the recent-records screen.
        call("CLIENT_RES_RECENTLY", "{\"showCommonUsed\":1}");
        assertEquals(1, started("com.elnoren.mobile.study.record.ui.RecentRecordActivity").getIntExtra("showCommonUsed", 0));
    }

    @Test
    public void cloudFilesPickedGoBackToThePage() throws Exception {
        // Registers the route tables before the cloud picker call; the finally clears the router's
        // Warehouse so other tests start with no routes.
        RouteTables.register();
        try {
            // The picker gets editMode 1, and its CloudSelectRules carry the supportExp list.
            call("CLIENT_SELECT_CLOUDRES", "{\"supportExp\":[\"pdf\"],\"folderEnable\":1}");
            Intent picker = started("com.elnoren.mobile.clouddisk.ui.CloudCategoryListActivity");
            assertEquals(1, picker.getIntExtra("editMode", 0));
            DataSelector<Object> selector = DataSelector.from(picker, Object.class);
            assertEquals("pdf", ((CloudSelectRules) selector.getExtra()).getSupportExp().get(0));
            CloudDiskFile1 file = new CloudDiskFile1();
            file.setName("notes.pdf");
            // The picked file goes back through DataSelector, not an activity result; idling the
            // main looper lets the callback reach the page.
            selector.setSelected(java.util.Collections.<Object>singletonList(file), selector.getExtra());
            DataSelector.submit(selector);
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertTrue(answered(), answered().startsWith("jsBridge.trigger(\"CLIENT_SELECT_CLOUDRES\""));
            assertTrue(answered(), answered().contains("notes.pdf"));
        } finally {
            ReflectionHelpers.callStaticMethod(Class.forName("com.alibaba.android.arouter.core.Warehouse"), "clear");
        }
    }

    @Test
    public void aCourseChapterOpens() {
        // knowledgeId, courseId and isMirror pass straight to the chapter detail screen.
        call("CLIENT_OPEN_COURSE_CHAPTER", "{\"knowledgeId\":\"k9\",\"courseId\":\"c9\",\"isMirror\":1}");
        Intent intent = started("com.elnoren.fanya.aphone.ui.chapter.detail.ui.ChapterDetailActivity");
        assertEquals("k9", intent.getStringExtra("knowledgeId"));
        assertEquals("c9", intent.getStringExtra("courseId"));
        assertEquals(1, intent.getIntExtra("isMirror", 0));
    }

    @Test
    public void aUrlOpensInANewViewer() {
        // A URL call without url starts nothing.
        call("CLIENT_OPEN_URL", "{\"title\":\"no url\"}");
        assertNull(shadowOf(activity).getNextStartedActivity());
        call("CLIENT_OPEN_URL", "{\"url\":\"https://pages.example/next\",\"title\":\"Next\"}");
        // The new viewer gets a new WebViewerParams carrying the call's url and title.
        WebViewerParams params = started("com.elnoren.mobile.webapp.ui.WebAppViewerActivity").getParcelableExtra("webViewerParams");
        assertEquals("https://pages.example/next", params.getUrl());
        assertEquals("Next", params.getTitle());
    }

    @Test
    public void loginAndBackHome() {
        call("CLIENT_LOGIN", "{}");
        started("com.elnoren.mobile.study.account.LoginActivity");
        call("CLIENT_OTHERS_LOGIN", "{}");
        started("com.elnoren.mobile.study.account.OtherLoginActivity");
        call("CLIENT_INTERNATIONAL_PHONE", "{}");
        Intent codes = started("com.elnoren.mobile.study.account.NationalCodeActivity");
        // The chosen country comes back as a NationalCode, and its name appears in the page's
        // callback.
        answer(codes, new Intent().putExtra("nationalCode", new NationalCode("49", "Germany", "德国", "DG")));
        assertTrue(answered(), answered().startsWith("jsBridge.trigger(\"CLIENT_INTERNATIONAL_PHONE\""));
        assertTrue(answered(), answered().contains("Germany"));
        call("CLIENT_BACK_HOME", "{}");
        // Going home sets FLAG_ACTIVITY_CLEAR_TOP, so any screens above an existing main tab
        // screen are closed.
        assertTrue((started("com.elnoren.mobile.main.ui.MainTabActivity").getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }
}
