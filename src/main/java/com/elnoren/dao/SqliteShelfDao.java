package com.elnoren.dao;

import android.database.Cursor;

import com.elnoren.reader.pdz.bean.Book;
import com.google.gson.Gson;

import core.db.AbstractRowMapper;
import core.db.RowMapper;

/**
 * How the bookshelf's rows are read.
 */
public class SqliteShelfDao {
    /** A row's book, with all it was kept with. */
    public static final RowMapper<Book> BOOK_INFO_MAPPER = new AbstractRowMapper<Book>() {
        @Override
        public Book mapRow(Cursor cursor) {
            // The whole Book is kept as JSON in the "data" column. Gson gives null for a null
            // column.
            return new Gson().fromJson(getString(cursor, "data"), Book.class);
        }
    };
}
