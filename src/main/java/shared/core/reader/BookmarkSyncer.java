/*
 * Keeps the reader's bookmarks in step with the platform through the same mark endpoints that
 * NoteSyncer uses, with the kind "bookmark". upload posts one mark's fields. Once the platform
 * accepts a delete, it also removes that mark from MarkDao. download applies every changed or
 * deleted mark from the platform to MarkDao, then stores the new sync time. Both run on
 * SyncRequests' single thread and report to the handler only on success.
 */
package shared.core.reader;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.elnoren.reader.CReader;
import com.elnoren.reader.epub.mark.BookMarks;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

import lib.core.mobile.ApiUrlProvider;
import lib.reader.core.util.GuideHelper;
import shared.core.reader.epub.dao.MarkDao;

/**
 * Syncs the e-pub reader's bookmarks with the platform. The handler hears back with the mark as
 * obj: arg1 0 when an added mark was uploaded, 3 when the list changed (a deleted mark went, or
 * marks came down).
 */
public class BookmarkSyncer {
    /**
     * Passed into the upload and list URLs to pick bookmarks rather than notes.
     */
    public static final String KIND = "bookmark";

    public final Context context;

    /**
     * Returns a new instance on every call. It holds the application context, so no activity is
     * kept alive.
     */
    public static BookmarkSyncer getInstance(Context context) {
        return new BookmarkSyncer(context.getApplicationContext());
    }

    public BookmarkSyncer(Context context) {
        this.context = context;
    }

    public void upload(BookMarks mark, Handler handler) {
        // Runs on SyncRequests' single thread, so it queues behind any other reader sync already
        // waiting.
        SyncRequests.EXECUTOR.execute(() -> {
            // A LinkedHashMap keeps the form fields in the order they are put.
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("puid", CReader.get().getUserPuid());
            fields.put("uuid", mark.getUuid());
            fields.put("bookId", mark.getBookId());
            fields.put("fileId", String.valueOf(mark.getFileId()));
            fields.put("contentId", mark.getContentId());
            fields.put("offset", String.valueOf(mark.getOffset()));
            fields.put("content", mark.getContent());
            fields.put("createTime", String.valueOf(mark.getCreateTime()));
            fields.put("operation", String.valueOf(mark.getOperation()));
            // A non-null answer means the platform replied "result" 1. On any failure the handler
            // hears nothing.
            if (SyncRequests.post(ApiUrlProvider.getReaderMarkUploadUrl(KIND), fields) != null) {
                // The mark's operation is stored as the ordinal of BookMarks.OPERATION, so DELETE
                // is compared by ordinal.
                boolean deleted = mark.getOperation() == BookMarks.OPERATION.DELETE.ordinal();
                if (deleted) {
                    // The local row is removed only after the platform has accepted the delete.
                    MarkDao.getInstance(context).delete(mark);
                }
                // The message has what 0 and arg1 0 for an accepted add or change, or arg1 3 for a
                // delete, with the mark as obj.
                Message.obtain(handler, 0, deleted ? 3 : 0, 0, mark).sendToTarget();
            }
        });
    }

    /** Brings down the marks changed on the platform since time; deleted ones go from here too. */
    public void download(Context context, String time, String bookId, Handler handler) {
        SyncRequests.EXECUTOR.execute(() -> {
            String puid = CReader.get().getUserPuid();
            JSONObject json = SyncRequests.get(ApiUrlProvider.getReaderMarkListUrl(KIND, puid, bookId, time));
            // With no "data" in the answer, or a failed request, nothing is stored and no message
            // is sent.
            JSONObject data = json == null ? null : json.optJSONObject("data");
            if (data == null) {
                return;
            }
            MarkDao dao = MarkDao.getInstance(this.context);
            JSONArray list = data.optJSONArray("list");
            // A missing "list" gives no iterations, but the sync time below is still stored.
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject item = list.optJSONObject(i);
                BookMarks mark = new BookMarks();
                mark.setUuid(item.optString("uuid"));
                // The book and user come from this call, not from the item.
                mark.setBookId(bookId);
                mark.setUserId(puid);
                mark.setFileId(item.optInt("fileId"));
                mark.setContentId(item.optString("contentId"));
                mark.setOffset(item.optInt("offset"));
                mark.setContent(item.optString("content"));
                mark.setCreateTime(item.optLong("createTime"));
                // Every mark written from the platform is given the MODIFY operation.
                mark.setOperation(BookMarks.OPERATION.MODIFY.ordinal());
                // An item flagged "deleted" 1 is removed locally. Every other item goes through
                // insertBookMarks.
                if (item.optInt("deleted") == 1) {
                    dao.delete(mark);
                } else {
                    dao.insertBookMarks(mark);
                }
            }
            // Stores the platform's "time", or the current time when the answer has none, as this
            // book's bookmark sync time.
            GuideHelper.setBookmarkSyncTime(this.context, bookId, data.optLong("time", System.currentTimeMillis()));
            // A blank BookMarks is sent as obj because the whole list changed, not one mark.
            Message.obtain(handler, 0, 3, 0, new BookMarks()).sendToTarget();
        });
    }
}
