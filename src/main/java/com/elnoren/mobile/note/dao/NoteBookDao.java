package com.elnoren.mobile.note.dao;

import android.content.Context;

import com.elnoren.mobile.note.NoteBook;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import common.util.PrefStore;

/**
 * The notebooks kept on the device, as JSON in the "notebooks" preferences; saving a notebook
 * without an id gives it one.
 */
public class NoteBookDao {
    public static final String PREF_NAME = "notebooks";
    public static final String KEY_NOTEBOOKS = "list";

    public final Context context;

    private NoteBookDao(Context context) {
        this.context = context.getApplicationContext();
    }

    public static NoteBookDao getInstance(Context context) {
        return new NoteBookDao(context);
    }

    public List<NoteBook> allBooks() {
        String json = PrefStore.getString(context, PREF_NAME, KEY_NOTEBOOKS, null);
        List<NoteBook> books = json == null ? null : new Gson().<List<NoteBook>>fromJson(json,
                new TypeToken<List<NoteBook>>() {
                }.getType());
        return books == null ? new ArrayList<NoteBook>() : books;
    }

    /** The notebook shared with the friend group, or null. */
    public NoteBook getByFriendsGroupId(String groupId) {
        for (NoteBook book : allBooks()) {
            if (groupId != null && groupId.equals(book.getFriendsGroupId())) {
                return book;
            }
        }
        return null;
    }

    public void save(NoteBook noteBook) {
        if (noteBook.getCid() == null) {
            noteBook.setCid(UUID.randomUUID().toString());
        }
        List<NoteBook> books = allBooks();
        for (int i = books.size() - 1; i >= 0; i--) {
            if (noteBook.getCid().equals(books.get(i).getCid())) {
                books.remove(i);
            }
        }
        books.add(noteBook);
        PrefStore.putString(context, PREF_NAME, KEY_NOTEBOOKS, new Gson().toJson(books));
    }
}
