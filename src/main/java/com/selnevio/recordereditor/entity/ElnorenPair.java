package com.selnevio.recordereditor.entity;

import android.util.Pair;

/** A comment of a class note: its time on the recording (first) and its words (second). */
public class ElnorenPair extends Pair<String, String> {
    /**
     * Pair's first and second are final, so changing a comment means making a new pair.
     */
    public ElnorenPair(String first, String second) {
        super(first, second);
    }
}
