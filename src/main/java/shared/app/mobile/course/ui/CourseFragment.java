/*
 * Shows the signed-in user's courses and classes, read from the device's course resource store, on
 * two tabs and narrowed by a search key. onResume reloads the resources for the account's uid into
 * the view model, then reselects its current tab. selectTab and search both end in show, which
 * rebuilds shown from the chosen tab and the key, then refreshes the adapter and the empty view.
 * CourseAdapter draws only shown, so shown changes only in show. A back press clears an active
 * search before the page may be left.
 */
package shared.app.mobile.course.ui;

import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.course.viewmodel.CourseListViewModel;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.account.model.Account;

import java.util.ArrayList;
import java.util.List;

import resource.db.CourseResourceDao;

/**
 * The user's courses and classes kept on the device (the resource store), on two tabs: the
 * courses the user teaches and the classes the user studies in; a search narrows them by name.
 */
public class CourseFragment extends BaseFragment {
    public CourseListViewModel viewModel;
    public TextView courseTab;
    public TextView clazzTab;
    public TextView emptyView;
    public RecyclerView listView;
    /**
     * The rows CourseAdapter draws; cleared and refilled only in show.
     */
    public final List<Resource> shown = new ArrayList<>();
    /**
     * Kept trimmed and never null; "" shows every row of the tab.
     */
    public String key = "";
    /**
     * Set in onDestroy so isFinishing reports true from then on.
     */
    public boolean finishing;

    public static CourseFragment newInstance(Bundle args) {
        CourseFragment fragment = new CourseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_course, container, false);
        // Scoped to this fragment, so the current tab and the loaded resources live in the view
        // model rather than in the view.
        viewModel = ViewModelProviders.of(this).get(CourseListViewModel.class);
        courseTab = view.findViewById(R.id.tv_tab_course);
        clazzTab = view.findViewById(R.id.tv_tab_clazz);
        emptyView = view.findViewById(R.id.tv_course_empty);
        listView = view.findViewById(R.id.rv_my_course);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(new CourseAdapter());
        courseTab.setOnClickListener(v -> selectTab(CourseListViewModel.TAB_FIRST));
        clazzTab.setOnClickListener(v -> selectTab(CourseListViewModel.TAB_SECOND));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        Account account = AccountManager.getInstance().getAccount();
        // With no account or no uid an empty list is loaded, so either tab shows only the empty
        // view.
        List<Resource> resources = account == null || account.getUid() == null ? new ArrayList<Resource>()
                : CourseResourceDao.getInstance(getContext()).listByOwner(account.getUid());
        viewModel.updateResources(resources);
        // Reselecting the current tab re-runs show, applying the current key to the fresh
        // resources.
        selectTab(viewModel.getCurrentTab());
    }

    public void selectTab(int tab) {
        viewModel.setCurrentTab(tab);
        // Only a value equal to one of the two constants marks a tab selected; show still lists
        // the courses for any value other than TAB_SECOND.
        courseTab.setSelected(tab == CourseListViewModel.TAB_FIRST);
        clazzTab.setSelected(tab == CourseListViewModel.TAB_SECOND);
        show();
    }

    /** Keeps the courses or classes whose name holds key (all for an empty key). */
    public void search(String key) {
        // null becomes "", and surrounding spaces are dropped, so " bio " searches for "bio".
        this.key = key == null ? "" : key.trim();
        show();
    }

    public void show() {
        shown.clear();
        // Any tab value other than TAB_SECOND lists the courses.
        List<Resource> tab = viewModel.getCurrentTab() == CourseListViewModel.TAB_SECOND
                ? viewModel.getClazzes() : viewModel.getCourses();
        for (Resource resource : tab) {
            // Case-insensitive substring match; key "bio" keeps "Biology 2", and key "" keeps
            // every title because every string contains "".
            if (title(resource).toLowerCase().contains(key.toLowerCase())) {
                shown.add(resource);
            }
        }
        // Must come after shown is filled, since the adapter reads shown for its count and rows.
        listView.getAdapter().notifyDataSetChanged();
        emptyView.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** A course's name, or a class's course and class names. */
    public static String title(Resource resource) {
        Object contents = resource.getContents();
        if (contents instanceof Course) {
            return String.valueOf(((Course) contents).name);
        }
        if (contents instanceof Clazz) {
            Clazz clazz = (Clazz) contents;
            // Course "Physics" with class "A" gives "Physics A"; with no course or course name it
            // gives just "A".
            String course = clazz.course == null || clazz.course.name == null ? "" : clazz.course.name + " ";
            return course + (clazz.name == null ? "" : clazz.name);
        }
        // Contents that are neither a course nor a class fall back to getCataName, or "" when that
        // is null.
        return resource.getCataName() == null ? "" : resource.getCataName();
    }

    /** Whether a search narrows the list, so going back clears it first. */
    public boolean canGoBack() {
        // Safe to call isEmpty because search never stores null in key.
        return !key.isEmpty();
    }

    /** Clears a search instead of leaving; true when it did. */
    public boolean onBackPressed() {
        if (canGoBack()) {
            search("");
            return true;
        }
        return false;
    }

    public boolean isFinishing() {
        // finishing covers the time after onDestroy, even while the activity itself is still
        // running.
        return finishing || getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public void onDestroy() {
        finishing = true;
        super.onDestroy();
    }

    public class CourseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_course, parent, false);
            // A plain anonymous holder is enough because each bind looks up the row's title view
            // again.
            return new RecyclerView.ViewHolder(view) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView.findViewById(R.id.tv_course_title)).setText(title(shown.get(position)));
        }

        @Override
        public int getItemCount() {
            return shown.size();
        }
    }
}
