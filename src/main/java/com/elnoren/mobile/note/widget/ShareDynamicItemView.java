/*
 * Renders one feed entry, either a group topic (type 1) or a note (type 2), inside an inflated
 * LinearLayout. setDynamicDataInfo first resets every toggled child to a default, then hands off
 * to bindTopic or bindNote to fill text, images, attachments, counts and the latest reply. After
 * that it adjusts visibility by ownership, recommend flags and titleType, and for notes works out
 * a sync label from EditStatusManager or from a background NoteDao lookup posted back through
 * mainHandler. User actions are forwarded to a ContentItemListener with the current dataInfo.
 * While attached, the view subscribes to EventBus and rebinds itself when a NoteStatusEvent names
 * the note it shows, so tag, titleType and fromNoteBook must be set before binding.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.AttachmentViewLayout;
import com.elnoren.mobile.chat.util.SmileUtils;
import com.elnoren.mobile.group.DynamicDataInfo;
import com.elnoren.mobile.group.Group4Newest;
import com.elnoren.mobile.group.LastReply;
import com.elnoren.mobile.group.Topic4Newest;
import com.elnoren.mobile.group.TopicImage;
import com.elnoren.mobile.group.bean.PrefixItem;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;
import com.gartetor.widget.CircleImageView;

import core.common.contact.store.SubjectTableCreator;
import core.common.widget.util.ViewFinder;
import core.common.mobile.group.reader.TopicReadersFragment;
import core.common.mobile.group.format.CountFormatter;
import core.common.mobile.group.folder.FolderLauncher;
import core.common.mobile.skin.SkinResources;
import app.chat.conversation.EditStatusManager;
import core.common.mobile.text.RichTextHelper;
import core.common.mobile.text.TimeFormatter;
import core.common.mobile.config.ThreadPools;
import core.common.mobile.config.UploadFrom;
import core.common.mobile.note.AttachmentPreparer;
import core.common.mobile.note.ContentItemListener;
import app.note.db.NoteDao;
import core.common.mobile.note.event.NoteStatusEvent;
import core.common.mobile.note.reader.NoteReadersFragment;
import core.common.page.launch.ActivityLauncher;
import core.base.util.ChapterDialogHelper;
import core.base.util.DensityUtils;
import core.base.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The public fields hold the child views found in init, and binding methods only toggle them, so a
 * recycled instance keeps whatever the last bind left unless a later bind resets it.
 * showUploadingSign reads dataInfo without a null check, so setDynamicDataInfo is expected to run
 * before any NoteStatusEvent reaches an attached view.
 */
public class ShareDynamicItemView extends LinearLayout {
    public CircleImageView avatar;
    public CircleImageView groupAvatar;
    public View iconLayout;
    public View coverView;
    public ImageView attentionIcon;
    public TextView iconText;
    public ImageView downloadIcon;
    public TextView addFriendText;
    public View rightContainer;
    public TextView recommendText;
    public TextView creatorText;
    public TextView creatorTwoText;
    public TextView timeText;
    public TextView titleText;
    public TextView contentText;
    public View contentLayout;
    public ImageView praiseIcon;
    public TextView praiseText;
    public TextView replyText;
    public TextView notebookText;
    public ShareDynamicItemImageLayout imageLayout;
    public AttachmentViewLayout attachmentLayout;
    public TextView readCountText;
    public ViewGroup praiseLayout;
    public ViewGroup replyLayout;
    public ViewGroup shareLayout;
    public View commentLayout;
    public TextView commentName;
    public TextView commentText;
    public TextView commentTime;
    public View bottomLine;
    public StatisUserDataView flowerView;
    public View rightLayout;
    public View divider;

    public TextView noteTopicText;
    public View noteTopicLayout;
    public TextView privateNoteText;
    public View container;
    public TextView uploadingText;
    /**
     * Read only by the shared-topic branch, where isFriend on the creator's puid decides whether
     * the recommend label is shown.
     */
    public SubjectTableCreator friendManager;
    /**
     * Filled in init. updateNoteStatus calls NoteDao.getInstance directly instead of going through
     * this field.
     */
    public NoteDao noteStore;

    /**
     * userPuid/userUid and accountPuid/accountUid are both read from AccountManager's current
     * account once, in init, so they hold the same values and do not follow an account change
     * after construction.
     */
    public String userPuid;// 用户PUID
    public String userUid;
    public String accountPuid;
    public String accountUid;

    public LinearLayout privateIconLayout;
    public LinearLayout bottomLayout;
    public TextView unitText;
    public View unitLayout;

    /**
     * When true, the source label is hidden for topics and notes and gets no click listener. The
     * hide runs after bindTopic has made it visible, so it wins.
     */
    public boolean fromNoteBook = false;
    public Context context;
    public DynamicDataInfo dataInfo;
    public ContentItemListener contentItemListener;
    public boolean fromHomeDynamic = true;
    /**
     * bindNote compares this against "note_topic", "note" and "topic" to decide whether to show
     * the right-hand layout and notebook row.
     */
    public String tag = "";
    /**
     * Compared with "1", "10" and "12" throughout setDynamicDataInfo. An empty value matches none
     * of them, so the default branches apply.
     */
    public String titleType = "";
    public Handler handler = new Handler();
    /**
     * Static, so every instance shares the same ThreadPools executor for the note database lookups
     * in updateNoteStatus.
     */
    public static Executor executor = ThreadPools.getExecutor();
    /**
     * Records whether the notebook row is meant to be shown for the current note. The sync-state
     * methods receive it and touch noteTopicLayout only when it is true, so they never reveal a
     * row the bind hid.
     */
    public boolean noteTopicVisible = false;
    /**
     * Set by the attach/detach callbacks so that an event delivered to a detached view is ignored.
     */
    public boolean attachedToWindow;
    /**
     * Reset to false on every bind and set true only for the current user's own note whose opened
     * state is 0.
     */
    public boolean privateFlag;
    /**
     * Created on the thread that constructs the view, normally the UI thread, so runnables posted
     * from the executor touch views on that thread.
     */
    public Handler mainHandler = new Handler();
    public RelativeLayout bottomRelativeLayout;
    public TextView folderText;
    public View lineView;

    /**
     * Both constructors route to init, which inflates the layout and looks up all children.
     */
    public ShareDynamicItemView(Context context) {
        super(context);
        init(context);
    }

    public ShareDynamicItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setContentItemListener(ContentItemListener contentItemListener) {
        this.contentItemListener = contentItemListener;
    }

    /**
     * Safe to call repeatedly on the same instance; showUploadingSign does so with the same
     * dataInfo to refresh the sync label. Every view that any branch can change is given a default
     * first, so state from the previous item does not leak into this one.
     */
    public void setDynamicDataInfo(final DynamicDataInfo info) {
        this.dataInfo = info;
        int type = info.getType();
        int isRecom = info.getIsRecom();
        int recommend = info.getRecommend();

        //set from default
        attentionIcon.setVisibility(View.GONE);
        downloadIcon.setVisibility(View.VISIBLE);
        privateNoteText.setVisibility(View.GONE);
        replyLayout.setVisibility(View.VISIBLE);
        praiseLayout.setVisibility(View.VISIBLE);
        iconText.setVisibility(View.GONE);
        notebookText.setVisibility(View.GONE);
        unitText.setVisibility(View.GONE);
        addFriendText.setVisibility(View.GONE);
        recommendText.setVisibility(View.GONE);
        recommendText.setText(R.string.btn_Recommend_text);
        bottomLayout.setVisibility(View.VISIBLE);
        unitLayout.setVisibility(View.VISIBLE);
        iconLayout.setVisibility(View.VISIBLE);
        attachmentLayout.setVisibility(View.VISIBLE);
        // Clears the attachment owner id and source marker left by the previous item. bindNote and
        // bindTopic set the id again only when the item has attachments, and only bindNote sets a
        // source.
        attachmentLayout.setCurrentId(null);
        attachmentLayout.setFrom(-1);
        timeText.setVisibility(View.VISIBLE);
        unitText.setVisibility(View.GONE);

        contentLayout.setVisibility(View.VISIBLE);
        // Drops a folder click handler left from an earlier topic. bindTopic installs a new one
        // only when the first prefix is a folder.
        folderText.setOnClickListener(null);

        readCountText.setVisibility(View.GONE);
        String friendTxt = context.getString(R.string.pcenter_contents_addFocus);
        addFriendText.setText(friendTxt);
        privateFlag = false;
        // Shared topic. Both recommend branches hide iconText; the non-recommended one also stores
        // a label text that stays invisible.
        if (type == 1) {// 分享动态
            uploadingText.setVisibility(View.GONE);
            noteTopicLayout.setVisibility(View.GONE);
            rightLayout.setVisibility(GONE);
            divider.setVisibility(VISIBLE);
            iconText.setVisibility(View.GONE);
            privateIconLayout.setVisibility(View.GONE);
            Topic4Newest topic = info.getTopic();
            if (isRecom == 1) {
                iconText.setVisibility(View.GONE);
            } else {
                iconText.setVisibility(View.GONE);
                iconText.setText("小组");
            }
            // Attention 0 installs a focus handler on addFriendText while keeping it hidden.
            // Attention 1 hides both views. Any other value keeps the defaults, which are already
            // GONE.
            Group4Newest group4Newest = info.getCircle();
            if (group4Newest != null) {
                if (group4Newest.getAttention() == 0) {
                    addFriendText.setVisibility(View
                            .GONE);

                    attentionIcon.setVisibility(View.GONE);
                    addFriendText.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (contentItemListener != null) {
                                contentItemListener.onAddFocus(info);
                            }
                        }
                    });
                } else if (group4Newest.getAttention() == 1) // 关注
                {
                    attentionIcon.setVisibility(View.GONE);
                    addFriendText.setVisibility(View.GONE);
                }
            }


            // bindTopic runs before the recommend and titleType checks below, because those checks
            // override visibility it sets.
            bindTopic(topic, info.getCircle(), false);
            if (StringUtils2.isEquals(titleType, "10")) {
                downloadIcon.setVisibility(View.VISIBLE);
            }
            // When the item is recommended and titleType is not "10", the recommend label shows
            // only if the creator is not already a friend. In either case the right-hand layout is
            // swapped for the divider. These two views are always toggled as a pair, so exactly
            // one of them is visible.
            if (recommend == 1 && !StringUtils2.isEquals(titleType, "10")) {
                if (friendManager.isFriend(topic.getCreate_puid())) {
                    recommendText.setVisibility(View.GONE);
                } else {
                    recommendText.setVisibility(View.VISIBLE);
                }

                rightLayout.setVisibility(GONE);
                divider.setVisibility(VISIBLE);
            }
        } else if (type == 2) { // 笔记、笔记本
            NoteInfo note = info.getNote();
            // bindNote fills the content first. The branches below then decide icons and the
            // notebook row by comparing the creator with the current user.
            bindNote(note, false);
            // 显示图标
            if (StringUtils2.isEquals(note.getCreaterPuid(), userPuid)) {
                downloadIcon.setVisibility(View.GONE);
                if (StringUtils2.isEquals(titleType, "10")) {
                    rightLayout.setVisibility(GONE);
                    divider.setVisibility(VISIBLE);
                } else {
                    rightLayout.setVisibility(VISIBLE);
                    divider.setVisibility(GONE);
                }
                noteTopicVisible = true;
                noteTopicLayout.setVisibility(View.VISIBLE);
                iconText.setVisibility(View.GONE);
                // Opened state 0 shows the private marker and sets privateFlag. State 2 and every
                // other value hide it.
                if (note.getOpenedState() == 0) {
                    privateIconLayout.setVisibility(View.VISIBLE);
                    privateFlag = true;
                } else if (note.getOpenedState() == 2) {
                    privateIconLayout.setVisibility(View.GONE);
                } else {
                    privateIconLayout.setVisibility(View.GONE);
                }

                // An empty notebook cid means the note sits at the top level, so a fixed label is
                // shown instead of the notebook name.
                String notebookName = StringUtils2.isEmpty(note.getNotebookCid()) ? "根目录" : note.getNotebookName();
                noteTopicText.setText(notebookName);
            } else {
                // Someone else's note: the row shows the notebook name, or an empty string when
                // there is none. The titleType "12" block later relies on that empty text to hide
                // the row.
                addFriendText.setVisibility(View.GONE);
                downloadIcon.setVisibility(View.GONE);
                if (StringUtils2.isEquals(titleType, "10")) {
                    rightLayout.setVisibility(GONE);
                    divider.setVisibility(VISIBLE);
                    // userPuid and accountPuid come from the same account in init, so inside this
                    // branch the creator never equals accountPuid and the download icon ends up
                    // visible.
                    if (!StringUtils2.isEquals(note.getCreaterPuid(), accountPuid)) {
                        downloadIcon.setVisibility(View.VISIBLE);
                    }
                    String schoolname = note.getSchoolname();
                    // The unit label appears only when the school name is non-empty and differs
                    // from the literal checked here.
                    if (!StringUtils2.isEmpty(schoolname) && !StringUtils2.isEquals(schoolname, "示例单位")) {
                        unitText.setVisibility(View.VISIBLE);
                        unitText.setText(note.getSchoolname());
                    }
                } else {
                    rightLayout.setVisibility(VISIBLE);
                    divider.setVisibility(GONE);

                }

                privateIconLayout.setVisibility(View.GONE);
                noteTopicLayout.setVisibility(View.VISIBLE);
                noteTopicVisible = true;
                String notebookName = StringUtils2.isEmpty(note.getNotebookName()) ? "" : note.getNotebookName();
                noteTopicText.setText(notebookName);
            }
            // Replaces any notebook-row listener bindNote installed. The owner test reads
            // info.getNote() at click time, so the current user's note goes to onOwnNotebookClick
            // and anyone else's to onSourceClick.
            noteTopicLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils2.isEquals(info.getNote().getCreaterPuid(), userPuid)) {
                        if (contentItemListener != null) {
                            contentItemListener.onOwnNotebookClick(info);
                        }
                    } else {
                        if (contentItemListener != null) {
                            contentItemListener.onSourceClick(info);
                        }
                    }
                }
            });

            // Unlike the topic branch there is no friend check: a recommended note outside
            // titleType "10" always shows the label and swaps the right layout for the divider.
            if (recommend == 1 && !StringUtils2.isEquals(titleType, "10")) {
                recommendText.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(GONE);
                divider.setVisibility(VISIBLE);
            }
        }
        if (type == 1 || type == 2) { // 1分享2笔记
            attentionIcon.setVisibility(View.GONE);

            if (fromNoteBook) {
                notebookText.setVisibility(View.GONE);
            } else {
                notebookText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (contentItemListener != null) {
                            contentItemListener.onSourceClick(info);
                        }
                    }
                });
            }
        }

        // titleType "12" hides the unit row and the recommend label. A note keeps its notebook row
        // only if the row text is non-empty; for example, another user's note with no notebook
        // name gets text "", so the row hides and noteTopicVisible becomes false.
        if (StringUtils2.isEquals(titleType, "12")) {
            unitLayout.setVisibility(View.GONE);
            if (type == 2) {
                if (!StringUtils2.isEmpty(noteTopicText.getText().toString())) {
                    noteTopicLayout.setVisibility(View.VISIBLE);
                    noteTopicVisible = true;
                } else {
                    noteTopicLayout.setVisibility(View.GONE);
                    noteTopicVisible = false;
                }
            } else {
                noteTopicVisible = false;
                noteTopicLayout.setVisibility(View.GONE);
            }
            recommendText.setVisibility(View.GONE);
        }


        // Runs after the "12" block, so an activity item under titleType "1" or "12" shows the
        // recommend label again, now with the activity text, and always hides the notebook row.
        if ((StringUtils2.isEquals(titleType, "1") || StringUtils2.isEquals(titleType, "12")) && info.getIsActivity() == 1) {
            noteTopicVisible = false;
            noteTopicLayout.setVisibility(View.GONE);
            recommendText.setVisibility(View.VISIBLE);
            recommendText.setText("活动");
        }
        // An edit status of -1 sends the note to updateNoteStatus, which checks the database. Any
        // other value is rendered directly by updateSyncState. noteTopicVisible is passed along so
        // those methods respect the row visibility decided above.
        if (type == 2) {
            int state = EditStatusManager.getInstance().getEditStatus(info.getNote().getCid());

            if (state == -1) {
                updateNoteStatus(info, noteTopicVisible);
            } else {
                updateSyncState(state, info.getNote().getOpenedState(), noteTopicVisible);
            }
        }
        // Installed last and on every bind. The handlers read the dataInfo field when clicked, so
        // they always report the item currently shown.
        bindClickListeners();
    }

    public void setFromHomeDynamic(boolean fromHomeDynamic) {
        this.fromHomeDynamic = fromHomeDynamic;
    }

    public void setFromNoteBook(boolean fromNoteBook) {
        this.fromNoteBook = fromNoteBook;
    }

    /**
     * This is an overload of View.setTag(Object). A call with a String argument resolves here and
     * stores the string in this class's tag field, leaving the View tag untouched.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Must be called before setDynamicDataInfo, since binding reads titleType only at that time.
     */
    public void setTitle_type(String titleType) {
        this.titleType = titleType;
    }

    /**
     * Registration is paired with the unregister in onDetachedFromWindow. EventBus rejects a
     * second register of the same subscriber, so the two callbacks must keep alternating.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered on the main thread. A matching note cid triggers a full rebind of the same
     * dataInfo, which also re-runs the sync-state logic. Topic items and other cids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showUploadingSign(NoteStatusEvent event) {
        if (!attachedToWindow) {
            return;
        }
        if (dataInfo.getType() == 2) {
            if (StringUtils2.isEquals(dataInfo.getNote().getCid(), event.getCid())) {
                setDynamicDataInfo(this.dataInfo);
            }
        }
    }

    /**
     * Edit status 0 or 3 shows the syncing label and 2 shows the not-synced label; both hide the
     * private marker and, if allowed, the notebook row. Any other status hides the label, restores
     * the row when trueOrFalse is true, and shows the private marker only for opened state 0. For
     * example, (2, 1, true) hides the row and shows the not-synced label.
     */
    private void updateSyncState(int editStatus, int pubState, boolean trueOrFalse) {
        if (editStatus == 0 || editStatus == 3) { // 同步中
            if (trueOrFalse) {
                noteTopicLayout.setVisibility(View.GONE);
            }
            uploadingText.setText("同步中");
            privateIconLayout.setVisibility(View.GONE);
            uploadingText.setVisibility(View.VISIBLE);
        } else if (editStatus == 2) { // 未同步
            if (trueOrFalse) {
                noteTopicLayout.setVisibility(View.GONE);
            }
            privateIconLayout.setVisibility(View.GONE);
            uploadingText.setText("未同步");
            uploadingText.setVisibility(View.VISIBLE);
        } else {
            uploadingText.setVisibility(View.GONE);
            if (trueOrFalse) {
                noteTopicLayout.setVisibility(View.VISIBLE);
            }
            if (pubState == 0) {
                privateIconLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only notes created by the account that is current at call time get a database lookup. Other
     * notes skip it and render as synced, with the private marker for opened state 0.
     */
    private void updateNoteStatus(final DynamicDataInfo info, final boolean trueOrFalse) {
        int pubState = info.getNote().getOpenedState(); // 笔记公开状态
        // 是本人笔记
        if (StringUtils2.isEquals(info.getNote().getCreaterPuid(), AccountManager.getInstance().getCurrentAccount().getPuid())) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    // The callback may run after the view has been rebound to a different item; it
                    // does nothing unless info is still dataInfo.
                    final Note note = NoteDao.getInstance(context).getNote(info.getNote().getCid());
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (info != dataInfo) {
                                return;
                            }
                            // The syncing cid is read when the posted runnable runs, not when the
                            // query ran, so a sync that started in between still shows as syncing.
                            if (StringUtils2.isEquals(EditStatusManager.getInstance().getSyncingCid(), info.getNote().getCid())) {
                                if (trueOrFalse) {
                                    noteTopicLayout.setVisibility(View.GONE);
                                }
                                uploadingText.setText("同步中");
                                privateIconLayout.setVisibility(View.GONE);
                                uploadingText.setVisibility(View.VISIBLE);
                            } else {
                                // In the database record, edit status 1 or 3 means not synced. A
                                // missing note (null) falls through to the synced display.
                                if (null != note && (note.getEditStatus() == 1 || note.getEditStatus() == 3)) {
                                    if (trueOrFalse) {
                                        noteTopicLayout.setVisibility(View.GONE);
                                    }
                                    privateIconLayout.setVisibility(View.GONE);
                                    uploadingText.setText("未同步");
                                    uploadingText.setVisibility(View.VISIBLE);
                                } else {
                                    uploadingText.setVisibility(View.GONE);
                                    if (trueOrFalse) {
                                        noteTopicLayout.setVisibility(View.VISIBLE);
                                    }
                                    if (pubState == 0) {
                                        privateIconLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    });
                }
            });
        } else {
            uploadingText.setVisibility(View.GONE);
            if (trueOrFalse) {
                noteTopicLayout.setVisibility(View.VISIBLE);
            }
            if (pubState == 0) {
                privateIconLayout.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Order matters: the layout must be inflated before any findViewById, and applyTheme must come
     * last because it dereferences container, titleText and other children found here.
     */
    private void init(Context context) {
        this.context = context;
        accountPuid = AccountManager.getInstance().getCurrentAccount().getPuid();
        accountUid = AccountManager.getInstance().getCurrentAccount().getUid();
        friendManager = SubjectTableCreator.getInstance(getContext());
        noteStore = NoteDao.getInstance(context);
        LayoutInflater.from(getContext()).inflate(R.layout.item_share_dynamic_new, this);

        avatar = (CircleImageView) findViewById(R.id.ivAvatar);
        groupAvatar = (CircleImageView) findViewById(R.id.ga_avatar);
        iconLayout = findViewById(R.id.rl_icon);
        coverView = findViewById(R.id.cover);
        // The cover view is hidden here, and nothing else in this class shows it.
        coverView.setVisibility(View.GONE);
        attentionIcon = (ImageView) findViewById(R.id.ivAttention);
        iconText = (TextView) findViewById(R.id.iv_icon);
        downloadIcon = (ImageView) findViewById(R.id.ivDown);
        addFriendText = (TextView) findViewById(R.id.tvAddFriend);
        rightContainer = findViewById(R.id.rl_right);
        recommendText = (TextView) findViewById(R.id.tvRecommend);
        creatorText = (TextView) findViewById(R.id.tv_creator);
        creatorTwoText = (TextView) findViewById(R.id.tv_creator2);
        timeText = (TextView) findViewById(R.id.tv_time);
        titleText = (TextView) findViewById(R.id.tv_note_title);
        contentText = (TextView) findViewById(R.id.tv_note_content);

        folderText = (TextView) findViewById(R.id.tv_Folder);
        contentLayout = findViewById(R.id.rlContent);

        praiseIcon = (ImageView) findViewById(R.id.ivPraise);
        praiseText = (TextView) findViewById(R.id.tvPraise);
        replyText = (TextView) findViewById(R.id.tvReply);
        notebookText = (TextView) findViewById(R.id.tv_notebook);
        imageLayout = (ShareDynamicItemImageLayout) findViewById(R.id.vg_images);
        attachmentLayout = ViewFinder.find(this, R.id.view_forward_info);
        readCountText = (TextView) findViewById(R.id.tvReadCount);
        bottomRelativeLayout = ViewFinder.find(this, R.id.ll_bottom);
        unitLayout = findViewById(R.id.ll_unit);
        praiseLayout = (ViewGroup) findViewById(R.id.rlPraise);
        replyLayout = (ViewGroup) findViewById(R.id.rlReply);
        shareLayout = (ViewGroup) findViewById(R.id.rlShare);
        commentLayout = findViewById(R.id.llComment);
        commentName = (TextView) findViewById(R.id.tvCommentName);
        commentText = (TextView) findViewById(R.id.tvComment);
        commentTime = (TextView) findViewById(R.id.tvCommentTime);
        bottomLine = findViewById(R.id.bottomLine);
        flowerView = (StatisUserDataView) findViewById(R.id.userFlower);
        rightLayout = findViewById(R.id.llRight);
        divider = findViewById(R.id.view);
        this.noteTopicText = (TextView) findViewById(R.id.tv_Note_Topic);
        this.noteTopicLayout = findViewById(R.id.ll_Note_Topic);
        this.privateNoteText = (TextView) findViewById(R.id.tvPrivateNote);
        container = findViewById(R.id.container);
        uploadingText = (TextView) findViewById(R.id.tvUploading);
        // The upload label, right layout and divider all start hidden. Binds turn them on case by
        // case.
        uploadingText.setVisibility(View.GONE);
        rightLayout.setVisibility(GONE);
        divider.setVisibility(GONE);
        userPuid = AccountManager.getInstance().getCurrentAccount().getPuid();
        userUid = AccountManager.getInstance().getCurrentAccount().getUid();
        this.privateIconLayout = (LinearLayout) findViewById(R.id.iv_icon_private);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_buttom_rlayout);
        unitText = (TextView) findViewById(R.id.tv_unit);
        lineView = findViewById(R.id.viewline1);
        applyTheme();
    }

    /**
     * Resolves colours and backgrounds through SkinResources on each call, so calling it again
     * re-applies the active skin to the same views.
     */
    public void applyTheme() {
        container.setBackgroundResource(SkinResources.resolveResource(context, R.color.background));
        titleText.setTextColor(SkinResources.resolveColor(context, R.color.ShareDynamicTitleItemColor));
        contentText.setTextColor(SkinResources.resolveColor(context, R.color.ShareDynamicContentItemColor));
        timeText.setTextColor(SkinResources.resolveColor(context, R.color.ShareDynamicTimeItemColor));
        commentText.setTextColor(SkinResources.resolveColor(context, R.color.CommentTextColor2));
        avatar.setBackgroundResource(SkinResources.resolveResource(context, R.color.background));
    }


    /**
     * fromNoteTopic only selects the mode passed to flowerView: 1 when true, 0 otherwise.
     * setDynamicDataInfo always passes false.
     */
    private void bindNote(NoteInfo note, boolean fromNoteTopic) {
        avatar.setVisibility(View.VISIBLE);
        groupAvatar.setVisibility(View.GONE);
        creatorTwoText.setVisibility(View.GONE);
        creatorText.setVisibility(View.VISIBLE);
        creatorText.setMaxEms(6);

        attentionIcon.setImageResource(R.drawable.icon_attention_avatars);

        // For these tags the right layout replaces the divider and the notebook row gets a
        // source-click handler. setDynamicDataInfo later sets both views again for type 2, so its
        // choices are the ones that remain.
        if (!StringUtils2.isEmpty(tag) && (tag.equals("note_topic") || tag.equals("note") || tag.equals("topic"))) {
            rightLayout.setVisibility(VISIBLE);
            divider.setVisibility(GONE);

            iconText.setVisibility(View.GONE);

            downloadIcon.setVisibility(View.GONE);
            attentionIcon.setVisibility(View.GONE);

            noteTopicText.setText(note.getNotebookName());
            noteTopicLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (contentItemListener != null) {
                        contentItemListener.onSourceClick(dataInfo);
                    }
                }
            });
        }

        List imgs = note.getImgs();
        ArrayList<Attachment> attachments = note.getAttachment();
        // thumbIndex picks the attachment shown in attachmentLayout. thumbAttachments holds the
        // type-29 entries handed to the image grid; it is null when there are no attachments.
        int thumbIndex = findFirstNonImageIndex(attachments);
        ArrayList<Attachment> thumbAttachments = filterAttachments(attachments);


        // Three cases: images present (title 2 lines, content 3), only attachments (same limits,
        // grid shown only if some are type 29), or neither (grid hidden, title 3 lines, content
        // 5).
        if (imgs != null && !imgs.isEmpty()) {
            imageLayout.setVisibility(View.VISIBLE);

            //当图片个数>6的时候，展开收回按钮的TextView要显示
            boolean isShowExpandTxt = false;
            // Uses the reported image count, not the list size. A count of 7 turns on the expand
            // toggle, while 6 does not.
            if (note.getImgs_size() > 6) {
                isShowExpandTxt = true;
            }
            if (thumbAttachments != null && !thumbAttachments.isEmpty()) {
                imageLayout.setNoteImages(imgs, thumbAttachments, isShowExpandTxt);
            } else {
                imageLayout.setNoteImages(imgs, null, isShowExpandTxt);
            }
            titleText.setMaxLines(2);
            contentText.setMaxLines(3);
        } else if (attachments != null && !attachments.isEmpty()) {//没有图片却有附件的情况
            if (thumbAttachments != null && !thumbAttachments.isEmpty()) {
                imageLayout.setNoteImages(null, thumbAttachments, false);
                imageLayout.setVisibility(View.VISIBLE);
            } else {
                imageLayout.setVisibility(View.GONE);
            }
            titleText.setMaxLines(2);
            contentText.setMaxLines(3);
        } else {
            imageLayout.setVisibility(View.GONE);
            titleText.setMaxLines(3);
            contentText.setMaxLines(5);
        }


        creatorText.setText(note.getCreaterName());
        // Creator name and avatar both open LoginInfoActivity with the creator's puid as the
        // "puid" extra.
        creatorText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LoginInfoActivity.class);
                intent.putExtra("puid", note.getCreaterPuid());
                getContext().startActivity(intent);
            }
        });

        timeText.setText(TimeFormatter.formatUpdateTime(note.getUpdateTime()));
        avatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), LoginInfoActivity.class);
                intent.putExtra("puid", note.getCreaterPuid());
                getContext().startActivity(intent);
            }
        });

        // Builds a throwaway Account from the note's creator fields, with sex -1, to feed the
        // flower widget. The final line of bindNote hides flowerView again whatever this block
        // chose.
        if (note.getFlowerData() != null) {
            Account account = new Account();
            account.setUid(note.getCreaterId());
            account.setName(note.getCreaterName());
            account.setPuid(note.getFlowerData().getPuid());
            account.setSex(-1);
            flowerView.setFlowerData(note.getFlowerData().getCount(), account, fromNoteTopic ? 1 : 0);
            flowerView.setVisibility(View.VISIBLE);
        } else {
            flowerView.setVisibility(View.GONE);
        }
        // Concatenating with "" turns a null creator puid into the text "null", so the comparison
        // receives a string. The read count appears only on the current user's own notes.
        if (StringUtils2.isEquals("" + note.getCreaterPuid(), accountPuid)) {
            readCountText.setVisibility(View.VISIBLE);
            readCountText.setText(getResources().getString(R.string.topiclist_code_Read) + CountFormatter.format(note
                    .getReadPersonCount()));
            // A reader-list handler is set only when someone has read the note. Otherwise it is
            // cleared, so a recycled row cannot open the list for a previous item.
            if (note.getReadPersonCount() > 0) {
                readCountText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle data = new Bundle();
                        data.putString("noteId", note.getCid());
                        data.putInt("readCount", note.getReadPersonCount());
                        ActivityLauncher.startFragment(context, NoteReadersFragment.class, data);
                    }
                });
            } else {
                readCountText.setOnClickListener(null);
            }
        } else {
            readCountText.setVisibility(View.GONE);
            readCountText.setOnClickListener(null);
        }
        loadAvatar(note.getCreaterPic());
        String content = note.getContent();
        String title = note.getTitle();

        // The params object is changed in place. A blank title gives the content block a top
        // margin of 0, so it sits flush; otherwise the margin is 10dp converted to pixels.
        LayoutParams layoutParams = (LayoutParams) contentLayout.getLayoutParams();
        if (StringUtils2.isBlank(title)) {
            titleText.setVisibility(View.GONE);
            layoutParams.topMargin = 0;
        } else {
            titleText.setVisibility(View.VISIBLE);
            layoutParams.topMargin = DensityUtils.dp2px(context, 10f);
            RichTextHelper.setRichText(titleText, title);
        }
        // Content that trimContent reduces to empty, such as only blank lines, hides the text and
        // its container just like null or empty content. The container was set visible by the
        // reset in setDynamicDataInfo.
        if (TextUtils.isEmpty(content)) {
            contentText.setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            folderText.setVisibility(View.GONE);
            String trimmedContent = trimContent(content);
            if (StringUtils2.isEmpty(trimmedContent)) {
                contentText.setVisibility(View.GONE);
                contentLayout.setVisibility(View.GONE);
            } else {
                RichTextHelper.setRichText(contentText, trimmedContent);
            }
        }

        // Preparation depends on the attachments list, while visibility depends on thumbIndex. For
        // example, a single type-29 attachment is prepared but hidden (index -1), while two such
        // attachments show the entry at index 1.
        if (attachments != null && !attachments.isEmpty()) {
            AttachmentPreparer.prepare(attachmentLayout);
            attachmentLayout.setCurrentId(note.getCid());
            attachmentLayout.setFrom(UploadFrom.NOTE);
        } else {
            attachmentLayout.setVisibility(View.GONE);
        }

        if (thumbIndex != -1) {
            attachmentLayout.setVisibility(View.VISIBLE);
            attachmentLayout.showAttachment(attachments, thumbIndex);
        } else {
            attachmentLayout.setVisibility(View.GONE);
        }

        setLastReplyView(note.getLastReply());
        if (note.getIsPraise() == 0) {
            praiseIcon.setImageResource(R.drawable.dynamic_prise);
        } else {
            praiseIcon.setImageResource(R.drawable.dynamic_prised);
        }
        if (note.getPraise_count() <= 0) {
            praiseText.setText(R.string.topic_like);
        } else {
            praiseText.setText(CountFormatter.format(note.getPraise_count()));
        }
        if (note.getReply_count() <= 0) {
            replyText.setText(R.string.topic_review);
        } else {
            replyText.setText(CountFormatter.format(note.getReply_count()));
        }

        // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
        // its minimum size first.
        Drawable drawable = getResources().getDrawable(R.drawable.dynamic_down_arrow_ss);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                drawable.getMinimumHeight());
        notebookText.setCompoundDrawables(null, null, drawable, null);
        notebookText.setText(note.getNotebookName());
        flowerView.setVisibility(View.GONE);
    }

    /**
     * Same content flow as bindNote, but for a group topic: the group logo replaces the user
     * avatar, and folder prefixes can be merged into the content text.
     */
    private void bindTopic(Topic4Newest topic, Group4Newest group4Newest, boolean fromNoteTopic) {
        avatar.setVisibility(View.GONE);
        groupAvatar.setVisibility(View.VISIBLE);

        creatorTwoText.setVisibility(View.VISIBLE);

        creatorText.setVisibility(View.GONE);

        downloadIcon.setVisibility(View.GONE);
        attentionIcon.setVisibility(View.GONE);

        List<TopicImage> imgs = topic.getContent_imgs();
        List<Attachment> attachments = topic.getAttachment();
        int thumbIndex = findFirstNonImageIndex(attachments);
        ArrayList<Attachment> thumbAttachments = filterAttachments(attachments);

        // The no-image, attachment-only case sets only the content and folder line limits, so
        // titleText keeps whatever limit it last had.
        if (imgs != null && !imgs.isEmpty()) {
            imageLayout.setVisibility(View.VISIBLE);

            //当图片个数>6的时候，展开收回按钮的TextView要显示
            boolean isShowExpandTxt = false;
            if (topic.getContent_imgs_size() > 6) {
                isShowExpandTxt = true;
            }
            if (thumbAttachments != null && !thumbAttachments.isEmpty()) {

                imageLayout.setTopicImages(imgs, thumbAttachments, isShowExpandTxt);
            } else {
                imageLayout.setTopicImages(imgs, null, isShowExpandTxt);
            }
            titleText.setMaxLines(2);
            contentText.setMaxLines(3);
            folderText.setMaxLines(3);
        } else if (attachments != null && !attachments.isEmpty()) {//没有图片却有附件的情况
            if (thumbAttachments != null && !thumbAttachments.isEmpty()) {
                imageLayout.setTopicImages(null, thumbAttachments, false);
                imageLayout.setVisibility(View.VISIBLE);
            } else {
                imageLayout.setVisibility(View.GONE);
            }
            contentText.setMaxLines(3);
            folderText.setMaxLines(3);
        } else {
            imageLayout.setVisibility(View.GONE);
            titleText.setMaxLines(3);
            contentText.setMaxLines(5);
            folderText.setMaxLines(5);
        }
        // The group name set here is overwritten by topic.getCircleName() near the end of this
        // method, although it is visible in the meantime.
        if (group4Newest != null) {
            notebookText.setText(group4Newest.getName());
        }
        notebookText.setVisibility(View.VISIBLE);
        creatorTwoText.setText(topic.getCreaterName());
        creatorTwoText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the creator id as a string together with the creator puid.
                LoginInfoActivity.launch(context, "" + topic.getCreaterId(), topic.getCreate_puid());
            }
        });
        timeText.setText(TimeFormatter.formatUpdateTime(topic.getUpdate_time()));

        groupAvatar.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentItemListener != null) {
                    contentItemListener.onSourceClick(dataInfo);
                }
            }
        });


        // Read counts appear when either the creator uid or the creator puid matches the current
        // account, compared as strings.
        if (StringUtils2.isEquals("" + topic.getCreaterId(), accountUid)
                || StringUtils2.isEquals("" + topic.getCreate_puid(), accountPuid)) {
            readCountText.setVisibility(View.VISIBLE);
            readCountText.setText(getResources().getString(R.string.topiclist_code_Read) + CountFormatter.format(topic
                    .getReadPersonCount()));
            if (topic.getReadPersonCount() > 0) {
                readCountText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle data = new Bundle();
                        // The readers fragment receives the topic id and uuid as strings, plus the
                        // count, which is known to be above zero here.
                        data.putString("topicId", "" + topic.getId());
                        data.putString("uuid", "" + topic.getUuid());
                        data.putInt("readCount", topic.getReadPersonCount());
                        ActivityLauncher.startFragment(context, TopicReadersFragment.class, data);
                    }
                });
            } else {
                readCountText.setOnClickListener(null);
            }
        } else {
            readCountText.setVisibility(View.GONE);
            readCountText.setOnClickListener(null);
        }

        flowerView.setVisibility(View.GONE);
        if (group4Newest != null) {
            loadGroupLogo(group4Newest);
        }
        String content = topic.getContent();
        content = trimContent(content);

        String title = topic.getTitle();
        LayoutParams layoutParams = (LayoutParams) contentLayout.getLayoutParams();
        if (StringUtils2.isBlank(title)) {
            titleText.setVisibility(View.GONE);
            layoutParams.topMargin = 0;
        } else {
            titleText.setVisibility(View.VISIBLE);
            layoutParams.topMargin = DensityUtils.dp2px(context, 10f);
            RichTextHelper.setRichText(titleText, title);
        }

        // Only the first prefix is examined, and only prefix type 1 yields a folder. A non-empty
        // list whose first entry is another type keeps the content block visible, with the folder
        // label hidden.
        List<PrefixItem> prefixList = topic.getPrefix();
        String titleUri = null;
        PrefixItem.PrefixFolder prefixFolder = null;
        if (prefixList != null && !prefixList.isEmpty() && prefixList.get(0) != null) {
            PrefixItem prefixItem = prefixList.get(0);
            if (prefixItem.getPrefixType() == 1) {
                prefixFolder = prefixList.get(0).getPrefixFolder();
                titleUri = prefixFolder.folderName;
            }
        }

        // The block hides only when there is no prefix list at all and the trimmed content is
        // empty.
        if (!(prefixList != null && !prefixList.isEmpty()) && StringUtils2.isEmpty(content)) {
            contentLayout.setVisibility(View.GONE);
        } else {
            contentLayout.setVisibility(View.VISIBLE);
            if (StringUtils2.isEmpty(titleUri)) {
                folderText.setVisibility(View.GONE);

            } else {
                folderText.setVisibility(View.VISIBLE);
                folderText.setText(titleUri);
                final PrefixItem.PrefixFolder folder = prefixFolder;
                folderText.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openFolder(folder);
                    }
                });
            }
            // With no content, the folder name alone becomes the content text, coloured across its
            // full length. Otherwise the folder name is prefixed and only its span is coloured;
            // for example, folder "Docs" and content "hi" give "Docshi" with the colour over
            // indexes 0 to 4.
            if (TextUtils.isEmpty(content)) {
                contentText.setVisibility(View.GONE);
                try {
                    if (!StringUtils2.isEmpty(titleUri) && titleUri != null) {//开启folder
                        contentText.setVisibility(View.VISIBLE);
                        SpannableString spannableString = new SpannableString(titleUri);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffffff")), 0,
                                titleUri.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentText.setText(spannableString);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                contentText.setVisibility(View.VISIBLE);
                try {
                    if (!StringUtils2.isEmpty(titleUri) && titleUri != null) {//开启folder
                        String fullContent = titleUri + content;
                        SpannableString spannableString = new SpannableString(fullContent);
                        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#ffffffff")), 0,
                                titleUri.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                        contentText.setText(spannableString);
                    } else {
                        contentText.setText(content);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Topics set only the owner id, so the source marker stays at the -1 the reset gave it.
        if (attachments != null && !attachments.isEmpty()) {
            AttachmentPreparer.prepare(attachmentLayout);
            attachmentLayout.setCurrentId(topic.getId() + "");
        } else {
            attachmentLayout.setVisibility(View.GONE);
        }

        if (thumbIndex != -1) {
            attachmentLayout.setVisibility(View.VISIBLE);
            attachmentLayout.showAttachment(attachments, thumbIndex);
        } else {
            attachmentLayout.setVisibility(View.GONE);
        }

        setLastReplyView(topic.getLastReply());
        if (topic.getIsPraise() == 0) {
            praiseIcon.setImageResource(R.drawable.dynamic_prise);
        } else {
            praiseIcon.setImageResource(R.drawable.dynamic_prised);
        }
        if (topic.getPraise_count() <= 0) {
            praiseText.setText(R.string.topic_like);
        } else {
            praiseText.setText(CountFormatter.format(topic.getPraise_count()));
        }
        if (topic.getReply_count() <= 0) {
            replyText.setText(R.string.topic_review);
        } else {
            replyText.setText(CountFormatter.format(topic.getReply_count()));
        }
        // Clears the down-arrow drawable that bindNote puts on the same view, so a recycled row
        // does not keep it.
        notebookText.setCompoundDrawables(null, null, null, null);

        notebookText.setText(topic.getCircleName());
        flowerView.setVisibility(View.GONE);
    }

    /**
     * Empty text hides the view. Without a folder the text is set as is. With a folder, the first
     * occurrence of its name becomes a clickable, non-underlined coloured span that opens the
     * folder; if the name is not found, the method returns without changing the text.
     */
    private void setClickableFolderText(String text, TextView textView, final PrefixItem
            .PrefixFolder prefixFolder, final DynamicDataInfo dataInfo) {
        if (null == text || StringUtils2.isEmpty(text.toString())) {
            textView.setVisibility(View.GONE);
            return;
        }
        textView.setVisibility(View.VISIBLE);
        CharSequence spannable = RichTextHelper.toRichText(context, text);
        try {
            if (null != prefixFolder && !StringUtils2.isEmpty(prefixFolder.folderName)) {
                int position = text.indexOf(prefixFolder.folderName);
                if (position < 0) {
                    return;
                }
                final SpannableString clickString = new SpannableString(spannable);
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        openFolder(prefixFolder);
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setUnderlineText(false);
                        ds.setColor(Color.parseColor("#0099FF"));
                    }
                };
                clickString.setSpan(clickableSpan, position, position + prefixFolder.folderName.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // ClickableSpan receives taps only when the TextView uses LinkMovementMethod.
                textView.setMovementMethod(LinkMovementMethod.getInstance());
                textView.setText(clickString);
            } else {
                textView.setText(text);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the movement method and resets the text wrapped in a new SpannableString. Any
     * exception is printed and the view is left as it was.
     */
    private void clearClickableText(TextView textView) {
        CharSequence text = textView.getText();
        try {
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(null, 0, 0, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            textView.setMovementMethod(null);
            textView.setText(spannableString);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Collapses each run of a line break followed by blank lines into one "\n", then removes one
     * leading and one trailing newline. For example, "\n\nA\n  \nB\n" becomes "\nA\nB\n" and then
     * "A\nB". Input that is empty or only whitespace returns "".
     */
    public static String trimContent(String content) {
        if (StringUtils2.isEmpty(content)) {
            return "";
        }
        Pattern patternConent = Pattern.compile("(\r?\n(\\s*\r?\n)+)");
        String newContent = patternConent.matcher(content).replaceAll("\n");
        if (StringUtils2.isEmpty(newContent.trim())) {
            return "";
        }
        if (!StringUtils2.isEmpty(newContent) && newContent.charAt(0) == '\n') {
            newContent = newContent
                    .substring(1, newContent.length());
        }//去掉第一个换行符
        if (!StringUtils2.isEmpty(newContent) && newContent.charAt(newContent.length() - 1) == '\n') {
            newContent = newContent
                    .substring(0, newContent.length() - 1);
        }
        return newContent;
    }

    /**
     * The user placeholder image is passed in for when the URL cannot be loaded.
     */
    private void loadAvatar(String url) {
        ChapterDialogHelper.loadImage(getContext(), url, avatar, R
                .drawable.icon_user_head_portrait);
    }

    private void loadGroupLogo(Group4Newest group4Newest) {
        ChapterDialogHelper.loadImage(getContext(), group4Newest.getLogo(), groupAvatar, R
                .drawable.icon_user_head_portrait);
    }

    /**
     * A null reply hides the comment row and its bottom line. Otherwise the name gets a trailing
     * full-width colon, and empty content shows a fixed placeholder text instead of
     * smiley-rendered text.
     */
    private void setLastReplyView(final LastReply lastReply) {
        if (lastReply != null) {
            commentLayout.setVisibility(View.VISIBLE);
            bottomLine.setVisibility(View.VISIBLE);
            commentName.setText(lastReply.getName() + "：");
            commentName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), LoginInfoActivity.class);
                    // The puid extra is added only for a positive puid, while the uid extra is
                    // always sent as a string.
                    if (lastReply.getPuid() > 0) {
                        intent.putExtra("puid", "" + lastReply.getPuid());
                    }
                    intent.putExtra("uid", "" + lastReply.getUid());
                    getContext().startActivity(intent);
                }
            });
            if (StringUtils2.isEmpty(lastReply.getContent())) {
                commentText.setText("[图片]");
            } else {
                commentText.setText(SmileUtils.getSmiledText(getContext(), lastReply.getContent(), true));
            }
            commentTime.setText(TimeFormatter.formatCommentTime(lastReply.getTime(), getContext()));
        } else {
            commentLayout.setVisibility(View.GONE);
            bottomLine.setVisibility(View.GONE);
        }
    }

    private void openFolder(PrefixItem.PrefixFolder prefixFolder) {
        FolderLauncher.open(context, prefixFolder.circleId, (int) prefixFolder.folderId, prefixFolder
                .folderName, null);
    }

    /**
     * Returns null for a null or empty list, otherwise a new list holding only the type-29
     * entries, which may be empty. That is why callers check for both null and empty.
     */
    private ArrayList<Attachment> filterAttachments(List<Attachment> attachments) {
        if (attachments != null && !attachments.isEmpty()) {
            ArrayList<Attachment> thumbAttachments = new ArrayList<>();
            for (int i = 0; i < attachments.size(); i++) {
                Attachment a = attachments.get(i);
                if (a.getAttachmentType() == 29) {
                    thumbAttachments.add(a);
                }
            }
            return thumbAttachments;
        }
        return null;
    }

    /**
     * Returns the index of the first type-29 attachment, or -1 if there is none or the list is
     * null or empty.
     */
    private int findAttachmentIndex(List<Attachment> attachments) {
        if (attachments != null && !attachments.isEmpty()) {
            for (int i = 0; i < attachments.size(); i++) {
                Attachment a = attachments.get(i);
                if (a.getAttachmentType() == 29) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 返回第一个类型不为29的附件的index；全部为29类型时，多于一个返回1，否则返回-1
     *
     * @param attachments
     * @return
     */
    private int findFirstNonImageIndex(List<Attachment> attachments) {
        // Examples: types [5] give 0, [29, 5] give 1, [29, 29, 29] give 1, and [29] or an empty
        // list give -1.
        if (attachments != null && !attachments.isEmpty()) {
            for (int i = 0; i < attachments.size(); i++) {
                Attachment a = attachments.get(i);
                if (a.getAttachmentType() != 29) {
                    return i;
                }
            }
            if (attachments.size() > 1) {
                return 1;
            }
        }
        return -1;
    }

    /**
     * Each handler forwards the dataInfo field as read at click time and does nothing when no
     * listener is set. Re-running this on every bind replaces the earlier handlers instead of
     * stacking them.
     */
    private void bindClickListeners() {
        praiseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentItemListener != null) {
                    contentItemListener.onPraiseClick(dataInfo);
                }
            }
        });
        replyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentItemListener != null) {
                    contentItemListener.onReplyClick(dataInfo);
                }
            }
        });
        shareLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentItemListener != null) {
                    contentItemListener.onShareClick(dataInfo);
                }
            }
        });
        commentLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentItemListener != null) {
                    contentItemListener.onCommentClick(dataInfo);
                }
            }
        });

        downloadIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contentItemListener != null) {
                    contentItemListener.onMoreClick(dataInfo, v);
                }
            }
        });

    }

}
