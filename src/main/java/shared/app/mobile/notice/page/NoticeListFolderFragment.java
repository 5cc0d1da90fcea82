/*
 * Lists the signed-in user's notice folders and adds a new one by name. load shows the input row,
 * wires the add button and fills the rows from the folders stored on the device, keeping only
 * those whose send-folder flag is 0. addFolder sends the trimmed name to the notice service for
 * the account's puid. When the reply is good, it stores the new folder on the device, sets it as
 * the "folders" extra of an OK result and finishes the activity. addFolder uses the name field and
 * button that load sets, so load must have run first.
 */
package shared.app.mobile.notice.page;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import lib.common.util.ToastUtils2;

/**
 * The user's notice folders, with a field to add a new one: the folder is made on the notice
 * service, kept on the device and handed back to the caller as "folders".
 */
public class NoticeListFolderFragment extends NoticePageFragment<Folders> {
    public EditText nameEdit;
    public Button addButton;

    @Override
    public int getTitle() {
        return R.string.notice_folder_new_title;
    }

    @Override
    public CharSequence getRowText(Folders folder) {
        return folder.getName();
    }

    @Override
    public void load() {
        // Every lookup here goes through getView(), so load must run only after the fragment's
        // view exists.
        View root = getView();
        root.findViewById(R.id.ll_input).setVisibility(View.VISIBLE);
        nameEdit = root.findViewById(R.id.et_input);
        addButton = root.findViewById(R.id.btn_add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addFolder();
            }
        });
        // Only folders whose sendFolder is 0 are listed; any other value is skipped.
        List<Folders> folders = new ArrayList<>();
        for (Folders folder : FolderManager.getInstance(getContext()).getFolders()) {
            if (folder.getSendFolder() == 0) {
                folders.add(folder);
            }
        }
        showRows(folders);
    }

    public void addFolder() {
        // The name is trimmed, so a name of only spaces counts as empty and is refused with a
        // toast before any request is made.
        final String name = nameEdit.getText().toString().trim();
        if (name.isEmpty()) {
            ToastUtils2.show(getContext(), R.string.notice_folder_name_empty);
            return;
        }
        // The button stays disabled until the reply comes back, so repeated taps can't send the
        // same folder more than once.
        addButton.setEnabled(false);
        showLoading();
        NoticeCalls.enqueue(NoticeCalls.api().addFolder(AccountManager.getInstance().getAccount().getPuid(), name),
                new TypeToken<TData<Folders>>() {
                }.getType(), new NoticeCalls.ResultCallback<TData<Folders>>() {
                    @Override
                    public void onResult(TData<Folders> result) {
                        Activity activity = getActivity();
                        // The reply can arrive after the screen is gone; with no activity or view
                        // there is nothing left to update or finish.
                        if (activity == null || getView() == null) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        addButton.setEnabled(true);
                        // Success needs a reply, a result code of 1 and data. Otherwise the
                        // service's error message is shown, or the stock failure text when there
                        // is none.
                        if (result == null || result.getResult() != 1 || result.getData() == null) {
                            ToastUtils2.show(activity, result != null && result.getErrorMsg() != null
                                    ? result.getErrorMsg() : getString(R.string.notice_folder_add_failed));
                            return;
                        }
                        Folders folder = result.getData();
                        // When the service sends the folder back without a name, the name the user
                        // typed is used.
                        if (folder.getName() == null) {
                            folder.setName(name);
                        }
                        FolderManager.getInstance(activity).updateFolder(folder);
                        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("folders", folder));
                        activity.finish();
                    }
                });
    }
}
