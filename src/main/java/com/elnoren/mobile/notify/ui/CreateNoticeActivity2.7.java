/*
 * Composes and publishes a notice, feeding attachments from single items, topic folders, notes,
 * picked Uris and voice recordings into one AttachmentListManager. Publishing runs a background
 * DataLoaderTask. On success it also posts study controls, then creates or updates reminders tied
 * to attachments and writes the returned reminder ids back into each attachment's AttRemind before
 * calling finishWithResult. Receiver history saving turns every selected group, class, department,
 * person and chat group into a NotifyHistory record, saves those that are absent or not marked
 * with use type 1, then trims the history. Lifecycle and key callbacks report to an
 * instrumentation agent before delegating to the superclass.
 */
package com.elnoren.mobile.notify.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.chat.bean.ChatMsgReply;
import com.elnoren.mobile.chat.bean.ExpressionInfo;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.widget.TopicGridView;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.bean.AttRemind;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticeUploadParam;
import com.elnoren.mobile.notify.NotifyHistory;
import com.elnoren.mobile.notify.bean.SelReceiverInfo;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.SelDataInfo;
import com.elnoren.study.contacts.SelPersonInfo;
import com.gartetor.common.AlbumItem;
import com.gartetor.to.TMsg;
import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.common.json.GsonProvider;
import app.common.loader.DataLoaderTask;
import app.common.util.HttpUtils;
import app.common.util.ToastUtils2;
import app.mobile.main.ApiUrlProvider;
import app.mobile.main.attachment.AttachmentListManager;
import app.mobile.main.base.BaseActivity;
import app.mobile.main.chat.input.ChatInputCallback;
import app.mobile.main.convert.AttachmentFactory;
import app.mobile.main.note.NoteAttachments;
import app.mobile.main.notify.dao.NotifyHistoryDao;
import app.mobile.main.util.MediaStoreHelper;
import app.mobile.main.util.PrefUtils;
import app.mobile.main.util.UriAttachmentHelper;
import app.mobile.reminder.util.RemindHelper;
import app.mobile.voice.core.VoiceRecorder;
import app.mobile.voice.ui.listener.RecordCallback;
import app.mobile.widget.dialog.AlertDialogBuilder;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Of the chat-input and record callbacks this class implements, only onRecordComplete does work
 * here; the others are empty and onChatReplied always returns false.
 */
@NBSInstrumented
public class CreateNoticeActivity2 extends BaseActivity implements View.OnClickListener, ChatInputCallback, RecordCallback {

    public static final int REQUEST_CODE_PREVIEW = 65318;
    public static final int REQUEST_CODE_ATTACH_LIST = 65348;

    public static final int MODE_SEND = 1;

    /**
     * Fragment tag that onRecordComplete uses to find and remove the voice fragment; it is static
     * but not final, so reassigning it changes which fragment that lookup finds.
     */
    public static String VOICE_TYPE = "voice";


    public SelPersonInfo selectedPersons = new SelPersonInfo();

    public boolean isEditing = false;

    public TextView tvCancel;
    public EditText etContent;
    public TextView tvSend;

    /**
     * removeContact does nothing unless this equals 1.
     */
    public int attachmentCount2;

    public static final int MAX_RECEIVER_COUNT = 101;

    public static final int REQUEST_ADD_ATTACHMENTS = 65361;
    
    public Timer timer;
    public TextView tvNoticeTitle;

    /**
     * Cleared in onRecordComplete just before hidePanel is called.
     */
    public boolean isPanelOpen = false;

    /**
     * Despite the name, this is the NotifyHistoryDao that saveReceiverHistory and isHistoryStale
     * use to check, look up and save history records.
     */
    public NotifyHistoryDao attachmentHelper;

    public SharedPreferences preferences;
    /**
     * Shared attachment list that addAttachment, addTopicFolders and addNotes feed and that
     * makeSummary reads to choose a fallback summary.
     */
    public AttachmentListManager attachmentManager;

    public List<AlbumItem> selectedAlbums;
    public List<AlbumItem> albumItems;

    public int lastMode;
    public boolean autoFocus = true;
    public Bundle args;
    /**
     * One worker thread, so media-scan jobs queued by scanMediaFile run one at a time, in order,
     * off the UI thread.
     */
    public ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

    /**
     * List that removeContact edits, matching entries by puid.
     */
    public List<ContactPersonInfo> contacts = new ArrayList<>();

    /**
     * Shown while publishNotice runs and hidden again by onRecordComplete and by both Uri parse
     * callbacks.
     */
    public View loadingView;

    public TopicGridView topicGridView;

    public NoticeInfo draftNotice;

    /**
     * A null attachment returns early, so the manager is never handed null; otherwise the
     * converter wraps the item in a one-element list.
     */
    private void addAttachment(final Attachment attachment) {
        if (attachment == null) {
            return;
        }

        attachmentManager.addItem(attachment, new AttachmentListManager.ItemConverter<Attachment>() {
            @Override
            public List<Attachment> convert(Attachment item) {
                List<Attachment> attachments = new ArrayList<>();
                attachments.add(item);
                return attachments;
            }

            @Override
            public Class<Attachment> getItemClass() {
                return Attachment.class;
            }
        });
    }

    /**
     * For each folder the converter scans groups for one whose id equals the folder's circle id as
     * a string; circle id 42 matches group id "42". The loop does not break, so when several
     * groups match, the last one is used. When nothing matches, the converter returns null for
     * that folder instead of building an attachment.
     */
    private void addTopicFolders(final List<TopicFolder> topics, final List<Group> groups) {
        attachmentManager.addItems(topics, new AttachmentListManager.ItemConverter<TopicFolder>() {
            @Override
            public List<Attachment> convert(TopicFolder topic) {
                Group group = null;
                for (int i = 0; i < groups.size(); i++) {
                    if (groups.get(i).getId().equals(String.valueOf(topic.getCircleId()))) {
                        group = groups.get(i);

                    }
                }
                if (group == null) {
                    return null;
                }
                Attachment attachment = AttachmentFactory.createFromTopicFolder(topic, group);
                List<Attachment> attachments = new ArrayList<>();
                attachments.add(attachment);
                return attachments;
            }

            @Override
            public Class<TopicFolder> getItemClass() {
                return TopicFolder.class;
            }
        });
    }

    /**
     * Notes go through insertItems rather than addItems, and one note may expand to several
     * attachments through NoteAttachments.toAttachments.
     */
    private void addNotes(final ArrayList<Note> notes) {
        attachmentManager.insertItems(notes, new AttachmentListManager.ItemConverter<Note>() {
            @Override
            public List<Attachment> convert(Note note) {
                return NoteAttachments.toAttachments(CreateNoticeActivity2.this, note, true);
            }

            @Override
            public Class<Note> getItemClass() {
                return Note.class;
            }
        });
    }

    /**
     * The work is queued on singleExecutor. A null or missing file is skipped. The file is first
     * inserted through MediaStoreHelper, then a media-scanner broadcast is sent for its file Uri.
     * Any exception is printed and stays inside the task.
     */
    private void scanMediaFile(final File imagefile) {
        singleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (imagefile != null && imagefile.exists()) {
                    try {
                        MediaStoreHelper helper = new MediaStoreHelper(getApplicationContext());
                        helper.insert(CreateNoticeActivity2.this,
                                imagefile.getName(),
                                imagefile.getAbsolutePath());
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        scanIntent.setData(Uri.fromFile(imagefile));
                        sendBroadcast(scanIntent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Removes only the first contact whose puid equals the given one and returns at once, so a
     * duplicate puid later in the list stays and the loop never runs on the shifted list.
     */
    private void removeContact(ContactPersonInfo contactPersonInfo) {
        if (attachmentCount2 != 1) {
            return;
        }

        for (int i = 0; i < contacts.size(); i++) {
            ContactPersonInfo person = contacts.get(i);
            // Compares the puid of each contact against the puid value.
            if (TextUtils.equals(person.getPuid(), contactPersonInfo.getPuid())) {
                contacts.remove(person);
                return;
            }
        }
    }

    private void saveReceiverHistory(SelPersonInfo selPersonInfoBack) {
        // With no stored value the default "100" applies and gives index 0; any other stored value
        // gives 1.
        String notifyType = PrefUtils.getString(this, "sendCandidate_xr", "100");
        int notifyIndex = 0;

        if ("100".equals(notifyType)) {
            notifyIndex = 0;
        } else {
            notifyIndex = 1;
        }

        String accountId = AccountManager.getInstance().getAccount().getUid();
        // These are raw lists, and each loop below casts elements to the expected type; an element
        // of another type would throw ClassCastException.
        ArrayList list_group = selPersonInfoBack.list_group;
        ArrayList list_clazz = selPersonInfoBack.list_clazz;
        ArrayList list_dept = selPersonInfoBack.list_dept;
        ArrayList list_person = selPersonInfoBack.list_person;
        ArrayList attChatGroupList = selPersonInfoBack.list_chat_group;//群聊组
        List<NotifyHistory> histories = new ArrayList<>();
        if (list_group != null) {
            NotifyHistory history;
            for (Group group : (ArrayList<Group>) list_group) {
                if (group == null) {
                    continue;
                }
                history = new NotifyHistory();
                history.setUserId(accountId);
                history.setId(group.getId());
                // Target types used below: group 1, department 2, person 3, class 4, chat group 5.
                // Together with id, user and notify type they identify a record when findHistory
                // is called.
                history.setTargetType(1);
                Gson gson = GsonProvider.getGson();
                // Both branches serialize the object to JSON with the shared Gson; one goes
                // through the instrumentation wrapper.
                history.setJson(!(gson instanceof Gson) ? gson.toJson(group) : NBSGsonInstrumentation.toJson(gson, group));
                history.setUpdateTime(System.currentTimeMillis());
                history.setNotifyType(notifyIndex);
                histories.add(history);
            }
        }
        if (list_clazz != null) {
            NotifyHistory history;
            for (Clazz clazz : (ArrayList<Clazz>) list_clazz) {
                if (clazz == null) {
                    continue;
                }
                history = new NotifyHistory();
                history.setUserId(accountId);
                history.setId(clazz.id);
                history.setTargetType(4);
                Gson gson = GsonProvider.getGson();
                history.setJson(!(gson instanceof Gson) ? gson.toJson(clazz) : NBSGsonInstrumentation.toJson(gson, clazz));
                history.setUpdateTime(System.currentTimeMillis());
                history.setNotifyType(notifyIndex);
                histories.add(history);

            }
        }
        if (list_dept != null) {
            NotifyHistory history = null;
            for (ContactsDepartmentInfo dept : (ArrayList<ContactsDepartmentInfo>) list_dept) {
                if (dept == null) {
                    continue;
                }
                history = new NotifyHistory();
                history.setUserId(accountId);
                history.setId(dept.getId());
                history.setTargetType(2);
                Gson gson = GsonProvider.getGson();
                history.setJson(!(gson instanceof Gson) ? gson.toJson(dept) : NBSGsonInstrumentation.toJson(gson, dept));
                history.setUpdateTime(System.currentTimeMillis());
                history.setNotifyType(notifyIndex);
                histories.add(history);

            }
        }
        if (list_person != null) {
            NotifyHistory history = null;
            for (ContactPersonInfo person : (ArrayList<ContactPersonInfo>) list_person) {
                if (person == null) {
                    continue;
                }
                history = new NotifyHistory();
                history.setUserId(accountId);
                history.setId(person.getPuid());
                history.setTargetType(3);
                // For a person, the stored record is looked up before serializing so that an empty
                // avatar can be filled from it. A person with no pic whose saved history has one
                // keeps the saved pic in the new JSON, so this must run before the toJson call.
                NotifyHistory historyOf = attachmentHelper.findHistory(accountId, person.getPuid(), 3, notifyIndex);
                if (TextUtils.isEmpty(person.getPic()) && historyOf != null) {
                    person.setPic(historyOf.getContactPersonInfo().getPic());
                }
                Gson gson = GsonProvider.getGson();
                history.setJson(!(gson instanceof Gson) ? gson.toJson(person) : NBSGsonInstrumentation.toJson(gson, person));
                history.setUpdateTime(System.currentTimeMillis());
                history.setNotifyType(notifyIndex);
                histories.add(history);
            }
        }
        // 保存群聊历史
        if (attChatGroupList != null) {
            NotifyHistory history = null;
            for (AttChatGroup group : (ArrayList<AttChatGroup>) attChatGroupList) {
                if (group == null) {
                    continue;
                }
                history = new NotifyHistory();
                history.setUserId(accountId);
                history.setId(group.getGroupId());
                history.setTargetType(5);
                Gson gson = GsonProvider.getGson();
                history.setJson(!(gson instanceof Gson) ? gson.toJson(group) : NBSGsonInstrumentation.toJson(gson, group));
                history.setUpdateTime(System.currentTimeMillis());
                history.setNotifyType(notifyIndex);
                histories.add(history);
            }
        }
        // With no receivers selected, nothing is saved and the trim step is skipped.
        if(histories.isEmpty()){
            return;
        }
        // Only records that isHistoryStale accepts are written, so a stored record with use type 1
        // is left as it is, including its update time.
        for(NotifyHistory history : histories){
            if(isHistoryStale(accountId, history)){
                attachmentHelper.save(history);
            }
        }
        // Trimming runs after all saves, for the same notify index the records were saved under.
        trimNotifyHistory(notifyIndex);
    }

    // 历史中没有该记录，或记录的使用类型不为1时返回true
    private boolean isHistoryStale(final String userId, NotifyHistory history){
        // Existence is checked first so findHistory is only called, and its result only
        // dereferenced, for a record contains already reported.
        boolean exists = attachmentHelper.contains(history);
        if(!exists){
            return true;
        }

        history = attachmentHelper.findHistory(userId, history.getId(), history.getTargetType(), history.getNotifyType());
        return history.getUseType() != 1;
    }

    /**
     * Compares selections in order: different sizes, or any position where the SelReceiverInfo
     * objects are not equal, count as changed. The same receivers in a different order are
     * reported as changed.
     */
    private boolean isReceiverChanged(final SelPersonInfo info1, final SelPersonInfo info2) {
        ArrayList infos = info1.getSelDataInfo();
        ArrayList infos2 = info2.getSelDataInfo();
        if (infos.size() != infos2.size()) {
            return true;
        }

        for (int i = 0; i < infos.size(); i++) {
            if (!((SelReceiverInfo) infos.get(i)).equals((SelReceiverInfo) infos2.get(i))) {
                return true;
            }
        }

        return false;
    }

    private void publishNotice(final int attachmentCount,
                               final String uuid,
                               final boolean isFinish,
                               final List<Attachment> attachments) {
        // The loader URL is built from the attachment count, the uuid, a null argument and mode 1.
        loadingView.setVisibility(View.VISIBLE);
        String publishUrl = ApiUrlProvider.getNoticeUrl(this,
                attachmentCount,
                uuid,
                null,
                1);
        new DataLoaderTask<NoticeInfo>(this, publishUrl, NoticeInfo.class, null) {
            @Override
            public TMsg<NoticeInfo> doInBackground(String... params) {
                TMsg<NoticeInfo> tMsg = super.doInBackground(params);
                // The study-control post runs inside doInBackground, so this second network call
                // also stays off the UI thread, and only after a result of 1. The list is looked
                // up by the attachment count as a string, and an empty or null list sends nothing.
                if (tMsg.getResult() == 1) {
                    String publishStudyControlUrl = ApiUrlProvider.getPublishStudyControlUrl();
                    List studyControlList = CreateNoticeActivity2.findStudyControls(CreateNoticeActivity2.this, "" + attachmentCount);
                    if (studyControlList != null && !studyControlList.isEmpty()) {
                        String value = HttpUtils.post(publishStudyControlUrl, studyControlList);
                        String publishStudyControlRespone = "publishStudyControl:" + value;
                    }
                }
                return tMsg;
            }

            @Override
            public void onPostExecute(TMsg<NoticeInfo> tMsg) {
                // Reminder handling runs only on result 1 with a non-empty attachment list; any
                // other outcome skips straight to finishWithResult.
                if (tMsg.getResult() == 1) {
                    NoticeInfo noticeInfo = tMsg.getMsg();

                    if (!attachments.isEmpty()) {
                        List<RemindBean> remindBeans = new ArrayList<>();
                        List<Attachment> remindAttachments = new ArrayList<>();
                        String attachmentJson = null;
                        for (Attachment attachment : attachments) {
                            // The notice JSON is built once, on the first pass, from the returned
                            // NoticeInfo, so every reminder added or updated refers to the same
                            // notice. It is built before the remind null check so it exists even
                            // when the first attachment has no reminder.
                            if (attachmentJson == null) {
                                Attachment att = AttachmentFactory.createFromNotice(noticeInfo);
                                Gson gson = GsonProvider.getGson();
                                if (!(gson instanceof Gson)) {
                                    attachmentJson = gson.toJson(att);
                                } else {
                                    attachmentJson = NBSGsonInstrumentation.toJson(gson, att);
                                }
                            }

                            AttRemind remind = attachment.getAtt_remind();
                            if (remind == null) {
                                continue;
                            }
                            // Remind id 0 marks a reminder not yet created: those with a bean are
                            // collected for one batch add. A non-zero id means it exists, so it is
                            // updated by creation time with the notice JSON.
                            if (remind.getRemindId() == 0) {
                                if (remind.getRemindBean() != null) {
                                    remindAttachments.add(attachment);
                                    remindBeans.add(remind.getRemindBean());
                                }
                            } else {
                                RemindHelper.updateRemind(
                                        CreateNoticeActivity2.this,
                                        attachment.getAtt_remind().getCreatTime(),
                                        attachmentJson);
                            }
                        }
                        if (!remindBeans.isEmpty()) {
                            List<RemindBean> tempRemindBeans = RemindHelper.addReminds(
                                    CreateNoticeActivity2.this,
                                    remindBeans,
                                    attachmentJson);

                            // Returned beans are matched to attachments by reference equality, not
                            // equals. On a match the new id is copied into the AttRemind and the
                            // bean is cleared, so the attachment then holds only the id.
                            for (Attachment attachment : remindAttachments) {
                                AttRemind remind = attachment.getAtt_remind();
                                for (RemindBean tempBean : tempRemindBeans) {
                                    if (tempBean == remind.getRemindBean()) {
                                        remind.setRemindId(tempBean.getId());
                                        remind.setRemindBean(null);
                                    }
                                }
                            }
                        }
                    }
                }

                // Called whether or not publishing succeeded.
                finishWithResult(attachmentCount, uuid);
            }
        }.execute(new String[0]);
    }

    /**
     * Joins receiver names with "、", skipping objects of any other type; a person A and a group B
     * give "A、B". The separator is one character, so deleting the last character drops the
     * trailing one, and an empty selection yields "".
     */
    private String joinReceiverNames(SelDataInfo info) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < info.size(); i++) {
            Parcelable obj = info.get(i).getObj();
            if (obj instanceof ContactPersonInfo) {
                builder.append(((ContactPersonInfo) obj).getName());
                builder.append("、");
            } else if (obj instanceof Group) {
                builder.append(((Group) obj).getName());
                builder.append("、");
            } else if (obj instanceof ContactsDepartmentInfo) {
                builder.append(((ContactsDepartmentInfo) obj).getName());
                builder.append("、");
            } else if (obj instanceof Clazz) {
                builder.append(((Clazz) obj).name);
                builder.append("、");
            }
        }
        if (builder.length() > 0) {
            builder.deleteCharAt(builder.length() - 1);
        }
        return builder.toString();
    }

    // 两组图片的地址是否一致（不计顺序）
    public boolean isSameAlbums(List<AlbumItem> albums, List<AlbumItem> otherAlbums) {
        // The sizes must match. Each url in albums must then appear somewhere in otherAlbums, but
        // repeats are not counted, so [a, a, b] and [a, b, b] count as the same. The loop keeps
        // going after a miss, but the result stays false.
        if (albums.size() != otherAlbums.size()) {
            return false;
        }
        boolean same = true;
        for (int i = 0; i < albums.size(); i++) {
            String mediaUrl = albums.get(i).getMediaUrl();
            boolean found = false;
            for (int j = 0; j < otherAlbums.size(); j++) {
                if (TextUtils.equals(mediaUrl, otherAlbums.get(j).getMediaUrl())) {
                    found = true;
                    break;
                }
            }
            same = same & found;
        }
        return same;
    }

    // 询问是否放弃尚未上传的录音
    public void confirmDiscardRecording(final Runnable send) {
        // Cancel only closes the dialog. OK clears the recording state and cancels the recorder
        // before running send, so the send action never runs while a recording is still active.
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage("录音还未上传，决定放弃录音发布吗？");
        builder.setNegativeButton(R.string.cancel,
                null).
                setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setRecordingState(CreateNoticeActivity2.this, false);
                        VoiceRecorder.cancelRecord();
                        send.run();
                    }
                });
        builder.show();
    }

    /**
     * Picks a summary in priority order: a non-empty title, then the content, then "[图片]" when
     * there are images, then attachments. Content longer than 30 characters becomes its first 28
     * plus "...", so 40 characters give 31. Any attachment without a red packet gives "[附件]", only
     * red packets give "[红包]", and a null or empty list gives "通知".
     */
    private String makeSummary(NoticeUploadParam param) {
        String title = param.getTitle();
        if (!TextUtils.isEmpty(title)) {
            return title;
        }

        if (!TextUtils.isEmpty(param.getContent())) {
            if (param.getContent().length() > 30) {
                return param.getContent().substring(0, 28) + "...";
            } else {
                return param.getContent();
            }
        }

        if (param.getImageItems() != null && param.getImageItems().size() > 0) {
            return "[图片]";
        }

        List<Attachment> attachments = attachmentManager.getAttachments();
        if (attachments == null) {
            return "通知";
        }

        if (!attachments.isEmpty()) {
            for (Attachment attachment : attachments) {
                if (attachment.getAtt_red_packet() == null) {
                    return "[附件]";
                }
            }
            return "[红包]";
        }
        return "通知";
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key is reported to the agent before normal handling, and the superclass result is
        // returned unchanged.
        NBSActionInstrumentation.onKeyDownAction(keyCode, getClass().getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The begin and end markers wrap the super call, so the recorded restart covers it.
        NBSAppInstrumentation.activityRestartBeginIns(getClass().getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStart() {
        // The start is reported before super.onStart and closed after it.
        NBSApplicationStateMonitor.getInstance().activityStarted(getClass().getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onRecordComplete(Attachment attachment) {
        // A null attachment skips the insert and refresh, but the voice fragment is still removed,
        // the loading view hidden and the panel closed.
        if (attachment != null) {
            insertAttachment(attachment);
            refreshAttachmentViews();
        }

        // The removal transaction is built and committed here.
        Fragment voiceFragment = getSupportFragmentManager().findFragmentByTag(VOICE_TYPE);
        if (voiceFragment != null) {
            // commitAllowingStateLoss lets the removal go through even if the activity state has
            // already been saved.
            getSupportFragmentManager().beginTransaction().remove(voiceFragment).commitAllowingStateLoss();
        }
        isPanelOpen = false;
        loadingView.setVisibility(View.GONE);
        hidePanel();
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void addAttachmentFromUri(Uri uri) {
        loadingView.setVisibility(View.GONE);
        UriAttachmentHelper.parseUri(
                this,
                uri, new UriAttachmentHelper.Callback() {
                    @Override
                    public void onSuccess(Attachment attachment) {
                        // The loading view is hidden first so it does not stay visible after the
                        // add and refresh.
                        loadingView.setVisibility(View.GONE);
                        addAttachmentFor(CreateNoticeActivity2.this, attachment);
                        refreshAttachmentCount(CreateNoticeActivity2.this);
                        refreshSendState(CreateNoticeActivity2.this);
                    }

                    @Override
                    public void onError(String message) {
                        loadingView.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(message)) {
                            ToastUtils2.show(CreateNoticeActivity2.this, message);
                        }
                    }
                },
                tvSend,
                true);
    }

    /**
     * Left empty, so clearing the input has no effect on this screen.
     */
    @Override
    public void onInputCleared() {

    }

    /**
     * Left empty; sending from the chat input does nothing here.
     */
    @Override
    public void onSendRequested() {

    }

    @Override
    public boolean onChatReplied(CharSequence target, ChatMsgReply reply) {
        return false;
    }

    /**
     * Left empty, like the smile, panel and dismiss callbacks below.
     */
    @Override
    public void onExpressionSelected(ExpressionInfo expressionInfo) {

    }

    @Override
    public void onSmileSelected(SmileUtils.Smile smile) {

    }

    @Override
    public void onPanelToggled(boolean visible) {

    }

    @Override
    public void onInputDismissed() {

    }
}
