package com.elnoren.mobile.notify.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.common.utils.CommonUtils;
import app.common.util.StringUtils;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.UploadAttachment;
import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.editor.bean.EditorData;
import com.elnoren.mobile.fanya.ui.SelClazzReceiverActivity;
import com.elnoren.mobile.fanya.ui.SelTeacherReceiverActivity;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.note.NoteImage;
import com.elnoren.mobile.note.RedpacketAttchResult;
import com.elnoren.mobile.note.bean.AttRemind;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NotifyHistory;
import com.elnoren.mobile.notify.bean.ExtendParam;
import com.elnoren.mobile.notify.bean.NoticePersonnelInfo;
import com.elnoren.mobile.notify.bean.NoticeRemindInfo;
import com.elnoren.mobile.notify.bean.SelReceiverInfo;
import com.elnoren.mobile.notify.viewmodel.NoticeViewModel;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Mirror;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.SelDataInfo;
import com.elnoren.study.contacts.SelPersonInfo;
import com.gartetor.loader.Result;
import com.gartetor.to.TData;
import com.gartetor.to.TMsg;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMGroup;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.common.arch.result.ApiResult;
import app.common.util.ToastUtils;
import com.elnoren.core.BaseActivity;
import lib.app.base.ui.ThemeManager;
import app.core.common.base.immersive.ImmersiveHelper;
import lib.app.base.util.AppUtils;
import d.g.q.i.KeyboardUtils;
import lib.kit.util.StatusBarUtils;
import lib.app.editor.EditorDataCache;
import lib.app.editor.StringCallback;
import lib.app.editor.rtf.RtfConverter;
import lib.core.editor.listener.EditorListener;
import lib.app.reminder.manager.RemindManager;
import lib.core.mobile.ApiUrlProvider;
import lib.app.mobile.forward.AttachmentFactory;
import lib.app.mobile.cache.CacheHolder;
import app.chat.event.ChatRefreshEvent;
import lib.app.study.chat.manager.AttachmentUploader;
import lib.app.study.chat.manager.ConversationManager;
import com.elnoren.library.util.TimeFormatter;
import lib.app.mobile.chat.ChatConstants;
import app.base.ThreadPools;
import lib.app.study.notify.NoticeDraftNotifier;
import d.g.t.x0.k.NoticeDraftDao;
import lib.app.study.notify.db.NotifyHistoryDao;
import lib.app.study.notify.event.DraftChangedEvent;
import lib.app.study.notify.event.NoticeButtonEvent;
import lib.app.study.notify.event.NoticeListRefreshEvent;
import lib.app.study.notify.event.NoticeSentEvent;
import lib.app.study.notify.event.ReceiverRemovedEvent;
import lib.app.study.notify.event.SendStatusEvent;
import lib.app.study.notify.fragment.NoticeEditorFragment;
import lib.app.study.notify.popup.DraftSavePopup;
import lib.app.study.notify.popup.ExitEditPopup;
import lib.app.study.notify.popup.PcodeInputPopup;
import lib.app.study.util.AppStateWatcher;
import d.g.t.w1.JsonUtils;
import d.g.t.w1.PreferenceUtils;
import lib.app.study.util.UploadTipDialog;
import app.core.widget.dialog.AlertDialogBuilder;
import app.study.learn.config.AppConfig;
import app.common.json.GsonProvider;
import lib.core.loader.DataLoaderCallback;
import com.gartetor.task.DataLoaderTask;
import lib.util.helper.ToastHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps all editor state in fields that toolbar clicks, EventBus subscribers, LiveData observers
 * and editor callbacks read and write on the main thread; saveNoticeLocally is the exception,
 * since it runs on taskExecutor and only reads these fields before posting back to the UI thread.
 */
@NBSInstrumented
public class CreateNoticeEditorActivity extends BaseActivity {
    /**
     * Request codes route picker and settings results in onActivityResult, so they must stay
     * distinct; the class and teacher codes are used when from equals FROM_DEFAULT, and the two
     * receiver codes are used otherwise.
     */
    public static final int REQ_SELECT_CLAZZ = 65297;
    public static final int REQ_SELECT_TEACHER = 65298;
    public static final int REQ_SELECT_RECEIVER = 65299;
    public static final int REQ_SELECT_RECEIVER_CS = 65300;
    public static final int REQ_UNREAD_REMIND = 65301; // 未读提醒
    public static final int REQ_NOTICE_SETTINGS = 65302; // 通知设置
    /**
     * Compared against both from (read from the args bundle key "mFrom") and fromCommon; from
     * equal to it switches to the class pickers, the class-mission call and the course_activity
     * payload.
     */
    public static final int FROM_DEFAULT = 1;
    /**
     * Stays 0 unless an args bundle is supplied, so an ordinary compose screen never takes the
     * course branches.
     */
    public int from;
    /**
     * -1 means the extra was absent; any other value lets updateTitleByType override both the
     * title and fromCommon.
     */
    public int sendType = -1;                           // 发布类型   0    私信类型   1 公开类型
    /**
     * When equal to FROM_DEFAULT, a new draft is stored with source type 0 and submitNew does not
     * force source_type 1000.
     */
    public int fromCommon;
    /**
     * Default source_type for publishing; a cached notice, a course id or a tag can override it in
     * submitNew.
     */
    public int sourceType;
    public int allowComments;    //是否允许跟帖
    /**
     * sendingFlag covers a publish request and networkPending covers an edit request; while either
     * is true the toolbar listener ignores both actions, and the matching callbacks clear them on
     * success or error.
     */
    public boolean sendingFlag = false;
    public boolean networkPending = false;
    /**
     * Set when a send is attempted without network, so the draft written next is stored with draft
     * type 1.
     */
    public boolean isDraftSave;
    /**
     * A retracted notice is sent again as a new notice: submitAfterCheck routes it to
     * sendNewNotice, and saveNoticeLocally does not copy its id or id code.
     */
    public boolean isRetracement;
    public boolean showReplyMode;            //是否显示回复类型
    public String forwardText;
    public String courseId;
    public String courseName;
    /**
     * Passed to the fragment as "focusPosition" without being read here.
     */
    public String focusPosition;
    public String tag;
    /**
     * Verification code typed into PcodeInputPopup after a -1 or -2 result; it is sent as "pcode"
     * and reset when the popup is dismissed.
     */
    public String pcode = "";

    public NBSTraceUnit traceUnit;

    /**
     * Null until storage permission is granted and initAfterPermission runs, which is why onResume
     * checks it before use.
     */
    public NoticeEditorFragment editorFragment;
    /**
     * The notice being edited, replied to or re-sent, taken from CacheHolder; null for a fresh
     * compose, and most keep, discard and send branches test it first.
     */
    public NoticeInfo notice;
    public NoticeInfo replyNotice;
    /**
     * The first-level reply comes first, followed by its nested replies; submitNew reverses this
     * order when it builds replyFloor.
     */
    public ArrayList<NoticeInfo> replyNotices = new ArrayList<>();     // 多层的回复的数组
    /**
     * Filled by parseIntentExtras and setupEditorFragment; it only takes effect when a new
     * fragment is created, not when a restored one is reused.
     */
    public Bundle fragmentArgs = new Bundle();
    /**
     * Main-thread handler used to bring timer ticks and editor callbacks onto the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * taskExecutor runs draft writes off the UI thread with two threads; singleExecutor runs
     * red-packet uploads and is shut down in onDestroy.
     */
    public Executor taskExecutor = ThreadPools.create(2);
    public ExecutorService singleExecutor = Executors.newSingleThreadExecutor();   //单线程池
    /**
     * Autosave timer; every path that leaves the screen cancels it so that no tick fires after the
     * draft is deleted or restored.
     */
    public Timer timer;                    // 计时器
    public NoticeDraftDao noticeDbHelper;
    public NotifyHistoryDao notifyHistoryDb;

    /**
     * Replaced wholesale by intent extras, by draft JSON in edit mode or by picker results, so
     * keep no references to an older instance.
     */
    public SelPersonInfo selPersonInfo = new SelPersonInfo();    // 接收人
    public SelPersonInfo selPersonInfoCs = new SelPersonInfo();  // 抄送人
    /**
     * selectedPersons and selectedClazzes mirror the class-picker selection and feed
     * buildClassSendJson; delNoticeReceiver keeps them in step when the fragment removes a
     * receiver.
     */
    public List<ContactPersonInfo> selectedPersons = new ArrayList<>();
    /**
     * When 1, the course tag gets the mirror prefix and submitNew adds moocUrl.
     */
    public int mirrorFlag = 0;                              //是否为镜像账号
    public boolean canChangeReceiver = true;
    public List<Clazz> selectedClazzes = new ArrayList<>();
    /**
     * Set only by the forward-like modes and may be null when the extra is missing; it is passed
     * to the fragment as "listAttachment" only when non-null.
     */
    public ArrayList<Attachment> attachments = new ArrayList<>();
    /**
     * Null means no remind is scheduled, which isRemindTimeUp treats the same as reminds whose
     * times have all passed.
     */
    public NoticeRemindInfo remindInfo;
    /**
     * Reflects whether the editor body has content; setupEditorFragment sets it when starting
     * content exists, and onContentChanged updates it after that.
     */
    public boolean draftDirty;
    /**
     * Created lazily by the first draft save so that later autosaves overwrite the same row
     * instead of adding new ones.
     */
    public String draftUuid;
    /**
     * Deep copy of the edited notice taken before this session changes it; saveDraftAndExit writes
     * it back to restore the stored draft unchanged.
     */
    public NoticeInfo draftNotice;
    /**
     * Starting content handed to the fragment, with a fresh UUID for each launch.
     */
    public EditorData editorData;
    /**
     * The data from the last send attempt; the retry dialog reuses it, and it stays null if send
     * was never pressed.
     */
    public EditorData pendingEditorData;
    /**
     * Sent as letter_mode; restoreReplyMode, the cached notice and the settings result each
     * overwrite it in turn.
     */
    public String replyMode = "1";

    public int[] toolList = null;

    /**
     * Read from the ChatConstants.NOTICE_MODE extra; it selects forward, reply, edit,
     * topic-recommend and mark behaviour throughout.
     */
    public int noticeMode;

    /**
     * Once send is pressed the timer stops asking for autosave data; showRetryDialog clears it so
     * autosave resumes after a failure.
     */
    public boolean sendClicked;
    public View loadingView;
    public TextView loadingText;
    public Bundle args;
    /**
     * The title the editor starts with; autoSave and the course exit check compare the current
     * title against it to detect edits.
     */
    public String noticeTitle = "";
    public CToolbar toolbar;
    public NoticeViewModel noticeViewModel;
    /**
     * Created in onResume and released in onPause, so it exists only while the screen is in the
     * foreground.
     */
    public AppStateWatcher uploadHelper;
    /**
     * 0 while resumed; autoSave uses the time since the last pause to stop saving after a long
     * stay in the background.
     */
    public long lastPauseTime;
    /**
     * True when the fragment's checkContentState callback reports the result "false"; keep and
     * discard decisions treat it as unsaved body changes.
     */
    public boolean contentChanged;

    /**
     * Caps saved receiver history for the current user and notify type at 30 entries, counting
     * only entries whose use type is not 1, and deletes from the front of the list in the order
     * queryHistories returns it; for example 35 counted entries delete list positions 0 to 4.
     */
    private void trimNotifyHistory(int notifyType) {
        String userId = AccountManager.getInstance().getAccount().getUid();
        List<NotifyHistory> notifyHistoryList = notifyHistoryDb
                .queryHistories(userId, notifyType);
        List<NotifyHistory> toAppList = new ArrayList<>();
        for (NotifyHistory notifyHistory : notifyHistoryList) {
            // Entries with use type 1 are neither counted toward the cap nor deleted.
            if (notifyHistory.getUseType() == 1) {
                continue;
            }
            toAppList.add(notifyHistory);
        }
        int noticeNum = 30;
        if (toAppList.size() > noticeNum) {
            int deleteNum = toAppList.size() - noticeNum;
            for (int i = 0; i < deleteNum; i++) {
                NotifyHistory history = toAppList.get(i);
                if (history == null) {
                    continue;
                }
                // Deletion is keyed by the entry's own user, id, target type and notify type, so
                // only that one row is removed.
                notifyHistoryDb.deleteHistory(history.getUserId(), history.getId(),
                        history.getTargetType(), history.getNotifyType());
            }
        }
    }

    /**
     * Gathers the non-empty puids of every person in the full person list into a set, so a person
     * listed twice is sent once.
     */
    public static Set<String> collectPuids(SelPersonInfo selPersonInfo) {
        Set<String> puids = new HashSet<>();
        List<ContactPersonInfo> personList = selPersonInfo.getList_person_all();
        for (ContactPersonInfo personInfo : personList) {
            String puid = personInfo.getPuid();
            if (StringUtils.isEmpty(puid)) {
                continue;
            }
            puids.add(puid);
        }
        return puids;
    }

    private boolean isBlankText(String text) {
        if (text.length() == 0) {
            return true;
        }
        Pattern p = Pattern.compile("");
        return !p.matcher(text).find();
    }

    /**
     * Gathers uids for persons who have no puid, because persons with a puid are sent through
     * collectPuids instead, and adds every member of each selected chat group that
     * ConversationManager can resolve.
     */
    public static Set<String> collectUids(SelPersonInfo selPersonInfo) {
        Set<String> uids = new HashSet<>();
        List<ContactPersonInfo> personList = selPersonInfo.getList_person_all();
        for (ContactPersonInfo personInfo : personList) {
            String uid = personInfo.getUid();
            String puid = personInfo.getPuid();
            if (StringUtils.isEmpty(uid) || !StringUtils.isEmpty(puid)) {
                continue;
            }
            uids.add(uid);
        }
        List<AttChatGroup> chatGroupList = selPersonInfo.list_chat_group;
        for (AttChatGroup chatGroup : chatGroupList) {
            String groupId = chatGroup.getGroupId();
            EMGroup emGroup = ConversationManager.getGroup(groupId);
            // A chat group not known locally, or one with no member list, contributes no uids.
            if (emGroup == null) {
                continue;
            }
            List<String> members = emGroup.getMembers();
            if (members == null) {
                continue;
            }
            // The group owner is added beside the members; the set drops the duplicate if the
            // owner is already a member.
            members.add(emGroup.getOwner());
            uids.addAll(members);
        }
        return uids;
    }

    /**
     * One class entry of the class-mission payload, serialized by Gson with the field names as
     * JSON keys: cid holds the class id and stuid holds comma-joined puids, left blank when the
     * whole class is targeted.
     */
    public class FanyaNoticeMissionItemModel implements Serializable {
        public String cid;
        public String stuid;

        public FanyaNoticeMissionItemModel(String cid, String stuid) {
            this.cid = cid;
            this.stuid = stuid;
        }
    }

    /**
     * Groups selectedPersons by class id and joins their puids with commas, then adds one
     * whole-class entry for each selected class. For example, persons (c1,p1), (c1,p2) and (c2,p3)
     * give c1 with "p1,p2" and c2 with "p3". The result has the form
     * {"classes":[...],"message":{...}}.
     */
    private String buildClassSendJson(String message) {
        Map<String, String> targetMap = new HashMap<>();
        List<FanyaNoticeMissionItemModel> classModels = new ArrayList<>();
        for (int index = 0; selectedPersons.size() > index; index++) {
            ContactPersonInfo personInfo = selectedPersons.get(index);
            String clazzId = personInfo.getClassId();
            // Persons without a class id are left out of the per-class grouping.
            if (TextUtils.isEmpty(clazzId)) {
                continue;
            }
            String puid = personInfo.getPuid();
            if (targetMap.containsKey(clazzId)) {
                String personIds = targetMap.get(clazzId);
                personIds = personIds + "," + puid;
                targetMap.put(clazzId, personIds);
            } else {
                targetMap.put(clazzId, puid);
            }
        }
        // HashMap iteration order is not fixed, so per-class entries may appear in any order ahead
        // of the whole-class entries.
        for (Map.Entry<String, String> entry : targetMap.entrySet()) {
            String clazzId = entry.getKey();
            String personIds = entry.getValue();
            classModels.add(new FanyaNoticeMissionItemModel(clazzId, personIds));
        }
        for (Clazz clazz : selectedClazzes) {
            String clazzId = clazz.id;
            classModels.add(new FanyaNoticeMissionItemModel(clazzId, ""));
        }
        try {
            JSONObject object = new JSONObject();
            object.put("classes", new JSONArray(GsonProvider.getGson().toJson(classModels)));
            // The message must parse as a JSON object; otherwise the JSONException makes the
            // method return null and sendToClasses stops.
            object.put("message", new JSONObject(message));
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Posts a chat refresh event and sends the class-mission JSON for a notice that has just been
     * published; it runs only from handleSendResult when from equals FROM_DEFAULT.
     */
    private void sendToClasses(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The refresh event is posted before the JSON is built, so it goes out even when building
        // fails.
        EventBus.getDefault().post(new ChatRefreshEvent(-4));
        String json = buildClassSendJson(message);
        if (json == null) {
            return;
        }
        LiveData<ApiResult<Result>> liveData = noticeViewModel.sendCourseMission(json);
        liveData.observe(this, new Observer<ApiResult<Result>>() {

            @Override
            public void onChanged(@Nullable ApiResult<Result> msgResult) {
                msgResult.isSuccess();
            }
        });
    }

    /**
     * Opens the receiver picker whose result onActivityResult will handle: the class picker gets
     * the current classes, the course id, the clazzId from args and the persons of list type 7,
     * while the general picker gets the whole selPersonInfo.
     */
    private void openReceiverPicker() {
        if (from == FROM_DEFAULT) {
            Intent intent = new Intent(this, SelClazzReceiverActivity.class);
            intent.putExtra("selectedClazzItems", selPersonInfo.list_clazz);
            intent.putExtra("courseId", courseId);
            intent.putExtra("clazzId", args == null ? "" : args.getString("clazzId"));
            intent.putParcelableArrayListExtra("selectedItems", selPersonInfo.getPersonList(7));
            startActivityForResult(intent, REQ_SELECT_CLAZZ);
        } else {
            Intent intent = new Intent(this, SelReceiverActivity.class);
            intent.putExtra("selPersonInfo", selPersonInfo);
            startActivityForResult(intent, REQ_SELECT_RECEIVER);
        }
    }

    /**
     * The CC counterpart of openReceiverPicker: it uses the teacher picker in the course context
     * and the CC receiver picker otherwise, seeding each with selPersonInfoCs.
     */
    private void openTeacherPicker() {
        if (from == FROM_DEFAULT) {
            final Intent intent = new Intent(this, SelTeacherReceiverActivity.class);
            intent.putExtra("courseId", courseId);
            intent.putParcelableArrayListExtra("selectedItems", selPersonInfoCs.getPersonList(7));
            startActivityForResult(intent, REQ_SELECT_TEACHER);
        } else {
            final Intent intent = new Intent(this, SelReceiverScActivity.class);
            intent.putExtra("selPersonInfoCs", selPersonInfoCs);
            startActivityForResult(intent, REQ_SELECT_RECEIVER_CS);
        }
    }

    /**
     * True when there is no remind info or when all five scheduled remind times are at or before
     * now; for example a message remind set one hour ahead makes it false, so exit paths treat the
     * draft as worth keeping.
     */
    private boolean isRemindTimeUp() {
        return (remindInfo == null ||
                (remindInfo.getSend_email_time() - System.currentTimeMillis() <= 0
                        && remindInfo.getSend_msg_time() - System.currentTimeMillis() <= 0
                        && remindInfo.getSend_voice_time() - System.currentTimeMillis() <= 0
                        && remindInfo.getSend_app_time() - System.currentTimeMillis() <= 0
                        && remindInfo.getSend_wx_time() - System.currentTimeMillis() <= 0));
    }

    /**
     * Greys out and disables the send action when there are no receivers, or when the title is
     * blank and the body is empty; otherwise it turns the action blue and clickable. Runs after
     * content, receiver and settings changes.
     */
    private void refreshSendButton() {
        if ((isBlankText(editorFragment.getTitleText()) && !draftDirty)
                || selPersonInfo.getSize() <= 0) {
            toolbar.getRightAction().setTextColor(getResources().getColor(R.color.gray_999999));
            toolbar.getRightAction().setClickable(false);
        } else {
            toolbar.getRightAction().setTextColor(getResources().getColor(R.color.blue_0099ff));
            toolbar.getRightAction().setClickable(true);
        }
    }

    /**
     * The order here matters: the toolbar must exist before parseIntentExtras sets its texts,
     * extras must be parsed before setupEditorFragment reads editorData and fragmentArgs, the
     * fragment must exist before initListener, and the timer starts last so its first tick finds a
     * fragment.
     */
    private void initAfterPermission() {
        EventBus.getDefault().register(this);
        noticeViewModel = ViewModelProviders.of(this).get(NoticeViewModel.class);
        noticeDbHelper = NoticeDraftDao.getInstance(this);
        notifyHistoryDb = new NotifyHistoryDao(this);
        initToolbar();
        parseIntentExtras();
        initToolList();
        setupEditorFragment();
        initListener();
        startAutoSaveTimer();
    }

    /**
     * Restores the stored draft to its state before this session by saving draftNotice with
     * normal-save flag 0; it is reached only from edit-notice paths, where draftNotice is set, and
     * callers call finish themselves.
     */
    private void saveDraftAndExit() {
        if (timer != null) {
            timer.cancel();
        }
        draftNotice.setIsNormalSave(0);
        noticeDbHelper.save(draftNotice);
    }

    /**
     * Removes this session's draft row, cancels its draft notification and tells draft lists to
     * refresh; callers finish the activity afterwards.
     */
    private void deleteDraftAndExit() {
        if (timer != null) {
            timer.cancel();
        }
        noticeDbHelper.delete(draftUuid);
        NoticeDraftNotifier.getInstance(this).cancel(draftUuid);
        EventBus.getDefault().post(new DraftChangedEvent());
    }

    private void setupEditorFragment() {
        // Forwarded text becomes the fragment's starting content and also marks the draft dirty
        // below.
        if (!TextUtils.isEmpty(forwardText)) {
            fragmentArgs.putString("content", forwardText);
        }
        // 当编辑器内容为空，回到上一页直接退出（不用提示草稿保存对话框）
        if ((!TextUtils.isEmpty(editorData.getContent()) || !TextUtils.isEmpty(forwardText))) {
            draftDirty = true;
        }
        fragmentArgs.putParcelable("editorData", editorData);
        fragmentArgs.putString("notice_title", noticeTitle);
        // The reply chain goes through EditorDataCache under "replyNotice" instead of the fragment
        // arguments, as JSON from buildReplyJson.
        if (replyNotices != null && replyNotices.size() > 0) {
            String json = buildReplyJson(replyNotices);
            EditorDataCache.getInstance().put("replyNotice", json);
        }
        // Dragging is allowed in a course context or when the cached notice has source type 14.
        fragmentArgs.putBoolean("allowDrag", !TextUtils.isEmpty(courseId) || (notice != null && notice.getSourceType() == 14));
        // The argument carries the inverse of the field: it is true when receivers are locked and
        // the notice is not a retraction.
        fragmentArgs.putBoolean("canChangeReceiver", !canChangeReceiver && !isRetracement);
        // The CC row is offered only while no CC receivers are selected.
        fragmentArgs.putBoolean("showCc", selPersonInfoCs.getSize() == 0);
        fragmentArgs.putBoolean("showReplyMode", showReplyMode);
        fragmentArgs.putIntArray("list_tools", toolList);
        fragmentArgs.putString("focusPosition", focusPosition);
        if(!TextUtils.isEmpty(courseId)){
            fragmentArgs.putString("courseId",courseId);
        }
        // After recreation the restored editor is kept rather than a second one added over it.
        editorFragment = (NoticeEditorFragment) getSupportFragmentManager().findFragmentById(R.id.fl_editor);
        if (editorFragment == null) {
            editorFragment = new NoticeEditorFragment();
            editorFragment.setArguments(fragmentArgs);
            getSupportFragmentManager().beginTransaction().add(R.id.fl_editor, editorFragment).commit();
        }
    }

    /**
     * Reads intent extras and CacheHolder entries into the activity's state, in an order where
     * later steps override earlier ones: receivers, flags, reply chain, cached notice, edit-mode
     * reload, toolbar text, course args, title and content, mode-specific overrides and finally
     * the reply mode. The toolbar must already exist.
     */
    private void parseIntentExtras() {

        Intent intent = getIntent();

        Parcelable personInfo = intent.getParcelableExtra("selPersonInfo");
        if (personInfo != null) {
            selPersonInfo = (SelPersonInfo) personInfo;
        }

        Parcelable personInfoCs = intent.getParcelableExtra("selPersonInfoCs");
        if (personInfoCs != null) {
            selPersonInfoCs = (SelPersonInfo) personInfoCs;
        }

        ArrayList<ContactPersonInfo> subjectItems =
                intent.getParcelableArrayListExtra("selSubjectItems");
        if (subjectItems != null && !subjectItems.isEmpty()) {
            // Subject items are stored as list type 10, which submitNew later reads back as
            // tozhuantiids.
            selPersonInfo.addPersonList(subjectItems, 10);
        }

        canChangeReceiver = intent.getBooleanExtra("canChangeReceiver", true);
        fromCommon = intent.getIntExtra("from_common", 0);
        sendType = intent.getIntExtra("send_type", -1);
        isRetracement = intent.getBooleanExtra("isRetracement", false);
        focusPosition = intent.getStringExtra("focusPosition");  // 获取焦点的位置
        tag = intent.getStringExtra("tag");

        // CacheHolder hands over objects too large for the intent; the entry is removed after
        // reading so a later launch does not pick up a stale reply.
        replyNotice = (NoticeInfo) CacheHolder.getInstance().get("replyNotice");
        if (replyNotice != null) {
            CacheHolder.getInstance().remove("replyNotice");
        }

        if (replyNotice != null) {
            //第一层的回复内容
            if (replyNotice.getSourceType() == 4001
                    || replyNotice.getSourceType() == 4002) {
                String content = replyNotice.getContent();
                String[] split = content.split("\n");
                String firstStr = split[0];
                if (firstStr.equals("")
                        || firstStr.equals("")) {
                    content = replyNotice.getCreaterName() + "" + content;
                    replyNotice.setContent(content);
                }
            }
            // The first-level reply is stored ahead of its nested replies, and its own nested list
            // is cleared so that buildReplyJson does not repeat them.
            replyNotices.add(replyNotice);
            // 获取多层的回复信息的列表
            if (replyNotice.getReply() != null) {
                replyNotices.addAll(replyNotice.getReply());
                replyNotice.setReply(null);
            }
        }

        noticeMode = intent.getIntExtra(ChatConstants.NOTICE_MODE, 0);

        args = intent.getBundleExtra("args");

        notice = (NoticeInfo) CacheHolder.getInstance().get("notice");
        if (notice != null) {
            CacheHolder.getInstance().remove("notice");
        }

        // 是再回复
        if (noticeMode == ChatConstants.NOTICE_MODE_REPLY &&
                notice != null &&
                notice.getReply() != null &&
                notice.getReply().size() > 0) {
            replyNotice = notice.getReply().get(0);
            replyNotices.addAll(notice.getReply());
        }
        editorData = new EditorData();
        // A fresh id for each session keeps this editor content apart from any other cached editor
        // data.
        editorData.setId(UUID.randomUUID().toString());
        // In edit mode the notice to edit must have been cached under "noticeInfo" before launch,
        // because the lines below dereference it; draftNotice is copied before setImgs and the
        // other changes so that saveDraftAndExit restores the untouched draft.
        if (noticeMode == ChatConstants.NOTICE_MODE_EDIT_NOTICE) {
            notice = (NoticeInfo) CacheHolder.getInstance().get("noticeInfo");
            if (notice != null) {
                CacheHolder.getInstance().remove("noticeInfo");
            }
            draftNotice = JsonUtils.deepCopy(notice);
            // The stored image JSON is parsed back into TopicImage objects so the notice carries a
            // real image list.
            ArrayList<TopicImage> imageList = GsonProvider.getGson().fromJson(notice.getImgStr(),
                    new TypeToken<ArrayList<TopicImage>>() {
                    }.getType());
            notice.setImgs(imageList);
            if (!TextUtils.isEmpty(notice.getReplyStr())) {
                replyNotice = GsonProvider.getGson().fromJson(notice.getReplyStr(), NoticeInfo.class);
                if (replyNotice != null) {
                    replyNotices.add(replyNotice);
                    if (replyNotice.getReply() != null) {
                        replyNotices.addAll(replyNotice.getReply());
                        replyNotice.setReply(null);
                    }
                }
            }
            // Receiver selections saved with the draft by saveNoticeLocally replace the
            // intent-supplied ones, but only when the stored JSON parses to a non-null value.
            SelPersonInfo selPersonInfoTemp = GsonProvider.getGson().fromJson(notice.getSelPersonInfo(), SelPersonInfo.class);
            if (selPersonInfoTemp != null) {
                selPersonInfo = selPersonInfoTemp;
            }
            selPersonInfoTemp = GsonProvider.getGson().fromJson(notice.getSelPersonInfoCs(), SelPersonInfo.class);
            if (selPersonInfoTemp != null) {
                selPersonInfoCs = selPersonInfoTemp;
            }
            // A draft saved with source type 0 reopens in notice style.
            if (notice.getSourceType() == 0) {
                fromCommon = FROM_DEFAULT;
            }
            if (!TextUtils.isEmpty(notice.getTag())) {
                tag = notice.getTag();
            }

            // The remind schedule saved with the draft is restored so that isRemindTimeUp and the
            // send parameters see it.
            NoticeRemindInfo remindInfoTemp = GsonProvider.getGson().fromJson(notice.getRemindInfo(), NoticeRemindInfo.class);
            if (remindInfoTemp != null) {
                remindInfo = remindInfoTemp;
            }
        }

        if (intent.getIntExtra("", 0) == 1) {
            toolbar.getRightAction().setText(R.string.commen_done);
        } else {
            toolbar.getRightAction().setText(R.string.button_send);
        }

        // Type_notice "1" marks a notice edited in place, so the action reads done and receivers
        // are locked.
        if (notice != null &&
                "1".equals(notice.getType_notice())) {
            toolbar.getRightAction().setText(R.string.commen_done);
            canChangeReceiver = false;
        }

        // The args bundle carries the course context: the from value, the course id, the mirror
        // flag, the course name and preselected classes, which go into both
        // selPersonInfo.list_clazz and selectedClazzes.
        if (args != null) {
            from = args.getInt("mFrom");
            if (from == FROM_DEFAULT) {
                ArrayList<Clazz> clazzList = args.getParcelableArrayList("clazzList");
                if (clazzList != null && !clazzList.isEmpty()) {
                    for (Clazz clazz : clazzList) {
                        if (clazz != null && TextUtils.isEmpty(clazz.name)) {
                            clazz.name = "";
                        }
                    }
                }
                courseId = args.getString("courseid");
                mirrorFlag = args.getInt("isMirror", 0);
                courseName = args.getString("courseName");
                noticeTitle = "" + courseName + "";
                if (clazzList != null) {
                    selPersonInfo.list_clazz.addAll(clazzList);
                    selectedClazzes.addAll(clazzList);
                }
            }
        }

        // A cached notice supplies the starting title when it has one, and supplies its RTF body
        // as the editor content.
        if (notice != null) {
            String title = notice.getTitle();
            if (!TextUtils.isEmpty(title)) {
                noticeTitle = title;
            }

            editorData.setContent(notice.getRtf_content());
        }
        PreferenceUtils.putString(CreateNoticeEditorActivity.this, "",
                from == FROM_DEFAULT ? "1" : null);
        // Must run after fromCommon, from, noticeMode, sendType, tag and notice are set above,
        // because it reads all of them; the mode branches below may still replace the title it
        // sets.
        updateTitleByType();

        forwardText = intent.getStringExtra("forwardText");
        // Forward mode takes its attachments and pictures from the intent, then picks notice or
        // letter style from sourceType and stores the choice in the "sendCandidate_xr" preference.
        if (noticeMode == ChatConstants.NOTICE_MODE_FORWARD) {
            // Becomes null when the extra is absent; the check after the mode branches skips
            // passing it on.
            attachments = intent.getParcelableArrayListExtra("attachmentList");

            ArrayList<Parcelable> pictureList = intent.getParcelableArrayListExtra("pictureList");
            if (pictureList != null && !pictureList.isEmpty()) {
                fragmentArgs.putParcelableArrayList("pictureList", pictureList);
            }

            sourceType = intent.getIntExtra("sourceType", 0);
            noticeMode = intent.getIntExtra(ChatConstants.NOTICE_MODE, 0);
            if (sourceType == 0) {
                toolbar.setTitle(getString(R.string.pcenter_contents_sendNotice));
                PreferenceUtils.putString(CreateNoticeEditorActivity.this,
                        "sendCandidate_xr", "0");
                fromCommon = FROM_DEFAULT;
            } else {
                toolbar.setTitle(getString(R.string.pcenter_notify_letter));
                PreferenceUtils.putString(CreateNoticeEditorActivity.this,
                        "sendCandidate_xr", "100");
            }
        } else if (noticeMode == ChatConstants.NOTICE_MODE_TOPIC_RECOMMEND) {
            canChangeReceiver = intent.getBooleanExtra("canChangeReceiver", true);
            String title = intent.getStringExtra("title");
            Parcelable personInfoCs2 = intent.getParcelableExtra("selPersonInfo2");
            if (personInfoCs2 != null) {
                selPersonInfoCs = (SelPersonInfo) personInfoCs2;
            }
            String remark = intent.getStringExtra("remark");
            if (!TextUtils.isEmpty(remark)) {
                editorData.setContent(remark);
            }
            noticeTitle = title;
            toolbar.setTitle(getString(R.string.topic_share));
        } else if (noticeMode == ChatConstants.NOTICE_MODE_SYSTEM_FORWARD) {
            attachments = intent.getParcelableArrayListExtra("attachmentList");
            canChangeReceiver = intent.getBooleanExtra("canChangeReceiver", true);
            Parcelable personInfo1 = intent.getParcelableExtra("selPersonInfo");
            if (personInfo1 != null) {
                selPersonInfo = (SelPersonInfo) personInfo1;
            }
            Parcelable personInfoCs2 = intent.getParcelableExtra("selPersonInfo2");
            if (personInfoCs2 != null) {
                selPersonInfoCs = (SelPersonInfo) personInfoCs2;
            }
            String title = intent.getStringExtra("title");
            sourceType = intent.getIntExtra("sourceType", 0);
            if (TextUtils.isEmpty(title)) {
                noticeTitle = "";
            } else {
                noticeTitle = "" + title;
            }
            toolbar.setTitle(getString(R.string.pcenter_letter_reply));
            if (replyNotice != null &&
                    replyNotice.getSourceType() == 4000 &&
                    !TextUtils.isEmpty(title)) {
                noticeTitle = title;
            }
        } else if (noticeMode == ChatConstants.NOTICE_MODE_SYSTEM_REPLY_ALL) {
            attachments = intent.getParcelableArrayListExtra("attachmentList");
            canChangeReceiver = intent.getBooleanExtra("canChangeReceiver", true);
            Parcelable personInfo1 = intent.getParcelableExtra("selPersonInfo");
            if (personInfo1 != null) {
                selPersonInfo = (SelPersonInfo) personInfo1;
            }
            Parcelable personInfoCs2 = intent.getParcelableExtra("selPersonInfo2");
            if (personInfoCs2 != null) {
                selPersonInfoCs = (SelPersonInfo) personInfoCs2;
            }
            String title = intent.getStringExtra("title");
            sourceType = intent.getIntExtra("sourceType", 0);
            if (TextUtils.isEmpty(title)) {
                noticeTitle = "";
            } else {
                noticeTitle = "" + title;
            }
            toolbar.setTitle(getString(R.string.pcenter_letter_reply_all));
            if (replyNotice != null &&
                    replyNotice.getSourceType() == 4000 &&
                    !TextUtils.isEmpty(title)) {
                noticeTitle = title;
            }
        }
        if (attachments != null) {
            fragmentArgs.putParcelableArrayList("listAttachment", attachments);
        }

        // Runs last because it reads the "sendCandidate_xr" preference written by
        // updateTitleByType and by the forward branch.
        restoreReplyMode();
    }

    /**
     * Sets the toolbar title and writes "sendCandidate_xr" as "0" for notice style or "100" for
     * letter style, with later checks overriding earlier ones. For example, fromCommon equal to
     * FROM_DEFAULT combined with sendType 0 ends in letter style with fromCommon reset to 0. The
     * preference is read back by restoreReplyMode, openNoticeSettings, saveNoticeLocally and
     * collectNotifyHistory.
     */
    private void updateTitleByType() {
        if (fromCommon == FROM_DEFAULT) {
            toolbar.setTitle(getString(R.string.pcenter_contents_sendNotice));
            PreferenceUtils.putString(CreateNoticeEditorActivity.this,
                    "sendCandidate_xr", "0");
        } else if (from == FROM_DEFAULT) {
            toolbar.setTitle(getString(R.string.pcenter_contents_sendNotice));
            PreferenceUtils.putString(CreateNoticeEditorActivity.this,
                    "sendCandidate_xr", "0");
        } else if (noticeMode == ChatConstants.NOTICE_MODE_FORWARD) {
            PreferenceUtils.putString(CreateNoticeEditorActivity.this,
                    "sendCandidate_xr", "0");
        } else {
            toolbar.setTitle(getString(R.string.pcenter_notify_letter));
            PreferenceUtils.putString(CreateNoticeEditorActivity.this,
                    "sendCandidate_xr", "100");
        }
        if (sendType != -1) {
            if (sendType == 0) {
                toolbar.setTitle(getString(R.string.pcenter_notify_letter));
                PreferenceUtils.putString(CreateNoticeEditorActivity.this,
                        "sendCandidate_xr", "100");
                fromCommon = 0;
            } else {
                toolbar.setTitle(getString(R.string.pcenter_contents_sendNotice));
                PreferenceUtils.putString(CreateNoticeEditorActivity.this,
                        "sendCandidate_xr", "0");
                fromCommon = FROM_DEFAULT;
            }
        }
        // Any tag forces notice style.
        if (tag != null) {
            toolbar.setTitle(getString(R.string.pcenter_contents_sendNotice));
            PreferenceUtils.putString(CreateNoticeEditorActivity.this,
                    "sendCandidate_xr", "0");
        }
        // The cached notice's source type has the last word: 0 gives notice style, 1000 gives
        // letter style, and any other type gives notice style only when the notice carries a tag.
        if (notice != null) {
            if (notice.getSourceType() == 0) {
                toolbar.setTitle(getString(R.string.pcenter_contents_sendNotice));
                PreferenceUtils.putString(CreateNoticeEditorActivity.this,
                        "sendCandidate_xr", "0");
            } else if (notice.getSourceType() == 1000) {
                toolbar.setTitle(getString(R.string.pcenter_notify_letter));
                PreferenceUtils.putString(CreateNoticeEditorActivity.this,
                        "sendCandidate_xr", "100");
            } else {
                if (notice.getTag() != null) {
                    toolbar.setTitle(getString(R.string.pcenter_contents_sendNotice));
                    PreferenceUtils.putString(CreateNoticeEditorActivity.this,
                            "sendCandidate_xr", "0");
                }
            }
        }
    }

    /**
     * Fills toolList only when no tool list was set, choosing by course context and
     * AppConfig.useAlternateTools.
     */
    private void initToolList() {
        if (toolList == null || toolList.length <= 0) {
            if (from == FROM_DEFAULT) {
                if (AppConfig.useAlternateTools) {
                    toolList = new int[]{};
                } else {
                    toolList = new int[]{};
                }
            } else {
                if (AppConfig.useAlternateTools) {
                    toolList = new int[]{};
                } else {
                    toolList = new int[]{};
                }
            }
        }
    }

    /**
     * Maps the "sendCandidate_xr" preference, treated as "0" when unset, to a reply mode: "100"
     * gives "1" and "0" gives "0", with the option shown in both cases. The cached notice's letter
     * mode and comment setting then override, and the option is hidden for in-place edits of
     * notices whose type is not "0" and for the three forward-like modes.
     */
    private void restoreReplyMode() {
        String mode = PreferenceUtils.getString
                (CreateNoticeEditorActivity.this,
                        "sendCandidate_xr", "0");
        if (mode.equals("100")) {
            showReplyMode = true;
            // 恢复回复类型
            replyMode = "1";
        } else if (mode.equals("0")) {
            showReplyMode = true;
            // 恢复回复类型
            replyMode = "0";
        }
        if (notice != null) {
            if (!TextUtils.isEmpty(notice.getLetterMode())) {
                replyMode = notice.getLetterMode();
            }
            allowComments = notice.getAllowComments();
        }
        if (noticeMode == ChatConstants.NOTICE_MODE_EDIT_NOTICE) {
            if (notice != null) {
                if (!"0".equals(notice.getType_notice())) {
                    showReplyMode = false;
                }
            }
        }
        if (noticeMode == ChatConstants.NOTICE_MODE_TOPIC_RECOMMEND ||
                noticeMode == ChatConstants.NOTICE_MODE_SYSTEM_FORWARD ||
                noticeMode == ChatConstants.NOTICE_MODE_SYSTEM_REPLY_ALL) {
            showReplyMode = false;
        }
    }

    /**
     * The action listener drops taps that come within 500 ms of each other and all taps while a
     * request is in flight. The right action sets sendClicked to stop autosave, then asks the
     * fragment to submit, which comes back as onEditorData type 1.
     */
    private void initToolbar() {
        toolbar = (CToolbar) findViewById(R.id.cToolBar);
        toolbar.setTitle(getString(R.string.pcenter_message_notify));
        toolbar.getRightAction().setText(getString(R.string.button_send));
        toolbar.getRightAction().setVisibility(View.VISIBLE);
        toolbar.setOnActionClickListener((bar, actionView) -> {
            if (AppUtils.isFastClick(500)) {
                return;
            }
            if (sendingFlag || networkPending) {
                return;
            }
            if (actionView == toolbar.getLeftAction()) {
                onBackPressed();
            } else if (actionView == toolbar.getRightAction()) {
                sendClicked = true;
                editorFragment.submitData(1, true);
            }
        });
        loadingView = findViewById(R.id.loading_view);
        loadingText = (TextView) findViewById(R.id.tvLoading);
    }

    /**
     * Completes a successful send: it posts NoticeSentEvent with the replied notice's id (0 when
     * there is none), stops the timer, deletes the draft row (by draftUuid, or else by the cached
     * notice's uu_id), cancels its notification, refreshes draft and notice lists and finishes
     * with RESULT_OK.
     */
    private void finishWithResult() {
        int code = 0;
        if (replyNotice != null) {
            code = replyNotice.getId();
        }
        EventBus.getDefault().post(new NoticeSentEvent(code));

        if (timer != null) {
            timer.cancel();
        }
        String uuId = "";
        if (!TextUtils.isEmpty(draftUuid)) {
            noticeDbHelper.delete(draftUuid);
            uuId = draftUuid;
        } else {
            if (notice != null && !TextUtils.isEmpty(notice.getUu_id())) {
                noticeDbHelper.delete(notice.getUu_id());
                uuId = notice.getUu_id();
            }
        }
        // uuId keeps its initial value when neither draftUuid nor a cached uu_id exists, because
        // then no draft row was deleted.
        NoticeDraftNotifier.getInstance(this).cancel(uuId);
        EventBus.getDefault().post(new DraftChangedEvent());
        EventBus.getDefault().post(new NoticeListRefreshEvent("2"));
        setResult(RESULT_OK);
        finish();
    }

    /**
     * Clears sendClicked so autosave resumes, then offers to save a draft and exit or to retry the
     * same submission; both buttons use pendingEditorData and do nothing when it is null.
     */
    private void showRetryDialog() {
        sendClicked = false;
        new AlertDialogBuilder(this)
                .setMessage("")
                .setNegativeButton(getString(R.string.save_note_draft), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (pendingEditorData != null) {
                            saveDraftAsync(pendingEditorData, true);
                        }
                    }
                })
                .setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (pendingEditorData != null) {
                            submitAfterCheck(pendingEditorData);
                        }
                    }
                })
                .show();
    }

    /**
     * Of the listener methods, only attachment uploads, editor data delivery and content changes
     * do any work here.
     */
    private void initListener() {
        editorFragment.setEditorListener(new EditorListener() {
            @Override
            public void onToolsShown() {
            }

            @Override
            public void onEditStarted() {
            }

            @Override
            public void onEditFinished() {
            }

            @Override
            public void onToolsHidden() {
            }

            @Override
            public void onAttachmentClick(Attachment attachment) {
            }

            @Override
            public void onUploadAttachment(final UploadAttachment attachment) {
                // Uploads start 500 ms after the fragment reports them.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AttachmentUploader.getInstance
                                (CreateNoticeEditorActivity.this).upload(attachment);
                    }
                }, 500);
            }

            // Calls rejected by CommonUtils.isFastClick(1000) are dropped before the switch, and
            // this applies to autosave ticks as well as back and send.
            @Override
            public void onEditorData(EditorData data, boolean recording, int type) {
                if (CommonUtils.isFastClick(1000)) {
                    return;
                }
                switch (type) {
                    // Type 0 comes from onBackPressed; a recording in progress or an attachment
                    // still uploading blocks leaving, and otherwise submitByType decides between
                    // keeping and discarding.
                    case 0:
                        if (recording) {
                            ToastHelper.showText(CreateNoticeEditorActivity.this, "正在录音,请稍后再试");
                        } else if (hasUnuploadedAttachment(data)) {       // 是否有没有上传的附件
                            ToastHelper.showText(CreateNoticeEditorActivity.this, "有文件未上传");
                        } else {
                            submitByType(data);
                        }
                        break;
                    // Type 1 comes from the send action; the data is kept in pendingEditorData so
                    // the retry dialog can resend it.
                    case 1:
                        if (recording) {
                            ToastHelper.showText(CreateNoticeEditorActivity.this, "正在录音,请稍后再试");
                        } else if (hasUnuploadedAttachment(data)) {       // 是否有没有上传的附件
                            ToastHelper.showText(CreateNoticeEditorActivity.this, "有文件未上传");
                        } else {
                            pendingEditorData = data;
                            submitAfterCheck(data);
                        }
                        break;
                    // Type 2 comes from the autosave timer.
                    case 2:
                        autoSave(data);
                        break;
                }
            }

            @Override
            public void onFocusChanged(boolean flag) {
            }

            // Posted to the main thread, where it records whether the body has content and then
            // asks the fragment whether the content changed; a result of "false" sets
            // contentChanged, and any other result clears it, before the send button refreshes.
            @Override
            public void onContentChanged(boolean hasContent) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        draftDirty = hasContent;
                        editorFragment.checkContentState(new StringCallback() {
                            @Override
                            public void onResult(String result) {
                                contentChanged = TextUtils.equals(result, "false");
                                refreshSendButton();
                            }
                        });
                    }
                });
            }

            @Override
            public void onStateChanged(boolean state, int type) {
            }

        });

    }

    /**
     * The result arrives as REQ_UNREAD_REMIND and replaces remindInfo.
     */
    public void openRemindSetting() {
        Intent intent = new Intent(this, NoticeUnreadRemindActivity.class);
        intent.putExtra("noticeRemindInfo", remindInfo);
        startActivityForResult(intent, REQ_UNREAD_REMIND);
    }

    /**
     * Creates the timer whose first tick comes after 1 s and then every 3 s on the timer thread;
     * each tick moves to the main thread and requests type-2 data unless send was pressed. It is
     * called once, from initAfterPermission.
     */
    public void startAutoSaveTimer() {
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (editorFragment != null && !sendClicked) {
                            editorFragment.requestData(2);
                        }
                    }
                });
            }
        }, 1000, 3000);
    }

    /**
     * Passes letter style as a boolean derived from the preference, together with the current
     * reply mode, comment setting and remind info; the result comes back as REQ_NOTICE_SETTINGS.
     */
    public void openNoticeSettings() {
        Intent intent = new Intent(this, NoticeSettingsActivity.class);
        intent.putExtra("isLetter", "100".equals(PreferenceUtils.getString(this,
                "sendCandidate_xr", "0")));
        intent.putExtra("replyMode", replyMode);
        intent.putExtra("allowComments", allowComments);
        intent.putExtra("noticeRemindInfo", remindInfo);
        startActivityForResult(intent, REQ_NOTICE_SETTINGS);
    }

    /**
     * Button events from the editor fragment: 0 opens receivers, 1 opens CC, 2 opens the remind
     * setting and 3 opens notice settings; other types are ignored.
     */
    @Subscribe
    public void clickNoticeButton(NoticeButtonEvent event) {
        if (event.getType() == 0) {
            openReceiverPicker();
        } else if (event.getType() == 1) {
            openTeacherPicker();
        } else if (event.getType() == 2) {
            openRemindSetting();
        } else if (event.getType() == 3) {
            openNoticeSettings();
        }
    }

    /**
     * Keeps the class-picker mirror lists in step when the fragment removes a person or class
     * receiver.
     */
    @Subscribe
    public void delNoticeReceiver(ReceiverRemovedEvent event) {
        if (event.getPerson() != null) {
            removeReceiver(event.getPerson());
        }
        if (event.getClazz() != null) {
            selectedClazzes.remove(event.getClazz());
        }
    }

    /**
     * Picker results replace the selections only when RESULT_OK comes with data, and in the class
     * picker each list is replaced only when its extra is present.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SELECT_CLAZZ) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<ContactPersonInfo> personInfos = data.getParcelableArrayListExtra("selectedItems");
                ArrayList<Clazz> clazzes = data.getParcelableArrayListExtra("selectedClazzItems");
                if (clazzes != null) {
                    selPersonInfo.list_clazz.clear();
                    selPersonInfo.list_clazz.addAll(clazzes);
                    selectedClazzes.clear();
                    selectedClazzes.addAll(clazzes);
                }
                if (personInfos != null) {
                    selPersonInfo.setPersonList(personInfos, 7);
                    selectedPersons.clear();
                    selectedPersons.addAll(personInfos);
                }
            }
        } else if (requestCode == REQ_SELECT_TEACHER) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<ContactPersonInfo> personInfos = data.getParcelableArrayListExtra("selectedItems");
                ArrayList<Clazz> clazzes = data.getParcelableArrayListExtra("selectedClazzItems");
                if (clazzes != null) {
                    selPersonInfoCs.list_clazz.clear();
                    selPersonInfoCs.list_clazz.addAll(clazzes);
                    selectedClazzes.clear();
                    selectedClazzes.addAll(clazzes);
                }
                if (personInfos != null) {
                    selPersonInfoCs.setPersonList(personInfos, 7);
                    selectedPersons.clear();
                    selectedPersons.addAll(personInfos);
                }
            }
        } else if (requestCode == REQ_SELECT_RECEIVER) {
            if (resultCode == RESULT_OK && data != null) {
                Parcelable result = data.getParcelableExtra("selPersonInfo");
                if (result instanceof SelPersonInfo) {
                    selPersonInfo = (SelPersonInfo) result;
                    editorFragment.setReceivers(selPersonInfo);
                }
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(getCurrentFocus());
                }
            }, 200);
        } else if (requestCode == REQ_SELECT_RECEIVER_CS) {
            if (resultCode == RESULT_OK && data != null) {
                Parcelable result = data.getParcelableExtra("selPersonInfoCs");
                if (result instanceof SelPersonInfo) {
                    selPersonInfoCs = (SelPersonInfo) result;
                    editorFragment.setCcReceivers(selPersonInfoCs);
                }
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    KeyboardUtils.showKeyboard(getCurrentFocus());
                }
            }, 200);
        } else if (requestCode == REQ_NOTICE_SETTINGS) {
            if (resultCode == RESULT_OK && data != null) {
                replyMode = data.getStringExtra("replyMode");
                allowComments = data.getIntExtra("allowComments", 0);
                remindInfo = data.getParcelableExtra("noticeRemindInfo");
                refreshSendButton();
            }
        } else if (requestCode == REQ_UNREAD_REMIND) {
            if (resultCode == RESULT_OK && data != null) {
                remindInfo = data.getParcelableExtra("noticeRemindInfo");
                refreshSendButton();
            }
        }
    }

    /**
     * While the upload-task preference is true, a tip is shown and the screen stays; otherwise the
     * keyboard closes and the fragment is asked for type-0 data, so the exit decision is made in
     * submitByType.
     */
    @Override
    public void onBackPressed() {
        if ((Boolean) PreferenceUtils.get(this, "UPLOADTASKSTATE", false)) {
            UploadTipDialog.show(this, toolbar);
            return;
        }
        KeyboardUtils.hideKeyboard(getCurrentFocus());
        editorFragment.requestData(0);
    }

    /**
     * Editor setup waits for WRITE_EXTERNAL_STORAGE: a grant runs initAfterPermission, and a
     * denial shows a toast and finishes, so fields such as editorFragment and timer stay null in
     * that case.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CreateNoticeEditorActivity.class.getName());
        super.onCreate(savedInstanceState);
        ImmersiveHelper.with(this).setImmersive(false);
        setContentView(R.layout.activity_create_notice);
        // check write external storage permission before create
        new RxPermissions(this).request("android.permission.WRITE_EXTERNAL_STORAGE")
                .subscribe(granted -> {
                    if (granted) {
                        initAfterPermission();
                    } else {
                        ToastHelper.showTextRes(this,
                                R.string.public_permission_external_storage_failed);
                        finish();
                    }
                });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Shutting singleExecutor down makes sendRedPacket skip late uploads, and cancelling the timer
     * stops ticks arriving on a destroyed screen.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        singleExecutor.shutdownNow();
        if (timer != null) {
            timer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * The pause time drives autoSave's 35-second cutoff; the watcher is released and recreated on
     * the next resume.
     */
    @Override
    public void onPause() {
        super.onPause();
        lastPauseTime = System.currentTimeMillis();
        uploadHelper.release();
        uploadHelper = null;
    }

    /**
     * Resetting lastPauseTime to 0 re-enables autosave after a return from the background.
     */
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CreateNoticeEditorActivity.class.getName());
        super.onResume();
        lastPauseTime = 0;
        uploadHelper = new AppStateWatcher(this.getApplicationContext());
        // Until storage is granted the editor and toolbar are not made; the resume after the
        // permission answer fills them.
        if (editorFragment != null) {
            editorFragment.setReceivers(selPersonInfo);
            editorFragment.setCcReceivers(selPersonInfoCs);
            refreshSendButton();
        }
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Subscribe
    public void refreshSendStatus(SendStatusEvent event) {
        refreshSendButton();
    }

    /**
     * Treats a voice (type 26) or video (type 29) attachment without an objectId2 as not yet
     * uploaded, which blocks both sending and leaving through onEditorData.
     */
    private boolean hasUnuploadedAttachment(EditorData editorData) {
        ArrayList<Attachment> attachments = editorData.getAttachmentList();
        if (attachments != null && !attachments.isEmpty()) {
            for (Attachment attachment : attachments) {
                //语音
                if (attachment.getAttachmentType() == 26
                        && attachment.getAtt_voice() != null
                        && TextUtils.isEmpty(attachment.getAtt_voice().getObjectId2())) {
                    return true;
                }
                //视频
                if (attachment.getAttachmentType() == 29
                        && attachment.getAtt_video() != null
                        && TextUtils.isEmpty(attachment.getAtt_video().getObjectId2())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Path for saving changes to an existing notice. With no network the content is saved as a
     * draft and the screen exits; when login is required the login screen opens and nothing is
     * sent; otherwise networkPending locks the toolbar, the loading view shows and submitEdit
     * runs.
     */
    private void checkNetworkAndSend(EditorData editorData) {
        if (!AppUtils.isNetworkAvailable(this)) {
            ToastHelper.showNoNetwork(this);
            isDraftSave = true;
            saveDraftAsync(editorData, true);
            return;
        }
        if (AccountManager.getInstance().isLoginRequired()) {
            startActivity(AccountManager.getInstance().getLoginIntent());
            return;
        }
        networkPending = true;
        loadingText.setVisibility(View.VISIBLE);
        loadingText.setText("");
        loadingView.setVisibility(View.VISIBLE);
        submitEdit(editorData);
    }

    /**
     * Decides what a back press does. An unchanged or empty editor exits silently, either
     * restoring or deleting the draft, and any change brings up a popup; a pending remind
     * (isRemindTimeUp false) always counts as a change.
     */
    private void submitByType(EditorData editorData) {
        if (notice != null) {
            // In edit mode, saved receivers are parsed from the notice JSON so that receiver edits
            // can be detected.
            if (noticeMode == ChatConstants.NOTICE_MODE_EDIT_NOTICE) {
                SelPersonInfo personInfo = GsonProvider.getGson().fromJson(notice.getSelPersonInfo(), SelPersonInfo.class);
                SelPersonInfo personInfoCs = GsonProvider.getGson().fromJson(notice.getSelPersonInfoCs(), SelPersonInfo.class);
                // A blank title with no body and no pending remind restores the original draft and
                // closes.
                if (isBlankText(editorFragment.getTitleText()) && !draftDirty && isRemindTimeUp()) {
                    saveDraftAndExit();
                    finish();
                } else if (TextUtils.equals(editorFragment.getTitleText(), notice.getTitle()) && !contentChanged
                        && (notice.getLetterMode() == null || replyMode.equals(notice.getLetterMode())) && isRemindTimeUp()
                        && !isReceiverChanged(personInfo, selPersonInfo) && !isReceiverChanged(personInfoCs, selPersonInfoCs)) {
                    saveDraftAndExit();
                    finish();
                } else if (TextUtils.equals(editorFragment.getTitleText(), notice.getTitle()) && !contentChanged
                        && (notice.getLetterMode() == null || replyMode.equals(notice.getLetterMode())) && isRemindTimeUp()
                        && (isReceiverChanged(personInfo, selPersonInfo) || isReceiverChanged(personInfoCs, selPersonInfoCs))) {
                    // When only the receivers or CC changed, the draft is saved silently and the
                    // screen exits, without a popup.
                    saveDraftAsync(editorData, true);
                } else {
                    // Any other edit asks through the draft-save popup, whose discard restores the
                    // original draft.
                    showDraftSavePopup(editorData);
                }
            } else if (isRetracement) {
                showExitPopup(editorData);
            } else if (notice.getSourceType() != 0 && notice.getSourceType() != 1000 && notice.getSourceType() != 14) {
                if (isBlankText(editorFragment.getTitleText()) && !draftDirty && isRemindTimeUp()) {
                    deleteDraftAndExit();
                    finish();
                } else {
                    showExitPopup(editorData);
                }
            } else {
                if (TextUtils.equals(editorFragment.getTitleText(), notice.getTitle()) && !contentChanged
                        && (notice.getLetterMode() == null || replyMode.equals(notice.getLetterMode()))
                        && isRemindTimeUp()) {
                    deleteDraftAndExit();
                    finish();
                } else {
                    showExitPopup(editorData);
                }
            }
        } else {
            // A fresh compose in the three forward-like modes is discarded silently only when the
            // body is empty and no remind is pending, whatever the title.
            if (noticeMode == ChatConstants.NOTICE_MODE_SYSTEM_FORWARD
                    || noticeMode == ChatConstants.NOTICE_MODE_SYSTEM_REPLY_ALL
                    || noticeMode == ChatConstants.NOTICE_MODE_TOPIC_RECOMMEND) {
                if (!draftDirty && isRemindTimeUp()) {
                    deleteDraftAndExit();
                    finish();
                } else {
                    showExitPopup(editorData);
                }
            } else {
                // In a course context the title starts from the course name, so an unchanged title
                // counts as empty.
                if (!TextUtils.isEmpty(courseId)) {
                    if (TextUtils.equals(noticeTitle, editorFragment.getTitleText()) && !draftDirty && isRemindTimeUp()) {
                        deleteDraftAndExit();
                        finish();
                    } else {
                        showExitPopup(editorData);
                    }
                } else {
                    if (isBlankText(editorFragment.getTitleText()) && !draftDirty && isRemindTimeUp()) {
                        deleteDraftAndExit();
                        finish();
                    } else {
                        showExitPopup(editorData);
                    }
                }
            }
        }
    }

    /**
     * Routes a send: an in-place edit (type "1"), or any cached notice outside edit mode that is
     * not a retraction, goes to checkNetworkAndSend and the edit request; everything else,
     * including fresh composes, goes to sendNewNotice and the publish request.
     */
    private void submitAfterCheck(EditorData editorData) {
        KeyboardUtils.hideKeyboard(getCurrentFocus());
        if (notice != null) {
            if (noticeMode == ChatConstants.NOTICE_MODE_EDIT_NOTICE) {
                if ("1".equals(notice.getType_notice())) {//在页面直接编辑消息
                    checkNetworkAndSend(editorData);
                } else {
                    sendNewNotice(editorData);
                }
            } else if (isRetracement) {
                sendNewNotice(editorData);
            } else {
                checkNetworkAndSend(editorData);
            }
        } else {
            sendNewNotice(editorData);
        }
    }

    /**
     * Bottom popup for leaving with changes: save writes the draft and exits, discard deletes the
     * draft and finishes, and cancel does nothing. The status bar is tinted while the popup shows
     * and set back to the theme color or white on dismiss.
     */
    private void showExitPopup(EditorData editorData) {
        ExitEditPopup popup = new ExitEditPopup(this);
        popup.setOnActionListener(new ExitEditPopup.OnActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSave() {
                saveDraftAsync(editorData, true);
            }

            @Override
            public void onDiscard() {
                deleteDraftAndExit();
                finish();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (ThemeManager.getInstance().isCustomTheme()) {
                    StatusBarUtils.setColors(getWindow(),
                            ThemeManager.getInstance().getThemeColor(), Color.WHITE, true);
                } else {
                    StatusBarUtils.setColor(getWindow(), Color.WHITE, true);
                }
            }
        });
        popup.showAtLocation(toolbar, Gravity.BOTTOM, 0, 0);
        if (ThemeManager.getInstance().isCustomTheme()) {
            StatusBarUtils.setColors(getWindow(),
                    ThemeManager.getInstance().getThemeColor(), Color.WHITE, true);
        } else {
            StatusBarUtils.setColor(getWindow(), -2137417319, true);
        }
    }

    /**
     * Same layout and status-bar handling as showExitPopup, except that discard restores the
     * original draft through saveDraftAndExit instead of deleting it.
     */
    private void showDraftSavePopup(EditorData editorData) {
        DraftSavePopup popup = new DraftSavePopup(this);
        popup.setOnActionListener(new DraftSavePopup.OnActionListener() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onSave() {
                saveDraftAsync(editorData, true);
            }

            @Override
            public void onDiscard() {
                saveDraftAndExit();
                finish();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (ThemeManager.getInstance().isCustomTheme()) {
                    StatusBarUtils.setColors(getWindow(),
                            ThemeManager.getInstance().getThemeColor(), Color.WHITE, true);
                } else {
                    StatusBarUtils.setColor(getWindow(), Color.WHITE, true);
                }
            }
        });
        popup.showAtLocation(toolbar, Gravity.BOTTOM, 0, 0);
        if (ThemeManager.getInstance().isCustomTheme()) {
            StatusBarUtils.setColors(getWindow(),
                    ThemeManager.getInstance().getThemeColor(), Color.WHITE, true);
        } else {
            StatusBarUtils.setColor(getWindow(), -2137417319, true);
        }
    }

    /**
     * Plain notices and letters record their receivers into the history used for suggestions,
     * meaning those with no tag, no course id, not source type 14, not a forward-like mode and not
     * type "2". This happens before the network check, so history is kept even when the send falls
     * back to a draft.
     */
    private void sendNewNotice(EditorData editorData) {
        if ((notice == null && TextUtils.isEmpty(tag) && TextUtils.isEmpty(courseId)) || (notice != null && TextUtils.isEmpty(notice.getTag())
                && notice.getSourceType() != 14)) {
            if (noticeMode != ChatConstants.NOTICE_MODE_SYSTEM_REPLY_ALL
                    && noticeMode != ChatConstants.NOTICE_MODE_SYSTEM_FORWARD
                    && noticeMode != ChatConstants.NOTICE_MODE_TOPIC_RECOMMEND
                    && (notice == null || !"2".equals(notice.getType_notice()))) {

                collectNotifyHistory(selPersonInfo);
                collectNotifyHistory(selPersonInfoCs);
            }
        }
        // Offline sends become an exiting draft marked with draft type 1.
        if (!AppUtils.isNetworkAvailable(this)) {
            ToastHelper.showNoNetwork(this);
            isDraftSave = true;
            saveDraftAsync(editorData, true);
            return;
        }
        if (AccountManager.getInstance().isLoginRequired()) {
            startActivity(AccountManager.getInstance().getLoginIntent());
            return;
        }

        // sendingFlag locks the toolbar until uploadNewNotice or uploadReplyNotice clears it.
        sendingFlag = true;
        loadingText.setVisibility(View.VISIBLE);
        if (noticeMode == ChatConstants.NOTICE_MODE_FANYA_MARK) {
            loadingText.setText("");
        } else {
            loadingText.setText(getString(R.string.notice_tip_sending));
        }
        loadingView.setVisibility(View.VISIBLE);
        submitNew(editorData);
    }

    /**
     * Builds the edit request from the account uid, the notice id, the current title, the plain
     * text, the remind fields, the letter mode, attachments as JSON and the comment flag; RTF
     * content is converted to HTML asynchronously before upload.
     */
    private void submitEdit(EditorData editorData) {
        final HashMap<String, String> params = new HashMap<>();
        params.put("uid", AccountManager.getInstance().getAccount().getUid());
        params.put("noticeId", "" + notice.getId());
        params.put("", "" + notice.getIdCode());
        params.put("title", editorFragment.getTitleText());
        params.put("content", editorData.getText());
        if (remindInfo != null) {
            params.put("send_msg_sms", "" + remindInfo.getSend_msg_sms());
            params.put("send_msg_time", "" + remindInfo.getSend_msg_time());
            params.put("send_msg_email", "" + remindInfo.getSend_msg_email());
            params.put("send_email_time", "" + remindInfo.getSend_email_time());
            params.put("send_msg_voice", "" + remindInfo.getSend_msg_voice());
            params.put("send_voice_time", "" + remindInfo.getSend_voice_time());
            params.put("send_msg_app", "" + remindInfo.getSend_msg_app());
            params.put("send_app_time", "" + remindInfo.getSend_app_time());
            params.put("send_msg_wx", "" + remindInfo.getSend_msg_wx());
            params.put("send_wx_time", "" + remindInfo.getSend_wx_time());
        }
        params.put("letter_mode", replyMode);
        ArrayList<Attachment> attachmentList = editorData.getAttachmentList();
        if (!AppUtils.isEmpty(attachmentList)) {
            params.put("attachment", GsonProvider.getGson().toJson(attachmentList));
        }
        params.put("allow_comments", "" + allowComments);
        params.put("", "1");
        // Empty RTF skips conversion and sends an empty rtf_content.
        if (TextUtils.isEmpty(editorData.getContent())) {
            params.put("rtf_content", "");
            uploadEditNotice(params, editorData);
        } else {
            RtfConverter.with(this).convertToHtml(editorData.getContent(), new RtfConverter.ConvertCallback() {
                @Override
                public void onFailed() {
                    // A conversion failure releases the toolbar lock and offers a retry.
                    networkPending = false;
                    ToastUtils.show(CreateNoticeEditorActivity.this, "", Toast.LENGTH_LONG);
                    showRetryDialog();
                }

                @Override
                public void onConverted(String htmlFromRtf, List<String> files) {
                    params.put("rtf_content", "" + htmlFromRtf);
                    // Converted image URLs go into files_url, joined by joinImageUrls.
                    if (files.size() > 0) {
                        String str = joinImageUrls(files);
                        params.put("files_url", str);
                    }
                    uploadEditNotice(params, editorData);
                }
            });

        }
    }


    /**
     * Builds the publish request from both receiver selections, the reply chain, the remind
     * fields, the course and tag context and the editor content. Because HashMap keys overwrite,
     * later puts such as source_type win over earlier ones. Content is converted from RTF before
     * upload, as in submitEdit.
     */
    private void submitNew(EditorData editorData) {
        final HashMap<String, String> params = new HashMap<>();

        // Called on both selections before any of their lists are read below.
        selPersonInfo.updateData(true);
        selPersonInfoCs.updateData(true);

        // Uid and puid sets are comma-joined with the trailing comma trimmed; for example {a, b}
        // gives "a,b" in set order, and an empty set gives an empty value.
        Set<String> uids = collectUids(selPersonInfo);
        Set<String> puids = collectPuids(selPersonInfo);
        String touids = "";
        for (String uid : uids) {
            touids += uid + ",";
        }
        params.put("touids", touids.length() > 0 ?
                touids.substring(0, touids.length() - 1) : touids);

        String topuids = "";
        for (String puid : puids) {
            topuids += puid + ",";
        }
        params.put("topuids", topuids.length() > 0 ?
                topuids.substring(0, topuids.length() - 1) : topuids);
        String tobbsids = "";
        String tocircles = "";
        List<Group> group_list = selPersonInfo.list_group;
        // In a course context groups are sent by bbsid as tobbsids; otherwise they are sent by id
        // as tocircles.
        for (Group group : group_list) {
            if (from == FROM_DEFAULT) {
                tobbsids = tobbsids + group.getBbsid() + ",";
            } else {
                tocircles = tocircles + group.getId() + ",";
            }
        }
        params.put("tobbsids", tobbsids.length() > 0 ?
                tobbsids.substring(0, tobbsids.length() - 1) : tobbsids);
        tocircles = tocircles.length() > 0 ? tocircles.substring(0, tocircles.length() - 1)
                : tocircles;
        params.put("tocircles", tocircles);
        // Mark mode also sends the circle list as circleId together with transfer 1.
        if (noticeMode == ChatConstants.NOTICE_MODE_FANYA_MARK) {
            params.put("circleId", tocircles);
            params.put("transfer", "1");
        }

        String toclazzids = "";
        List<Clazz> clazz_list = selPersonInfo.list_clazz;
        for (Clazz clazz : clazz_list) {
            toclazzids = toclazzids + clazz.id + ",";
        }
        params.put("toclazzids", toclazzids.length() > 0 ?
                toclazzids.substring(0, toclazzids.length() - 1) : toclazzids);

        // Departments and list-type-10 persons are sent as JSON arrays; a JSONException leaves
        // them partly filled and they are still sent.
        JSONArray todeptids = new JSONArray();
        JSONArray tozhuantiids = new JSONArray();
        try {
            List<ContactsDepartmentInfo> dept_list = selPersonInfo.list_dept;
            for (ContactsDepartmentInfo deptInfo : dept_list) {
                JSONObject object = new JSONObject();
                object.put("deptId", deptInfo.getId());
                object.put("deptName", deptInfo.getName());
                todeptids.put(object);
            }
            List<ContactPersonInfo> zhuantiList = selPersonInfo.getPersonList(10);
            for (ContactPersonInfo personInfo : zhuantiList) {
                JSONObject object = new JSONObject();
                object.put("", personInfo.getUid());
                object.put("name", personInfo.getName());
                tozhuantiids.put(object);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("todeptids", todeptids.toString());
        params.put("tozhuantiids", tozhuantiids.toString());

        params.put("uid", AccountManager.getInstance().getAccount().getUid());
        params.put("puid", AccountManager.getInstance().getAccount().getPuid());
        params.put("title", editorFragment.getTitleText());
        params.put("content", editorData.getText());
        params.put("pcode", pcode);
        // The reply chain is reversed, so for replyNotices ids [10, 7, 3] replyFloor becomes
        // "3,7,10" and replyNoticeId becomes "3", the last stored reply.
        List<String> replyList = new ArrayList<>();
        for (NoticeInfo reply : replyNotices) {
            replyList.add("" + reply.getId());
        }
        Collections.reverse(replyList);
        String replyIds = "";
        for (String replyId : replyList) {
            replyIds = replyIds + replyId + ",";
        }
        if (replyIds.length() > 0) {
            replyIds = replyIds.substring(0, replyIds.length() - 1);
        }
        if (noticeMode != ChatConstants.NOTICE_MODE_FANYA_MARK) {
            params.put("replyFloor", replyIds);
        }
        if (!AppUtils.isEmpty(replyList)) {
            params.put(
                    "replyNoticeId",
                    "" + replyList.get(0));
        }

        // Remind channels and their times are sent only when a remind is set, as string forms of
        // the stored values.
        if (remindInfo != null) {
            params.put("send_msg_sms", "" + remindInfo.getSend_msg_sms());
            params.put("send_msg_time", "" + remindInfo.getSend_msg_time());
            params.put("send_msg_email", "" + remindInfo.getSend_msg_email());
            params.put("send_email_time", "" + remindInfo.getSend_email_time());
            params.put("send_msg_voice", "" + remindInfo.getSend_msg_voice());
            params.put("send_voice_time", "" + remindInfo.getSend_voice_time());
            params.put("send_msg_app", "" + remindInfo.getSend_msg_app());
            params.put("send_app_time", "" + remindInfo.getSend_app_time());
            params.put("send_msg_wx", "" + remindInfo.getSend_msg_wx());
            params.put("send_wx_time", "" + remindInfo.getSend_wx_time());
        }

        // Each directly selected person becomes a user entry with email and phone defaulting to
        // empty values, together with name and puid; mark mode does not send this list.
        List<Map<String, String>> selUsers = new ArrayList<>();
        for (int i = 0; i < selPersonInfo.list_person.size(); i++) {
            Map<String, String> userMap = new HashMap<>();
            if (selPersonInfo.list_person.get(i).getEmail() != null &&
                    selPersonInfo.list_person.get(i).getEmail().length() != 0) {
                userMap.put("email", selPersonInfo.list_person.get(i).getEmail());
            } else {
                userMap.put("email", "");
            }

            if (selPersonInfo.list_person.get(i).getPhone() != null &&
                    selPersonInfo.list_person.get(i).getPhone().length() != 0) {
                userMap.put("phone", selPersonInfo.list_person.get(i).getPhone());
            } else {
                userMap.put("phone", "");
            }

            if (selPersonInfo.list_person.get(i).getFid() != null &&
                    selPersonInfo.list_person.get(i).getFid().length() != 0) {
                userMap.put("", selPersonInfo.list_person.get(i).getFid());
            } else {
                userMap.put("", "");
            }

            userMap.put("name", selPersonInfo.list_person.get(i).getName());
            userMap.put("puid", selPersonInfo.list_person.get(i).getPuid());
            selUsers.add(userMap);
        }
        if (noticeMode != ChatConstants.NOTICE_MODE_FANYA_MARK) {
            params.put("users", GsonProvider.getGson().toJson(selUsers));
        }
        // CC receivers of every kind are sent in full through buildReceiverJson.
        params.put("tocc",
                buildReceiverJson(selPersonInfoCs.getSelDataInfo()));

        //课堂上起消息时
        if (from == FROM_DEFAULT && noticeMode != ChatConstants.NOTICE_MODE_FANYA_MARK) {
            List<Map<String, Object>> chatGroupListOfClass = new ArrayList<>();
            if (selPersonInfo.list_clazz != null) {
                for (int i = 0; i < selPersonInfo.list_clazz.size(); i++) {
                    Map<String, Object> chatGroupOfClass = new HashMap<>();
                    chatGroupOfClass.put("classId", selPersonInfo.list_clazz.get(i).id);
                    chatGroupOfClass.put("studentIds", new ArrayList<String>());
                    chatGroupListOfClass.add(chatGroupOfClass);
                }
            }
            if (selPersonInfo.list_person != null) {
                List<String> clazzList = new ArrayList<>();
                for (int i = 0; i < selPersonInfo.list_person.size(); i++) {
                    String classId = selPersonInfo.list_person.get(i).getClassId();
                    // Persons without a class id are left out of the per-class grouping.
                    if (!clazzList.contains(classId) && classId != null) {
                        clazzList.add(classId);
                    }
                }
                for (String classId : clazzList) {
                    Map<String, Object> chatGroupOfClass = new HashMap<>();
                    chatGroupOfClass.put("classId", classId);
                    StringBuilder ids = new StringBuilder();
                    for (int i = 0; i < selPersonInfo.list_person.size(); i++) {
                        if (TextUtils.equals(selPersonInfo.list_person.get(i).getClassId(), classId)) {
                            ids.append(selPersonInfo.list_person.get(i).getPuid());
                            ids.append(",");
                        }
                    }
                    String idsJson = ids.toString();
                    // Trims the trailing comma before the ids are split into an array.
                    if (idsJson.length() >= 1) {
                        idsJson = idsJson.substring(0, idsJson.length() - 1);
                    }
                    chatGroupOfClass.put("studentIds", idsJson.split(","));
                    chatGroupListOfClass.add(chatGroupOfClass);
                }
            }
            params.put("flag", "course_activity");
            params.put("noticeTarget", GsonProvider.getGson().toJson(chatGroupListOfClass));
        }

        // source_type precedence: sourceType first, then the cached notice's type, or 1000 for a
        // non-common compose that is not a retraction; a course id then forces 14 with a course
        // tag, and otherwise a tag containing circleId puts sourceType back.
        params.put("source_type", "" + sourceType);
        int typeNotice = 1000;
        if (notice != null) {
            params.put("source_type", "" + notice.getSourceType());
            if (!TextUtils.isEmpty(notice.getTag())) {
                params.put("tag", notice.getTag());
            }
        } else if (!isRetracement && fromCommon != FROM_DEFAULT) {
            params.put("source_type", "" + typeNotice);
        }

        if (!TextUtils.isEmpty(courseId)) {
            params.put("source_type", "14");
            if (mirrorFlag == 1) {
                params.put("tag", "fyjxcourseId" + courseId);
            } else {
                params.put("tag", "courseId" + courseId);
            }
        } else if (!TextUtils.isEmpty(tag)) {
            params.put("tag", tag);
            if (tag.contains("circleId")) {
                params.put("source_type", "" + sourceType);
            }
        }
        // moocUrl is sent only for mirror courses and stays blank when the account has no mirror
        // config.
        Mirror mirror = AccountManager.getInstance().getAccount().getUnitConfigInfo().getMirror();
        String fanyaUrl = "";
        if (mirror != null) {
            fanyaUrl = mirror.getMoocDomain();
        }
        if (mirrorFlag == 1) {
            params.put("moocUrl", fanyaUrl);
        }
        ArrayList<Attachment> attachmentList = editorData.getAttachmentList();
        if (!AppUtils.isEmpty(attachmentList)) {
            params.put("attachment", GsonProvider.getGson().toJson(attachmentList));
        }

        // Mark mode sends neither letter_mode nor orderly_receive.
        if (noticeMode != ChatConstants.NOTICE_MODE_FANYA_MARK) {
            params.put("letter_mode", replyMode);
            params.put("orderly_receive", buildPersonnelJson(selPersonInfo.getSelDataInfo()));
        }

        params.put("allow_comments", "" + allowComments);
        params.put("", "1");
        // Mark mode goes to the forward endpoint and everything else to the publish endpoint, both
        // with or without RTF conversion.
        if (TextUtils.isEmpty(editorData.getContent())) {
            params.put("rtf_content", "");
            if (noticeMode == ChatConstants.NOTICE_MODE_FANYA_MARK) {
                uploadReplyNotice(params, editorData);
            } else {
                uploadNewNotice(params, editorData);
            }
        } else {
            RtfConverter.with(this).convertToHtml(editorData.getContent(), new RtfConverter.ConvertCallback() {
                @Override
                public void onFailed() {
                    // A conversion failure releases the send lock and offers a retry.
                    sendingFlag = false;
                    ToastUtils.show(CreateNoticeEditorActivity.this,
                            getString(R.string.image_convert_failed_toast), Toast.LENGTH_LONG);
                    showRetryDialog();
                }

                @Override
                public void onConverted(String htmlFromRtf, List<String> files) {
                    params.put("rtf_content", "" + htmlFromRtf);
                    if (files.size() > 0) {
                        String str = joinImageUrls(files);
                        params.put("files_url", str);
                    }
                    if (noticeMode == ChatConstants.NOTICE_MODE_FANYA_MARK) {
                        uploadReplyNotice(params, editorData);
                    } else {
                        uploadNewNotice(params, editorData);
                    }
                }
            });
        }
    }

    /**
     * Removes entries that do not contain "http" from the passed list itself, stepping the index
     * back after each removal so the next entry is not skipped, then joins the rest with ";". For
     * example, a local path between two http entries leaves those two joined by one ";".
     */
    private String joinImageUrls(List<String> files) {
        for (int i = 0; i < files.size(); i++) {
            String str = files.get(i);
            if (!str.contains("http") && !str.contains("https")) {
                files.remove(str);
                i--;
            }
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < files.size(); i++) {
            String url = files.get(i);
            if (i == files.size() - 1) {
                stringBuffer.append(url);
            } else {
                stringBuffer.append(url + ";");
            }
        }
        return String.valueOf(stringBuffer);

    }

    /**
     * Picks a name for red packets: the title when set, or else the body text, which is cut to its
     * first 28 characters plus "..." when longer than 30; for example a 40-character body gives 28
     * characters and an ellipsis, while a 30-character body is kept whole.
     */
    private String getNoticeTitle(EditorData editorData) {
        String title = editorFragment.getTitleText();
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        String content = editorData.getText();
        if (!TextUtils.isEmpty(content)) {
            if (content.length() > 30) {
                title = content.substring(0, 28) + "...";
            } else {
                title = content;
            }
            return title;
        }
        if (editorData.getImgList() != null && editorData.getImgList().size() > 0) {
            return "";
        }
        ArrayList<Attachment> attachments = editorData.getAttachmentList();
        if (attachments != null && !attachments.isEmpty()) {
            for (Attachment att : attachments) {
                if (att.getAtt_red_packet() == null) {
                    return "";
                }
            }
        }
        return "";
    }

    /**
     * Turns each notice in the reply chain into the map of fields the fragment shows, with insert
     * times formatted; hasSendsign is 0 when the extend param's showRead is 1, and 1 otherwise.
     */
    private String buildReplyJson(ArrayList<NoticeInfo> notices) {
        List<Map<String, Object>> replies = new ArrayList<>();
        for (NoticeInfo info : notices) {
            Map<String, Object> map = new HashMap<>();
            map.put("title", info.getTitle());
            map.put("createrName", info.getCreaterName());
            map.put("insertTime", TimeFormatter.format(info.getInsertTime()));
            map.put("receiverArray", info.getReceiverArray());
            map.put("tocc", info.getTocc());
            map.put("count_read", info.getCount_read());
            map.put("count_all", info.getCount_all());
            map.put("rtf_content", info.getRtf_content());
            map.put("status", info.getStatus());
            ExtendParam extendParam = info.getExtendParam();
            int hasSendsign = 1;
            if (extendParam != null && info.getExtendParam().getShowRead() == 1) {
                hasSendsign = 0;
            }
            map.put("hasSendsign", hasSendsign);
            replies.add(map);
        }
        return GsonProvider.getGson().toJson(replies);
    }

    /**
     * Success clears the send lock and passes the data to handleSendResult; error hides the
     * loading view and offers a retry; other result states leave the screen as it is.
     */
    private void uploadNewNotice(HashMap<String, String> hashMap, final EditorData data) {
        LiveData<ApiResult<TData<NoticeInfo>>> liveData = noticeViewModel.publishNotice(hashMap);
        liveData.observe(this, new Observer<ApiResult<TData<NoticeInfo>>>() {
            @Override
            public void onChanged(@Nullable ApiResult<TData<NoticeInfo>> tDataApiResult) {
                if (tDataApiResult.isSuccess()) {
                    sendingFlag = false;
                    handleSendResult(tDataApiResult.data, data);
                } else if (tDataApiResult.isError()) {
                    sendingFlag = false;
                    loadingView.setVisibility(View.GONE);
                    showRetryDialog();
                }
            }
        });
    }

    /**
     * Picks type-27 attachments whose remind has no server id yet and still holds a RemindBean,
     * meaning reminds that must be created once the notice is confirmed.
     */
    private List<Attachment> getRemindAttachments(EditorData editorData) {
        List<Attachment> all = filterAttachments(editorData.getAttachmentList(), 27);
        List<Attachment> result = new ArrayList<>();
        if (all == null || all.isEmpty()) {
            return result;
        }
        for (Attachment att : all) {
            AttRemind attRemind = att.getAtt_remind();
            if (attRemind == null) {
                continue;
            }
            if (attRemind.getRemindId() != 0) {
                continue;
            }
            if (attRemind.getRemindBean() != null) {
                result.add(att);
            }
        }
        return result;
    }

    /**
     * Handles the edit response. Result 1 stops the timer, deletes the local draft tied to this
     * notice id for replies and in-place edits, puts the returned notice in CacheHolder under
     * "noticeInfo" for the caller and finishes with RESULT_OK; any other result shows the server
     * error and offers a retry.
     */
    private void uploadEditNotice(final HashMap<String, String> hashMap,
                                  final EditorData editorData) {
        LiveData<ApiResult<TData<NoticeInfo>>> liveData = noticeViewModel.editNotice(hashMap);
        liveData.observe(this, new Observer<ApiResult<TData<NoticeInfo>>>() {
            @Override
            public void onChanged(@Nullable ApiResult<TData<NoticeInfo>> tDataApiResult) {
                if (tDataApiResult.isSuccess()) {
                    networkPending = false;
                    loadingView.setVisibility(View.GONE);
                    TData<NoticeInfo> result = tDataApiResult.data;
                    // A successful response with no data releases the lock and hides loading, then
                    // leaves the screen as it is.
                    if (result == null) {
                        return;
                    }
                    if (result.getResult() == 1) {
                        if (timer != null) {
                            timer.cancel();
                        }

                        if (noticeMode == ChatConstants.NOTICE_MODE_REPLY
                                || "1".equals(notice.getType_notice())) {
                            NoticeInfo n = noticeDbHelper.queryById(String.valueOf(notice.getId()));
                            if (n != null) {
                                noticeDbHelper.delete(n.getUu_id());
                                NoticeDraftNotifier.getInstance(CreateNoticeEditorActivity.this).cancel(n.getUu_id());
                            }
                            EventBus.getDefault().post(new DraftChangedEvent());
                        }

                        Intent intent = new Intent();
                        CacheHolder.getInstance().put("noticeInfo", result.getData());
                        setResult(RESULT_OK, intent);
                        finish();
                        ToastHelper.showText(CreateNoticeEditorActivity.this, result.getMsg());
                    } else {
                        ToastHelper.showText(CreateNoticeEditorActivity.this, result.getErrorMsg());
                        showRetryDialog();
                    }
                } else if (tDataApiResult.isError()) {
                    networkPending = false;
                    loadingView.setVisibility(View.GONE);
                    showRetryDialog();
                }
            }
        });
    }

    /**
     * Moves the database write off the UI thread; exit tells saveNoticeLocally to finish the
     * activity once the row is stored.
     */
    private void saveDraftAsync(final EditorData editorData, final boolean exit) {
        taskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                saveNoticeLocally(editorData, exit);
            }
        });
    }

    /**
     * Runs on taskExecutor and writes the current editor state as a local NoticeInfo. The local
     * variable shadows the notice field, so this.notice means the cached notice. The row id is
     * reused when possible: in edit mode it is the notice's own uu_id, otherwise the draft row
     * already stored for the same server id, and otherwise draftUuid, which is created once.
     */
    private void saveNoticeLocally(final EditorData editorData, final boolean exit) {
        NoticeInfo notice = new NoticeInfo();
        notice.setTitle(editorFragment.getTitleText());
        notice.setContent(editorData.getText());
        notice.setAttachment(editorData.getAttachmentListStr());
        List<TopicImage> imgs = new ArrayList<>();
        List<NoteImage> imgList = RtfConverter.with(this).parseImages(editorData.getContent());
        for (NoteImage img : imgList) {
            TopicImage topicImage = new TopicImage();
            topicImage.setCode(img.getCode());
            topicImage.setConfig(img.getConfig());
            topicImage.setHeight(img.getHeight());
            topicImage.setImgUrl(img.getImgUrl());
            // The thumbnail uses the remote URL when the image already has one, and the local path
            // otherwise.
            if (!TextUtils.isEmpty(img.getImgUrl())) {
                topicImage.setLitimg(img.getImgUrl());
            } else {
                topicImage.setLitimg(img.getLocalPath());
            }
            topicImage.setWidth(img.getWidth());
            imgs.add(topicImage);
        }
        notice.setImgStr(GsonProvider.getGson().toJson(imgs));
        notice.setIsRtf(1);
        notice.setRtf_content(editorData.getContent());
        notice.setCreaterName(AccountManager.getInstance().getAccount().getName());
        // The account puid must be numeric text, since Integer.parseInt throws on anything else.
        notice.setCreaterPuid(Integer.parseInt(AccountManager.getInstance().getAccount().getPuid()));
        if (!TextUtils.isEmpty(tag)) {
            notice.setTag(tag);
        } else if (!TextUtils.isEmpty(courseId)) {
            if (mirrorFlag == 1) {
                notice.setTag("fyjxcourseId" + courseId);
            } else {
                notice.setTag("courseId" + courseId);
            }
        } else {
            if (this.notice != null) {
                notice.setTag(this.notice.getTag());
            }
        }
        if (!TextUtils.isEmpty(courseName)) {
            notice.setCourse_name(courseName);
        }
        if (remindInfo != null) {
            notice.setRemindInfo(GsonProvider.getGson().toJson(remindInfo));
        }

        if (this.notice != null) {
            // 和编辑通知为同一条
            if (noticeMode == ChatConstants.NOTICE_MODE_EDIT_NOTICE) {
                notice.setUu_id(this.notice.getUu_id());
            } else {
                if (this.notice.getId() != 0) {
                    NoticeInfo n = noticeDbHelper
                            .queryById(String.valueOf(this.notice.getId()));
                    if (n != null) {
                        notice.setUu_id(n.getUu_id());
                    }
                }
            }
            if (!isRetracement) {
                notice.setId(this.notice.getId());
                notice.setIdCode(this.notice.getIdCode());
            }
        }
        if (TextUtils.isEmpty(notice.getUu_id())) {
            if (TextUtils.isEmpty(draftUuid)) {
                draftUuid = UUID.randomUUID().toString();
            }
            notice.setUu_id(draftUuid);
        }

        // The type is kept in edit mode; otherwise forward stores "3", the forward-like modes
        // store "2", replies store "1" (or "0" for a retraction) and fresh composes store "0".
        if (noticeMode == ChatConstants.NOTICE_MODE_EDIT_NOTICE) {
            notice.setType_notice(this.notice.getType_notice());
        } else {
            if (noticeMode == ChatConstants.NOTICE_MODE_FORWARD) {
                notice.setType_notice("3");
            } else if (noticeMode == ChatConstants.NOTICE_MODE_SYSTEM_FORWARD
                    || noticeMode == ChatConstants.NOTICE_MODE_SYSTEM_REPLY_ALL
                    || noticeMode == ChatConstants.NOTICE_MODE_TOPIC_RECOMMEND) {
                notice.setType_notice("2");
            } else {
                if (this.noticeMode == ChatConstants.NOTICE_MODE_REPLY) {
                    if (this.isRetracement) {
                        notice.setType_notice("0");
                    } else {
                        notice.setType_notice("1");

                    }
                } else {
                    notice.setType_notice("0");
                }
            }
        }

        // The preference counts as letter style here when unset, unlike restoreReplyMode's
        // default; a letter gets source type 1000, and a notice gets 0 for a common send or 14
        // otherwise, unless a cached notice supplies its own.
        String mode = PreferenceUtils.getString(this,
                "sendCandidate_xr", "100");
        if (this.notice != null) {
            notice.setSourceType(this.notice.getSourceType());
        } else if ("100".equals(mode)) {
            notice.setSourceType(1000);
        } else {
            if (fromCommon == FROM_DEFAULT) {
                notice.setSourceType(0);
            } else {
                notice.setSourceType(14);
            }
        }
        notice.setToNameStr(joinReceiverNames(selPersonInfo.getSelDataInfo()));
        notice.setInsertTime(System.currentTimeMillis());
        // Both receiver selections are stored as JSON so that parseIntentExtras can restore them
        // in edit mode.
        notice.setSelPersonInfo(
                GsonProvider.getGson().toJson(selPersonInfo));
        notice.setSelPersonInfoCs(
                GsonProvider.getGson().toJson(selPersonInfoCs));
        notice.setLetterMode(replyMode);
        notice.setAllowComments(allowComments);

        // Draft type 1 marks a save caused by an offline send; normal-save 1 marks an autosave,
        // and 0 marks a save made while leaving.
        notice.setDraft_type(isDraftSave ? 1 : 0);
        notice.setIsNormalSave(exit ? 0 : 1);
        noticeDbHelper.save(notice);

        // Back on the UI thread, draft lists refresh, and an exiting save stops the timer, cancels
        // the draft notification and finishes.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new DraftChangedEvent());
                if (exit) {// 退出
                    if (timer != null) {
                        timer.cancel();
                    }
                    NoticeDraftNotifier.getInstance(CreateNoticeEditorActivity.this)
                            .cancel(notice.getUu_id());
                    finish();
                }
            }
        });
    }

    /**
     * An existing history entry with use type 1 is left untouched; any other entry, or a new one,
     * is saved.
     */
    private boolean shouldUpdateHistory(String notifyId, NotifyHistory notifyHistory) {
        if (notifyHistoryDb.exists(notifyHistory)) {
            NotifyHistory notice = notifyHistoryDb
                    .queryHistory(notifyId,
                            notifyHistory.getId(),
                            notifyHistory.getTargetType(),
                            notifyHistory.getNotifyType());
            if (notice.getUseType() == 1) {
                return false;
            }
        }
        return true;
    }

    //收集当前选择的接收人的历史
    private void collectNotifyHistory(SelPersonInfo selPersonInfo) {
        String mode = PreferenceUtils.getString(this, "sendCandidate_xr", "100");
        int notifyType = !"100".equals(mode) ? 1 : 0;
        String notifyId = AccountManager.getInstance().getAccount().getUid();
        List<Group> groupList = selPersonInfo.list_group;
        List<Clazz> clazzList = selPersonInfo.list_clazz;
        List<ContactsDepartmentInfo> departmentInfoList = selPersonInfo.list_dept;
        List<ContactPersonInfo> personInfoList = selPersonInfo.list_person;
        List<AttChatGroup> attChatGroups = selPersonInfo.list_chat_group;
        List<NotifyHistory> histories = new ArrayList<>();
        if (groupList != null) {
            for (Group group : groupList) {
                if (group == null) {
                    continue;
                }
                NotifyHistory notifyHistory = new NotifyHistory();
                notifyHistory.setUserId(notifyId);
                notifyHistory.setId(group.getId());
                notifyHistory.setTargetType(1);
                notifyHistory.setJson(GsonProvider.getGson().toJson(group));

                notifyHistory.setUpdateTime(System.currentTimeMillis());
                notifyHistory.setNotifyType(notifyType);
                histories.add(notifyHistory);
            }
        }

        if (clazzList != null) {
            for (Clazz clazz : clazzList) {
                if (clazz == null) {
                    continue;
                }
                NotifyHistory notifyHistory = new NotifyHistory();
                notifyHistory.setUserId(notifyId);
                notifyHistory.setId(clazz.id);
                notifyHistory.setTargetType(4);
                notifyHistory.setJson(GsonProvider.getGson().toJson(clazz));
                notifyHistory.setUpdateTime(System.currentTimeMillis());
                notifyHistory.setNotifyType(notifyType);
                histories.add(notifyHistory);
            }
        }

        if (departmentInfoList != null) {
            for (ContactsDepartmentInfo departmentInfo : departmentInfoList) {
                if (departmentInfo == null) {
                    continue;
                }
                NotifyHistory notifyHistory = new NotifyHistory();
                notifyHistory.setUserId(notifyId);
                notifyHistory.setId(departmentInfo.getId());
                notifyHistory.setTargetType(2);
                notifyHistory.setJson(GsonProvider.getGson().toJson(departmentInfo));
                notifyHistory.setUpdateTime(System.currentTimeMillis());
                notifyHistory.setNotifyType(notifyType);
                histories.add(notifyHistory);
            }
        }

        if (personInfoList != null) {
            for (ContactPersonInfo personInfo : personInfoList) {
                // Persons without a puid cannot be keyed and are skipped.
                if (personInfo == null || personInfo.getPuid() == null) {
                    continue;
                }
                NotifyHistory notifyHistory = new NotifyHistory();
                notifyHistory.setUserId(notifyId);
                notifyHistory.setId(personInfo.getPuid());
                notifyHistory.setTargetType(3);
                // 新加人员的缓存机制
                NotifyHistory h = notifyHistoryDb.queryHistory(notifyId,
                        personInfo.getPuid(),
                        3,
                        notifyType);
                // 如果人没头像的话，把缓存中人的头像放入该人员
                if (TextUtils.isEmpty(personInfo.getPic())) {
                    // A person with no picture borrows the one from their cached history entry
                    // before being stored.
                    if (h != null) {
                        personInfo.setPic(h.getContactPersonInfo().getPic());
                    }
                }
                notifyHistory.setJson(GsonProvider.getGson().toJson(personInfo));
                notifyHistory.setUpdateTime(System.currentTimeMillis());
                notifyHistory.setNotifyType(notifyType);
                histories.add(notifyHistory);
            }
        }
        if (personInfoList != null) {
            for (AttChatGroup chatGroup : attChatGroups) {
                if (chatGroup == null) {
                    continue;
                }
                NotifyHistory notifyHistory = new NotifyHistory();
                notifyHistory.setUserId(notifyId);
                notifyHistory.setId(chatGroup.getGroupId());
                notifyHistory.setTargetType(5);
                notifyHistory.setJson(GsonProvider.getGson().toJson(chatGroup));
                notifyHistory.setUpdateTime(System.currentTimeMillis());
                notifyHistory.setNotifyType(notifyType);
                histories.add(notifyHistory);
            }
        }

        // Nothing is saved or trimmed when the selection is empty.
        if (histories.isEmpty()) {
            return;
        }
        for (NotifyHistory history : histories) {
            if (shouldUpdateHistory(notifyId, history)) {
                notifyHistoryDb.saveHistory(history);
            }
        }
        trimNotifyHistory(notifyType);
    }

    /**
     * Confirms the published notice with the server. On result 1 it links activities and then
     * creates the new reminds (remind id 0) through addReminds and updates existing ones with the
     * notice as a broadcast attachment. finishWithResult runs after any successful response with
     * non-null data, whatever its result code; an error offers a retry.
     */
    private void sendWithRemind(final int id, final String idCode,
                                final List<Attachment> remindAtt,
                                final EditorData editorData) {
        loadingView.setVisibility(View.VISIBLE);
        LiveData<ApiResult<TMsg<NoticeInfo>>> liveData = noticeViewModel.confirmNotice("" + id, idCode, null, "1");
        liveData.observe(this, new Observer<ApiResult<TMsg<NoticeInfo>>>() {
            @Override
            public void onChanged(@Nullable ApiResult<TMsg<NoticeInfo>> tMsgApiResult) {
                if (tMsgApiResult.isSuccess()) {
                    TMsg<NoticeInfo> result = tMsgApiResult.data;
                    if (result == null) {
                        return;
                    }
                    if (result.getResult() == 1) {
                        reportNotice(id, editorData);
                        NoticeInfo noticeInfo = result.getMsg();
                        if (!remindAtt.isEmpty()) {
                            List<RemindBean> toSend = new ArrayList<>();
                            String toBroadcast = null;
                            for (Attachment att : remindAtt) {
                                if (toBroadcast == null) {
                                    // The broadcast attachment JSON is built once, on the first
                                    // remind attachment, from the confirmed notice.
                                    Attachment broadcast = AttachmentFactory.fromNotice(noticeInfo);
                                    toBroadcast = GsonProvider.getGson().toJson(broadcast);
                                }
                                AttRemind attRemind = att.getAtt_remind();
                                if (attRemind == null) {
                                    continue;
                                }
                                if (attRemind.getRemindId() == 0) {
                                    RemindBean remindBean = attRemind.getRemindBean();
                                    if (remindBean != null) {
                                        toSend.add(remindBean);
                                    }
                                    continue;
                                }
                                RemindManager.updateRemind(CreateNoticeEditorActivity.this,
                                        att.getAtt_remind().getCreatTime(), toBroadcast);
                            }
                            if (!toSend.isEmpty()) {
                                List<RemindBean> response = RemindManager.addReminds(CreateNoticeEditorActivity.this, toSend, toBroadcast);
                                for (Attachment att : remindAtt) {
                                    AttRemind attRemind = att.getAtt_remind();
                                    for (RemindBean bean : response) {
                                        // Returned beans are matched to attachments by object
                                        // identity, and a match stores the server id and creation
                                        // time and drops the bean, so the remind is not created
                                        // again.
                                        if (bean == attRemind.getRemindBean()) {
                                            attRemind.setRemindId(bean.getId());
                                            attRemind.creatTime = bean.creatTime;
                                            attRemind.setRemindBean(null);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    finishWithResult();
                } else if (tMsgApiResult.isError()) {
                    showRetryDialog();
                }
            }
        });
    }

    /**
     * Lists the ids of type-15 attachments against the notice id, in the form
     * {"noticeid":"55","activeids":[{"activeid":...}]}; returns null when there are none or when
     * JSON building fails.
     */
    private String buildRemindJson(int id, EditorData editorData) {
        ArrayList<Attachment> attachments = filterAttachments(editorData.getAttachmentList(), 15);
        if (attachments.isEmpty()) {
            return null;
        }
        try {
            JSONObject object = new JSONObject();
            object.put("noticeid", id + "");
            JSONArray ids = new JSONArray();
            for (Attachment attachment : attachments) {
                JSONObject workId = new JSONObject();
                workId.put("activeid", attachment.getId());
                ids.put(workId);
            }
            object.put("activeids", ids);
            return object.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Attaches type-19 red packets to the published notice: each entry pairs the packet's id with
     * a serialized RedPaperParam carrying the notice id as sid, getNoticeTitle as the name and
     * stype "5". It is posted as the form field redpacketAttach on singleExecutor, and nothing is
     * done when the executor was already shut down.
     */
    private void sendRedPacket(String sid, EditorData editorData) {
        ArrayList<Attachment> attachments = filterAttachments(editorData.getAttachmentList(), 19);
        if (attachments == null || attachments.isEmpty()) {
            return;
        }
        RedPaperParam redPaperParam = new RedPaperParam();
        redPaperParam.setSid(sid);
        redPaperParam.setName(getNoticeTitle(editorData));
        redPaperParam.setStype("5");
        JSONArray array = new JSONArray();
        try {
            for (Attachment attachment : attachments) {
                AttRedPacket attRedPacket = attachment.getAtt_red_packet();
                JSONObject rpMap = new JSONObject();
                rpMap.put("", attRedPacket.getId());
                rpMap.put("attachs", GsonProvider.getGson().toJson(redPaperParam));
                array.put(rpMap);
            }
            if (array.length() <= 0) {
                return;
            }
            String url = ApiUrlProvider.getRedPacketAttachUrl();
            List<BasicNameValuePair> params = new ArrayList<>();
            params.add(new BasicNameValuePair("redpacketAttach", array.toString()));
            AsyncTask task = new DataLoaderTask<>(
                    getApplicationContext(), url, params, RedpacketAttchResult.class,
                    new DataLoaderCallback() {
                    });

            if (singleExecutor.isShutdown()) {
                return;
            }
            task.executeOnExecutor(singleExecutor, new String[0]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new list and never null, empty for null or empty input, holding the attachments
     * whose type equals the given one.
     */
    private ArrayList<Attachment> filterAttachments(ArrayList<Attachment> attachments, int type) {
        ArrayList<Attachment> result = new ArrayList<>();
        if (AppUtils.isEmpty(attachments)) {
            return result;
        }
        for (Attachment attachment : attachments) {
            if (attachment.getAttachmentType() == type) {
                result.add(attachment);
            }
        }
        return result;
    }

    /**
     * Handles a publish or forward response, doing nothing once the activity is finishing. Result
     * 1 attaches red packets, deletes the edited draft, sends class missions in a course context
     * and then either finishes or goes through sendWithRemind; -1 and -2 ask for a verification
     * code; any other result shows the error and offers a retry.
     */
    private void handleSendResult(TData<NoticeInfo> tData, EditorData editorData) {
        if (isFinishing()) {
            return;
        }
        loadingView.setVisibility(View.GONE);
        if (tData == null) {
            showRetryDialog();
            return;
        }
        int result = tData.getResult();
        if (result == 1) {
            NoticeInfo noticeInfo = tData.getData();
            int id = noticeInfo.getId();
            String idCode = noticeInfo.getIdCode();
            sendRedPacket("" + id, editorData);
            if (noticeMode == ChatConstants.NOTICE_MODE_EDIT_NOTICE) {
                noticeDbHelper.delete(notice.getUu_id());
            }
            boolean needReport = true;
            if (noticeMode != ChatConstants.NOTICE_MODE_FANYA_MARK) {
                if (from == FROM_DEFAULT) {
                    sendToClasses(noticeInfo.toString());
                }
                // && binds tighter than ||, so reporting is skipped when the id is 0, or when
                // neither selection has classes and there are no type-15 attachments; for example
                // id 55 with no classes and one type-15 attachment still reports.
                if (id == 0 || selPersonInfo.list_clazz.isEmpty() && selPersonInfoCs.list_clazz.isEmpty()
                        && filterAttachments(editorData.getAttachmentList(), 15).isEmpty()) {
                    needReport = false;
                }
            } else {
                needReport = false;
            }
            List<Attachment> toRemind = getRemindAttachments(editorData);
            if (!needReport && toRemind.isEmpty()) {
                finishWithResult();
            } else {
                sendWithRemind(id, idCode, toRemind, editorData);
            }
        } else {
            String errorMsg = tData.getErrorMsg();
            // -2 also marks the popup as a retry. pcode is copied into the request map during
            // sendNewNotice, before any async step, so clearing it when the popup dismisses right
            // after does not affect that send.
            if (result != -1 && result != -2) {
                ToastHelper.showText(this, errorMsg);
                showRetryDialog();
            } else {
                // 需要输入验证码后重新发送
                final PcodeInputPopup popup = new PcodeInputPopup(this);
                popup.init();
                popup.setTip(errorMsg);
                if (result == -2) {
                    popup.markRetry();
                }
                popup.setOnConfirmListener(new PcodeInputPopup.OnConfirmListener() {
                    @Override
                    public void onConfirm(String code) {
                        pcode = code;
                        sendNewNotice(editorData);
                        popup.dismiss();
                    }
                });
                popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        pcode = "";
                    }
                });
                popup.showPopup();
            }
        }
    }

    /**
     * Links type-15 attachments to the notice when there are any; the response is observed but
     * nothing is done with it.
     */
    private void reportNotice(int id, EditorData editorData) {
        String taskJson = buildRemindJson(id, editorData);
        if (taskJson == null) {
            return;
        }
        LiveData<ApiResult<Result>> liveData = noticeViewModel.linkActivities(taskJson);
        liveData.observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> resultApiResult) {

            }
        });
    }

    /**
     * Mark-mode counterpart of uploadNewNotice: it posts to the forward endpoint and handles the
     * result the same way.
     */
    private void uploadReplyNotice(final HashMap<String, String> hashMap,
                                   final EditorData editorData) {
        LiveData<ApiResult<TData<NoticeInfo>>> liveData = noticeViewModel.forwardNotice(hashMap);
        liveData.observe(this, new Observer<ApiResult<TData<NoticeInfo>>>() {
            @Override
            public void onChanged(@Nullable ApiResult<TData<NoticeInfo>> tDataApiResult) {
                if (tDataApiResult.isSuccess()) {
                    sendingFlag = false;
                    handleSendResult(tDataApiResult.data, editorData);
                } else if (tDataApiResult.isError()) {
                    sendingFlag = false;
                    loadingView.setVisibility(View.GONE);
                    showRetryDialog();
                }
            }
        });

    }

    /**
     * Compares the two selections entry by entry in order, so the same receivers in a different
     * order count as changed.
     */
    private boolean isReceiverChanged(SelPersonInfo oldInfo, SelPersonInfo newInfo) {
        SelDataInfo oldData = oldInfo.getSelDataInfo();
        SelDataInfo newData = newInfo.getSelDataInfo();
        if (oldData.size() != newData.size()) {
            return true;
        }
        for (int i = 0; i < oldData.size(); i++) {
            if (!oldData.get(i).equals(newData.get(i))) {
                return true;
            }
        }
        return false;
    }

    // 最多取前20个接收对象
    public static String buildPersonnelJson(SelDataInfo selDataInfo) {
        List<NoticePersonnelInfo> personnel = new ArrayList<>();
        int count = 20;
        if (selDataInfo.size() < 20) {
            count = selDataInfo.size();
        }
        for (int i = 0; i < count; i++) {
            Parcelable obj = selDataInfo.get(i).getObj();
            NoticePersonnelInfo personnelInfo = null;
            if (obj instanceof ContactPersonInfo) {
                ContactPersonInfo info = (ContactPersonInfo) obj;
                personnelInfo = new NoticePersonnelInfo();
                personnelInfo.setType(1);
                personnelInfo.setName(info.getName());
                personnelInfo.setPuid(info.getPuid());
            } else if (obj instanceof Group) {
                Group group = (Group) obj;
                personnelInfo = new NoticePersonnelInfo();
                personnelInfo.setType(2);
                personnelInfo.setName(group.getName());
                personnelInfo.setCircleId(group.getId());
            } else if (obj instanceof ContactsDepartmentInfo) {
                ContactsDepartmentInfo dept = (ContactsDepartmentInfo) obj;
                personnelInfo = new NoticePersonnelInfo();
                personnelInfo.setType(3);
                personnelInfo.setName(dept.getName());
                personnelInfo.setDeptId(dept.getId());
            } else if (obj instanceof Clazz) {
                Clazz clazz = (Clazz) obj;
                personnelInfo = new NoticePersonnelInfo();
                personnelInfo.setType(4);
                personnelInfo.setName(clazz.name);
                personnelInfo.setClazzId(clazz.id);
            }
            if (personnelInfo != null) {
                personnel.add(personnelInfo);
            }
        }
        return GsonProvider.getGson().toJson(personnel);
    }

    /**
     * Serializes every entry with its name, id key and type ("1" person, "2" group, "3"
     * department, "4" class); an entry of another kind is still added, as an empty map.
     */
    public static String buildReceiverJson(SelDataInfo selDataInfo) {
        List<Map<String, String>> receivers = new ArrayList<>();
        for (int i = 0; i < selDataInfo.size(); i++) {
            Parcelable obj = selDataInfo.get(i).getObj();
            Map<String, String> map = new HashMap<>();
            if (obj instanceof ContactPersonInfo) {
                ContactPersonInfo info = (ContactPersonInfo) obj;
                map.put("name", info.getName());
                map.put("puid", info.getPuid());
                map.put("type", "1");
            } else if (obj instanceof Group) {
                Group group = (Group) obj;
                map.put("name", group.getName());
                map.put("circleId", group.getId());
                map.put("type", "2");
            } else if (obj instanceof ContactsDepartmentInfo) {
                ContactsDepartmentInfo dept = (ContactsDepartmentInfo) obj;
                map.put("name", dept.getName());
                map.put("deptId", dept.getId());
                map.put("type", "3");
            } else if (obj instanceof Clazz) {
                Clazz clazz = (Clazz) obj;
                map.put("name", clazz.name);
                map.put("clazzId", clazz.id);
                map.put("type", "4");
            }
            receivers.add(map);
        }
        return GsonProvider.getGson().toJson(receivers);
    }

    /**
     * Only in a course context, removes the first entry of selectedPersons equal to the deleted
     * person, then stops.
     */
    private void removeReceiver(ContactPersonInfo deletedPerson) {
        if (from != FROM_DEFAULT) {
            return;
        }
        for (int index = 0; index < selectedPersons.size(); index++) {
            ContactPersonInfo personInfo = selectedPersons.get(index);
            if (personInfo.equals(deletedPerson)) {
                selectedPersons.remove(personInfo);
                return;
            }
        }
    }

    /**
     * Concatenates the names of persons, groups, departments and classes in selection order into
     * the recipient summary stored with a draft.
     */
    private String joinReceiverNames(SelDataInfo selDataInfo) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < selDataInfo.size(); i++) {
            Parcelable obj = selDataInfo.get(i).getObj();
            if (obj instanceof ContactPersonInfo) {
                sb.append(((ContactPersonInfo) obj).getName());
                sb.append("");
            } else if (obj instanceof Group) {
                sb.append(((Group) obj).getName());
                sb.append("");
            } else if (obj instanceof ContactsDepartmentInfo) {
                sb.append(((ContactsDepartmentInfo) obj).getName());
                sb.append("");
            } else if (obj instanceof Clazz) {
                sb.append(((Clazz) obj).name);
                sb.append("");
            }
        }
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Reports key presses to the instrumentation before the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CreateNoticeEditorActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Wraps the default restart in instrumentation begin and end calls.
     */
    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CreateNoticeEditorActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    /**
     * Reports the activity start before the default handling.
     */
    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CreateNoticeEditorActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Reports the activity stop before the default handling.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CreateNoticeEditorActivity.class.getName());
        super.onStop();
    }

    /**
     * Autosave skips ticks once the screen has been paused over 35 s, so a tick 40 s after a pause
     * saves nothing. It saves only when there is at least one receiver, a title or a body, and
     * then only when the title differs from noticeTitle or the body changed; the saved draft does
     * not exit.
     */
    private void autoSave(EditorData editorData) {
        long stopTime = System.currentTimeMillis() - lastPauseTime;
        if (lastPauseTime > 0 && stopTime > 35000) {
            return;
        }
        // 不为空时
        if ((selPersonInfo.getSize() > 0 || selPersonInfoCs.getSize() > 0) ||
                !isBlankText(editorFragment.getTitleText()) || !isBlankText(editorData.getContent())) {
            if (TextUtils.equals(noticeTitle, editorFragment.getTitleText()) && !contentChanged) {
                return;
            } else {
                saveDraftAsync(editorData, false);
            }
        }
    }


}
