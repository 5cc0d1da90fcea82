/*
 * Parses the page's json into a CBook, infers its format from the file extension when the json
 * gives none, and opens the book in the epub reader or the pdz reader accordingly.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.reader.epub.EpubActivity;
import com.elnoren.reader.pdz.PdzActivity;
import com.elnoren.router.reader.bean.BookFormat;
import com.elnoren.router.reader.bean.CBook;
import com.gartetor.ui.WebClient;

import app.common.json.GsonProvider;
import app.jsbridge.ClientAction;
import lib.common.util.StringUtils2;

/** Opens a downloaded book (the page's json is the book: id, ssid, title, author, path) in the reader its format needs. */
@ClientAction(name = "CLIENT_READ_BOOK")
public class ReadBookExecutor extends BaseJsHandler {
    public ReadBookExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        CBook book;
        try {
            book = GsonProvider.getGson().fromJson(data, CBook.class);
        } catch (RuntimeException e) {
            e.printStackTrace();
            return;
        }
        // A book needs a path. Empty input, which Gson turns into null, also stops here.
        if (book == null || StringUtils2.isEmpty(book.getPath())) return;
        int dot = book.getPath().lastIndexOf('.');
        // substring keeps the dot, so a path ending in a.epub looks up ".epub". A path with no dot
        // leaves the format unset.
        if (book.format == null && dot >= 0) book.setFormat(BookFormat.get(book.getPath().substring(dot)));
        BookFormat format = book.format;
        // The epub, txt and pdzx formats use the epub reader. Every other format, including an
        // unknown or null one, falls back to the pdz reader.
        boolean epubReader = format != null && (format.isEpub() || format.isTxt() || format.isPdzx());
        launch(new Intent(activity, epubReader ? EpubActivity.class : PdzActivity.class).putExtra("cBook", book));
    }
}
