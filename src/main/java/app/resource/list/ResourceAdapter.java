/*
 * Lays out a single list of rows in three runs: resources first, then shared items, then talents,
 * with getItem mapping a position back to its item. Each row's view type comes from its item.
 * Shared items and talents get their own types, every resource in the embedded list gets one type,
 * and other resources split by folder or not and pinned or not. All rows inflate the same layout
 * and set only the name text.
 */
package app.resource.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.app.AppInfo;
import com.elnoren.mobile.attention.model.SharedData;
import com.elnoren.mobile.resource.FolderInfo;
import com.elnoren.mobile.resource.ResVideo;
import com.elnoren.mobile.resource.ResWeb;
import com.elnoren.mobile.resource.Resource;
import com.elnoren.mobile.resource.TalentData;
import com.elnoren.mobile.resource.YunPan;

import java.util.List;

/**
 * The resource list's rows: the resources (a folder is 29, pinned 30; another resource 416, pinned
 * 448; any resource of an embedded list 2048), then the shared items (4096) and the talents (8192).
 */
public class ResourceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<Resource> resources;
    public final List<String> resourceNames;
    public final List<Resource> searchResults;
    public final List<SharedData> sharedList;
    public final List<TalentData> talentList;
    /**
     * Compared with ResourceListFragment.FROM_EMBEDDED; when equal, every resource row gets type
     * 2048.
     */
    public int fromType;
    public AdapterListener adapterListener;

    public ResourceAdapter(Context context, List<Resource> resources, List<String> resourceNames, List<Resource> searchResults,
                           List<SharedData> sharedList, List<TalentData> talentList) {
        this.context = context;
        this.resources = resources;
        this.resourceNames = resourceNames;
        this.searchResults = searchResults;
        this.sharedList = sharedList;
        this.talentList = talentList;
    }

    public void setFromType(int fromType) {
        this.fromType = fromType;
    }

    public void setAdapterListener(AdapterListener adapterListener) {
        this.adapterListener = adapterListener;
    }

    public Object getItem(int position) {
        // Positions run through resources, then sharedList, then talentList; e.g. with 3 resources
        // and 2 shared items, position 4 is shared item 1 and position 6 is talent 1.
        if (position < resources.size()) {
            return resources.get(position);
        }
        position -= resources.size();
        if (position < sharedList.size()) {
            return sharedList.get(position);
        }
        // Positions are bounded by getItemCount, so a RecyclerView position always lands in one of
        // the three lists.
        return talentList.get(position - sharedList.size());
    }

    @Override
    public int getItemCount() {
        // The total is the three list sizes added together, matching the position mapping in
        // getItem.
        return resources.size() + sharedList.size() + talentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Shared and talent types are chosen before fromType is checked, so the embedded list
        // still tells those rows apart.
        Object item = getItem(position);
        if (item instanceof SharedData) {
            return 4096;
        } else if (item instanceof TalentData) {
            return 8192;
        }
        Resource resource = (Resource) item;
        if (fromType == ResourceListFragment.FROM_EMBEDDED) {
            return 2048;
        }
        // Any non-zero topsign counts as pinned.
        boolean top = resource.getTopsign() != 0;
        // A resource counts as a folder by its cataid, not by its contents; e.g. a pinned folder
        // gives 30 and an unpinned course 416.
        if (Resource.FOLDER_CATA.equals(resource.getCataid())) {
            return top ? 30 : 29;
        }
        return top ? 448 : 416;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type inflates item_resource_row, so here the types only keep separate
        // recycling pools.
        View view = LayoutInflater.from(context).inflate(R.layout.item_resource_row, parent, false);
        // An empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = getItem(position);
        String name;
        if (item instanceof SharedData) {
            name = ((SharedData) item).getTitle();
        } else if (item instanceof TalentData) {
            name = ((TalentData) item).getName();
        } else {
            // Resources take their name from getName; shared items and talents use their own title
            // or name.
            name = getName((Resource) item);
        }
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(name);
    }

    /** The name a resource shows: its content's name by kind, else its category's. */
    public static String getName(Resource resource) {
        // Content kinds are tried in this order and the first match wins; null contents, or
        // contents of none of these kinds, fall back to the category name.
        Object contents = resource.getContents();
        if (contents instanceof FolderInfo) {
            return ((FolderInfo) contents).getFolderName();
        } else if (contents instanceof Course) {
            return ((Course) contents).name;
        } else if (contents instanceof Clazz) {
            // A class shows its course's name when it has a course, else its own name.
            return ((Clazz) contents).course == null ? ((Clazz) contents).name : ((Clazz) contents).course.name;
        } else if (contents instanceof AppInfo) {
            return ((AppInfo) contents).getName();
        } else if (contents instanceof ResWeb) {
            return ((ResWeb) contents).getResTitle();
        } else if (contents instanceof YunPan) {
            return ((YunPan) contents).getName();
        } else if (contents instanceof ResVideo) {
            return ((ResVideo) contents).getTitle();
        }
        // This fallback is also what a resource with null contents shows.
        return resource.getCataName();
    }

    public interface AdapterListener {
        void onRefresh();

        void onOpenResource(Resource resource);

        void onOpenListEditor(Resource resource);

        void onShareResource(Resource resource);

        void onDeleteResource(Resource resource);

        void onOpenSubscribeCenter();

        int getSubscribeCount(Resource resource);

        void openWebDetail(Resource resource);

        int getTalentCount(TalentData talentData);
    }
}
