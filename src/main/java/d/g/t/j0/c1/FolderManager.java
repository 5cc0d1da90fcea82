package d.g.t.j0.c1;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.bean.CourseGroupClassItem;
import com.elnoren.mobile.group.ui.ContainerFragmentActivity;
import com.elnoren.mobile.group.ui.GroupListPage;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.Data2;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.google.gson.reflect.TypeToken;

import d.g.q.l.ApiClient;
import d.g.q.l.w.ResponseBodyParser;
import d.g.t.j0.a1.GroupService;
import lib.common.arch.result.ApiResult;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The topic folders of groups: tells the pages that show a folder when it changed, and opens the
 * picker of the folder to move topics or folders into.
 */
public class FolderManager {
    /**
     * The single shared instance. Listeners stay registered here until their pages remove
     * themselves.
     */
    private static final FolderManager INSTANCE = new FolderManager();

    /** The folder last changed (its topics or sub-folders were moved, added or deleted). */
    public final MutableLiveData<TopicFolder> changedFolder = new MutableLiveData<>();
    /**
     * Adding a listener twice makes it called twice, and one remove drops one of them.
     */
    public final List<FolderListener> folderListeners = new ArrayList<>();
    public final List<TopicMoveListener> topicMoveListeners = new ArrayList<>();

    /** What a page showing a folder hears of the folders moved or changed. */
    public interface FolderListener {
        void onFolderMoved(TopicFolder folder, TopicFolder oldFolder, TopicFolder newFolder);

        void onFolderChanged(TopicFolder folder);
    }

    /** What a page showing a folder hears of the topics moved into or out of a folder. */
    public interface TopicMoveListener {
        void onTopicMoved(TopicFolder folder, TopicFolder oldFolder, Topic topic);

        void onFolderTopicsChanged(TopicFolder folder);
    }

    public void addFolderListener(FolderListener listener) {
        folderListeners.add(listener);
    }

    public void removeFolderListener(FolderListener listener) {
        folderListeners.remove(listener);
    }

    public void addTopicMoveListener(TopicMoveListener listener) {
        topicMoveListeners.add(listener);
    }

    public void removeTopicMoveListener(TopicMoveListener listener) {
        topicMoveListeners.remove(listener);
    }

    public static FolderManager getInstance() {
        return INSTANCE;
    }

    /** The top of a group's folders (id 0), which holds the folders and topics outside any folder. */
    public TopicFolder getRootFolder() {
        // A new object on every call, never a shared one.
        return new TopicFolder();
    }

    /** The folder's content changed: pages that show it load it again. */
    public void refreshFolder(TopicFolder folder) {
        // setValue must run on the main thread. The listeners are walked over a copy, so one may
        // remove itself while being called.
        changedFolder.setValue(folder);
        for (TopicMoveListener listener : new ArrayList<>(topicMoveListeners)) {
            listener.onFolderTopicsChanged(folder);
        }
    }

    /** The folder itself changed (its folders were added or reordered). */
    public void updateFolder(TopicFolder folder) {
        // Same as refreshFolder, but it reaches the folder listeners instead of the topic-move
        // listeners.
        changedFolder.setValue(folder);
        for (FolderListener listener : new ArrayList<>(folderListeners)) {
            listener.onFolderChanged(folder);
        }
    }

    /**
     * Opens the picker of the folder to move the folders and topics into (not the current folder
     * nor one of the folders moved); it answers the folder as "selectFolder".
     */
    public static void startMoveFolder(Activity activity, TopicFolder currentFolder, Group group,
                                       ArrayList<TopicFolder> folders, ArrayList<Topic> topics,
                                       CourseGroupClassItem courseGroupClass, int requestCode) {
        activity.startActivityForResult(moveFolderIntent(activity, currentFolder, group, folders), requestCode);
    }

    private static Intent moveFolderIntent(Context context, TopicFolder currentFolder, Group group,
                                           ArrayList<TopicFolder> folders) {
        Bundle data = new Bundle();
        // Without a group the picker gets an empty group id.
        data.putString("groupId", group == null ? "" : group.getId());
        // Folders are excluded by uuid: the current folder and every folder moved. That keeps a
        // folder from being moved into itself or into where it already is.
        ArrayList<String> excluded = new ArrayList<>();
        if (currentFolder != null) {
            excluded.add(currentFolder.getFolder_uuid());
        }
        if (folders != null) {
            for (TopicFolder folder : folders) {
                excluded.add(folder.getFolder_uuid());
            }
        }
        data.putStringArrayList("excluded", excluded);
        Intent intent = new Intent(context, ContainerFragmentActivity.class);
        intent.putExtra("class", FolderPickerPage.class.getName());
        intent.putExtra("data", data);
        return intent;
    }

    /**
     * Opens, from the topic list's page, the picker of the folder to move one folder into (from the
     * list's folder menu); the page hands the picker's answer (request 0) to applyMoveFolder.
     */
    public static void moveFolder(Fragment fragment, Group group, TopicFolder currentFolder, TopicFolder folder,
                                  CourseGroupClassItem courseGroupClass) {
        ArrayList<TopicFolder> folders = new ArrayList<>();
        folders.add(folder);
        Intent intent = moveFolderIntent(fragment.getActivity(), currentFolder, group, folders);
        // The picker sends this folder back with its answer, where applyMoveFolder reads it as
        // "folder".
        intent.getBundleExtra("data").putParcelable("folder", folder);
        // The page must pass results of request 0 to applyMoveFolder.
        fragment.startActivityForResult(intent, 0);
    }

    /**
     * Moves the folder into the one picked (as the batch editor posts it) and, once moved, tells
     * the pages showing the folder it left (the top of the group when currentFolder is null) and
     * the one it went into.
     */
    public static void applyMoveFolder(Fragment fragment, Group group, final TopicFolder currentFolder, Intent data) {
        final TopicFolder folder = data.getParcelableExtra("folder");
        final TopicFolder selectedFolder = data.getParcelableExtra("selectFolder");
        final Context context = fragment.getActivity().getApplicationContext();
        GroupService service = ApiClient.getInstance()
                .request(new ResponseBodyParser<Result>() {
                    @Override
                    public Result parse(ResponseBody body) throws IOException {
                        Result result = new Result();
                        String rawData = body.string();
                        // An empty body gives a Result with no raw data and no parsed status.
                        if (StringUtils2.isEmpty(rawData)) {
                            return result;
                        }
                        result.setRawData(rawData);
                        DataParser.parseResultStatus(context, result);
                        return result;
                    }
                }).baseUrl("http://group.service.example/")
                .create(GroupService.class);

        service.moveFolders(AccountManager.getInstance().getAccount().getPuid(), group.getBbsid(), "" + folder.getId(), selectedFolder.getId())
                .observe(fragment, new Observer<ApiResult<Result>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<Result> result) {
                        // Loading and failed requests are ignored. Only a finished, successful
                        // answer is handled.
                        if (!result.isLoading() && result.isSuccess()) {
                            // Status 1 means moved. The folder left (the root when currentFolder
                            // is null) is told its folders changed, and the destination is told
                            // its content changed.
                            if (result.data.getStatus() == 1) {
                                getInstance().updateFolder(currentFolder == null ? getInstance().getRootFolder() : currentFolder);
                                getInstance().refreshFolder(selectedFolder);
                            }
                            // The server's message is shown whatever the status.
                            ToastUtils2.showError(context, result.data.getMessage());
                        }
                    }
                });
    }

    /** The folders of a group ("groupId") but the "excluded" ones; tapping one answers it, with the "folder" to move when given. */
    public static class FolderPickerPage extends GroupListPage<TopicFolder> {
        @Override
        public int getTitle() {
            return R.string.group_move_to_folder;
        }

        @Override
        public String getPath() {
            return "apis/topic/getFolders";
        }

        @Override
        public Map<String, String> getQuery() {
            Map<String, String> query = new HashMap<>();
            query.put("circleId", arg("groupId"));
            return query;
        }

        @Override
        public Type getType() {
            return new TypeToken<Data2<TopicFolder>>() {
            }.getType();
        }

        @Override
        public String getLabel(TopicFolder item) {
            return item.getName();
        }

        @Override
        public void onItemClick(TopicFolder item) {
            ArrayList<String> excluded = getArguments().getStringArrayList("excluded");
            // Tapping an excluded folder does nothing. A folder without a uuid is never excluded.
            if (excluded != null && item.getFolder_uuid() != null && excluded.contains(item.getFolder_uuid())) {
                return;
            }
            Intent data = new Intent();
            data.putExtra("selectFolder", item);
            // Null when the picker was opened through startMoveFolder.
            data.putExtra("folder", (TopicFolder) getArguments().getParcelable("folder"));
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }
}
