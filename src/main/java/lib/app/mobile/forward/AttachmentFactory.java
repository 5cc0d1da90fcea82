package lib.app.mobile.forward;

import android.content.Context;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.database.Cursor;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.attachment.UploadAttachment;
import com.elnoren.mobile.forward.ForwardActivity;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.resource.CourseQrCode;
import com.elnoren.mobile.note.bean.AttWebPage;
import com.elnoren.mobile.note.bean.AttVideo;
import com.elnoren.mobile.notify.NoticeInfo;

import java.io.File;

/**
 * Makes attachments out of what the app shows, and forwards items: forwarding opens the forward
 * screen with the item under the extra "sourceData" (and the caller's "forwardType", if any).
 */
public class AttachmentFactory {
    public static final String EXTRA_SOURCE_DATA = "sourceData";

    /** A notice as an attachment (type 8). */
    public static Attachment fromNotice(NoticeInfo notice) {
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(8);
        attachment.setAtt_notice(notice);
        return attachment;
    }

    /**
     * A video attachment of the file at uri, waiting for its upload, for the item id of the given
     * origin (UploadFrom); its length is read from the file.
     */
    public static UploadAttachment create(Context context, Uri uri, String id, int from) {
        // A "file" scheme or none at all (a bare path such as /sdcard/a.mp4) counts as local.
        // Anything else is read through the content resolver.
        boolean local = "file".equals(uri.getScheme()) || uri.getScheme() == null;
        String path = local ? uri.getPath() : uri.toString();
        File file = new File(path);
        AttVideo video = new AttVideo();
        video.setFile_path(path);
        video.setFileTitle(file.getName());
        // For a local file the length comes from the file itself. Otherwise it comes from the
        // provider's SIZE column, and is 0 when that is unknown.
        video.setFileLength(local ? file.length() : contentLength(context, uri));
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            if (local) {
                retriever.setDataSource(path);
            } else {
                retriever.setDataSource(context, uri);
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            // The duration metadata is in milliseconds and is stored as whole seconds: 95500 ms
            // gives 95. With no duration it is 0.
            video.setVideoLength(duration == null ? 0 : Long.parseLong(duration) / 1000);
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            // Release gets its own try so that a failure there does not lose the attachment built
            // above.
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(29);
        attachment.setAtt_video(video);
        UploadAttachment item = new UploadAttachment();
        item.setAttachment(attachment);
        // Both the wrapper and its attachment carry type 29 and have to agree.
        item.setAttachmentType(29);
        item.setId(id);
        item.setFrom(from);
        // 0 marks the file as still waiting for its upload.
        item.setIsUploaded(0);
        return item;
    }

    /**
     * Returns 0 when there is no cursor, no row, a null size, or the query throws. The cursor is
     * always closed.
     */
    private static long contentLength(Context context, Uri uri) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    public static void forward(Context context, SourceData sourceData) {
        Intent intent = new Intent(context, ForwardActivity.class);
        intent.putExtra(EXTRA_SOURCE_DATA, sourceData);
        context.startActivity(intent);
    }

    /** Forwards attachments: the forward screen gets them with their source and the forward kind. */
    public static void forward(Context context, int forwardType, SourceData sourceData, java.util.ArrayList<Attachment> attachments, int from) {
        Intent intent = new Intent(context, ForwardActivity.class);
        intent.putExtra(EXTRA_SOURCE_DATA, sourceData);
        // The "forwardType", "attachmentList" and "from" keys have to match what the forward
        // screen reads.
        intent.putExtra("forwardType", forwardType);
        intent.putParcelableArrayListExtra("attachmentList", attachments);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }

    public static void forward(Context context, SourceData sourceData, int forwardType) {
        Intent intent = new Intent(context, ForwardActivity.class);
        intent.putExtra(EXTRA_SOURCE_DATA, sourceData);
        intent.putExtra("forwardType", forwardType);
        context.startActivity(intent);
    }

    /** Forwards a class's invitation as a web page: the course's name and the address its QR code encodes. */
    public static void shareCourse(Context context, Course course, CourseQrCode qrCode) {
        AttWebPage page = new AttWebPage();
        // The title falls back to the invite code when there is no course. qrCode itself must not
        // be null.
        page.setTitle(course == null ? qrCode.getInvitecode() : course.name);
        page.setUrl(qrCode.getCls2dbcurl());
        SourceData data = new SourceData();
        // Source type 25 goes with a web page, as attachment type 25 does in createAttachment.
        data.setSourceType(25);
        data.setAttWebPage(page);
        forward(context, data);
    }

    /** A live room forwarded as a web page: its title and viewer address. */
    public static Attachment createAttachment(com.elnoren.mobile.kslive.LiveParams liveParams, String title) {
        AttWebPage page = new AttWebPage();
        page.setTitle(title);
        page.setUrl(liveParams.getViewerUrl());
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(25);
        attachment.att_web = page;
        return attachment;
    }

    /** The share page of an attachment: its kind and id. */
    public static String buildAttachmentUrl(Attachment attachment) {
        // The Uri builder encodes the query values: type 29 and id "ab" give
        // ...share/attachment?type=29&id=ab.
        return android.net.Uri.parse(lib.core.mobile.ApiUrlProvider.MOBILE_API + "share/attachment").buildUpon()
                .appendQueryParameter("type", String.valueOf(attachment.getAttachmentType()))
                .appendQueryParameter("id", attachment.getId()).build().toString();
    }

    /** The share page of a cloud disk file. */
    public static String buildCloudDiskUrl(com.elnoren.mobile.clouddisk.AttCloudDiskFile file) {
        return android.net.Uri.parse("https://cloud-disk.example/pan/share/file").buildUpon()
                .appendQueryParameter("resid", file.getResid()).appendQueryParameter("fileId", file.getFileId())
                .build().toString();
    }

    /** A topic as an attachment (type 1): its title, text, images and address. */
    public static Attachment fromTopic(com.elnoren.mobile.group.Topic topic) {
        com.elnoren.mobile.group.AttTopic attTopic = new com.elnoren.mobile.group.AttTopic();
        attTopic.title = topic.getTitle();
        attTopic.content = topic.getContent();
        attTopic.shareUrl = topic.getShareUrl();
        // Images are filled only when the topic has a list. Otherwise the AttTopic keeps its own
        // default.
        if (topic.getContent_imgs() != null) {
            attTopic.images = new java.util.ArrayList<>();
            for (com.elnoren.mobile.group.TopicImage image : topic.getContent_imgs()) {
                attTopic.images.add(image.getImgUrl());
            }
        }
        Attachment attachment = new Attachment();
        attachment.setAttachmentType(1);
        attachment.att_topic = attTopic;
        return attachment;
    }

    /** Forwards a course's clone to another teacher: a web page of the course's name and the clone's address. */
    public static void cloneCourse(Context context, Course course, com.elnoren.fanya.common.model.CourseCloneJson cloneJson, int from) {
        AttWebPage page = new AttWebPage();
        // This uses the clone's title, else the course's name, so course must be non-null whenever
        // cloneJson or its title is null. With no cloneJson the page has no address.
        page.setTitle(cloneJson != null && cloneJson.title != null ? cloneJson.title : course.name);
        page.setUrl(cloneJson == null ? null : cloneJson.url);
        SourceData data = new SourceData();
        data.setSourceType(25);
        data.setAttWebPage(page);
        // Unlike forward(context, data), this adds "from" and no "forwardType".
        Intent intent = new Intent(context, ForwardActivity.class);
        intent.putExtra(EXTRA_SOURCE_DATA, data);
        intent.putExtra("from", from);
        context.startActivity(intent);
    }
}
