package com.elnoren.mobile.recognition;

import java.util.List;

/**
 * A text recognition answer: the lines of words read from the photo, top to bottom.
 */
public class WordBean {
    /**
     * The field is named after the answer's key, so it must keep this spelling.
     */
    public List<WordsResultBean> words_result;

    public List<WordsResultBean> getWords_result() {
        return words_result;
    }

    public static class WordsResultBean {
        public String words;

        public String getWords() {
            return words;
        }
    }
}
