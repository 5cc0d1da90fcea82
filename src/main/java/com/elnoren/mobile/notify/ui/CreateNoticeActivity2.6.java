/*
 * Composes and sends a notice. Attachments from many pickers are fed into an AttachmentManager
 * through single-item converters, and chosen receivers are turned into JSON or key-value maps.
 * Attachment menu taps are routed by string resource id and, except for video, are blocked while a
 * preference flag marks a video upload as running. After a send, onNoticeSent deletes the local
 * draft by uuid, posts EventBus events and finishes with RESULT_OK. State is shared through the
 * static attachmentCount, the panel flags set by the PanelStateListener callbacks, and two
 * executors: a single-thread one for red-packet posting and a two-thread one for background
 * updates.
 */
package com.elnoren.mobile.notify.ui;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import com.elnoren.fanya.common.model.AttCourse;
import com.elnoren.fanya.common.model.Card;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.CourseList;
import com.elnoren.fanya.common.model.ForwardCourse;
import com.elnoren.fanya.common.model.ForwardSetting;
import com.elnoren.fanya.common.model.Knowledge;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.chat.AttRedPacket;
import com.elnoren.mobile.chat.ConversationInfo;
import com.elnoren.mobile.forward.ForwardPictureInfo;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.widget.TopicGridView;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.RedpacketAttchResult;
import com.elnoren.mobile.note.bean.AttWebPage;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticeUploadParam;
import com.elnoren.mobile.notify.bean.NoticePersonnelInfo;
import com.elnoren.mobile.notify.widget.CreateNoticeListView;
import com.elnoren.mobile.redpaper.RedPaperParam;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.ContactsDepartmentInfo;
import com.elnoren.study.contacts.SelDataInfo;
import com.gartetor.common.AlbumItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import core.study.common.config.ApiConfig;
import core.study.mobile.ApiUrlProvider;
import core.study.mobile.app.BaseActivity;
import core.study.mobile.attach.AttachmentManager;
import core.study.mobile.chat.widget.AttachmentItemListener;
import core.study.mobile.forward.AttachmentFactory;
import core.study.mobile.notice.NoticeDraftManager;
import core.study.mobile.notice.adapter.NoticeAdapter;
import core.study.mobile.notice.data.NoticeDataSource;
import core.study.mobile.notice.draft.NoticeDraftDao;
import core.study.mobile.notice.event.NoticeDraftChangedEvent;
import core.study.mobile.notice.event.NoticeListRefreshEvent;
import core.study.mobile.notice.event.NoticeUpdatedEvent;
import core.study.mobile.thread.ThreadPools;
import core.study.mobile.util.PreferenceUtils;
import core.study.mobile.util.VideoUploadHelper;
import core.study.ui.panel.listener.PanelStateListener;
import core.study.view.dialog.DialogRegistry;
import core.thirdparty.gson.Gson;
import core.toolkit.http.AsyncCallback;
import core.toolkit.http.PostAsyncTask;
import core.toolkit.json.GsonProvider;
import core.toolkit.util.BitmapUtils;
import core.toolkit.util.ToastUtils2;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import org.apache.http.message.BasicNameValuePair;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布通知
 */

@NBSInstrumented
public class CreateNoticeActivity2 extends BaseActivity implements View.OnClickListener, AttachmentItemListener, PanelStateListener {

    public static final int REQUEST_CODE_LOCATION = 61224;
    public static final int REQUEST_ADD_ATTACHMENTS = 65361;
    public static final int REQUEST_CODE_ATTACH_LIST = 65348;
    public static final int REQUEST_CODE_PICK_COURSE = 101;
    public static final int MAX_RECEIVER_COUNT = 101;

    // UI
    public AlbumItem albumItem;
    public TopicGridView gridView;
    public View contentView;
    public TextView titleView;
    public AttachmentManager attachmentManager;
    public View loadingView;
    public TextView contentView2;

    // 数据
    public ArrayList<Attachment> attachments = new ArrayList<>();
    public List<ContactPersonInfo> selectedContacts = new ArrayList<>();

    // 附件面板状态(展开/收起)
    public boolean isPanelOpen = false;
    public boolean isPanelAnimating = false;


    public String noticeTitle;
    public TextView anchorView;

    /**
     * Static, so one count is shared by every instance of this activity; the delete popup
     * decrements it in step with removing an image item.
     */
    public static int attachmentCount;
    public boolean isDraftSaved;
    public NoticeInfo notice;
    public NoticeInfo editingNotice;
    /**
     * Cancelled in onNoticeSent so it stops firing once the notice has been sent and the activity
     * is finishing.
     */
    public Timer timer;
    /**
     * Preferred draft key in onNoticeSent: when non-empty it is used instead of the notice's own
     * uu_id to delete the stored draft.
     */
    public String backupUuid;
    public String draftKey;
    public String draftId;
    public long draftTime;
    public NoticeInfo draftNotice;
    public ArrayList<NoticeInfo> noticeList;
    public CreateNoticeListView noticeListView;
    public NoticeAdapter noticeAdapter;


    public int lastMode;

    public NoticeDataSource attachmentDao;
    /**
     * Draft store: onNoticeSent deletes the sent notice's draft row from it by uuid.
     */
    public NoticeDraftDao attachmentAdapter;

    public int sourceType;
    public int allowComments;
    public int defaultSendMode;
    public int editMode;
    public ArrayList<ForwardPictureInfo> forwardPictures;

    public Bundle args;
    /**
     * Runs the red-packet post in sendRedPackets one task at a time; callers check isShutdown
     * first, because submitting to a shut-down executor is rejected.
     */
    public ExecutorService singleExecutor = Executors.newSingleThreadExecutor();
    public SharedPreferences preferences;
    public boolean dirty = false;
    /**
     * Two-thread pool used by updateInBackground, so setBackgroundState runs off the main thread.
     */
    public Executor executor = ThreadPools.newExecutor(2);
    public UUID pendingUuid;

    /**
     * 在附件上方弹出删除按钮
     */
    private void showDeletePopup(View view, int position) {
        // Builds a small popup holding one delete button and shows it just above the tapped
        // attachment cell; position is the index into the image item list captured at the time of
        // the tap.
        View popupView = LayoutInflater.from(this).inflate(R.layout.pw_toolbar_1, null);
        // -2 is WRAP_CONTENT for both sides; the true flag makes the popup focusable, so it
        // receives touches and the back key.
        PopupWindow popupWindow = new PopupWindow(popupView, -2, -2, true);
        // A transparent background drawable keeps the popup frameless, and together with
        // setOutsideTouchable it lets a tap outside close the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        popupWindow.setOutsideTouchable(true);
        Button button = (Button) popupView.findViewById(R.id.btn);
        button.setText(getString(R.string.common_delete));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The instrumentation enter and exit calls bracket the whole click body; exit must
                // stay last, after the grid and image state have been updated.
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Dismiss first, so the popup is gone before the list it points into changes.
                if (popupWindow.isShowing())
                    popupWindow.dismiss();
                // Removes the item from the shared list, then lowers the static counter so it
                // keeps matching the list, then redraws the grid and refreshes dependent state, in
                // that order.
                CreateNoticeActivity2.getImageItems(CreateNoticeActivity2.this).remove(position);
                CreateNoticeActivity2.attachmentCount--;
                CreateNoticeActivity2.getGridView(CreateNoticeActivity2.this).notifyDataChanged();
                CreateNoticeActivity2.refreshImageState(CreateNoticeActivity2.this);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Measures with unspecified specs so the popup reports its natural size before it is
        // shown; the offsets below need that size.
        popupView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
        int measuredWidth = popupView.getMeasuredWidth();
        int measuredHeight = popupView.getMeasuredHeight();
        // X centres the popup over the anchor when the anchor is wider (anchor 200, popup 80 gives
        // (200-80)/2 = 60), else it aligns left edges. Y shifts up by popup height plus anchor
        // height, because showAsDropDown starts below the anchor's bottom.
        popupWindow.showAsDropDown(view, view.getWidth() > measuredWidth ? (view.getWidth() - measuredWidth) / 2 : 0,
                -measuredHeight - view.getHeight());
        // Registering the popup with DialogRegistry hands it to a shared registry of open dialogs
        // instead of leaving it untracked.
        DialogRegistry.getInstance().register(popupWindow);
    }

    /**
     * Static forwarder that sets the flag on the given activity and returns the same value, so
     * callers can assign and test in one expression.
     */
    public static boolean setDirty(CreateNoticeActivity2 activity, boolean dirty) {
        activity.dirty = dirty;
        return dirty;
    }

    /**
     * 将所选的人员、群组、部门、班级(最多20个)转成JSON
     */
    private String toReceiverJson(SelDataInfo info) {
        // Builds a raw list of NoticePersonnelInfo entries with a type code: 1 contact, 2 group, 3
        // department, 4 class.
        ArrayList list = new ArrayList<>();
        // Caps the scan at the first 20 selections: a selection of 35 yields at most 20 entries,
        // one of 5 yields up to 5.
        int count = 20;
        if (info.size() < 20)
            count = info.size();
        for (int i = 0; i < count; i++) {
            Parcelable obj = info.get(i).getObj();
            NoticePersonnelInfo personnelInfo = null;
            if (obj instanceof ContactPersonInfo) {
                ContactPersonInfo contact = (ContactPersonInfo) obj;
                personnelInfo = new NoticePersonnelInfo();
                personnelInfo.setType(1);
                personnelInfo.setName(contact.getName());
                personnelInfo.setPuid(contact.getPuid());
            } else if (obj instanceof Group) {
                Group group = (Group) obj;
                personnelInfo = new NoticePersonnelInfo();
                personnelInfo.setType(2);
                personnelInfo.setName(group.getName());
                personnelInfo.setCircleId(group.getId());
            } else if (obj instanceof ContactsDepartmentInfo) {
                ContactsDepartmentInfo department = (ContactsDepartmentInfo) obj;
                personnelInfo = new NoticePersonnelInfo();
                personnelInfo.setType(3);
                personnelInfo.setName(department.getName());
                personnelInfo.setDeptId(department.getId());
            } else if (obj instanceof Clazz) {
                Clazz clazz = (Clazz) obj;
                personnelInfo = new NoticePersonnelInfo();
                personnelInfo.setType(4);
                personnelInfo.setName(clazz.name);
                personnelInfo.setClazzId(clazz.id);
            }
            // Objects of any other type are skipped, so the JSON array can be shorter than the
            // number of selections scanned.
            if (personnelInfo != null)
                list.add(personnelInfo);
        }
        Gson gson = GsonProvider.get();
        // When the provider returns a Gson instance the list is serialized through
        // NBSGsonInstrumentation.toJson; otherwise the instance's own toJson is called.
        return !(gson instanceof Gson) ? gson.toJson(list) : NBSGsonInstrumentation.toJson(gson, list);
    }

    /**
     * Limits the shorter side of a bitmap to 1080 pixels and keeps the aspect ratio through the
     * BitmapUtils scalers.
     */
    private Bitmap compressBitmap(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Landscape (height < width) caps the height: 4000x3000 is scaled by height to 1080.
        // Portrait and square images cap the width instead: 1080x1920 is left unchanged, 1440x1440
        // is scaled to width 1080.
        if (height < width) {
            if (height > 1080)
                bitmap = BitmapUtils.scaleByHeight(bitmap, 1080);
        } else if (width > 1080)
            bitmap = BitmapUtils.scaleByWidth(bitmap, 1080);
        return bitmap;
    }


    @Override
    public void onAttachItemSelected(int viewId) {
        // The upload-state flag is read from preferences on every tap, and defaults to false when
        // it has never been written.
        boolean isUploadingVideo = (Boolean) PreferenceUtils.get(this, "UPLOADTASKSTATE", Boolean.valueOf(false));
        // Video taps are never blocked outright: during an upload a popup is shown at anchorView
        // instead of the video picker.
        if (viewId == R.string.attach_video) {
            if (isUploadingVideo) {
                VideoUploadHelper.showUploadingPopup(this, anchorView);
            } else {
                VideoUploadHelper.pickVideo(CreateNoticeActivity2.this);
            }
        } else {
            // Every other entry is refused with a toast while a video upload is running, and the
            // method returns before any picker opens.
            if (isUploadingVideo) {
                ToastUtils2.show(this, "视频上传中,请稍后...");
                return;
            }
            // Each remaining entry is matched by its string resource id to exactly one opener; an
            // id with no branch does nothing.
            if (viewId == R.string.attach_take_pic) {
                openCamera();
            } else if (viewId == R.string.attach_picture) {
                openPictureSelector();
            } else if (viewId == R.string.attach_note) {
                openNoteSelector();
            } else if (viewId == R.string.attach_vote) {
                openWebPageForResult();
            } else if (viewId == R.string.attach_my) {
                openResourceSelector();
            } else if (viewId == R.string.attach_yun_pan) {
                selectCloudFiles();
            } else if (viewId == R.string.attach_qa) {
                openSignWebPage();
            } else if (viewId == R.string.attach_sign_in) {
                openWebPageWithPostData();
            } else if (viewId == R.string.attach_preemptive_answer) {
                openPostWebPage();
            } else if (viewId == R.string.attach_sel_person) {
                openWebPageWithData();
            } else if (viewId == R.string.attach_red_packet) {
                openRedPaperSelector();
            } else if (viewId == R.string.attach_live) {
                openLiveSetting();
            } else if (viewId == R.string.attach_remind) {
                openRemindSetting();
            } else if (viewId == R.string.attach_voice) {
                refreshAttachments();
            } else if (viewId == R.string.attach_group) {
                registerAlbumCallback();
            } else if (viewId == R.string.attach_chat_group) {
                openChatGroupSelector();
            } else if (viewId == R.string.attach_local_file) {
                openLocalFileSelector();
            } else if (viewId == R.string.attach_location) {
                openLocationMap();
            } else if (viewId == R.string.attach_microcourse) {
                openMicrocourseSelector();
            } else if (viewId == R.string.attach_grade) {
                openCreateGradePage();
            } else if (viewId == R.string.attach_linker) {
                openLinker();
            } else if (viewId == R.string.attach_select_chapter) {
                openChapterSelector();
            }
        }
    }


    private void appendAttachment(Attachment attachment) {
        // A null attachment is ignored, so callers can pass an unchecked result straight through.
        if (attachment == null)
            return;
        // The converter wraps the attachment in a one-element list with no transformation;
        // getDataClass returns Attachment.class for the manager.
        attachmentManager.addAttachment(attachment,
                new AttachmentManager.Converter<Attachment>() {
                    @Override
                    public List<Attachment> convert(Attachment data) {
                        List<Attachment> result = new ArrayList<>();
                        result.add(data);
                        return result;
                    }

                    @Override
                    public Class<Attachment> getDataClass() {
                        return Attachment.class;
                    }
                });
    }


    /**
     * ============================附件模板============================
     */

    private void addAttachments(List<Attachment> attachments) {
        // Adds the whole list through the same pass-through converter and then calls
        // refresh(false); a null list does nothing.
        if (attachments == null)
            return;
        attachmentManager.addAttachmentList(attachments, new AttachmentManager.Converter<Attachment>() {
            @Override
            public List<Attachment> convert(Attachment data) {
                List<Attachment> result = new ArrayList<>();
                result.add(data);
                return result;
            }

            @Override
            public Class<Attachment> getDataClass() {
                return Attachment.class;
            }
        });
        attachmentManager.refresh(false);
    }

    /**
     * Static forwarder that stores the uuid on the activity and returns it unchanged.
     */
    public static UUID setPendingUuid(CreateNoticeActivity2 activity, UUID uuid) {
        activity.pendingUuid = uuid;
        return uuid;
    }

    /**
     * The static forwarders in this group let code holding only an activity reference reach its
     * private methods and fields.
     */
    public static void updateTitleText(CreateNoticeActivity2 activity, String text) {
        activity.setTitleText(text);
    }

    public static void dispatchResult(CreateNoticeActivity2 activity, int code, String message, boolean success, List list) {
        activity.handleResult(code, message, success, list);
    }

    public static void dispatchReceivers(CreateNoticeActivity2 activity, List list, List list1) {
        activity.updateReceivers(list, list1);
    }

    /**
     * Same pass-through add as appendAttachment: null is ignored and the attachment is added as a
     * one-element list.
     */
    private void insertAttachment(Attachment attachment) {
        if (attachment == null)
            return;
        attachmentManager.addAttachment(attachment,
                new AttachmentManager.Converter<Attachment>() {
                    @Override
                    public List<Attachment> convert(Attachment data) {
                        List<Attachment> result = new ArrayList<>();
                        result.add(data);
                        return result;
                    }

                    @Override
                    public Class<Attachment> getDataClass() {
                        return Attachment.class;
                    }
                });
    }

    public static void invokeAppendAttachment(CreateNoticeActivity2 activity, Attachment attachment) {
        activity.appendAttachment(attachment);
    }

    /**
     * Same list add as addAttachments, but without the refresh(false) afterwards, so any redraw is
     * left to the caller.
     */
    private void appendAttachments(ArrayList<Attachment> attachments) {
        if (attachments == null)
            return;
        attachmentManager.addAttachmentList(attachments,
                new AttachmentManager.Converter<Attachment>() {
                    @Override
                    public List<Attachment> convert(Attachment data) {
                        List<Attachment> result = new ArrayList<>();
                        result.add(data);
                        return result;
                    }

                    @Override
                    public Class<Attachment> getDataClass() {
                        return Attachment.class;
                    }
                });
    }

    public static void invokeRemoveContact(CreateNoticeActivity2 activity, ContactPersonInfo info) {
        activity.removeContact(info);
    }

    /**
     * Despite its name this also calls addAttachment with the pass-through converter; nothing is
     * removed first.
     */
    private void replaceAttachment(Attachment attachment) {
        if (attachment == null)
            return;
        attachmentManager.addAttachment(attachment,
                new AttachmentManager.Converter<Attachment>() {
                    @Override
                    public List<Attachment> convert(Attachment data) {
                        List<Attachment> result = new ArrayList<>();
                        result.add(data);
                        return result;
                    }

                    @Override
                    public Class<Attachment> getDataClass() {
                        return Attachment.class;
                    }
                });
    }

    private void addNoteBooks(ArrayList<NoteBook> noteBooks) {
        // Each NoteBook becomes one Attachment via AttachmentFactory.fromNoteBook before the
        // manager stores it.
        attachmentManager.addItems(noteBooks, new AttachmentManager.Converter<NoteBook>() {
            @Override
            public List<Attachment> convert(NoteBook data) {
                Attachment attachment = AttachmentFactory.fromNoteBook(data);
                List<Attachment> result = new ArrayList<>();
                result.add(attachment);
                return result;
            }

            @Override
            public Class<NoteBook> getDataClass() {
                return NoteBook.class;
            }
        });
    }

    private void addConversationAttachments(List<ConversationInfo> conversationInfos) {
        // A null list is ignored; otherwise each conversation is turned into one attachment by
        // AttachmentFactory.fromConversation.
        if (conversationInfos == null)
            return;
        attachmentManager.addItems(conversationInfos, new AttachmentManager.Converter<ConversationInfo>() {
            @Override
            public List<Attachment> convert(ConversationInfo data) {
                Attachment attachment = AttachmentFactory.fromConversation(data);
                List<Attachment> result = new ArrayList<>();
                result.add(attachment);
                return result;
            }

            @Override
            public Class<ConversationInfo> getDataClass() {
                return ConversationInfo.class;
            }
        });
    }

    /**
     * 通知发送完成后清理草稿并关闭页面
     */
    public void onNoticeSent(int code, String message) {
        // Clean-up after a successful send: announce the update, stop the timer, delete the draft,
        // announce the draft change and list refresh, then close the screen.
        NoticeInfo editing = editingNotice;
        // A notice that was not being edited reports id 0 in the update event.
        int noticeId = editing != null ? editing.getId() : 0;
        EventBus.getDefault().post(new NoticeUpdatedEvent(noticeId));
        // The timer is cancelled before the draft is deleted, so the timer cannot fire once its
        // draft is gone.
        Timer currentTimer = this.timer;
        if (currentTimer != null)
            currentTimer.cancel();
        String uuid;
        // Draft uuid choice: backupUuid if non-empty, else the notice's uu_id if present; the DAO
        // row is deleted only in those two cases.
        if (!TextUtils.isEmpty(this.backupUuid)) {
            attachmentAdapter.delete(this.backupUuid);
            uuid = this.backupUuid;
        } else {
            NoticeInfo info = notice;
            if (info != null && !TextUtils.isEmpty(info.getUu_id())) {
                attachmentAdapter.delete(notice.getUu_id());
                uuid = notice.getUu_id();
            } else {
                // With neither uuid present nothing is deleted from the DAO, but
                // NoticeDraftManager.remove below is still called, with the empty string.
                uuid = "";
            }
        }
        NoticeDraftManager.getInstance(this).remove(uuid);
        EventBus.getDefault().post(new NoticeDraftChangedEvent());
        // The draft-change event is posted before the list refresh event, and both before the
        // activity finishes.
        EventBus.getDefault().post(new NoticeListRefreshEvent("2"));
        // RESULT_OK tells the launching screen the notice was sent; finish follows immediately.
        setResult(RESULT_OK);
        finish();
    }

    public void saveLastPictureTime(long time) {
        // apply writes the timestamp in the background without blocking the caller, unlike commit.
        preferences.edit().putLong("last_picture_time", time).apply();
    }

    private ByteArrayOutputStream compressToJpeg(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // Encodes at JPEG quality 60 into an in-memory buffer, which the caller receives and reads
        // with toByteArray or similar.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, byteArrayOutputStream);
        return byteArrayOutputStream;
    }

    /**
     * 把链接页返回的数据作为网页附件添加
     */
    private void handleLinkerIntent(Intent data) {
        // Any missing extra comes back as null and is copied into the web page as null.
        String title = data.getStringExtra("title");
        String text = data.getStringExtra("text");
        String img = data.getStringExtra("img");
        String linkerUrl = data.getStringExtra("linker_url");
        AttWebPage webPage = new AttWebPage();
        webPage.setTitle(title);
        webPage.setContent(text);
        webPage.setLogo(img);
        webPage.setUrl(linkerUrl);
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(25);
        attachment.setAtt_web(webPage);
        // The attachment is added first, then the panel is refreshed so it shows the new item,
        // then onContentChanged records the edit.
        appendAttachment(attachment);
        refreshAttachmentPanel();
        onContentChanged();
    }


    /**
     * Static forwarder; the activity and uploaded-notice parameters pass straight into
     * sendRedPackets.
     */
    public static void uploadWithAttachments(CreateNoticeActivity2 activity, String redPaperSid, NoticeUploadParam noticeUploadParam) {
        activity.sendRedPackets(redPaperSid, noticeUploadParam);
    }

    /**
     * 把通知中的红包附件提交到服务器
     */
    private void sendRedPackets(String redPaperSid, NoticeUploadParam param) {
        // Looks up the attachments the manager files under code 19; with none there is nothing to
        // send and the method returns early.
        ArrayList<Attachment> redpaperAttachs = attachmentManager.findAttachments(
                Attachment.class, 19);
        if (redpaperAttachs == null || redpaperAttachs.isEmpty())
            return;
        // One RedPaperParam is built and reused for every entry, so all entries carry the same
        // sid, summary name and stype.
        RedPaperParam redpaperParam = new RedPaperParam();
        redpaperParam.setSid(redPaperSid);
        redpaperParam.setName(makeSummary(param));
        redpaperParam.setStype("5");
        JSONArray array = new JSONArray();
        try {
            for (Attachment attachment : redpaperAttachs) {
                AttRedPacket redPacket = attachment.getAtt_red_packet();
                JSONObject obj = new JSONObject();
                // Each entry pairs the red packet id with the whole parameter object serialized as
                // a JSON string, so attachs is a nested string and not an object.
                obj.put("id", redPacket.getId());
                Gson gson = GsonProvider.get();

                // Serialization uses the same branch on the provider's instance type as
                // toReceiverJson.
                if (!(gson instanceof Gson)) {
                    String json = gson.toJson(redpaperParam);
                    obj.put("attachs", json);
                } else {
                    String json = NBSGsonInstrumentation.toJson(gson, redpaperParam);
                    obj.put("attachs", json);
                }
                array.put(obj);
            }
            if (array.length() > 0) {
                String url = ApiUrlProvider.redPacketAttachUrl();
                List<BasicNameValuePair> nameValuePairList = new ArrayList<>();
                // The array goes as a single form field named redpacketAttach in a POST to the
                // red-packet attach URL.
                nameValuePairList.add(new BasicNameValuePair("redpacketAttach", NBSJSONArrayInstrumentation.toString(array)));
                // The callback overrides nothing, so the RedpacketAttchResult response is parsed
                // but not acted on here.
                AsyncTask asyncTask = new PostAsyncTask<>(
                        getApplicationContext(), url, nameValuePairList,
                        RedpacketAttchResult.class,
                        new AsyncCallback() {
                        });
                // If the executor has been shut down the task is created but never run, and no
                // error is raised.
                if (!singleExecutor.isShutdown()) {
                    asyncTask.executeOnExecutor(singleExecutor, new String[0]);
                }
            }
        } catch (JSONException e) {
            // A JSONException is only printed; entries already added are not sent because the post
            // happens inside the same try block.
            e.printStackTrace();
        }
    }

    /**
     * 将所选的人员、群组、部门、班级转成键值列表
     */
    private List<Map<String, String>> toReceiverMaps(SelDataInfo info) {
        // Same type mapping as toReceiverJson but to string maps with type "1" to "4", and with no
        // 20-entry cap.
        List<Map<String, String>> list = new ArrayList<>();
        for (int i = 0; i < info.size(); i++) {
            Parcelable obj = info.get(i).getObj();
            Map<String, String> map = new HashMap<>();
            if (obj instanceof ContactPersonInfo) {
                ContactPersonInfo contact = (ContactPersonInfo) obj;
                map.put("name", contact.getName());
                map.put("puid", contact.getPuid());
                map.put("type", "1");
            } else if (obj instanceof Group) {
                Group group = (Group) obj;
                map.put("name", group.getName());
                map.put("circleId", group.getId());
                map.put("type", "2");
            } else if (obj instanceof ContactsDepartmentInfo) {
                ContactsDepartmentInfo department = (ContactsDepartmentInfo) obj;
                map.put("name", department.getName());
                map.put("deptId", department.getId());
                map.put("type", "3");
            } else if (obj instanceof Clazz) {
                Clazz clazz = (Clazz) obj;
                map.put("name", clazz.name);
                map.put("clazzId", clazz.id);
                map.put("type", "4");
            }
            // A map is added for every selection; an object of any other type adds an empty map
            // instead of being skipped.
            list.add(map);
        }
        return list;
    }

    /**
     * Hands setBackgroundState to the pool, so it runs later on a worker thread with the value
     * captured at call time.
     */
    private void updateInBackground(final boolean dirty) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                setBackgroundState(CreateNoticeActivity2.this, dirty);
            }
        });
    }


    private void sendAttachment(Attachment attachment) {
        if (attachment == null)
            return;
        attachmentManager.addAttachment(attachment,
                new AttachmentManager.Converter<Attachment>() {
                    @Override
                    public List<Attachment> convert(Attachment data) {
                        List<Attachment> result = new ArrayList<>();
                        result.add(data);
                        return result;
                    }

                    @Override
                    public Class<Attachment> getDataClass() {
                        return Attachment.class;
                    }
                });
    }

    @Override
    public void onPanelOpen() {
        // Opening finishes any animation, so both flags are set together here.
        isPanelOpen = true;
        isPanelAnimating = false;
    }

    @Override
    public void onPanelClose() {
        isPanelOpen = false;
        // Closing also hides loadingView; isPanelAnimating is left as it was.
        loadingView.setVisibility(View.GONE);
    }

    /**
     * 创建通知列表的adapter
     */
    public void initNoticeAdapter(List<NoticeInfo> list, Context mContext) {
        // Replaces any earlier adapter; attaching it to a list view is not done here.
        noticeAdapter = new NoticeAdapter(list, mContext);
    }

    /**
     * 课程章节附件
     */
    private Attachment buildCourseAttachment(Course course, Knowledge knowledge) {
        // Builds a course-chapter attachment of type 17 from a course and one knowledge node.
        Attachment att = new Attachment();
        att.setAttachmentType(17);

        ForwardCourse forwardCourse = new ForwardCourse();
        forwardCourse.setId(course.id);
        forwardCourse.setName(course.name);
        forwardCourse.setImageurl(course.imageurl);
        forwardCourse.setTeacherfactor(course.teacherfactor);
        // The course is sent as a one-element CourseList inside a ForwardSetting that also carries
        // the chapter id.
        List<ForwardCourse> courseList = new ArrayList<>();
        courseList.add(forwardCourse);
        CourseList list = new CourseList();
        list.setData(courseList);
        ForwardSetting forwardSetting = new ForwardSetting();
        forwardSetting.setCourse(list);
        forwardSetting.setChapterid(knowledge.id);

        AttCourse attCourse = new AttCourse();
        attCourse.setforwardCourse(forwardSetting);
        attCourse.setKnowledgeId(knowledge.id);
        attCourse.setKnowledgeLogo(course.imageurl);
        // Label and name are joined with no separator: label "1.2" and name "Intro" give
        // "1.2Intro".
        attCourse.setKnowledgeLabel(knowledge.label + knowledge.name);
        List<Card> cards = knowledge.cardList;
        // Only the first card's id is used, and only when the card list is non-null and non-empty;
        // otherwise no card id is set.
        if (cards != null && !cards.isEmpty())
            attCourse.setCardId(knowledge.cardList.get(0).id);

        // Filled with the course id then the knowledge id: ids 123 and 456 give BASE_URL +
        // "...visitnodedetail?courseId=123&knowledgeId=456".
        String url = ApiConfig.BASE_URL +
                "phone/nodedetailcontroller/visitnodedetail?courseId=%s&knowledgeId=%s";
        attCourse.setKnowledgeUrl(String.format(url, course.id, knowledge.id));
        attCourse.setCourseName(course.name);
        att.setAtt_course(attCourse);
        return att;
    }

}
