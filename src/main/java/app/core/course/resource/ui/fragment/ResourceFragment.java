/*
 * Reuses FolderFragment's loading and list but fetches from the course resource list in pages of
 * PAGE_SIZE, and overrides the hooks for ticking. The ticked files live in ResourceSelectHelper's
 * shared selection, not in this fragment. Nested folder screens opened in the same mode therefore
 * add to one selection, and each screen re-reads the count and boxes when it resumes. selectMode
 * and justShow are plain fields, so their setters must be called before the view is created, where
 * the pick mode is checked.
 */
package app.core.course.resource.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.fanya.aphone.ui.course.FolderChildListActivity;
import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.Resource;

import app.mobile.course.api.urls.ApiUrls;
import app.study.course.helper.ResourceSelectHelper;

/**
 * A teacher's view of a course folder ("rootId") of the course's resources, under its own title
 * bar. In the pick mode (36865) files get a tick box and the confirm button hands the ticked ones
 * to ResourceSelectHelper; a folder opens its own list in the same mode.
 */
public class ResourceFragment extends FolderFragment {
    public static final int SELECT_MODE_PICK = 36865;
    public static final int PAGE_SIZE = 20;
    /**
     * 36864 is the default mode, in which nothing can be ticked; only SELECT_MODE_PICK is tested.
     */
    public int selectMode = 36864;
    /**
     * Only passed on to child folder screens.
     */
    public int justShow;

    public static ResourceFragment newInstance(String title, String courseId, String courseName, String rootId, String key,
                                               int pageNum, boolean editable, boolean showFolder, boolean showFile,
                                               boolean showQuoteButton, String unitId) {
        // Fills in a null personId and a mappingCourse of 0.
        return newInstance(title, courseId, null, courseName, rootId, key, pageNum, editable, 0, showFolder, showFile,
                showQuoteButton, unitId);
    }

    public static ResourceFragment newInstance(String title, String courseId, String personId, String courseName, String rootId,
                                               String key, int pageNum, boolean editable, int mappingCourse, boolean showFolder,
                                               boolean showFile, boolean showQuoteButton, String unitId) {
        Bundle args = new Bundle();
        args.putString(FolderChildListActivity.TITLE_KEY, title);
        args.putString(FolderChildListActivity.COURSE_ID_KEY, courseId);
        args.putString(FolderChildListActivity.PERSON_ID_KEY, personId);
        args.putString(FolderChildListActivity.COURSE_NAME_KEY, courseName);
        args.putString(FolderChildListActivity.ROOT_ID_KEY, rootId);
        args.putString("key", key);
        args.putInt("pageNum", pageNum);
        args.putInt(FolderChildListActivity.MAPPING_COURSE_KEY, mappingCourse);
        args.putString("unitId", unitId);
        ResourceFragment fragment = new ResourceFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    public void setJustShow(int justShow) {
        this.justShow = justShow;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The base class hides the title bar, so it is shown again after super returns.
        titleBar.setVisibility(View.VISIBLE);
        ((TextView) view.findViewById(R.id.tvTitle)).setText(arg(FolderChildListActivity.TITLE_KEY));
        view.findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back goes through the activity, so the screen closes as if the device's back key
                // were pressed.
                getActivity().onBackPressed();
            }
        });
        if (selectMode == SELECT_MODE_PICK) {
            confirmButton.setVisibility(View.VISIBLE);
            confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ResourceSelectHelper.confirm(getActivity());
                }
            });
            // Sets the count at once from the selection made on earlier screens.
            updateConfirmButton();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning from a child folder may have changed the shared selection, so the count and
        // every row's box are refreshed.
        if (selectMode == SELECT_MODE_PICK) {
            updateConfirmButton();
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public String getListUrl() {
        // Asks for the first page, of PAGE_SIZE items, of the folder under rootId.
        return ApiUrls.courseResourceDataListUrl(arg(FolderChildListActivity.COURSE_ID_KEY), arg(FolderChildListActivity.ROOT_ID_KEY),
                "", 1, PAGE_SIZE);
    }

    public void updateConfirmButton() {
        // The count is the size of ResourceSelectHelper's selection across all folders, not only
        // this one.
        confirmButton.setText(getString(R.string.course_resource_confirm, ResourceSelectHelper.selected.size()));
    }

    @Override
    public boolean isSelectable(Resource resource) {
        // Folders never get a tick box; they can only be opened.
        return selectMode == SELECT_MODE_PICK && !isFolder(resource);
    }

    @Override
    public boolean isChecked(Resource resource) {
        return ResourceSelectHelper.isSelected(resource);
    }

    @Override
    public void onCheckClick(Resource resource) {
        // Flips the file's place in the shared selection. A clicked CheckBox has already toggled
        // itself, so only the count needs updating.
        ResourceSelectHelper.toggle(resource);
        updateConfirmButton();
    }

    @Override
    public void onItemClick(Resource resource) {
        if (!isFolder(resource)) {
            // Outside pick mode a file tap does nothing. In pick mode it toggles the file like its
            // box does, and all rows are redrawn so the box follows.
            if (isSelectable(resource)) {
                onCheckClick(resource);
                adapter.notifyDataSetChanged();
            }
            return;
        }
        Intent intent = new Intent(getActivity(), FolderChildListActivity.class);
        intent.putExtra(FolderChildListActivity.TEACHER_KEY, true);
        intent.putExtra(FolderChildListActivity.COURSE_ID_KEY, arg(FolderChildListActivity.COURSE_ID_KEY));
        intent.putExtra(FolderChildListActivity.COURSE_NAME_KEY, arg(FolderChildListActivity.COURSE_NAME_KEY));
        intent.putExtra(FolderChildListActivity.PERSON_ID_KEY, arg(FolderChildListActivity.PERSON_ID_KEY));
        intent.putExtra(FolderChildListActivity.MAPPING_COURSE_KEY, getArguments().getInt(FolderChildListActivity.MAPPING_COURSE_KEY));
        intent.putExtra(FolderChildListActivity.ROOT_ID_KEY, String.valueOf(resource.getDataId()));
        intent.putExtra(FolderChildListActivity.TITLE_KEY, getName(resource));
        intent.putExtra(FolderChildListActivity.JUST_SHOW_KEY, justShow);
        intent.putExtra(FolderChildListActivity.SELECT_MODE_KEY, selectMode);
        intent.putExtra("unitId", arg("unitId"));
        // Started from the activity, so the result with REQUEST_CODE returns to the activity
        // rather than to this fragment. The child keeps teacher mode, the select mode and
        // justShow.
        getActivity().startActivityForResult(intent, FolderChildListActivity.REQUEST_CODE);
    }
}
