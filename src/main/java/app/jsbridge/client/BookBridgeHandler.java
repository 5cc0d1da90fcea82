/*
 * Lets web pages open books in the native reader and, when asked, add them to the bookshelf.
 * openBook and openCourseBook parse the book protocol URI and check its ssid and usestyle query
 * parameters. They then start PathRequestActivity for a result under REQUEST_CODE_BOOK.
 * onActivityResult receives that result: a non-OK code is passed to pathRequestListener, while an
 * OK result with usestyle 2 is stored through saveBookFromResponse and followed by a dialog that
 * leads to the bookshelf. The DAO, storage helper, shared preferences and currentSsid are shared
 * state used across these steps.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.elnoren.reader.pdz.bean.Book;
import com.elnoren.mobile.ElnoRenMobileModule;
import com.elnoren.mobile.R;
import com.elnoren.pathserver.PathRequestActivity;
import com.elnoren.pathserver.PathResponse;
import com.gartetor.ui.WebClient;

import app.lib.session.UserSessionManager;
import app.common.util.HttpUtils;
import app.common.util.StringUtils;
import app.main.dao.BookshelfDao;
import app.main.data.bookshelf.BookshelfDaoImpl;
import app.main.base.util.ClientInfo;
import app.main.pathserver.PathRequestListener;
import app.main.reader.BookCoverUtils;
import app.main.reader.ReaderActions;
import app.main.storage.book.BookStorageHelper;
import app.core.widget.dialog.AlertDialogBuilder;
import lib.calculator.core.DialogManager;
import com.gartetor.util.ToastUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * Abstract, so it is only used through subclasses; every field is public and so is visible to
 * them.
 */
public abstract class BookBridgeHandler extends BaseJsHandler {

    /**
     * Passed to startActivityForResult by both open methods and matched in onActivityResult, so
     * the two uses must stay equal or reader results are ignored.
     */
    public static final int REQUEST_CODE_BOOK = 0x1f04;

    /**
     * Same value as Activity.RESULT_OK, the code a finished activity reports on success.
     */
    public static final int RESULT_CODE_OK = -1;

    /**
     * These values are compared with usestyle, both the one in the protocol URI and the one in the
     * result intent.
     */
    public static final int STYLE_READ_ONLY = 0x0001;//只读不存入书架
    public static final int STYLE_ADD_TO_SHELF = 0x0002;//加入书架

    public Handler mainHandler = new Handler(Looper.getMainLooper());
    public SharedPreferences sharedPrefs;
    public BookshelfDao bookShelfManager;
    public String uniqueId;
    public BookStorageHelper bookStorageHelper;
    public String currentSsid;
    public long createdTime = System.currentTimeMillis();
    /**
     * Receives every non-OK result code from onActivityResult through sendEmptyMessage; its
     * response callback does nothing here.
     */
    public PathRequestListener pathRequestListener;


    public BookBridgeHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
        this.sharedPrefs = ElnoRenMobileModule.getSharedPreferences(getActivity());
        bookShelfManager = new BookshelfDaoImpl(getActivity());
        uniqueId = ClientInfo.getClientId();
        bookStorageHelper = new BookStorageHelper();
        // The storage helper is initialised with the activity here, before saveBookFromResponse
        // uses it to write books.
        bookStorageHelper.init(getActivity());

        // The field holds the object that bind returns, tied to this activity.
        pathRequestListener = new PathRequestListener() {
            @Override
            public void onPathResponse(String bookProtocol, PathResponse response) {
            }
        }.bind(getActivity());
    }

    /**
     * 解析并打开图书
     *
     * @return 如果打开失败则返回-1
     */
    public int openBook(String bookProtocal, int pagetype, int pageno) {
        List<NameValuePair> list;
        try {
            // Query parameters are decoded as GBK; a malformed URI or any parse failure returns -1
            // before anything is launched.
            URI uri = new URI(bookProtocal);
            list = URLEncodedUtils.parse(uri, "gbk");
        } catch (Exception e) {
            return -1;
        }
        // 书籍打开方式 1像平台一样只可以阅读，2是加入书架
        int useStyle = -1;
        String ssid = null;
        // A repeated ssid or usestyle parameter overwrites the earlier one; usestyle stays -1 when
        // it is absent.
        for (NameValuePair nameValuePair : list) {
            if (nameValuePair.getName().equals("ssid")) {
                ssid = nameValuePair.getValue();
            } else if (nameValuePair.getName().equals("usestyle")) {
                useStyle = StringUtils.toInt(nameValuePair.getValue());
            }
        }
        if (TextUtils.isEmpty(ssid)) {
            return -1;
        }
        // Only the add-to-shelf style checks for duplicates: usestyle=2 with an ssid already on
        // the shelf shows a toast and returns -1, while usestyle=1 for the same book still opens
        // it.
        if (useStyle == STYLE_ADD_TO_SHELF) {
            if (bookShelfManager.isExist(ssid)) {
                ToastUtil.show(getActivity(), "这本书已经存在!");
                return -1;
            }
        }
        // Stored on the shared field before the launch, and it stays set even if the launch below
        // throws.
        currentSsid = ssid;
        try {
            Intent intent = new Intent();
            // NO_HISTORY keeps PathRequestActivity off the back stack once the user leaves it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setClass(getActivity(), PathRequestActivity.class);
            // The key is spelled bookProtocal, the same spelling onActivityResult reads from the
            // result intent.
            intent.putExtra("bookProtocal", bookProtocal);
            intent.putExtra("readerAction", ReaderActions.ACTION_READ);
            String userName = UserSessionManager.getInstance().getUserName();
            intent.putExtra("userName", userName);
            intent.putExtra("uniqueId", uniqueId);
            intent.putExtra("page_type", pagetype);
            intent.putExtra("page_no", pageno);
            intent.putExtra("extra_user_name", userName);
            intent.putExtra("extra_cloud_svr", "http://storage.example/server");
            getActivity().startActivityForResult(intent, REQUEST_CODE_BOOK);
        } catch (ActivityNotFoundException e) {
        }
        // A missing reader activity is swallowed, so the caller still gets the usestyle value,
        // which is -1 when the URI had no usestyle parameter.
        return useStyle;
    }

    public String encodeCoverUrl(String cvUrl) {
        String marker = "coverurl=";
        int index = cvUrl.lastIndexOf(marker);
        if (index == -1) return cvUrl;
        int length = cvUrl.length();
        String prefix = cvUrl.substring(0, index + 9);
        String coverUrl = cvUrl.substring(index + 9, length);
        StringBuffer cbuf = new StringBuffer(prefix);
        String encoded = null;
        try {
            encoded = URLEncoder.encode(coverUrl, "gb2312");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return cbuf.append(encoded).toString();
    }

    /**
     * Positive button opens the bookshelf and the neutral one only closes; the dialog is
     * registered with DialogManager after it is shown.
     */
    public void showBookAddedDialog(String dialogMessage) {
        Activity c = getActivity();
        AlertDialogBuilder builder = new AlertDialogBuilder(c);
        builder.setMessage(dialogMessage);
        builder.setPositiveButton(R.string.goto_bookshelf, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openBookshelf();
            }
        });
        builder.setNeutralButton(R.string.i_know, null);
        builder.show();
        DialogManager.getInstance().addDialog(builder.dialog);
    }

    /**
     * CLEAR_TOP closes the activities above the bookshelf activity when one is already in the
     * task, instead of stacking another on top.
     */
    public void openBookshelf() {
        Intent intent = new Intent(ReaderActions.ACTION_BOOKSHELF);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        getActivity().startActivity(intent);
    }

    public void showUnsupportedResourceDialog() {
        Activity c = getActivity();
        // Uses the platform AlertDialog.Builder with a single dismiss button, unlike the
        // two-button bookshelf dialogs.
        AlertDialog dialog = new AlertDialog.Builder(c).setMessage("暂不支持的资源类型!").setPositiveButton(R.string.i_know, null).create();
        dialog.show();
        DialogManager.getInstance().addDialog(dialog);
    }

    /**
     * 解析并打开图书
     *
     * @return 如果打开失败则返回-1
     */
    public int openCourseBook(String bookProtocol, int pagetype, int pageno, int startPage) {
        // Same parsing, duplicate check and launch as openBook; the only difference is the two
        // extras courseChapterBook=true and startPage passed to the reader.
        List<NameValuePair> list;
        try {
            URI uri = new URI(bookProtocol);
            list = URLEncodedUtils.parse(uri, "gbk");
        } catch (Exception e) {
            return -1;
        }
        // 书籍打开方式 1像平台一样只可以阅读，2是加入书架
        int useStyle = -1;
        String ssid = null;
        for (NameValuePair nameValuePair : list) {
            if (nameValuePair.getName().equals("ssid")) {
                ssid = nameValuePair.getValue();
            } else if (nameValuePair.getName().equals("usestyle")) {
                useStyle = StringUtils.toInt(nameValuePair.getValue());
            }
        }
        if (TextUtils.isEmpty(ssid)) {
            return -1;
        }
        if (useStyle == STYLE_ADD_TO_SHELF) {
            if (bookShelfManager.isExist(ssid)) {
                ToastUtil.show(getActivity(), "这本书已经存在!");
                return -1;
            }
        }
        currentSsid = ssid;
        try {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
            intent.setClass(getActivity(), PathRequestActivity.class);
            intent.putExtra("bookProtocal", bookProtocol);
            intent.putExtra("readerAction", ReaderActions.ACTION_READ);
            String userName = UserSessionManager.getInstance().getUserName();
            intent.putExtra("userName", userName);
            intent.putExtra("uniqueId", uniqueId);
            intent.putExtra("page_type", pagetype);
            intent.putExtra("page_no", pageno);
            intent.putExtra("courseChapterBook", true);
            intent.putExtra("startPage", startPage);
            intent.putExtra("extra_user_name", userName);
            intent.putExtra("extra_cloud_svr", "http://storage.example/server");
            getActivity().startActivityForResult(intent, REQUEST_CODE_BOOK);
        } catch (ActivityNotFoundException e) {
        }
        return useStyle;
    }


    /**
     * Builds a Book from the reader's PathResponse and the protocol, saves it and adds it to the
     * shelf. Returns true only when a PDZ URL and a non-empty ssid are present and no IOException
     * occurs.
     */
    public boolean saveBookFromResponse(PathResponse pathResponse, String bookProtocol) {
        Book book = new Book();
        book.title = pathResponse.getBookName();
        book.author = pathResponse.getAuthor();
        book.ssId = pathResponse.getSSId();
        book.publisher = pathResponse.getPublisher();
        book.publishdate = pathResponse.getPublishDate();
        book.pageNum = pathResponse.getPages();
        // The cover comes from the coverurl query parameter of the protocol, not from the
        // response.
        book.cover = HttpUtils.getQueryParam(bookProtocol, "coverurl");
        book.bookProtocol = bookProtocol;
        // Media type book/epubpdg gives book type 5; any other type, including null, gives 0.
        if (pathResponse.getMediaType() != null && pathResponse.getMediaType().equals("book/epubpdg")) {
            book.bookType = 5;
        } else {
            book.bookType = 0;
        }

        String pdzUrl = pathResponse.getPdzUrl();
        if (pdzUrl == null) {
            return false;
        }
        if (!TextUtils.isEmpty(book.ssId)) {
            try {
                // Only the last path segment is UTF-8 encoded, so .../files/my book.pdz becomes
                // .../files/my+book.pdz; a URL with no slash is left as it is.
                int index = pdzUrl.lastIndexOf('/');
                if (index > -1) {
                    pdzUrl = pdzUrl.substring(0, index + 1) + URLEncoder.encode(pdzUrl.substring(index + 1), "utf-8");
                }
                book.pdzUrl = pdzUrl;
                // The category comes from the classify key in shared preferences and is null if it
                // was never stored.
                book.classify = sharedPrefs.getString("classify", null);
                // The book is saved before it is added to the shelf, and the cover path is derived
                // from the Book, so the fields above must already be set.
                bookStorageHelper.saveBook(book, bookShelfManager, null);
                bookStorageHelper.addBookToShelf(getActivity(), String.valueOf(book.ssId), book.cover, BookCoverUtils.getCoverFile(book).getAbsolutePath());
            } catch (IOException e) {
                return false;
            }
            return true;
        } else {
            return false;
        }
    }

    public void showMessageDialog(int resId) {
        Activity c = getActivity();
        AlertDialogBuilder builder = new AlertDialogBuilder(c);
        builder.setMessage(resId);
        builder.setPositiveButton(R.string.goto_bookshelf, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                openBookshelf();
            }
        });
        builder.setNeutralButton(R.string.i_know, null);
        builder.show();
        DialogManager.getInstance().addDialog(builder.dialog);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only REQUEST_CODE_BOOK results are handled here; other request codes go only to the
        // superclass.
        if (requestCode == REQUEST_CODE_BOOK) {
            if (resultCode != RESULT_CODE_OK) {
                // Any non-OK code, such as 0 for a cancel, is posted to the listener as the
                // message's what value.
                pathRequestListener.sendEmptyMessage(resultCode);
            } else if (resultCode == RESULT_CODE_OK && intent != null) {
                // The result intent carries its own usestyle, response and protocol. Read-only (1)
                // needs no further step; add-to-shelf (2) shows the confirmation only if saving
                // succeeded.
                int style = intent.getIntExtra("usestyle", -1);
                PathResponse pathResponse = (PathResponse) intent.getSerializableExtra("response");
                String protocal = intent.getStringExtra("bookProtocal");
                if (style == STYLE_READ_ONLY) {

                } else if (style == STYLE_ADD_TO_SHELF) {
                    if (saveBookFromResponse(pathResponse, protocal)) {
                        showMessageDialog(R.string.already_add_to_bookshelf);
                    }
                }
            }
        }
    }
}
