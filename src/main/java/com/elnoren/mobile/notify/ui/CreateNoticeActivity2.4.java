/*
 * Builds and runs the screen for composing a notice. onCreate gathers main and CC receivers, a
 * reply thread and, for drafts, JSON-encoded images, reply, receivers and reminder data. It reads
 * these from intent extras and from objects handed over through CacheHolder, then builds the views
 * and wires the receiver, attachment and photo listeners. Each CacheHolder object is removed as
 * soon as it is read, so only one screen uses it. The lifecycle methods share the dirty and
 * isPanelAnimating flags to post editing state on EventBus, and onResume and onPause create and
 * release the album observer as a pair. Private helpers trim stored send history, save a
 * compressed photo copy and test text for blankness.
 */
package com.elnoren.mobile.notify.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.AttachmentViewLayout;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.forward.ForwardPictureInfo;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.widget.TopicGridView;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NotifyHistory;
import com.elnoren.mobile.notify.bean.NoticeRemindInfo;
import com.elnoren.mobile.notify.widget.ContactsCompletionInputView;
import com.elnoren.mobile.notify.widget.CreateNoticeListView;
import com.elnoren.mobile.notify.widget.ViewNoticeReceiver;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.SelPersonInfo;
import com.gartetor.common.AlbumItem;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import lib.core.app.attach.AttachmentManager;
import lib.core.app.base.BaseActivity;
import lib.core.app.base.KeyboardHelper;
import lib.core.app.cache.CacheHolder;
import lib.core.app.chat.ChatConstants;
import lib.core.app.chat.gson.ChatGsonProvider;
import lib.core.app.cloud.CloudUtils;
import lib.core.app.event.NoticeEditingEvent;
import lib.core.app.notify.data.NoticeDataManager;
import lib.core.app.notify.data.NotifyHistoryDao;
import lib.core.app.notify.event.StartDragReceiverEvent;
import lib.core.app.notify.ui.NoticeFooterFragment;
import lib.core.app.topic.editor.EditorActionListener;
import lib.core.app.topic.editor.PhotoCaptureHelper;
import lib.core.app.util.AlbumChangeObserver;
import lib.core.app.util.JsonUtils;
import lib.core.app.util.UserPrefs;
import lib.core.common.util.DimenUtils;
import lib.core.input.panel.InputPanel;
import lib.core.log.util.LogUtils;
import lib.core.ui.status.bar.ImmersiveHelper;
import lib.util.gson.GsonProvider;
import lib.util.ui.ActivityUtils;
import lib.util.ui.ToastUtils2;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Handles its own clicks, editor actions and input-panel events; most fields are public and are
 * read by the anonymous callbacks and the access helpers below.
 */
@NBSInstrumented
public class CreateNoticeActivity2 extends BaseActivity implements View.OnClickListener, EditorActionListener, InputPanel.Listener {


    public static final int FROM_NOTICE_PICK = 1;
    /**
     * Distinct request codes in one shared hex range; each must stay unique so that a returning
     * result can be matched to the request that started it.
     */
    public static final int REQUEST_CAPTURE_PHOTO = 0xff21;
    public static final int REQUEST_CODE_GALLERY = 0xff22;
    public static final int REQUEST_CODE_CROP = 0xff23;
    public static final int REQUEST_CODE_RECORD = 0xff25;
    public static final int REQUEST_CODE_PREVIEW = 0xff26;
    public static final int REQUEST_CODE_REMIND = 0xff27;
    public static final int REQUEST_ATTACHMENT_LIST_ALT = 0xff28;
    public static final int REQUEST_ATTACHMENT = 0xff42;
    /**
     * Static, so one count is shared by every instance of this screen; the photo-captured callback
     * compares it with accessMaxImageCount before it adds an image.
     */
    public static int attachmentCount;
    public static final int DEFAULT_MAX_COUNT = 6;
    public static final int REQUEST_CODE_SELECT = 100;
    public static final int MAX_RECEIVER_COUNT = 101;
    public static final int REQUEST_CODE_ATTACH_LIST = 0xff44;
    public static final int REQUEST_ADD_ATTACHMENTS = 0xff51;

    public int noticeType;
    public TextView countView;
    public AttachmentViewLayout attachmentLayout;
    public String noticeId;
    public String courseId;
    public NotifyHistoryDao attachmentHelper;
    public NoticeInfo notice;
    public LoaderManager loaderManager;
    public Context context;
    public ImageView addPicView;
    public AttachmentManager attachmentManager;
    public String chatTag;
    public PhotoCaptureHelper albumPicker;
    public NoticeFooterFragment footerFragment;
    /**
     * Read only in onCreate when no notice was supplied; each entry with a non-empty local path is
     * added as a local image.
     */
    public ArrayList<ForwardPictureInfo> forwardPictures;
    public FrameLayout footerPanel;
    public View headerView;
    public CreateNoticeListView noticeListView;
    public NoticeRemindInfo remindInfo;
    public ArrayList<NoticeInfo> noticeList; // 消息列表(包括主消息和回复消息)
    public int defaultSendMode;
    public NoticeInfo editingNotice; // 要回复的消息
    public TopicGridView topicGridView;
    public int showCs;
    public TextView tipView;
    public InputPanel inputPanel;
    public TextView hintView;
    public TextView labelView;
    public NoticeDataManager dataManager;
    public EditText contentEdit;
    public EditText titleEdit;
    public int lastMode;
    public Bundle args;
    public int selectIndex;
    public View bottomView;
    public boolean isRetracement;
    public ViewNoticeReceiver noticeReceiver;
    public SharedPreferences preferences;
    /**
     * Start point of the last drag from a StartDragReceiverEvent, in the receiver view's
     * coordinates, before mapToListPoint converts it for the list.
     */
    public int dragX;
    public int dragY;
    public View contentView;
    public List<AlbumItem> selectedAlbums;
    public Timer timer;
    public List<AlbumItem> albumItems;
    public View emptyView;
    /**
     * Title and content text captured at the end of onCreate, after every prefill step has run.
     */
    public String initialTitle;
    public String initialContent;
    public NoticeInfo originalDraft;
    public ImageView photoButton;
    /**
     * Set to the current time in onPause and reset to 0 in onResume, so a non-zero value means the
     * screen is paused.
     */
    public long draftTime;
    public AlbumChangeObserver albumObserver;
    public String replyChannel;
    public int from;
    public String courseName;
    public boolean isSending = false;
    public boolean autoFocus = true;
    public Handler mainHandler = new Handler();
    public SelPersonInfo selectedPersons = new SelPersonInfo();
    public SelPersonInfo csReceivers = new SelPersonInfo();
    public boolean canChangeReceiver = true;
    public ArrayList<Attachment> attachments = new ArrayList<>();
    /**
     * Taken from the KEY_UI_FLAG extra; when it equals UI_FLAG_PENDING, loadInitialData is skipped
     * and the delayed focus step favours the content field.
     */
    public int pendingCount = 0;
    public List<ContactPersonInfo> contactPersons = new ArrayList<ContactPersonInfo>();
    public List<Clazz> classes = new ArrayList<Clazz>();
    /**
     * Together with isPanelAnimating, decides whether onPause and onResume post a
     * NoticeEditingEvent.
     */
    public boolean dirty = false;
    public boolean isPanelAnimating = false;
    public Handler delayHandler = new Handler();
    public int mirrorFlag = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Opens a trace that activityCreateEndIns closes as the last step of onCreate.
        NBSTraceEngine.startTracing(getClass().getName());
        super.onCreate(savedInstanceState);
        // A new random UUID for each instance of the screen.
        replyChannel = UUID.randomUUID().toString();
        ImmersiveHelper.with(this).setEnabled(false);
        context = this;
        noticeList = new ArrayList<NoticeInfo>();
        // Both selections start empty and are replaced below only when an intent extra or a parsed
        // draft supplies a value.
        selectedPersons.clear();
        csReceivers.clear();
        loaderManager = this.getSupportLoaderManager();
        dataManager = NoticeDataManager.getInstance(this);
        contentView = createContentView();
        headerView = getLayoutInflater().inflate(com.elnoren.mobile.R.layout.create_notify_view2_header, null);
        attachmentHelper = new NotifyHistoryDao(this);
        setContentView(contentView);
        preferences = this.getSharedPreferences("notice_info", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        SelPersonInfo personInfo = intent.getParcelableExtra("selPersonInfo");
        SelPersonInfo selPersonInfoCs = intent.getParcelableExtra("selPersonInfoCs");
        ArrayList<ContactPersonInfo> list_subject = intent.getParcelableArrayListExtra("selSubjectItems");
        // Defaults apply when an extra is absent: receivers can be changed, the send mode is 0,
        // lastMode is -1, the CC flag is 0 and isRetracement is false.
        canChangeReceiver = intent.getBooleanExtra("canChangeReceiver", true);
        defaultSendMode = intent.getIntExtra("from_common", 0);
        lastMode = intent.getIntExtra("send_type", -1);
        showCs = intent.getIntExtra("isShowCs", 0);
        isRetracement = intent.getBooleanExtra("isRetracement", false);
        chatTag = intent.getStringExtra("tag");

        pendingCount = intent.getIntExtra(ChatConstants.KEY_UI_FLAG, 0);
        // The reply target is removed from the cache right after it is read, so no later screen
        // picks up a stale reply.
        editingNotice = (NoticeInfo) CacheHolder.getInstance().get("replyNotice");
        if (editingNotice != null) {
            CacheHolder.getInstance().remove("replyNotice");
        }
        if (editingNotice != null) {
            // For source types 4001 and 4002, the creator's name and a label are put in front of
            // the content when its first line is exactly one of the two approval words. For
            // example, content "同意\nok" from creator A becomes "A的审批意见: 同意\nok". Content without a
            // newline is treated as one whole line.
            if (editingNotice.getSourceType() == 4001 || editingNotice.getSourceType() == 4002) {
                String content = editingNotice.getContent();
                String shenpiyijian = content.split("\n")[0];
                if (shenpiyijian.equals("同意") || shenpiyijian.equals("拒绝")) {
                    editingNotice.setContent(editingNotice.getCreaterName() + "的审批意见: " + content);
                }
            }
            // The thread shows the replied notice first and then its replies. The notice's reply
            // list is set to null afterwards so the same replies are not held twice.
            this.noticeList.add(editingNotice);

            // 显示回复列表
            if (editingNotice.getReply() != null) {
                noticeList.addAll(editingNotice.getReply());
                editingNotice.setReply(null);
            }
        }

        // Receivers from the intent replace the empty defaults only when present; subject items
        // are appended to the main receivers with the argument 10.
        if (personInfo != null) {
            selectedPersons = personInfo;
        }
        if (selPersonInfoCs != null) {
            csReceivers = selPersonInfoCs;
        }
        if (list_subject != null && !list_subject.isEmpty()) {
            selectedPersons.addPersonList(list_subject, 10);
        }

        noticeType = intent.getIntExtra(ChatConstants.KEY_NOTICE_TYPE, 0);
        args = intent.getBundleExtra("args");
        // The "notice" object is consumed the same way as the reply target.
        notice = (NoticeInfo) CacheHolder.getInstance().get("notice");
        if (notice != null) {
            CacheHolder.getInstance().remove("notice");
        }
        // In reply-detail mode the first reply becomes editingNotice, overriding any cached reply
        // target, and all replies are appended to the thread.
        if (noticeType == ChatConstants.TYPE_REPLY_DETAIL) {
            if (notice != null && notice.getReply() != null && notice.getReply().size() > 0) {
                // 取第一项而已
                editingNotice = notice.getReply().get(0);
                noticeList.addAll(notice.getReply());
            }
        }

        selectedAlbums = new ArrayList<>();
        albumItems = new ArrayList<>();

        albumPicker = new PhotoCaptureHelper(this);

        // Draft mode replaces notice with the cached "noticeInfo" object. It needs that object to
        // be present, because getImgStr below is called on it directly.
        if (noticeType == ChatConstants.TYPE_DRAFT) {
            notice = (NoticeInfo) CacheHolder.getInstance().get("noticeInfo");
            if (notice != null) {
                CacheHolder.getInstance().remove("noticeInfo");
            }
            // Stored before any field of notice is changed by the parsing below.
            originalDraft = (NoticeInfo) JsonUtils.copy(notice);

            // The anonymous TypeToken subclass captures the generic type ArrayList<TopicImage> so
            // that Gson can rebuild the list elements.
            Type imgType = new TypeToken<ArrayList<TopicImage>>() {
            }.getType();
            Gson imgGson = GsonProvider.get();
            String imgStr = notice.getImgStr();
            // When the provider returns a Gson instance, parsing goes through the instrumentation
            // helper with the same string and type.
            ArrayList<TopicImage> topicImages = (ArrayList<TopicImage>) (!(imgGson instanceof Gson)
                    ? imgGson.fromJson(imgStr, imgType)
                    : NBSGsonInstrumentation.fromJson(imgGson, imgStr, imgType));
            notice.setImgs(topicImages);

            Gson replyGson = GsonProvider.get();
            String replyStr = notice.getReplyStr();
            // The stored reply string replaces any earlier editingNotice; Gson returns null for a
            // null string, and then no thread entry is added.
            editingNotice = (NoticeInfo) (!(replyGson instanceof Gson)
                    ? replyGson.fromJson(replyStr, NoticeInfo.class)
                    : NBSGsonInstrumentation.fromJson(replyGson, replyStr, NoticeInfo.class));
            if (editingNotice != null) {

                this.noticeList.add(editingNotice);

                // 显示回复列表
                if (editingNotice.getReply() != null) {
                    noticeList.addAll(editingNotice.getReply());
                    editingNotice.setReply(null);
                }
            }

            Gson personGson = ChatGsonProvider.get();
            String selPersonInfo = notice.getSelPersonInfo();
            SelPersonInfo selPersonInfo__ = (SelPersonInfo) (!(personGson instanceof Gson)
                    ? personGson.fromJson(selPersonInfo, SelPersonInfo.class)
                    : NBSGsonInstrumentation.fromJson(personGson, selPersonInfo, SelPersonInfo.class));
            Gson csGson = ChatGsonProvider.get();
            String selPersonInfoCsStr = notice.getSelPersonInfoCs();
            selPersonInfoCs = (SelPersonInfo) (!(csGson instanceof Gson)
                    ? csGson.fromJson(selPersonInfoCsStr, SelPersonInfo.class)
                    : NBSGsonInstrumentation.fromJson(csGson, selPersonInfoCsStr, SelPersonInfo.class));
            // Receivers parsed from the draft override those from the intent only when parsing
            // yields an object.
            if (selPersonInfo__ != null) {
                selectedPersons = selPersonInfo__;
            }
            if (selPersonInfoCs != null) {
                csReceivers = selPersonInfoCs;
            }

            // A draft with source type 0 forces defaultSendMode to 1, whatever the intent said.
            if (notice.getSourceType() == 0) {
                defaultSendMode = 1;
            }
            // The draft's tag replaces the intent tag only when it is non-empty.
            if (!TextUtils.isEmpty(notice.getTag())) {
                chatTag = notice.getTag();
            }

            Gson remindGson = ChatGsonProvider.get();
            String remindInfoStr = notice.getRemindInfo();
            NoticeRemindInfo remindInfo__ = (NoticeRemindInfo) (!(remindGson instanceof Gson)
                    ? remindGson.fromJson(remindInfoStr, NoticeRemindInfo.class)
                    : NBSGsonInstrumentation.fromJson(remindGson, remindInfoStr, NoticeRemindInfo.class));
            // remindInfo stays unset unless the draft holds reminder data.
            if (remindInfo__ != null) {
                remindInfo = remindInfo__;
            }

        }

        // titleEdit, contentEdit and noticeReceiver are first used after this call.
        initViews();
        // Decides focus after 300 ms. For a new notice with no reply target and a focusable
        // receiver, focus mode 1 focuses the content but opens the keyboard on the receiver input.
        // Otherwise the pending flag sends the keyboard to the content and any other case to the
        // receiver input. Any existing notice or reply target always opens the keyboard on the
        // content.
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (accessNotice(CreateNoticeActivity2.this) == null && editingNotice == null) {
                    if (accessCanFocusReceiver(CreateNoticeActivity2.this)) {
                        if (accessFocusMode(CreateNoticeActivity2.this) == 1) {
                            contentEdit.requestFocus();
                            KeyboardHelper.showKeyboard(noticeReceiver.receiverView.inputView);
                        } else {
                            if (pendingCount == ChatConstants.UI_FLAG_PENDING) {
                                ActivityUtils.showSoftInput(context, contentEdit);
                            } else {
                                noticeReceiver.receiverView.inputView.setFocusable(true);
                                KeyboardHelper.showKeyboard(noticeReceiver.receiverView.inputView);
                            }
                        }
                    } else {
                        ActivityUtils.showSoftInput(context, contentEdit);
                    }
                } else {
                    ActivityUtils.showSoftInput(context, contentEdit);
                }
            }
        }, 300);

        attachmentManager = new AttachmentManager(this);


        // With mFrom 1, the course classes become receivers and the title is set to the course
        // name in book brackets; for example, a course named Math gives the title 《Math》. The list
        // is refreshed before the classes are copied into classes.
        if (args != null) {
            from = args.getInt("mFrom");
            if (from == 1) {
                ArrayList<Clazz> clz = args.getParcelableArrayList("clazzList");
                courseId = args.getString("courseid");
                mirrorFlag = args.getInt("isMirror", 0);
                courseName = args.getString("courseName");
                titleEdit.setText("《" + courseName + "》");
                selectedPersons.list_clazz.addAll(clz);
                refreshList();
                classes.addAll(clz);
            }
        }
        // Adds a captured photo only when accessAlbumItem returns an item. At the image limit it
        // shows a toast and returns without updating the attachment views; otherwise it adds the
        // image and then refreshes those views.
        albumPicker.setOnPhotoCapturedListener(new PhotoCaptureHelper.OnPhotoCapturedListener() {
            @Override
            public void onPhotoCaptured(String s) {
                if (accessAlbumItem(CreateNoticeActivity2.this) != null) {
                    if (attachmentCount >= accessMaxImageCount(CreateNoticeActivity2.this)) {
                        String info = String.format(getString(com.elnoren.mobile.R.string.choose_pic_max_count),
                                accessMaxImageCount(CreateNoticeActivity2.this));
                        ToastUtils2.show(CreateNoticeActivity2.this, info);
                        return;
                    } else {
                        accessAddImage(CreateNoticeActivity2.this, s);
                    }
                    CreateNoticeActivity2.updateAttachmentViews(CreateNoticeActivity2.this);
                }
            }
        });

        // The layout is bound here, before any attachments are shown below.
        attachmentManager.bindAttachmentView(attachmentLayout);

        if (notice != null) {
            fillNoticeData();
        }
        // Writes "1" under "ds" when the screen came from a course and null otherwise, so each
        // creation overwrites the previous value.
        String send = null;
        if (from == 1) {
            send = "1";
        }

        UserPrefs.putString(context, "ds", send);

        updateSendModeUi();
        // noticeType is a single int, so at most one of these four init paths runs.
        if (noticeType == ChatConstants.TYPE_SHARE) {
            this.initFromIntent();
        }
        if (noticeType == ChatConstants.TYPE_FORWARD) {
            this.initFromIntent2();

        }
        if (noticeType == ChatConstants.TYPE_REPLY) {
            this.initReplyFromIntent();
        }
        if (noticeType == ChatConstants.TYPE_REPLY_ALL) {
            this.initReplyAllFromIntent();
        }

        //附件
        if (notice != null) {
            // Replaces the empty default list with the notice's list, which may be null; that is
            // why it is checked before showing.
            attachments = notice.getList_attachment();
        }
        // Forwarded preview images are added only when composing a new notice, never when editing
        // a supplied one.
        if (notice == null) {//只有新发通知才添加预览图
            if (forwardPictures != null && !forwardPictures.isEmpty()) {
                for (int i = 0; i < forwardPictures.size(); i++) {
                    ForwardPictureInfo picInfo = forwardPictures.get(i);
                    if (!TextUtils.isEmpty(picInfo.getLocalPath())) {
                        addLocalImage(picInfo.getLocalPath());
                    }
                }
            }
        }
        if (attachments != null) {
            showAttachments(attachments);
            refreshAttachments();
        }


        refreshList();
        // Dragging receivers is turned off for course notices and for notices with source type 14.
        if (TextUtils.isEmpty(courseId)) {
            if (notice != null && notice.getSourceType() == 14) {
                noticeReceiver.receiverView.setAllowDrag(false);
                noticeReceiver.ccView.setAllowDrag(false);
            }
        } else {
            noticeReceiver.receiverView.setAllowDrag(false);
            noticeReceiver.ccView.setAllowDrag(false);
        }
        // When receivers are locked and this is not a retraction, both rows lose their action
        // view, clicks and drag. The CC row and its divider are hidden when it has no receivers.
        // Otherwise only the CC action view is hidden.
        if (!canChangeReceiver && !isRetracement) {
            noticeReceiver.receiverView.actionView.setVisibility(View.GONE);
            noticeReceiver.receiverView.setClickable(false);
            noticeReceiver.receiverView.setCanChangeReceiver(false);
            noticeReceiver.receiverView.setAllowDrag(false);

            noticeReceiver.ccView.actionView.setVisibility(View.GONE);
            noticeReceiver.ccView.setClickable(false);
            noticeReceiver.ccView.setCanChangeReceiver(false);
            noticeReceiver.ccView.setAllowDrag(false);

            if (csReceivers.getSize() == 0) {
                noticeReceiver.ccView.setVisibility(View.GONE);
                noticeReceiver.ccDivider.setVisibility(View.GONE);
            }
        } else {
            noticeReceiver.ccView.actionView.setVisibility(View.GONE);
        }

        noticeReceiver.receiverView.setTextStr(com.elnoren.mobile.R.string.pcenter_message_Tosomeone_d);
        noticeReceiver.ccView.setTextStr(com.elnoren.mobile.R.string.pcenter_message_Duplicate);

        // When the contact completion popup appears, the list scrolls by the input's window y
        // minus 86 dp. For example, an input at y = 500 px on a 3x screen (86 dp = 258 px) scrolls
        // the list by 242 px.
        noticeReceiver.receiverView.inputView.setOnPopStateChangeListener(new ContactsCompletionInputView.OnPopStateChangeListener() {
            @Override
            public void onPopStateChanged(boolean visible) {
                if (visible) {
                    int[] location = new int[2];
                    noticeReceiver.receiverView.inputView.getLocationInWindow(location);
                    final int offSet = location[1] - DimenUtils.dp2px(context, 86.0F);
                    accessNoticeListView(CreateNoticeActivity2.this).scrollListBy(offSet);
                }
            }
        });
        noticeReceiver.ccView.inputView.setOnPopStateChangeListener(new ContactsCompletionInputView.OnPopStateChangeListener() {
            @Override
            public void onPopStateChanged(boolean visible) {
                if (visible) {
                    int[] location = new int[2];
                    noticeReceiver.ccView.inputView.getLocationInWindow(location);
                    final int offSet = location[1] - DimenUtils.dp2px(context, 86.0F);
                    accessNoticeListView(CreateNoticeActivity2.this).scrollListBy(offSet);
                }
            }
        });

        // The footer fragment receives the pending flag and the origin under "UI_FLAG" and
        // "mFrom", and reports back to this activity.
        footerFragment = new NoticeFooterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("UI_FLAG", pendingCount);
        bundle.putInt("mFrom", from);
        footerFragment.setArguments(bundle);
        footerFragment.setListener(this);
        // The receiver views receive the final selection objects, after the intent, draft and
        // course steps may have replaced them.
        noticeReceiver.receiverView.setSelPersonInfo(selectedPersons);
        noticeReceiver.ccView.setSelPersonInfo(csReceivers);
        setupReceiverListeners();
        restoreSendMode();

        // Registered here and unregistered in onDestroy; the drag subscriber below only receives
        // events between those calls.
        EventBus.getDefault().register(this);


        // These baselines include the course title, the draft text and any text filled in by the
        // init paths above.
        initialTitle = titleEdit.getText().toString();
        initialContent = contentEdit.getText().toString();
        if (pendingCount != ChatConstants.UI_FLAG_PENDING) {
            loadInitialData();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer may never have been created, hence the null check.
        if (timer != null) {
            timer.cancel();
        }
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onKeyboardShow() {
        // The footer and empty views are hidden at once. Showing the bottom bar and scrolling to
        // the focused field are posted 30 ms later on the main handler.
        footerPanel.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        super.onKeyboardShow();
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                accessBottomBar(CreateNoticeActivity2.this).setVisibility(View.VISIBLE);
                accessScrollToFocus(CreateNoticeActivity2.this);
            }
        }, 30);

    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Assumes onResume has already created albumObserver. It is set to null so that the next
        // onResume builds a new one.
        draftTime = System.currentTimeMillis();
        albumObserver.release();
        albumObserver = null;
        // Posts true when leaving a changed screen, unless a panel animation is running; onResume
        // posts the matching false.
        if (dirty && !isPanelAnimating) {
            EventBus.getDefault().post(new NoticeEditingEvent(true));
        }
        ActivityUtils.hideSoftInput(this, getCurrentFocus());

    }

    @Override
    public boolean onReceiveMessage(int action, Bundle data) {
        // Reads the "value" string as cloud-disk files for the current account. When files are
        // parsed, they are added, the attachment views and list are refreshed and true reports the
        // message as handled; otherwise the message goes to the base class.
        if (data != null) {
            String result = data.getString("value");
            ArrayList<CloudDiskFile1> list = CloudUtils.parseFiles(result, AccountManager.getInstance().getAccount());
            if (list != null) {
                addCloudFiles(list);
                updateAttachmentState();
                refreshAttachments();
                refreshList();
                return true;
            }
        }
        return super.onReceiveMessage(action, data);
    }

    /**
     * Keeps at most 30 history entries of the given type for the current user. Entries with use
     * type 1 are not counted and never deleted, and the excess is removed from the start of the
     * query order. For example, 35 countable entries cause the first 5 to be deleted.
     */
    private void trimNotifyHistory(int type) {
        String uid_ = AccountManager.getInstance().getAccount().getUid();
        List<NotifyHistory> list = attachmentHelper.queryHistory(uid_, type);
        List<NotifyHistory> list_ = new ArrayList<NotifyHistory>();
        for (NotifyHistory nh : list) {
            if (nh.getUseType() == 1) {
                continue;
            }
            list_.add(nh);
        }
        int delCount = list_.size() - 30;
        NotifyHistory toDel = null;
        if (delCount > 0) {
            for (int i = 0; i < delCount; i++) {
                toDel = list_.get(i);
                if (toDel != null) {
                    attachmentHelper.deleteHistory(toDel.getUserId(), toDel.getId(), toDel.getTargetType(), toDel.getNotifyType());
                }
            }
        }
    }



    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(getClass().getName());
        super.onResume();
        draftTime = 0L;
        albumObserver = new AlbumChangeObserver(getApplicationContext());
        if (dirty && !isPanelAnimating) {
            EventBus.getDefault().post(new NoticeEditingEvent(false));
        }
        clearLeftReceiver();
        clearRightReceiver();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Subscribe
    public void onStartDragReveiver(StartDragReceiverEvent event) {
        if (event.getSource() == this) {
            dragX = event.getX();
            dragY = event.getY();
            Point point = noticeReceiver.mapToListPoint(dragX, dragY);
            noticeListView.startDrag(event.getView(), point);
        }

    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(getClass().getName());
        super.onStop();
    }


    /**
     * Returns null if decoding runs out of memory or compression yields no bitmap. Otherwise it
     * writes a JPEG at quality 80 to an "image" folder in the external cache, named by the current
     * time in milliseconds.
     */
    private File saveBitmapToCache(String filePath) {
        Bitmap mBitmap;
        try {
            mBitmap = decodeBitmap(filePath);
        } catch (OutOfMemoryError e) {
            LogUtils.log("TopicUploadTask", "out of memory");
            System.gc();
            return null;
        }
        mBitmap = compressBitmap(mBitmap);
        if (mBitmap == null) {
            return null;
        }
        File destFileDir = new File(getExternalCacheDir(), "image");
        if (!destFileDir.exists()) {
            destFileDir.mkdirs();
        }
        File destFile = new File(destFileDir.getAbsolutePath() + File.separator + System.currentTimeMillis()
                + ".jpg");
        try {
            FileOutputStream fos = new FileOutputStream(destFile);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        mBitmap.recycle();
        return destFile;
    }

    /**
     * 判断字符是否为空
     *
     * @param content 要判断的字符
     * @return true:字符为空，false：字符非空
     */
    private boolean isBlankText(String content) {
        if (content.length() == 0) {
            return true;
        }
        Pattern p = Pattern.compile("\\S");
        Matcher m = p.matcher(content);
        return !m.find();
    }


}
