package app.study.mobile;

import android.content.Context;
import android.net.Uri;

/**
 * Addresses of the mobile services that the course repository asks.
 */
public class MobileUrls {
    /** A page of a course's notices: folder, page size, last id, course, page and count. */
    public static String noticesUrl(Context context, String folderId, int pageSize, String lastId, String courseId,
                                    int page, int count) {
        // Text values are encoded; page size, page and count are written as numbers.
        return "https://notice.example/apis/notice/getCourseNotices?folderId=" + Uri.encode(folderId)
                + "&pageSize=" + pageSize + "&lastId=" + Uri.encode(lastId) + "&courseId=" + Uri.encode(courseId)
                + "&page=" + page + "&count=" + count;
    }

    /** A class's invitation (code and the address its QR code encodes). */
    public static String classQrCodeUrl(String clazzId) {
        // Only the id, invitation code and QR address fields are asked for; clazzId is not
        // encoded.
        return String.format(app.mobile.course.api.ApiUrls.courseApiHost
                + "gas/clazz?id=%s&fields=id,invitecode,cls2dbcurl&view=json", clazzId);
    }
}
