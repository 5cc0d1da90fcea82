package com.elnoren.mobile.chat.util;

import com.elnoren.mobile.R;

import java.util.Arrays;
import java.util.List;

/**
 * The smiles of the smile panel: each is written in text as its code ("[smile]") and drawn as its
 * picture (rid); "[del]" is the panel's delete key.
 */
public class SmileUtils {
    public static class Smile {
        public final String code;
        public final int rid;

        public Smile(String code, int rid) {
            this.code = code;
            this.rid = rid;
        }
    }

    public static final List<Smile> SMILES = Arrays.asList(
            new Smile("[smile]", R.drawable.ic_group_smile_smile),
            new Smile("[sad]", R.drawable.ic_group_smile_sad),
            new Smile("[wow]", R.drawable.ic_group_smile_wow),
            new Smile("[del]", R.drawable.ic_group_smile_del));
}
