package d.g.t.x0.k;

import android.app.Activity;
import android.net.Uri;

import com.elnoren.mobile.attachment.Attachment;
import com.elnoren.mobile.notify.NoticeInfo;

import lib.core.mobile.ApiUrlProvider;
import lib.mobile.course.web.WebLauncher;

/**
 * Opens what an attachment points to.
 */
public class AttachmentHelper {
    /** Opens a notice attachment's notice: its page on the notice service, in the web viewer. */
    public static void openNotice(Activity activity, Attachment attachment) {
        NoticeInfo notice = attachment.getAtt_notice();
        if (notice == null) {
            return;
        }
        String url = ApiUrlProvider.NOTICE_HOST + "/apis/notice/noticeDetail?noticeId=" + notice.getId()
                + "&idCode=" + Uri.encode(notice.getIdCode() == null ? "" : notice.getIdCode());
        WebLauncher.open(activity, notice.getTitle(), url);
    }
}
