/*
 * Builds a shareable card from a logo, a title, a secondary line and a QR code rendered on the
 * device from a share URL, then lets the user forward the card or save it to the gallery. onCreate
 * checks the ForwardParams in the intent, and loadContent then takes either the picture path (mode
 * 2) or dispatchAttachment, which sends the first attachment to a bind method chosen by its type
 * code. Each bind method fills the views, mostly through showInfo, and ends in loadQrCodeFromUrl,
 * which appends appId and encodes the code on a background task. Share and save both snapshot
 * containerView on the UI thread and write it to qrCodePath in the background. Then they either
 * pass the file to ForwardActivity or register it with the media store, and a successful forward
 * result closes this screen with RESULT_OK.
 */
package com.elnoren.mobile.forward;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.fanya.common.model.AttCourse;
import com.elnoren.mobile.R;
import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.chat.AttChatCourse;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.chat.widget.ConversationAvatar2;
import com.elnoren.mobile.clouddisk.AttCloudDiskFile;
import com.elnoren.mobile.group.AttClassQRCodeInfo;
import com.elnoren.mobile.group.AttGroupInfo;
import com.elnoren.mobile.group.AttSubject;
import com.elnoren.mobile.group.AttTopic;
import com.elnoren.mobile.group.ui.GroupAvatar;
import com.elnoren.mobile.live.LiveStatus;
import com.elnoren.mobile.note.AttNote;
import com.elnoren.mobile.note.bean.AttVideo;
import com.elnoren.mobile.note.bean.AttWebPage;
import com.elnoren.mobile.note.bean.MicroCourse;
import com.elnoren.mobile.notify.NoticeInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.app.base.image.ImageUrlUtils;
import com.elnoren.core.BaseActivity;
import shared.app.storage.StoragePaths;
import lib.core.mobile.ApiUrlProvider;
import shared.app.mobile.cloud.CloudUtils;
import shared.app.mobile.cloud.FileSizeFormatter;
import lib.app.mobile.forward.AttachmentFactory;
import lib.common.storage.StorageDirManager;
import lib.common.util.ActivityUtils;
import app.study.learn.config.AppConfig;
import com.gartetor.util.DensityUtil;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 功能介绍： 生成转发二维码用的。 针对有qrCode地址的。 生成 图片 + 标题 + 内容 + 二维码 的 图片，可转发或保存到相册。
 */
@NBSInstrumented
public class ForwardForQRCodeActivity extends BaseActivity {

    /**
     * Intent extra key under which callers of launch must put the ForwardParams parcelable;
     * readIntentParams reads it back, and the screen finishes at once if it is missing.
     */
    public static final String FORWARD_SOURCE_KEY = "forwardSource";

    /**
     * Width and height in pixels requested from the QR encoder. The final bitmap can be smaller,
     * because cropBitMatrix trims the blank margin around the code.
     */
    public static final int QR_SIZE = 416;

    public ImageView logoView;
    public TextView topTitleView;
    public TextView contentView;
    public TextView titleView;

    public ImageView qrCodeView;
    public TextView saveView;

    public TextView leftButton;
    public Button rightButton;

    /**
     * Set in readIntentParams. onCreate finishes when it is null, so every later method can
     * dereference it without a check.
     */
    public ForwardParams forwardParams;

    /**
     * Root of the card layout. drawViewToBitmap snapshots exactly this view, so anything outside
     * it never appears in the saved or forwarded image.
     */
    public View containerView;
    public GroupAvatar groupLogoView;
    public ConversationAvatar2 chatLogoView;

    /**
     * Fixed once per activity instance from the creation timestamp. Share and save both write to
     * this path, so a second action overwrites the file from the first.
     */
    public String qrCodePath;

    public NBSTraceUnit traceUnit;

    /**
     * Request code used for ForwardActivity; onActivityResult matches it to pass success back to
     * whoever launched this screen.
     */
    public static final int REQUEST_FORWARD = 0xff00;

    /**
     * Starts the screen for a result so the caller learns whether forwarding completed. The bundle
     * must carry FORWARD_SOURCE_KEY, otherwise onCreate finishes immediately.
     */
    public static void launch(Activity context, Bundle bundle, int requestCode) {
        Intent intent = new Intent(context, ForwardForQRCodeActivity.class);
        intent.putExtras(bundle);
        context.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful forward closes this screen. A cancelled forward leaves the card open,
        // so the user can retry or save instead.
        if (requestCode == REQUEST_FORWARD && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(ForwardForQRCodeActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_froward_qrcode);
        // Views are looked up and bound only after the parameters pass validation, because
        // loadContent dereferences forwardParams and, in mode 2, the first picture entry.
        if (readIntentParams()) {
            findViews();
            initListener();
            loadContent();
        } else {
            finish();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * One listener class dispatches by view id for all three controls. It holds no state, so
     * separate instances behave the same.
     */
    private void initListener() {
        leftButton.setOnClickListener(new ActionClickListener());
        rightButton.setOnClickListener(new ActionClickListener());
        saveView.setOnClickListener(new ActionClickListener());
    }

    private boolean readIntentParams() {
        forwardParams = getIntent().getParcelableExtra(FORWARD_SOURCE_KEY);
        // Computed before the null check, so the path exists even on the finishing branch; the
        // file itself is only written later by SaveBitmapTask.
        qrCodePath = StoragePaths.rootPath + File.separator + "images" + File.separator + "qrcode"
                + File.separator + createImageFileName();
        if (forwardParams == null) {
            return false;
        }
        // Mode 2 needs a non-null first picture entry. Every other mode relies on
        // getAttachmentList() holding at least one element, which dispatchAttachment reads without
        // a check.
        if (forwardParams.getForwardMode() == 2) {
            if (forwardParams.getSourceData() == null
                    || forwardParams.getSourceData().getPictureInfoList() == null
                    || forwardParams.getSourceData().getPictureInfoList().isEmpty()
                    || forwardParams.getSourceData().getPictureInfoList().get(0) == null) {
                return false;
            }
        }
        return true;
    }

    private void findViews() {
        logoView = (ImageView) findViewById(R.id.ivLogo);
        topTitleView = (TextView) findViewById(R.id.tvTopTitle);
        contentView = (TextView) findViewById(R.id.tvContent);
        titleView = (TextView) findViewById(R.id.tvTitle);
        qrCodeView = (ImageView) findViewById(R.id.ivQRCode);
        saveView = (TextView) findViewById(R.id.tvSave);

        leftButton = (TextView) findViewById(R.id.btnLeft);
        rightButton = (Button) findViewById(R.id.btnRight);

        containerView = findViewById(R.id.rlContiner);
        chatLogoView = (ConversationAvatar2) findViewById(R.id.chatLogo);
        groupLogoView = (GroupAvatar) findViewById(R.id.groupLogo);
    }

    private void loadContent() {
        // Mode 2 shows only the first picture of the list; every other mode value goes through the
        // attachment type switch.
        int forwardMode = forwardParams.getForwardMode();
        if (forwardMode == 2) {
            SourceData sourceData = forwardParams.getSourceData();
            ForwardPictureInfo picInfo = sourceData.getPictureInfoList().get(0);
            forwardPictureInfo(picInfo);
        } else {
            dispatchAttachment();
        }
    }

    private void forwardPictureInfo(ForwardPictureInfo pictureInfo) {
        // The image URL serves as both the logo URL and the QR payload. The content line is the
        // formatted size of the local file, so getLocalPath must be set; an empty URL shows an
        // error toast and leaves the card with no QR code.
        String url = pictureInfo.getImgUrl();
        if (StringUtils2.isEmpty(url)) {
            ToastUtils2.showError(this, "图片链接为空");
            return;
        }
        String title = "图片";
        String content = FileSizeFormatter.format(new File(pictureInfo.getLocalPath()).length());
        showInfo(title, content, null, -1, url, url);
    }

    private void dispatchAttachment() {
        // Only the first attachment is shown. A null entry, or a type code no branch matches,
        // leaves the layout in its default state and renders no QR code.
        Attachment attachment = forwardParams.getAttachmentList().get(0);
        if (attachment == null) {
            return;
        }
        int type = attachment.getAttachmentType();
        if (type == 1) {
            bindTopic(attachment);
        } else if (type == 2) {
            bindNote(attachment);
        } else if (type == 3 || type == 4
                || type == 5) {
            bindSubjectChapter(attachment);
        } else if (type == 6) {
            bindSubject(attachment);
        } else if (type == 15) {
            bindChatCourse(attachment);
        } else if (type == 18) {
            bindCloudDisk(attachment);
        } else if (type == 29) {
            bindVideo(attachment);
        } else if (type == 23) {
            bindChatGroup(attachment);
        } else if (type == 7) {
            bindGroup(attachment);
        } else if (type == 25) {
            bindWebPage(attachment);
        } else if (type == 17) {
            bindCourse(attachment);
        } else if (type == 41) {
            bindMicroCourse(attachment);
        } else if (type == 44) { //班级信息二维码
            bindClassQrCode(attachment);
        } else if (type == 8) { //通知
            bindNotice(attachment);
        }
    }

    //班级信息
    private void bindClassQrCode(Attachment attachment) {
        // The course name becomes the title, the teacher the content line and the course logo URL
        // the image. The QR code encodes the info object's own URL.
        if (attachment == null || attachment.getAtt_class_qrcode_info() == null) {
            return;
        }

        AttClassQRCodeInfo classQRCodeInfo = attachment.getAtt_class_qrcode_info();
        String title = classQRCodeInfo.getCourseName();
        String content = classQRCodeInfo.getCourseTeacher();
        String logo = classQRCodeInfo.getCourseLogo();
        String qrCodeUrl = classQRCodeInfo.getUrl();
        showInfo(title, content, null, -1, logo, qrCodeUrl);
    }

    //通知的二维码
    private void bindNotice(Attachment attachment) {
        NoticeInfo noticeInfo = attachment.getAtt_notice();
        if (noticeInfo == null) {
            return;
        }

        // -1 is the value showInfo treats as "no drawable". Every branch below assigns a resource,
        // so a notice always shows a drawable icon, never a URL image.
        int resId = -1;

        String title = noticeInfo.getTitle();

        // Tag checks come before source type checks. A notice tagged homework with source type
        // 1000 still gets the homework icon.
        if ("topicDiscuss".equals(noticeInfo.getTag())) {
            resId = R.drawable.ic_topic_discuss;
        } else if ("homework".equals(noticeInfo.getTag())) {
            resId = R.drawable.ic_homework;
        } else if (noticeInfo.getSourceType() == 1000) {
            resId = R.drawable.icon_att_letter;
        } else if (noticeInfo.getSourceType() == 4000
                || noticeInfo.getSourceType() == 4001
                || noticeInfo.getSourceType() == 4002) {
            resId = R.drawable.icon_att_approval;
        } else {
            resId = R.drawable.icon_att_notice;
        }

        String content = "发件人: " + noticeInfo.getCreaterName();
        SpannableString stringBuilder = new SpannableString(content);
        // The prefix is 5 characters, so indices 0 to 5 are grey and the sender name after it is
        // blue. For a two-letter name the content has length 7, and the blue span covers indices 5
        // to 7.
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 0, "发件人: ".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0099ff")), "发件人: ".length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Passing an empty string as content makes showInfo fall through to the spannable branch.
        // The resource id wins over the null logo URL.
        showInfo(title, "", stringBuilder, resId, null, noticeInfo.getShareUrl());
    }

    /*
    课程的二维码, 使用知识点的链接和logo。
     */
    private void bindCourse(Attachment attachment) {
        AttCourse attCourse = attachment.getAtt_course();
        if (attCourse == null) {
            return;
        }
        String url = attCourse.getKnowledgeUrl();
        String logo = attCourse.getKnowledgeLogo();
        // The knowledge label becomes the card title and the course name the content line.
        showInfo(attCourse.getKnowledgeLabel(), attCourse.getCourseName(), null, -1, logo, url);
    }


    private void bindVideo(Attachment attachment) {
        if (attachment == null || attachment.getAtt_video() == null) {
            return;
        }

        AttVideo attVideo = attachment.getAtt_video();

        // Uses formatFileSize from this class, which truncates to one decimal place, rather than
        // the shared FileSizeFormatter.
        String description = formatFileSize(attVideo.getFileLength());
        String cover = attVideo.getCoverUrl();
        // The object id is inserted through %s exactly as returned, and that string is what the QR
        // code encodes.
        String shareUrl = String.format("https://video.example/share/%s/playVideo?version=1", attVideo.getObjectId2());

        showInfo(attVideo.getFileTitle(), description, null, -1, cover, shareUrl);
    }

    /*
      微秒课的二维码 , 有cover的url。
     */
    private void bindMicroCourse(Attachment attachment) {
        MicroCourse microCourse = attachment.getAtt_micro_course();
        if (microCourse == null) return;
        String shareUrl = microCourse.getUrl();
        String cover = microCourse.getCover();

        // A null content with no spannable hides the content row, so this card shows only title,
        // cover and code.
        showInfo(microCourse.getTitle(), null, null, -1, cover, shareUrl);
    }

    /**
     * Skips showInfo because the group logo is a list of images drawn by GroupAvatar. It therefore
     * toggles all three logo views itself and hides the content row.
     */
    private void bindGroup(Attachment attachment) {
        if (attachment == null || attachment.getAtt_group() == null) {
            return;
        }
        AttGroupInfo groupInfo = attachment.getAtt_group();
        String title = groupInfo.getGroupName();
        List<String> logo = groupInfo.getGroupLogo();
        String shareUrl = groupInfo.getShareUrl();

        if (StringUtils2.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }

        logoView.setVisibility(View.GONE);
        groupLogoView.setVisibility(View.VISIBLE);
        chatLogoView.setVisibility(View.GONE);
        // A null list falls back to the default group head drawable. A non-null list, even an
        // empty one, goes to setImage with avatar style 4.
        if (logo == null) {
            groupLogoView.setImageResource(R.drawable.ic_group_head_item);
        } else {
            groupLogoView.setImage(logo);
            groupLogoView.setAvatarStyle(4);
        }

        contentView.setVisibility(View.GONE);
        loadQrCodeFromUrl(shareUrl);
    }

    /**
     * Like bindGroup, this bypasses showInfo so the multi-image ConversationAvatar2 can be shown
     * in place of the single logo view.
     */
    private void bindChatGroup(Attachment attachment) {
        if (attachment == null || attachment.getAtt_chat_group() == null) {
            return;
        }
        AttChatGroup attChatGroup = attachment.getAtt_chat_group();
        ArrayList<String> groupLogo = attChatGroup.getListPic();

        logoView.setVisibility(View.GONE);
        groupLogoView.setVisibility(View.GONE);

        // The grey cover is set before any images, so it stays visible when getListPic returns
        // null.
        chatLogoView.setCoverResource(R.drawable.fg_gray_group_head);
        chatLogoView.setVisibility(View.VISIBLE);
        String title = attChatGroup.getGroupName();
        // The QR payload is assembled from group id, name and picture list by ApiUrlProvider
        // rather than read from the attachment.
        String shareUrl = ApiUrlProvider.buildGroupUrl(attChatGroup.getGroupId(), attChatGroup.getGroupName(), attChatGroup.getListPic());

        if (groupLogo != null) {
            chatLogoView.setImage(groupLogo);
        }

        if (StringUtils2.isEmpty(title)) {
            titleView.setVisibility(View.GONE);

        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        contentView.setVisibility(View.GONE);
        loadQrCodeFromUrl(shareUrl);
    }

    private void bindChatCourse(Attachment attachment) {
        if (attachment == null || attachment.getAtt_chat_course() == null) {
            return;
        }
        AttChatCourse chatCourse = attachment.getAtt_chat_course();
        String cover = chatCourse.getSubTitle();
        // The icon comes from the live status, the subtitle becomes the content line, and the QR
        // payload is built from the whole attachment by AttachmentFactory.
        int liveStatusIcon = getLiveStatusIcon(chatCourse.getLiveStatus());
        // An empty title falls back to the live string resource, so this card always has a visible
        // title.
        String title = StringUtils2.isEmpty(chatCourse.getTitle()) ? getString(R.string.live) : chatCourse.getTitle();
        showInfo(title, cover, null, liveStatusIcon, null, AttachmentFactory.buildAttachmentUrl(attachment));
    }

    private void bindCloudDisk(Attachment attachment) {
        if (attachment == null || attachment.getAtt_clouddisk() == null) {
            return;
        }
        AttCloudDiskFile cloudDiskFile = attachment.getAtt_clouddisk();
        // The icon comes from a resource chosen by CloudUtils for the file. Passing it as logo
        // makes showInfo use setImageResource and ignore logoUrl.
        int logo = CloudUtils.getFileIcon(this, cloudDiskFile);
        String content = null;
        // Size is stored as text and parsed as a double before formatting. An empty size leaves
        // content null, which hides the content row.
        if (!StringUtils2.isEmpty(cloudDiskFile.getSize())) {
            content = FileSizeFormatter.format(Double.parseDouble(cloudDiskFile.getSize()));
        }
        showInfo(cloudDiskFile.getName(), content, null, logo, null, AttachmentFactory.buildCloudDiskUrl(cloudDiskFile));
    }

    private void bindNote(Attachment attachment) {
        if (attachment == null || attachment.getAtt_note() == null) {
            return;
        }
        AttNote note = attachment.getAtt_note();
        String shareUrl = note.getShareUrl();
        String title = note.getContentTxt();
        String url = null;
        // A non-empty note title wins. Otherwise the content text is used; if both are empty, "图片"
        // is used when images exist, else null, which hides the title row.
        if (!StringUtils2.isEmpty(note.getTitle())) {
            title = note.getTitle();
        } else if (StringUtils2.isEmpty(title)) {
            if (note.getImages() != null && !note.getImages().isEmpty() && StringUtils2.isEmpty(note.getTitle())
                    && StringUtils2.isEmpty(note.getContentTxt())) {
                title = "图片";
            } else {
                title = null;
            }
        }

        String creatorName = note.getCreatorName();
        String content = "来自" + creatorName + "的笔记";
        int start = "来自".length();
        SpannableString stringBuilder = new SpannableString(content);
        // The whole line is first greyed, then the name is overlaid in blue from index 2. For a
        // three-character name, blue covers indices 2 to 5 and the trailing suffix stays grey.
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 0, content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0099ff")), start, creatorName.length() + start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the first image is used, rescaled by buildResizedUrl to the logo width before
        // loading.
        if (note.getImages() != null && !note.getImages().isEmpty()) {
            url = buildResizedUrl(note.getImages().get(0));
        }
        showInfo(title, content, null, -1, url, shareUrl);
    }

    private void bindTopic(Attachment attachment) {
        if (attachment == null || attachment.getAtt_topic() == null) {
            return;
        }
        AttTopic topic = attachment.getAtt_topic();
        String shareUrl = topic.getShareUrl();
        String title = topic.getTitle();
        String content = topic.getContent();
        // With a title, both title and content become it. With neither, "图片" replaces the title
        // when images exist. The resolved text is passed as the card title below, and the group
        // line as content.
        if (!StringUtils2.isEmpty(title)) {
            title = topic.getTitle();
            content = title;
        } else if (StringUtils2.isEmpty(content)) {
            if (topic.getImages() != null && !topic.getImages().isEmpty()) {
                title = "图片";
            }
            content = title;
        }
        // Requires getAtt_group() to be non-null, because getName is called on it directly.
        String groupName = topic.getAtt_group().getName();
        String content2 = "来自-" + groupName;
        SpannableString stringBuilder = new SpannableString(content2);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 0, "来自-".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0099ff")), "来自-".length(), content2.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        String url = null;
        if (topic.getImages() != null && !topic.getImages().isEmpty()) {
            url = buildResizedUrl(topic.getImages().get(0));
        }
        showInfo(content, content2, null, -1, url, shareUrl);
    }

    // 期刊
    private void bindSubject(Attachment attachment) {
        // The settings and source config must both be present, because pageType decides which
        // layout of fields is used.
        if (attachment == null || attachment.getAtt_subject() == null || attachment.getAtt_subject().getSettings() == null
                || attachment.getAtt_subject().getSettings().getSourceConfig() == null) {
            return;
        }
        AttSubject subject = attachment.getAtt_subject();
        int pageType = subject.getSettings().getSourceConfig().getPageType();
        // pageType 0 shows subject-level text with the chapter logo and the subject link. Any
        // other value shows the chapter title, a source line and the chapter link.
        if (pageType == 0) {
            String logo = subject.getChapterLogo();

            showInfo(subject.getSubjectTitle(), subject.getChapterDescription(), null, -1, logo, subject.getSubjectLink());
        } else {
            String title = subject.getChapterTitle();
            String logo = subject.getChapterLogo();
            // A non-empty subject title is wrapped in book-title brackets; otherwise the fixed
            // label is used, giving for example "来自-[期刊]".
            String subjectTitle = !StringUtils2.isEmpty(subject.getSubjectTitle()) ? "《" + subject.getSubjectTitle() + "》" : "[期刊]";

            String content = "来自-" + (subjectTitle);
            SpannableString stringBuilder = new SpannableString(content);

            stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 0, "来自-".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), "来自-".length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            showInfo(title, content, null, -1, logo, subject.getChapterLink());
        }
    }

    private void bindSubjectChapter(Attachment attachment) {
        if (attachment == null || attachment.getAtt_subject() == null) {
            return;
        }
        AttSubject subject = attachment.getAtt_subject();

        // Category 0 shows subject-level title, description, logo and link. Any other category
        // switches to the chapter fields and the chapter link.
        int category = subject.getCategory();
        if (category == 0) {
            String logo = subject.getSubjectLogo();
            showInfo(subject.getSubjectTitle(), subject.getSubjectDescription(), null, -1, logo, subject.getSubjectLink());
        } else {
            String title = subject.getChapterTitle();
            String logo = subject.getChapterLogo();
            // The fallback label depends on the type that reached this method: type 3 gives
            // "[专题]", 4 gives "[报纸]" and 5 gives "[网络阅读]". Any other type yields an empty label
            // and just "来自-".
            String name = !StringUtils2.isEmpty(subject.getSubjectTitle()) ? "《" + subject.getSubjectTitle() + "》" : (attachment.getAttachmentType() == 3 ? "[专题]"
                    : (attachment.getAttachmentType() == 6 ? "[期刊]" : attachment.getAttachmentType() == 4 ? "[报纸]"
                    : (attachment.getAttachmentType() == 5 ? "[网络阅读]" : "")));

            String content = "来自-" + name;
            SpannableString stringBuilder = new SpannableString(content);

            stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF999999")), 0, "来自-".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#FF0066CC")), "来自-".length(), content.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            showInfo(title, content, null, -1, logo, subject.getChapterLink());
        }
    }

    private void bindWebPage(Attachment attachment) {
        if (attachment == null || attachment.getAtt_web() == null) {
            return;
        }
        AttWebPage webPage = attachment.getAtt_web();
        // The page fields map directly: title, content, logo URL and page URL become title,
        // content line, image and QR payload.
        showInfo(webPage.getTitle(), webPage.getContent(), null, -1, webPage.getLogo(), webPage.getUrl());
    }

    /**
     * Keeps one decimal place by truncation, not rounding. For example, 1,572,864 bytes gives M=1
     * and (524,288×10)/1,048,576=5, so "1.5MB"; 2,000 bytes gives k=1 and (976×10)/1024=9, so
     * "1.9KB"; 500 bytes gives "500B".
     */
    public String formatFileSize(long size) {
        long k = size / 1024;
        long fileSize = 0;
        if (k > 0) {
            long M = size / (1024 * 1024);
            if (M > 0) {
                fileSize = (size % (1024 * 1024) * 10) / (1024 * 1024);
                return M + "." + fileSize + "MB";
            } else {
                fileSize = (size % (1024) * 10) / (1024);
                return k + "." + fileSize + "KB";
            }
        } else {
            return size + "B";
        }
    }

    /**
     * A null status is replaced by one with livestatus -1, which falls to the not-started icon.
     * Status 1 maps to the streaming icon and 3 to the ended icon. Status 4 maps to the ended icon
     * only when getIfreview() is 0; every other value shows not-started.
     */
    public int getLiveStatusIcon(LiveStatus status) {
        int liveStatus = -1;
        if (status == null) {
            LiveStatus newStatus = new LiveStatus();
            newStatus.setLivestatus(-1);
            status = newStatus;
        }
        liveStatus = status.getLivestatus();
        if (liveStatus == 1) {
            return R.drawable.icon_live_steaming;
        } else if (liveStatus == 3) {
            return R.drawable.icon_live_end;
        } else if (liveStatus == 4) {
            if (status.getIfreview() == 0) {
                return R.drawable.icon_live_end;
            }
            return R.drawable.icon_live_not_start;
        } else {
            return R.drawable.icon_live_not_start;
        }
    }

    /**
     * Fills the standard single-logo card. A non-empty content string wins over the spannable, and
     * a resource id other than -1 wins over logoUrl. It always hides the group and chat avatars,
     * which undoes anything an earlier bind showed.
     */
    private void showInfo(String title, String content, SpannableString stringBuilder, int logo, String logoUrl, String qrcodeUrl) {
        if (StringUtils2.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        if (StringUtils2.isEmpty(content) && stringBuilder == null) {
            contentView.setVisibility(View.GONE);
        } else if (!StringUtils2.isEmpty(content)) {
            contentView.setText(content);
            contentView.setVisibility(View.VISIBLE);
        } else if (stringBuilder != null) {
            contentView.setText(stringBuilder);
            contentView.setVisibility(View.VISIBLE);
        }

        logoView.setVisibility(View.VISIBLE);
        groupLogoView.setVisibility(View.GONE);
        chatLogoView.setVisibility(View.GONE);
        // With neither a resource nor a URL, the default tag icon is shown. The same icon is the
        // placeholder while ActivityUtils loads a URL.
        if (StringUtils2.isEmpty(logoUrl) && logo == -1) {
            logoView.setImageResource(R.drawable.icon_att_app_tag);
        } else if (logo != -1) {
            logoView.setImageResource(logo);
        } else {
            ActivityUtils.loadImage(this, logoUrl, logoView, R.drawable.icon_att_app_tag);
        }

        loadQrCodeFromUrl(qrcodeUrl);
    }


    /**
     * 根据URL生成二维码, 并设置到imageView上
     */
    private void loadQrCodeFromUrl(String targetUrl) {
        // An empty source shows an error toast and leaves the QR view with whatever image it had.
        if (StringUtils2.isEmpty(targetUrl)) {
            ToastUtils2.showError(this, "没有找到二维码生成源!");
            return;
        }
        String requestUrl;
        // appId is appended as one more query parameter: "a/b" becomes "a/b?appId=…", while
        // "a/b?x=1" becomes "a/b?x=1&appId=…".
        if (targetUrl.contains("?")) {
            requestUrl = targetUrl + "&appId=" + AppConfig.APP_ID;
        } else {
            requestUrl = targetUrl + "?appId=" + AppConfig.APP_ID;
        }

        // Encoding runs off the UI thread, and the bitmap is applied in onPostExecute. Each call
        // starts a new task.
        QrCodeLoadTask loadTask = new QrCodeLoadTask();
        loadTask.execute(requestUrl);
    }

    /**
     * 点击事件
     */
    @NBSInstrumented
    public class ActionClickListener implements View.OnClickListener {
        public ActionClickListener() {
        }

        /**
         * Ids other than the three listed fall through the switch and do nothing; the enter and
         * exit tracing calls always run as a pair.
         */
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            switch (view.getId()) {
                case R.id.btnLeft:
                    onBackPressed();
                    break;
                case R.id.btnRight: //转发
                    shareQrCode();
                    break;
                case R.id.tvSave: //保存到相册
                    saveQrCode();
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }

    }

    private void forwardLocalPicture(String localPath) {
        // Wraps the saved JPEG as a single-picture SourceData with needForward 0, then forwards it
        // in mode 2, the same shape readIntentParams accepts for mode 2.
        List<ForwardPictureInfo> pictureInfoList = new ArrayList<>();
        ForwardPictureInfo pictureInfo = new ForwardPictureInfo();
        pictureInfo.setLocalPath(localPath);
        pictureInfo.setNeedForward(0);
        pictureInfoList.add(pictureInfo);
        SourceData sourceData = new SourceData();
        sourceData.setPictureInfoList(pictureInfoList);

        forwardTo(2, sourceData, null);
    }

    public void forwardTo(int forwardMode, SourceData source, ArrayList<Attachment> attachments) {
        // The extras use the keys sourceData, forwardMode and attachments; success comes back
        // through onActivityResult under REQUEST_FORWARD.
        Intent intent = new Intent(this, ForwardActivity.class);

        Bundle bundle = new Bundle();
        bundle.putParcelable("sourceData", source);
        bundle.putInt("forwardMode", forwardMode);
        bundle.putParcelableArrayList("attachments", attachments);
        intent.putExtras(bundle);

        startActivityForResult(intent, REQUEST_FORWARD);
    }

    private void saveImageToGallery(String localPath) {
        // Copies the card to a timestamp-named file in the named images directory, then inserts a
        // media store row whose DATA column points at that copy. The success toast is shown
        // without checking the copy or the insert.
        File tempImageFolder = StorageDirManager.getInstance().getDir("chaoxingmobile_images");
        File imageFile = new File(tempImageFolder, System.currentTimeMillis() + ".jpg");
        File loadFile = new File(localPath);
        ActivityUtils.copyFile(loadFile, imageFile);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATA, imageFile.getAbsolutePath());
        ContentResolver contentResolver = getContentResolver();
        contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        ToastUtils2.showToast(ForwardForQRCodeActivity.this, "保存图片成功");
    }

    private String createImageFileName() {
        // The name is a millisecond timestamp, so each activity instance gets its own target file.
        return System.currentTimeMillis() + ".jpg";
    }


    //保存的异步任务
    public interface TaskCallback {
        /**
         * onStart runs on the UI thread right after the snapshot is taken. onSuccess runs from
         * onPostExecute only when the JPEG was written.
         */
        void onStart();

        void onSuccess();
    }

    /**
     * Splits the work so the view is drawn on the UI thread and only the JPEG compression and
     * write run in the background. The mode is stored, but the callback decides what happens after
     * the write.
     */
    public class SaveBitmapTask extends AsyncTask<Void, Void, Boolean> {
        public static final int MODE_SHARE = 2;
        public static final int MODE_SAVE = 1;
        public int mode;
        public TaskCallback callback;
        private Bitmap shareBitmap;

        public SaveBitmapTask(int mode, TaskCallback callback) {
            this.mode = mode;
            this.callback = callback;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // Must run on the UI thread, which is where onPreExecute executes, because it draws
            // the view hierarchy.
            shareBitmap = drawViewToBitmap(containerView);
            if (callback != null) {
                callback.onStart();
            }
        }

        @Override
        public Boolean doInBackground(Void... voids) {
            // A null snapshot returns false, so onSuccess is skipped and nothing is forwarded or
            // saved.
            if (shareBitmap == null) {
                return false;
            }
            // Writes at JPEG quality 100 to qrCodePath, the same file both callbacks then read.
            return ActivityUtils.saveBitmap(shareBitmap,
                    qrCodePath, Bitmap.CompressFormat.JPEG, 100);
        }

        @Override
        public void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // A failed write produces no callback and no message, so the user sees nothing happen.
            if (aBoolean) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        }
    }

    //转发二维码图片
    private void shareQrCode() {
        // After the card is written, it is forwarded as a local picture; the result later returns
        // to onActivityResult.
        new SaveBitmapTask(SaveBitmapTask.MODE_SHARE, new TaskCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                forwardLocalPicture(qrCodePath);
            }
        }).execute();

    }

    //保存图片
    private void saveQrCode() {
        // Passes the literal 2, which equals MODE_SHARE; the mode is only stored, so the save
        // behaviour comes from the callback.
        new SaveBitmapTask(2, new TaskCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                saveImageToGallery(qrCodePath);
            }
        }).execute();
    }


    private Bitmap drawViewToBitmap(View v) {
        // createBitmap copies the cache so the result stays valid after
        // setDrawingCacheEnabled(false) releases it. When getDrawingCache returns null, null is
        // returned and the flag is left enabled.
        Bitmap bitmap = null;
        v.setDrawingCacheEnabled(true);
        v.buildDrawingCache(true);
        Bitmap drawingCache = v.getDrawingCache();
        if (drawingCache != null) {
            bitmap = Bitmap.createBitmap(drawingCache);
            v.setDrawingCacheEnabled(false);// 清空cache，否则会一直缓存第一次生成的图片，避免消耗过多内存
        }
        return bitmap;
    }


    /**
     * One task encodes one URL into a QR bitmap and sets it on qrCodeView.
     */
    public class QrCodeLoadTask extends AsyncTask<String, Void, Bitmap> {

        public QrCodeLoadTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public Bitmap doInBackground(String... strings) {
            // Exactly one URL is expected; any other argument count, or an empty URL, yields no
            // bitmap.
            if (strings.length != 1) {
                return null;
            }
            String url = strings[0];
            if (StringUtils2.isEmpty(url)) {
                return null;
            }
            return renderQrCode(url, QR_SIZE, QR_SIZE);
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            // When encoding fails, the QR view keeps its previous image.
            if (bitmap != null) {
                qrCodeView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Encodes at the requested size, crops the blank margin with a border of 0, and maps set
     * modules to opaque black and clear ones to opaque white. RGB_565 is enough because no alpha
     * is needed. A WriterException returns null.
     */
    private Bitmap renderQrCode(String url, int width, int height) {
        Bitmap bitmapMatrix = null;
        MultiFormatWriter qrcode = new MultiFormatWriter();
        BitMatrix matrix = null;
        try {
            matrix = qrcode.encode(url, BarcodeFormat.QR_CODE, width, height);
            BitMatrix m = cropBitMatrix(matrix, 0);
            int output_w = m.getWidth();
            int output_h = m.getHeight();
            int[] output_pixels = new int[output_w * output_h]; // create a local
            // copy of the
            // array to use
            // setPixels
            for (int y = 0; y < output_h; y++) {
                int off = y * output_w;
                for (int x = 0; x < output_w; x++) {
                    output_pixels[off + x] = (m.get(x, y) == true) ? 0xff000000 : 0xffffffff;
                }
            }
            bitmapMatrix = Bitmap.createBitmap(output_w, output_h, Bitmap.Config.RGB_565);
            bitmapMatrix.setPixels(output_pixels, 0, output_w, 0, 0, output_w, output_h);
        } catch (WriterException e1) {
            e1.printStackTrace();
        }
        return bitmapMatrix;
    }

    /**
     * getEnclosingRectangle gives left, top, width and height of the set bits, and that region is
     * copied into a new matrix shifted by border. For example, a 358-wide code region with border
     * 2 gives a 362×362 matrix, with every bit offset by 2.
     */
    public static BitMatrix cropBitMatrix(BitMatrix bitMatix, int border) {

        int border2 = 2 * border;
        int[] enclosingRectangle = bitMatix.getEnclosingRectangle();
        int output_w = enclosingRectangle[2] + border2;
        int output_h = enclosingRectangle[3] + border2;
        BitMatrix new_matrix = new BitMatrix(output_w, output_h);
        new_matrix.clear();
        for (int y = 0; y < output_h - border2; y++) {
            for (int x = 0; x < output_w - border2; x++) {
                if (bitMatix.get(x + enclosingRectangle[0], y + enclosingRectangle[1])) {
                    new_matrix.set(x + border, y + border);
                }
            }
        }
        return new_matrix;
    }

    private String buildResizedUrl(String url) {
        // The target width is 68dp in pixels. The height keeps the aspect ratio from the rw and rh
        // query parameters: at density 3, with rw=800 and rh=600, 204×600/800 gives 153. A missing
        // or unparsable value gives a square 204×204.
        int viewWidth = DensityUtil.dp2px(this, 68);
        String rw = null;
        String rh = null;
        int width = 0;
        int height = 0;

        // 图片的长宽进行处理一下啦
        int heightNew = 0;
        // An empty URL is returned unchanged, so the caller passes it on and showInfo falls back
        // to the default icon.
        if (StringUtils2.isEmpty(url)) return url;
        try {
            rw = android.net.Uri.parse(url).getQueryParameter("rw");

            if (!StringUtils2.isEmpty(rw)) {
                width = Integer.parseInt(rw);
            }
            rh = android.net.Uri.parse(url).getQueryParameter("rh");
            if (!StringUtils2.isEmpty(rh)) {
                height = Integer.parseInt(rh);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (width != 0 && height != 0) {
            heightNew = Math.round(viewWidth * height / width);
        } else {
            heightNew = viewWidth;
        }

        return ImageUrlUtils.getSizedImageUrl(url, viewWidth, heightNew, 1);
    }

    /**
     * These lifecycle overrides only wrap the super calls with tracing hooks and add no behaviour
     * of their own.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ForwardForQRCodeActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ForwardForQRCodeActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ForwardForQRCodeActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ForwardForQRCodeActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ForwardForQRCodeActivity.class.getName());
        super.onStop();
    }

}
