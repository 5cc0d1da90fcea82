/*
 * Backs a teacher screen that chooses a folder's visibility and, for the public option, the
 * classes it is shared with, then saves or shares the folder. initResources builds a flat
 * resources list from folderSession: an edit entry at index 0 whose name becomes dataName, then,
 * for an enabled session, private, share and public options. Each option is selected when
 * sortOrder equals "-2", "-1" or "0". Chosen classes are held twice, as child entries in the
 * public option's data list and as entries placed right after that option in resources, and
 * addClazzes and removeResource update both. loadClazzList, shareFolder and saveFolder each attach
 * a one-shot repository source and report progress through the shared loadingState.
 */
package com.elnoren.mobile.course.viewmodel;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.mobile.course.bean.TeacherFolderResource;

import lib.common.arch.result.ApiResult;
import app.core.mobile.course.model.TeacherFolderParams;
import shared.study.mobile.course.repository.CourseTableCreator;
import lib.common.util.StringUtils2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeacherDataFolderViewModel extends AndroidViewModel {
    /**
     * Set only by a successful, non-empty class load; failures and empty lists leave the last
     * value in place.
     */
    public MediatorLiveData<List<Clazz>> clazzList;
    public MediatorLiveData<Boolean> saveLoading;
    public MediatorLiveData<Boolean> shareLoading;
    /**
     * Shared by loadClazzList, shareFolder and saveFolder: each sets it true on a loading emission
     * and false on its first finished one.
     */
    public MutableLiveData<Boolean> loadingState;
    public CourseTableCreator folderRepository;
    public TeacherFolderParams folderSession;
    /**
     * Flat list shown to the user; index 0 is the edit entry once initResources has run.
     */
    public List<TeacherFolderResource> resources;

    public TeacherDataFolderViewModel(@NonNull Application application) {
        super(application);
        clazzList = new MediatorLiveData<>();
        saveLoading = new MediatorLiveData<>();
        shareLoading = new MediatorLiveData<>();
        loadingState = new MediatorLiveData<>();
        folderRepository = new CourseTableCreator();
        folderSession = new TeacherFolderParams();
        resources = new ArrayList<>();
    }

    public LiveData<List<Clazz>> getClazzList() {
        return clazzList;
    }

    public LiveData<Boolean> getLoading() {
        return loadingState;
    }

    public LiveData<Boolean> getSaveLoading() {
        return saveLoading;
    }

    public LiveData<Boolean> getShareState() {
        return shareLoading;
    }

    public TeacherFolderParams getParams() {
        return folderSession;
    }

    @Override
    public void onCleared() {
        super.onCleared();
    }

    public List<TeacherFolderResource> getResources2() {
        return resources;
    }

    public void initResources() {
        // Rebuilding from scratch drops any class entries added by addClazzes, and the new public
        // option starts with an empty child list.
        resources.clear();
        resources.add(createEditResource());
        if (folderSession.isEnabled()) {
            resources.add(createPrivateResource());
            resources.add(createShareResource());
            resources.add(createPublicResource());
        }

    }

    private TeacherFolderResource createEditResource() {
        TeacherFolderResource teacherFolderItem = new TeacherFolderResource();
        // Both ids carry the folder name; only the id tells a disabled session's edit entry from
        // an enabled one's.
        if (!folderSession.isEnabled()) {
            teacherFolderItem.setId("editResource");
            teacherFolderItem.setName(folderSession.getName());
        } else {
            teacherFolderItem.setId("edit");
            teacherFolderItem.setName(folderSession.getName());
        }
        return teacherFolderItem;
    }

    private TeacherFolderResource createPrivateResource() {
        TeacherFolderResource teacherFolderItem;
        teacherFolderItem = new TeacherFolderResource();
        teacherFolderItem.setId("private");
        teacherFolderItem.setName(getApplication().getApplicationContext().getResources().getString(R.string.cloud_private));
        teacherFolderItem.setDescription(getApplication().getApplicationContext().getResources().getString(R.string.cloud_only_show_self));
        boolean selected = StringUtils2.isEqual("-2", folderSession.getSortOrder()); // -2 代表仅教师不公开
        teacherFolderItem.setSelected(selected);
        return teacherFolderItem;
    }

    private TeacherFolderResource createShareResource() {
        TeacherFolderResource teacherFolderItem;
        teacherFolderItem = new TeacherFolderResource();
        teacherFolderItem.setId("share");
        teacherFolderItem.setName(getApplication().getApplicationContext().getResources().getString(R.string.course_resource_share_teacher));
        boolean selected = StringUtils2.isEqual("-1", folderSession.getSortOrder());
        teacherFolderItem.setSelected(selected);
        return teacherFolderItem;
    }

    private TeacherFolderResource createPublicResource() {
        TeacherFolderResource teacherFolderItem;
        teacherFolderItem = new TeacherFolderResource();
        teacherFolderItem.setId("public");
        teacherFolderItem.setName(getApplication().getApplicationContext().getResources().getString(R.string.course_resource_public));
        teacherFolderItem.setDescription(getApplication().getApplicationContext().getResources().getString(R.string.course_resource_specified_class));
        boolean selected = StringUtils2.isEqual("0", folderSession.getSortOrder());
        teacherFolderItem.setSelected(selected);
        // This list holds the chosen class entries that addClazzes, removeResource,
        // hasSharedClasses and getSharedClassIds read.
        teacherFolderItem.setData(new ArrayList<Clazz>());
        return teacherFolderItem;
    }

    public void selectResource(int position) {
        // Entries with an empty id are neither selected nor cleared. The chosen entry's getIsOpen
        // value becomes the new sortOrder; if position falls on an entry with an empty id or
        // outside the list, the entries with an id are all just cleared.
        for (int i = 0; i < resources.size(); i++) {
            TeacherFolderResource item = resources.get(i);

            if (!StringUtils2.isEmpty(item.getId())) {
                if (position == i) {
                    item.setSelected(true);
                    folderSession.setSortOrder(item.getIsOpen());
                } else {
                    item.setSelected(false);
                }
            }

        }
    }

    public void loadClazzList() {
        // A new source is fetched on each call, keyed by the session path.
        LiveData<ApiResult<List<Clazz>>> source = folderRepository.loadClazzes(folderSession.getPath());
        clazzList.addSource(source, new Observer<ApiResult<List<Clazz>>>() {
            @Override
            public void onChanged(@Nullable ApiResult<List<Clazz>> input) {
                if (input.isLoading()) {
                    loadingState.setValue(true);
                    return;
                }
                // Removing the source after its first finished emission makes each call one-shot,
                // so later emissions from that source are ignored.
                clazzList.removeSource(source);
                loadingState.setValue(false);
                if (input.isSuccess() && input.data != null) {
                    if (!input.data.isEmpty()) {
                        clazzList.setValue(input.data);
                    }
                }
            }
        });
    }

    public void shareFolder() {
        Map<String, Object> fullArgs = new HashMap<>();
        // The folder is identified by its path here, while saveFolder sends the session id.
        fullArgs.put("dataId", folderSession.getPath());
        fullArgs.put("dataName", getDataName());

        // isOpen is sent only for an enabled session; the class ids are added only for sortOrder
        // "0" with a non-empty id string.
        if (folderSession.isEnabled()) {
            fullArgs.put("isOpen", folderSession.getSortOrder());
        }


        if ("0".equals(folderSession.getSortOrder())) {
            String classIds = getSharedClassIds();
            if (!StringUtils2.isEmpty(classIds)) {
                fullArgs.put("shared", true); //是否分享
                fullArgs.put("classIds", classIds);
            }
        }
        LiveData<ApiResult<Boolean>> source = folderRepository.shareFolder(fullArgs);
        shareLoading.addSource(source, new Observer<ApiResult<Boolean>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Boolean> input) {
                if (input.isLoading()) {
                    loadingState.setValue(true);
                    return;
                }
                shareLoading.removeSource(source);
                loadingState.setValue(false);
                // Emits input.data whether or not the call succeeded.
                shareLoading.setValue(input.data);
            }
        });
    }

    public void saveFolder() {
        Map<String, Object> fullArgs = new HashMap<>();
        fullArgs.put("courseId", folderSession.getId());
        fullArgs.put("dataName", getDataName());
        fullArgs.put("courseName", folderSession.getType());
        fullArgs.put("rootId", folderSession.getSubtitle());
        fullArgs.put("dataType", "afolder");
        fullArgs.put("source", "1");
        // Unlike shareFolder, isOpen is always sent here.
        fullArgs.put("isOpen", folderSession.getSortOrder());


        if ("0".equals(folderSession.getSortOrder())) {
            String classIds = getSharedClassIds();
            if (!StringUtils2.isEmpty(classIds)) {
                fullArgs.put("shared", true); //是否分享
                fullArgs.put("classIds", classIds);
            }
        }

        LiveData<ApiResult<Boolean>> source = folderRepository.saveFolder(fullArgs);
        saveLoading.addSource(source, new Observer<ApiResult<Boolean>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Boolean> input) {
                if (input.isLoading()) {
                    loadingState.setValue(true);
                    return;
                }
                saveLoading.removeSource(source);
                loadingState.setValue(false);
                // Observers of saveLoading get the raw data of the finished result, success or
                // not.
                saveLoading.setValue(input.data);
            }
        });
    }

    public void addClazzes(List<Clazz> clazzes) {
        // Without a public option nothing happens. Otherwise the old children leave resources and
        // the child list, and one child per class is built with parentId "public" and inserted
        // right after the option; e.g. [edit, private, share, public] with classes A and B becomes
        // [edit, private, share, public, A, B].
        TeacherFolderResource resource = findResourceById("public");
        if (resource != null) {
            List<TeacherFolderResource> list = (List<TeacherFolderResource>) resource.getData();
            if (!list.isEmpty()) {
                resources.removeAll(list);
                list.clear();
            }
            for (Clazz item : clazzes) {
                TeacherFolderResource teacherFolderItem = new TeacherFolderResource();
                teacherFolderItem.setParentId(resource.getId());
                teacherFolderItem.setData(item);
                list.add(teacherFolderItem);
            }
            int i = resources.indexOf(resource);
            resources.addAll(i + 1, list);
        }

    }

    public void removeResource(int position) {
        if (position < 0 || position >= resources.size()) {
            return;
        }

        TeacherFolderResource item = resources.get(position);
        // The parent is found by the entry's parentId; when it has a child list, the entry leaves
        // that list as well as resources, so a removed class drops out of getSharedClassIds.
        TeacherFolderResource teacherFolderItem = findResourceById(resources.get(position).getParentId());

        if (teacherFolderItem != null && teacherFolderItem.getData() != null) {
            List<TeacherFolderResource> list = (List<TeacherFolderResource>) teacherFolderItem.getData();
            list.remove(item);
        }
        resources.remove(position);
    }

    @Nullable
    public TeacherFolderResource findResourceById(String id) {
        TeacherFolderResource teacherFolderItem = null;
        for (TeacherFolderResource item : resources) {
            // id must be non-null, since equals is called on it; the first match wins and null
            // means no match.
            if (id.equals(item.getId())) {
                teacherFolderItem = item;
                break;
            }
        }
        return teacherFolderItem;
    }

    public String getDataName() {
        // Throws when resources is empty, so initResources has to run first.
        return resources.get(0).getName();
    }

    public boolean hasSharedClasses() {
        // Only the public option needs classes: for sortOrder "0" this is true only if its child
        // list has entries, and any other sortOrder returns true.
        if ("0".equals(folderSession.getSortOrder())) {
            TeacherFolderResource resource = findResourceById("public");
            if (resource != null && resource.getData() != null) {
                List<TeacherFolderResource> list = (List<TeacherFolderResource>) resource.getData();
                return !list.isEmpty();
            } else {
                return false;
            }
        }
        return true;
    }

    private String getSharedClassIds() {
        TeacherFolderResource resource = findResourceById("public");
        if (resource != null) {
            List<TeacherFolderResource> list = (List<TeacherFolderResource>) resource.getData();
            StringBuilder sb = new StringBuilder();
            for (TeacherFolderResource teacherFolderItem : list) {
                Clazz clazz = (Clazz) teacherFolderItem.getData();
                sb.append(clazz.id).append(",");
            }
            // Trims the trailing comma: ids 11 and 22 build "11,22,", lastIndexOf gives 5 and the
            // result is "11,22"; an empty list gives -1 and returns the empty builder.
            int i = sb.lastIndexOf(",");
            if (i > 0) {
                return sb.substring(0, i);
            } else {
                return sb.toString();
            }
        }
        return "";
    }

}
