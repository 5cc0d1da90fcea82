package com.elnoren.fanya.aphone.ui.chapter.detail.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A chapter (knowledge node) of a course: its label ("1.2"), its layer in the tree and its cards.
 */
public class Knowledge2 {
    public String id;
    public String name;
    public String label;
    /**
     * Copied from the course's chapter list when the chapter is listed there; a chapter read on
     * its own defaults to 1.
     */
    public int layer;
    public List<KnowledgeCard> cardList = new ArrayList<>();
}
