/*
 * Renders one note as a reusable list row: title, preview text, time, creator, counts, images,
 * attachments, notebook label and a sync-status label. bindNote drives each bind in a fixed order.
 * Attachments come first, and they may be parsed on the shared static executor with the result
 * applied later on the main thread. Then come the text fields, then the conversion to NoteInfo and
 * setNoteInfo, then the sync label, taken from EditStatusManager or from a database read posted
 * back through handler, and last the action listeners. While attached, the row listens on EventBus
 * and rebinds itself when a NoteStatusEvent names its current note. In choice mode it takes all
 * touches from its children and suppresses listener callbacks.
 */
package com.elnoren.mobile.note.widget;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.AttachmentViewLayout;
import com.elnoren.mobile.login.ui.LoginInfoActivity;
import com.elnoren.mobile.note.ContentItems;
import com.elnoren.mobile.note.Note;
import com.elnoren.mobile.note.NoteBook;
import com.elnoren.mobile.note.NoteInfo;
import com.elnoren.mobile.note.ui.ShowNoteActivity;
import com.elnoren.mobile.resource.flower.FriendFlowerData;
import com.elnoren.mobile.resource.flower.StatisUserDataView;
import com.elnoren.study.account.AccountManager;
import com.gartetor.widget.CircleImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import com.elnoren.core.util.ViewFinder;
import app.chat.conversation.EditStatusManager;
import shared.app.main.text.RichTextHelper;
import shared.app.main.common.NoteHost;
import app.base.ThreadPools;
import app.upload.UploadFrom;
import shared.app.main.count.format.CountFormatter;
import app.note.db.NoteBookDao;
import app.note.db.NoteDao;
import shared.app.main.note.AttachmentAnimHelper;
import shared.app.main.note.event.CourseTableCreator;
import app.note.event.NoteStatusEvent;
import shared.app.main.note.ui.NoteBookActivity;
import shared.app.main.note.ui.ReadPersonActivity;
import lib.app.core.ui.ActivityLauncher;
import base.util.ChapterDialogHelper;
import com.gartetor.util.DensityUtil;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class NewNoteItem extends LinearLayout {

    /**
     * Callbacks for the bottom-bar actions. bindActions passes currentNote, the NoteInfo form of
     * whatever Note was bound last, and never calls them while choiceModel is set.
     */
    public interface ContentItemListener {
        void onReplyClick(NoteInfo note);

        void onPraiseClick(NoteInfo note);

        void onShareClick(NoteInfo note);
    }

    public View topView;
    public View viewLine1;
    public View line1;
    public View tagDivider;
    public CircleImageView avatarView;
    public TextView creatorView;
    public TextView publishTimeView;
    public TextView titleView;
    public TextView contentView;
    public TextView topTagView;
    public TextView tagView;
    public TextView uploadingView;

    public ImageView praiseIcon;
    public TextView praiseCountView;
    public TextView replyCountView;
    public TextView readCountView;

    public AttachmentViewLayout attachmentLayout;
    public CheckBox selectCheckBox;
    public TextView noteBookView;
    public StatisUserDataView userFlowerView;

    public ViewGroup bottomBarLayout;
    public ViewGroup praiseLayout;
    public ViewGroup shareLayout;
    public ViewGroup replyLayout;
    public LinearLayout containerLayout;
    public View contentContainer;
    public ShareDynamicItemImageLayout imagesLayout;
    public LinearLayout privateIconLayout;
    public LayoutInflater inflater;

    public View coverView;
    /**
     * Assigned on every bindNote and null before the first bind. The click handlers and the event
     * subscriber read it when the event happens, not at bind time.
     */
    public NoteInfo currentNote;
    public ContentItemListener listener;
    public FriendFlowerData friendFlowerData;
    /**
     * When true, the row intercepts all touches, bindNote shows the select checkbox, attachment
     * animation is skipped and listener callbacks are suppressed. The checkbox and image-strip
     * changes apply only on the next bindNote.
     */
    public boolean choiceModel;
    public Context context;
    public NoteBookDao noteBookManager;
    /**
     * Read only inside bindNote, so it must be set before binding to affect the bottom bar.
     */
    public boolean showBottomBar = true;
    /**
     * Tracks the window-attach state that also governs EventBus registration, so showUploadingSign
     * can ignore events that arrive when the row is not attached.
     */
    public boolean attachedToWindow;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the view; loadSyncStatus uses it to bring database results back to view code.
     */
    public Handler handler = new Handler();
    /**
     * Static, so attachment parsing and status lookups from every row share one pool; a task can
     * finish after its row has been rebound, which is why the attachment path checks the layout
     * tag before applying a result.
     */
    public static Executor executor = ThreadPools.newExecutor(8, 10, 12);
    public NoteDao noteStore;

    public NewNoteItem(Context context) {
        super(context);
        initViews(context);
    }

    public NewNoteItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    /**
     * Both constructors call this. It caches the context and the two DAO singletons, inflates
     * item_new_note into this LinearLayout and looks up each child view. The private-icon
     * container and line1 start hidden and viewLine1 visible.
     */
    private void initViews(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        noteBookManager = NoteBookDao.getInstance(getContext());
        noteStore = NoteDao.getInstance(getContext());


        inflater.inflate(R.layout.item_new_note, this);
        avatarView = (CircleImageView) findViewById(R.id.ivAvatar);
        creatorView = (TextView) findViewById(R.id.tv_creator);
        userFlowerView = (StatisUserDataView) findViewById(R.id.userFlower);

        publishTimeView = (TextView) findViewById(R.id.tv_time);
        containerLayout = (LinearLayout) findViewById(R.id.llcontainer);
        coverView = findViewById(R.id.cover);
        titleView = (TextView) findViewById(R.id.tv_note_title);
        contentView = (TextView) findViewById(R.id.tv_note_content);
        tagDivider = findViewById(R.id.vTag);
        tagView = (TextView) findViewById(R.id.tvTag);
        uploadingView = (TextView) findViewById(R.id.tvUploading);
        topTagView = (TextView) findViewById(R.id.tvTagTop);

        praiseIcon = (ImageView) findViewById(R.id.ivPraise);
        praiseCountView = (TextView) findViewById(R.id.tvPraise);
        replyCountView = (TextView) findViewById(R.id.tvReply);
        praiseLayout = (ViewGroup) findViewById(R.id.rlPraise);
        replyLayout = (ViewGroup) findViewById(R.id.rlReply);
        shareLayout = (ViewGroup) findViewById(R.id.rlShare);
        readCountView = (TextView) findViewById(R.id.tvReadCount);
        bottomBarLayout = (ViewGroup) findViewById(R.id.ll_buttom_rlayout);

        imagesLayout = (ShareDynamicItemImageLayout) findViewById(R.id.vg_images);
        contentContainer = findViewById(R.id.ll_contentainer);
        // 附件
        attachmentLayout = ViewFinder.findView(this, R.id.view_forward_info);
        selectCheckBox = ViewFinder.findView(this, R.id.cb_selected);
        noteBookView = ViewFinder.findView(this, R.id.tvNoteBook);
        privateIconLayout = (LinearLayout) findViewById(R.id.iv_icon_private);
        privateIconLayout.setVisibility(View.GONE);
        topView = findViewById(R.id.top);
        viewLine1 = findViewById(R.id.viewline1);
        line1 = findViewById(R.id.line1);
        line1.setVisibility(View.GONE);
        viewLine1.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
        // Registering on attach and unregistering on detach limits event delivery to rows that are
        // on screen; a recycled row registers again when it is reattached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attachedToWindow = false;
        EventBus.getDefault().unregister(this);
    }

    /**
     * Takes effect on the next bindNote call only.
     */
    public void setShowBottomBar(boolean showBottomBar) {
        this.showBottomBar = showBottomBar;
    }

    public void setChoiceModel(boolean choiceModel) {
        this.choiceModel = choiceModel;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (choiceModel) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * An update time of zero or less blanks the label instead of formatting time zero.
     */
    private void setPublishTime2View(Note note) {
        if (note.getUpdateTime() > 0) {
            publishTimeView.setText(formatTime(note.getUpdateTime()));
        } else {
            publishTimeView.setText("");
        }
    }

    public void setContentItemListener(ContentItemListener listener) {
        this.listener = listener;
    }

    public void setFriendFlowerData(FriendFlowerData data) {
        friendFlowerData = data;
    }

    /**
     * Binds without the notebook label. showUploadingSign also goes through here, so an
     * event-driven rebind always passes showBook false.
     */
    public void setNote(Note note) {
        bindNote(note, false);
    }

    /**
     * An empty notebook id means the root folder: the label shows the root-folder string and a
     * click posts a CourseTableCreator event. A resolvable id shows the notebook's name and opens
     * NoteBookActivity on click. An id that NoteBookDao cannot resolve shows the root-folder
     * string and sets no click listener here.
     */
    private void setNoteBookName(final Note note) {
        if (StringUtils2.isEmpty(note.getNotebookCid())) {
            noteBookView.setText(context != null ? context.getString(R.string.comment_root_folder) : "根目录");
            noteBookView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    NBSActionInstrumentation.onClickEventEnter(view, this);
                    EventBus.getDefault().post(new CourseTableCreator(getContext(), null));
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            final NoteBook book = noteBookManager.getNoteBook(note.getNotebookCid());
            if (book != null) {
                noteBookView.setText(book.getName());
                noteBookView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        NBSActionInstrumentation.onClickEventEnter(view, this);
                        openNoteBook(book);
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
            } else {
                noteBookView.setText(context.getString(R.string.comment_root_folder));
            }
        }
    }

    /**
     * Passes the notebook under the key noteBook and starts NoteBookActivity through
     * ActivityLauncher with this view's context.
     */
    public void openNoteBook(NoteBook book) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("noteBook", book);
        bundle.remove("kw");
        ActivityLauncher.start(context, NoteBookActivity.class, bundle);
    }

    /**
     * Takes one of three paths. If the first attachment is unset and attachment JSON exists, the
     * JSON is parsed on the shared executor and applied in onPostExecute. If the first attachment
     * is unset and there is no JSON, it binds from whatever list the note holds. If the first
     * attachment is already parsed, it animates outside choice mode and binds at once. Every path
     * finishes the same way: bindImages, merging any pending temporary attachment, then showing
     * attachmentLayout from the returned index or hiding it.
     */
    public void setNoteAttachment(final Note note) {
        // The tag must be set before the task starts so onPostExecute can tell whether this row
        // still shows the same note.
        attachmentLayout.setTag(note.getCid());
        if (note.getAttachment0() == null) {
            if (!StringUtils2.isEmpty(note.getAttachments())) {
                AsyncTask<Void, Void, Attachment> asyncTask = new AsyncTask<Void, Void, Attachment>() {
                    @Override
                    public Attachment doInBackground(Void... voids) {
                        // Parsing stores the list on the Note object itself, so a later bind of
                        // the same object can find getAttachment0 set and skip this parse.
                        ArrayList<Attachment> attachments = Attachment.getAttachmentsFromJson(note.getAttachments());
                        note.setAttachment(attachments);
                        return note.getAttachment0();
                    }

                    @Override
                    public void onPostExecute(Attachment attachment) {
                        // The result is dropped when ChapterDialogHelper reports the host context
                        // destroyed.
                        if (ChapterDialogHelper.isContextDestroyed(getContext())) {
                            return;
                        }
                        // The tag set at bind is compared with the note id so that a recycled row,
                        // now bound to a different note, is left alone by a parse that finished
                        // late.
                        if (!note.getCid().equals(attachmentLayout.getTag())) {
                            return;
                        }
                        if (attachment != null) {
                            if (!choiceModel) {
                                AttachmentAnimHelper.animate(attachmentLayout);
                            }
                        }
                        // Example: a note with a single type 29 attachment gives firstNoImage -1.
                        // If a temporary attachment exists, the index is forced to 0, and when the
                        // note had no list at all a one-element list holding it is built so
                        // setAttachments has content to show.
                        int firstNoImage = bindImages(note);
                        // A copy is taken so the append in mergeTempAttachment does not touch the
                        // note's own list in the rich-text branch; in the other branch the
                        // appended copy becomes the note's list.
                        ArrayList<Attachment> list = note.getAttachment() != null ? new ArrayList<>(note.getAttachment()) : null;
                        Attachment tempAtt = mergeTempAttachment(list, note);
                        if (firstNoImage == -1 && tempAtt != null) {
                            if (list == null) {
                                list = new ArrayList<>();
                                list.add(tempAtt);
                            }
                            firstNoImage = 0;
                        }
                        if (firstNoImage != -1) {
                            attachmentLayout.setVisibility(View.VISIBLE);
                            attachmentLayout.setAttachments(list, firstNoImage);
                        } else {
                            attachmentLayout.setVisibility(View.GONE);
                        }
                    }
                };
                // executeOnExecutor uses the static pool rather than AsyncTask's serial default,
                // so parses from different rows can run in parallel.
                asyncTask.executeOnExecutor(executor);
            } else {
                // There is no JSON to parse, so this binds from whatever attachment list the note
                // already holds, which may be null.
                int firstNoImage = bindImages(note);
                ArrayList<Attachment> list = note.getAttachment() != null ? new ArrayList<>(note.getAttachment()) : null;
                Attachment tempAtt = mergeTempAttachment(list, note);
                if (firstNoImage == -1 && tempAtt != null) {
                    if (list == null) {
                        list = new ArrayList<>();
                        list.add(tempAtt);
                    }
                    firstNoImage = 0;
                }
                if (firstNoImage != -1) {
                    attachmentLayout.setVisibility(View.VISIBLE);
                    attachmentLayout.setAttachments(list, firstNoImage);
                } else {
                    attachmentLayout.setVisibility(View.GONE);
                }
            }
        } else {
            // In choice mode the layout is bound without animation.
            if (!choiceModel) {
                AttachmentAnimHelper.animate(attachmentLayout);
            }
            int firstNoImage = bindImages(note);
            ArrayList<Attachment> list = note.getAttachment() != null ? new ArrayList<>(note.getAttachment()) : null;
            Attachment tempAtt = mergeTempAttachment(list, note);
            if (firstNoImage == -1 && tempAtt != null) {
                if (list == null) {
                    list = new ArrayList<>();
                    list.add(tempAtt);
                }
                firstNoImage = 0;
            }
            if (firstNoImage != -1) {
                attachmentLayout.setVisibility(View.VISIBLE);
                attachmentLayout.setAttachments(list, firstNoImage);
            } else {
                attachmentLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Collapses each newline followed by one or more whitespace-only lines into a single newline,
     * returns an empty string for null or whitespace-only input, and then drops one leading and
     * one trailing newline. Example: "a\n\n  \nb\n" becomes "a\nb\n" after the regex, because the
     * lone final newline is not matched, and then "a\nb" after the trailing cut.
     */
    public static String trimBlankLines(String input) {
        String result = (input != null) ? Pattern.compile("((\\r?\\n)(\\s*\\r?\\n)+)").matcher(input).replaceAll("\n") : "";
        if (StringUtils2.isEmpty(result.trim())) {
            result = "";
        } else if (!StringUtils2.isEmpty(result) && result.charAt(0) == '\n') {
            result = result.substring(1, result.length());
        }
        if (!StringUtils2.isEmpty(result) && result.charAt(result.length() - 1) == '\n') {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    /**
     * Prefers images parsed from the note content and falls back to note.getImgs(). When the
     * content yields images but the note stores none, they are saved on the note. It then lays out
     * the image strip and sets line limits: 2 title and 3 content lines when images or attachments
     * exist, 3 and 5 otherwise. It returns findFirstNonImageIndex over the attachments, which
     * setNoteAttachment uses as the start index for attachmentLayout.
     */
    private int bindImages(Note note) {
        int firstNoImage;
        int imageSize = 0;
        List imgs = note.getAllImgsFromContent(context);
        //解析content里面的imgs
        if (imgs == null || imgs.isEmpty()) {
            imgs = note.getImgs();
        } else if (note.getImgs() == null || note.getImgs().isEmpty()) {
            note.setImgs((ArrayList) imgs);
        }

        ArrayList<Attachment> attachments = note.getAttachment();
        firstNoImage = findFirstNonImageIndex(attachments);
        // Only type 29 attachments are handed to the image strip alongside the images.
        ArrayList<Attachment> list = filterVoiceAttachments(attachments);

        if (imgs != null && !imgs.isEmpty()) {
            imageSize = imgs.size();

            imagesLayout.setVisibility(View.VISIBLE);
            boolean isHaveMoreImage = false;
            // More than six images sets the flag passed to setImages, so 7 images pass true and
            // exactly 6 pass false.
            if (imageSize > 6) {
                isHaveMoreImage = true;
            }

            if (list != null && !list.isEmpty()) {
                imagesLayout.setImages(imgs, list, isHaveMoreImage);
            } else {
                imagesLayout.setImages(imgs, null, isHaveMoreImage);
            }

            titleView.setMaxLines(2);
            contentView.setMaxLines(3);
        } else if (attachments != null && !attachments.isEmpty()) {
            if (list != null && !list.isEmpty()) {
                // With no images, the strip is shown only when at least one type 29 attachment
                // exists.
                imagesLayout.setImages(null, list, false);
                imagesLayout.setVisibility(View.VISIBLE);
            } else {
                imagesLayout.setVisibility(View.GONE);
            }
            titleView.setMaxLines(2);
            contentView.setMaxLines(3);
        } else {
            imagesLayout.setVisibility(View.GONE);
            titleView.setMaxLines(3);
            contentView.setMaxLines(5);
        }
        return firstNoImage;
    }

    /**
     * Returns null for null or empty input and a possibly empty list otherwise, so callers check
     * both null and isEmpty, as bindImages does.
     */
    private ArrayList<Attachment> filterVoiceAttachments(List<Attachment> attachments) {
        if (attachments != null && !(attachments.isEmpty())) {
            ArrayList<Attachment> list = new ArrayList<>();
            for (int i = 0; i < attachments.size(); i++) {
                Attachment attachment = attachments.get(i);
                if (attachment.getAttachmentType() == 29) {
                    list.add(attachment);
                }
            }
            return list;
        } else {
            return null;
        }
    }

    /**
     * A display-only variant of setNoteBookName. The label is forced visible, coloured opaque
     * 0x999999 gray, and any click listener from an earlier bind is cleared so it never navigates.
     * The text follows the same root-folder, notebook-name and fallback rules.
     */
    public void setTvNoteBookVisible(Note note) {
        noteBookView.setVisibility(View.VISIBLE);
        noteBookView.setOnClickListener(null);
        noteBookView.setTextColor(0xff999999);
        if (StringUtils2.isEmpty(note.getNotebookCid())) {
            noteBookView.setText(context != null ? context.getString(R.string.comment_root_folder) : "根目录");
        } else {
            NoteBook book = noteBookManager.getNoteBook(note.getNotebookCid());
            if (book != null) {
                noteBookView.setText(book.getName());
            } else {
                noteBookView.setText(context.getString(R.string.comment_root_folder));
            }
        }
    }

    /**
     * Full bind entry point, where order matters. Visibility is reset first because rows are
     * reused. Attachments are set before text so bindImages can update the note's image list.
     * currentNote must be assigned before the sync-status lookup and bindActions, because both
     * read it.
     */
    public void bindNote(final Note note, boolean showBook) {
        if (choiceModel) {
            selectCheckBox.setVisibility(View.VISIBLE);
        } else {
            selectCheckBox.setVisibility(View.GONE);
        }

        noteBookView.setVisibility(View.GONE);
        if (showBook) {
            noteBookView.setVisibility(View.VISIBLE);
            setNoteBookName(note);
        }
        tagDivider.setVisibility(View.VISIBLE);
        // Edit statuses 0, 2, 4 and 5 hide the tag and any other value shows it; setStatus or
        // loadSyncStatus may hide it again further down.
        tagView.setVisibility(note.getEditStatus() == 0 || note.getEditStatus() == 4 || note.getEditStatus() == 2 ? View.GONE : View.VISIBLE);
        if (note.getEditStatus() == 5) {
            tagView.setVisibility(View.GONE);
        }
        if (choiceModel) {
            imagesLayout.setChoiceModel(choiceModel);
        }
        setNoteAttachment(note); // 先设置附件，方便在bindImages中重置imgs
        String content = note.getTitle();
        String subContent;
        ContentItems items = new ContentItems(getContext());
        items.setContentText(note.getContent());
        subContent = items.getTxtContentText();
        // setNoteContent writes the trimmed text first; when the blank-line-trimmed version below
        // is non-empty, RichTextHelper.setText replaces it.
        setNoteContent(subContent);
        if (note.getTop() == 1) {
            topTagView.setVisibility(View.VISIBLE);
        } else {
            topTagView.setVisibility(View.GONE);
        }

        LinearLayout.LayoutParams layoutParams = (LayoutParams) contentContainer.getLayoutParams();
        // A blank title also removes the 10dp gap above the content container. The margin is
        // changed on the existing LayoutParams object, so both branches must set it to undo a
        // previous bind.
        if (StringUtils2.isBlank(content)) {
            titleView.setVisibility(View.GONE);
            layoutParams.topMargin = 0;
        } else {
            titleView.setVisibility(View.VISIBLE);
            layoutParams.topMargin = DensityUtil.dp2px(context, 10.0F);
            RichTextHelper.setText(titleView, content);
        }
        if (TextUtils.isEmpty(subContent)) {
            contentView.setVisibility(View.GONE);
        } else {
            subContent = trimBlankLines(subContent);
            if (StringUtils2.isEmpty(subContent)) {
                contentView.setVisibility(View.GONE);
            } else {
                RichTextHelper.setText(contentView, subContent);
                contentView.setVisibility(View.VISIBLE);
            }
        }
        setPublishTime2View(note);
        // A plain Note is converted and stamped with the signed-in account's uid, name and puid as
        // creator, so it counts as the user's own note for the read-count rule in setNoteInfo and
        // for the ownership check in loadSyncStatus.
        if (note instanceof NoteInfo) {
            currentNote = (NoteInfo) note;
            setNoteInfo(currentNote);
        } else {
            NoteInfo noteInfo = NoteInfo.convertFromNote2(note);
            noteInfo.setCreaterId(AccountManager.getInstance().getAccount().getUid());
            noteInfo.setCreaterName(AccountManager.getInstance().getAccount().getName());
            noteInfo.setCreaterPuid(AccountManager.getInstance().getAccount().getPuid());
            currentNote = noteInfo;
            setNoteInfo(currentNote);
        }

        // The bottom bar and read count stay as setNoteInfo left them only when the notebook label
        // is off, the edit status is not 5 and showBottomBar is true. Otherwise both are hidden
        // and the top view gets a 12dp bottom margin.
        if (!showBook && note.getEditStatus() != 5 && showBottomBar) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) topView.getLayoutParams();
            lp.bottomMargin = 0;
        } else {
            readCountView.setVisibility(View.GONE);
            if (note.getEditStatus() == 5) {
                privateIconLayout.setVisibility(View.GONE);
                tagDivider.setVisibility(View.GONE);
            }
            bottomBarLayout.setVisibility(View.GONE);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) topView.getLayoutParams();
            lp.bottomMargin = DensityUtil.dp2px(context, 12.0F);
        }

        // -1 means EditStatusManager has no entry for this id, so the status is read from the
        // database asynchronously instead.
        int status = EditStatusManager.getInstance().getStatus(currentNote.getCid());
        if (status == -1) {
            loadSyncStatus();
        } else {
            setStatus(status);
        }
        attachmentLayout.setCurrentId(currentNote.getCid());
        attachmentLayout.setFrom(UploadFrom.NOTE);
        bindActions();

    }

    /**
     * Statuses 0 and 3 show the syncing label, 2 shows the unsynced label and any other value
     * hides the label. Whenever a label is shown, the tag and the private icon are hidden.
     */
    private void setStatus(int status) {
        if (status != 0 && status != 3) {
            if (status == 2) {
                uploadingView.setText("未同步");
                uploadingView.setVisibility(View.VISIBLE);
                tagView.setVisibility(View.GONE);
                privateIconLayout.setVisibility(View.GONE);
            } else {
                uploadingView.setVisibility(View.GONE);
            }
        } else {
            uploadingView.setText("同步中");
            uploadingView.setVisibility(View.VISIBLE);
            tagView.setVisibility(View.GONE);
            privateIconLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 对准备发送的附件做发送前的准备工作
     *
     * @param note 发送笔记
     * @return 临时的Attachment
     */
    private Attachment prepareTempAttachment(Note note) {
        Attachment tempAttachment = null;
        // Returns null when the serialized temporary attachment is empty; otherwise it returns
        // getTempAttachment, with its voice fields filled for type 26.
        if (!StringUtils2.isEmpty(note.getTempAttachment_str())) {
            tempAttachment = note.getTempAttachment();
            // 语音附件：补充文件大小和时长
            if (tempAttachment.getAttachmentType() == 26) {
                String voice = tempAttachment.getAtt_voice().getLocal_Path();
                if (!StringUtils2.isEmpty(voice)) {
                    File file = new File(voice);
                    // The length check skips empty files, so MediaPlayer is only asked to prepare
                    // a file that has content.
                    if (file != null && file.exists() && file.length() > 0) {
                        tempAttachment.getAtt_voice().setFileLength(file.length());
                        tempAttachment.getAtt_voice().setVoiceLength(getVoiceLength(file));
                    }
                }
            }
        }
        return tempAttachment;
    }

    /**
     * 合并附件
     *
     * @param list 笔记现有附件列表
     * @param note 当前笔记
     * @return 临时的Attachment
     */
    private Attachment mergeTempAttachment(ArrayList<Attachment> list, Note note) {
        // For rich-text notes, where isRtf is 1 or editor data is present, the temporary
        // attachment is appended only to the caller's list and the note is left unchanged. For
        // other notes it is appended, the list becomes the note's attachment list, the temporary
        // fields are cleared and the note is saved through noteStore. When list is null, the list
        // created here stays local, and the caller handles that case itself.
        Attachment tempAtt = prepareTempAttachment(note);
        if (note.getIsRtf() == 1 || note.getEditorData() != null) {
            if (tempAtt != null) {
                if (list == null) {
                    list = new ArrayList<>();
                }
                list.add(tempAtt);
            }
        } else if (tempAtt != null) {
            if (list == null) {
                list = new ArrayList<>();
            }
            list.add(tempAtt);
            // Clearing both the string and the object means prepareTempAttachment returns null for
            // this note on the next bind.
            note.setTempAttachment_str(null);
            note.setTempAttachment(null);
            note.setAttachment(list);
            noteStore.saveNote(note);
        }
        return tempAtt;
    }

    /**
     * Prepares a MediaPlayer synchronously on the calling thread to read the duration, then
     * divides milliseconds by 1000 with integer truncation, so 2500 ms gives 2. An IOException
     * leaves 0, and release runs in every case.
     */
    private long getVoiceLength(File file) {

        MediaPlayer mediaPlayer = new MediaPlayer();
        int duration = 0;
        try {
            mediaPlayer.setDataSource(file.getPath());
            mediaPlayer.prepare();
            duration = mediaPlayer.getDuration() / 1000;
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            mediaPlayer.release();
        }
        return duration;
    }

    /**
     * Returns the index of the first attachment whose type is not 29. When every entry is type 29,
     * it returns 1 if there are at least two entries, otherwise -1; null or empty input also gives
     * -1. Examples: [29, 5] gives 1, [29, 29, 29] gives 1, and [29] gives -1.
     */
    private int findFirstNonImageIndex(List<Attachment> attachments) {
        if (attachments != null && !attachments.isEmpty()) {
            for (int i = 0; i < attachments.size(); i++) {
                if (attachments.get(i).getAttachmentType() != 29) {
                    return i;
                }
            }

            if (attachments.size() > 1) {
                return 1;
            } else {
                return -1;
            }
        } else {
            return -1;
        }
    }


    // 加载头像
    private void loadAvatar(String url) {
        // Passes the head-portrait drawable with the url, including when the url is empty.
        ChapterDialogHelper.loadImage(getContext(), url, avatarView, R.drawable.icon_user_head_portrait);
    }

    /**
     * Resets the bottom bar and read count to visible, then fills the creator, counts and click
     * targets from the NoteInfo. It can change the note: for the signed-in user's own notes, a
     * read count of zero or less is raised to 1, which also makes the counter clickable.
     */
    private void setNoteInfo(NoteInfo noteItem) {
        bottomBarLayout.setVisibility(View.VISIBLE);
        readCountView.setVisibility(View.VISIBLE);

        creatorView.setText(noteItem.getCreaterName());
        creatorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Intent intent = new Intent(getContext(), LoginInfoActivity.class);
                intent.putExtra("puid", noteItem.getCreaterPuid());
                getContext().startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The avatar shows the signed-in account's picture whenever login is not required;
        // otherwise an empty url is passed.
        if (!AccountManager.getInstance().isLoginRequired()) {
            loadAvatar(AccountManager.getInstance().getAccount().getPic());
        } else {
            loadAvatar("");
        }
        avatarView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Intent intent = new Intent(getContext(), LoginInfoActivity.class);
                intent.putExtra("puid", noteItem.getCreaterPuid());
                getContext().startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // The bar is hidden only when all three counts are negative; zero counts still show it,
        // with label text in place of numbers.
        if (noteItem.getPraise_count() < 0 && noteItem.getReadPersonCount() < 0 && noteItem.getReply_count() < 0) {
            bottomBarLayout.setVisibility(View.GONE);
        }

        replyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                Intent intent = new Intent(getContext(), ShowNoteActivity.class);
                intent.putExtra("noteId", noteItem.getCid());
                intent.putExtra("edit", true);
                getContext().startActivity(intent);
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        if (noteItem.getIsPraise() == 0) {
            praiseIcon.setImageResource(R.drawable.dynamic_prise);
        } else {
            praiseIcon.setImageResource(R.drawable.dynamic_prised);
        }

        // A count of zero or less shows the label string, while positive counts are formatted by
        // CountFormatter.
        if (noteItem.getPraise_count() <= 0) {
            praiseCountView.setText(context.getString(R.string.topic_like));
        } else {
            praiseCountView.setText(CountFormatter.format(noteItem.getPraise_count()));
        }
        if (noteItem.getReply_count() <= 0) {
            replyCountView.setText(context.getString(R.string.topic_review));
        } else {
            replyCountView.setText(CountFormatter.format(noteItem.getReply_count()));
        }

        if (StringUtils2.isEqual(noteItem.getCreaterId(), AccountManager.getInstance().getAccount().getUid())
                || StringUtils2.isEqual(noteItem.getCreaterPuid(), AccountManager.getInstance().getAccount().getPuid())) {
            if (noteItem.getReadPersonCount() <= 0) {
                noteItem.setReadPersonCount(1);
            }
        }
        readCountView.setText("阅读:" + CountFormatter.format(noteItem.getReadPersonCount()));

        // The else branch clears the listener because a reused row may still carry one from a
        // previous note.
        if (noteItem.getReadPersonCount() > 0 && !choiceModel) {
            readCountView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    Bundle bundle = new Bundle();
                    bundle.putString("noteId", noteItem.getCid());
                    bundle.putInt("readCount", noteItem.getReadPersonCount());
                    ActivityLauncher.start(context, ReadPersonActivity.class, bundle);
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
        } else {
            readCountView.setOnClickListener(null);
        }
        //userFlowerView是隐藏的
        userFlowerView.setVisibility(View.GONE);
        // A notebook name carried on the NoteInfo overrides any label that setNoteBookName or an
        // earlier bind wrote.
        if (!StringUtils2.isEmpty(noteItem.getNotebookName())) {
            noteBookView.setText(noteItem.getNotebookName());
        }


        if (StringUtils2.isEqual(noteItem.getCreaterId(), AccountManager.getInstance().getAccount().getUid())
                || StringUtils2.isEqual(noteItem.getCreaterPuid(), AccountManager.getInstance().getAccount().getPuid())) {
            String notebookName = noteItem.getNotebookCid();
            if (!StringUtils2.isEmpty(notebookName)) {
                NoteBookDao dao = NoteBookDao.getInstance(context);
                final NoteBook noteBook = dao.getNoteBook(notebookName);
                if (noteBook != null) {
                    if (noteBook.getOpenedState() == 0) {
                        privateIconLayout.setVisibility(View.GONE);
                    } else if (noteBook.getOpenedState() == 2) {
                        privateIconLayout.setVisibility(View.GONE);
                    } else {
                        privateIconLayout.setVisibility(View.GONE);
                    }
                } else {
                    privateIconLayout.setVisibility(View.GONE);
                }
            } else {
                privateIconLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each handler reads currentNote when clicked rather than capturing a note, and does nothing
     * when no listener is set or choiceModel is on. Each pairs onClickEventEnter with
     * onClickEventExit, including on the early return in the share handler.
     */
    private void bindActions() {
        praiseLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null && (!choiceModel)) {
                    listener.onPraiseClick(currentNote);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        replyLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null && (!choiceModel)) {
                    listener.onReplyClick(currentNote);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        shareLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (listener != null && (!choiceModel)) {
                    // Re-reads the note from NoteDao so the check sees the stored edit status
                    // rather than the one from bind time; statuses 5 and 3 show the unsynced toast
                    // and stop. A note missing from the database is shared without this check.
                    Note note = noteStore.getNote(currentNote.getCid());
                    if (note != null) {
                        if (note.getEditStatus() == 5 || note.getEditStatus() == 3) {
                            ToastUtils2.show(context, "笔记未同步，请同步后再转发");
                            NBSActionInstrumentation.onClickEventExit();
                            return;
                        }
                    }
                    listener.onShareClick(currentNote);
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * When the view's context implements NoteHost, the trimmed text is turned into spans with the
     * host's span provider; any other context gets the trimmed plain string.
     */
    public void setNoteContent(String content) {
        if (getContext() instanceof NoteHost) {
            NoteHost host = (NoteHost) getContext();
            SpannableStringBuilder spanBuilder = RichTextHelper.buildSpannable(content.trim(), host.getSpanProvider());
            //处理富文本

            contentView.setText(spanBuilder);
        } else {
            contentView.setText(content.trim());
        }
    }

    /**
     * Compares only the year strings of now and the given time, in the default time zone. Times in
     * the current year omit the year and show month-day and hour:minute; other times include the
     * year. The formatters are created on each call.
     */
    public String formatTime(long time) {
        SimpleDateFormat formatYear = new SimpleDateFormat("yyyy");
        String currentYear = formatYear.format(new Date()).toString();
        String year = formatYear.format(new Date(time)).toString();
        if (currentYear.equals(year)) {
            SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
            return format.format(new Date(time)).toString();
        } else {
            SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            return format1.format(new Date(time)).toString();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showUploadingSign(NoteStatusEvent event) {
        if (!attachedToWindow) {
            return;
        }
        if (currentNote == null) {
            return;
        }
        if (StringUtils2.isEqual(currentNote.getCid(), event.getCid())) {
            setNote(currentNote);
        }
    }

    /**
     * Only notes whose creator puid or uid matches the signed-in account are looked up; for any
     * other note the label is simply hidden. The database read runs on the shared executor and the
     * result is applied through handler. The syncing id from EditStatusManager wins first, then
     * edit status 1 or 3 shows the unsynced label, and anything else, including a note that is not
     * found, hides it.
     */
    private void loadSyncStatus() {
        if (StringUtils2.isEqual(currentNote.getCreaterPuid(), AccountManager.getInstance().getAccount().getPuid())
                || StringUtils2.isEqual(currentNote.getCreaterId(), AccountManager.getInstance().getAccount().getUid())) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    final Note note = NoteDao.getInstance(context).getNote(currentNote.getCid());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Any exception thrown while updating the views is printed and not
                            // rethrown, so it does not reach the handler's looper.
                            try {
                                if (note != null && StringUtils2.isEqual(EditStatusManager.getInstance().getSyncingCid(), note.getCid())) {
                                    uploadingView.setText("同步中");
                                    uploadingView.setVisibility(View.VISIBLE);
                                    tagView.setVisibility(View.GONE);
                                    privateIconLayout.setVisibility(View.GONE);
                                } else if (note != null && ((note.getEditStatus() == 1) || (note.getEditStatus() == 3))) {
                                    uploadingView.setText("未同步");
                                    uploadingView.setVisibility(View.VISIBLE);
                                    tagView.setVisibility(View.GONE);
                                    privateIconLayout.setVisibility(View.GONE);
                                } else {
                                    uploadingView.setVisibility(View.GONE);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } else {
            uploadingView.setVisibility(View.GONE);
        }
    }
}
