/*
 * Turns one IMAP message into a MailMessage and can find an attachment part again by its index.
 * convert resets the shared partIndex counter and copies headers, flags, UID, folder name and
 * addresses. It then walks the MIME tree with readPart: parts that look like attachments become
 * numbered MailAttachment entries, the first text/plain and first text/html bodies become the text
 * contents, and multiparts are walked in order. findAttachmentPart repeats the same walk with the
 * same attachment test and counter, so index N from convert leads back to the same part while the
 * message's structure is unchanged.
 */
package com.elnoren.mobile.mail.imap;

import com.elnoren.mobile.mail.bean.MailAttachment;
import com.elnoren.mobile.mail.bean.MailMessage;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimePart;

/**
 * Reads a message of an IMAP folder into a {@link MailMessage}: headers, addresses, flags, its
 * plain and HTML text, and its attachments (inline images keep their "cid:" content id), each to
 * be saved under the temporary directory's "mail/UID/" as "INDEX_NAME".
 */
public class ImapMessageConverter {
    public final IMAPFolder folder;
    public final IMAPMessage message;
    private MailMessage mail;
    /**
     * Counts attachment parts during a walk. convert and findAttachmentPart both reset it, so they
     * must not run at the same time on one instance.
     */
    private int partIndex;

    public ImapMessageConverter(IMAPFolder folder, IMAPMessage message) {
        this.folder = folder;
        this.message = message;
    }

    /** The message read, or null when the server could not be read. */
    public MailMessage convert() {
        mail = new MailMessage();
        partIndex = 0;
        try {
            mail.setId(message.getMessageID());
            mail.setSubject(message.getSubject());
            // A missing date is stored as 0 instead of failing the conversion.
            mail.setSendTime(message.getSentDate() == null ? 0 : message.getSentDate().getTime());
            mail.setReceiveTime(message.getReceivedDate() == null ? 0 : message.getReceivedDate().getTime());
            mail.setFlags(message.getFlags());
            mail.setMsgNum(message.getMessageNumber());
            mail.setExpunged(message.isExpunged());
            mail.setModSeq(message.getModSeq());
            mail.setUid(folder.getUID(message));
            mail.setFolderName(folder.getFullName());
            mail.setListFrom(addresses(message.getFrom()));
            mail.setListTo(addresses(message.getRecipients(javax.mail.Message.RecipientType.TO)));
            mail.setListCc(addresses(message.getRecipients(javax.mail.Message.RecipientType.CC)));
            mail.setListBcc(addresses(message.getRecipients(javax.mail.Message.RecipientType.BCC)));
            mail.setListReplyTo(addresses(message.getReplyTo()));
            mail.setListAttachMent(new ArrayList<MailAttachment>());
            // Any MessagingException or IOException from the headers or the body walk discards the
            // partly filled mail and returns null.
            readPart(message);
        } catch (MessagingException | IOException e) {
            return null;
        }
        return mail;
    }

    /** The part of the message that holds the attachment with that index, or null. */
    public Part findAttachmentPart(int index) throws MessagingException, IOException {
        partIndex = 0;
        return findPart(message, index);
    }

    private Part findPart(Part part, int index) throws MessagingException, IOException {
        String contentId = part instanceof MimePart ? ((MimePart) part).getContentID() : null;
        // The same test readPart uses: an attachment disposition, a file name, or a Content-ID on
        // a non-text part. Keeping the two tests identical keeps the indexes in step.
        if (Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition()) || part.getFileName() != null
                || (contentId != null && !part.isMimeType("text/*"))) {
            // The counter is advanced for every attachment part, matched or not. For example, when
            // looking for index 1, the first attachment takes 0 and is skipped, and the second
            // takes 1 and is returned.
            return partIndex++ == index ? part : null;
        }
        if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                Part found = findPart(multipart.getBodyPart(i), index);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A null array, as for an absent header, gives an empty list, and addresses that are not
     * InternetAddress are dropped.
     */
    private static ArrayList<InternetAddress> addresses(Address[] addresses) {
        ArrayList<InternetAddress> list = new ArrayList<>();
        if (addresses != null) {
            for (Address address : addresses) {
                if (address instanceof InternetAddress) {
                    list.add((InternetAddress) address);
                }
            }
        }
        return list;
    }

    private void readPart(Part part) throws MessagingException, IOException {
        String disposition = part.getDisposition();
        String fileName = part.getFileName();
        String contentId = part instanceof MimePart ? ((MimePart) part).getContentID() : null;
        if (Part.ATTACHMENT.equalsIgnoreCase(disposition) || fileName != null
                || (contentId != null && !part.isMimeType("text/*"))) {
            addAttachment(part, fileName, contentId);
        } else if (part.isMimeType("text/plain") && mail.getContentTxt() == null) {
            mail.setContentTxt(String.valueOf(part.getContent()));
        } else if (part.isMimeType("text/html") && mail.getContentHtml() == null) {
            mail.setContentHtml(String.valueOf(part.getContent()));
        } else if (part.isMimeType("multipart/*")) {
            Multipart multipart = (Multipart) part.getContent();
            for (int i = 0; i < multipart.getCount(); i++) {
                BodyPart bodyPart = multipart.getBodyPart(i);
                readPart(bodyPart);
            }
        }
    }

    private void addAttachment(Part part, String fileName, String contentId) throws MessagingException {
        MailAttachment attachment = new MailAttachment();
        attachment.setIndex(partIndex++);
        // A part without a file name, such as an inline image, is named from its index, for
        // example part0.
        attachment.setFileName(fileName == null ? "part" + attachment.getIndex() : fileName);
        // getSize can return -1 when the size is unknown, which is clamped to 0.
        attachment.setFileLength(Math.max(part.getSize(), 0));
        if (contentId != null) {
            // Angle brackets are stripped, so <img1@x> becomes cid:img1@x.
            attachment.setCid("cid:" + contentId.replace("<", "").replace(">", ""));
        }
        File dir = new File(new File(System.getProperty("java.io.tmpdir"), "mail"), String.valueOf(mail.getUid()));
        // Only the last component of the file name is used, prefixed by the index. For example,
        // index 2 and a/b.pdf give 2_b.pdf in the UID folder.
        attachment.setFilePath(new File(dir, attachment.getIndex() + "_" + new File(attachment.getFileName()).getName()).getPath());
        // Marked as downloaded when a file already exists at that path.
        attachment.setIsDownload(new File(attachment.getFilePath()).isFile());
        mail.getListAttachMent().add(attachment);
    }
}
