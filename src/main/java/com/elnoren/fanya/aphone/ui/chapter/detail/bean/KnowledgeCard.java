package com.elnoren.fanya.aphone.ui.chapter.detail.bean;

/**
 * A card (page) of a chapter: its title and its content as HTML; position is its page in the
 * chapter screen, and an untitled card takes the chapter's name as knowledgeTitile.
 */
public class KnowledgeCard {
    /**
     * Filled from a card record's id, title and description, which are empty strings when missing.
     */
    public String id;
    public String title;
    public String description;
    public int position;
    public String knowledgeTitile;
}
