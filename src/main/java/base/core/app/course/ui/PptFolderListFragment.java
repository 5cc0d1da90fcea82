package base.core.app.course.ui;

import android.arch.lifecycle.LiveData;
import android.os.Bundle;

import com.elnoren.mobile.fanya.ClassPPT;
import com.elnoren.mobile.fanya.ClassTaskData;

import java.util.List;

import app.course.api.CourseApi;
import app.main.mobile.course.ui.ClassPPTFragment;
import lib.common.arch.result.ApiResult;

/**
 * A course's PPT folders, to pick the one that PPTs move to: tapping a folder opens it, its check
 * box picks it.
 */
public class PptFolderListFragment extends ClassPPTFragment {

    public static PptFolderListFragment newInstance(Bundle args) {
        PptFolderListFragment fragment = new PptFolderListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public LiveData<ApiResult<ClassTaskData>> request(CourseApi api) {
        // Always the first page of the open folder, PAGE_SIZE items.
        return api.getFolderList(course.id, 1, PAGE_SIZE, currentFolderId());
    }

    @Override
    public boolean canSelect(ClassPPT item) {
        // Only folders can be picked as the target; plain PPTs cannot.
        return item.isFolder();
    }

    public List<ClassPPT> getSelectedList() {
        return getSelectedPpts();
    }
}
