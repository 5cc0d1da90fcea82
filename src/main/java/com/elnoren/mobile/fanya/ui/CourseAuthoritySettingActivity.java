/*
 * Lets a course manager view and toggle a teacher's permissions in a course. Course and teacher
 * come from intent extras. Depending on roles, onCreate loads only the sync-class-room status, or
 * loads the permission list first and the sync status after it. Permissions fill allSettings and
 * shownSettings, and the sync row (id 16) is appended to shownSettings only. Each toggle sets the
 * row's status and then sends either the sync update or the full permission map. Every request
 * reports through an observer that toggles the loading view and shows toasts.
 */
package com.elnoren.mobile.fanya.ui;

import android.arch.lifecycle.Observer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.AuthoritySetting;
import com.elnoren.mobile.fanya.CourseTeacher;
import com.elnoren.mobile.fanya.model.SyncClassRoomResponse;
import com.elnoren.study.account.AccountManager;
import com.gartetor.loader.Result;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import d.g.i.f.ApiConfig;
import com.elnoren.core.BaseActivity;
import com.gartetor.common.JsonUtil;
import d.g.q.l.ApiClient;
import lib.common.arch.result.ApiResult;
import d.g.q.l.w.ResponseBodyParser;
import lib.common.util.ToastUtils2;
import app.main.mobile.course.ui.AuthorityAdapter;
import app.course.api.CourseApi;
import d.g.t.r1.d.ActionCallback;
import d.g.t.r1.d.ActionInterceptor;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class CourseAuthoritySettingActivity extends BaseActivity {
    public NBSTraceUnit _nbs_trace;

    /**
     * Both course and teacher come from intent extras and are dereferenced in onCreate and in
     * every request, so both extras are required.
     */
    public Course course;
    public CourseTeacher teacher;

    public CToolbar titleBar;
    public View loadingView;
    public RecyclerView recyclerView;
    public AuthorityAdapter adapter;

    /**
     * The adapter holds this exact list, so it is only cleared and refilled in place and then
     * followed by notifyDataSetChanged, never reassigned.
     */
    public List<AuthoritySetting> shownSettings = new ArrayList<>();
    /**
     * Holds only the seven parsed permissions and is the source of the map that submitAuthorities
     * sends.
     */
    public List<AuthoritySetting> allSettings = new ArrayList<>();

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CourseAuthoritySettingActivity.class.getName());
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_course_authority_setting);

        course = getIntent().getParcelableExtra("course");
        teacher = getIntent().getParcelableExtra("teacher");

        initViews();
        // && binds tighter than ||, so the sync-only path is taken when course.role is 1 and the
        // teacher role is 0, or when course.role is 2 and the current account's puid equals the
        // teacher's user id. Otherwise the permission list is loaded, and the sync status follows
        // from it.
        if (course.role == 1 && teacher.getRole() == 0 ||
                course.role == 2 && Objects.equals(AccountManager.getInstance().getAccount().getPuid(), teacher.getUserId())) {
            loadSyncClassRoom();
        } else {
            loadAuthorities();
        }

        NBSAppInstrumentation.activityCreateEndIns();
    }

    private void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setOnActionClickListener(actionListener);
        titleBar.getTitleView().setText(getResources().getString(R.string.course_authority_setting));
        loadingView = findViewById(R.id.loading_view);
        // Hidden at first; each request's observer shows it while loading and hides it on success
        // or error.
        loadingView.setVisibility(View.GONE);
        recyclerView = findViewById(R.id.rv_setting);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AuthorityAdapter(this, shownSettings);
        recyclerView.setAdapter(adapter);

        adapter.setOnSettingCheckedListener(new AuthorityAdapter.OnSettingCheckedListener() {
            @Override
            public void onChecked(boolean checked, AuthoritySetting setting) {
                // The status is changed on the shared object before any request, so the request
                // that follows reads the new value.
                if (checked) {setting.setStatus(1);} else {setting.setStatus(0);}
                // Only createSyncSetting assigns id 16, so only the sync row goes to
                // updateSyncClassRoom. On the sync-only path allSettings stays empty, but the sync
                // row is the only row, so submitAuthorities is not reached from there.
                if(setting.getId() == 16){
                    updateSyncClassRoom(setting);
                }else {
                    submitAuthorities();
                }
            }
        });
    }

    private void loadAuthorities() {
        ApiClient.getInstance()
                .setResponseParser(new ResponseBodyParser<Result>() {
                    @Override
                    public Result parse(ResponseBody body) throws IOException {
                        Result result = new Result();
                        result.setRawData(body.string());
                        // Parsing happens inside the response parser, so the observer receives a
                        // Result whose data is already a list of settings.
                        return parseAuthorityList(result);
                    }
                })
                .interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
                    @Override
                    public void onRetry() {

                    }
                })})
                .setBaseUrl(ApiConfig.defaultConfig)
                .create(CourseApi.class)
                .getPermissionSettings(course.id, teacher.getPersonId(), "json")
                .observe(this, new Observer<ApiResult<Result>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<Result> apiResult) {
                        // The observer sees a loading state, then success or error.
                        if (apiResult.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else if (apiResult.isSuccess()) {
                            loadingView.setVisibility(View.GONE);
                            applyAuthorities(apiResult.data);
                        } else if (apiResult.isError()) {
                            // On error applyAuthorities never runs, so the sync row is not loaded
                            // either.
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void applyAuthorities(Result data){
        // A status of 1 comes from parseAuthorityList only when the JSON "status" is true, and in
        // that case data holds the seven-item list.
        if (data.getStatus() == 1) {
            List<AuthoritySetting> list = (List<AuthoritySetting>) data.getData();
            // Both lists are cleared first, so a reload does not duplicate rows.
            allSettings.clear();
            shownSettings.clear();
            allSettings.addAll(list);
            // Both lists hold the same objects, so a toggle on a shown row also changes the
            // matching entry in allSettings.
            shownSettings.addAll(allSettings);
            adapter.notifyDataSetChanged();
        }
        // This runs whatever the status is, so the sync row, if any, lands after the permission
        // rows.
        loadSyncClassRoom();
    }

    private void loadSyncClassRoom(){
        ApiClient.getInstance()
                .setResponseParser(new ResponseBodyParser<SyncClassRoomResponse>() {
                    @Override
                    public SyncClassRoomResponse parse(ResponseBody body) throws IOException {
                        return parseSyncResponseText(body.string());
                    }
                })
                .setBaseUrl("https://learn-api.example/")
                .create(CourseApi.class)
                .getCourseManageStatus(course.id, teacher.getUserId())
                .observe(this, new Observer<ApiResult<SyncClassRoomResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<SyncClassRoomResponse> apiResult) {
                        if (apiResult.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else if (apiResult.isSuccess()) {
                            loadingView.setVisibility(View.GONE);
                            showSyncClassRoom(apiResult.data);
                        } else if (apiResult.isError()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void showSyncClassRoom(SyncClassRoomResponse data){
        // The row is added only when result is 1 and data.show is 1. Its initial status of 0 is
        // then replaced by hasPermission.
        if(data.getResult() == 1){
            AuthoritySetting setting = createSyncSetting(getResources().getString(R.string.manage_sync_class_room), 0,"syncClassRoom");
            if(data.getData() != null&& data.getData().getShow() == 1){
                setting.setStatus(data.getData().getHasPermission());
                // The row is appended to shownSettings only, so "syncClassRoom" never enters the
                // map that submitAuthorities builds from allSettings.
                shownSettings.add(setting);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Id 16 is what onChecked uses to route the toggle; option names the row's key.
     */
    private AuthoritySetting createSyncSetting(String name,int status ,String option){
        AuthoritySetting setting = new AuthoritySetting();
        setting.setTitle(name);
        setting.setId(16);
        setting.setStatus(status);
        setting.setOption(option);
        return setting;
    }

    /**
     * Sends the status that onChecked already set on the row. The row's status is left as it is
     * whatever the reply says.
     */
    private void updateSyncClassRoom(AuthoritySetting setting){
        ApiClient.getInstance()
                .setResponseParser(new ResponseBodyParser<SyncClassRoomResponse>() {
                    @Override
                    public SyncClassRoomResponse parse(ResponseBody body) throws IOException {
                        return parseSyncResponse(body.string());
                    }
                })
                .interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
                    @Override
                    public void onRetry() {

                    }
                })})
                .setBaseUrl("https://learn-api.example/")
                .create(CourseApi.class)
                .setCourseManageStatus(course.id,teacher.getUserId(),setting.getStatus())
                .observe(this, new Observer<ApiResult<SyncClassRoomResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<SyncClassRoomResponse> apiResult) {
                        if (apiResult.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else if (apiResult.isSuccess()) {
                            loadingView.setVisibility(View.GONE);
                            showSyncError(apiResult.data,setting);
                        } else if (apiResult.isError()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void showSyncError(SyncClassRoomResponse data,AuthoritySetting setting){
        // A result of 1 toasts msg; any other value toasts errorMsg.
        if(data.getResult() == 1){
            ToastUtils2.show(this,data.getMsg());
        }else{
            ToastUtils2.show(this,data.getErrorMsg());
        }
    }

    /**
     * Example: homework 1, examine 0 and the others 1 give {"homework":"1","examine":"0",...},
     * with all seven options always sent, not just the one that changed.
     */
    private void submitAuthorities() {
        Map<String, String> params = new HashMap<>();
        for (AuthoritySetting setting : allSettings) {
            for (AuthoritySetting shownSetting : shownSettings) {
                // This copies the status of the first shown row with an equal title. Because
                // applyAuthorities puts the same objects in both lists, that row is normally the
                // entry itself.
                if (Objects.equals(setting.getTitle(), shownSetting.getTitle())) {
                    setting.setStatus(shownSetting.getStatus());
                    break;
                }
            }
            // "" + status turns the int into its decimal string. If two settings had the same
            // option, the later one would overwrite the earlier.
            params.put(setting.getOption(), "" + setting.getStatus());
        }

        ApiClient.getInstance()
                .interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
                    @Override
                    public void onRetry() {

                    }
                })})
                .setResponseParser(new ResponseBodyParser<Result>() {
                    @Override
                    public Result parse(ResponseBody body) throws IOException {
                        Result result = new Result();
                        result.setRawData(body.string());
                        return parseStatusResult(result);
                    }
                })
                .setBaseUrl(ApiConfig.defaultConfig)
                .create(CourseApi.class)
                .saveAuthorities(course.id, "true", teacher.getPersonId(), "json", params)
                .observe(this, new Observer<ApiResult<Result>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<Result> apiResult) {
                        if (apiResult.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else if (apiResult.isSuccess()) {
                            loadingView.setVisibility(View.GONE);
                            // The toast appears only on failure, since showErrorMessage stays
                            // silent when status is 1.
                            showErrorMessage(apiResult.data);
                        } else if (apiResult.isError()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    private void showErrorMessage(Result data) {
        if(data.getStatus() != 1){
            ToastUtils2.show(this, data.getMessage());
        }
    }

    public CToolbar.ActionClickListener actionListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar actionBar, View actionView) {
            // Only the toolbar's left action is handled, and it behaves like the system back
            // press.
            if (actionView == titleBar.getLeftAction()) {
                onBackPressed();
            }
        }
    };

    /**
     * Maps the JSON boolean "status" to 1 or 0 and copies "msg". A missing "status" reads as false
     * and gives 0.
     */
    private Result parseStatusResult(Result result) {
        if (StringUtils2.isEmpty(result.getRawData())) {
            return result;
        }

        String rawData = result.getRawData();
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(rawData);
            boolean status = json.optBoolean("status");
            String msg = json.optString("msg");
            if (status) {
                result.setMessage(msg);
                result.setStatus(1);
            } else {
                result.setMessage(msg);
                result.setStatus(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Builds the seven permission rows from integer flags in the JSON. A missing key reads as 0
     * through optInt.
     */
    private Result parseAuthorityList(Result result) {
        if (StringUtils2.isEmpty(result.getRawData())) {
            return result;
        }

        String rawData = result.getRawData();
        try {
            JSONObject json = NBSJSONObjectInstrumentation.init(rawData);
            boolean status = json.optBoolean("status");
            String msg = json.optString("msg");

            // The message is set before the branch, so a failed response still carries the
            // server's msg.
            result.setMessage(msg);
            if (status) {
                // Example: {"status":true,"homework":1} gives the homework row status 1 and the
                // other six rows status 0.
                int homework = json.optInt("homework");
                int examine = json.optInt("examine");
                int courseset = json.optInt("courseset");
                int information = json.optInt("information");
                int statistics = json.optInt("statistics");
                int notice = json.optInt("notice");
                int discuss = json.optInt("discuss");
                AuthoritySetting setting_homework = createSetting(getResources().getString(R.string.manage_work), homework,"homework");
                AuthoritySetting setting_information = createSetting(getResources().getString(R.string.manage_resource), information,"information");
                AuthoritySetting setting_statistics = createSetting(getResources().getString(R.string.manage_score), statistics,"statistics");
                AuthoritySetting setting_notice = createSetting(getResources().getString(R.string.manage_notice), notice,"notice");
                AuthoritySetting setting_examine = createSetting(getResources().getString(R.string.mamage_exam), examine,"examine");
                AuthoritySetting setting_discuss = createSetting(getResources().getString(R.string.manage_discuss), discuss,"discuss");
                AuthoritySetting setting_courseset = createSetting(getResources().getString(R.string.manage_set), courseset,"courseset");

                // This order, not the order of reading, is the order the rows are displayed and
                // later iterated in submitAuthorities.
                List<AuthoritySetting> authorityList = new ArrayList<>();
                authorityList.add(setting_statistics);
                authorityList.add(setting_information);
                authorityList.add(setting_notice);
                authorityList.add(setting_homework);
                authorityList.add(setting_examine);
                authorityList.add(setting_discuss);
                authorityList.add(setting_courseset);

                result.setStatus(1);
                result.setData(authorityList);
            } else {
                result.setStatus(0);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Deserializes the update reply with JsonUtil into the same response type the status query
     * uses.
     */
    private SyncClassRoomResponse parseSyncResponse(String rawData) {
        return JsonUtil.fromJson(rawData,SyncClassRoomResponse.class);
    }

    /**
     * Deserializes the status query reply in the same way.
     */
    private SyncClassRoomResponse parseSyncResponseText(String rawData){
        return JsonUtil.fromJson(rawData,SyncClassRoomResponse.class);
    }

    /**
     * Leaves the id unset, unlike createSyncSetting, so these rows never match the id-16 branch in
     * onChecked unless AuthoritySetting defaults to 16.
     */
    private AuthoritySetting createSetting(String title, int status,String option) {
        AuthoritySetting setting = new AuthoritySetting();
        setting.setTitle(title);
        setting.setStatus(status);
        setting.setOption(option);
        return setting;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Each key press is logged to the instrumentation before normal handling.
        NBSActionInstrumentation.onKeyDownAction(keyCode, CourseAuthoritySettingActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onRestart(){
        NBSAppInstrumentation.activityRestartBeginIns(CourseAuthoritySettingActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CourseAuthoritySettingActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CourseAuthoritySettingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported before super.onStop, matching the order used in onStart.
        NBSApplicationStateMonitor.getInstance().activityStopped(CourseAuthoritySettingActivity.class.getName());
        super.onStop();
    }
}
