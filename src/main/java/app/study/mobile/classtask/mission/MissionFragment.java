/*
 * Shows a class's tasks to the teacher in a RecyclerView, one title per row, with an empty-state
 * text when there are none. refreshTasks fetches only once the class, the course and the view are
 * all set. needRefresh starts true, so the first onResume loads, and each fetch clears the flag. A
 * fetched answer is parsed into ClassTasks, wrapped as ClassTaskItems, and replaces the whole
 * list. addTaskItem prepends locally without a fetch, so the next refresh drops such an item
 * unless the server lists it.
 */
package app.study.mobile.classtask.mission;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.ClassTask;
import com.elnoren.mobile.fanya.ClassTaskItem;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;

import java.util.ArrayList;
import java.util.List;

import app.course.api.CourseApi;
import app.mobile.course.api.urls.ApiUrls;
import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import lib.common.util.ToastUtils2;

/**
 * The teacher's task board of a class: the class's tasks (activities) as the server lists them
 * (getTeacherActiveListV2, {"result":1,"data":[{"aid","title"}]}), each by its title; a task
 * added on the class task screen shows at the top while casting, and the board loads again when
 * it is shown after being marked for refresh.
 */
public class MissionFragment extends Fragment {
    public Clazz clazz;
    public Course course;
    /**
     * setNeedRefresh(true) makes the next onResume load again; refreshTasks clears it once it
     * sends a request.
     */
    public boolean needRefresh = true;
    /**
     * Shared by the adapter and every load: refreshTasks and resetList clear it, and addTaskItem
     * inserts at index 0.
     */
    public final List<ClassTaskItem> items = new ArrayList<>();
    public RecyclerView listView;
    public TextView emptyView;

    public static MissionFragment newInstance(Bundle args) {
        MissionFragment fragment = new MissionFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setClazz(Clazz clazz) {
        this.clazz = clazz;
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.needRefresh = needRefresh;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_page_list, container, false);
        listView = view.findViewById(R.id.rv_course_page);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter reads items directly, so after the list changes showItems only needs
        // notifyDataSetChanged.
        listView.setAdapter(new TaskAdapter());
        emptyView = view.findViewById(R.id.tv_course_page_empty);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (needRefresh) {
            refreshTasks();
        }
    }

    /** Empties the board (another class was picked) and loads it again. */
    public void resetList() {
        items.clear();
        // Shows the empty text at once while the new class's tasks load.
        showItems();
        refreshTasks();
    }

    public void addTaskItem(ClassTaskItem item) {
        items.add(0, item);
        showItems();
    }

    /** The class's PPT lessons are tasks of the board too: it is loaded again. */
    public void reloadPpt() {
        refreshTasks();
    }

    public void refreshTasks() {
        // Nothing is fetched until setClazz, setCourse and onCreateView have all run. needRefresh
        // is left unchanged in that case, so a later onResume tries again.
        if (clazz == null || course == null || listView == null) {
            return;
        }
        needRefresh = false;
        String url = ApiUrls.teacherActiveListV2Url(course.id, clazz.id,
                AccountManager.getInstance().getAccount().getUid(), "", "");
        ApiClient.newBuilder().setBaseUrl(ApiUrls.BASE_URL).create(CourseApi.class).fetchText(url)
                .observe(this, new Observer<ApiResult<String>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<String> apiResult) {
                        // The first emission may be a loading state; only a finished answer,
                        // success or failure, is parsed.
                        if (apiResult == null || apiResult.isLoading()) {
                            return;
                        }
                        Result result = new Result();
                        result.setRawData(apiResult.data);
                        DataParser.parseList(getContext(), result, ClassTask.class);
                        // The old list is cleared before the status is checked. A failed load
                        // therefore leaves the board empty and shows the server's message, if
                        // there is one, as a toast.
                        items.clear();
                        if (result.getStatus() == 1 && result.getData() != null) {
                            for (Object task : (List<?>) result.getData()) {
                                ClassTaskItem item = new ClassTaskItem();
                                item.setItemType(ClassTaskItem.ITEM_TYPE_TASK);
                                item.setClassTask((ClassTask) task);
                                items.add(item);
                            }
                        } else if (result.getMessage() != null) {
                            ToastUtils2.showText(getContext(), result.getMessage());
                        }
                        showItems();
                    }
                });
    }

    /**
     * listView is only set by onCreateView, so nothing is updated before that; emptyView is
     * visible exactly when items is empty.
     */
    public void showItems() {
        if (listView != null) {
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
            listView.getAdapter().notifyDataSetChanged();
        }
    }

    public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_page, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // A row whose item carries no ClassTask shows an empty title.
            ClassTask task = items.get(position).getClassTask();
            ((TextView) holder.itemView).setText(task == null ? "" : task.getTitle());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
