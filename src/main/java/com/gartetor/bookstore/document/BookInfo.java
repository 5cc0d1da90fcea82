package com.gartetor.bookstore.document;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.Serializable;

/**
 * A book of an online bookstore catalogue (OPDS), as shared: its id, title, author and address.
 */
public class BookInfo implements Serializable {
    public String id;
    public String title;
    public String author;
    public String url;

    /** The book the JSON describes, or null when it is not a book's JSON. */
    public static BookInfo getObjectByJson(String json) {
        // Null text gives null without reaching Gson.
        if (json == null) {
            return null;
        }
        try {
            return new Gson().fromJson(json, BookInfo.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
