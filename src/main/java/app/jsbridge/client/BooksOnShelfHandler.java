/*
 * Answers a web page's request for the books on the shelf. handle ignores the request text, builds
 * a JSON object of shelf book ids with buildShelfBooksJson and sends it back through sendResult.
 */
package app.jsbridge.client;

import android.app.Activity;

import com.elnoren.reader.pdz.bean.Book;
import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.main.dao.BookshelfDao;
import app.main.data.bookshelf.BookshelfDaoImpl;
import app.jsbridge.ClientAction;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取书架上的书籍
 */
@NBSInstrumented
@ClientAction(name = "CLIENT_BOOKS_ON_SHELF")
public class BooksOnShelfHandler extends BaseJsHandler {
    public BookshelfDao bookShelfManager;

    public BooksOnShelfHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
        bookShelfManager = new BookshelfDaoImpl(getActivity());
    }

    @Override
    public void handle(String request) {
        JSONObject callbackResult = buildShelfBooksJson();
        sendResult(NBSJSONObjectInstrumentation.toString(callbackResult));
    }


    /**
     * Each ssid is sent as a string, so two books 123 and 456 give {"ids":["123","456"]}; a null
     * list from the DAO yields an empty array.
     */
    public JSONObject buildShelfBooksJson() {
        List<Book> list = bookShelfManager.getAllshelfbooks();
        JSONObject root = new JSONObject();
        JSONArray idsArray = new JSONArray();
        if (list != null) {
            for (Book book : list) {
                idsArray.put(String.valueOf(book.getSsId()));
            }
        }
        try {
            // If put ever failed, the object would be returned without the ids key.
            root.put("ids", idsArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return root;
    }

}
