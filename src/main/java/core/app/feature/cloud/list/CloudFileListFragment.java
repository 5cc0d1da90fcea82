/*
 * Browses a cloud disk folder by folder. path is a stack whose top is the folder shown: opening a
 * folder pushes it, back pops one, and each change calls load. load sets the title, builds the
 * list URL for that folder (first page, up to 500 entries, fid only for the unit cloud) and
 * observes a new request. A good answer replaces files and redraws the adapter, a failed answer
 * shows the server's message, and an error shows a reload text. A tapped file opens
 * CloudDetailsActivity instead.
 */
package core.app.feature.cloud.list;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.bean.CloudDiskFile1;
import com.elnoren.mobile.clouddisk.bean.CloudListResponse;
import com.elnoren.mobile.clouddisk.ui.CloudDetailsActivity;
import com.elnoren.mobile.clouddisk.ui.CloudFragment;
import com.elnoren.study.account.AccountManager;
import com.gartetor.common.JsonUtil;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import d.g.q.l.ApiClient;
import d.g.q.l.w.ResponseBodyParser;
import lib.common.arch.result.ApiResult;
import okhttp3.Interceptor;
import okhttp3.ResponseBody;
import shared.app.mobile.cloud.adapter.CloudFileAdapter;
import shared.app.mobile.cloud.api.CloudDiskApi;
import shared.app.mobile.cloud.api.CloudHeaderInterceptor;
import shared.app.mobile.cloud.api.CloudListApi;

/**
 * The files of a cloud disk folder ("folder" argument, else the top; the unit's cloud disk "fid"
 * when "yunPanType" is the unit cloud), from the same list API and adapter as the category list.
 * A folder opens into the list, back goes up to the folder it was opened from, a file opens its
 * details.
 */
public class CloudFileListFragment extends BaseFragment {
    /**
     * Only page 1 is ever requested, with up to this many entries.
     */
    public static final int PAGE_SIZE = 500;

    /**
     * Folders from the starting one down to the one shown; it always holds at least one entry
     * after onCreateView, so load can read the last one.
     */
    public final List<CloudDiskFile1> path = new ArrayList<>();
    /**
     * Given to the adapter once and refilled in place, so the adapter always reads the shown
     * folder's entries.
     */
    public final List<CloudDiskFile1> files = new ArrayList<>();
    public TextView titleView;
    public TextView emptyView;
    public View loadingView;
    public SwipeRecyclerView recyclerView;
    public CloudFileAdapter adapter;
    private int cloudType;
    private String fid;
    /**
     * The request now observed; load stops observing the previous one first, so a late answer for
     * a folder the user left cannot overwrite the list.
     */
    private LiveData<ApiResult<CloudListResponse>> pending;

    public static CloudFileListFragment newInstance(Bundle args) {
        CloudFileListFragment fragment = new CloudFileListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_cloud_file_list, container, false);
        titleView = view.findViewById(R.id.tv_cloud_folder_title);
        emptyView = view.findViewById(R.id.tv_cloud_empty);
        loadingView = view.findViewById(R.id.loading_view);
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // adapter is assigned just below, before any click can arrive.
                open(adapter.getItem(position));
            }
        });
        adapter = new CloudFileAdapter(getContext(), files);
        recyclerView.setAdapter(adapter);
        // Without arguments, an empty Bundle gives the personal cloud, no fid and the top folder.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        // The cloud type arrives as an enum ordinal and defaults to the personal cloud.
        cloudType = args.getInt("yunPanType", CloudFragment.CLOUD_TYPE.TYPE_PERSONAL_CLOUD.ordinal());
        // fid is kept only for the unit cloud; otherwise it stays null, which later also decides
        // whether a file's details get the personal-folder origin.
        fid = cloudType == CloudFragment.CLOUD_TYPE.TYPE_UNIT_CLOUD.ordinal() ? args.getString("fid") : null;
        CloudDiskFile1 folder = args.getParcelable("folder");
        // With no folder given, the top is built as a folder with resid 0 and the default list
        // title.
        if (folder == null) {
            folder = new CloudDiskFile1();
            folder.setResid("0");
            folder.setName(getString(R.string.cloud_file_list_title));
        }
        // The starting folder is the bottom of the stack, and back never removes it.
        path.add(folder);
        load();
        return view;
    }

    /** Whether back goes up to a parent folder rather than leaving. */
    public boolean canGoBack() {
        // Example: the start folder plus one opened folder gives size 2, so back goes up; at size
        // 1 the host handles back.
        return path.size() > 1;
    }

    /** Goes up one folder and answers true, or answers false at the top. */
    public boolean onBackPressed() {
        if (!canGoBack()) {
            return false;
        }
        // Pops the shown folder and lists its parent, which is now on top.
        path.remove(path.size() - 1);
        load();
        return true;
    }

    private void open(CloudDiskFile1 file) {
        // Folders push onto the path and reload this list; only files leave for the details
        // screen.
        if (!file.isIsfile()) {
            path.add(file);
            load();
            return;
        }
        Intent intent = new Intent(getContext(), CloudDetailsActivity.class);
        intent.putExtra("cloudFile", file);
        intent.putExtra("yunPanType", cloudType);
        // The personal-folder origin is set only when there is no fid, that is, outside the unit
        // cloud.
        if (fid == null) {
            intent.putExtra("from", CloudDetailsActivity.FROM_PERSONAL_FOLDER);
        }
        startActivity(intent);
    }

    /** Lists the folder on top of the path. */
    private void load() {
        CloudDiskFile1 folder = path.get(path.size() - 1);
        titleView.setText(folder.getName());
        String url = CloudListApi.buildFolderUrl(AccountManager.getInstance().getAccount().getPuid(), folder.getResid(),
                PAGE_SIZE, 1, fid);
        // Observers of the old request must go, or both answers would write into the same list.
        if (pending != null) {
            pending.removeObservers(this);
        }
        // Each load builds a client with the cloud header interceptor and a parser that reads the
        // body as a CloudListResponse through JsonUtil.
        pending = ApiClient.newBuilder().interceptors(new Interceptor[]{new CloudHeaderInterceptor()})
                .setParser(new ResponseBodyParser<CloudListResponse>() {
                    @Override
                    public CloudListResponse parse(ResponseBody responseBody) throws IOException {
                        return JsonUtil.fromJson(responseBody.string(), CloudListResponse.class);
                    }
                }).setBaseUrl("https://cloud-disk.example/").create(CloudDiskApi.class).getFileList(url);
        pending.observe(this, new Observer<ApiResult<CloudListResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CloudListResponse> result) {
                        // The spinner shows only while loading; every other state hides it.
                        loadingView.setVisibility(result.isLoading() ? View.VISIBLE : View.GONE);
                        // A success whose response has a true result and a data list replaces the
                        // files; an empty list shows the empty-folder text.
                        if (result.isSuccess() && result.data != null && result.data.getResult() && result.data.getData() != null) {
                            files.clear();
                            files.addAll(result.data.getData());
                            adapter.notifyDataSetChanged();
                            emptyView.setText(R.string.cloud_folder_empty);
                            emptyView.setVisibility(files.isEmpty() ? View.VISIBLE : View.GONE);
                        } else if (result.isSuccess() && result.data != null) {
                            files.clear();
                            adapter.notifyDataSetChanged();
                            emptyView.setText(result.data.getMsg());
                            emptyView.setVisibility(View.VISIBLE);
                        } else if (result.isError()) {
                            emptyView.setText(R.string.cloud_reload);
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                });
    }
}
