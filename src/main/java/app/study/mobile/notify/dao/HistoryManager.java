/*
 * Gives the receiver picker access to stored receiver history through a NotifyHistoryDao built
 * from the given context. Every method passes its arguments straight to the DAO, keyed by user id
 * and notify type.
 */
package app.study.mobile.notify.dao;

import android.content.Context;

import com.elnoren.mobile.notify.NotifyHistory;

import java.util.List;

import lib.app.study.notify.db.NotifyHistoryDao;

/**
 * The receivers the user sent to before, as the receiver picker shows and edits them.
 */
public class HistoryManager {
    public final NotifyHistoryDao dao;

    public HistoryManager(Context context) {
        dao = new NotifyHistoryDao(context);
    }

    public List<NotifyHistory> getHistoryList(String userId, int notifyType) {
        return dao.queryHistories(userId, notifyType);
    }

    public void updateHistory(NotifyHistory history) {
        dao.saveHistory(history);
    }

    public void deleteHistory(String userId, String id, int targetType, int notifyType) {
        dao.deleteHistory(userId, id, targetType, notifyType);
    }
}
