/*
 * Screen for composing a notice or a private letter, built as a list whose header row holds the
 * title and content fields, the receiver widgets, an image grid and an attachment strip. initViews
 * binds those views, picks labels and hints from the mode fields, and hands taps to picker
 * activities, popups and the send logic. It then calls initData, so contentView, context and the
 * mode fields must be set first. A send tap goes through onSendClick, which routes to
 * submitNotice, publishNow or finishImageEdit. updateSendModeUi resolves the mode fields into a
 * header text and a "sendCandidate_xr" preference value. The public static helpers give listener
 * code access to private members.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.AttachmentViewLayout;
import com.elnoren.mobile.chat.ui.MyLocationMapActivity;
import com.elnoren.mobile.clouddisk.ui.FileManagerActivity;
import com.elnoren.mobile.group.ui.AlbumGalleryActivity;
import com.elnoren.mobile.group.widget.TopicGridView;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.widget.CreateNoticeListView;
import com.elnoren.mobile.notify.widget.ViewNoticeReceiver;
import com.elnoren.mobile.notify.widget.WordWrapViewReceiver;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.gartetor.common.AlbumItem;
import com.gartetor.common.PreviewConfig;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.umeng.analytics.MobclickAgent;
import core.app.common.network.StringUtils2;
import core.app.editor.attach.picker.AttachmentPicker;
import core.app.mobile.ApiUrlProvider;
import core.app.mobile.base.BaseActivity;
import core.app.mobile.chat.reply.ReplyModeListener;
import core.app.mobile.constants.ChatConstants;
import core.app.mobile.notice.popup.DiscardPopup;
import core.app.mobile.notice.ui.FooterFragment;
import core.app.mobile.notice.ui.NoticeListAdapter;
import core.app.mobile.util.PreferenceUtils;
import core.app.mobile.util.UploadTipHelper;
import core.app.widget.dialog.AlertDialogBuilder;
import core.shared.util.ActivityUtils;
import core.shared.util.ToastUtils2;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Implements View.OnClickListener, so the cancel, send, panel-toggle, reply-mode and remind views
 * registered in initViews all share this activity's onClick handler.
 */
@NBSInstrumented
public class CreateNoticeActivity2 extends BaseActivity implements View.OnClickListener, ReplyModeListener, AttachmentPicker {
    /**
     * Request codes for startActivityForResult; each value is distinct, so a returned result can
     * be matched to the activity that produced it.
     */
    public static final int REQUEST_CODE_PICK_TOPIC = 61221 + 1026;
    public static final int REQUEST_CODE_PREVIEW = 65318;
    public static final int REQUEST_CODE_REMIND = 65319;
    public static final int REQUEST_ATTACHMENT_LIST_ALT = 65320;
    public static final int REQUEST_ATTACHMENT = 0xff42;
    public static final int REQUEST_CODE_SELECT_CLASS = 61222;
    public static final int REQUEST_CODE_CLOUD_FILE = 61252;
    public static final int REQUEST_CODE_WEB = 65366;
    public static final int REQUEST_CODE_EDIT_TEXT = 0xff60;
    public static final int REQUEST_CODE_SELECT_ALBUM = 65381;
    public static final int REQUEST_CODE_IMAGE_PICK = 61224;
    /**
     * Static, so the count is shared by every instance of this screen and is kept after one
     * closes.
     */
    public static int attachmentCount = 0;
    public static final int LOADER_REPLY_TO_NOTICE = 6;
    public static final int MAX_IMAGE_SIZE = 1080;
    public static final int MAX_RECEIVER_COUNT = 100 + 1;
    public static final int REQUEST_CODE_LOCATION = 65360;
    public static final int REQUEST_CODE_VIEW_LOCATION = 65361;

    /**
     * Handed to initNoticeAdapter together with context to build the adapter for the rows below
     * the header.
     */
    public ArrayList<NoticeInfo> noticeList;
    // 收件人列表控件
    public ViewNoticeReceiver noticeReceiver;

    /**
     * Header view that must be non-null before initViews runs, since the form views are looked up
     * inside it and it is added as the list header.
     */
    public View contentView;
    //标题编辑框
    public EditText titleEdit;
    //内容编辑框
    public EditText contentEdit;
    /**
     * Bound to the cancel view (tvCanncel); its clicks go to this activity's onClick.
     */
    public TextView titleView;
    /**
     * Bound to the send view (tvSend); its label switches between send, done and finish depending
     * on the mode.
     */
    public TextView anchorView;
    /**
     * Bound to tvTitle; updateSendModeUi writes either the notice or the letter caption into it.
     */
    public TextView contentView2;

    public int attachmentCount2;
    /**
     * Bound to tvLoading; submitNotice writes the updating message into it while loadingView is
     * shown.
     */
    public TextView attachmentCountView;

    /**
     * When non-null, onSendClick routes through the notice branches, and a type_notice of "1"
     * locks the receivers.
     */
    public NoticeInfo notice;

    public View loadingView;
    /**
     * A value of 1 switches the send label to done and focuses the content field in initViews.
     */
    public int maxImageCount;
    /**
     * A value of 1 selects the notice caption in updateSendModeUi, unless defaultSendMode already
     * matched.
     */
    public int noticeMode;

    /**
     * Set to true by submitNotice when there is no network, just before updateInBackground(true).
     */
    public boolean isDraftSaved;

    /**
     * While true, and with no notice set, onSendClick returns without sending.
     */
    public boolean dirty = false;
    public Timer timer;
    /**
     * Set to true when the update loader starts; onSendClick returns early while it is true, so a
     * second tap cannot start another update.
     */
    public boolean isEditing = false;
    public boolean autoFocus = true;

    /**
     * Must be set before submitNotice runs, which destroys and recreates loader
     * LOADER_REPLY_TO_NOTICE on it.
     */
    public LoaderManager loaderManager;
    public Context context;
    /**
     * Cleared in initViews when the notice's type_notice is "1"; read through
     * isReceiverChangeable.
     */
    public boolean canChangeReceiver = true;
    /**
     * 1 selects the notice caption and 0 selects the letter caption; a lastMode override rewrites
     * it.
     */
    public int defaultSendMode;

    /**
     * DiscardPopup created lazily by showSaveDraftPopup and reused on later calls.
     */
    public DiscardPopup attachmentAdapter2;
    public AttachmentViewLayout attachmentLayout;

    public String draftContent;

    public int noticeType;

    /**
     * -1 means no override; 0 forces letter mode and any other value forces notice mode in
     * updateSendModeUi.
     */
    public int lastMode;
    public Bundle args;
    /**
     * When non-null, forces the notice caption and an empty content hint.
     */
    public String chatTag;
    public SharedPreferences preferences;

    /**
     * Compared with ChatConstants.TYPE_EDIT_IMAGE; when equal, the screen runs in image-edit mode
     * (camera icon, finish label, hidden receiver rows).
     */
    public int pendingCount = 0;
    public View emptyView;
    public CreateNoticeListView noticeListView;
    public NoticeListAdapter noticeAdapter;
    public TopicGridView gridView;

    /**
     * When true, a notice that did not come from a comment is sent with publishNow instead of
     * submitNotice.
     */
    public boolean fromDraft;
    public FooterFragment footerFragment;

    public ImageView panelToggleImage;

    /**
     * While true, submitNotice asks confirmDiscardRecording first and does not send.
     */
    public boolean isPanelOpen = false;

    public RelativeLayout panelLayout;
    public TextView countView;
    public TextView countView2;
    public FrameLayout footerPanel;
    public RelativeLayout sendModeLayout;
    /**
     * Last drag coordinates, passed with the from/to positions to noticeReceiver.onItemDropped.
     */
    public int dragX;
    public int dragY;
    public ImageView addImageButton;

    /**
     * Must be non-null when saveLastPictureTime runs, which reads its token time.
     */
    public AlbumItem albumItem;
    public List<AlbumItem> selectedAlbums;
    public List<AlbumItem> cachedAlbums;
    /**
     * Single-thread executor, so queued tasks run one at a time in submission order.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public ArrayList<Attachment> attachments = new ArrayList<>();
    public List<ContactPersonInfo> persons = new ArrayList<>();
    /**
     * Live list of selected classes; the receiver removal callbacks remove entries from it in
     * place.
     */
    public List<Clazz> classes = new ArrayList<>();
    public int maxCount = 100;

    /**
     * Public static forwarders and getters let anonymous listeners and other code reach this
     * activity's private members through an explicit instance.
     */
    public static void openFileManagerFor(CreateNoticeActivity2 activity) {
        activity.openFileManager();
    }

    public static void openWebViewerFor(CreateNoticeActivity2 activity) {
        activity.openWebViewer();
    }

    public static FrameLayout getFooterPanel(CreateNoticeActivity2 activity) {
        return activity.footerPanel;
    }

    public static RelativeLayout getPanelLayout(CreateNoticeActivity2 activity) {
        return activity.panelLayout;
    }

    public static ImageView getPanelToggleImage(CreateNoticeActivity2 activity) {
        return activity.panelToggleImage;
    }

    /**
     * Returns the live raw list, not a copy, so removals by callers change this activity's
     * receiver state.
     */
    public static List getClasses(CreateNoticeActivity2 activity) {
        return activity.classes;
    }

    public static NoticeInfo getNotice(CreateNoticeActivity2 activity) {
        return activity.notice;
    }

    public static boolean isReceiverChangeable(CreateNoticeActivity2 activity) {
        return activity.canChangeReceiver;
    }

    public static void refreshReceiversFor(CreateNoticeActivity2 activity) {
        activity.refreshReceiverView();
    }

    public static void refreshReceiverListFor(CreateNoticeActivity2 activity) {
        activity.refreshReceiverList();
    }

    public static CreateNoticeListView getNoticeListView(CreateNoticeActivity2 activity) {
        return activity.noticeListView;
    }

    /**
     * Binds the form views, applies mode-specific labels and hints, registers every listener,
     * installs the list adapter, and calls initData last, once all views exist.
     */
    private void initViews() {
        noticeListView = (CreateNoticeListView) findViewById(R.id.listView);
        titleEdit = (EditText) contentView.findViewById(R.id.etTitle);
        contentEdit = (EditText) contentView.findViewById(R.id.etContent);
        //重置正文字体
        SpannableString string = new SpannableString("正文");
        AbsoluteSizeSpan span = new AbsoluteSizeSpan(14, true);
        contentEdit.setHintTextColor(Color.parseColor("#cccccc"));
        string.setSpan(span, 0, string.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentEdit.setHint(new SpannedString(string));


        titleView = findViewById(R.id.tvCanncel);
        anchorView = findViewById(R.id.tvSend);
        gridView = contentView.findViewById(R.id.imgGridView);
        emptyView = findViewById(R.id.llImgChooseTip);

        panelToggleImage = (ImageView) findViewById(R.id.iv_operation);


        countView = contentView.findViewById(R.id.tv_notice_title);
        noticeReceiver = contentView.findViewById(R.id.view_receiver);
        // Tapping either receiver view clears it through the static helpers.
        noticeReceiver.leftReceiverView.setOnClickListener(v -> clearLeftReceiverFor(CreateNoticeActivity2.this));
        noticeReceiver.rightReceiverView.setOnClickListener(v -> clearRightReceiverFor(CreateNoticeActivity2.this));
        contentView2 = findViewById(R.id.tvTitle);
        attachmentLayout = contentView.findViewById(R.id.ll_add_attachment);
        attachmentLayout.setEditMode(true);
        attachmentLayout.setShowTailView(false);
        panelLayout = findViewById(R.id.rlOperaPanel);
        footerPanel = findViewById(R.id.fl_footer_panel);
        sendModeLayout = (RelativeLayout) findViewById(R.id.rl_reply_mode);

        findViewById(R.id.iv_reply_mode).setOnClickListener(this);
        addImageButton = (ImageView) findViewById(R.id.iv_remind);
        addImageButton.setOnClickListener(this);
        countView2 = (TextView) findViewById(R.id.tv_unread_count);
        countView2.setVisibility(View.GONE);
        // In image-edit mode the remind button becomes a camera icon and the hints and labels
        // change; otherwise it is hidden.
        if (pendingCount == ChatConstants.TYPE_EDIT_IMAGE) {
            addImageButton.setBackgroundResource(R.drawable.note_pic_camera);
            contentEdit.setHint(getResources().getString(R.string.topic_content_hint));
            anchorView.setText(getResources().getString(R.string.pcenter_notes_edit_finish));
            titleEdit.setHint(getResources().getString(R.string.note_attach_linker_title));
        } else {
            addImageButton.setBackgroundResource(R.drawable.icon_remind);
            addImageButton.setVisibility(View.GONE);
            if (maxImageCount == 1) {
                anchorView.setText(R.string.commen_done);
                contentEdit.requestFocus();
            } else {
                anchorView.setText(R.string.button_send);
            }
        }
        // The grid shows the selected images followed by one add tile at index
        // selectedAlbums.size(); with 3 images, positions 0 to 2 open the gallery and position 3
        // opens the picker.
        TopicGridAdapter adapter = new TopicGridAdapter(this, null);
        gridView.setAdpter(adapter);
        gridView.setOnItemClickListener(new TopicGridView.OnItemClickListener() {
            @Override
            public void onItemClick(View parent, int position) {
                Intent intent = new Intent();
                // Tapping the add tile hides the keyboard and then opens the image picker.
                if (position == getSelectedAlbums(CreateNoticeActivity2.this).size()) {
                    //打开选择
                    //在这里也收下键盘吧
                    ActivityUtils.hideSoftInput(CreateNoticeActivity2.this, getGridView(CreateNoticeActivity2.this));

                    openImagePicker(CreateNoticeActivity2.this);
                } else {
                    intent.setClass(CreateNoticeActivity2.this, AlbumGalleryActivity.class);
                    prepareAlbumPicker(CreateNoticeActivity2.this);
                    // The cast works only if the list's runtime class implements Serializable; the
                    // gallery receives the list and the tapped position.
                    intent.putExtra("selectedBmp", (Serializable) getSelectedAlbums(CreateNoticeActivity2.this));
                    intent.putExtra("position", position);
                    startActivityForResult(intent, 65315);
                }
            }
        });

        gridView.setOnItemLongClickListener(new TopicGridView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(View parent, int position) {
                // A long press on the add tile returns false, so it is not consumed; a long press
                // on an image shows the delete popup.
                if (position == getSelectedAlbums(CreateNoticeActivity2.this).size())
                    return false;
                showImageDeletePopup(CreateNoticeActivity2.this, parent, position);
                return true;
            }
        });


        titleView.setOnClickListener(this);
        anchorView.setOnClickListener(this);

        // With a notice, the label follows maxImageCount, then type_notice "1" overrides it to
        // done and locks the receivers; the send view is made visible, clickable and blue.
        if (notice != null) {
            if (maxImageCount == 1) {
                anchorView.setText(R.string.commen_done);
            } else {
                anchorView.setText(R.string.button_send);
            }
            if ("1".equals(notice.getType_notice())) {
                anchorView.setText(R.string.commen_done);
                canChangeReceiver = false;
            }
            anchorView.setTextColor(getResources().getColor(R.color.blue_0099ff));
            anchorView.setClickable(true);
            anchorView.setVisibility(View.VISIBLE);
        }
        //点评进来的
        if (noticeType == ChatConstants.CREATE_NOTE_FROM_COMMENT) {
            contentEdit.requestFocus();
        }

        panelToggleImage.setOnClickListener(this);

        loadingView = findViewById(R.id.loading_view);
        attachmentCountView = findViewById(R.id.tvLoading);

        // The form is the list header, so it is row 0 and scrolls with the list; the divider is
        // cleared and the background set to white.
        noticeListView.addHeaderView(contentView);
        noticeListView.setDivider(null);
        noticeListView.setBackgroundColor(Color.parseColor("#ffffff"));
        initNoticeAdapter(noticeList, context);

        noticeListView.setAdapter(noticeAdapter);
        noticeListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // firstVisibleItem of 1 means the header row has scrolled off, so the keyboard is
                // hidden.
                if (firstVisibleItem == 1) {
                    ActivityUtils.hideSoftInput(CreateNoticeActivity2.this, getCurrentFocus());
                }
            }
        });
        // Limits the title to 128 characters; lastLength holds the length before each edit.
        titleEdit.addTextChangedListener(new TextWatcher() {
            private int lastLength = 0;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastLength = s.toString().length();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String inputStr = s.toString();
                    // The truncating setText fires this watcher again, but the second pass sees
                    // exactly 128 characters and stops, showing the toast once.
                    if (inputStr.length() > 128) {
                        titleEdit.setText(inputStr.substring(0, 128));
                        titleEdit.setSelection(128);
                        ToastUtils2.show(CreateNoticeActivity2.this, "最多128个字哦");
                    }
                    int length = s.toString().length();
                    // Together the three clauses mean either length is nonzero, so
                    // updateAttachmentViews runs on every edit except one that leaves empty text
                    // empty.
                    if ((lastLength == 0 && length > 0) || (lastLength > 0 && length == 0) || (lastLength > 0 && length > 0)) {
                        updateAttachmentViews(CreateNoticeActivity2.this);
                    }
                }
            }
        });
        // Same pattern as the title watcher, with a limit of 10000 characters.
        contentEdit.addTextChangedListener(new TextWatcher() {
            private int lastLength = 0;

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                lastLength = s.toString().length();
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String inputStr = s.toString();
                    if (inputStr.length() > 10000) {
                        contentEdit.setText(inputStr.substring(0, 10000));
                        contentEdit.setSelection(10000);
                        ToastUtils2.show(CreateNoticeActivity2.this, "最多10000个字哦");
                    }
                    int length = s.toString().length();
                    if ((lastLength == 0 && length > 0) || (lastLength > 0 && length == 0) || (lastLength > 0 && length > 0)) {
                        updateAttachmentViews(CreateNoticeActivity2.this);
                    }
                }
            }
        });
        // Forwards list drop positions together with the last drag coordinates to the receiver
        // widget.
        noticeListView.setDropListener((from, to) -> noticeReceiver.onItemDropped(from, to, dragX, dragY));
        initData();
    }

    /**
     * The first if/else chain picks one base case; the lastMode, chatTag and notice blocks below
     * then override it in that order, so the last block that matches decides the caption and
     * preference. Example: defaultSendMode 1 and lastMode 0 give the letter caption, "100", and
     * defaultSendMode reset to 0.
     */
    private void updateSendModeUi() {
        if (defaultSendMode == 1) { //通知
            contentView2.setText(R.string.pcenter_contents_sendNotice);
            PreferenceUtils.put(context, "sendCandidate_xr", "0");
        } else if (noticeMode == 1) {
            contentView2.setText(R.string.pcenter_contents_sendNotice);
            contentEdit.setHint("");
            PreferenceUtils.put(context, "sendCandidate_xr", "0");
        } else if (noticeType == ChatConstants.CREATE_NOTE_FROM_GROUP_NOTICE) {
            PreferenceUtils.put(context, "sendCandidate_xr", "0");
        } else if (pendingCount == ChatConstants.TYPE_EDIT_IMAGE) {
            noticeReceiver.leftReceiverView.setVisibility(View.GONE);
            noticeReceiver.rightReceiverView.setVisibility(View.GONE);
            noticeReceiver.bottomLineView.setVisibility(View.GONE);
            countView.setVisibility(View.GONE);
        } else { //私信
            contentView2.setText(R.string.pcenter_notify_letter);
            contentEdit.setHint("");
            PreferenceUtils.put(context, "sendCandidate_xr", "100");
        }
        if (lastMode != -1) {
            if (lastMode == 0) {
                contentView2.setText(R.string.pcenter_notify_letter);
                contentEdit.setHint("");
                PreferenceUtils.put(context, "sendCandidate_xr", "100");
                defaultSendMode = 0;
            } else {
                contentView2.setText(R.string.pcenter_contents_sendNotice);
                PreferenceUtils.put(context, "sendCandidate_xr", "0");
                defaultSendMode = 1;
            }
        }
        if (chatTag != null) {
            contentView2.setText(R.string.pcenter_contents_sendNotice);
            contentEdit.setHint("");
            PreferenceUtils.put(context, "sendCandidate_xr", "0");
        }
        // The notice's source type wins last: 0 gives notice/"0", 1000 gives letter/"100", and any
        // other type changes things only if the notice has a tag.
        if (notice != null) {
            if (notice.getSourceType() == 0) {
                contentView2.setText(R.string.pcenter_contents_sendNotice);
                contentEdit.setHint("");
                PreferenceUtils.put(context, "sendCandidate_xr", "0");
            } else if (notice.getSourceType() == 1000) {
                contentView2.setText(R.string.pcenter_notify_letter);
                contentEdit.setHint("");
                PreferenceUtils.put(context, "sendCandidate_xr", "100");
            } else {
                if (notice.getTag() != null) {
                    contentView2.setText(R.string.pcenter_contents_sendNotice);
                    contentEdit.setHint("");
                    PreferenceUtils.put(context, "sendCandidate_xr", "0");
                }
            }
        }
    }

    private void clearLeftReceiver() {
        noticeReceiver.leftReceiverView.clear();
    }

    private void clearRightReceiver() {
        noticeReceiver.rightReceiverView.clear();
    }

    /**
     * Updates an existing notice through a loader, after three guards that each return early: an
     * open panel, no network, or an expired session.
     */
    private void submitNotice() {
        if (isPanelOpen) {
            confirmDiscardRecording(() -> refreshView(CreateNoticeActivity2.this));
            return;
        }
        if (!StringUtils2.isNetworkAvailable(this)) {
            ToastUtils2.showNoNetwork(this);
            isDraftSaved = true;
            // Offline, the send falls back to a background update and isDraftSaved is set.
            updateInBackground(true);
            return;
        }
        if (AccountManager.getInstance().isSessionExpired()) {
            AccountManager.getInstance().relogin();
            return;
        }

        try {
            // The loader is destroyed first because initLoader reuses an existing loader with the
            // same id, which would ignore the new url arguments.
            loaderManager.destroyLoader(LOADER_REPLY_TO_NOTICE);
            isEditing = true;
            loadingView.setVisibility(View.VISIBLE);
            attachmentCountView.setText("正在更新...");
            String encode = ApiUrlProvider.getUpdateUrl(context);
            Bundle args = new Bundle();
            args.putString("url", encode);
            loaderManager.initLoader(LOADER_REPLY_TO_NOTICE, args, new PersonPickerHolder(notice, null));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the upload tip instead of sending while the UPLOADTASKSTATE preference is true;
     * otherwise hides the keyboard and picks a send path.
     */
    private void onSendClick() {
        MobclickAgent.onEvent(this, "sendMail");
        if ((boolean) PreferenceUtils.get(this, "UPLOADTASKSTATE", false)) {
            UploadTipHelper.show(this, anchorView);
        } else {
            ActivityUtils.hideSoftInput(this, anchorView);
            if (notice != null) {
                // Empty title and content become "" before the isEditing check, so they are
                // normalized even when the tap is then ignored.
                if (TextUtils.isEmpty(notice.getTitle())) {
                    notice.setTitle("");
                }
                if (TextUtils.isEmpty(notice.getContent())) {
                    notice.setContent("");
                }
                if (isEditing) {
                    return;
                }
                // From a comment, type_notice "1" updates through submitNotice and any other type
                // is published anew; other notices are published only when opened from a draft.
                if (noticeType == ChatConstants.CREATE_NOTE_FROM_COMMENT) {//点评进来的
                    if ("1".equals(notice.getType_notice())) {
                        submitNotice();
                    } else {
                        publishNow();
                    }
                } else {
                    if (fromDraft) {
                        publishNow();
                    } else {
                        submitNotice();
                    }
                }
            } else {
                // Without a notice, image-edit mode returns the selected images; otherwise
                // publishNow runs unless dirty is set.
                if (pendingCount == ChatConstants.TYPE_EDIT_IMAGE) {
                    finishImageEdit(selectedAlbums);
                } else {
                    if (dirty) {
                        return;
                    } else {
                        publishNow();
                    }
                }
            }
        }
    }

    /**
     * Opens the file manager with the "/Upload-Files" destination and mode 2; the result returns
     * under REQUEST_CODE_CLOUD_FILE.
     */
    private void openFileManager() {
        Intent intent = new Intent(this, FileManagerActivity.class);
        intent.putExtra("destination", "/Upload-Files");
        intent.putExtra("mode", 2);
        startActivityForResult(intent, REQUEST_CODE_CLOUD_FILE);
    }

    /**
     * Save stores the draft, discard deletes it and then closes the screen, and cancel only
     * dismisses; the popup appears at the bottom of contentView.
     */
    private void showSaveDraftPopup() {
        if (attachmentAdapter2 == null) {
            attachmentAdapter2 = new DiscardPopup(this);
            attachmentAdapter2.setCallback(new DiscardPopup.Callback() {
                @Override
                public void onSave() {
                    saveDraftFromPopup(CreateNoticeActivity2.this, true);
                }

                @Override
                public void onDiscard() {
                    deleteDraft(CreateNoticeActivity2.this);
                    CreateNoticeActivity2.this.finish();
                }

                @Override
                public void onCancel() {

                }
            });

        }
        attachmentAdapter2.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
    }

    /**
     * Stores the current album item's token time in the private "recent_picture" preferences;
     * apply writes it asynchronously.
     */
    private void saveLastPictureTime() {
        SharedPreferences preferences = context.getSharedPreferences("recent_picture", Context.MODE_PRIVATE);
        preferences.edit().putLong("last_picture_time", albumItem.getTokenTime()).apply();
    }

    /**
     * Sets edit, replace and show-options to 1 on each non-null selected item; it creates a config
     * only when an item has none, and otherwise changes the existing one in place. A null or empty
     * list does nothing.
     */
    private void applyPreviewConfig() {
        if (selectedAlbums != null && !selectedAlbums.isEmpty()) {
            for (AlbumItem albumItem : selectedAlbums) {
                if (albumItem != null) {
                    PreviewConfig previewConfig = albumItem.getConfig();
                    if (previewConfig == null) {
                        previewConfig = new PreviewConfig();
                    }
                    previewConfig.setEdit(1);
                    previewConfig.setReplace(1);
                    previewConfig.setShowOpt(1);
                    albumItem.setConfig(previewConfig);
                }
            }
        }
    }

    /**
     * The picked location returns under REQUEST_CODE_LOCATION.
     */
    private void openLocationMap() {
        startActivityForResult(new Intent(CreateNoticeActivity2.this, MyLocationMapActivity.class),
                REQUEST_CODE_LOCATION);
    }

    /**
     * Both receiver views get the same callbacks except for add: the left one refreshes the
     * receiver view and the right one refreshes the receiver list. A removal drops the first equal
     * class from the shared classes list.
     */
    private void setupReceiverListeners() {
        noticeReceiver.leftReceiverView.setItemListener(new WordWrapViewReceiver.ItemListener() {
            @Override
            public void onAddClicked() {
                refreshReceiversFor(CreateNoticeActivity2.this);
            }

            @Override
            public void onClazzRemoved(Clazz clazz) {
                getClasses(CreateNoticeActivity2.this).remove(clazz);
            }

            @Override
            public void onPersonClicked(ContactPersonInfo contactPersonInfo) {
                addPerson(CreateNoticeActivity2.this, contactPersonInfo);
            }

            @Override
            public void onChanged() {
                updateAttachmentViews(CreateNoticeActivity2.this);
            }
        });
        noticeReceiver.rightReceiverView.setItemListener(new WordWrapViewReceiver.ItemListener() {
            @Override
            public void onAddClicked() {
                refreshReceiverListFor(CreateNoticeActivity2.this);
            }

            @Override
            public void onClazzRemoved(Clazz clazz) {
                getClasses(CreateNoticeActivity2.this).remove(clazz);
            }

            @Override
            public void onPersonClicked(ContactPersonInfo contactPersonInfo) {
                addPerson(CreateNoticeActivity2.this, contactPersonInfo);
            }

            @Override
            public void onChanged() {
                updateAttachmentViews(CreateNoticeActivity2.this);
            }
        });
    }

    /**
     * On send failure the negative button saves a draft and the positive button retries the send.
     */
    private void showSendFailedDialog() {
        new AlertDialogBuilder(this).setMessage("发送失败")
                .setNegativeButton(getString(R.string.save_note_draft), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveDraftFromPopup(CreateNoticeActivity2.this, true);
                    }
                }).setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                retrySend(CreateNoticeActivity2.this);
            }
        })
                .show();
    }
}
