/*
 * Maps fourteen bracketed codes to drawables and builds one list of SmileItem objects from them
 * plus a delete entry, exposed under three element types for different callers. getSmiledText
 * scans a text for each code and covers every occurrence with an ImageSpan of its drawable, sized
 * 20 dp square. The Smile, Smiley, SmileItem and Emoji classes only store a code and a resource id
 * under different field names.
 */
package com.elnoren.mobile.chat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.elnoren.mobile.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The chat smiles: codes such as "[smile]" in a text are shown as their pictures.
 */
public class SmileUtils {
    public static class Smile {
        public String code;
        public int rid;

        public Smile(String code, int rid) {
            this.code = code;
            this.rid = rid;
        }
    }

    /** A smile of the chat's smiley panel, under the names the panel reads. */
    public static class Smiley extends Smile {
        public final String text;
        public final int drawable;

        public Smiley(String text, int drawable) {
            super(text, drawable);
            this.text = text;
            this.drawable = drawable;
        }
    }

    public static class SmileItem extends Smiley {
        public SmileItem(String code, int resId) {
            super(code, resId);
        }
    }

    public static class Emoji extends Smile {
        public String key;

        public Emoji(String key, int resId) {
            super(key, resId);
            this.key = key;
        }
    }

    /**
     * CODES and RES are parallel arrays: index i pairs a code with its drawable, so both must keep
     * the same length and order.
     */
    private static final String[] CODES = {"[smile]", "[laugh]", "[wink]", "[cry]", "[angry]", "[surprise]",
            "[cool]", "[love]", "[sleep]", "[shy]", "[thumbsup]", "[clap]", "[flower]", "[heart]"};
    private static final int[] RES = {R.drawable.smile_yellow, R.drawable.smile_yellow, R.drawable.smile_yellow,
            R.drawable.smile_blue, R.drawable.smile_red, R.drawable.smile_yellow, R.drawable.smile_blue,
            R.drawable.smile_red, R.drawable.smile_blue, R.drawable.smile_red, R.drawable.smile_yellow,
            R.drawable.smile_yellow, R.drawable.smile_red, R.drawable.smile_red};

    public static final List<SmileItem> listPanelSmile;
    /** The same smiles, as the smile pages list them. */
    public static final List<Smile> SMILES;
    /** The same smiles, for the chat's smiley panel; "[del]" is the panel's delete key. */
    public static final List<Smiley> SMILEYS;

    static {
        List<SmileItem> list = new ArrayList<>();
        for (int i = 0; i < CODES.length; i++) {
            list.add(new SmileItem(CODES[i], RES[i]));
        }
        // "[del]" is added to the lists only; it is not in CODES, so getSmiledText never draws it.
        list.add(new SmileItem("[del]", R.drawable.smile_del));
        // All three constants wrap the same list, so they hold the same 15 items in the same
        // order, and none of them can be changed.
        listPanelSmile = Collections.unmodifiableList(list);
        SMILES = Collections.<Smile>unmodifiableList(list);
        SMILEYS = Collections.<Smiley>unmodifiableList(list);
    }

    /**
     * Uses only the smile's code, so the result is that code alone drawn as its picture.
     */
    public static Spannable getSmiledText(Context context, Smile smile) {
        return getSmiledText(context, smile.code);
    }

    /**
     * Every smile code found in the text is drawn as its picture, at the text's line height.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        // A Spannable input gets the spans added in place and is itself returned; other text, or
        // null taken as empty, is wrapped in a new SpannableString.
        Spannable spannable = text instanceof Spannable ? (Spannable) text : new SpannableString(text == null ? "" : text);
        String plain = spannable.toString();
        // 20 dp in pixels; for example, density 2.0 gives 40 and 1.5 gives 30.
        int size = Math.round(20 * context.getResources().getDisplayMetrics().density);
        for (int i = 0; i < CODES.length; i++) {
            // Searches the unchanged plain copy, so spans added for earlier codes don't shift
            // positions. Example: in "a[cry]b[cry]" the matches start at 1 and 7, and each span
            // covers 5 characters.
            int start = plain.indexOf(CODES[i]);
            while (start >= 0) {
                // Fetched for every match, so each span holds its own drawable object with its own
                // bounds.
                Drawable drawable = context.getResources().getDrawable(RES[i]);
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable), start, start + CODES[i].length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the end of the match, so overlapping repeats are not
                // both matched.
                start = plain.indexOf(CODES[i], start + CODES[i].length());
            }
        }
        return spannable;
    }
}
