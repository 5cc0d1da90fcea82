/*
 * Holds one quick phrase; selected only marks it while the user is picking.
 */
package com.selnevio.recordereditor.entity;

/** A user's quick phrase for comments: {"phraseid":..,"content":..}; selected while picked. */
public class PhraseBean {
    private String phraseid;
    private String content;
    private boolean selected;

    public PhraseBean() {
    }

    /**
     * For a phrase known only by its text: phraseid stays null and selected false.
     */
    public PhraseBean(String content) {
        this.content = content;
    }

    public String getPhraseid() {
        return phraseid;
    }

    public void setPhraseid(String phraseid) {
        this.phraseid = phraseid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
