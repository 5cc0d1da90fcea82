package com.elnoren.reader.epub;

import com.elnoren.reader.epub.nativeapi.PageInfo;

import shared.core.reader.epub.FilePageInfo;

/**
 * A page of an e-pub book in the reader's page list: a CONTENT page (its number in its file, where
 * it lies, and its text once loaded), or a FILE page standing for a file not laid out yet.
 */
public class EpubPage {
    public enum PageType {
        FILE, CONTENT
    }

    public final FilePageInfo file;
    /**
     * Counted from 1: loadPage reads layout range pageNumber - 1.
     */
    public final int pageNumber;
    public final PageType type;
    /**
     * May be null for a FILE page.
     */
    public PageInfo pageInfo;
    /**
     * Null until loaded. preloadPages treats a null text as still to load.
     */
    public String content;

    public EpubPage(FilePageInfo file, int pageNumber, PageType type, PageInfo pageInfo) {
        this.file = file;
        this.pageNumber = pageNumber;
        this.type = type;
        this.pageInfo = pageInfo;
    }

    public FilePageInfo getFile() {
        return file;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public PageType getType() {
        return type;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
