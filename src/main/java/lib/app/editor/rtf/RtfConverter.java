package lib.app.editor.rtf;

import android.content.Context;

import com.elnoren.mobile.note.NoteImage;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns an editor's rich text (HTML) into the HTML sent with a notice, and finds the images in it.
 */
public class RtfConverter {

    public interface ConvertCallback {
        void onFailed();

        /** The HTML to send and the addresses of its images. */
        void onConverted(String html, List<String> files);
    }

    public final Context context;

    private RtfConverter(Context context) {
        this.context = context;
    }

    public static RtfConverter with(Context context) {
        return new RtfConverter(context);
    }

    /**
     * The text's body as HTML, with the sources of its images; fails when an image points at a file
     * on the device that is gone.
     */
    public void convertToHtml(String content, ConvertCallback callback) {
        // A null text is parsed as empty, giving an empty body and no images.
        Document document = Jsoup.parseBodyFragment(content == null ? "" : content);
        List<String> files = new ArrayList<>();
        for (Element img : document.body().getElementsByTag("img")) {
            String src = img.attr("src");
            // Images without a source are skipped: not listed, and no failure.
            if (src.isEmpty()) {
                continue;
            }
            if (!src.startsWith("http") && !new File(src.startsWith("file://") ? src.substring(7) : src).isFile()) {
                callback.onFailed();
                return;
            }
            files.add(src);
        }
        callback.onConverted(document.body().html(), files);
    }

    /** The images of the text: an address on the image server, or a file on the device. */
    public List<NoteImage> parseImages(String content) {
        List<NoteImage> images = new ArrayList<>();
        if (content == null) {
            return images;
        }
        for (Element img : Jsoup.parseBodyFragment(content).body().getElementsByTag("img")) {
            String src = img.attr("src");
            NoteImage image = new NoteImage();
            if (src.startsWith("http")) {
                image.setImgUrl(src);
            } else {
                image.setLocalPath(src.startsWith("file://") ? src.substring(7) : src);
            }
            image.setCode(img.attr("data-code"));
            image.setWidth(parseInt(img.attr("width")));
            image.setHeight(parseInt(img.attr("height")));
            images.add(image);
        }
        return images;
    }

    /**
     * A missing or non-numeric size becomes 0. For example, "" and "120px" both give 0.
     */
    private static int parseInt(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
