/*
 * Holds one mail message as a bean that can cross Android component boundaries as a Parcelable,
 * and turns it into an outgoing JavaMail MimeMessage. Incoming IMAP messages enter through
 * fromImapMessage, which leaves all mapping to ImapMessageConverter. Outgoing ones leave through
 * toMimeMessage, built from the subject, body, reply header and address lists. The Parcel
 * constructor and writeToParcel share one fixed field order, so the two must change together. Two
 * static helpers format addresses for display, preferring the personal name over the raw address.
 */
package com.elnoren.mobile.mail.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.elnoren.mobile.mail.imap.ImapMessageConverter;
import com.sun.mail.imap.IMAPFolder;
import com.sun.mail.imap.IMAPMessage;

import java.util.ArrayList;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailMessage implements Parcelable {

    /**
     * Folder names as plain strings; folderName holds a name of this kind, though nothing in this
     * class compares against these constants.
     */
    public static final String FOLDER_INBOX = "INBOX";
    public static final String FOLDER_SENT_MESSAGES = "Sent Messages";
    public static final String FOLDER_DRAFTS = "Drafts";
    public static final String FOLDER_DELETED_MESSAGES = "Deleted Messages";

    /**
     * Android rebuilds instances from a Parcel through this static field, which the Parcelable
     * contract requires to be named CREATOR.
     */
    public final static Creator<MailMessage> CREATOR = new MailMessageCreator();

    private String id;
    private String subject;
    private String contentTxt;
    private String contentHtml;
    private long sendTime;
    private long receiveTime;
    /**
     * IMAP flags of the message; parcelled whole as a Serializable rather than flag by flag.
     */
    private Flags flags;
    private int msgNum;
    private boolean expunged;
    private long modSeq;
    private long uid;
    private String replyId;

    private String folderName;
    private String emailAccount;

    /**
     * Starts at 0 for a new message and passes through parcelling unchanged; nothing in this class
     * reads it.
     */
    private int editStatus = 0;

    private ArrayList<InternetAddress> listFrom;
    private ArrayList<InternetAddress> listTo;
    private ArrayList<InternetAddress> listCc;
    private ArrayList<InternetAddress> listBcc;
    private ArrayList<InternetAddress> listReplyTo;

    /**
     * Parcelled as a typed list, so every element must be a MailAttachment, and it is rebuilt
     * through MailAttachment.CREATOR.
     */
    private ArrayList<MailAttachment> listAttachMent;

    public MailMessage() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; a Parcel carries no field
     * names, so one mismatch shifts every later read. Each address list is created here first
     * because readList appends into an existing list rather than returning one.
     */
    protected MailMessage(Parcel in) {
        id = in.readString();
        subject = in.readString();
        contentTxt = in.readString();
        contentHtml = in.readString();
        listFrom = new ArrayList<>();
        in.readList(listFrom, InternetAddress.class.getClassLoader());
        listTo = new ArrayList<>();
        in.readList(listTo, InternetAddress.class.getClassLoader());
        listCc = new ArrayList<>();
        in.readList(listCc, InternetAddress.class.getClassLoader());
        listBcc = new ArrayList<>();
        in.readList(listBcc, InternetAddress.class.getClassLoader());
        listReplyTo = new ArrayList<>();
        in.readList(listReplyTo, InternetAddress.class.getClassLoader());
        sendTime = in.readLong();
        receiveTime = in.readLong();
        flags = (Flags) in.readSerializable();
        msgNum = in.readInt();
        // The boolean travels as one byte, 1 for true and 0 for false; any non-zero byte reads
        // back as true.
        expunged = in.readByte() != 0;
        listAttachMent = in.createTypedArrayList(MailAttachment.CREATOR);
        modSeq = in.readLong();
        uid = in.readLong();
        folderName = in.readString();
        emailAccount = in.readString();
        editStatus = in.readInt();
        replyId = in.readString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getContentTxt() {
        return contentTxt;
    }

    public void setContentTxt(String contentTxt) {
        this.contentTxt = contentTxt;
    }

    public String getContentHtml() {
        return contentHtml;
    }

    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }

    public long getSendTime() {
        return sendTime;
    }

    public void setSendTime(long sendTime) {
        this.sendTime = sendTime;
    }

    public long getReceiveTime() {
        return receiveTime;
    }

    public void setReceiveTime(long receiveTime) {
        this.receiveTime = receiveTime;
    }

    public Flags getFlags() {
        return flags;
    }

    public void setFlags(Flags flags) {
        this.flags = flags;
    }

    public int getMsgNum() {
        return msgNum;
    }

    public void setMsgNum(int msgNum) {
        this.msgNum = msgNum;
    }

    public boolean isExpunged() {
        return expunged;
    }

    public void setExpunged(boolean expunged) {
        this.expunged = expunged;
    }

    public long getModSeq() {
        return modSeq;
    }

    public void setModSeq(long modSeq) {
        this.modSeq = modSeq;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getReplyId() {
        return replyId;
    }

    public void setReplyId(String replyId) {
        this.replyId = replyId;
    }

    public ArrayList<InternetAddress> getListFrom() {
        return listFrom;
    }

    public void setListFrom(ArrayList<InternetAddress> listFrom) {
        this.listFrom = listFrom;
    }

    public ArrayList<InternetAddress> getListTo() {
        return listTo;
    }

    public void setListTo(ArrayList<InternetAddress> listTo) {
        this.listTo = listTo;
    }

    public ArrayList<InternetAddress> getListCc() {
        return listCc;
    }

    public void setListCc(ArrayList<InternetAddress> listCc) {
        this.listCc = listCc;
    }

    public ArrayList<InternetAddress> getListBcc() {
        return listBcc;
    }

    public void setListBcc(ArrayList<InternetAddress> listBcc) {
        this.listBcc = listBcc;
    }

    public ArrayList<InternetAddress> getListReplyTo() {
        return listReplyTo;
    }

    public void setListReplyTo(ArrayList<InternetAddress> listReplyTo) {
        this.listReplyTo = listReplyTo;
    }

    public ArrayList<MailAttachment> getListAttachMent() {
        return listAttachMent;
    }

    public void setListAttachMent(ArrayList<MailAttachment> listAttachMent) {
        this.listAttachMent = listAttachMent;
    }

    public int getEditStatus() {
        return editStatus;
    }

    public void setEditStatus(int editStatus) {
        this.editStatus = editStatus;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getEmailAccount() {
        return emailAccount;
    }

    public void setEmailAccount(String emailAccount) {
        this.emailAccount = emailAccount;
    }

    /**
     * Builds a MailMessage from an IMAP message by handing both the message and its folder to
     * ImapMessageConverter, which does all the field mapping.
     */
    public static MailMessage fromImapMessage(IMAPFolder folder, IMAPMessage message) {
        return new ImapMessageConverter(folder, message).convert();
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor that Android would need to treat
        // specially.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(subject);
        dest.writeString(contentTxt);
        dest.writeString(contentHtml);
        dest.writeList(listFrom);
        dest.writeList(listTo);
        dest.writeList(listCc);
        dest.writeList(listBcc);
        dest.writeList(listReplyTo);
        dest.writeLong(sendTime);
        dest.writeLong(receiveTime);
        dest.writeSerializable(this.flags);
        dest.writeInt(msgNum);
        dest.writeByte((byte) (expunged ? 1 : 0));
        dest.writeTypedList(listAttachMent);
        dest.writeLong(modSeq);
        dest.writeLong(uid);
        dest.writeString(folderName);
        dest.writeString(emailAccount);
        dest.writeInt(editStatus);
        dest.writeString(replyId);
    }

    public static String getAddressName(InternetAddress ia) {
        String name = null;
        if (ia != null) {
            if (!TextUtils.isEmpty(ia.getPersonal())) {
                name = ia.getPersonal();
            } else {
                name = ia.getAddress();
            }
        }
        return name;
    }

    public static String getAddressName(List<InternetAddress> list) {
        StringBuilder sb = new StringBuilder();
        for (InternetAddress ia : list) {
            sb.append(getAddressName(ia)).append(",");
        }
        // Guarded so an empty list never tries to delete at index -1.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        return sb.toString();
    }

    /**
     * Builds a new outgoing message in the given session: the subject is copied as is and the body
     * is a multipart holding one part with contentTxt. Headers with no data are skipped rather
     * than set empty.
     */
    public MimeMessage toMimeMessage(Session session) throws MessagingException {
        MimeMessage mimeMessage = new MimeMessage(session);
        mimeMessage.setSubject(subject);
        MimeMultipart mimeMultipart = new MimeMultipart();
        MimeBodyPart mimeBodyPart = new MimeBodyPart();
        mimeBodyPart.setContent(contentTxt, "text/html;charset=UTF-8");
        mimeMultipart.addBodyPart(mimeBodyPart);
        mimeMessage.setContent(mimeMultipart);
        // In-Reply-To links this message to the one it answers; it is added only when replyId has
        // text.
        if (!TextUtils.isEmpty(replyId)) {
            mimeMessage.setHeader("In-Reply-To", replyId);
        }
        // Only the first sender becomes From; any further entries in listFrom are ignored.
        if (listFrom != null && !listFrom.isEmpty()) {
            mimeMessage.setFrom(listFrom.get(0));
        }
        // A null or empty recipient list leaves that header unset; non-empty lists are turned into
        // arrays, the form setRecipients takes.
        if (listTo != null && !listTo.isEmpty()) {
            mimeMessage.setRecipients(Message.RecipientType.TO,
                    listTo.toArray(new InternetAddress[]{}));
        }
        if (listCc != null && !listCc.isEmpty()) {
            mimeMessage.setRecipients(Message.RecipientType.CC,
                    listCc.toArray(new InternetAddress[]{}));
        }
        if (listBcc != null && !listBcc.isEmpty()) {
            mimeMessage.setRecipients(Message.RecipientType.BCC,
                    listBcc.toArray(new InternetAddress[]{}));
        }
        return mimeMessage;
    }
}
