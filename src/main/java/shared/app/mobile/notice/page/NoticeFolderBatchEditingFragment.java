/*
 * Lists the user's notice folders held by FolderManager, leaving out those whose getSendFolder is
 * not 0, with several rows checkable at once. load also sets up the delete button. deleteChecked
 * joins the checked folders' ids, asks the notice service to delete them, and only on result 1
 * deletes them from FolderManager, posts a FolderChangedEvent and reloads. On failure it hides the
 * loading view and shows the service's error message or a default one.
 */
package shared.app.mobile.notice.page;

import android.view.View;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeCalls;
import com.elnoren.mobile.notify.NoticePageFragment;
import com.elnoren.mobile.notify.bean.Folders;
import com.elnoren.study.account.AccountManager;
import com.gartetor.to.TData;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import lib.app.main.notice.data.FolderManager;
import lib.app.main.notice.event.FolderChangedEvent;
import lib.common.util.ToastUtils2;

import org.greenrobot.eventbus.EventBus;

/**
 * The user's notice folders to tick and delete together; they are deleted on the notice service,
 * then on the device.
 */
public class NoticeFolderBatchEditingFragment extends NoticePageFragment<Folders> {

    @Override
    public int getTitle() {
        return R.string.notice_folder_edit_title;
    }

    @Override
    public int getChoiceMode() {
        return ListView.CHOICE_MODE_MULTIPLE;
    }

    @Override
    public CharSequence getRowText(Folders folder) {
        return folder.getName();
    }

    @Override
    public void load() {
        // Runs on every load, including the reload after a delete; setOnClickListener replaces the
        // listener rather than adding another.
        actionButton.setText(R.string.notice_delete);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChecked();
            }
        });
        List<Folders> folders = new ArrayList<>();
        for (Folders folder : FolderManager.getInstance(getContext()).getFolders()) {
            // Only folders whose getSendFolder is 0 are listed for deletion.
            if (folder.getSendFolder() == 0) {
                folders.add(folder);
            }
        }
        showRows(folders);
    }

    public void deleteChecked() {
        final List<Folders> checked = getCheckedRows();
        // With nothing checked a message is shown and no request is sent.
        if (checked.isEmpty()) {
            ToastUtils2.show(getContext(), R.string.notice_folder_none_checked);
            return;
        }
        StringBuilder ids = new StringBuilder();
        for (Folders folder : checked) {
            // The comma goes before every id but the first: ids 12 and 15 give "12,15".
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(folder.getId());
        }
        showLoading();
        // getAccount() is used without a null check here, so a signed-in account is needed.
        NoticeCalls.enqueue(NoticeCalls.api().deleteFolders(AccountManager.getInstance().getAccount().getPuid(), ids.toString()),
                new TypeToken<TData<Object>>() {
                }.getType(), new NoticeCalls.ResultCallback<TData<Object>>() {
                    @Override
                    public void onResult(TData<Object> result) {
                        // A reply arriving after the view is gone is dropped, so no view or
                        // context is touched.
                        if (getView() == null) {
                            return;
                        }
                        // No result, or any result other than 1, counts as failure and the folders
                        // stay on the device.
                        if (result == null || result.getResult() != 1) {
                            loadingView.setVisibility(View.GONE);
                            ToastUtils2.show(getContext(), result != null && result.getErrorMsg() != null
                                    ? result.getErrorMsg() : getString(R.string.notice_folder_delete_failed));
                            return;
                        }
                        // Folders are removed from the device only after the service reported
                        // success, keeping the two in step.
                        for (Folders folder : checked) {
                            FolderManager.getInstance(getContext()).deleteFolder(folder);
                        }
                        // Posted with null for other screens listening for folder changes.
                        EventBus.getDefault().post(new FolderChangedEvent(null));
                        // Reloads from FolderManager, so the deleted folders drop out of the list.
                        load();
                    }
                });
    }
}
