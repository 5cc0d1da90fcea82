/*
 * Composes a notice: it keeps title and content editors, picked images, an attachment manager,
 * main and CC receivers, reply mode and remind settings in fields. onActivityResult sends each
 * child screen's result, chosen by request code, into these fields, then refreshes the attachment
 * list, footer or image grid. onBackPressed reads the same state to choose what happens on exit:
 * leave at once, save or delete a draft, update receivers in the background, or ask the user with
 * a save-draft popup. onClick handles taps on the title, send, operation, remind and reply-mode
 * views and opens settings screens whose results come back through onActivityResult.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.group.bean.JCameraResult;
import com.elnoren.mobile.group.widget.TopicGridView;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.bean.AttRemind;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.bean.NoticeRemindInfo;
import com.elnoren.mobile.notify.widget.ViewNoticeReceiver;
import com.elnoren.reminder.bean.RemindBean;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.SelPersonInfo;
import com.gartetor.common.AlbumItem;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import lib.app.mobile.base.BaseActivity;
import lib.app.ui.dialog.AlertDialogBuilder;
import lib.app.mobile.cache.CacheHolder;
import lib.app.mobile.cloud.CloudUtils;
import lib.app.mobile.chat.ChatConstants;
import lib.app.mobile.chat.json.GsonProvider;
import lib.app.mobile.enclosure.AttachmentManager;
import lib.app.mobile.util.PreferenceUtils;
import lib.app.mobile.util.UploadTaskTip;
import lib.app.mobile.attachment.panel.FooterPanelFragment;
import lib.app.mobile.attachment.adapter.AttachmentAdapter;
import lib.app.mobile.editor.panel.EditorPanelCallback;
import lib.app.upload.task.listener.UploadCallback;
import lib.common.util.ActivityUtils;
import lib.common.util.ToastUtils2;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 创建通知的界面
 */

@NBSInstrumented
public class CreateNoticeActivity2 extends BaseActivity implements View.OnClickListener,
        EditorPanelCallback, UploadCallback {

    /**
     * Tapping this view hides the soft keyboard and then runs the same exit logic as the back key.
     */
    public TextView titleView;
    /**
     * Tapping this view sends the notice; it is also the anchor for the upload-in-progress tip
     * shown on back.
     */
    public TextView anchorView;
    public FrameLayout footerPanel;

    // 标题、内容编辑框
    public EditText titleEdit;
    public EditText contentEdit;

    /**
     * Holds the main and CC receiver views; their edit texts get the keyboard again after a
     * receiver picker returns.
     */
    public ViewNoticeReceiver noticeReceiver;

    public Timer timer;
    public Context context;
    /**
     * Created with the looper of the thread that builds the activity; used to show the keyboard
     * 200 ms after a receiver picker closes.
     */
    public Handler delayHandler = new Handler();

    /**
     * Images the notice started with; on back they are compared with selectedAlbums to see whether
     * the media changed.
     */
    public List<AlbumItem> albumItems;
    public static final int REQUEST_CODE_SELECT_ALBUM = 61252;
    /**
     * Current image list; picker results replace it whole, and one picker branch cuts it down to 9
     * items.
     */
    public List<AlbumItem> selectedAlbums;
    public TopicGridView gridView;
    /**
     * Compared with TYPE_EDIT, TYPE_REPLY, TYPE_COMMENT and TYPE_FORWARD in onBackPressed to
     * choose the exit rule.
     */
    public int noticeType;
    /**
     * When null, back uses the reply/comment/forward rule or the new-notice rule instead of
     * comparing against a stored notice.
     */
    public NoticeInfo notice;
    /**
     * While either dirty or isEditing is true, the back key does nothing.
     */
    public boolean dirty;
    public boolean isEditing;
    public SharedPreferences preferences;
    public String courseId;
    public boolean autoFocus = true;
    public AttachmentAdapter attachmentAdapter2;
    public View emptyView;
    public FooterPanelFragment footerFragment;
    public static final int REQUEST_SELECT_PERSONS = 65300;
    public static final int REQUEST_SET_REMIND = 1;
    public static final int REQUEST_ADD_ATTACHMENTS = 65361;
    public static final int REQUEST_CODE_ATTACH_LIST = 65348;
    public static final int REQUEST_CODE_EDIT_TEXT = 65376;
    public static final int REQUEST_ATTACHMENT_LIST_ALT = 65320;
    public static final int REQUEST_ATTACHMENT = 65346;
    public final static int REQUEST_ATTACHMENTS = 65320;
    public static final int DEFAULT_PAGE_SIZE = 100;
    /**
     * Once attachmentCount reaches this value, a new image-picker result is turned away with a
     * toast.
     */
    public int maxPhotoCount = 9;
    public String replyChannel;
    public int allowComments;
    /**
     * Set by the remind screen (result code 101) or by the settings screen, and passed to both
     * screens when they are opened.
     */
    public NoticeRemindInfo remindInfo;
    /**
     * Main receivers; the receiver picker replaces its class list and person list, and the
     * receiver editor replaces the whole object.
     */
    public SelPersonInfo selectedPersons = new SelPersonInfo();
    /**
     * CC receivers, updated the same way as selectedPersons but by the CC picker and the CC
     * editor.
     */
    public SelPersonInfo csReceivers = new SelPersonInfo();
    public AttachmentManager attachmentManager;
    public ExecutorService singleExecutor = Executors.newSingleThreadExecutor();

    /**
     * When this equals PENDING_REMIND, a tap on the remind icon clears the remind instead of
     * opening the remind screen.
     */
    public int pendingCount = 0;
    /**
     * Shared by the main and CC pickers, so they hold the selection from whichever picker returned
     * last.
     */
    public List<ContactPersonInfo> selectedContacts = new ArrayList<>();
    public List<Clazz> classes = new ArrayList<>();
    /**
     * Static, so all instances share it; image-picker results use it to enforce maxPhotoCount.
     */
    public static int attachmentCount;
    {
        // Runs on every construction, so each new screen starts counting from zero even though the
        // field is shared.
        attachmentCount = 0;
    }
    public Bundle args;
    /**
     * In onClick the values 100 and 101 choose what the operation icon does; any other value
     * leaves only the recent-picture popup.
     */
    public int maxTextLength = 100;
    /**
     * With the panel open and not animating, back asks for confirmation (the message says
     * recording is unfinished) before leaving.
     */
    public boolean isPanelOpen = false;
    public boolean isPanelAnimating = false;

    /**
     * Replaced by the settings screen's "replyMode" result; on back it is compared with the
     * notice's letter mode when that mode is set.
     */
    public String letterMode = "1";

    /**
     * For a notice that is not in edit mode, this makes back always show the save-draft popup.
     */
    public boolean fromDraft;
    public int lastMode;
    public int attachmentCount2;
    public int noticeSubType;

    /**
     * Exactly one branch runs for each request code. Branches that change the image list set
     * needRefresh, so the grid and views are refreshed once at the end. Attachment branches
     * refresh the list and footer themselves.
     */
    @Override
    @RequiresApi(api = 19)
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Attachment attachment;
        boolean needRefresh = false;
        // The camera result comes as a JCameraResult under the "data" extra; a missing result ends
        // here with no refresh.
        if (requestCode == 65313) {
            if (resultCode == RESULT_OK) {
                JCameraResult cameraResult = data.getParcelableExtra("data");
                if (cameraResult == null) {
                    return;
                }
                // Mode 1 carries a list of image URIs and mode 2 a single video URI; any other
                // mode changes nothing.
                switch (cameraResult.getOptMode()) {
                    case 1: {
                        List<Uri> imageUris = cameraResult.getImageUris();
                        if (imageUris == null || imageUris.isEmpty()) return;
                        for (Uri uri : imageUris) {
                            // The part of the URI after the scheme is used as the media path of
                            // the new album item.
                            String path = uri.getSchemeSpecificPart();
                            AlbumItem item = new AlbumItem();
                            item.setMediaPath(path);
                            selectedAlbums.add(item);
                        }
                        // 扫描最后一个文件
                        File imageFile = new File(imageUris.get(imageUris.size() - 1).getSchemeSpecificPart());
                        attachmentCount++;
                        updateViews();
                        scanMediaFile(imageFile);
                        needRefresh = true;
                        break;
                    }
                    case 2: {
                        // 添加视频附件
                        addAttachmentFromUri(cameraResult.getVideoUri());
                        break;
                    }
                }
            }
        } else if (requestCode == 65314) {
            if (resultCode == RESULT_OK) {
                selectedAlbums = (List<AlbumItem>) data.getSerializableExtra("selectedBmp");
                updateViews();
                attachmentCount = selectedAlbums.size();
                needRefresh = true;
            }
        } else if (requestCode == 65315) {
            if (resultCode == RESULT_OK) {
                selectedAlbums = (List<AlbumItem>) data.getSerializableExtra("selectedBmp");
                updateViews();
                attachmentCount = selectedAlbums.size();
                needRefresh = true;
            }
        } else if (requestCode == REQUEST_SELECT_PERSONS && data != null) {
            // 选择人员
            if (resultCode == RESULT_OK) {
                ArrayList<ContactPersonInfo> list = data
                        .getParcelableArrayListExtra("selectedItems");
                ArrayList<Clazz> listClazz = data
                        .getParcelableArrayListExtra("selectedClazzItems");
                if (listClazz != null) {
                    selectedPersons.list_clazz.clear();
                    selectedPersons.list_clazz.addAll(listClazz);
                    classes.clear();
                    classes.addAll(listClazz);
                }
                if (list != null) {
                    selectedPersons.setPersonList(list, 7);
                    selectedContacts.clear();
                    selectedContacts.addAll(list);
                }

            }
        } else if (requestCode == 65366 && data != null) {
            if (resultCode == RESULT_OK) {
                ArrayList<ContactPersonInfo> list = data
                        .getParcelableArrayListExtra("selectedItems");
                ArrayList<Clazz> listClazz = data
                        .getParcelableArrayListExtra("selectedClazzItems");
                if (listClazz != null) {
                    csReceivers.list_clazz.clear();
                    csReceivers.list_clazz.addAll(listClazz);
                    classes.clear();
                    classes.addAll(listClazz);
                }
                if (list != null) {
                    csReceivers.setPersonList(list, 7);
                    selectedContacts.clear();
                    selectedContacts.addAll(list);
                }
            }
        } else if (requestCode == 65317 && data != null) {
            if (resultCode == RESULT_OK) {
                ArrayList<Note> listSelectedNote = (ArrayList<Note>) CacheHolder.getInstance().get("listSelectedNote");
                ArrayList listSelectedNoteBook = (ArrayList) CacheHolder.getInstance().get("listSelectedNoteBook");
                if (listSelectedNote != null) {
                    addNotes(listSelectedNote);
                }
                if (listSelectedNoteBook != null) {
                    addNoteBooks(listSelectedNoteBook);
                }
                refreshAttachmentList();
                refreshFooter();
                updateViews();
            }
            // The keys are removed even when the user cancelled, so a later result cannot pick up
            // an old selection.
            CacheHolder.getInstance().remove("listSelectedNote");
            CacheHolder.getInstance().remove("listSelectedNoteBook");
        } else if (requestCode == REQUEST_CODE_ATTACH_LIST) {
            if (data != null && resultCode == RESULT_OK) {
                // Each conversation chosen in the list screen is added as an attachment, then the
                // list and footer are redrawn.
                ArrayList selectedConversations = data.getParcelableArrayListExtra("selectedItems");
                if (selectedConversations != null) {
                    addConversationAttachments(selectedConversations);
                }
                refreshAttachmentList();
                refreshFooter();
            }
        } else if (requestCode == REQUEST_ATTACHMENT_LIST_ALT && data != null) {
            // Appends the returned attachments to the existing ones instead of replacing them.
            ArrayList<Attachment> items = data.getParcelableArrayListExtra("attachmentList");
            if (items != null) {
                appendAttachments(items);
                refreshAttachmentList();
                refreshFooter();
                updateViews();
            }
        } else if (requestCode == REQUEST_ATTACHMENT) {
            if (resultCode == RESULT_OK && data != null) {
                // One attachment is returned under "attachment" and appended.
                attachment = data.getParcelableExtra("attachment");
                appendAttachment(attachment);
                refreshAttachmentList();
                refreshFooter();
                updateViews();
            }
        } else if (requestCode == REQUEST_ATTACHMENTS) {
            if (resultCode == RESULT_OK && data != null) {
                ArrayList<Attachment> items = data.getParcelableArrayListExtra("attachmentList");
                if (items != null) {
                    setAttachments(items);
                    refreshAttachmentList();
                    refreshFooter();
                }
            }
        } else if (requestCode == 62247) {
            // A returned reminder is copied field by field into an AttRemind, wrapped in an
            // attachment of type 27 and inserted; only the footer is refreshed here.
            if (resultCode == RESULT_OK && data != null) {
                RemindBean remindBean = data.getParcelableExtra("reminder");
                if (remindBean != null) {
                    AttRemind attRemind = new AttRemind();
                    attRemind.setHappenTime(remindBean.happenTime);
                    attRemind.setRemindContent(remindBean.remindContent);
                    attRemind.setCreatTime(remindBean.getCreatTime());
                    attRemind.setRemindId(remindBean.getId());
                    attRemind.setRemindTime(remindBean.getRemindTime());
                    attRemind.setRemindBean(remindBean);

                    attachment = new Attachment();
                    attachment.setAttachmentType(27);
                    attachment.setAtt_remind(attRemind);

                    insertAttachment(attachment);

                    refreshFooter();
                }
            }
        } else if (requestCode == REQUEST_SET_REMIND) {
            // The remind screen reports success with result code 101, not RESULT_OK, and views
            // update only when it returns remind info.
            if (resultCode == 101) {
                remindInfo = data.getParcelableExtra("noticeRemindInfo");
                if (remindInfo != null) {
                    updateViews();
                }
            }
        } else if (requestCode == 61222 && resultCode == RESULT_OK) {
            // Returns before needRefresh is set, so a full image set leaves the grid unchanged.
            // For example, with a count of 9 and a maximum of 9, the toast shows the formatted
            // limit and nothing else happens.
            if (attachmentCount >= maxPhotoCount) {
                String message = String.format(getString(R.string.choose_pic_max_count), maxPhotoCount);
                ToastUtils2.show(this, message);
                return;
            }
            ArrayList<AlbumItem> list = (ArrayList<AlbumItem>) data.getSerializableExtra("selectedImages");
            if (list != null) {
                selectedAlbums.clear();
                selectedAlbums.addAll(list);

                // Keeps only the first 9 picks: if 12 images come back, items 0 to 8 are kept and
                // attachmentCount becomes 9.
                if (selectedAlbums.size() > 9) {
                    ArrayList<AlbumItem> limited = new ArrayList<>();
                    limited.addAll(list.subList(0, 9));
                    selectedAlbums.clear();
                    selectedAlbums.addAll(limited);
                }
                attachmentCount = selectedAlbums.size();
                needRefresh = true;
            }
            // Runs even when the picker returned no list.
            refreshAttachmentList();
        } else if (requestCode == 65331) {
            if (resultCode == RESULT_OK) {
                // The content URI from the result is turned into an attachment.
                Uri contentUri = data.getData();
                addAttachmentFromUri(contentUri);
                refreshAttachmentList();
            }
        } else if (requestCode == 65332) {
            if (resultCode == RESULT_OK) {
                // The video location comes back as a string extra and is parsed into a Uri before
                // it is added.
                Uri videoUri = Uri.parse(data.getStringExtra("video_uri"));
                // 添加视频附件
                addAttachmentFromUri(videoUri);
            }
        } else if (requestCode == REQUEST_CODE_SELECT_ALBUM) {
            if (resultCode == RESULT_OK && data != null) {
                // Cloud files are converted to attachments by CloudUtils; a missing or empty list
                // only shows a failure toast.
                ArrayList cloudFiles = data.getParcelableArrayListExtra("data");
                if (cloudFiles != null && !cloudFiles.isEmpty()) {
                    List<Attachment> attachments = CloudUtils.toAttachments(cloudFiles);
                    addCloudFiles(attachments);
                    refreshAttachmentList();
                    refreshFooter();
                } else {
                    ToastUtils2.show(this, "选择文件失败!");
                }
            }
        } else if (requestCode == 65299) {
            if (resultCode == RESULT_OK && data != null) {
                // The receiver editor returns a whole SelPersonInfo, which replaces
                // selectedPersons and is pushed back into the receiver view.
                Parcelable p = data.getParcelableExtra("selPersonInfo");
                if (p instanceof SelPersonInfo) {
                    selectedPersons = (SelPersonInfo) p;
                    noticeReceiver.receiverView.setSelPersonInfo(selectedPersons);
                    clearLeftReceiver();
                }
            }

            // Posted whatever the result code, so the keyboard comes back 200 ms after the editor
            // closes, even when it was cancelled.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityUtils.showSoftInput(context, noticeReceiver.receiverView.editText);
                }
            }, 200);
        } else if (requestCode == 65367) {
            if (resultCode == RESULT_OK && data != null) {
                // CC editor result: it replaces csReceivers, updates the CC view and clears the
                // right-hand receiver input.
                Parcelable p = data.getParcelableExtra("selPersonInfoCs");
                if (p instanceof SelPersonInfo) {
                    csReceivers = (SelPersonInfo) p;
                    noticeReceiver.ccReceiverView.setSelPersonInfo(csReceivers);
                    clearRightReceiver();
                }
            }

            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    ActivityUtils.showSoftInput(context, noticeReceiver.ccReceiverView.editText);
                }
            }, 200);
        } else if (requestCode == 65360) {
            if (resultCode == RESULT_OK && data != null) {
                // Each returned attachment is added one at a time, and the list and footer are
                // redrawn after every item.
                ArrayList<Attachment> attachments = data.getParcelableArrayListExtra("attachmentList");
                if (attachments != null && !attachments.isEmpty()) {
                    for (Attachment attachment2 : attachments) {
                        addAttachment(attachment2);
                        refreshAttachmentList();
                        refreshFooter();
                    }
                }
            }
        } else if (requestCode == REQUEST_ADD_ATTACHMENTS) {
            if (resultCode == RESULT_OK && data != null) {
                // Each returned attachment goes through replaceAttachment, with the list and
                // footer redrawn after every item.
                ArrayList<Attachment> attachments = data.getParcelableArrayListExtra("attachmentList");
                if (attachments != null && !attachments.isEmpty()) {
                    for (Attachment attachment2 : attachments) {
                        replaceAttachment(attachment2);
                        refreshAttachmentList();
                        refreshFooter();
                    }
                }
            }
        } else if (requestCode == REQUEST_CODE_EDIT_TEXT) {
            if (resultCode == RESULT_OK && data != null) {
                // The edited note is put in a one-item list so it can use the same addNotes path
                // as notes picked from the cache.
                Note note = data.getParcelableExtra("note");
                if (note != null) {
                    ArrayList<Note> notes = new ArrayList<>();
                    notes.add(note);
                    addNotes(notes);
                }
                refreshFooter();
            }
        } else if (requestCode == 65381) {
            if (resultCode == RESULT_OK) {
                // The settings screen returns all three values together; allowComments falls back
                // to 0, and remindInfo may come back null.
                letterMode = data.getStringExtra("replyMode");
                allowComments = data.getIntExtra("allowComments", 0);
                remindInfo = data.getParcelableExtra("noticeRemindInfo");
                updateViews();
            }
        } else if (requestCode == 61224) {
            if (resultCode == RESULT_OK && data != null) {
                // The whole result intent is handed to handleLinkerIntent.
                handleLinkerIntent(data);
            }
        }
        // A single refresh for every branch that changed the image list.
        if (needRefresh) {
            gridView.refresh();
            updateViews();
        }
    }

    /**
     * Checks run in a fixed order: busy flags, pending uploads, an open panel, and only then the
     * change detection for this kind of notice.
     */
    @Override
    public void onBackPressed() {
        if (dirty || isEditing) {
            return;
        }
        // The "UPLOADTASKSTATE" preference defaults to false; while it is true, a tip is shown and
        // the screen stays open.
        boolean haveUploadTask = (boolean) PreferenceUtils.get(this, "UPLOADTASKSTATE", false);
        if (haveUploadTask) {
            UploadTaskTip.show(this, anchorView);
            return;
        }
        if (isPanelOpen && !isPanelAnimating) {
            new AlertDialogBuilder(this)
                    .setMessage("录音未完成，确定要退出编辑吗？")
                    .setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // After the user confirms, an edit-mode screen keeps its draft and any
                            // other mode deletes it, then the screen closes.
                            if (getMode(CreateNoticeActivity2.this) == ChatConstants.TYPE_EDIT) {
                                saveDraft(CreateNoticeActivity2.this);
                            } else {
                                deleteDraft(CreateNoticeActivity2.this);
                            }
                            finish();
                        }
                    }).show();
            return;
        }
        if (notice != null) {
            // A null title or content is set to "" so that equals against the editor text treats
            // an empty field as unchanged; a null title with an empty field compares "" with ""
            // and matches.
            if (TextUtils.isEmpty(notice.getTitle())) {
                notice.setTitle("");
            }
            if (TextUtils.isEmpty(notice.getContent())) {
                notice.setContent("");
            }
            if (noticeType == ChatConstants.TYPE_EDIT) {
                // In edit mode, the original receivers are rebuilt from the JSON stored on the
                // notice so they can be compared with the current selections.
                SelPersonInfo list = GsonProvider.get().fromJson(notice.getSelPersonInfo(), SelPersonInfo.class);
                SelPersonInfo csList = GsonProvider.get().fromJson(notice.getSelPersonInfoCs(),
                        SelPersonInfo.class);
                // Checked in order: everything empty, nothing changed, only receivers changed,
                // otherwise saveOnExit; the first match decides.
                if (isBlankText(titleEdit.getText().toString())
                        && isBlankText(contentEdit.getText().toString())
                        && selectedAlbums.size() == 0
                        && attachmentManager.getAttachments().size() == 0
                        && hasNoRecipients()) {
                    // 空记录
                    saveDraftLocally();
                    finish();
                } else if (titleEdit.getText().toString().equals(notice.getTitle())
                        && contentEdit.getText().toString().equals(notice.getContent())
                        && isSameMediaList(selectedAlbums, albumItems)
                        && !attachmentManager.isChanged()
                        && (notice.getLetterMode() == null || letterMode.equals(notice.getLetterMode()))
                        && hasNoRecipients()
                        && !isReceiverChanged(list, selectedPersons)
                        && !isReceiverChanged(csList, csReceivers)) {
                    saveDraftLocally();
                    finish();
                } else if (titleEdit.getText().toString().equals(notice.getTitle())
                        && contentEdit.getText().toString().equals(notice.getContent())
                        && isSameMediaList(selectedAlbums, albumItems)
                        && !attachmentManager.isChanged()
                        && (notice.getLetterMode() == null || letterMode.equals(notice.getLetterMode()))
                        && hasNoRecipients()
                        && (isReceiverChanged(list, selectedPersons) || isReceiverChanged(csList, csReceivers))) {
                    // 更新人员
                    updateInBackground(true);
                } else {
                    // 有改动
                    saveOnExit();
                }
            } else if (fromDraft) {
                showSaveDraftPopup();
            } else if (notice.getSourceType() == 0 || notice.getSourceType() == 1000 || notice.getSourceType() == 14) {
                if (titleEdit.getText().toString().equals(notice.getTitle())
                        && contentEdit.getText().toString().equals(notice.getContent()) && isSameMediaList(selectedAlbums, albumItems)
                        && !attachmentManager.isChanged()
                        && (notice.getLetterMode() == null || letterMode.equals(notice.getLetterMode()))
                        && hasNoRecipients()) {
                    deleteDraftAndEvent();
                    finish();
                } else {
                    showSaveDraftPopup();
                }
            } else {
                // Other source types: an empty notice is discarded without asking, and anything
                // else shows the popup.
                if (isBlankText(titleEdit.getText().toString())
                        && isBlankText(contentEdit.getText().toString())
                        && selectedAlbums.size() == 0
                        && attachmentManager.getAttachments().size() == 0
                        && hasNoRecipients()) {
                    // 空记录
                    deleteDraftAndEvent();
                    finish();
                } else {
                    showSaveDraftPopup();
                }
            }
        } else if (noticeType == ChatConstants.TYPE_REPLY
                || noticeType == ChatConstants.TYPE_COMMENT ||
                noticeType == ChatConstants.TYPE_FORWARD) {
            if (isBlankText(contentEdit.getText().toString())
                    && selectedAlbums.size() == 0
                    && attachmentManager.getAttachments().size() == 0
                    && hasNoRecipients()) {
                // 空记录
                deleteDraftAndEvent();
                finish();
            } else {
                showSaveDraftPopup();
            }
        } else {
            // A new notice counts as empty only when the title, content, images, attachments and
            // receivers are all empty.
            if (isBlankText(titleEdit.getText().toString())
                    && isBlankText(contentEdit.getText().toString())
                    && selectedAlbums.size() == 0
                    && attachmentManager.getAttachments().size() == 0
                    && hasNoRecipients()) {
                // 空记录
                deleteDraftAndEvent();
                finish();
            } else {
                showSaveDraftPopup();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every path out of this method calls onClickEventExit once to match this enter call,
        // including the fast-click return.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // A tap within 500 ms of the previous one is dropped.
        if (CommonUtils.isFastClick(500)) {
            NBSActionInstrumentation.onClickEventExit();
            return;
        }

        if (v == titleView) {
            ActivityUtils.hideSoftInput(this, titleView);
            onBackPressed();
        } else if (v == anchorView) {
            onSendClick();
        } else if (v.getId() == R.id.iv_operation) {
            // The recent-picture popup is shown first, and then the panel state and maxTextLength
            // choose the next step.
            showRecentPicturePopup();
            if (isPanelOpen) {
                if (maxTextLength == 100) {
                    openFooterPanel();
                } else if(maxTextLength == 101) {
                    showDiscardDialog();
                }
            } else {
                if(maxTextLength == 100) {
                    // With the panel closed and the value 100, the footer fragment is put into
                    // fl_footer_panel first; commitAllowingStateLoss lets this commit go through
                    // even after the state has been saved.
                    getSupportFragmentManager().beginTransaction().replace(R.id.fl_footer_panel, footerFragment)
                            .commitAllowingStateLoss();
                    openFooterPanel();
                }else if(maxTextLength == 101){
                    hidePanel();
                    onKeyboardHiden();
                }
            }

        } else if (v.getId() == R.id.iv_remind) {
            if (pendingCount == ChatConstants.PENDING_REMIND) {
                clearRemind();
                hidePanel();
            } else {
                // 设置提醒
                Intent intent = new Intent(this, NoticeUnreadRemindActivity.class);
                intent.putExtra("noticeRemindInfo", remindInfo);
                startActivityForResult(intent, 1);
            }
        } else if (v.getId() == R.id.iv_reply_mode) {
            Intent intent = new Intent(this, NoticeSettingsActivity.class);
            // isLetter is true only when the "sendCandidate_xr" preference equals "100"; the
            // default "0" gives false.
            intent.putExtra("isLetter","100".equals(PreferenceUtils.get(context, "sendCandidate_xr", "0")));
            intent.putExtra("replyMode", letterMode);
            intent.putExtra("allowComments", allowComments);
            intent.putExtra("noticeRemindInfo", remindInfo);
            // The result comes back through the 65381 branch, which reads replyMode, allowComments
            // and noticeRemindInfo together.
            startActivityForResult(intent, 65381);
        }
        NBSActionInstrumentation.onClickEventExit();
    }

}
