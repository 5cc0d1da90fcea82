/*
 * Lists a group's topic folders through GroupListPage and, when one is tapped, posts a forward of
 * the topic into that folder. Rows are drawn by a TopicTagInfoAdapter made in createAdapter, and
 * show refreshes it after each load. The "group" and "topic" arguments must be present as
 * parcelables. The forward's LiveData result is observed, and on success the folder is returned to
 * the calling activity. The other folder actions do nothing, and isFolderChecked and
 * isFolderSelected answer false for every folder.
 */
package common.core.feature.group.folder;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ListAdapter;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.Topic;
import com.elnoren.mobile.group.TopicFolder;
import com.elnoren.mobile.group.ui.GroupListPage;
import com.elnoren.mobile.group.ui.TopicFolderListItem;
import com.elnoren.mobile.group.ui.TopicTagInfoAdapter;
import com.gartetor.loader.Data2;
import com.gartetor.loader.SimpleData;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import lib.common.arch.result.ApiResult;
import lib.common.module.group.repository.GroupRepository;
import lib.common.util.ToastUtils2;

/**
 * The topic folders of a group ("group"), to forward a topic ("topic") into one: tapping a
 * folder sends the topic there and closes the screen with the folder as its result.
 */
public class FolderFragment extends GroupListPage<TopicFolder> implements TopicTagInfoAdapter.FolderActionListener {
    /**
     * This field is set in createAdapter and read in show. It stays null until the page asks for
     * its adapter.
     */
    public TopicTagInfoAdapter folderAdapter;

    public static FolderFragment newInstance(Bundle args) {
        FolderFragment fragment = new FolderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getTitle() {
        return R.string.group_forward_folder_title;
    }

    @Override
    public String getPath() {
        return "apis/topic/getFolders";
    }

    @Override
    public Map<String, String> getQuery() {
        Map<String, String> query = new HashMap<>();
        // Folders are asked for by the group's id, which is sent as "circleId".
        query.put("circleId", ((Group) getArguments().getParcelable("group")).getId());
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
    public ListAdapter createAdapter() {
        folderAdapter = new TopicTagInfoAdapter(getContext(), items);
        // The fragment registers itself as the adapter's listener, so folder taps come back to
        // onFolderClick.
        folderAdapter.setListener(this);
        return folderAdapter;
    }

    @Override
    public void show(ApiResult<Data2<TopicFolder>> result) {
        super.show(result);
        // The base show handles the result first. Then the adapter is told that its data changed,
        // so the rows are redrawn.
        folderAdapter.notifyDataSetChanged();
    }

    @Override
    public void onFolderClick(final TopicFolder topicFolder, View view) {
        Map<String, String> fields = new HashMap<>();
        fields.put("topicId", String.valueOf(((Topic) getArguments().getParcelable("topic")).getId()));
        fields.put("circleId", ((Group) getArguments().getParcelable("group")).getId());
        fields.put("folderId", String.valueOf(topicFolder.getId()));
        // The forward sends the topic's, group's and folder's ids as strings. The result is
        // observed with this fragment as lifecycle owner, so no callback arrives after the
        // fragment is destroyed.
        GroupRepository.getInstance().<SimpleData>post("apis/topic/forwardToFolder", fields, SimpleData.class)
                .observe(this, new Observer<ApiResult<SimpleData>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<SimpleData> result) {
                        // A loading value carries no outcome yet, so it is skipped and the
                        // observer waits for the next value.
                        if (result.isLoading()) {
                            return;
                        }
                        // Only a result code of 1 counts as done. In that case the folder goes
                        // back to the caller under "folder" with RESULT_OK, and the screen closes.
                        if (result.data != null && result.data.getResult() == 1) {
                            ToastUtils2.show(getContext(), R.string.group_forward_done);
                            Intent data = new Intent();
                            data.putExtra("folder", topicFolder);
                            getActivity().setResult(Activity.RESULT_OK, data);
                            getActivity().finish();
                        } else {
                            // Any other outcome shows the server's error message if there is one,
                            // or the generic failure text otherwise, and the screen stays open.
                            ToastUtils2.show(getContext(), result.data != null && result.data.getErrorMsg() != null
                                    ? result.data.getErrorMsg() : getString(R.string.group_forward_failed));
                        }
                    }
                });
    }

    @Override
    public void onFolderChecked(TopicFolder topicFolder, boolean checked) {
    }

    @Override
    public void onFolderDelete(TopicFolderListItem topicFolderListItem, TopicFolder topicFolder) {
    }

    @Override
    public void onFolderEdit(TopicFolderListItem topicFolderListItem, TopicFolder topicFolder) {
    }

    @Override
    public void onFolderLongClick(TopicFolderListItem topicFolderListItem, TopicFolder topicFolder) {
    }

    @Override
    public void onFolderMove(TopicFolder topicFolder) {
    }

    @Override
    public boolean isFolderChecked(TopicFolder topicFolder) {
        return false;
    }

    @Override
    public boolean isFolderSelected(TopicFolder topicFolder) {
        return false;
    }
}
