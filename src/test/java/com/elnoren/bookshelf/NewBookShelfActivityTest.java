/*
 * Inserts two shelf rows straight into the bookshelf table, opens the bookshelf activity and
 * checks the list order, and that tapping a row starts the PDZ reader with that book's path and
 * title.
 */
package com.elnoren.bookshelf;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.content.Intent;
import android.widget.ListView;

import com.elnoren.mobile.resource.ui.BookshelfFragment;
import com.elnoren.reader.pdz.PdzActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import app.main.data.bookshelf.BookshelfDaoImpl;

/** The bookshelf lists the books the shelf keeps and opens one in the reader. */
@RunWith(RobolectricTestRunner.class)
public class NewBookShelfActivityTest {
    /**
     * Each row holds the ssid, JSON data with title, ssId and bookPath /books/<ssid>.pdz, and
     * add_time; the title goes into the JSON unescaped, so it must not contain quotes.
     */
    private static void shelve(BookshelfDaoImpl dao, String ssid, String title, long time) {
        ContentValues row = new ContentValues();
        row.put("ssid", ssid);
        row.put("data", "{\"title\":\"" + title + "\",\"ssId\":\"" + ssid + "\",\"bookPath\":\"/books/" + ssid + ".pdz\"}");
        row.put("add_time", time);
        dao.getWritableDatabase().insert(BookshelfDaoImpl.TABLE, null, row);
    }

    @Test
    public void theShelfsBooksAreListedAndATapOpensTheReader() {
        BookshelfDaoImpl dao = new BookshelfDaoImpl(RuntimeEnvironment.getApplication());
        // Optics is inserted first with time 2 and Mechanics second with time 1, yet Mechanics is
        // listed first, so the list follows ascending add_time rather than insertion order.
        shelve(dao, "s2", "Optics", 2);
        shelve(dao, "s1", "Mechanics", 1);
        NewBookShelfActivity screen = Robolectric.buildActivity(NewBookShelfActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NewBookShelfActivity.class)).setup().get();
        // The activity adds the bookshelf fragment under the tag BookShelf.
        BookshelfFragment page = (BookshelfFragment) screen.getSupportFragmentManager().findFragmentByTag("BookShelf");
        ListView list = page.bookList;
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Mechanics", list.getAdapter().getItem(0));
        // Position 1 is Optics (ssid s2), so the reader intent carries /books/s2.pdz as its data
        // path and Optics as its title.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Intent reader = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(PdzActivity.class.getName(), reader.getComponent().getClassName());
        assertEquals("/books/s2.pdz", reader.getData().getPath());
        assertEquals("Optics", reader.getStringExtra("title"));
    }
}
