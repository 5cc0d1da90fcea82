package app.jsbridge.client;

import android.app.Activity;

import com.gartetor.ui.WebClient;

import org.json.JSONException;
import org.json.JSONObject;

import app.jsbridge.ClientAction;

/**
 * Asks the path server for the page's book (bookProtocal, page_type, page_no); a book protocol
 * with usestyle=2 is kept on the bookshelf with its download address once answered.
 */
@ClientAction(name = "CLIENT_DOWNLOAD_BOOK")
public class DownloadBookExecutor extends BookBridgeHandler {
    public DownloadBookExecutor(Activity activity, WebClient webClient) {
        super(activity, webClient);
    }

    @Override
    public void handle(String data) {
        try {
            JSONObject book = new JSONObject(data);
            // The keys are read as spelled here, including bookProtocal. Missing fields reach
            // openBook as an empty string and 0.
            openBook(book.optString("bookProtocal"), book.optInt("page_type"), book.optInt("page_no"));
        } catch (JSONException e) {
            // Malformed json is only logged and no book is asked for.
            e.printStackTrace();
        }
    }
}
