/*
 * Holds the state behind a teacher's course screen: the current course, its class list, permission
 * flags, and a flat list of unit, class-label and class rows that a list renders. Repository calls
 * return LiveData that is added as a source to the MediatorLiveData fields. Each observer skips
 * loading states, rebuilds the row lists on success, falls back on error (cached course,
 * class-only rows or default permissions), and then posts. unitItems keeps the full row list and
 * displayItems holds what is shown; in mode 1 each rebuild is refiltered by search(keyword), which
 * replaces displayItems with searchResults. loadCourseSettings makes sure a cookie was loaded
 * within the last thirty minutes before it syncs the course, and the remaining methods build
 * intents or web URLs from course fields to open related screens.
 */
package com.elnoren.mobile.course.viewmodel;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MediatorLiveData;
import android.arch.lifecycle.Observer;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.elnoren.fanya.aphone.ui.course.TeacherCourseDataActivity;
import com.elnoren.fanya.aphone.ui.course.TeacherCourseKnowledgeActivity;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.CloudVideoObject;
import com.elnoren.mobile.clouddisk.bean.CloudMediaResponse;
import com.elnoren.mobile.course.bean.CourseUnit;
import com.elnoren.mobile.course.bean.TDataList;
import com.elnoren.mobile.course.bean.UnitCourseItem;
import com.elnoren.mobile.course.ui.AddUnitActivity;
import com.elnoren.mobile.course.ui.ClazzSortActivity;
import com.elnoren.mobile.course.ui.EditUnitActivity;
import com.elnoren.mobile.course.ui.TeacherUnitSearchActivity;
import com.elnoren.mobile.fanya.CourseAuthority;
import com.elnoren.mobile.fanya.model.CourseBaseResponse;
import com.elnoren.mobile.fanya.model.HeaderItem;
import com.elnoren.mobile.fanya.ui.ClassPPTActivity;
import com.elnoren.mobile.fanya.ui.ClassTaskActivity;
import com.elnoren.mobile.fanya.ui.CreateClassActivity;
import com.elnoren.mobile.fanya.ui.TeacherCourseMangeActivity;
import com.elnoren.mobile.resource.CourseQrCode;
import com.elnoren.mobile.study.model.Data;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;
import com.elnoren.videoplayer.model.ClarityItem;
import com.elnoren.videoplayer.model.VideoAddress;
import com.elnoren.videoplayer.model.VideoItem;
import com.elnoren.videoplayer.simple.ExtendPlayerActivity;
import com.gartetor.loader.Result;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import core.platform.common.app.AccountManager2;
import core.platform.common.app.ActivityLauncher;
import core.platform.common.network.ApiClient;
import lib.common.arch.result.ApiResult;
import core.platform.common.network.converter.ResponseBodyParser;
import core.platform.common.storage.PreferencesHelper;
import core.platform.common.widget.MessageHelper;
import core.platform.mobile.ApiUrlProvider;
import core.platform.mobile.clazz.ui.CourseClazzFragment;
import core.platform.mobile.cloud.api.CloudDiskApi;
import core.platform.mobile.cloud.api.CloudHeaderInterceptor;
import core.platform.mobile.course.CourseUrls;
import core.platform.mobile.course.repository.CourseRepository;
import core.platform.mobile.group.launcher.GroupActivityLauncher;
import core.platform.mobile.web.callback.ActionCallback;
import core.platform.mobile.web.launcher.WebPageLauncher;
import core.platform.teaching.config.CookieState;
import core.platform.teaching.config.url.ApiUrl;
import core.platform.teaching.convert.ClazzListConverter;
import core.toolkit.json.GsonProvider;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

@NBSInstrumented
public class TeacherUnitCourseViewModel extends AndroidViewModel {


    /**
     * 课程班级列表缓存后缀
     */
    public static final String COURSE_CLASS_LIST_SUFFIX = "_course_class_list";
    /**
     * Current course. Nearly every method reads course.id, course.isMirror or course.clazzList, so
     * it must be set through setCourse before any loader or launcher runs. syncCourseData and
     * reloadCachedCourse replace this reference with a new object, so a caller that kept the old
     * one does not see later loads.
     */
    public Course course;
    /**
     * Class the user last acted on. removeSelectedClazzItem matches rows against its id and
     * removes nothing while it is null.
     */
    public Clazz selectedClazz;

    /**
     * Only the value 1 is acted on. isListMode treats mode 1 as search mode, in which every
     * rebuild of the row lists is refiltered with the stored keyword.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Stays 0 until setMode is called, so by default rebuilds leave the full row list on screen.
     */
    public int mode;

    public CourseAuthority getAuthority() {
        return authority;
    }

    /**
     * Permission flags for the course, null until observeAuthority gets a result. While it is
     * null, buildChildHeaders gives each unit only its first two child entries, and units built in
     * that state keep the shorter list until they are rebuilt.
     */
    public CourseAuthority authority;
    /**
     * 单元及班级条目
     */
    public List<UnitCourseItem> unitItems = new ArrayList<>();

    /**
     * Returns the list itself, not a copy. This list object is also what the loaders post, so
     * changes made here are seen on the next render.
     */
    public List<UnitCourseItem> getDisplayItems() {
        return displayItems;
    }

    /**
     * 展示给用户看到的列表
     */
    public List<UnitCourseItem> displayItems = new ArrayList<>();
    /**
     * 搜索结果
     */
    public List<UnitCourseItem> searchResults = new ArrayList<>();
    /**
     * 搜索关键字
     */
    public String keyword;
    /**
     * Row LiveData fed by several sources (units, sorted units, class list). It receives the
     * displayItems list object after each rebuild, or null when the class list fails to load.
     */
    public MediatorLiveData<List<UnitCourseItem>> unitItemsLiveData = new MediatorLiveData<>();
    /**
     * Posts the course after a sync or cache reload. null is posted when reading the cache throws.
     */
    public MediatorLiveData<Course> courseLiveData = new MediatorLiveData<>();
    /**
     * Carries the raw success or error result of the QR code call, so observers must check the
     * state themselves.
     */
    public MediatorLiveData<ApiResult<CourseQrCode>> qrCodeLiveData = new MediatorLiveData<>();
    /**
     * Carries the success or error result of the course base call in the same way.
     */
    public MediatorLiveData<ApiResult<CourseBaseResponse>> courseBaseLiveData = new MediatorLiveData<>();
    /**
     * Posts the current authority after observeAuthority resolves, whether it came from the server
     * or from the defaults.
     */
    public MediatorLiveData<CourseAuthority> authorityLiveData = new MediatorLiveData<>();
    /**
     * Posts the cloud media response when the HTTP call succeeds; a failed call posts nothing.
     */
    public MediatorLiveData<CloudMediaResponse> cloudMediaLiveData = new MediatorLiveData<>();
    /**
     * Set to true only when the delete call reports status 1; other outcomes post nothing.
     */
    public MediatorLiveData<Boolean> resultLiveData = new MediatorLiveData<>();
    public MediatorLiveData<Data> dataLiveData = new MediatorLiveData<>();
    /**
     * Repository singleton that makes the network calls; this class only adds their LiveData as
     * sources and reacts to the values.
     */
    public CourseRepository courseRepository = CourseRepository.getInstance();

    /**
     * The Application is kept by the base class and read through getApplication() for the strings
     * and drawables of header rows.
     */
    public TeacherUnitCourseViewModel(@NonNull Application application) {
        super(application);
    }

    public void setCourse(Course course) {
        this.course = course;
    }

    public Course getCourse() {
        return course;
    }

    public MediatorLiveData<Course> getCourseLiveData() {
        return courseLiveData;
    }

    public MediatorLiveData<Boolean> getResultLiveData() {
        return resultLiveData;
    }

    public MediatorLiveData<CourseAuthority> getAuthorityLiveData() {
        return authorityLiveData;
    }

    public MediatorLiveData<ApiResult<CourseBaseResponse>> getCourseBaseLiveData() {
        return courseBaseLiveData;
    }

    public MediatorLiveData<Data> getDataLiveData() {
        return dataLiveData;
    }

    public MediatorLiveData<ApiResult<CourseQrCode>> getQrCodeLiveData() {
        return qrCodeLiveData;
    }

    public MediatorLiveData<List<UnitCourseItem>> getUnitItemsLiveData() {
        return unitItemsLiveData;
    }

    public MediatorLiveData<CloudMediaResponse> getCloudMediaLiveData() {
        return cloudMediaLiveData;
    }

    /**
     * 展示列表中是否有多个单元
     */
    public boolean hasMultipleUnits() {
        // Counts only unit rows in displayItems, so in search mode the answer reflects the
        // filtered rows. For example, one unit plus three classes gives false, and two matching
        // units give true.
        int count = 0;
        for (UnitCourseItem item : displayItems) {
            if (item.getType() == UnitCourseItem.TYPE_UNIT) {
                count++;
            }
        }
        return count > 1;
    }

    /**
     * 设置显示单元集合
     */
    public void setUnitItems(List<CourseUnit> units) {
        // Both lists are cleared first, so this replaces the rows rather than adding to them. The
        // resulting order is unit rows, one class-label row, then one row per entry in
        // course.clazzList.
        displayItems.clear();
        unitItems.clear();
        // Index 0 leaves the first unit expanded and folds the rest. An empty unit list gives no
        // unit rows, but the label and class rows are still added.
        List<UnitCourseItem> unitCourseItems = buildUnitItems(units, 0);
        UnitCourseItem headerItem = createClazzHeaderItem();
        unitItems.addAll(unitCourseItems);
        unitItems.add(headerItem);
        // Requires course.clazzList to be non-null; each class becomes one class row in list
        // order.
        for (Clazz clazz : course.clazzList) {
            UnitCourseItem item = new UnitCourseItem();
            item.setClazz(clazz);
            item.setType(UnitCourseItem.TYPE_CLAZZ);
            unitItems.add(item);
        }
        displayItems.addAll(unitItems);
        // In search mode displayItems is then overwritten by the filtered rows. search returns
        // early on an empty keyword, so with no keyword the full list stays shown.
        if (isListMode()) {
            search(keyword);
        }
    }

    /**
     * 设置单元条目列表
     */
    public void appendUnitItems(List<UnitCourseItem> unitCourseItems) {
        // Clears both lists and uses the given rows as they are. Unlike setUnitItems, it does not
        // reset fold state or rebuild child headers, so the caller's rows keep whatever they
        // already carry.
        displayItems.clear();
        unitItems.clear();
        unitItems.addAll(unitCourseItems);
        UnitCourseItem headerItem = createClazzHeaderItem();
        unitItems.add(headerItem);
        for (Clazz clazz : course.clazzList) {
            UnitCourseItem item = new UnitCourseItem();
            item.setClazz(clazz);
            item.setType(UnitCourseItem.TYPE_CLAZZ);
            unitItems.add(item);
        }
        displayItems.addAll(unitItems);
        if (isListMode()) {
            search(keyword);
        }
    }

    public Clazz getSelectedClazz() {
        return selectedClazz;
    }

    /**
     * 创建班级头部
     */
    private UnitCourseItem createClazzHeaderItem() {
        // A new label row is made on each call. Its placeholder unit has id -1 and the localized
        // label as its name, which is what gets displayed. Other methods check the row type, not
        // this id.
        UnitCourseItem headerItem = new UnitCourseItem();
        headerItem.setType(UnitCourseItem.TYPE_CLAZZ_LABEL);
        CourseUnit unit = new CourseUnit("-1", getApplication().getString(R.string.teache_unit_clazz_label));
        headerItem.setUnit(unit);
        return headerItem;
    }

    /**
     * 设置当前选中的班级
     */
    public void setSelectedClazz(Clazz clazz) {
        this.selectedClazz = clazz;
    }

    @NonNull
    private List<UnitCourseItem> buildUnitItems(List<CourseUnit> units, int index) {
        List<UnitCourseItem> unitCourseItems = new ArrayList<>();
        for (int i = 0; i < units.size(); i++) {
            CourseUnit unit = units.get(i);
            UnitCourseItem item = new UnitCourseItem();
            item.setType(UnitCourseItem.TYPE_UNIT);
            if (i == index) {
                unit.setFold(false);
            } else {
                unit.setFold(true);
            }
            unit.setChildList(buildChildHeaders());
            item.setUnit(unit);
            unitCourseItems.add(item);
        }
        return unitCourseItems;
    }

    /**
     * 从缓存中获取课程班级数据
     *
     */
    private void reloadCachedCourse() {
        // The preferences file name is the account puid plus COURSE_CLASS_LIST_SUFFIX, and the
        // entry key is course.id. syncCourseData writes the same entry after each successful load,
        // and this method reads it back.
        try {
            String cache = PreferencesHelper.getString(AccountManager2
                    .getInstance().getApplication(), AccountManager.getInstance().getAccount().getPuid() + COURSE_CLASS_LIST_SUFFIX,
                    course.id, "");
            Course cacheCourse = GsonProvider.getGson().fromJson(cache, Course.class);
            // When nothing is parsed, the current in-memory course is posted unchanged, so
            // observers still receive a value.
            if (cacheCourse != null) {
                course = cacheCourse;
                courseLiveData.postValue(course);
            } else {
                courseLiveData.postValue(course);
            }
        } catch (Exception e) {
            e.printStackTrace();
            courseLiveData.postValue(null);
        }
    }


    /**
     * 获取展示列表中的单元条目
     */
    private List<UnitCourseItem> getUnitItems() {
        // Collects unit rows from displayItems only, so in search mode it returns just the
        // matching units. startEditUnit passes this list to the edit screen.
        List<UnitCourseItem> items = new ArrayList<>();
        for (UnitCourseItem item : displayItems) {
            if (item.getType() == UnitCourseItem.TYPE_UNIT) {
                items.add(item);
            }
        }
        return items;
    }

    /**
     * Fallback used when permissions fail to load or come back empty. Every flag listed is set to
     * 1, which also makes buildChildHeaders add the resource and homework entries.
     */
    private void createDefaultAuthority() {
        authority = new CourseAuthority();
        authority.setCourseset(1);
        authority.setDiscuss(1);
        authority.setEditChapter(1);
        authority.setExamine(1);
        authority.setHomework(1);
        authority.setInformation(1);
        authority.setKnowledge(1);
        authority.setNotice(1);
        authority.setStatistics(1);
    }

    /**
     * Fallback used when units fail to load. Both lists end up holding only class rows, with no
     * unit rows and no label row. The returned list is displayItems itself, which the observers
     * then post.
     */
    private List<UnitCourseItem> rebuildClazzItems() {
        displayItems.clear();
        unitItems.clear();
        for (Clazz clazz : course.clazzList) {
            UnitCourseItem item = new UnitCourseItem();
            item.setClazz(clazz);
            item.setType(UnitCourseItem.TYPE_CLAZZ);
            unitItems.add(item);
        }
        displayItems.addAll(unitItems);
        if (isListMode()) {
            search(keyword);
        }
        return displayItems;
    }

    public List<UnitCourseItem> getSearchResults() {
        return searchResults;
    }

    private boolean isListMode() {
        // Mode 1 is the only value treated as search mode; any other value shows the full list.
        return mode == 1;
    }

    private void reloadClazzItems() {
        // Refreshes only the class rows after the class list changes. Unit and label rows stay
        // where they are, and the new class rows are added at the end of displayItems.
        Iterator<UnitCourseItem> iterator = displayItems.iterator();
        while (iterator.hasNext()) {
            UnitCourseItem previous = iterator.next();
            if (previous.getType() == UnitCourseItem.TYPE_CLAZZ) {
                iterator.remove();
            }
        }
        List<Clazz> clazzList = course.clazzList;
        for (Clazz clazz : clazzList) {
            UnitCourseItem item = new UnitCourseItem();
            item.setClazz(clazz);
            item.setType(UnitCourseItem.TYPE_CLAZZ);
            displayItems.add(item);
        }
        // In search mode the full list must be refreshed too; otherwise the following search would
        // filter stale classes. That search then replaces displayItems again.
        if (isListMode()) {
            iterator = unitItems.iterator();
            while (iterator.hasNext()) {
                UnitCourseItem previous = iterator.next();
                if (previous.getType() == UnitCourseItem.TYPE_CLAZZ) {
                    iterator.remove();
                }
            }
            for (Clazz clazz : course.clazzList) {
                UnitCourseItem item = new UnitCourseItem();
                item.setClazz(clazz);
                item.setType(UnitCourseItem.TYPE_CLAZZ);
                unitItems.add(item);
            }
            search(keyword);
        }
    }

    /**
     * Opens the course web page in the full web viewer with both tool options set to 0. The params
     * travel in the webViewerParams extra.
     */
    public void openCourseWebPage(Activity activity) {
        WebViewerParams params = new WebViewerParams();
        String url = ApiUrlProvider.getCourseWebUrl(course.id);
        params.setUrl(url);
        params.setUseClientTool(0);
        params.setToolbarType(0);
        Intent intent = new Intent(activity, WebAppViewerActivity.class);
        intent.putExtra("webViewerParams", params);
        activity.startActivity(intent);
    }


    /**
     * Uses the common viewer with client tool option 2. The result returns to the fragment's
     * onActivityResult under the given request code.
     */
    public void openWebViewerFragment(Fragment fragment, int requestCode) {
        WebViewerParams params = new WebViewerParams();
        String url = CourseUrls.getCourseUrl(course.id);
        params.setUrl(url);
        params.setUseClientTool(2);
        Intent intent = new Intent(fragment.getContext(), WebAppCommonViewer.class);
        intent.putExtra("webViewerParams", params);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 获取云盘视频信息
     */
    public void fetchCloudMedia() {
        // Builds a separate client with the cloud header interceptor and a body parser that maps
        // JSON with Gson, then asks for the media info of course.objectid. The call is enqueued,
        // so the result arrives later on a callback.
        ApiClient.getInstance().addInterceptors(new Interceptor[]{new CloudHeaderInterceptor()}).setResponseParser(new ResponseBodyParser<CloudMediaResponse>() {
            @Override
            public CloudMediaResponse parse(ResponseBody data) throws IOException {
                String json = data.string();
                return GsonProvider.getGson().fromJson(json, CloudMediaResponse.class);
            }
        }).setBaseUrl("https://cloud-disk.example/").create(CloudDiskApi.class)
                .getMediaInfo(AccountManager.getInstance().getAccount().getPuid(), "", course.objectid).enqueue(new Callback<CloudMediaResponse>() {
            @Override
            public void onResponse(Call<CloudMediaResponse> call, Response<CloudMediaResponse> response) {
                // Only a successful HTTP response posts, and postValue hands the body to the main
                // thread. onFailure is empty, so on a network failure observers are not notified.
                if (response.isSuccessful()) {
                    getCloudMediaLiveDataOf(TeacherUnitCourseViewModel.this).postValue(response.body());
                }
            }

            @Override
            public void onFailure(Call<CloudMediaResponse> call, Throwable t) {
            }
        });
    }

    /**
     * 保存班级选择
     */
    public void saveClazzSelection() {
        // Sends the current order of course.clazzList as one comma-joined id string, together with
        // the course id, mirror flag and fid.
        courseRepository.saveClazzSelection(course.id, course.isMirror, course.fid, joinClazzIds());
    }

    /**
     * 拼装班级ID
     */
    private String joinClazzIds() {
        // Example: ids a, b and c give "a,b,c", with no trailing comma because the last id is
        // added alone. A null or empty list gives an empty string.
        String clazzIds = "";
        List<Clazz> clazzList = course.clazzList;
        if (clazzList != null && !clazzList.isEmpty()) {
            for (int i = 0; i < clazzList.size(); i++) {
                Clazz clazz = clazzList.get(i);
                String id = clazz.id;
                if (i == clazzList.size() - 1) {
                    clazzIds += id;
                } else {
                    clazzIds += (id + ",");
                }
            }
        }
        return clazzIds;
    }

    /**
     * 打开课程班级列表，没有班级时给出提示
     */
    public void openCourseClazzList(Activity activity, CourseUnit unit) {
        ArrayList<Clazz> clazzList = course.clazzList;
        // With at least one class, this starts the class-list fragment through ActivityLauncher
        // with the course id, name, mirror flag and a parcelable copy of the classes. With no
        // classes, only a message is shown.
        if (clazzList != null && !clazzList.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putString("", "");
            bundle.putString("courseId", course.id);
            bundle.putString("courseName", course.name);
            bundle.putSerializable("isMirror", course.isMirror);
            bundle.putParcelableArrayList("clazzList", ClazzListConverter.toParcelableList(course));
            ActivityLauncher.launch(activity, CourseClazzFragment.class, bundle);
        } else {
            MessageHelper.show(activity, "");
        }
    }

    /**
     * 打开课程资料
     */
    public void openCourseData(Activity activity, CourseUnit unit) {
        // A mirror course (isMirror 1) opens a web data page instead of the native screen. The
        // unit id and person id are passed only on the native path.
        if (course.isMirror == 1) {
            String jinghuaUrl = CourseUrls.getMirrorDataUrl(course.id, "", "");
            WebPageLauncher.open(activity, "",
                    jinghuaUrl);
        } else {
            Intent intent = new Intent(activity, TeacherCourseDataActivity.class);
            intent.putExtra("courseId", course.id);
            intent.putExtra("mappingCourse", course.mappingcourseid);
            intent.putExtra("courseName", course.name);
            intent.putExtra("person_id", course.personid);
            intent.putExtra("unitId", unit.getUnitId());
            activity.startActivity(intent);
        }
    }

    /**
     * 打开新建班级编辑
     */
    public void openCreateClassEdit(Activity activity, Clazz clazz) {
        // Reuses the create-class screen for editing by also passing the class id and name.
        // startCreateClass sends only the course id and a different title.
        Intent intent = new Intent(activity, CreateClassActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("courseid", course.id);
        bundle.putString("clazzid", clazz.id);
        bundle.putString("clazzname", clazz.name);
        bundle.putString("title", activity.getString(R.string.teacher_class_name));
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 打开班级排序
     */
    public void openClazzSort(Fragment fragment, int requestCode) {
        // Opens the sort screen for a result. The caller is expected to reload the classes
        // afterwards, for example through observeClazzList.
        Intent it = new Intent(fragment.getContext(), ClazzSortActivity.class);
        it.putExtra("courseid", course.id);
        fragment.startActivityForResult(it, requestCode);
    }

    /**
     * 获取班级二维码
     */
    public void observeQrCode(Clazz clazz, LifecycleOwner owner, ActionCallback callback) {
        // Each call adds a new source. The observer detaches that source once a success or error
        // arrives, so finished requests do not keep feeding qrCodeLiveData.
        String clazzId = clazz.id;
        LiveData<ApiResult<CourseQrCode>> source = courseRepository.loadQrCode(clazzId, owner, callback);
        qrCodeLiveData.addSource(source, new Observer<ApiResult<CourseQrCode>>() {
            @Override
            public void onChanged(@Nullable ApiResult<CourseQrCode> hashCodeApiResult) {
                if (hashCodeApiResult.isLoading()) {
                    return;
                }
                // Success and error are posted alike, so the observer has to read the result state
                // itself.
                if (hashCodeApiResult.isSuccess()) {
                    qrCodeLiveData.removeSource(source);
                    qrCodeLiveData.postValue(hashCodeApiResult);
                } else if (hashCodeApiResult.isError()) {
                    qrCodeLiveData.removeSource(source);
                    qrCodeLiveData.postValue(hashCodeApiResult);
                }
            }
        });
    }

    /**
     * 单元搜索页面
     */
    public void openUnitSearch(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, TeacherUnitSearchActivity.class);
        // The cast requires Course to implement Parcelable and would throw ClassCastException
        // otherwise. searchType 31 is passed to the search screen as it is.
        intent.putExtra("course", (Parcelable) course);
        intent.putExtra("searchType", 31);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开课程网页
     */
    public void openCourseInfo(Activity activity, CourseUnit unit) {
        // The URL template from ApiUrl is filled with the course id through String.format before
        // it is opened.
        String url = ApiUrl.getCourseInfoUrl();
        url = String.format(url, course.id);
        WebPageLauncher.open(activity, "", url);
    }

    public void openStatisticsPage(Activity actiivty, CourseUnit unit) {
        String url;
        String clazzId = "";
        List<Clazz> clazzList = course.clazzList;
        // Statistics are scoped to the first class in the list. With no classes, an empty class id
        // goes into the URL.
        if (clazzList != null && !clazzList.isEmpty()) {
            clazzId = clazzList.get(0).id;
        }
        // The mirror template takes the course id and class id; the other template also takes the
        // person id.
        if (course.isMirror == 1) {
            url = String.format(ApiUrl.getMirrorStatisticsUrl(), course.id, clazzId);
        } else {
            url = String.format(ApiUrl.getStatisticsUrl(), course.id, clazzId, course.personid);
        }
        WebPageLauncher.open(actiivty,
                actiivty.getResources().getString(R.string.course_statistics), url);
    }

    /**
     * 打开课程讨论
     */
    public void openCourseDiscuss(Activity activity, CourseUnit unit) {
        String url = ApiUrl.getCourseDiscussUrl();
        // Same pattern as openCourseInfo: a format template filled with the course id.
        url = String.format(url, course.id);
        WebPageLauncher.open(activity, "", url);
    }

    /**
     * 打开课程小组
     */
    public void openCourseBbs(Activity activity, CourseUnit unit) {
        // Passes the course, its bbsid and its class list to the group screen, with 1 and -1 given
        // as they are.
        activity.startActivity(GroupActivityLauncher.createIntent(activity, null, course.bbsid, null, course, 1, -1, course.clazzList));
    }

    /**
     * 替换列表中的单元条目
     */
    private void replaceUnitItems(List<CourseUnit> units) {
        // Used after sorting. Every unit row is removed from both lists, the label and class rows
        // are kept, and freshly built unit rows are then put at the front.
        Iterator<UnitCourseItem> iterator = displayItems.iterator();
        while (iterator.hasNext()) {
            UnitCourseItem item = iterator.next();
            if (item.getType() == UnitCourseItem.TYPE_UNIT) {
                iterator.remove();
            }
        }
        Iterator<UnitCourseItem> unitItemIterator = unitItems.iterator();
        while (unitItemIterator.hasNext()) {
            UnitCourseItem item = unitItemIterator.next();
            if (item.getType() == UnitCourseItem.TYPE_UNIT) {
                unitItemIterator.remove();
            }
        }
        // Index size-1 leaves the last unit expanded. For example, with four sorted units only the
        // fourth is open.
        List<UnitCourseItem> unitCourseItems = buildUnitItems(units, units.size() - 1);
        // In search mode the new units go into the full list and search refilters it. Otherwise
        // they go straight into the shown list, ahead of the label row.
        if (isListMode()) {
            unitItems.addAll(0, unitCourseItems);
            search(keyword);
        } else {
            displayItems.addAll(0, unitCourseItems);
        }
    }

    public void search(String key) {
        // An empty key returns at once: nothing is cleared or posted, and the stored keyword is
        // kept.
        if (StringUtils2.isEmpty(key)) {
            return;
        }
        // The keyword is kept so that later rebuilds in search mode can apply it again.
        this.keyword = key;
        searchResults.clear();
        // count starts at -1, so the first matching class brings it to 0, and a single label row
        // is added right before that class. Later matches skip the label.
        int count = -1;
        for (UnitCourseItem item : unitItems) {
            if (item.getType() == UnitCourseItem.TYPE_UNIT) {
                // Plain case-sensitive substring test. Example: key "1" with units "Unit 1" and
                // "Unit 2" and classes "Class 1" and "Class 2" gives Unit 1, then the label, then
                // Class 1.
                if (item.getUnit().getUnitName().contains(key)) {
                    searchResults.add(item);
                }
            } else if (item.getType() == UnitCourseItem.TYPE_CLAZZ) {
                String name = item.getClazz().name;
                if (name.contains(key)) {
                    count++;
                    if (count == 0) {
                        if (searchResults.isEmpty()) {
                            searchResults.add(
                                    createClazzHeaderItem());
                        } else {
                            searchResults.add(
                                    searchResults.size(),
                                    createClazzHeaderItem());
                        }
                    }
                    searchResults.add(item);
                }
            }
        }
        // Units come before the label in unitItems, so the first result is a unit whenever any
        // unit matched. That unit is expanded and every other matching unit is folded.
        for (int i = 0; i < searchResults.size(); i++) {
            if (searchResults.get(i).getType() == UnitCourseItem.TYPE_UNIT) {
                if (i == 0) {
                    searchResults.get(i).getUnit().setFold(false);
                } else {
                    searchResults.get(i).getUnit().setFold(true);
                }
            }
        }
        // The filtered rows replace displayItems, and that same list object is posted to the row
        // LiveData.
        displayItems.clear();
        displayItems.addAll(searchResults);
        getUnitItemsLiveData().postValue(displayItems);
    }

    /**
     * 点击单元时，对单元进行展开或者收缩
     *
     * @param unit 单元
     * @param fold true 收缩单元， false 展开单元，其他单元收缩
     */
    public void setUnitFold(CourseUnit unit, boolean fold) {
        // With fold true every unit row is folded, not just the clicked one. With fold false, the
        // unit whose id matches is expanded and all others are folded, so at most one unit stays
        // open. Nothing is posted, so the caller must refresh the list itself.
        for (UnitCourseItem item : displayItems) {
            if (item.getType() == UnitCourseItem.TYPE_UNIT) {
                CourseUnit mUnit = item.getUnit();
                if (fold) {
                    mUnit.setFold(fold);
                } else {
                    if (Objects.equals(unit.getUnitId(), mUnit.getUnitId())) {
                        mUnit.setFold(fold);
                    } else {
                        mUnit.setFold(true);
                    }
                }
            }
        }
    }

    /**
     * 移除已选中的班级条目
     */
    public void removeSelectedClazzItem() {
        // Removes only the first class row whose id matches selectedClazz. course.clazzList is not
        // changed here, and nothing is posted.
        Iterator<UnitCourseItem> iterator = displayItems.iterator();
        while (iterator.hasNext()) {
            UnitCourseItem item = iterator.next();
            if (item.getType() != UnitCourseItem.TYPE_CLAZZ) {
                continue;
            }
            if (selectedClazz != null && Objects.equals(selectedClazz.id, item.getClazz().id)) {
                iterator.remove();
                break;
            }
        }
        // In search mode the full list is updated as well, so a later refilter does not bring the
        // removed class back.
        if (isListMode()) {
            iterator = unitItems.iterator();
            while (iterator.hasNext()) {
                UnitCourseItem previous = iterator.next();
                if (previous.getType() == UnitCourseItem.TYPE_CLAZZ) {
                    if (selectedClazz != null && Objects.equals(selectedClazz.id, previous.getClazz().id)) {
                        iterator.remove();
                        break;
                    }
                }
            }
        }
    }

    private List<HeaderItem> buildChildHeaders() {
        // Builds a new list on each call, so units never share header lists.
        List<HeaderItem> headerItems = new ArrayList<>();
        HeaderItem courseChapter = new HeaderItem(getApplication().getResources().getString(R.string.course_ppt), R.drawable.course_teacher_ppt);
        HeaderItem classChapter = new HeaderItem(getApplication().getResources().getString(R.string.course_chapter), R.drawable.course_chapter_teacher);
        HeaderItem courseDocument = new HeaderItem(getApplication().getResources().getString(R.string.course_teacher_resource), R.drawable.course_resources_teacher);
        HeaderItem homework = new HeaderItem(getApplication().getResources().getString(R.string.course_homework), R.drawable.course_homework_teacher);
        // Every unit gets the PPT and chapter entries. The resource entry needs information flag
        // 1, and the homework entry needs homework flag 1.
        headerItems.add(courseChapter);
        headerItems.add(classChapter);
        if (authority != null) {
            int infoPower = authority.getInformation();
            if (infoPower == 1) {
                headerItems.add(courseDocument);
            }
            int homeWorkPower = authority.getHomework();
            if (homeWorkPower == 1) {
                headerItems.add(homework);
            }
        }
        return headerItems;
    }

    /**
     * 点击访问知识
     */
    public void openKnowledge(Activity activity, CourseUnit unit) {
        // Passes the course, authority, role, unit id and person id to the knowledge screen. The
        // authority is null if permissions have not loaded yet.
        Intent intent = new Intent(activity, TeacherCourseKnowledgeActivity.class);
        intent.putExtra("course", (Parcelable) course);
        intent.putExtra("authority", authority);
        intent.putExtra("role", course.role);
        intent.putExtra("unitId", unit.getUnitId());
        intent.putExtra("personId", course.personid);
        activity.startActivity(intent);
    }

    /**
     * 班级PPT
     */
    public void openClazzPpt(Activity activity, CourseUnit unit) {
        // The PPT screen gets the course and the clicked unit's id.
        Intent intent = new Intent(activity, ClassPPTActivity.class);
        intent.putExtra("course", (Parcelable) course);
        intent.putExtra("unitId", unit.getUnitId());
        activity.startActivity(intent);
    }

    /**
     * 点击访问班级任务
     */
    public void openClassTask(Activity activity, Clazz clazz) {
        // Both the class and the course are cast to Parcelable, so both types must implement it.
        Intent intent = new Intent(activity, ClassTaskActivity.class);
        intent.putExtra("clazz", (Parcelable) clazz);
        intent.putExtra("course", (Parcelable) course);
        intent.putExtra("courseAuthority", authority);
        activity.startActivity(intent);
    }

    public void loadCourseSettings(LifecycleOwner lifecycleOwner, ActionCallback callback) {
        // The time of the last cookie load is kept in preferences and defaults to 0 when it was
        // never written, which makes the first check count as stale.
        long lastUpdateCookieTime = PreferencesHelper.getLong(AccountManager2.getInstance().getApplication(),
                "course", "last_update_cookie", 0l);
        // More than 30 minutes (30 * 60 * 1000 ms) since the last load resets the shared
        // CookieState flag, so a new cookie is fetched.
        if (System.currentTimeMillis() - lastUpdateCookieTime > 30 * 60 * 1000) {
            CookieState.cookieLoaded = false;
        }
        // When a cookie is needed, the sync is deferred to handleSettingsResult, which calls
        // syncCourseData only after the cookie call reports result true. Mirror courses use the
        // mirror cookie call.
        if (!CookieState.cookieLoaded) {
            // 先加载Cookie，再同步课程数据
            if (course.isMirror == 1) {
                // This uses observe rather than addSource, so the observer stays on the repository
                // LiveData for the owner's lifetime, and each new value goes through
                // handleSettingsResult again.
                courseRepository.loadMirrorCookie(course).observe(lifecycleOwner, new Observer<ApiResult<String>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<String> stringApiResult) {
                        forwardSettingsResult(TeacherUnitCourseViewModel.this, stringApiResult, lifecycleOwner, callback);
                    }
                });
            } else {
                courseRepository.loadCookie().observe(lifecycleOwner, new Observer<ApiResult<String>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<String> stringApiResult) {
                        forwardSettingsResult(TeacherUnitCourseViewModel.this, stringApiResult, lifecycleOwner, callback);
                    }
                });
            }
            return;
        }
        // The cookie is still fresh, so the course is synced right away.
        syncCourseData(lifecycleOwner, callback);
    }

    /**
     * 同步课程数据
     */
    private void syncCourseData(LifecycleOwner lifecycleOwner, ActionCallback callback) {
        // Loads the course for the current account. The result comes back through courseLiveData,
        // which is why the source is added to that field.
        LiveData<ApiResult<Data<Course>>> courseData = courseRepository.loadCourse(AccountManager2
                .getInstance().getApplication(), AccountManager.getInstance().getAccount().getPuid(), course.id, lifecycleOwner, callback);
        courseLiveData.addSource(courseData, new Observer<ApiResult<Data<Course>>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Data<Course>> dataApiResult) {
                if (dataApiResult.isLoading()) {
                    return;
                }
                if (dataApiResult.isSuccess()) {
                    Data<Course> data = dataApiResult.data;
                    // Result code 1 marks success. Any other code, like an error result, falls
                    // back to the cached course.
                    if (data != null && data.getResult() == 1) {
                        Course course = dataApiResult.data.getData();
                        // isMirror and fid are copied from the current course onto the loaded one,
                        // so the mirror branches and saveClazzSelection keep their values after
                        // this course object takes over.
                        course.isMirror = getCourseOf(TeacherUnitCourseViewModel.this).isMirror;
                        course.fid = getCourseOf(TeacherUnitCourseViewModel.this).fid;
                        setCourseOf(TeacherUnitCourseViewModel.this, course);
                        // The old cache entry is removed, and then the new course is written as
                        // JSON. reloadCachedCourse reads this entry back when a later load fails.
                        PreferencesHelper.remove(AccountManager2.getInstance().getApplication(),
                                AccountManager.getInstance().getAccount().getPuid() + COURSE_CLASS_LIST_SUFFIX,
                                course.id);
                        PreferencesHelper.putString(AccountManager2.getInstance().getApplication(),
                                AccountManager.getInstance().getAccount().getPuid() + COURSE_CLASS_LIST_SUFFIX, course.id,
                                GsonProvider.getGson().toJson(course));
                        // The source is detached only on success. On the fallback paths it stays
                        // attached, so a later value can still update the course.
                        getCourseLiveDataOf(TeacherUnitCourseViewModel.this).removeSource(courseData);
                        getCourseLiveDataOf(TeacherUnitCourseViewModel.this).postValue(getCourseOf(TeacherUnitCourseViewModel.this));
                    } else {
                        reloadCachedCourseOf(TeacherUnitCourseViewModel.this);
                    }
                } else if (dataApiResult.isError()) {
                    reloadCachedCourseOf(TeacherUnitCourseViewModel.this);
                }
            }
        });
    }

    public void observeAuthority(LifecycleOwner lifecycleOwner, ActionCallback callback) {
        LiveData<ApiResult<List<CourseAuthority>>> authority = courseRepository.loadAuthority(AccountManager2
                .getInstance().getApplication(), course.id, lifecycleOwner, callback);
        authorityLiveData.addSource(authority, new Observer<ApiResult<List<CourseAuthority>>>() {
            @Override
            public void onChanged(@Nullable ApiResult<List<CourseAuthority>> listApiResult) {
                if (listApiResult.isLoading()) {
                    return;
                }
                if (listApiResult.isSuccess()) {
                    // The first entry of the list is used. A null or empty list falls back to the
                    // full default permissions.
                    List<CourseAuthority> courseAuthorities = listApiResult.data;
                    if (courseAuthorities != null) {
                        if (courseAuthorities == null || courseAuthorities.isEmpty()) {
                            initDefaultAuthorityOf(TeacherUnitCourseViewModel.this);
                        } else {
                            setAuthorityOf(TeacherUnitCourseViewModel.this, courseAuthorities.get(0));
                        }
                    } else {
                        initDefaultAuthorityOf(TeacherUnitCourseViewModel.this);
                    }
                    // Both success and error detach the source and post the current authority, so
                    // the observer gets a value on either outcome.
                    getAuthorityLiveDataOf(TeacherUnitCourseViewModel.this).removeSource(authority);
                    getAuthorityLiveDataOf(TeacherUnitCourseViewModel.this).postValue(getAuthorityOf(TeacherUnitCourseViewModel.this));
                } else if (listApiResult.isError()) {
                    initDefaultAuthorityOf(TeacherUnitCourseViewModel.this);
                    getAuthorityLiveDataOf(TeacherUnitCourseViewModel.this).removeSource(authority);
                    getAuthorityLiveDataOf(TeacherUnitCourseViewModel.this).postValue(getAuthorityOf(TeacherUnitCourseViewModel.this));
                }
            }
        });
    }

    /**
     * Starts the create-class screen for a result with only the course id and the create title.
     */
    public void startCreateClass(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, CreateClassActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("courseid", course.id);
        bundle.putString("title", activity.getString(R.string.create_class_title));
        intent.putExtras(bundle);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开新建单元
     */
    public void startAddUnit(Fragment fragment, int requestCode) {
        // Starts the add-unit screen for a result. The new unit can then be shown with addUnit.
        Intent intent = new Intent(fragment.getContext(), AddUnitActivity.class);
        intent.putExtra("course", (Parcelable) course);
        fragment.startActivityForResult(intent, requestCode);
    }

    /**
     * 打开课程管理
     */
    public void openCourseManage(Fragment fragment, int requestCode) {
        // A mirror course opens a web management page. Other courses open the native management
        // screen for a result, with the authority, the course and from set to 1.
        if (course.isMirror == 1) {
            String url = ApiUrl.getMirrorManageUrl();
            url = String.format(url, course.id);
            WebPageLauncher.open(fragment, "", url);
        } else {
            Intent intent = new Intent(fragment.getContext(), TeacherCourseMangeActivity.class);
            intent.putExtra("authority", authority);
            intent.putExtra("course", (Parcelable) course);
            intent.putExtra("from", 1);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * 添加单元
     */
    public void addUnit(CourseUnit unit) {
        // Walks displayItems and folds each unit row until it reaches the label row. The label's
        // index becomes the insert position, so the new unit lands after the existing units and
        // before the classes.
        int pos = 0;
        for (UnitCourseItem item : displayItems) {
            if (item.getType() == UnitCourseItem.TYPE_UNIT) {
                item.getUnit().setFold(true);
                continue;
            }

            if (item.getType() == UnitCourseItem.TYPE_CLAZZ_LABEL) {
                pos = displayItems.indexOf(item);
                break;
            }
        }
        // With no label row, pos stays 0 and the new unit goes to the top. Only displayItems
        // changes; unitItems is left as it was.
        UnitCourseItem unitItem = new UnitCourseItem();
        unit.setFold(false);
        unit.setChildList(buildChildHeaders());
        unitItem.setType(UnitCourseItem.TYPE_UNIT);
        unitItem.setUnit(unit);
        displayItems.add(pos, unitItem);
        getUnitItemsLiveData().postValue(displayItems);
    }

    public void playCloudVideo(Activity activity, CloudMediaResponse cloudMediaResponse) {
        if (cloudMediaResponse == null) {
            return;
        }
        // The HD address is preferred, and the SD address is used when HD is empty. With neither,
        // a toast is shown and no player is started.
        CloudVideoObject cloudVideoObject = cloudMediaResponse.getData();
        Intent intent = new Intent(activity, ExtendPlayerActivity.class);
        String url = "";
        if (cloudVideoObject != null) {
            url = cloudVideoObject.getHd();
            if (StringUtils2.isEmpty(url)) {
                url = cloudVideoObject.getSd();
            }
        }
        if (StringUtils2.isEmpty(url)) {
            ToastUtils2.showToast(activity, "获取视频播放地址出错！");
            return;
        }
        VideoItem videoItem = buildVideoItem(url);
        Bundle bundle = new Bundle();
        bundle.putParcelable("videoItem", videoItem);
        // Passed to the player in the videoCompleteExist extra.
        bundle.putBoolean("videoCompleteExist", true);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    private VideoItem buildVideoItem(String url) {
        // Wraps the single URL in one clarity entry labelled HD, even when the address came from
        // the SD field.
        VideoItem videoItem;
        videoItem = new VideoItem();
        VideoAddress addressModel = new VideoAddress();
        List<ClarityItem> list = new ArrayList<>();
        ClarityItem item = new ClarityItem();
        item.setType("");
        item.setUrl(url);
        item.setClarityString(AccountManager2.getInstance().getApplication().getString(R.string.clarity_HD));
        list.add(item);
        addressModel.setCarityList(list);
        videoItem.setAddress(addressModel);
        videoItem.setName("");
        return videoItem;
    }

    public void startEditUnit(Fragment fragment, CourseUnit courseUnit, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), EditUnitActivity.class);
        intent.putExtra("course", (Parcelable) course);
        intent.putExtra("unit", courseUnit);
        // getUnitItems builds an ArrayList, so the raw cast holds. The list carries the unit rows
        // currently shown, which in search mode are only the matching ones.
        intent.putParcelableArrayListExtra("list", (ArrayList) getUnitItems());
        fragment.startActivityForResult(intent, requestCode);
    }

    public void observeCourseBase(String courseUrl, LifecycleOwner lifecycleOwner, ActionCallback callback) {
        LiveData<ApiResult<CourseBaseResponse>> resultLiveData =
                courseRepository.loadCourseBase(course.id, courseUrl, lifecycleOwner, callback);
        courseBaseLiveData.addSource(resultLiveData, new Observer<ApiResult<CourseBaseResponse>>() {
            @Override
            public void onChanged(@Nullable ApiResult<CourseBaseResponse> courseBaseResponseApiResult) {
                // Loading states are ignored; success and error results are both posted to
                // courseBaseLiveData as they are.
                if (courseBaseResponseApiResult.isLoading()) {
                    return;
                }
                if (courseBaseResponseApiResult.isSuccess()) {
                    courseBaseLiveData.removeSource(courseBaseLiveData);
                    courseBaseLiveData.postValue(courseBaseResponseApiResult);
                } else if (courseBaseResponseApiResult.isError()) {
                    courseBaseLiveData.removeSource(courseBaseLiveData);
                    courseBaseLiveData.postValue(courseBaseResponseApiResult);
                }
            }
        });
    }

    public void observeUnits(LifecycleOwner lifecycleOwner, ActionCallback callback) {
        LiveData<ApiResult<TDataList<CourseUnit>>> courseUnits = courseRepository.loadUnits(course.id, lifecycleOwner, callback);
        unitItemsLiveData.addSource(courseUnits, new Observer<ApiResult<TDataList<CourseUnit>>>() {
            @Override
            public void onChanged(@Nullable ApiResult<TDataList<CourseUnit>> listApiResult) {
                if (listApiResult.isLoading()) {
                    return;
                }
                if (listApiResult.isSuccess()) {
                    TDataList<CourseUnit> tDataList = listApiResult.data;
                    // On result 1 with a list, the rows are rebuilt through setUnitItems, the
                    // source is detached and displayItems is posted. Result 1 without a list posts
                    // nothing.
                    if (tDataList != null && tDataList.getResult() == 1) {
                        if (listApiResult.data.getData() != null && listApiResult.data.getData().getList() != null) {
                            TeacherUnitCourseViewModel.this.setUnitItems(listApiResult.data.getData().getList());
                            getUnitItemsLiveDataOf(TeacherUnitCourseViewModel.this)
                                    .removeSource(courseUnits);
                            getUnitItemsLiveDataOf(TeacherUnitCourseViewModel.this)
                                    .postValue(getDisplayItemsOf(TeacherUnitCourseViewModel.this));
                        }
                    } else {
                        // Any other result code shows class rows only through rebuildClazzItems
                        // and leaves the source attached.
                        getUnitItemsLiveDataOf(TeacherUnitCourseViewModel.this).postValue(rebuildClazzItemsOf(TeacherUnitCourseViewModel.this));
                    }
                } else if (listApiResult.isError()) {
                    // Network errors take the same class-only fallback.
                    getUnitItemsLiveDataOf(TeacherUnitCourseViewModel.this).postValue(rebuildClazzItemsOf(TeacherUnitCourseViewModel.this));
                }
            }
        });
    }

    /**
     * 重新获取单元并替换列表中的单元条目
     */
    public void observeSortedUnits(Activity activity, ActionCallback callback) {
        // Same flow as observeUnits, but only the unit rows are replaced, so the class rows stay.
        // The activity must be a LifecycleOwner or the cast throws.
        LiveData<ApiResult<TDataList<CourseUnit>>> courseUnits = courseRepository.loadUnits(course.id, (LifecycleOwner) activity, callback);
        unitItemsLiveData.addSource(courseUnits, new Observer<ApiResult<TDataList<CourseUnit>>>() {
            @Override
            public void onChanged(@Nullable ApiResult<TDataList<CourseUnit>> listApiResult) {
                if (listApiResult.isLoading()) {
                    return;
                }
                if (listApiResult.isSuccess()) {
                    TDataList<CourseUnit> tDataList = listApiResult.data;
                    if (tDataList != null && tDataList.getResult() == 1) {
                        if (listApiResult.data.getData() != null && listApiResult.data.getData().getList() != null) {
                            replaceUnitItemsOf(TeacherUnitCourseViewModel.this, listApiResult.data.getData().getList());
                            getUnitItemsLiveDataOf(TeacherUnitCourseViewModel.this)
                                    .removeSource(courseUnits);
                            getUnitItemsLiveDataOf(TeacherUnitCourseViewModel.this)
                                    .postValue(getDisplayItemsOf(TeacherUnitCourseViewModel.this));
                        }
                    } else {
                        getUnitItemsLiveDataOf(TeacherUnitCourseViewModel.this).postValue(rebuildClazzItemsOf(TeacherUnitCourseViewModel.this));
                    }
                } else if (listApiResult.isError()) {
                    getUnitItemsLiveDataOf(TeacherUnitCourseViewModel.this).postValue(rebuildClazzItemsOf(TeacherUnitCourseViewModel.this));
                }
            }
        });
    }

    public void observeClazzList(LifecycleOwner lifecycleOwner, ActionCallback callback) {
        LiveData<ApiResult<Data<Course>>> courseBaseLiveData = courseRepository
                .loadClazzList(AccountManager2.getInstance().getApplication(), AccountManager.getInstance().getAccount().getPuid(), course.id, lifecycleOwner, callback);
        unitItemsLiveData.addSource(courseBaseLiveData, new Observer<ApiResult<Data<Course>>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Data<Course>> listApiResult) {
                if (listApiResult.isLoading()) {
                    return;
                }
                if (listApiResult.isSuccess()) {
                    Data<Course> data = listApiResult.data;
                    if (data != null && data.getResult() == 1) {
                        Course course = listApiResult.data.getData();
                        // The new classes are copied into the existing list object instead of
                        // replacing the course, so the course reference and its other fields stay
                        // the same. If the current list is null, nothing is copied.
                        if (getCourseOf(TeacherUnitCourseViewModel.this)
                                .clazzList != null) {
                            getCourseOf(TeacherUnitCourseViewModel.this)
                                    .clazzList.clear();
                            getCourseOf(TeacherUnitCourseViewModel.this)
                                    .clazzList.addAll(course.clazzList);
                        }
                        // Rebuilds only the class rows from the updated list before displayItems
                        // is posted.
                        triggerReloadClazzItems(TeacherUnitCourseViewModel.this);
                        getUnitItemsLiveDataOf(TeacherUnitCourseViewModel.this).postValue(getDisplayItemsOf
                                (TeacherUnitCourseViewModel.this));
                    } else {
                        // Failure posts null to the row LiveData, unlike the unit loaders, which
                        // fall back to class rows.
                        getUnitItemsLiveDataOf(TeacherUnitCourseViewModel.this).postValue(null);
                    }
                } else if (listApiResult.isError()) {
                    getUnitItemsLiveDataOf(TeacherUnitCourseViewModel.this).postValue(null);
                }
            }
        });
    }

    public void observeResult(Activity activity, ActionCallback callback) {
        // Deletes the course. The activity must be a LifecycleOwner for the cast.
        LiveData<ApiResult<Result>> deleteResult = courseRepository.deleteCourse(course.id, (LifecycleOwner) activity, callback);
        resultLiveData.addSource(deleteResult, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> listApiResult) {
                if (listApiResult.isLoading()) {
                    return;
                }
                if (listApiResult.isSuccess()) {
                    Result result = listApiResult.data;
                    // Only status 1 posts true and detaches the source. Other statuses and errors
                    // post nothing and leave the source attached.
                    if (result != null && result.getStatus() == 1) {
                        getResultLiveDataOf(TeacherUnitCourseViewModel.this)
                                .removeSource(deleteResult);
                        getResultLiveDataOf(TeacherUnitCourseViewModel.this)
                                .postValue(true);
                    }
                } else if (listApiResult.isError()) {
                }
            }
        });

    }

    /**
     * Static accessors used by the anonymous observers above to reach fields and private methods
     * through the instance passed in.
     */
    public static List getDisplayItemsOf(TeacherUnitCourseViewModel viewModel) {
        return viewModel.displayItems;
    }

    public static MediatorLiveData getUnitItemsLiveDataOf(TeacherUnitCourseViewModel viewModel) {
        return viewModel.unitItemsLiveData;
    }

    public static List rebuildClazzItemsOf(TeacherUnitCourseViewModel viewModel) {
        return viewModel.rebuildClazzItems();
    }

    public static void triggerReloadClazzItems(TeacherUnitCourseViewModel viewModel) {
        viewModel.reloadClazzItems();
    }

    public static void reloadCachedCourseOf(TeacherUnitCourseViewModel viewModel) {
        viewModel.reloadCachedCourse();
    }

    public static Course getCourseOf(TeacherUnitCourseViewModel viewModel) {
        return viewModel.course;
    }

    public static MediatorLiveData getCourseLiveDataOf(TeacherUnitCourseViewModel viewModel) {
        return viewModel.courseLiveData;
    }

    public static MediatorLiveData getResultLiveDataOf(TeacherUnitCourseViewModel viewModel) {
        return viewModel.resultLiveData;
    }

    public static MediatorLiveData getAuthorityLiveDataOf(TeacherUnitCourseViewModel viewModel) {
        return viewModel.authorityLiveData;
    }

    public static MediatorLiveData getCloudMediaLiveDataOf(TeacherUnitCourseViewModel viewModel) {
        return viewModel.cloudMediaLiveData;
    }

    public static CourseAuthority getAuthorityOf(TeacherUnitCourseViewModel viewModel) {
        return viewModel.authority;
    }

    public static void replaceUnitItemsOf(TeacherUnitCourseViewModel viewModel, List<CourseUnit> units) {
        viewModel.replaceUnitItems(units);
    }

    /**
     * Replaces the stored authority and returns the same object.
     */
    public static CourseAuthority setAuthorityOf(TeacherUnitCourseViewModel viewModel, CourseAuthority authority) {
        viewModel.authority = authority;
        return authority;
    }

    public static void initDefaultAuthorityOf(TeacherUnitCourseViewModel viewModel) {
        viewModel.createDefaultAuthority();
    }

    public static MediatorLiveData getQrCodeLiveDataOf(TeacherUnitCourseViewModel viewModel) {
        return viewModel.qrCodeLiveData;
    }

    public static MediatorLiveData getCourseBaseLiveDataOf(TeacherUnitCourseViewModel viewModel) {
        return viewModel.courseBaseLiveData;
    }

    /**
     * Replaces the stored course reference and returns the same object.
     */
    public static Course setCourseOf(TeacherUnitCourseViewModel viewModel, Course course) {
        viewModel.course = course;
        return course;
    }

    public static void forwardSettingsResult(TeacherUnitCourseViewModel viewModel, ApiResult<String> result, LifecycleOwner lifecycleOwner, ActionCallback callback) {
        viewModel.handleSettingsResult(result, lifecycleOwner, callback);
    }

    /**
     * Only the cookie path of loadCourseSettings calls this, each time its repository LiveData
     * emits.
     */
    private void handleSettingsResult(ApiResult<String> result, LifecycleOwner lifecycleOwner, ActionCallback callback) {
        if (result.isLoading()) {
            return;
        }
        if (result.isSuccess()) {
            // The body is parsed as JSON, and its boolean result field decides the outcome. An
            // empty body, a false or missing field, a parse exception or an error result reloads
            // the cached course instead of syncing.
            if (!StringUtils2.isEmpty(result.data)) {
                try {
                    JSONObject jsonObject = new JSONObject(result.data);
                    boolean success = jsonObject.optBoolean("result");
                    if (success) {
                        // The time is written only when the flag changes to loaded, so the
                        // 30-minute window counts from that load and not from later repeats.
                        if (!CookieState.cookieLoaded) {
                            CookieState.cookieLoaded = true;
                            PreferencesHelper.putLong(AccountManager2
                                            .getInstance().getApplication(), "course", "last_update_cookie",
                                    System.currentTimeMillis());
                        }
                        // The cookie is in place, so the course sync can now run.
                        syncCourseData(lifecycleOwner, callback);
                    } else {
                        reloadCachedCourse();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    reloadCachedCourse();
                }
            } else {
                reloadCachedCourse();
            }
        } else if (result.isError()) {
            reloadCachedCourse();
        }
    }
}
