package com.elnoren.reader.epub.nativeapi;

/**
 * An entry of a book's contents: its title and level, and the place it points at (file and text
 * offset). bookmark is that place once resolved with its page number.
 */
public class Catalog {
    public int index;
    public int level;
    public String title;
    public int fileId;
    public int offset;
    public Bookmark bookmark;
}
