package shared.core.reader;

import android.content.Context;

import com.elnoren.reader.CReader;

import java.util.LinkedHashMap;
import java.util.Map;

import lib.core.mobile.ApiUrlProvider;

/** Sends the user's reading time of a book to the platform. */
public class ReadingRecordSyncer {
    public final Context context;

    public static ReadingRecordSyncer getInstance(Context context) {
        return new ReadingRecordSyncer(context.getApplicationContext());
    }

    public ReadingRecordSyncer(Context context) {
        this.context = context;
    }

    /** readingTime in milliseconds, empty when the book has not been read before. */
    public void sync(String bookId, String readingTime) {
        SyncRequests.EXECUTOR.execute(() -> {
            Map<String, String> fields = new LinkedHashMap<>();
            fields.put("puid", CReader.get().getUserPuid());
            fields.put("bookId", bookId);
            // A null readingTime goes out as an empty field (see SyncRequests.post).
            fields.put("readingTime", readingTime);
            SyncRequests.post(ApiUrlProvider.getReadingRecordUrl(), fields);
        });
    }
}
