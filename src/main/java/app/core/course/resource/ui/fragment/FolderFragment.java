/*
 * Lists the items of one course folder fetched from the server and lets a folder be opened as a
 * new list screen. The course and root ids travel in the fragment arguments and are read back
 * through arg. load fills the shared resources list once the activity is created, and the adapter
 * draws its rows from that list. getListUrl, isSelectable, isChecked, onCheckClick and onItemClick
 * are hooks a subclass replaces to fetch another list and to tick files. As written here, rows
 * have no tick box and files do nothing when tapped.
 */
package app.core.course.resource.ui.fragment;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Intent;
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

import com.elnoren.fanya.aphone.ui.course.FolderChildListActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.Resource;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.common.json.GsonProvider;
import app.course.api.CourseApi;
import app.mobile.course.api.urls.ApiUrls;
import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import lib.common.util.ToastUtils2;

/**
 * A student's view of a course folder ("rootId"): its folders and files from the course's data
 * list; a folder opens its own list.
 */
public class FolderFragment extends Fragment {
    /**
     * Filled only by load and read by the adapter by position. It is cleared before each answer is
     * applied.
     */
    public final List<Resource> resources = new ArrayList<>();
    public RecyclerView listView;
    public TextView emptyView;
    public View titleBar;
    public TextView confirmButton;
    public ResourceAdapter adapter;

    /**
     * Stores every value in the arguments bundle so it survives the fragment being recreated. The
     * keys are the ones the child list screen reads from its intent.
     */
    public static FolderFragment newInstance(String courseId, String clazzId, String rootId, String sourceName, int from, String personId) {
        Bundle args = new Bundle();
        args.putString(FolderChildListActivity.COURSE_ID_KEY, courseId);
        args.putString(FolderChildListActivity.CLAZZ_ID_KEY, clazzId);
        args.putString(FolderChildListActivity.ROOT_ID_KEY, rootId);
        args.putString("sourceName", sourceName);
        args.putInt("from", from);
        args.putString(FolderChildListActivity.PERSON_ID_KEY, personId);
        FolderFragment fragment = new FolderFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Gives null when the fragment was made without arguments or the key is absent.
     */
    public String arg(String key) {
        return getArguments() == null ? null : getArguments().getString(key);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_course_folder, container, false);
        titleBar = view.findViewById(R.id.viewTitleBar);
        // Hidden here; a subclass shows it after calling this method.
        titleBar.setVisibility(View.GONE);
        confirmButton = view.findViewById(R.id.btn_confirm);
        emptyView = view.findViewById(R.id.tv_empty);
        listView = view.findViewById(R.id.rv_resource);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Built here, so adapter is null until the view exists, and load relies on it being set.
        adapter = new ResourceAdapter();
        listView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading waits until the activity is created, which comes after onCreateView, so the
        // empty view and adapter it touches exist.
        load();
    }

    public String getListUrl() {
        // Asks for the first page of the folder under rootId; a subclass returns a different
        // address.
        return ApiUrls.dataListUrl(arg(FolderChildListActivity.COURSE_ID_KEY), arg(FolderChildListActivity.ROOT_ID_KEY), "", 1);
    }

    /** Loads the folder's items; an answer whose result is not 1 shows its msg. */
    public void load() {
        ApiClient.newBuilder().setBaseUrl(ApiUrls.BASE_URL).create(CourseApi.class).fetchText(getListUrl())
                .observe(this, new Observer<ApiResult<String>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<String> result) {
                        // Loading states pass by; only a final answer changes the list.
                        if (result == null || result.isLoading()) {
                            return;
                        }
                        // Cleared on every final answer, so a failed or malformed answer leaves an
                        // empty list and shows the empty text.
                        resources.clear();
                        if (result.isSuccess() && result.data != null) {
                            try {
                                JSONObject json = new JSONObject(result.data);
                                // Any result other than 1 shows the server's msg instead of items.
                                // A missing result reads as 0, so it takes this path too.
                                if (json.optInt("result") == 1) {
                                    JSONArray data = json.optJSONArray("data");
                                    if (data != null) {
                                        List<Resource> list = GsonProvider.getGson().fromJson(data.toString(),
                                                new TypeToken<List<Resource>>() {
                                                }.getType());
                                        resources.addAll(list);
                                    }
                                } else {
                                    ToastUtils2.showText(getContext(), json.optString("msg"));
                                }
                            } catch (Exception e) {
                                // A body that is not JSON, or data that does not map to resources,
                                // is only logged. The list stays as cleared.
                                e.printStackTrace();
                            }
                        }
                        emptyView.setVisibility(resources.isEmpty() ? View.VISIBLE : View.GONE);
                        adapter.notifyDataSetChanged();
                    }
                });
    }

    public static boolean isFolder(Resource resource) {
        // Written as FOLDER_CATA.equals(...), so a resource without a cataid counts as a file.
        return Resource.FOLDER_CATA.equals(resource.getCataid());
    }

    /** A folder's name, else the name in the item's content. */
    public static String getName(Resource resource) {
        Object contents = resource.getContents();
        if (contents instanceof FolderInfo) {
            return ((FolderInfo) contents).getFolderName();
        }
        try {
            // Content that is absent or not a JSON object ends in the catch and gives an empty
            // name.
            return new JSONObject(resource.getContent()).optString("name");
        } catch (Exception e) {
            return "";
        }
    }

    /** A student opens a folder as a list of its own. */
    public void onItemClick(Resource resource) {
        // A file tap does nothing here. For a folder, the child screen gets the same course, class
        // and person ids, with the folder's dataId as its new root and its name as its title.
        if (isFolder(resource)) {
            Intent intent = new Intent(getActivity(), FolderChildListActivity.class);
            intent.putExtra(FolderChildListActivity.COURSE_ID_KEY, arg(FolderChildListActivity.COURSE_ID_KEY));
            intent.putExtra(FolderChildListActivity.CLAZZ_ID_KEY, arg(FolderChildListActivity.CLAZZ_ID_KEY));
            intent.putExtra(FolderChildListActivity.PERSON_ID_KEY, arg(FolderChildListActivity.PERSON_ID_KEY));
            intent.putExtra(FolderChildListActivity.ROOT_ID_KEY, String.valueOf(resource.getDataId()));
            intent.putExtra(FolderChildListActivity.TITLE_KEY, getName(resource));
            startActivity(intent);
        }
    }

    /**
     * Hooks for a subclass. For students, no row shows a tick box, none is ticked, and a box click
     * does nothing.
     */
    public boolean isSelectable(Resource resource) {
        return false;
    }

    public boolean isChecked(Resource resource) {
        return false;
    }

    public void onCheckClick(Resource resource) {
    }

    public class ResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_course_resource, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            final Resource resource = resources.get(position);
            TextView nameView = holder.itemView.findViewById(R.id.tv_name);
            nameView.setText(getName(resource));
            CheckBox checkBox = holder.itemView.findViewById(R.id.cb_selector);
            checkBox.setVisibility(isSelectable(resource) ? View.VISIBLE : View.GONE);
            // Set on each bind because rows are reused. The box uses a click listener, not a
            // checked-change one, so this call triggers nothing.
            checkBox.setChecked(isChecked(resource));
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onCheckClick(resource);
                }
            });
            // Tapping anywhere on the row goes to onItemClick, which a subclass may replace.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(resource);
                }
            });
        }

        @Override
        public int getItemCount() {
            return resources.size();
        }
    }
}
