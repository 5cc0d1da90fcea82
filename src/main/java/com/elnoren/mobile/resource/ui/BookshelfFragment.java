/*
 * Lists the titles of the books on the device's bookshelf and opens a tapped one in the PDZ
 * reader. onCreateView reads all books from the bookshelf DAO, builds a parallel list of titles
 * for a simple ArrayAdapter, and keeps books so a tapped row's position finds its Book. The DAO
 * read runs on the calling thread each time the view is created.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.R;
import com.elnoren.reader.pdz.PdzActivity;
import com.elnoren.reader.pdz.bean.Book;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import app.main.dao.BookshelfDao;
import app.main.data.bookshelf.BookshelfDaoImpl;

/**
 * The books on the device's bookshelf, in the order they were put there; a tap opens the book in
 * the reader.
 */
public class BookshelfFragment extends BaseFragment {
    public ListView bookList;
    public TextView emptyView;
    public List<Book> books = new ArrayList<>();

    public static BookshelfFragment newInstance(Bundle args) {
        BookshelfFragment fragment = new BookshelfFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bookshelf, container, false);
        bookList = view.findViewById(R.id.lv_books);
        emptyView = view.findViewById(R.id.tv_bookshelf_empty);
        // With no books the list shows tv_bookshelf_empty instead of an empty list.
        bookList.setEmptyView(emptyView);
        BookshelfDao dao = new BookshelfDaoImpl(getContext());
        // Replaced on every view creation, so the click handler indexes the same list the titles
        // were built from.
        books = dao.getAllshelfbooks();
        List<String> titles = new ArrayList<>();
        // Titles follow the order of books, so row i shows books.get(i); onItemClick relies on
        // this.
        for (Book book : books) {
            titles.add(book.getTitle());
        }
        bookList.setAdapter(new ArrayAdapter<>(getContext(), R.layout.item_bookshelf_book, R.id.tv_book_title, titles));
        bookList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                openBook(books.get(position));
            }
        });
        return view;
    }

    private void openBook(Book book) {
        Intent intent = new Intent(getContext(), PdzActivity.class);
        // The book is opened by its file path as a file Uri, with the title in the "title" extra.
        intent.setData(Uri.fromFile(new File(book.getBookPath())));
        intent.putExtra("title", book.getTitle());
        startActivity(intent);
    }
}
