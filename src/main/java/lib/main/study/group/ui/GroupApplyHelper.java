package lib.main.study.group.ui;

import com.elnoren.mobile.group.Group;
import com.gartetor.to.TData;

/**
 * The application to join a group that needs approval, as the topic lists hear it (sent by
 * {@link GroupJoiner} through {@link lib.app.main.group.JoinApplyDialog}).
 */
public final class GroupApplyHelper {

    /**
     * Mirrors the dialog's listener so GroupJoiner can pass each event on; onComplete comes from
     * the dialog's onRequestEnd.
     */
    public interface OnApplyListener {
        void onApplySuccess(Group group, String message);

        void onApplyFailed(String message);

        void onComplete();

        void onDataLoaded(TData<String> data);

        void onRequestStart();
    }

    private GroupApplyHelper() {
    }
}
