/*
 * Shows one folder of a course's PPT list at a time and lets files across folders be checked.
 * folders is a stack of opened folders whose top gives the id requested; open pushes and
 * onBackPressed pops, each calling load, which replaces the list in items. selected is kept apart
 * from items and never cleared on navigation, so picks made in several folders add up, and rows
 * are matched to it by aid.
 */
package app.main.mobile.course.ui;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.ClassPPT;
import com.elnoren.mobile.fanya.ClassTaskData;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import app.common.json.GsonProvider;
import app.course.api.CourseApi;
import d.g.i.f.ApiConfig;
import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

/**
 * A course's PPT files, folder by folder ("course" argument): tapping a folder opens it, back
 * leaves it again, and the check boxes pick files; getSelectedPpts gives the picked ones.
 */
public class ClassPPTFragment extends Fragment {
    public static final int PAGE_SIZE = 100;

    public Course course;
    /**
     * Opened folders, outermost first; empty at the top level.
     */
    public final ArrayList<ClassPPT> folders = new ArrayList<>();
    public final List<ClassPPT> items = new ArrayList<>();
    public final List<ClassPPT> selected = new ArrayList<>();
    public RecyclerView listView;
    public TextView emptyView;
    public View loadingView;
    public PptAdapter adapter = new PptAdapter();
    /**
     * The request being watched, kept so load can drop its observer when a newer request starts.
     */
    private LiveData<ApiResult<ClassTaskData>> pending;

    public static ClassPPTFragment newInstance(Bundle args) {
        ClassPPTFragment fragment = new ClassPPTFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_class_ppt, container, false);
        listView = view.findViewById(R.id.rv_ppt);
        emptyView = view.findViewById(R.id.tv_empty);
        loadingView = view.findViewById(R.id.pb_loading);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        course = getArguments() == null ? null : (Course) getArguments().getParcelable("course");
        if (course == null) {
            // Without a course no request can be built, so the host activity is finished.
            getActivity().finish();
            return;
        }
        load();
    }

    /** The folder shown now ("0" at the top). */
    public String currentFolderId() {
        // After opening folders with aid 12 and then 34 this gives "34".
        return folders.isEmpty() ? "0" : "" + folders.get(folders.size() - 1).getAid();
    }

    public LiveData<ApiResult<ClassTaskData>> request(CourseApi api) {
        // Only the first page, up to PAGE_SIZE items, is asked for; nothing loads more.
        return api.getPptFileList(course.id, "", 1, PAGE_SIZE, currentFolderId(), 0);
    }

    public void load() {
        CourseApi api = ApiClient.newBuilder().setBaseUrl(ApiConfig.HOST).create(CourseApi.class);
        if (pending != null) {
            // Dropping the old observer keeps a slower answer for a folder already left from
            // overwriting the list.
            pending.removeObservers(this);
        }
        pending = request(api);
        pending.observe(this, new Observer<ApiResult<ClassTaskData>>() {
            @Override
            public void onChanged(@Nullable ApiResult<ClassTaskData> result) {
                // The spinner shows while loading and hides on any final state.
                loadingView.setVisibility(result.isLoading() ? View.VISIBLE : View.GONE);
                if (result.isSuccess()) {
                    showItems(result.data);
                } else if (result.isError()) {
                    ToastUtils2.show(getContext(), R.string.ppt_load_failed);
                }
            }
        });
    }

    /** The answer's "data" is the items' JSON text. */
    public void showItems(ClassTaskData data) {
        // items is cleared first, so a failed or empty answer shows the empty view rather than the
        // previous folder.
        items.clear();
        // Only result 1 with non-empty data is parsed; result 1 with empty data just shows the
        // empty view, while another result also shows the server's message.
        if (data != null && data.getResult() == 1 && !StringUtils2.isEmpty(data.getData())) {
            List<ClassPPT> list = GsonProvider.getGson().fromJson(data.getData(), new TypeToken<List<ClassPPT>>() {
            }.getType());
            if (list != null) {
                items.addAll(list);
            }
        } else if (data != null && data.getResult() != 1) {
            ToastUtils2.show(getContext(), data.getMsg());
        }
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    public void open(ClassPPT folder) {
        folders.add(folder);
        load();
    }

    public boolean canGoBack() {
        // True only while no folder is open.
        return folders.isEmpty();
    }

    /** Leaves the open folder; false at the top, where the screen itself goes back. */
    public boolean onBackPressed() {
        if (folders.isEmpty()) {
            return false;
        }
        // Popping the top folder makes its parent the current folder for the reload.
        folders.remove(folders.size() - 1);
        load();
        return true;
    }

    public boolean canSelect(ClassPPT item) {
        // Folders get no check box and are opened instead.
        return !item.isFolder();
    }

    public List<ClassPPT> getSelectedPpts() {
        // A copy, so callers can change the returned list without changing the selection.
        return new ArrayList<>(selected);
    }

    public class PptAdapter extends RecyclerView.Adapter<PptViewHolder> {
        @Override
        public PptViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PptViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_ppt, parent, false));
        }

        @Override
        public void onBindViewHolder(PptViewHolder holder, int position) {
            final ClassPPT item = items.get(position);
            holder.titleView.setText(item.getTitle());
            holder.folderView.setVisibility(item.isFolder() ? View.VISIBLE : View.GONE);
            holder.checkBox.setVisibility(canSelect(item) ? View.VISIBLE : View.GONE);
            // The listener is removed before setChecked so restoring a recycled row's state does
            // not add or remove a selection.
            holder.checkBox.setOnCheckedChangeListener(null);
            // Checked state comes from selected by aid, so a file is still checked when its folder
            // is reopened and the item is a new object.
            holder.checkBox.setChecked(indexOf(item) >= 0);
            holder.checkBox.setOnCheckedChangeListener((button, checked) -> {
                int index = indexOf(item);
                // The index checks keep one entry per aid even if the event repeats.
                if (checked && index < 0) {
                    selected.add(item);
                } else if (!checked && index >= 0) {
                    selected.remove(index);
                }
            });
            holder.itemView.setOnClickListener(v -> {
                if (item.isFolder()) {
                    open(item);
                } else {
                    // Tapping a file row toggles its box, which runs the listener above and
                    // updates selected.
                    holder.checkBox.toggle();
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private int indexOf(ClassPPT item) {
        // Linear search by aid; -1 when not selected.
        for (int i = 0; i < selected.size(); i++) {
            if (selected.get(i).getAid() == item.getAid()) {
                return i;
            }
        }
        return -1;
    }

    public static class PptViewHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final View folderView;
        public final CheckBox checkBox;

        public PptViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_title);
            folderView = itemView.findViewById(R.id.iv_folder);
            checkBox = itemView.findViewById(R.id.cb_select);
        }
    }
}
