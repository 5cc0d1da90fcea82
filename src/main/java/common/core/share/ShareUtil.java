/*
 * A Builder collects the context, content type, text and title, and share() sends them as an
 * ACTION_SEND intent wrapped in a system chooser. The type is "text/plain" unless setContentType
 * is called.
 */
package common.core.share;

import android.content.Context;
import android.content.Intent;

/** Shares a text through the system's chooser: the apps that take the content type. */
public class ShareUtil {
    private final Context context;
    private final String contentType;
    private final String text;
    private final String title;

    private ShareUtil(Builder builder) {
        context = builder.context;
        contentType = builder.contentType;
        text = builder.text;
        title = builder.title;
    }

    public void share() {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(contentType);
        send.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(send, title);
        // The new-task flag lets share start the chooser even when the context given is not an
        // activity, such as an application context.
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static class Builder {
        private final Context context;
        private String contentType = "text/plain";
        private String text;
        private String title;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setTextContent(String text) {
            this.text = text;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * Each build makes a new ShareUtil from the builder's current values. Later setter calls
         * do not change one already built.
         */
        public ShareUtil build() {
            return new ShareUtil(this);
        }
    }
}
