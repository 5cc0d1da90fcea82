package com.elnoren.mobile.note;

import android.content.Context;

import app.cache.ImageCache;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A note's content read as its items: text, and images written in it as [img:CODE] by their code.
 * An image's address and local file come from the image cache; an image the cache does not know
 * has only its code.
 */
public class ContentItems {
    /**
     * Group 1 is the code, up to the first ']'. "[img:]" with an empty code does not match and
     * stays in the text.
     */
    public static final Pattern IMAGE_TOKEN = Pattern.compile("\\[img:([^\\]]+)\\]");

    public Context context;
    public String contentText;

    public ContentItems(Context context) {
        this.context = context;
    }

    public void setContentText(String contentText) {
        this.contentText = contentText;
    }

    /** The content without its images. */
    public String getTxtContentText() {
        // A null content gives "" rather than null.
        if (contentText == null) {
            return "";
        }
        // Tokens are dropped in place: "a [img:x1] b" becomes "a  b", with both spaces kept.
        return IMAGE_TOKEN.matcher(contentText).replaceAll("");
    }

    /** The content's images in the order they appear; never null. */
    public List<NoteImage> getNoteImages() {
        List<NoteImage> images = new ArrayList<>();
        if (contentText == null) {
            return images;
        }
        ImageCache cache = ImageCache.getInstance(context);
        Matcher matcher = IMAGE_TOKEN.matcher(contentText);
        while (matcher.find()) {
            String code = matcher.group(1);
            // A code that appears twice is listed twice, once for each token.
            NoteImage image = cache.getImage(code);
            if (image == null) {
                image = new NoteImage();
                image.setCode(code);
            }
            images.add(image);
        }
        return images;
    }
}
