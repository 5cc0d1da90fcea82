package app.study.book.query;

import com.elnoren.reader.pdz.bean.Book;

import org.json.JSONObject;

/**
 * The book a subject package stands for, read from the package's JSON as a page gives it: its
 * ssid (else its key after the prefix), title, author, cover and download url.
 */
public class BookQueryDao {

    public static Book getBook(String packetJson) {
        try {
            JSONObject json = new JSONObject(packetJson);
            String key = json.optString("key");
            Book book = new Book();
            // ssid wins. Otherwise the key after its first '_' is used, so "abc_123" gives "123",
            // and a key with no '_' is taken whole.
            book.ssId = json.optString("ssid", key.substring(key.indexOf('_') + 1));
            // With no id from either source, there is no book.
            if (book.ssId.isEmpty()) {
                return null;
            }
            book.title = json.optString("title");
            book.author = json.optString("author");
            book.cover = json.optString("cover");
            book.pdzUrl = json.optString("url");
            return book;
        } catch (Exception e) {
            // Anything that fails to parse gives null.
            return null;
        }
    }
}
