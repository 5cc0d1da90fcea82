package com.elnoren.mobile.chat.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.elnoren.mobile.R;

import java.util.Arrays;
import java.util.List;

/**
 * The chat's smileys: each is written in text as its code ("[smile]") and drawn as its picture.
 */
public class SmileUtils {
    public static class Smiley {
        public final String text;
        public final int drawable;

        public Smiley(String text, int drawable) {
            this.text = text;
            this.drawable = drawable;
        }
    }

    /** The smileys of the panel; "[del]" is the panel's delete key. */
    public static final List<Smiley> SMILEYS = Arrays.asList(
            new Smiley("[smile]", R.drawable.ic_smiley_smile),
            new Smiley("[sad]", R.drawable.ic_smiley_sad),
            new Smiley("[wow]", R.drawable.ic_smiley_wow),
            new Smiley("[del]", R.drawable.ic_smiley_del));

    public static Spannable getSmiledText(Context context, Smiley smiley) {
        return getSmiledText(context, smiley.text);
    }

    /** The text with every smiley code in it drawn as its picture, at the text's line height. */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        String plain = spannable.toString();
        int size = (int) (context.getResources().getDisplayMetrics().scaledDensity * 18);
        for (Smiley smiley : SMILEYS) {
            if ("[del]".equals(smiley.text)) {
                continue;
            }
            for (int at = plain.indexOf(smiley.text); at >= 0; at = plain.indexOf(smiley.text, at + smiley.text.length())) {
                Drawable drawable = context.getResources().getDrawable(smiley.drawable);
                drawable.setBounds(0, 0, size, size);
                spannable.setSpan(new ImageSpan(drawable), at, at + smiley.text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return spannable;
    }
}
