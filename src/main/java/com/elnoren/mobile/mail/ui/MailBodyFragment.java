/*
 * Shows one stored mail message in a WebView and handles the delete, reply and attachment actions
 * for it. onActivityCreated reloads the message named by the "mailMessage" argument from
 * MailStore, then loads a bundled HTML page and exposes JsInterface to its script. That script
 * pulls the sender, recipients, subject, time, body and attachment list from the fragment's
 * message field. Attachment downloads start through MailManager, and their progress comes back as
 * EventBus events, which are forwarded into the page by calling its updateAttachment function.
 * Replies are built by MailManager and opened in CreateMailActivity under the same "mailMessage"
 * key.
 */
package com.elnoren.mobile.mail.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.PopupWindow;

import com.elnoren.core.BaseFragment;
import com.elnoren.core.util.WindowTracker;
import com.elnoren.core.util.ViewUtil;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.widget.TitleBarView;
import com.elnoren.library.util.TimeFormatter;
import com.elnoren.mobile.tools.Base64Util;
import com.elnoren.mobile.mail.dao.MailStore;
import com.elnoren.mobile.mail.event.AttachmentProgressEvent;
import com.elnoren.mobile.mail.manager.MailManager;
import com.elnoren.mobile.mail.widget.ReplyPopup;
import com.elnoren.mobile.mail.bean.MailAttachment;
import com.elnoren.mobile.mail.bean.MailMessage;
import com.gartetor.common.JsonUtil;
import com.gartetor.util.ToastUtil;
import com.gartetor.util.DensityUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.mail.internet.InternetAddress;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Safelist;
import org.jsoup.select.Elements;

public class MailBodyFragment extends BaseFragment implements View.OnClickListener {

    private TitleBarView titleBar;
    private WebView webView;
    private ImageButton deleteButton;
    private ImageButton replyButton;

    private MailStore mailStore;
    private MailManager mailManager;
    /**
     * The copy reloaded from MailStore; it feeds the page and the replies, while argMessage, the
     * copy passed in the arguments, is what deletion uses.
     */
    private MailMessage message;
    private MailMessage argMessage;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_mail_body, null);

        initViews(root);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop, so progress reaches the page only
        // while the fragment is started.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mailStore = new MailStore(activity);
        mailManager = MailManager.getInstance(activity);

        Bundle bundle = getArguments();
        // The arguments must carry a MailMessage under "mailMessage"; only its account, folder
        // name and id are used, to look up the stored copy.
        argMessage = bundle.getParcelable("mailMessage");

        message = mailStore.getMessage(argMessage.getEmailAccount(), argMessage.getFolderName(), argMessage.getId());
        // A message no longer in the store closes the screen before the WebView is set up.
        if (message == null) {
            activity.finish();
            return;
        }

        mailManager.onMessageOpened(message);

        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        // Script in the page reaches the JsInterface methods through the global name "java", for
        // example java.getSubject(); the object becomes visible on the next page load, which is
        // why loadUrl follows this call.
        webView.addJavascriptInterface(new JsInterface(), "java");
        webView.loadUrl("file:///android_asset/mail/mail_body.html");

        showBackButton();
    }

    private void showBackButton() {
        titleBar.backButton.setVisibility(View.VISIBLE);
        titleBar.backButton.setOnClickListener(this);
    }

    // Inlines "cid:" images as data URIs; starts a download and returns the HTML without inlined images if one is missing
    private String getContentWithImages() {
        // Cleaning with the relaxed safelist strips scripts and unlisted attributes; "cid" is
        // added as an allowed img src protocol so that inline image references survive and can be
        // matched below.
        String html = Jsoup.clean(message.getContentHtml(),
                Safelist.relaxed().addProtocols("img", "src", "cid"));
        Document doc = Jsoup.parse(html, "utf-8");
        Elements elements = doc.getElementsByTag("img");
        for (Element element : elements) {
            String src = element.attr("src");
            if (!src.startsWith("cid:")) {
                continue;
            }
            for (MailAttachment attachment : message.getListAttachMent()) {
                // The attachment's cid must equal the whole src value, including the "cid:"
                // prefix; the first match wins and the break skips the rest.
                if (src.equals(attachment.getCid())) {
                    String filePath = attachment.getFilePath();
                    File file = new File(filePath);

                    // When the file is not on disk yet, a download starts and the cleaned HTML is
                    // returned as it is, so images already inlined earlier in this loop are left
                    // out of this result too.
                    if (!file.isFile()) {
                        mailManager.downloadAttachment(message, attachment);
                        return html;
                    } else {
                        // Example: "/sdcard/mail/logo.png" gives ext "png" and mime "image/png",
                        // and src becomes "data:image/png;base64," followed by the encoded file.
                        String ext = filePath.substring(filePath.lastIndexOf(".") + 1);
                        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                        try {
                            element.attr("src", "data:" + mime + ";base64," + Base64Util.encodeFile(filePath));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }

        return doc.toString();
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.backButton) {
            activity.finish();
        } else if (v == deleteButton) {
            onDeleteClick();
        } else if (v == replyButton) {
            onReplyClick();
        }
    }

    private void initViews(View root) {
        titleBar = (TitleBarView) ViewUtil.findView(root, R.id.viewTitleBar);
        webView = (WebView) ViewUtil.findView(root, R.id.wvContent);
        deleteButton = (ImageButton) root.findViewById(R.id.btnDelete);
        replyButton = (ImageButton) root.findViewById(R.id.btnReply);

        deleteButton.setOnClickListener(this);
        replyButton.setOnClickListener(this);
    }

    public void onDeleteClick() {
        // Messages already in the "Deleted Messages" folder pass true to deleteMessage and all
        // others pass false; the folder name comes from the argument copy.
        if ("Deleted Messages".equals(argMessage.getFolderName())) {
            deleteMail(true);
        } else {
            deleteMail(false);
        }
    }

    private void deleteMail(boolean toDeleted) {
        mailManager.deleteMessage(argMessage, toDeleted);
        // The screen closes as soon as the delete is handed to MailManager, without waiting for a
        // result.
        activity.finish();
    }

    private void onReplyClick() {
        String folderName = message.getFolderName();
        // Only INBOX messages offer a choice: a direct reply when isReplyOnly says so, otherwise a
        // popup with reply and reply-all; messages in any other folder go straight to reply-all.
        if ("INBOX".equals(folderName)) {
            if (mailManager.isReplyOnly(message)) {
                replyMail();
            } else {
                showReplyMenu(replyButton);
            }
        } else {
            replyAllMail();
        }
    }

    private void showReplyMenu(View root) {
        ReplyPopup popup = new ReplyPopup();
        popup.setReplyListener(new ReplyPopup.ReplyListener() {
            @Override
            public void onClickReply() {
                replyMail();
            }

            @Override
            public void onClickReplyAll() {
                replyAllMail();
            }
        });
        PopupWindow pw = popup.createPopupWindow(activity);
        // The popup sits at the bottom centre of the window, raised by 12dp converted to pixels
        // for the device density.
        pw.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DensityUtil.dp2px(activity, 12.0F));
        WindowTracker.getInstance().track(pw);
    }

    final void replyMail() {
        // The false flag is the only difference from replyAllMail, which passes true; the draft
        // travels to CreateMailActivity under the same "mailMessage" key that this fragment reads.
        MailMessage mailCopy = mailManager.createReply(message, false);
        Intent intent = new Intent(activity, CreateMailActivity.class);
        intent.putExtra("mailMessage", mailCopy);
        startActivity(intent);
    }

    final void replyAllMail() {
        MailMessage mailCopy = mailManager.createReply(message, true);
        Intent intent = new Intent(activity, CreateMailActivity.class);
        intent.putExtra("mailMessage", mailCopy);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateAttachmentProgress(AttachmentProgressEvent e) {
        MailAttachment attachment = e.getAttachment();
        // Example: index 3, status 1, progress 100 and length 2048 give
        // "javascript:updateAttachment(3,1,100,2048)", which runs that function in the loaded
        // page.
        String url = String.format("javascript:updateAttachment(%d,%d,%d,%d)",
                attachment.getIndex(), e.getStatus(), e.getProgress(), attachment.getFileLength());
        webView.loadUrl(url);
        // Status 1 marks the event's attachment object as downloaded.
        if (e.getStatus() == 1) {
            attachment.setIsDownload(true);
        }
    }

    private void openFile(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //设置intent的Action属性
        intent.setAction(Intent.ACTION_VIEW);
        String fileName = file.getName();
        int dot = fileName.lastIndexOf(".");
        String ext = "";
        // Requiring dot > 0 keeps a name like ".profile" from being read as extension "profile";
        // "report.pdf" gives "pdf", and a name with no dot leaves the extension empty.
        if (dot > 0) {
            ext = fileName.substring(dot + 1);
        }
        // MimeTypeMap returns null for an unknown extension, and the intent then carries no type.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        intent.setDataAndType(Uri.fromFile(file), mime);
        startActivity(intent);
    }

    class JsInterface {
        @JavascriptInterface
        public String getFrom() {
            // Only the first entry of the sender list is returned.
            return MailMessage.getAddressName(
                    message.getListFrom().get(0));

        }

        @JavascriptInterface
        public String getArrayTo() {
            JSONArray arrayTo = new JSONArray();

            // A null recipient list yields "[]", the same as an empty one; two recipients give a
            // JSON array of their two names in list order.
            if (message.getListTo() == null) return arrayTo.toString();

            for (int i = 0; i < message.getListTo().size(); ++i) {
                arrayTo.put(MailMessage.getAddressName(message.getListTo().get(i)));
            }
            return arrayTo.toString();
        }

        @JavascriptInterface
        public String getArrayCc() {
            JSONArray arrayCc = new JSONArray();

            if (message.getListCc() == null) return arrayCc.toString();

            for (int i = 0; i < message.getListCc().size(); ++i) {
                arrayCc.put(MailMessage.getAddressName(message.getListCc().get(i)));
            }
            return arrayCc.toString();
        }

        @JavascriptInterface
        public String getSubject() {
            return message.getSubject();
        }

        @JavascriptInterface
        public String getContent() {
            // The HTML body is used when it is non-empty; otherwise the plain text is returned
            // unchanged.
            return !TextUtils.isEmpty(message.getContentHtml()) ?
                    getContentWithImages() : message.getContentTxt();
        }

        @JavascriptInterface
        public String getTime() {
            return TimeFormatter.format(message.getSendTime());
        }

        @JavascriptInterface
        public String getAttachments() {
            List<MailAttachment> list = new ArrayList<>();
            // No attachments at all returns an empty string, so the page sees "" rather than an
            // empty JSON array.
            if (message.getListAttachMent() == null || message.getListAttachMent().isEmpty()) {
                return "";
            }

            MailAttachment attachment;
            for (Iterator<MailAttachment> it = message.getListAttachMent().iterator();
                 it.hasNext();) {
                attachment = it.next();

                // Attachments with a cid are inline images handled by getContentWithImages; only
                // the others are listed, each with isDownload refreshed from whether its file
                // exists right now.
                if (TextUtils.isEmpty(attachment.getCid())) {
                    boolean isDownload = new File(attachment.getFilePath()).isFile();
                    attachment.setIsDownload(isDownload);

                    list.add(attachment);
                }
            }

            return JsonUtil.getInstance().toJson(list);
        }

        @JavascriptInterface
        public void onClickAttachment(int index) {
            // Attachments are matched by their own index value, not by list position, and inline
            // ones are skipped. A downloaded attachment opens only if its file is still on disk.
            // Otherwise a toast appears and a download starts, whose progress returns through
            // updateAttachmentProgress.
            if (index < 0) return;

            MailAttachment attachment = null;
            for (Iterator<MailAttachment> it = message.getListAttachMent().iterator();
                 it.hasNext();) {
                attachment = it.next();
                if (!TextUtils.isEmpty(attachment.getCid())) continue;

                if (index == attachment.getIndex()) {
                    if (attachment.isDownload()) {
                        ToastUtil.show(activity,
                                "打开文件:" + attachment.getIndex() + ";" +
                                attachment.getFileName());
                        File file = new File(attachment.getFilePath());
                        if (file.isFile()) {
                            openFile(file);
                        }
                    } else {
                        ToastUtil.show(activity,
                                "下载文件:" + attachment.getIndex() + ";" +
                                        attachment.getFileName());
                        mailManager.downloadAttachment(message, attachment);
                    }
                }
            }
        }
    }
}
