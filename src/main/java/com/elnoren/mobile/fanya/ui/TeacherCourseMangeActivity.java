/*
 * A teacher-side course management screen that shows one course's settings, its teachers and
 * assistants, and links to course tools. onCreate reads the course, optional class, entry point
 * and optional authority from the launching intent, then builds a SwipeRecyclerView with two
 * header views, a footer and an adapter over items. Several requests start at once. Most use the
 * ApiClient builder with an ActionInterceptor retry hook and a ResponseBodyParser that fills a
 * Result. Their observers toggle loadingView and push results into the footer, headers or adapter.
 * Header, footer, list and swipe-menu callbacks either launch other screens or send update
 * requests, all reading the shared course and authority fields.
 */
package com.elnoren.mobile.fanya.ui;

import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioGroup;

import com.android.common.utils.CommonUtils;
import com.elnoren.fanya.aphone.ui.course.CourseManageFooter;
import com.elnoren.fanya.aphone.ui.course.CourseManageHeader;
import com.elnoren.fanya.aphone.ui.course.TeacherCourseDataActivity;
import com.elnoren.fanya.aphone.ui.course.TeacherCourseKnowledgeActivity;
import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.fanya.common.model.CourseCloneJson;
import com.elnoren.fanya.common.model.CourseSetting;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.course.bean.CourseMoocResponse;
import com.elnoren.mobile.fanya.CourseAuthority;
import com.elnoren.mobile.fanya.CourseManageItem;
import com.elnoren.mobile.fanya.CourseTeacher;
import com.elnoren.mobile.fanya.model.CourseSync;
import com.elnoren.mobile.fanya.model.HeaderItem;
import com.elnoren.mobile.fanya.model.TeacherCourseManageResponse;
import com.elnoren.mobile.fanya.view.TeacherCourseHeader;
import com.elnoren.mobile.resource.ui.CreateCourseActivity;
import com.elnoren.mobile.study.model.Data;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppCommonViewer;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.DataParser;
import com.gartetor.loader.Result;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONArrayInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.OnItemMenuClickListener;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import d.g.q.l.w.ResponseBodyParser;
import com.gartetor.common.JsonUtil;
import lib.app.core.ui.ActivityLauncher;
import com.elnoren.core.BaseActivity;
import lib.core.course.helper.CourseHelper;
import app.study.mobile.CourseUtils;
import lib.core.course.helper.ui.footer.FooterClickListener;
import d.g.i.f.ApiConfig;
import lib.core.net.api.url.ApiUrl;
import lib.core.mobile.ApiUrlProvider;
import lib.app.mobile.forward.AttachmentFactory;
import lib.core.mobile.contact.profile.UserProfileLauncher;
import lib.core.mobile.group.ui.GroupActivityLauncher;
import lib.core.mobile.mycourse.CourseListManager;
import lib.core.mobile.mycourse.cache.AuthorityCache;
import lib.core.mobile.notice.ui.CourseNoticeActivity;
import lib.core.mobile.popup.TaskMenuDialog;
import app.course.api.CourseApi;
import d.g.t.r1.d.ActionCallback;
import d.g.t.r1.d.ActionInterceptor;
import lib.mobile.course.web.WebLauncher;
import app.course.api.CourseUrls;
import lib.core.mobile.study.repo.CourseRepository;
import d.g.t.v.r.ActionSheetDialog;
import app.core.widget.dialog.AlertDialogBuilder;
import app.core.common.util.DisplayUtils;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import app.common.json.GsonProvider;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the per-screen state that the listener fields and the request observers share. The course,
 * clazz, authority and publishType fields are read and replaced from many callbacks, so any change
 * to how one is loaded affects every listener that reads it.
 */
@NBSInstrumented
public class TeacherCourseMangeActivity extends BaseActivity {

    /**
     * Values of the "from" intent extra. FROM_TEACHER_LIST makes setupFooter show member entries
     * instead of course switches, keeps buildTeacherItems from replacing the list rows, and
     * selects the second branch of refreshCourseAfterEdit. Any other value behaves like
     * FROM_COURSE_LIST.
     */
    public static final int FROM_COURSE_LIST = 0;
    public static final int FROM_TEACHER_LIST = 1;

    /**
     * Request codes for startActivityForResult. onActivityResult acts on the edit-course,
     * edit-introduce and add-member codes; REQUEST_CLAZZ_LIST is passed to
     * CourseClazzListActivity.launch.
     */
    public static final int REQUEST_EDIT_COURSE = 0x8890;
    public static final int REQUEST_EDIT_INTRODUCE = 0x8891;
    public static final int REQUEST_ADD_MEMBER = 0x8892;
    public static final int REQUEST_CLAZZ_LIST = 0x8893;

    public NBSTraceUnit traceUnit;

    /**
     * Working copy of the course, first taken from the intent. loadCourseDetail and
     * onActivityResult replace the whole object, so code that holds an older reference (headers,
     * adapter) must be given the new one explicitly. The current value is handed back to the
     * caller on back press and on swipe-to-close.
     */
    public Course course;
    /**
     * Optional class from the intent or from an edit result. It supplies the class id for
     * statistics and discussion, and its name is copied into course.clazzList after an edit when
     * the screen came from the teacher list.
     */
    public Clazz clazz;
    /**
     * Clone settings taken from the teacher-list response in applyTeacherResponse; null until that
     * request succeeds, and passed as-is to both clone flows.
     */
    public CourseCloneJson cloneJson;
    public int from;
    /**
     * Current publish mode. -1 means not yet read from the server; loadDiscussSetting sets it, and
     * updatePublishType skips the request when the chosen mode equals it. For example, with the
     * value still -1, choosing mode 1 sends a request, and choosing 1 again after success does
     * nothing.
     */
    public int publishType = -1;

    public CToolbar toolbar;
    /**
     * Progress overlay shown during a request's loading state and hidden on success or error by
     * the request observers.
     */
    public View loadingView;

    public SwipeRecyclerView recyclerView;

    /**
     * Backing list of the adapter; the same list instance is handed to CourseManageAdapter, so
     * buildTeacherItems changes it in place with clear and addAll and then only needs
     * notifyDataSetChanged.
     */
    public List<CourseManageItem> items = new ArrayList<>();
    public CourseManageAdapter adapter;
    public CourseManageHeader manageHeader;
    public TeacherCourseHeader teacherHeader;
    public CourseManageFooter footer;

    /**
     * Per-teacher permissions, from the intent or from loadAuthority. A courseset of 0 blocks
     * course info editing; any courseset other than 1 suppresses the teacher swipe menus. While it
     * is null both checks let the action through.
     */
    public CourseAuthority authority;

    /**
     * Of the teacher header callbacks only onItemClick does anything; it forwards the tapped grid
     * item to handleHeaderItem, which dispatches on its title.
     */
    public TeacherCourseHeader.OnItemOperationListener teacherHeaderListener = new TeacherCourseHeader.OnItemOperationListener() {
        @Override
        public void onExpand() {

        }

        @Override
        public void onCollapse() {

        }

        @Override
        public void onRefresh() {

        }

        @Override
        public void onItemClick(HeaderItem headerItem) {
            handleHeaderItem(headerItem);
        }

        @Override
        public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {

        }
    };
    /**
     * Footer callbacks. Switch callbacks send the new checked state straight to the server, and
     * the entries open other screens or menus; none of them change the footer view itself.
     */
    public FooterClickListener footerListener =
    new FooterClickListener() {
        @Override
        public void onDeleteCourse() {
            // Deleting is offered only to role 1; for any other role the tap is ignored without
            // feedback.
            if (course.role == 1) {
                showDeleteDialog();
            }
        }

        @Override
        public void onPublishTask() {
            showPublishMenu();
        }

        @Override
        public void onEditClick() {
            openCourseEdit();
        }

        @Override
        public void onOpenCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            setCourseOpen(isChecked);
        }

        @Override
        public void onHiddenCoverCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            updateHiddenCover(isChecked);
        }

        @Override
        public void onSyncCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            setCourseEnabled(isChecked);
        }

        @Override
        public void onMoocPublishCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            setMoocPublished(isChecked);
        }

        @Override
        public void onTeacherListClick() {
            CourseTeacherListActivity.launch(TeacherCourseMangeActivity.this, course);
        }

        @Override
        public void onClazzListClick() {
            CourseClazzListActivity.launch(TeacherCourseMangeActivity.this, course.id, course.role, REQUEST_CLAZZ_LIST);
        }

        @Override
        public void onWeightClick() {
            // The weight screen is opened only when the course has at least one class; with a null
            // or empty class list the tap does nothing.
            if (course.clazzList != null && !course.clazzList.isEmpty()) {
                openWeightSettings();
            }
        }

        @Override
        public void onCloneClick() {
            showCloneMenu();
        }
    };
    /**
     * Manage-header callbacks for notice, introduction, course data, course info and related
     * entries.
     */
    public CourseManageHeader.HeaderListener manageHeaderListener = new CourseManageHeader.HeaderListener() {
        @Override
        public void onNoticeClick() {
            loadNoticeIfAny();
        }

        @Override
        public void onIntroduceClick() {
            openEditIntroduce();
        }

        @Override
        public void onCourseDataClick() {
            openCourseData();
        }

        @Override
        public void onCourseInfoClick() {
            // Course info editing is refused only when an authority is loaded and its courseset is
            // 0; a null authority lets the edit screen open.
            if (authority != null && authority.getCourseset() == 0) {
                ToastUtils2.show(TeacherCourseMangeActivity.this, getString(R.string.no_permission));
            } else {
                openEditCourse();
            }
        }

        @Override
        public void onRelatedClick() {
            showRelatedDialog();
        }



        @Override
        public void onExtraClick() {
            onExtraClick();
        }
    };

    /**
     * Handles taps on the swipe menu of a teacher row. swipeMenuCreator adds the setting item
     * first and the delete item second, so menu position 0 opens settings and any other position
     * asks to delete; reordering the menu items must be mirrored here.
     */
    public OnItemMenuClickListener itemMenuListener = new OnItemMenuClickListener() {
        @Override
        public void onItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
            // Ignores taps that follow too soon after a previous one, so a double tap does not
            // open two screens or two dialogs.
            if (CommonUtils.isFastClick()) {
                return;
            }
            int menuPosition = menuBridge.getPosition();
            final CourseManageItem item = adapter.getItem(adapterPosition);
            if (menuPosition == 0) {
                openTeacherSetting(item);
                menuBridge.closeMenu();
            } else {
                confirmDeleteTeacher(item);
                menuBridge.closeMenu();
            }
        }
    };
    /**
     * Adapter callbacks: the add-member button on a title row, and the bullet-format switch, which
     * is sent to the server through updateBulletFormat.
     */
    public CourseManageAdapter.AdapterListener adapterListener = new CourseManageAdapter.AdapterListener() {
        @Override
        public void onAddMember(CourseManageItem item) {
            openAddMember(item);
        }

        @Override
        public void onBulletFormatChanged(boolean isChecked) {
            updateBulletFormat(isChecked);
        }
    };

    /**
     * Adds the right-side menu only to rows whose view type is ITEM_TYPE_COURSE_TEACHER, and only
     * when authority is null or courseset is 1. Rows that return early get no menu, so swiping
     * them does nothing.
     */
    public SwipeMenuCreator swipeMenuCreator = new SwipeMenuCreator() {
        @Override
        public void onCreateMenu(SwipeMenu leftMenu, SwipeMenu rightMenu, int position) {
            if (adapter.getItemViewType(position) != CourseManageAdapter.ItemType.ITEM_TYPE_COURSE_TEACHER.ordinal()) {
                return;
            }
            if (authority != null && authority.getCourseset() != 1) {
                return;
            }

            // The setting item goes in before the delete item; itemMenuListener relies on this
            // order through menu positions 0 and 1.
            SwipeMenuItem settingItem = buildMenuItem(getString(R.string.common_setting), getResources().getColor(R.color.common_stick));
            rightMenu.addMenuItem(settingItem);
            SwipeMenuItem deleteItem = buildMenuItem(getString(R.string.delete_resource), getResources().getColor(R.color.common_delete));
            rightMenu.addMenuItem(deleteItem);
        }
    };

    /**
     * Reused by buildMenuItem to measure menu labels, so each build overwrites its text size.
     */
    public Paint paint = new Paint();
    /**
     * Routes row taps by item type. The codes are the same ones buildTeacherItems assigns, so a
     * teacher or assistant row (17925) opens that person's profile. Course info (17920) repeats
     * the courseset check, and 17924 deletes only for role 1. Types without a branch, such as the
     * title rows, ignore taps.
     */
    public OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position) {
            if (CommonUtils.isFastClick()) {
                return;
            }
            CourseManageItem item = items.get(position);
            if (item.getType() == 17920) {
                if (authority != null && authority.getCourseset() == 0) {
                    ToastUtils2.show(TeacherCourseMangeActivity.this, getString(R.string.no_permission));
                } else {
                    openEditCourse();
                }
            } else if (item.getType() == 17921) {
                openEditIntroduce();
            } else if (item.getType() == 17925) {
                openTeacherProfile(item);
            } else if (item.getType() == 17924) {
                if (course.role == 1) {
                    showDeleteDialog();
                }
            } else if (item.getType() == 17927) {
                showCloneMenu();
            }
        }
    };

    /**
     * Maps the selected label back to an action by comparing it with string resources, so the
     * labels in the menu arrays must equal these strings exactly. showCloneMenu and
     * showPublishMenu both use this listener; the two publish labels map to publish modes 1 and 2.
     */
    public ActionSheetDialog.OnItemSelectedListener cloneMenuListener = new ActionSheetDialog.OnItemSelectedListener() {
        @Override
        public void onItemSelected(String menuText) {
            if (StringUtils2.isEqual(menuText, getString(R.string.course_clone_self))) {
                openCreateClone();
            } else if (StringUtils2.isEqual(menuText, getString(R.string.course_clone_other))) {
                openCloneCourse();
            } else if (StringUtils2.isEqual(menuText, getString(R.string.course_task_publish_to_student))) {
                updatePublishType(1);
            } else if (StringUtils2.isEqual(menuText, getString(R.string.course_task_publish_qr_code))) {
                updatePublishType(2);
            }
        }

        @Override
        public void onCancel() {

        }
    };
    /**
     * Same label-to-action mapping as cloneMenuListener, for the TaskMenuDialog listener
     * interface.
     */
    public TaskMenuDialog.TaskMenuListener taskMenuListener = new TaskMenuDialog.TaskMenuListener() {
        @Override
        public void onItemSelected(String menuText) {
            if (StringUtils2.isEqual(menuText, getString(R.string.course_clone_self))) {
                openCreateClone();
            } else if (StringUtils2.isEqual(menuText, getString(R.string.course_clone_other))) {
                openCloneCourse();
            } else if (StringUtils2.isEqual(menuText, getString(R.string.course_task_publish_to_student))) {
                updatePublishType(1);
            } else if (StringUtils2.isEqual(menuText, getString(R.string.course_task_publish_qr_code))) {
                updatePublishType(2);
            }
        }
    };

    /**
     * Only the toolbar's left action is handled, and it goes through onBackPressed so the caller
     * still receives the current course.
     */
    public CToolbar.ActionClickListener toolbarListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolbar, View action) {
            if (action == TeacherCourseMangeActivity.this.toolbar.getLeftAction()) {
                onBackPressed();
            }
        }
    };

    /**
     * Sends the new publish mode for the course. On success applyPublishType stores the requested
     * type, not the value parsed from the response, and updates the footer label. On failure the
     * server message is shown and publishType keeps its old value, so the same choice can be
     * retried.
     */
    private void updatePublishType(final int type) {
        if (type == publishType) {
            return;
        }
        String url = ApiUrl.getUpdateTranModeUrl(course.id, type);
        // The ActionInterceptor's retry callback calls this method again with the same type,
        // rebuilding the URL and the whole request.
        ApiClient.newBuilder().interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
            @Override
            public void onRetry() {
                updatePublishType(type);
            }
        })}).setResponseParser(new ResponseBodyParser<Result>() {
            @Override
            public Result parse(ResponseBody value) throws IOException {
                Result result = new Result<>();
                result.setRawData(value.string());
                parseTransMode(result);
                return result;
            }
        }).setBaseUrl(ApiConfig.HOST).create(CourseApi.class).requestUrl(url).observe(this, new Observer<ApiResult<Result>>() {
            // The observer sees a loading state first and then either success or error;
            // loadingView follows these states, and only success applies the result.
            @Override
            public void onChanged(@Nullable ApiResult<Result> resultApiResult) {
                if (resultApiResult.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (resultApiResult.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    applyPublishType(resultApiResult.data, type);
                } else if (resultApiResult.isError()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Checks the course discussion status and opens the group screen only when the parsed status
     * is 1; other statuses and errors are silent. openDiscussion passes its position value here,
     * and it reaches the same GroupActivityLauncher.createIntent argument slot that openDiscussion
     * fills directly.
     */
    private void loadNoticeStatus(final int puid) {
        String url = ApiUrl.getCourseBbsUrl(course.id);
        ApiClient.newBuilder().interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
            @Override
            public void onRetry() {
                loadNoticeStatus(puid);
            }
        })}).setResponseParser(new ResponseBodyParser<Result>() {
            @Override
            public Result parse(ResponseBody value) throws IOException {
                String rawJson = value.string();
                Result result = new Result<>();
                result.setRawData(rawJson);
                DataParser.parseResultStatus(TeacherCourseMangeActivity.this, result);
                return result;
            }
        }).setBaseUrl(ApiConfig.HOST).create(CourseApi.class).requestCourseBbs(url).observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> resultApiResult) {
                if (resultApiResult.isLoading()) {

                } else if (resultApiResult.isSuccess()) {
                    if (resultApiResult.data != null && resultApiResult.data.getStatus() == 1) {
                        startActivity(GroupActivityLauncher.createIntent(TeacherCourseMangeActivity.this, null, course.bbsid, null, course, 1, puid, course.clazzList));
                    }
                } else if (resultApiResult.isError()) {

                }
            }
        });
    }

    /**
     * Turns the authority response into a list. An empty body, a missing "data" array or malformed
     * JSON all give an empty list rather than null, and applyAuthorities treats an empty list as
     * full permission.
     */
    private List<CourseAuthority> parseAuthorities(String rawJson) {
        List<CourseAuthority> authorities = new ArrayList<>();
        if (StringUtils2.isEmpty(rawJson)) {
            return authorities;
        }
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(rawJson);
            JSONArray data = jsonObject.optJSONArray("data");
            if (data != null) {
                Gson parser = GsonProvider.getGson();
                String json;
                if (!(data instanceof JSONArray)) {
                    json = data.toString();
                } else {
                    json = NBSJSONArrayInstrumentation.toString(data);
                }
                // The anonymous TypeToken subclass keeps the generic List<CourseAuthority> type,
                // which Gson needs to build typed list elements.
                Type type = new TypeToken<List<CourseAuthority>>() {}.getType();
                authorities = (List<CourseAuthority>) (!(parser instanceof Gson) ? parser.fromJson(json, type)
                        : NBSGsonInstrumentation.fromJson(parser, json, type));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return authorities;
    }

    /**
     * Marks the first item of type 17921 as not empty, stopping at the first match, then gives the
     * adapter the current course and redraws every row.
     */
    private void refreshItems() {
        for (CourseManageItem item : items) {
            if (item.getType() == 17921) {
                item.setEmpty(false);
                break;
            }
        }
        adapter.setCourse(course);
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests the first page of up to ten notices for this course, filtered by "courseId"
     * followed by the course id, on behalf of the signed-in user's puid. A successful body goes to
     * showNoticeList, which chooses between the editor and the list; an error shows the error
     * message.
     */
    private void loadNotice() {
        ApiClient.forUrl("https://notice.portal.example/", true)
                .create(CourseApi.class)
                .getNoticeList(
                        "1",
                        10,
                        "",
                        "courseId" + course.id,
                        1,
                        10,
                        AccountManager.getInstance().getAccount().getPuid()).observe(this, new Observer<ApiResult<String>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<String> stringApiResult) {
                        if (stringApiResult.isLoading()) {
                            loadingView.setVisibility(View.GONE);
                        } else if (stringApiResult.isSuccess()) {
                            loadingView.setVisibility(View.GONE);
                            showNoticeList(stringApiResult.data);
                        } else if (stringApiResult.isError()) {
                            loadingView.setVisibility(View.GONE);
                            ToastUtils2.show(TeacherCourseMangeActivity.this, stringApiResult.error.getMessage());
                        }
                    }
                });
    }

    /**
     * Asks the server to delete the course. checkResultStatus fills the status only when the body
     * is not empty, and handleDeleteCourse then finishes the screen on status 1 or shows a failure
     * message.
     */
    private void deleteCourse() {
        String url = ApiUrlProvider.getDeleteCourseUrl(course.id, "", 0L, 0, "");
        ApiClient.newBuilder().interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
            @Override
            public void onRetry() {
                deleteCourse();
            }
        })}).setResponseParser(new ResponseBodyParser<Result>() {
            @Override
            public Result parse(ResponseBody value) throws IOException {
                Result result = new Result<>();
                result.setRawData(value.string());
                checkResultStatus(result);
                return result;
            }
        }).setBaseUrl(ApiConfig.HOST).create(CourseApi.class).requestUrl(url).observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> resultApiResult) {
                if (resultApiResult.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (resultApiResult.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    handleDeleteCourse(resultApiResult.data);
                } else if (resultApiResult.isError()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Opens the course editor in mode 30722 for a result; onActivityResult reads the "course" and
     * "clazz" extras back under REQUEST_EDIT_COURSE.
     */
    private void openEditCourse() {
        Intent intent = new Intent(this, CreateCourseActivity.class);
        intent.putExtra("mode", 30722);
        intent.putExtra("course", (Parcelable) course);
        startActivityForResult(intent, REQUEST_EDIT_COURSE);
    }

    /**
     * Opens the introduction editor with the course and current authority; the edited course comes
     * back under REQUEST_EDIT_INTRODUCE.
     */
    private void openEditIntroduce() {
        Intent intent = new Intent(this, EditCourseIntroduceActivity.class);
        intent.putExtra("course", (Parcelable) course);
        intent.putExtra("courseAuthority", authority);
        startActivityForResult(intent, REQUEST_EDIT_INTRODUCE);
    }

    /**
     * Reloads the course for the signed-in user. On result 1 the fetched course takes over the
     * current isMirror and fid values before it replaces course, so those two fields survive the
     * reload. Only the footer receives the new object; the headers and adapter keep their earlier
     * reference until another step calls their setters.
     */
    private void loadCourseDetail() {
        AuthorityCache.getInstance(this).getAuthority(AccountManager.getInstance().getAccount().getUid(), course.id);
        CourseRepository.getInstance().loadCourse(this,
                AccountManager.getInstance().getAccount().getPuid(),
                course.id,
                this,
                new ActionCallback() {
                    @Override
                    public void onRetry() {
                        loadCourseDetail();
                    }
                }).observe(this, new Observer<ApiResult<Data<Course>>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Data<Course>> dataApiResult) {
                if (dataApiResult.isLoading()) {

                } else if (dataApiResult.isSuccess()) {
                    if (dataApiResult.data != null && dataApiResult.data.getResult() == 1) {
                        Course newCourse = dataApiResult.data.getData();
                        newCourse.isMirror = course.isMirror;
                        newCourse.fid = course.fid;
                        course = newCourse;
                        footer.setCourse(course);
                    }
                } else if (dataApiResult.isError()) {

                }
            }
        });
    }

    /**
     * Loads the teacher's permissions. The cached authority string for this user and course is
     * sent with the request, the body is turned into a list by parseAuthorities, and
     * applyAuthorities then keeps the first entry or grants full permission.
     */
    private void loadAuthority() {
        String resourceAuthority = AuthorityCache.getInstance(this).getAuthority(AccountManager.getInstance().getAccount().getUid(), course.id);
        String url = ApiUrl.getAuthorityUrl(course.id, resourceAuthority, AccountManager.getInstance().getAccount().getPuid());
        ApiClient.newBuilder().setResponseParser(new ResponseBodyParser<List<CourseAuthority>>() {
            @Override
            public List<CourseAuthority> parse(ResponseBody value) throws IOException {
                return parseAuthorities(value.string());
            }
        }).interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
            @Override
            public void onRetry() {
                loadAuthority();
            }
        })}).setBaseUrl(ApiConfig.HOST)
                .create(CourseApi.class)
                .requestAuthority(url).observe(this, new Observer<ApiResult<List<CourseAuthority>>>() {
            @Override
            public void onChanged(@Nullable ApiResult<List<CourseAuthority>> apiResult) {
                if (apiResult.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (apiResult.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    applyAuthorities(apiResult.data);
                } else if (apiResult.isError()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Starts the clone-to-another flow with the current cloneJson, which is null if the
     * teacher-list request has not succeeded yet.
     */
    private void openCloneCourse() {
        AttachmentFactory.cloneCourse(this, course, this.cloneJson, 0);
    }

    /**
     * Opens the course editor in mode 30723 with the course and clone data; it is not started for
     * a result, so nothing here is refreshed when it closes.
     */
    private void openCreateClone() {

        Intent intent = new Intent(this, CreateCourseActivity.class);
        Bundle data = new Bundle();
        data.putInt("mode", 30723);
        data.putParcelable("course", course);
        data.putParcelable("cloneData", cloneJson);
        intent.putExtras(data);
        startActivity(intent);

    }

    /**
     * Builds the footer from the signed-in account and the course. From the teacher list it shows
     * member entries and hides course switches; from anywhere else it does the opposite. The
     * delete entry is refreshed in both cases.
     */
    private void setupFooter() {
        footer = new CourseManageFooter(this);
        footer.setOnClickListener(footerListener);
        footer.setUser(AccountManager.getInstance().getAccount());
        footer.setCourse(course);
        footer.refreshCourseInfo();
        if (from == FROM_TEACHER_LIST) {
            footer.showMemberEntries();
            footer.hideCourseSwitches();
            footer.refreshDeleteEntry();
        } else {
            footer.showCourseSwitches();
            footer.hideMemberEntries();
            footer.refreshDeleteEntry();
        }
    }

    /**
     * Builds the course info header from the current course; initViews sets its click listener
     * after the header has been added to the list.
     */
    private void setupHeader() {

        manageHeader = new CourseManageHeader(this);
        manageHeader.setCourse(course);
        manageHeader.refreshCourseInfo();
        manageHeader.refreshIntroduce();
        manageHeader.initEntries();
    }

    /**
     * Builds the tool grid header with no items; updateAuthorityView fills it later through setUp,
     * once an authority is known.
     */
    private void setupTeacherHeader() {
        teacherHeader = new TeacherCourseHeader(this);
        teacherHeader.initTitle();
        teacherHeader.initTabs();
        teacherHeader.initGrid();
        teacherHeader.clearItems();
        teacherHeader.setOnItemOperationListener(teacherHeaderListener);
        teacherHeader.refresh();
    }

    /**
     * Finds the views and builds the headers and footer before the list uses them. The menu
     * creator, header views and footer view are attached before setAdapter, and the adapter gets
     * the course and authority as they stand at this point. onCreate calls this before any request
     * starts, because the observers use loadingView, footer and adapter.
     */
    private void initViews() {
        toolbar = (CToolbar) findViewById(R.id.title_bar);
        toolbar.setOnActionClickListener(toolbarListener);
        toolbar.getTitleView().setText(getResources().getString(R.string.title_course_manage));
        loadingView = findViewById(R.id.loading_view);
        loadingView.setVisibility(View.GONE);

        setupHeader();
        setupTeacherHeader();
        setupFooter();

        recyclerView = (SwipeRecyclerView) findViewById(R.id.rv_course_manage);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        recyclerView.setSwipeMenuCreator(swipeMenuCreator);
        recyclerView.setOnItemClickListener(itemClickListener);
        recyclerView.setOnItemMenuClickListener(itemMenuListener);

        recyclerView.addHeaderView(manageHeader);
        recyclerView.addHeaderView(teacherHeader);
        recyclerView.addFooterView(footer);

        manageHeader.setOnClickListener(manageHeaderListener);

        adapter = new CourseManageAdapter(items, this);
        adapter.setListener(adapterListener);
        adapter.setCourse(course);
        adapter.setCourseAuthority(authority);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Reads the course's MOOC publish state from the MOOC host; applyTeacherResponse calls it only
     * when the teacher is the creator. Data is applied only when the response result is 1. This
     * request has no retry interceptor.
     */
    private void loadMoocStatus() {
        ApiClient.newBuilder().setResponseParser(new ResponseBodyParser<CourseMoocResponse>() {
            @Override
            public CourseMoocResponse parse(ResponseBody value) throws IOException {
                Gson parser = GsonProvider.getGson();
                String json = value.string();
                return !(parser instanceof Gson) ? parser.fromJson(json, CourseMoocResponse.class)
                        : NBSGsonInstrumentation.fromJson(parser, json, CourseMoocResponse.class);
            }
        }).setBaseUrl(ApiConfig.MOOC_HOST).create(CourseApi.class).getMoocStatus(course.id).observe(this, new Observer<ApiResult<CourseMoocResponse>>() {
            @Override
            public void onChanged(@Nullable ApiResult<CourseMoocResponse> responseApiResult) {
                if (responseApiResult.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (responseApiResult.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    if (responseApiResult.data != null && responseApiResult.data.getResult() == 1) {
                        applyMoocResponse(responseApiResult.data);
                    }
                } else if (responseApiResult.isError()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reads the course sync setting for the signed-in user. parseSyncResult puts a CourseSync into
     * the Result on result 1, and handleSyncUpdate shows it in the footer.
     */
    private void loadCourseSetting() {
        String url = ApiUrl.getCourseSyncUrl(course.id, AccountManager.getInstance().getAccount().getPuid());
        ApiClient.newBuilder().interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
            @Override
            public void onRetry() {
                loadCourseSetting();
            }
        })}).setResponseParser(new ResponseBodyParser<Result>() {
            @Override
            public Result parse(ResponseBody value) throws IOException {
                Result result = new Result<>();
                result.setRawData(value.string());
                parseSyncResult(result);
                return result;
            }
        }).setBaseUrl(ApiConfig.HOST).create(CourseApi.class).requestUrl(url).observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> resultApiResult) {
                if (resultApiResult.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (resultApiResult.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    handleSyncUpdate(resultApiResult.data);
                } else if (resultApiResult.isError()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Reads the current publish mode. parseTransMode stores the "activityTranMode" value as data
     * only on result 1, so handlePublishType updates publishType and the footer only after a
     * successful read.
     */
    private void loadDiscussSetting() {
        String url = ApiUrl.getTranModeUrl(course.id);
        ApiClient.newBuilder().interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
            @Override
            public void onRetry() {
                loadDiscussSetting();
            }
        })}).setResponseParser(new ResponseBodyParser<Result>() {
            @Override
            public Result parse(ResponseBody value) throws IOException {
                Result result = new Result<>();
                result.setRawData(value.string());
                parseTransMode(result);
                return result;
            }
        }).setBaseUrl(ApiConfig.HOST).create(CourseApi.class).requestUrl(url).observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> resultApiResult) {
                if (resultApiResult.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (resultApiResult.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    handlePublishType(resultApiResult.data);
                } else if (resultApiResult.isError()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Reads the course's open state by passing -1 where setCourseOpen passes 1 or 0.
     * parseTaskCount stores the integer "data" field, and handleFooterCount hands it to
     * footer.setOpenState.
     */
    private void loadPublishSetting() {
        String url = ApiUrl.getCourseOpenUrl(course.id, -1);
        ApiClient.newBuilder().interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
            @Override
            public void onRetry() {
                loadPublishSetting();
            }
        })}).setResponseParser(new ResponseBodyParser<Result>() {
            @Override
            public Result parse(ResponseBody value) throws IOException {
                Result result = new Result<>();
                result.setRawData(value.string());
                parseTaskCount(result);
                return result;
            }
        }).setBaseUrl(ApiConfig.HOST).create(CourseApi.class).requestUrl(url).observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> resultApiResult) {
                if (resultApiResult.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (resultApiResult.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    handleFooterCount(resultApiResult.data);
                } else if (resultApiResult.isError()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Loads the teacher and assistant lists plus the clone and creator flags. It runs at start,
     * after a member is added and after a teacher is deleted, so the rows always come from a fresh
     * response. This request has no retry interceptor; on success a result of 1 is required before
     * anything is applied.
     */
    private void loadTeacherList() {
        ApiClient.newBuilder().setResponseParser(new ResponseBodyParser<TeacherCourseManageResponse>() {
            @Override
            public TeacherCourseManageResponse parse(ResponseBody value) throws IOException {
                Gson parser = GsonProvider.getGson();
                String json = value.string();
                return !(parser instanceof Gson) ? parser.fromJson(json, TeacherCourseManageResponse.class)
                        : NBSGsonInstrumentation.fromJson(parser, json, TeacherCourseManageResponse.class);
            }
        }).setBaseUrl(ApiConfig.HOST).create(CourseApi.class)
                .getTeacherCourseManage(course.id).observe(this, new Observer<ApiResult<TeacherCourseManageResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<TeacherCourseManageResponse> responseApiResult) {
                        if (responseApiResult.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else if (responseApiResult.isSuccess()) {
                            loadingView.setVisibility(View.GONE);
                            if (responseApiResult.data != null && responseApiResult.data.getResult() == 1) {
                                applyTeacherResponse(responseApiResult.data);
                            }
                        } else if (responseApiResult.isError()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }


    /**
     * Opens the chapter screen with the course, the current authority (possibly null) and the
     * course role.
     */
    private void openKnowledge() {
        Intent intent = new Intent(this, TeacherCourseKnowledgeActivity.class);
        intent.putExtra("course", (Parcelable) course);
        intent.putExtra("authority", authority);
        intent.putExtra("role", course.role);
        startActivity(intent);

    }

    /**
     * Opens the exam web page, formatting the course id into the exam URL format.
     */
    private void showExamDialog() {
        CourseHelper.getInstance().openWebPage(this, "", 1, String.format(ApiUrl.getExamUrlFormat(), course.id));
    }

    /**
     * Opens statistics for one class. The class id is the current clazz when set, otherwise the
     * first class of the course, otherwise an empty string. For example, with no clazz and classes
     * [c1, c2], c1 is used. Mirror courses use a URL format without personid; others add
     * course.personid.
     */
    private void openStatistics() {
        String title = getResources().getString(R.string.course_statistics);
        String cpi;
        if (clazz != null) {
            cpi = clazz.id;
        } else {
            if (course.clazzList != null
                    && course.clazzList.size() > 0) {
                cpi = course.clazzList.get(0).id;
            } else {
                cpi = "";
            }
        }
        String url = course.isMirror == 1 ? String.format(ApiUrl.getMirrorStatisticsUrlFormat(), course.id, cpi) :
                String.format(ApiUrl.getStatisticsUrlFormat(), course.id, cpi, course.personid);
        CourseHelper.getInstance().openWebPageWithCourse(this, title, 2, url, course);
    }

    private void showRelatedDialog() {
        CourseHelper.getInstance().openWebPage(this, "", 1, String.format(ApiUrl.getExamUrlFormat(), course.id));
    }


    /**
     * Opens the weight screen with the course after CourseUtils.filterCourse, not the working copy
     * itself.
     */
    private void openWeightSettings() {


        Course filterCourse = CourseUtils.filterCourse(this.course);
        Intent intent = new Intent(this, CourseWeightActivity.class);
        intent.putExtra("course", (Parcelable) filterCourse);
        startActivity(intent);
    }

    /**
     * Opens the homework web page, formatting the course id into the homework URL format.
     */
    private void showHomeworkDialog() {
        CourseHelper.getInstance().openWebPage(this, "", 2, String.format(ApiUrl.getHomeworkUrlFormat(), course.id));
    }

    /**
     * Opens the notice list directly; it needs at least one class and otherwise only shows a
     * toast. The class list and mirror flag go in the bundle as serializable extras.
     */
    private void openNotice() {
        if (course.clazzList == null || course.clazzList.isEmpty()) {
            ToastUtils2.show(this, "");
            return;
        }
        Bundle data = new Bundle();
        data.putString("", "");
        data.putString("courseId", course.id);
        data.putString("courseName", course.name);
        data.putSerializable("clazzList", course.clazzList);
        data.putSerializable("isMirror", course.isMirror);
        ActivityLauncher.launch(this, CourseNoticeActivity.class, data);
    }

    /**
     * Checks the course's notice count with a plain Retrofit call. When the result is 1, a count
     * of zero opens the notice editor and any other count opens the notice list. A failed call, a
     * non-success HTTP response or a missing JSON key leaves the screen unchanged; JSON errors are
     * only printed.
     */
    private void checkNotice() {
        String prefix = course.isMirror == 1 ? "" : "";
        String url = ApiUrlProvider.getNoticeListUrl(
                this,
                "",
                10,
                "",
                prefix + course.id,
                1,
                10);
        ApiClient.forUrl("https://notice.portal.example/").create(CourseApi.class).fetchPlainText(url).enqueue(new Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                try {
                    if (response.isSuccessful()) {
                        String rawJson = response.body();
                        JSONObject jsonObject = NBSJSONObjectInstrumentation.init(rawJson);
                        int result = jsonObject.getInt("result");
                        JSONObject data = jsonObject.getJSONObject("data");
                        int allCount = data.getInt("allCount");
                        if (result == 1) {
                            if (allCount == 0) {
                                CourseHelper.getInstance().openNoticeEditor(
                                        TeacherCourseMangeActivity.this,
                                        course.id,
                                        course.name,
                                        course.isMirror,
                                        course.clazzList);
                            } else {
                                Bundle bundle = new Bundle();
                                bundle.putString("", "");
                                bundle.putString("courseId", course.id);
                                bundle.putString("courseName", course.name);
                                bundle.putSerializable("clazzList", course.clazzList);
                                bundle.putSerializable("isMirror", course.isMirror);
                                ActivityLauncher.launch(TeacherCourseMangeActivity.this, CourseNoticeActivity.class, bundle);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {

            }
        });
    }

    /**
     * Guards loadNotice with the same class-list check as openNotice, so the request is sent only
     * when the course has at least one class.
     */
    private void loadNoticeIfAny() {
        if (course.clazzList == null || course.clazzList.isEmpty()) {
            ToastUtils2.show(this, "");
        } else {
            loadNotice();
        }

    }

    /**
     * Opens the class PPT screen with the course.
     */
    private void openClassPpt() {
        Intent intent = new Intent(this, ClassPPTActivity.class);
        intent.putExtra("course", (Parcelable) course);
        startActivity(intent);
    }

    /**
     * Opens the course editor in mode 30724 without waiting for a result.
     */
    private void openCourseEdit() {
        Intent intent = new Intent(this, CreateCourseActivity.class);
        Bundle data = new Bundle();
        data.putInt("mode", 30724);
        data.putParcelable("course", course);
        intent.putExtras(data);
        startActivity(intent);
    }

    /**
     * Mirror courses open the resource page in a web view; other courses open the native data
     * screen with the course id, mapping course id and name.
     */
    private void openTeacherResource() {
        if (course.isMirror == 1) {
            WebLauncher.open(this, "", CourseUrls.getResourceUrl(course.id, "", ""));
        } else {
            Intent intent = new Intent(this, TeacherCourseDataActivity.class);
            intent.putExtra("courseId", course.id);
            intent.putExtra("mappingCourse", course.mappingcourseid);
            intent.putExtra("courseName", course.name);
            startActivity(intent);
        }
    }

    /**
     * Opens the native course data screen with only the course id and name, even for mirror
     * courses.
     */
    private void openCourseData() {
        Intent intent = new Intent(this, TeacherCourseDataActivity.class);
        intent.putExtra("courseId", course.id);
        intent.putExtra("courseName", course.name);
        startActivity(intent);
    }

    /**
     * Refreshes the manage header after an edit result has replaced course. Both branches refresh
     * the introduction and course info; only the branch for screens not opened from the teacher
     * list also refreshes the cover. The teacher-list branch needs course.clazzList to be non-null
     * whenever clazz is set.
     */
    private void refreshCourseAfterEdit() {
        if (from != FROM_TEACHER_LIST) {
            manageHeader.setCourse(course);
            manageHeader.refreshIntroduce();
            manageHeader.refreshCourseInfo();
            manageHeader.refreshCover();
        } else {
            manageHeader.setCourse(course);
            manageHeader.refreshIntroduce();
            manageHeader.refreshCourseInfo();
            if (clazz != null) {
                // Keep the edited class name in the course's class list.
                for (Clazz item : course.clazzList) {
                    if (StringUtils2.isEqual(item.id, clazz.id)) {
                        item.name = clazz.name;
                        break;
                    }
                }
            }
        }
    }


    /**
     * Pushes the current authority, possibly null, to the adapter, footer and manage header, and
     * resets the tool grid. onCreate calls it when the intent supplied an authority; otherwise
     * applyAuthorities calls it after loading. The local items list hides the field of the same
     * name, so the teacher header receives this local list, not the adapter's rows.
     */
    private void updateAuthorityView() {
        ArrayList<HeaderItem> items = new ArrayList<>();
        if (authority == null) {
            int role = course.role;
            teacherHeader.clearItems();
        } else {
            teacherHeader.clearItems();
            if (adapter != null) {
                adapter.setCourseAuthority(authority);
            }
        }
        teacherHeader.setUp(items);
        footer.setCourseAuthority(authority);
        manageHeader.setCourseAuthority(authority);
    }


    /**
     * Shows the clone choices from the course_clone_menu array; cloneMenuListener maps the tapped
     * label to an action.
     */
    private void showCloneMenu() {
        ActionSheetDialog dialog = new ActionSheetDialog();
        List<String> menus = new ArrayList<>();
        menus.addAll(Arrays.asList(getResources().getStringArray(R.array.course_clone_menu)));
        dialog.init(this, menus);
        dialog.setListener(cloneMenuListener);
        dialog.show(getWindow().getDecorView());
    }

    /**
     * Confirms the delete; only the positive button calls deleteCourse, and both buttons dismiss
     * the dialog first.
     */
    private void showDeleteDialog() {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
        dialogBuilder.setMessage(getResources().getString(R.string.delete_course));
        dialogBuilder.setPositiveButton(getString(R.string.common_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteCourse();
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.comment_cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialogBuilder.show();
    }

    /**
     * Shows the publish choices from the course_publish_task_menu array, handled by the same
     * cloneMenuListener as the clone menu.
     */
    private void showPublishMenu() {
        ActionSheetDialog dialog = new ActionSheetDialog();
        List<String> menus = new ArrayList<>();
        menus.addAll(Arrays.asList(getResources().getStringArray(R.array.course_publish_task_menu)));
        dialog.init(this, menus);
        dialog.setListener(cloneMenuListener);
        dialog.show(getWindow().getDecorView());
    }

    /**
     * Only RESULT_OK results are used. An edited course replaces course and clazz; an edited
     * introduction replaces only course; an added member reloads the teacher list. Other request
     * codes and results pass through to super only.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_COURSE) {
            if (resultCode == RESULT_OK && data != null) {
                Course newCourse = data.getParcelableExtra("course");
                // clazz is replaced even when the result carries none, which sets it to null and
                // changes the class id used by statistics and discussion.
                Clazz clazz = data.getParcelableExtra("clazz");
                this.course = newCourse;
                this.clazz = clazz;
                refreshCourseAfterEdit();
            }
        } else if (requestCode == REQUEST_EDIT_INTRODUCE) {
            if (resultCode == RESULT_OK && data != null) {
                Course newCourse = data.getParcelableExtra("course");
                this.course = newCourse;
                refreshCourseAfterEdit();
            }
        } else if (requestCode == REQUEST_ADD_MEMBER) {
            if (resultCode == RESULT_OK) {
                loadTeacherList();
            }
        }
    }

    /**
     * Returns the current course with RESULT_CANCELED so the caller can pick up edits; a completed
     * delete instead returns RESULT_OK with a "deleteCourse" flag from handleDeleteCourse.
     */
    @Override
    public void onBackPressed() {
        Intent data = new Intent();
        data.putExtra("course", (Parcelable) course);
        setResult(RESULT_CANCELED, data);
        super.onBackPressed();
    }

    /**
     * Reads the course, class, entry point and authority before initViews, because the header,
     * footer and adapter setup read them, then starts the loads once the views exist. A null
     * "course" extra would stop the course.id reads in initViews and in the loads.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(TeacherCourseMangeActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_course_mange);
        course = getIntent().getParcelableExtra("course");
        clazz = getIntent().getParcelableExtra("clazz");
        from = getIntent().getIntExtra("from", FROM_COURSE_LIST);
        authority = getIntent().getParcelableExtra("authority");

        initViews();

        loadCourseDetail();
        loadDiscussSetting();
        loadPublishSetting();
        loadTeacherList();

        // Fetch the authority only when the caller did not pass one.
        if (authority == null) {
            loadAuthority();
        } else {
            updateAuthorityView();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Gives swipe-to-close the same result as back: the current course with RESULT_CANCELED.
     */
    @Override
    public void onSwipeToCloseBefore() {
        Intent data = new Intent();
        data.putExtra("course", (Parcelable) course);
        setResult(RESULT_CANCELED, data);
        super.onSwipeToCloseBefore();
    }

    /**
     * Sends the hidden-cover switch, sending 0 when the switch is checked and 1 when it is
     * unchecked. For example, checking the switch sends 0 and, on success, applyHiddenCover stores
     * 0 into the course's first setting.
     */
    private void updateHiddenCover(final boolean isHiddenCover) {
        final int isHidden = !isHiddenCover ? 1 : 0;
        String url = ApiUrl.getHiddenCoverUrl(course.id, isHidden);
        ApiClient.newBuilder().interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
            @Override
            public void onRetry() {
                updateHiddenCover(isHiddenCover);
            }
        })}).setResponseParser(new ResponseBodyParser<Result>() {
            @Override
            public Result parse(ResponseBody value) throws IOException {
                Result result = new Result<>();
                result.setRawData(value.string());
                parseSwitchResult(result);
                return result;
            }
        }).setBaseUrl(ApiConfig.HOST).create(CourseApi.class)
                .requestUrl(url).observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> resultApiResult) {
                if (resultApiResult.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (resultApiResult.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    applyHiddenCover(resultApiResult.data, isHidden);
                } else if (resultApiResult.isError()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Sends the sync switch as 1 or 0 for the signed-in user. The loading view is shown before the
     * request as well as in the loading state. On success applySyncStatus writes the requested
     * status into the returned CourseSync before the footer shows it.
     */
    private void setCourseEnabled(final boolean isEnable) {
        String url = ApiUrl.getCourseSyncSwitchUrl(
                course.id,
                AccountManager.getInstance().getAccount().getPuid(),
                isEnable ? 1 : 0);
        loadingView.setVisibility(View.VISIBLE);
        ApiClient.newBuilder().interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
            @Override
            public void onRetry() {
                setCourseEnabled(isEnable);
            }
        })}).setResponseParser(new ResponseBodyParser<Result>() {
            @Override
            public Result parse(ResponseBody value) throws IOException {
                Result result = new Result<>();
                result.setRawData(value.string());
                parseSyncResult(result);
                return result;
            }
        }).setBaseUrl(ApiConfig.HOST).create(CourseApi.class)
                .requestUrl(url).observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> resultApiResult) {
                if (resultApiResult.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (resultApiResult.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    applySyncStatus(resultApiResult.data, isEnable ? 1 : 0);

                } else if (resultApiResult.isError()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Publishes or unpublishes the course on the MOOC host, without a retry interceptor or loading
     * view. On result 1, unpublishing sets the footer status to 0, while publishing updates the
     * footer only when the response carries data.
     */
    private void setMoocPublished(final boolean isPublish) {

        ApiClient.newBuilder().setResponseParser(new ResponseBodyParser<CourseMoocResponse>() {
            @Override
            public CourseMoocResponse parse(ResponseBody value) throws IOException {
                return JsonUtil.fromJson(value.string(), CourseMoocResponse.class);
            }
        }).setBaseUrl(ApiConfig.MOOC_HOST).create(CourseApi.class).publishMooc(
                course.id,
                isPublish ? 1 : 0).observe(this, new Observer<ApiResult<CourseMoocResponse>>() {
            @Override
            public void onChanged(@Nullable ApiResult<CourseMoocResponse> responseApiResult) {
                if (responseApiResult.isLoading()) {

                } else if (responseApiResult.isSuccess()) {
                    if (responseApiResult.data != null && responseApiResult.data.getResult() == 1) {
                        if (!isPublish) {
                            footer.setMoocPublishStatus(0);
                        } else {
                            if (responseApiResult.data.getData() != null) {
                                footer.setMoocData(responseApiResult.data.getData());
                                ToastUtils2.show(TeacherCourseMangeActivity.this, "");
                            }
                        }
                    }
                } else if (responseApiResult.isError()) {

                }

            }
        });
    }

    /**
     * Sends the open switch as 1 or 0; the response only produces a toast through
     * showResultMessage, and the footer switch keeps the state the user set.
     */
    private void setCourseOpen(final boolean isOpen) {
        String url = ApiUrl.getCourseOpenUrl(
                course.id,
                isOpen ? 1 : 0);
        ApiClient.newBuilder().interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
            @Override
            public void onRetry() {
                setCourseOpen(isOpen);
            }
        })}).setResponseParser(new ResponseBodyParser<Result>() {
            @Override
            public Result parse(ResponseBody value) throws IOException {
                Result result = new Result<>();
                result.setRawData(value.string());
                DataParser.parseResultStatus(TeacherCourseMangeActivity.this, result);
                return result;
            }
        }).setBaseUrl(ApiConfig.HOST).create(CourseApi.class).requestUrl(url).observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> resultApiResult) {
                if (resultApiResult.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (resultApiResult.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    showResultMessage(resultApiResult.data, isOpen ? 1 : 0);
                } else if (resultApiResult.isError()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }


    /**
     * Posts the bullet format as a form. isHiddenVal is the negated flag as text, so choosing
     * numbered bullets sends "false" and choosing dots sends "true". On success applyBulletFormat
     * updates course.bulletformat and redraws the adapter.
     */
    private void updateBulletFormat(final boolean isNumbered) {
        String url = ApiUrlProvider.getBulletFormatUrl();
        HashMap<String, String> params = new HashMap<>();
        params.put("courseId", course.id);
        params.put("isHiddenVal", !isNumbered + "");
        ApiClient.newBuilder().interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
            @Override
            public void onRetry() {
                updateBulletFormat(isNumbered);
            }
        })}).setResponseParser(new ResponseBodyParser<Result>() {
            @Override
            public Result parse(ResponseBody value) throws IOException {
                Result result = new Result<>();
                result.setRawData(value.string());
                parseSucceeded(result);
                return result;
            }
        }).setBaseUrl(ApiConfig.HOST).create(CourseApi.class).postForm(url, params).observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> resultApiResult) {
                if (resultApiResult.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (resultApiResult.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    applyBulletFormat(resultApiResult.data, isNumbered);
                } else if (resultApiResult.isError()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Shows the server message either way; only status 1 also reloads the teacher list so the
     * deleted person's row disappears.
     */
    private void handleCourseStatus(Result result) {
        if (result.getStatus() == 1) {
            loadTeacherList();
            ToastUtils2.show(this, result.getMessage());
        } else {
            ToastUtils2.show(this, result.getMessage());
        }

    }

    /**
     * On status 1 the data set by parseTaskCount is an Integer, unboxed here for
     * footer.setOpenState; other statuses leave the footer unchanged.
     */
    private void handleFooterCount(Result result) {
        int status = result.getStatus();
        if (status == 1) {
            int count = (int) result.getData();
            footer.setOpenState(count);
        }
    }


    /**
     * Reads a boolean "status" as 1 or 0 and the "msg" text. A blank body or malformed JSON leaves
     * the Result with only its raw data set.
     */
    private void parseSwitchResult(Result result) {
        String rawJson = result.getRawData();
        if (StringUtils2.isBlank(rawJson)) {
            return;
        }
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(rawJson);
            boolean isSuccess = jsonObject.optBoolean("status");
            String msg = jsonObject.optString("msg");
            result.setStatus(isSuccess ? 1 : 0);
            result.setMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads an integer "result" as the status. On 1, the "data" object is turned into a CourseSync
     * through Gson; otherwise "errorMsg" becomes the message. A blank body leaves the Result as it
     * is.
     */
    private void parseSyncResult(Result result) {
        String rawJson = result.getRawData();
        if (StringUtils2.isBlank(rawJson)) {
            return;
        }
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(rawJson);
            int status = jsonObject.optInt("result");
            result.setStatus(status);
            if (status == 1) {
                JSONObject dataJson = jsonObject.optJSONObject("data");
                Gson parser = GsonProvider.getGson();
                String json;
                if (!(dataJson instanceof JSONObject)) {
                    json = dataJson.toString();
                } else {
                    json = NBSJSONObjectInstrumentation.toString(dataJson);
                }
                CourseSync sync = !(parser instanceof Gson) ? parser.fromJson(json, CourseSync.class)
                        : NBSGsonInstrumentation.fromJson(parser, json, CourseSync.class);
                result.setData(sync);
            } else {
                String message = jsonObject.optString("errorMsg");
                result.setMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads an integer "result" as the status; on 1 the integer "data" field, 0 when missing,
     * becomes the data, otherwise "errorMsg" becomes the message.
     */
    private void parseTaskCount(Result result) {
        String rawJson = result.getRawData();
        if (StringUtils2.isBlank(rawJson)) {
            return;
        }
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(rawJson);
            int status = jsonObject.optInt("result");
            result.setStatus(status);
            if (status == 1) {
                int data = jsonObject.optInt("data");
                result.setData(data);
            } else {
                String message = jsonObject.optString("errorMsg");
                result.setMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Skips DataParser when the body is empty, so an empty delete response leaves the status unset
     * and handleDeleteCourse takes its failure branch unless the status defaults to 1.
     */
    private void checkResultStatus(Result result) {
        if (StringUtils2.isEmpty(result.getRawData())) {
            return;
        }
        DataParser.parseResultStatus(this, result);
    }


    /**
     * Shared by the read and update of the publish mode. The mode comes from
     * data.activityTranMode, defaulting to 0 when "data" is missing. On result 1 the status, "msg"
     * and mode are stored; otherwise status 0 and "errorMsg" are stored with no data.
     */
    private void parseTransMode(Result result) {
        String rawJson = result.getRawData();
        if (StringUtils2.isEmpty(rawJson)) {
            return;
        }
        try {
            JSONObject jsonObject = NBSJSONObjectInstrumentation.init(rawJson);
            int status = jsonObject.optInt("result");
            String message = jsonObject.optString("msg");
            JSONObject data = jsonObject.optJSONObject("data");
            int transMode = data == null ? 0 : data.optInt("activityTranMode");
            if (status == 1) {
                result.setStatus(1);
                result.setMessage(message);
                result.setData(transMode);
            } else {
                message = jsonObject.optString("errorMsg");
                result.setStatus(0);
                result.setMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a boolean "succ". true gives status 1; false gives status 0 with the "msg" text, or an
     * empty message when it is absent.
     */
    private void parseSucceeded(Result result) {
        String rawJson = result.getRawData();
        if (StringUtils2.isEmpty(rawJson)) {
            return;
        }
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(rawJson);
            boolean isSucceeded = json.optBoolean("succ");
            if (isSucceeded) {
                result.setStatus(1);
            } else {
                String message = json.optString("msg");
                result.setStatus(0);
                result.setMessage(StringUtils2.isEmpty(message) ? "" : message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads a boolean "status". true gives status 1 with "msg"; false gives status 0 with
     * "errorMsg".
     */
    private void parseStatusMessage(Result result) {
        String rawJson = result.getRawData();
        if (StringUtils2.isEmpty(rawJson)) {
            return;
        }
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(rawJson);
            boolean isSuccess = json.optBoolean("status");
            if (isSuccess) {
                result.setStatus(1);
                String message = json.optString("msg");
                result.setMessage(message);
            } else {
                String message = json.optString("errorMsg");
                result.setMessage(message);
                result.setStatus(0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * parseTransMode sets data only on result 1, so non-null data means the read succeeded. The
     * mode is stored in publishType and applyPublishType then updates the footer label with it.
     */
    private void handlePublishType(Result result) {
        if (result.getData() != null) {
            publishType = (int) result.getData();
            applyPublishType(result, publishType);
        }
    }

    /**
     * On status 1, shows the parsed sync setting in the footer; a missing setting or other status
     * changes nothing and shows nothing.
     */
    private void handleSyncUpdate(Result result) {
        if (result.getStatus() == 1) {
            CourseSync data = (CourseSync) result.getData();
            if (data != null) {
                footer.setCourseSync(data);
            }
        }
    }

    /**
     * On status 1 the returned setting gets the requested status before the footer shows it, so
     * the footer matches the switch the user set. The server message is shown in both cases.
     */
    private void applySyncStatus(Result result, int status) {
        if (result.getStatus() == 1) {
            CourseSync data = (CourseSync) result.getData();
            if (data != null) {
                data.setStatus(status);
                footer.setCourseSync(data);
            }
            ToastUtils2.show(this, result.getMessage());
        } else {
            ToastUtils2.show(this, result.getMessage());
        }
    }

    /**
     * Only the first entry of the list is used; parseAuthorities never returns null, so the empty
     * check is enough.
     */
    private void applyAuthorities(List<CourseAuthority> authorities) {
        if (!authorities.isEmpty()) {
            authority = authorities.get(0);
        } else {
            // No authority returned: grant every permission.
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
        updateAuthorityView();
    }

    /**
     * Opens the user profile for the row's teacher by user id.
     */
    private void openTeacherProfile(CourseManageItem item) {
        UserProfileLauncher.open(this, item.getCourseTeacher().getUserId());
    }

    /**
     * Mirror courses open the teacher permission page in the common web viewer, keyed by the
     * teacher's person id; other courses open the native permission screen with the course and
     * teacher.
     */
    private void openTeacherSetting(CourseManageItem item) {
        CourseTeacher courseTeacher = item.getCourseTeacher();
        if (course.isMirror == 1) {
            String url = ApiUrl.getTeacherAuthorityUrl(course.id, courseTeacher.getPersonId());
            WebViewerParams params = new WebViewerParams();
            params.setUrl(url);
            params.setUseClientTool(1);
            params.setToolbarType(2);
            Intent intent = new Intent(this, WebAppCommonViewer.class);
            intent.putExtra("webViewerParams", params);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, CourseAuthoritySettingActivity.class);
            intent.putExtra("course", (Parcelable) course);
            intent.putExtra("teacher", courseTeacher);
            startActivity(intent);
        }
    }

    /**
     * Deletes the row's teacher by teacher id rather than person id. parseStatusMessage reads the
     * boolean status, and handleCourseStatus reloads the list on success.
     */
    private void deleteTeacher(final CourseManageItem item) {
        CourseTeacher courseTeacher = item.getCourseTeacher();
        String url = ApiUrlProvider.getDeleteTeacherUrl(course.id, courseTeacher.getId());
        ApiClient.newBuilder().interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
            @Override
            public void onRetry() {
                deleteTeacher(item);
            }
        })}).setResponseParser(new ResponseBodyParser<Result>() {
            @Override
            public Result parse(ResponseBody value) throws IOException {
                Result result = new Result<>();
                result.setRawData(value.string());
                parseStatusMessage(result);
                return result;
            }
        }).setBaseUrl(ApiConfig.HOST).create(CourseApi.class).requestUrl(url).observe(this, new Observer<ApiResult<Result>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Result> resultApiResult) {
                if (resultApiResult.isLoading()) {
                    loadingView.setVisibility(View.VISIBLE);
                } else if (resultApiResult.isSuccess()) {
                    loadingView.setVisibility(View.GONE);
                    handleCourseStatus(resultApiResult.data);
                } else if (resultApiResult.isError()) {
                    loadingView.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Opens the notice editor when the result is 1 and allCount is 0, otherwise the notice list.
     * Any other result shows errorMsg, or a fixed fallback text when it is blank. A missing key
     * makes getInt throw, which is only printed, so the screen shows nothing in that case.
     */
    private void showNoticeList(String rawJson) {
        try {
            if (!StringUtils2.isBlank(rawJson)) {
                JSONObject jsonObject = NBSJSONObjectInstrumentation.init(rawJson);
                if (jsonObject.getInt("result") == 1) {
                    if (jsonObject.getJSONObject("data").getInt("allCount") == 0) {
                        CourseHelper.getInstance().openNoticeEditor(this, course.id, course.name, course.isMirror,
                                CourseUtils.getClazzList(course));
                    } else {
                        Intent intent = new Intent(this, CourseNoticeActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("", "");
                        bundle.putString("courseId", course.id);
                        bundle.putString("courseName", course.name);
                        bundle.putSerializable("clazzList", CourseUtils.getClazzList(course));
                        bundle.putSerializable("isMirror", course.isMirror);
                        intent.putExtras(bundle);
                        ActivityLauncher.launch(this, CourseNoticeActivity.class, bundle);
                    }
                } else {
                    String message = jsonObject.optString("errorMsg");
                    if (!StringUtils2.isBlank(message)) {
                        ToastUtils2.show(this, message);
                    } else {
                        ToastUtils2.show(this, "\u6253\u5f00\u901a\u77e5\u5217\u8868\u5931\u8d25\u4e86");
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches grid taps by comparing the item title with string resources, so titles must match
     * those strings exactly; blank or unmatched titles are ignored.
     */
    private void handleHeaderItem(HeaderItem item) {
        String title = item.getTitle();
        if (StringUtils2.isBlank(title)) {
            return;
        }
        if (StringUtils2.isEqual(getResources().getString(R.string.course_ppt), title)) {
            openClassPpt();
        } else if (StringUtils2.isEqual(getResources().getString(R.string.course_chapter), title)) {
            openKnowledge();
        } else if (StringUtils2.isEqual(getResources().getString(R.string.course_teacher_resource), title)) {
            openTeacherResource();
        } else if (StringUtils2.isEqual(getResources().getString(R.string.course_teacher_notice), title)) {
            openNotice();
        } else if (StringUtils2.isEqual(getResources().getString(R.string.course_homework), title)) {
            showHomeworkDialog();
        } else if (StringUtils2.isEqual(getResources().getString(R.string.course_exam), title)) {
            showExamDialog();
        } else if (StringUtils2.isEqual(getResources().getString(R.string.course_discuss), title)) {
            openDiscussion(course.bbsid, clazz == null ? null : clazz.id, -1);
        } else if (StringUtils2.isEqual(getResources().getString(R.string.course_teacher_statistic), title)) {
            openStatistics();
        }
    }

    /**
     * Builds one swipe menu item. The paint uses the same 16sp text size as the item, so the
     * measured width fits the drawn label. A height of -1 is ViewGroup.LayoutParams.MATCH_PARENT
     * and a text color of -1 is opaque white as an ARGB int.
     */
    private SwipeMenuItem buildMenuItem(String text, int color) {
        paint.setTextSize(DisplayUtils.sp2px(this, 16.0F));
        // Width fits the label plus horizontal padding.
        int width = (int) paint.measureText(text) + DisplayUtils.dp2px(this, 24.0F);
        return new SwipeMenuItem(this).setBackgroundColor(color).setText(text).setHeight(-1).setTextSize(16).setWidth(width).setTextColor(-1);
    }

    /**
     * Picks the delete message by the teacher's role, 1 for a teacher and anything else for an
     * assistant; only the positive button calls deleteTeacher.
     */
    private void confirmDeleteTeacher(final CourseManageItem item) {
        AlertDialogBuilder dialogBuilder = new AlertDialogBuilder(this);
        dialogBuilder.setMessage(item.getCourseTeacher().getRole() == 1
                ? getResources().getString(R.string.delete_course_teacehr)
                : getResources().getString(R.string.delete_course_assistant));
        dialogBuilder.setPositiveButton(getString(R.string.common_delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteTeacher(item);
            }
        });
        dialogBuilder.setNegativeButton(getString(R.string.comment_cancle), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        dialogBuilder.show();
    }

    /**
     * Shows the server message, or an empty text when it is blank, whatever the status.
     */
    private void showResultMessage(Result result, int state) {
        if (result.getStatus() == 1) {
            String message = result.getMessage();
            ToastUtils2.show(this, StringUtils2.isBlank(message) ? "" : message);
        } else {
            String message = result.getMessage();
            ToastUtils2.show(this, StringUtils2.isBlank(message) ? "" : message);
        }
    }

    /**
     * On status 1, refreshes the course list, returns RESULT_OK with the "deleteCourse" flag and
     * finishes; any other status shows a fixed error text and keeps the screen open.
     */
    private void handleDeleteCourse(Result result) {
        if (result.getStatus() == 1) {
            CourseListManager.getInstance().refresh(this, this);
            ToastUtils2.show(this, getResources().getString(R.string.show_delete_course_in_end));
            Intent intent = new Intent();
            intent.putExtra("deleteCourse", true);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtils2.show(this, "\u5220\u9664\u8bfe\u7a0b\u51fa\u9519\u4e86");
        }
    }

    /**
     * Builds the rows as a teacher title (17922), one row per teacher (17925), an assistant title
     * (17923) and one row per assistant (17925). A title is marked empty when its list is null or
     * empty. For example, two teachers and no assistants give four rows: a non-empty title, two
     * teacher rows and an empty assistant title.
     */
    private void buildTeacherItems(TeacherCourseManageResponse response) {
        if (response.getData() != null) {
            List<CourseManageItem> list = new ArrayList<>();
            List<CourseTeacher> teamTeacherList = response.getData().getTeamTeacherList();
            CourseManageItem teacherTitle = new CourseManageItem();
            teacherTitle.setType(17922);
            if (teamTeacherList != null && !teamTeacherList.isEmpty()) {
                teacherTitle.setEmpty(false);
            } else {
                teacherTitle.setEmpty(true);
            }
            list.add(teacherTitle);
            if (teamTeacherList != null) {
                for (CourseTeacher teacher : teamTeacherList) {
                    CourseManageItem teacherItem = new CourseManageItem();
                    teacherItem.setType(17925);
                    teacherItem.setCourseTeacher(teacher);
                    list.add(teacherItem);
                }
            }
            List<CourseTeacher> teamAssistantList = response.getData().getTeamAssistantList();
            CourseManageItem assistantTitle = new CourseManageItem();
            assistantTitle.setType(17923);
            if (teamAssistantList != null && !teamAssistantList.isEmpty()) {
                assistantTitle.setEmpty(false);
            } else {
                assistantTitle.setEmpty(true);
            }
            list.add(assistantTitle);
            if (teamAssistantList != null) {
                for (CourseTeacher teacher : teamAssistantList) {
                    CourseManageItem assistantItem = new CourseManageItem();
                    assistantItem.setType(17925);
                    assistantItem.setCourseTeacher(teacher);
                    list.add(assistantItem);
                }
            }
            // From the teacher list the built rows are dropped and items keep their old content,
            // although the adapter is still redrawn.
            if (from != FROM_TEACHER_LIST) {
                items.clear();
                items.addAll(list);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Needs a non-empty bbsid. With classes it opens the group screen directly; without classes it
     * first checks the discussion status through loadNoticeStatus, passing the position along.
     */
    private void openDiscussion(String bbsid, String clazzId, int position) {
        if (!StringUtils2.isEmpty(bbsid)) {
            if (course.clazzList != null && !course.clazzList.isEmpty()) {
                startActivity(GroupActivityLauncher.createIntent(this, null, bbsid, null, course, 1, position, course.clazzList));
            } else {
                loadNoticeStatus(position);
            }
        } else {
            ToastUtils2.show(this, "\u8bfe\u7a0bbbsid\u4e0d\u80fd\u4e3a\u7a7a");
        }
    }

    /**
     * Opens the member picker for a title row: memberType 1 for the teacher title, 2 for the
     * assistant title, and no memberType for any other row. The result comes back under
     * REQUEST_ADD_MEMBER, which reloads the teacher list.
     */
    private void openAddMember(CourseManageItem item) {
        Bundle bundle = new Bundle();
        bundle.putString("courseId", course.id);
        bundle.putString("classId", "");
        if (item.getType() == 17922) {
            bundle.putInt("memberType", 1);
        } else if (item.getType() == 17923) {
            bundle.putInt("memberType", 2);
        }
        bundle.putBoolean("needVerification", false);
        bundle.putString("title", getResources().getString(R.string.pcenter_notes_group_new_member));
        Intent intent = new Intent(this, AddStudentActivity.class);
        intent.putExtra("args", bundle);
        startActivityForResult(intent, REQUEST_ADD_MEMBER);
    }

    /**
     * Fills the rows, keeps cloneJson, shows the clone entry only when clonecourse is 1, and loads
     * the MOOC state only when the teacher is the creator, hiding that entry otherwise. The result
     * check repeats the observer's so direct calls behave the same.
     */
    private void applyTeacherResponse(TeacherCourseManageResponse response) {
        if (response.getResult() == 1) {
            buildTeacherItems(response);
            cloneJson = response.getCloneJson();
            if (response.getClonecourse() == 1) {
                footer.showCloneEntry();
            } else {
                footer.hideCloneEntry();
            }
            if (response.getIsCreater() == 1) {
                loadMoocStatus();
            } else {
                footer.hideMoocEntry();
            }
        }
    }

    /**
     * On status 1 stores the type as publishType and shows it in the footer; otherwise shows the
     * server message and keeps the old value.
     */
    private void applyPublishType(Result result, int type) {
        if (result.getStatus() == 1) {
            publishType = type;
            footer.setTvPublish(type);
        } else {
            ToastUtils2.show(this, result.getMessage());
        }
    }

    /**
     * Shows the MOOC data in the footer only when the response carries data.
     */
    private void applyMoocResponse(CourseMoocResponse response) {
        if (response.getData() != null) {
            footer.setMoocData(response.getData());
        }
    }

    /**
     * On status 1 the new value is written only into the first entry of course.coursesetting, and
     * only when that list exists and is not empty; any other status shows the message.
     */
    private void applyHiddenCover(Result result, int isHidden) {
        if (result.getStatus() == 1) {
            ToastUtils2.show(this, result.getMessage());
            if (course.coursesetting != null && course.coursesetting.getData() != null
                    && !course.coursesetting.getData().isEmpty()) {
                CourseSetting.Setting coursesetting = course.coursesetting.getData().get(0);
                if (coursesetting != null) {
                    coursesetting.setHiddencoursecover(isHidden);
                }
            }
        } else {
            String message = result.getMessage();
            ToastUtils2.show(this, StringUtils2.isBlank(message) ? "" : message);
        }
    }

    /**
     * Status 0 shows the server message. Any other status stores "Number" or "Dot" in the course
     * and redraws the adapter so the rows use the new format.
     */
    private void applyBulletFormat(Result result, boolean isNumbered) {

        if (result.getStatus() == 0) {
            ToastUtils2.show(this, result.getMessage());
        } else {
            if (isNumbered) {
                course.bulletformat = "Number";
            } else {
                course.bulletformat = "Dot";
            }
            adapter.setCourse(course);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The key and lifecycle overrides below only wrap the superclass call with NBS tracing calls
     * and add no screen behaviour.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, TeacherCourseMangeActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(TeacherCourseMangeActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(TeacherCourseMangeActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(TeacherCourseMangeActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(TeacherCourseMangeActivity.class.getName());
        super.onStop();
    }
}
