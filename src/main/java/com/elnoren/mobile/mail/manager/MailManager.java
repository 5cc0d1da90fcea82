/*
 * Does the mail work for the account given to setAccount. properties and openStore turn its hosts
 * and credentials into a JavaMail session and an IMAPS connection. Every server job goes to one
 * single-thread executor, so jobs run in the order they were queued, and each one opens and closes
 * its own store. Device-side MailStore changes happen first on the caller's thread. Results reach
 * the UI as EventBus events posted through the main-thread handler. createReply and isReplyOnly
 * work on message objects alone.
 */
package com.elnoren.mobile.mail.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elnoren.mobile.mail.bean.MailAccountInfo;
import com.elnoren.mobile.mail.bean.MailAttachment;
import com.elnoren.mobile.mail.bean.MailMessage;
import com.elnoren.mobile.mail.dao.MailStore;
import com.elnoren.mobile.mail.event.AttachmentProgressEvent;
import com.elnoren.mobile.mail.event.SendMailResultEvent;
import com.elnoren.mobile.mail.imap.ImapMessageConverter;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Part;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.search.MessageIDTerm;

/**
 * The user's mail through the account's servers: sends mail over SMTP and reads, marks, moves and
 * deletes mail and fetches attachments over IMAP, one job at a time in the background, keeping the
 * device's copies (MailStore) in step. Results are posted on the event bus.
 */
public class MailManager {
    /**
     * One instance per process, created on first use by the synchronized getInstance with the
     * application context.
     */
    private static MailManager instance;
    public final MailStore mailStore;
    /**
     * A single worker thread, so a delete queued after a mark-read runs after it, and a long
     * download delays every later job.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Null until setAccount is called. sendMail reads it directly, so an account must be set
     * before sending; the other server calls check for null first.
     */
    public MailAccountInfo account;

    public static synchronized MailManager getInstance(Context context) {
        if (instance == null) {
            instance = new MailManager(context.getApplicationContext());
        }
        return instance;
    }

    private MailManager(Context context) {
        mailStore = new MailStore(context);
    }

    public void setAccount(MailAccountInfo account) {
        this.account = account;
    }

    /**
     * Builds a fresh set from the current account on each call, so a later setAccount takes effect
     * on the next job. SMTP uses SSL with authentication; connect timeouts are 15000 ms and read
     * timeouts 30000 ms for both SMTP and IMAPS.
     */
    private Properties properties() {
        Properties props = new Properties();
        props.put("mail.smtp.host", account.getSmtpHost());
        props.put("mail.smtp.port", String.valueOf(account.getSmtpPort()));
        props.put("mail.smtp.auth", "true");
        props.put("mail.smtp.ssl.enable", "true");
        props.put("mail.smtp.connectiontimeout", "15000");
        props.put("mail.smtp.timeout", "30000");
        props.put("mail.imaps.connectiontimeout", "15000");
        props.put("mail.imaps.timeout", "30000");
        return props;
    }

    private Store openStore() throws Exception {
        // Host, port and credentials go to connect directly. A failed connect throws, and each
        // job's catch turns that into its failure path.
        Store store = Session.getInstance(properties()).getStore("imaps");
        store.connect(account.getImapHost(), account.getImapPort(), account.getAccount(), account.getPassword());
        return store;
    }

    /**
     * EventBus delivers on the posting thread by default, so posting through the main handler lets
     * subscribers touch views.
     */
    private void post(final Object event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(event);
            }
        });
    }

    /** Sends the mail from the account; posts SendMailResultEvent 1 (sent, kept in "Sent Messages") or 0. */
    public void sendMail(final MailMessage message) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<InternetAddress> from = new ArrayList<>();
                    // The sender is always replaced by the account address before the MIME message
                    // is built.
                    from.add(new InternetAddress(account.getAccount()));
                    message.setListFrom(from);
                    MimeMessage mime = message.toMimeMessage(Session.getInstance(properties()));
                    // Transport.send throws on any rejection, so the steps below, and the success
                    // event, run only after the mail was accepted.
                    Transport.send(mime, account.getAccount(), account.getPassword());
                    message.setSendTime(System.currentTimeMillis());
                    message.setEmailAccount(account.getAccount());
                    message.setFolderName(MailMessage.FOLDER_SENT_MESSAGES);
                    // A mail without an id takes the Message-ID that JavaMail set while sending;
                    // deleteMessage later searches by that id.
                    if (message.getId() == null) {
                        message.setId(mime.getMessageID());
                    }
                    mailStore.saveMessage(message);
                    post(new SendMailResultEvent(1));
                } catch (Exception e) {
                    post(new SendMailResultEvent(0));
                }
            }
        });
    }

    /** Marks the mail read, on the device at once and then on the server. */
    public void onMessageOpened(final MailMessage message) {
        // A mail with no flags gets a new empty set. A mail already SEEN returns without touching
        // either the store or the server.
        Flags flags = message.getFlags() == null ? new Flags() : message.getFlags();
        if (flags.contains(Flags.Flag.SEEN)) {
            return;
        }
        flags.add(Flags.Flag.SEEN);
        message.setFlags(flags);
        // Saved before any job is queued, so the list shows the mail as read even with no account
        // or no connection.
        mailStore.saveMessage(message);
        if (account == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Store store = openStore();
                    try {
                        IMAPFolder folder = (IMAPFolder) store.getFolder(message.getFolderName());
                        folder.open(Folder.READ_WRITE);
                        // Looks up the stored uid in the mail's folder; a mail already gone from
                        // the server is skipped, and close(false) avoids an expunge.
                        Message serverMessage = folder.getMessageByUID(message.getUid());
                        if (serverMessage != null) {
                            serverMessage.setFlag(Flags.Flag.SEEN, true);
                        }
                        folder.close(false);
                    } finally {
                        store.close();
                    }
                } catch (Exception e) {
                    // The mail stays marked read on the device; the server marks it when it is read there.
                }
            }
        });
    }

    /** Downloads the attachment to its file, posting its progress (AttachmentProgressEvent). */
    public void downloadAttachment(final MailMessage message, final MailAttachment attachment) {
        if (account == null) {
            // Progress events here use -1 for failed, 0 for in progress with the bytes written so
            // far, and 1 for done with the file's length.
            post(new AttachmentProgressEvent(attachment, -1, 0));
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Store store = openStore();
                    try {
                        IMAPFolder folder = (IMAPFolder) store.getFolder(message.getFolderName());
                        folder.open(Folder.READ_ONLY);
                        IMAPMessage serverMessage = (IMAPMessage) folder.getMessageByUID(message.getUid());
                        Part part = serverMessage == null ? null
                                : new ImapMessageConverter(folder, serverMessage).findAttachmentPart(attachment.getIndex());
                        if (part == null) {
                            throw new IllegalStateException("no such attachment");
                        }
                        File file = new File(attachment.getFilePath());
                        // Creates the directories above the target; FileOutputStream then
                        // overwrites any file already there.
                        file.getParentFile().mkdirs();
                        InputStream in = part.getInputStream();
                        OutputStream out = new FileOutputStream(file);
                        boolean done = false;
                        try {
                            byte[] buffer = new byte[8192];
                            long written = 0;
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                                written += read;
                                // One event per read: a 1 MB attachment read in 8192-byte chunks
                                // posts at least 128 events, and more when reads return short.
                                post(new AttachmentProgressEvent(attachment, 0, written));
                            }
                            done = true;
                        } finally {
                            out.close();
                            // When reading or writing fails, the partial file is deleted, and the
                            // exception still reaches the outer catch.
                            if (!done) {
                                file.delete();
                            }
                            in.close();
                        }
                        folder.close(false);
                        // Posted only after the streams and folder are closed, with the length
                        // measured on disk.
                        post(new AttachmentProgressEvent(attachment, 1, file.length()));
                    } finally {
                        store.close();
                    }
                } catch (Exception e) {
                    post(new AttachmentProgressEvent(attachment, -1, 0));
                }
            }
        });
    }

    /**
     * Deletes the mail: one in "Deleted Messages" (inDeletedFolder) for good, any other moved
     * there; on the device at once, then on the server.
     */
    public void deleteMessage(final MailMessage message, final boolean inDeletedFolder) {
        // Captured before the folder name is changed below, because the server job must open the
        // folder the mail was actually in.
        final String fromFolder = message.getFolderName();
        // The local copy is removed and, unless it was already in Deleted Messages, saved again
        // under that folder, so it moves rather than disappears.
        mailStore.deleteMessage(message);
        if (!inDeletedFolder) {
            message.setFolderName(MailMessage.FOLDER_DELETED_MESSAGES);
            mailStore.saveMessage(message);
        }
        if (account == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Store store = openStore();
                    try {
                        IMAPFolder folder = (IMAPFolder) store.getFolder(fromFolder);
                        folder.open(Folder.READ_WRITE);
                        Message serverMessage = folder.getMessageByUID(message.getUid());
                        if (serverMessage != null) {
                            if (!inDeletedFolder) {
                                // The move is done as a copy to Deleted Messages plus the DELETED
                                // flag on the original.
                                folder.copyMessages(new Message[]{serverMessage},
                                        store.getFolder(MailMessage.FOLDER_DELETED_MESSAGES));
                            }
                            serverMessage.setFlag(Flags.Flag.DELETED, true);
                        }
                        // close(true) expunges the flagged mail from the source folder; for a mail
                        // already in Deleted Messages this removes it for good.
                        folder.close(true);
                        if (serverMessage != null && !inDeletedFolder) {
                            IMAPFolder deleted = (IMAPFolder) store.getFolder(MailMessage.FOLDER_DELETED_MESSAGES);
                            deleted.open(Folder.READ_ONLY);
                            // The copy gets a new uid in Deleted Messages. It is found by
                            // Message-ID and written back so later calls on the local copy reach
                            // it; with several matches, the last one's uid is kept.
                            for (Message copy : deleted.search(new MessageIDTerm(message.getId()))) {
                                message.setUid(deleted.getUID(copy));
                                mailStore.saveMessage(message);
                            }
                            deleted.close(false);
                        }
                    } finally {
                        store.close();
                    }
                } catch (Exception e) {
                    // The device's copy is already changed; the server keeps the mail until it is deleted there.
                }
            }
        });
    }

    /** Whether a reply can only go to the sender: the mail went to one address and was not copied. */
    public boolean isReplyOnly(MailMessage message) {
        // A null list counts as empty. One To address and no Cc gives true; two To addresses, or
        // any Cc, gives false.
        int to = message.getListTo() == null ? 0 : message.getListTo().size();
        int cc = message.getListCc() == null ? 0 : message.getListCc().size();
        return to <= 1 && cc == 0;
    }

    /**
     * A reply to the mail: to its reply-to address (else its sender), and with all, to its other
     * receivers and copied receivers too, leaving out the account's own address.
     */
    public MailMessage createReply(MailMessage message, boolean all) {
        MailMessage reply = new MailMessage();
        String subject = message.getSubject() == null ? "" : message.getSubject();
        // The Re: check ignores case, so "RE: hi" stays as it is and "hi" becomes "Re: hi"; a null
        // subject becomes "Re: ".
        reply.setSubject(subject.regionMatches(true, 0, "Re:", 0, 3) ? subject : "Re: " + subject);
        reply.setReplyId(message.getId());
        ArrayList<InternetAddress> to = new ArrayList<>();
        // Reply-To is used only when it holds at least one address; otherwise From is used.
        addAll(to, message.getListReplyTo() != null && !message.getListReplyTo().isEmpty()
                ? message.getListReplyTo() : message.getListFrom());
        ArrayList<InternetAddress> cc = new ArrayList<>();
        if (all) {
            addAll(to, message.getListTo());
            addAll(cc, message.getListCc());
        }
        reply.setListTo(to);
        reply.setListCc(cc);
        return reply;
    }

    private void addAll(ArrayList<InternetAddress> target, ArrayList<InternetAddress> addresses) {
        if (addresses == null) {
            return;
        }
        String own = account == null ? null : account.getAccount();
        for (InternetAddress address : addresses) {
            // With no account set, own is null and the user's own address is not left out.
            boolean mine = own != null && own.equalsIgnoreCase(address.getAddress());
            boolean known = false;
            for (InternetAddress kept : target) {
                known |= kept.getAddress() != null && kept.getAddress().equalsIgnoreCase(address.getAddress());
            }
            if (!mine && !known) {
                target.add(address);
            }
        }
    }
}
