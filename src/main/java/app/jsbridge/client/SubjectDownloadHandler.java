/*
 * Drives the download of a subject package for the page. execute keeps data as packetJson and type
 * as messageType. Type 1 only reports the download state. Type 2 either opens the bookshelf or
 * runs the storage, size and network checks that lead to chapter selection, a confirmation dialog
 * or an immediate download. Replies go out through sendStatus, and MessageEvent posts are
 * debounced through uiHandler to re-send the state.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.elnoren.bookshelf.NewBookShelfActivity;
import com.elnoren.dao.SqliteShelfDao;
import com.elnoren.reader.pdz.bean.Book;
import com.elnoren.mobile.R;
import com.elnoren.mobile.downloadspecial.bean.SpecialForChapterItem;
import com.elnoren.mobile.downloadspecial.ui.ChapterDownloadActivity;
import com.gartetor.ui.WebClient;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import app.common.util.HttpUtils;
import app.common.util.StringUtils;
import app.common.util.ToastUtils;
import res.ResourceUtils;
import app.core.widget.dialog.AlertDialogBuilder;
import app.study.book.query.BookQueryDao;
import app.main.data.bookshelf.BookshelfDaoImpl;
import app.main.reader.BookCoverUtils;
import app.main.dao.BookshelfDao;
import app.main.storage.book.BookStorageHelper;
import app.study.download.manager.BookManager;
import app.jsbridge.ClientAction;
import app.study.mobile.jsbridge.MessageEvent;
import app.study.mobile.special.ConfirmDialog;
import app.study.mobile.special.dao.SpecialChapterDao;
import note.image.upload.StorageUtils;

import java.text.NumberFormat;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page receives only numbers: STATE_NEW and STATUS_SUCCESS are both 1, STATE_EXISTS and
 * STATUS_ERROR are both 2, and STATUS_NONE is 0.
 */
@NBSInstrumented
@ClientAction(name = "CLIENT_DOWNLOAD_SUBJECT")
public class SubjectDownloadHandler extends BaseJsHandler {

    /**
     * 未下载状态
     */
    public static final int STATE_NEW = 1;
    /**
     * 已下载状态
     */
    public static final int STATE_EXISTS = 2;
    /**
     * 退出
     */
    public static final int STATUS_NONE = 0;
    /**
     * 成功
     */
    public static final int STATUS_SUCCESS = 1;
    /**
     * 失败
     */
    public static final int STATUS_ERROR = 2;

    /**
     * 文件大小限制，10M
     */
    public static final int SIZE_LIMIT_BYTES = 10 * 1024 * 1024;
    /**
     * Request code used when opening ChapterDownloadActivity; onActivityResult acts only on
     * results carrying this code.
     */
    public static final int REQUEST_CODE_CHAPTER = 43982;
    /**
     * The what of the debounced refresh message; refreshMessage removes any pending one before
     * queueing a new one.
     */
    public static final int MSG_REFRESH = 0xFF;
    /**
     * Type of the latest execute request, echoed in every sendStatus, including replies from
     * dialog buttons, refreshes and activity results that arrive later.
     */
    public int messageType;
    public MessageHandler uiHandler = new MessageHandler();
    /**
     * String form of the latest data object, which is re-read by checkDownloadState, downloadBook,
     * openChapterDownload and MessageHandler; a newer execute changes what pending callbacks act
     * on.
     */
    public String packetJson;
    public final Context appContext;
    public BookshelfDao shelfDao;
    public final BookStorageHelper downloadHelper;

    public SubjectDownloadHandler(Activity activity, WebClient webClient) {
        super(activity, webClient);
        appContext = activity.getApplicationContext();
        EventBus.getDefault().register(this);
        shelfDao = new BookshelfDaoImpl(getActivity());
        downloadHelper = new BookStorageHelper();
        downloadHelper.attach(getActivity());
    }

    /**
     * getString throws when "key" is missing, and execute answers that with STATUS_NONE. Neither
     * branch sends a status itself, and any state other than the two cases does nothing.
     */
    private void handleKey(JSONObject dataObj) throws JSONException {
        String key = stripKeyPrefix(dataObj.getString("key"));
        int state = checkDownloadState(key);
        switch (state) {
            case STATE_NEW:
                handleSizeCheck(dataObj);
                break;
            case STATE_EXISTS:
                openBookShelf();
                break;
            default:
                break;
        }
    }

    /**
     * Reached from isOverSizeLimit. When viewerFragment is null or not added the dialog is
     * skipped, but the download is still abandoned.
     */
    private void showSizeExceededDialog(long packageSize) {
        if (viewerFragment == null || !viewerFragment.isAdded()) {
            return;
        }
        String formatSize = formatSize(packageSize);
        AlertDialogBuilder builder = new AlertDialogBuilder(activity);
        String message = "当前专题包大小为" + formatSize + ",由于手机存储空间不足导致无法下载，请前去清理!";
        builder.setMessage(message)
                .setNegativeButton(activity.getString(R.string.dialog_btn_add_group_cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        }).show();
    }

    /**
     * Used on Wi-Fi for packages from 2 MB up to the 10 MB limit; confirming downloads with
     * addToShelf true, shows toasts and opens the bookshelf.
     */
    private void showWifiConfirmDialog(long packageSize) {
        if (viewerFragment == null || !viewerFragment.isAdded()) {
            return;
        }
        ConfirmDialog dlg = new ConfirmDialog(activity);
        String msg = String.format(appContext.getString(R.string.comment_no_wifi_message),
                formatSize(packageSize));
        dlg.setMessage(msg)
                .setPositiveButton(ResourceUtils.getString(R.string.comment_continue),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                downloadBook(true);
                                showAddedToast();
                                openBookShelf();
                                ToastUtils.show(activity, activity.getString(R.string.downloadres_addtodownloadcneterforchapter));
                            }
                        })
                .setNegativeButton(ResourceUtils.getString(R.string.downloadres_no),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
        dlg.show();
    }

    /**
     * Used on a mobile connection for packages up to 10 MB. Confirming downloads with addToShelf
     * false, so BookManager is not given the book.
     */
    private void showMobileConfirmDialog(long packageSize) {
        if (viewerFragment == null || !viewerFragment.isAdded()) {
            return;
        }
        ConfirmDialog parentDialog = new ConfirmDialog(activity);
        parentDialog.setTitle("提示");
        parentDialog.setMessage("专题包大小为" + formatSize(packageSize)
                + ",允许下载?").setPositiveButton(
                ResourceUtils.getString(R.string.downloadres_download),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        downloadBook(false);
                        showAddedToast();
                        openBookShelf();
                        ToastUtils.show(activity, activity.getString(R.string.downloadres_addtodownloadcneterforchapter));
                    }
                }).setNegativeButton(
                ResourceUtils.getString(R.string.downloadres_no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        parentDialog.show();
    }

    /**
     * The Book is parsed from packetJson. No Book gives STATE_NEW, and a first chapter with status
     * 1 gives STATE_EXISTS. Otherwise a shelved book is STATE_EXISTS unless its book_source is 13,
     * and an unshelved one is STATE_NEW. For example, a shelved book with book_source 12, as
     * downloadBook sets, reports STATE_EXISTS.
     */
    private int checkDownloadState(String keyString) {
        Book book = BookQueryDao.getBook(packetJson);
        if (book == null) {
            return STATE_NEW;
        }
        List<SpecialForChapterItem> chapters = SpecialChapterDao.getInstance(appContext).getChapters(keyString);
        return (chapters != null && !chapters.isEmpty() && chapters.get(0) != null && chapters.get(0).getStatus() == 1)
                ? STATE_EXISTS : shelfDao.isExist(book.ssId) ? (shelfDao.get(book.ssId, SqliteShelfDao.BOOK_INFO_MAPPER).book_source == 13 ? STATE_NEW : STATE_EXISTS) : STATE_NEW;
    }

    /**
     * Drops everything up to and including the first underscore: "sp_123" becomes "123", "a_b_c"
     * becomes "b_c", and a key without an underscore is returned unchanged.
     */
    private String stripKeyPrefix(String key) {
        int pos = key.indexOf("_");
        return pos != -1 ? key.substring(pos + 1) : key;
    }

    /**
     * The whole data object is passed on as the "value" extra; onActivityResult matches the
     * REQUEST_CODE_CHAPTER it is started with.
     */
    private void openChapterDownload() {
        Intent intent = new Intent(activity, ChapterDownloadActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("value", packetJson);
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, REQUEST_CODE_CHAPTER);
    }

    @Override
    public void destory() {
        super.destory();
        EventBus.getDefault().unregister(this);
    }

    public void showAddedToast() {
        String toastMsg = ResourceUtils.getString(R.string.downloadres_addtodownloadcneter);
        ToastUtils.show(activity, toastMsg);
    }

    /**
     * Each event cancels the pending MSG_REFRESH and queues its own 300 ms later, so three events
     * within 300 ms lead to a single handleMessage call carrying the last message.
     */
    @Subscribe
    public void refreshMessage(MessageEvent messageEvent) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (messageEvent == null || StringUtils.isEmpty(messageEvent.message)) {
            return;
        }
        uiHandler.removeMessages(MSG_REFRESH);
        Message msg = Message.obtain();
        msg.what = MSG_REFRESH;
        msg.obj = messageEvent.message;
        uiHandler.sendMessageDelayed(msg, 300L);
    }

    public void openBookShelf() {
        Intent intent = new Intent(activity, NewBookShelfActivity.class);
        intent.putExtra("title", ResourceUtils.getString(R.string.downloadcenter_bookmark));
        activity.startActivity(intent);
    }

    @Override
    public void execute(String message) {
        // Empty input still gets a STATUS_NONE reply, carrying the type of the previous request,
        // which is 0 before any request.
        if (StringUtils.isEmpty(message)) {
            try {
                sendStatus(STATUS_NONE);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return;
        }

        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(message);
            // Set before data is checked, so the STATUS_NONE replies below echo this request's
            // type.
            messageType = json.optInt("type");
            int checkType = messageType;
            JSONObject dataObj = json.optJSONObject("data");
            if (dataObj == null) {
                sendStatus(STATUS_NONE);
                return;
            }
            packetJson = dataObj instanceof JSONObject ? NBSJSONObjectInstrumentation.toString(dataObj) : dataObj.toString();

            // Types other than 1 and 2 store packetJson but send no reply. A missing or non-object
            // "data" and any exception answer STATUS_NONE.
            if (checkType == 1) {
                handleKeyPayload(dataObj);
            } else if (checkType == 2) {
                handleKey(dataObj);
            }
        } catch (Exception e) {
            try {
                sendStatus(STATUS_NONE);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    }

    /**
     * Converts bytes to megabytes with at most one fraction digit in the default locale's format,
     * switching to gigabytes from 1024 MB: 5,242,880 bytes gives "5M " and 1,610,612,736 bytes
     * gives "1.5G ", each with a trailing space.
     */
    private String formatSize(long size) {
        NumberFormat numFormat = NumberFormat.getInstance();
        numFormat.setMaximumFractionDigits(1);
        double realSize = size / 1024.0 / 1024.0;
        if (realSize >= 1024) {
            double gSize = realSize / 1024.0;
            return numFormat.format(gSize) + "G ";
        } else {
            return numFormat.format(realSize) + "M ";
        }
    }

    /**
     * Re-reads "key" from packetJson and sends the current state only when the event text equals
     * that key without its prefix; any failure is printed and the refresh is dropped.
     */
    @NBSInstrumented
    public class MessageHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String msgKey = (String) msg.obj;
                JSONObject json = NBSJSONObjectInstrumentation.init(packetJson);
                String key = json.optString("key");

                if (StringUtils.isSame(msgKey, stripKeyPrefix(key))) {
                    // The key is passed with its prefix stripped. checkDownloadState only
                    // uses it for the chapter lookup.
                    int state = checkDownloadState(stripKeyPrefix(key));
                    sendStatus(state);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * optString yields "" for a missing key, and a key such as "sp_" also strips to "". Either
     * case answers STATUS_NONE; otherwise the computed state is sent.
     */
    private void handleKeyPayload(JSONObject dataObj) throws JSONException {
        String key = stripKeyPrefix(dataObj.optString("key"));
        if (StringUtils.isEmpty(key)) {
            sendStatus(STATUS_NONE);
        } else {
            int state = checkDownloadState(key);
            sendStatus(state);
        }
    }

    /**
     * Builds {"type":messageType,"status":state}, for example {"type":1,"status":2} for an
     * existing package, and hands it to sendResult.
     */
    private void sendStatus(int state) throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put("type", messageType);
        obj.put("status", state);
        sendResult(NBSJSONObjectInstrumentation.toString(obj));
    }

    /**
     * Checks the storage limit, then the size, then the network. A package over 10 MB goes to
     * chapter selection whatever the network. A mobile connection is checked before Wi-Fi and
     * always asks first. On Wi-Fi, 1 MB downloads at once while 3 MB asks. A missing packageSize
     * reads as 0 and downloads directly on Wi-Fi.
     */
    private void handleSizeCheck(JSONObject co) {
        long packageSize = co.optLong("packageSize");

        if (isOverSizeLimit(packageSize)) {
            return;
        }

        // 下载大于10M的资源进入章节选择界面
        if (packageSize > SIZE_LIMIT_BYTES) {
            openChapterDownload();
        } else {
            if (HttpUtils.isMobileConnected(activity)) {
                showMobileConfirmDialog(packageSize);
            } else if (HttpUtils.isWifiConnected(activity)) {
                // Wifi到2M显示弹框
                if (packageSize < 2 * 1024 * 1024) {
                    downloadBook(true);
                    showAddedToast();
                    openBookShelf();
                    ToastUtils.show(activity, activity.getString(R.string.downloadres_addtodownloadcneterforchapter));
                } else {
                    showWifiConfirmDialog(packageSize);
                }
            } else {
                ToastUtils.show(activity, activity.getString(R.string.downloadres_Network_connection_exception));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (requestCode == REQUEST_CODE_CHAPTER) {
            if (data != null && resultCode == Activity.RESULT_OK) {
                boolean performed = data.getBooleanExtra("result", false);
                if (performed) {
                    try {
                        sendStatus(STATUS_ERROR);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Re-parses the Book from packetJson, marks it with book_source 12 rather than the 13 that
     * checkDownloadState treats as new, then prepares and starts the storage download and reports
     * status 2. A missing Book or any exception sends no reply.
     */
    private void downloadBook(boolean addToShelf) {
        try {
            Book book = BookQueryDao.getBook(packetJson);
            if (book == null) {
                return;
            }
            book.book_source = 12;

            // 加入到书架
            if (addToShelf) {
                BookManager.getInstance().add(book.ssId);
            }

            downloadHelper.prepare(book, shelfDao);
            downloadHelper.start(getActivity(), String.valueOf(book.ssId), book.cover, BookCoverUtils.getCoverPath(book));
            sendStatus(STATUS_ERROR);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Applies only when StorageUtils enables a limit, and -1 for either the limit or the size
     * skips the check. Exceeding the limit shows the size dialog and returns true, which stops
     * handleSizeCheck.
     */
    private boolean isOverSizeLimit(long packageSize) {
        boolean isOverLimit = false;
        if (StorageUtils.isLimitEnabled()) {
            long limitSize = StorageUtils.getLimit();
            if (limitSize != -1 && packageSize != -1) {
                if (packageSize > limitSize) {
                    // 大于剩余空间
                    isOverLimit = true;
                    showSizeExceededDialog(packageSize);
                }
            }
        }
        return isOverLimit;
    }
}
