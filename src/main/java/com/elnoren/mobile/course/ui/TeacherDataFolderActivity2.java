/*
 * Lets a teacher create a folder or rename an existing one, along with the list of classes it
 * applies to. onCreate copies Intent extras into the ViewModel's TeacherFolderParams, builds the
 * toolbar and list, registers four LiveData observers, then may load classes. The OK action calls
 * saveFolder or shareFolder. The matching observer shows a toast and, on Boolean.TRUE, returns the
 * name through setResult and finishes. A class picker started with REQUEST_CODE_SELECT_CLAZZ
 * returns classes that go through updateClazzes into the ViewModel, and then the adapter is
 * refreshed.
 */
package com.elnoren.mobile.course.ui;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.course.bean.TeacherFolderResource;
import com.elnoren.mobile.course.viewmodel.TeacherDataFolderViewModel;
import com.elnoren.mobile.resource.Resource;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import lib.app.core.ui.ActivityLauncher;
import com.elnoren.core.BaseActivity;
import core.mobile.app.task.ui.ClazzSelectorActivity;
import app.core.mobile.course.model.TeacherFolderParams;
import app.core.mobile.course.view.adapter.TeacherFolderAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师资料选择
 * 1.选择创建 文件夹
 * 2.编辑 文件夹名称
 */
@NBSInstrumented
public class TeacherDataFolderActivity2 extends BaseActivity implements CToolbar.ActionClickListener, TeacherFolderAdapter.Listener {

    // 选择班级请求码
    public static final int REQUEST_CODE_SELECT_CLAZZ = 1001;

    // 顶部标题栏
    public CToolbar toolbar;

    // 菊花
    public View waitView;
    // 列表
    public RecyclerView recyclerView;
    // Adapter
    public TeacherFolderAdapter adapter;

    // ViewModel
    public TeacherDataFolderViewModel viewModel;

    public NBSTraceUnit traceUnit;

    /**
     * 从修改页面传入修改文件夹resource.
     */

    private void initViewModel() {
        // Every onCreate overwrites these params from the intent extras, even when the ViewModel
        // instance is reused.
        viewModel = ViewModelProviders.of(this).get(TeacherDataFolderViewModel.class);
        TeacherFolderParams params = viewModel.getParams();
        Intent intent = getIntent();
        params.setCourseId(intent.getStringExtra("courseId"));
        params.setCourseName(intent.getStringExtra("courseName"));

        params.setRootId(intent.getStringExtra("rootId"));
        params.setDataId(intent.getStringExtra("dataId"));
        params.setCurrentResource((Resource) intent.getParcelableExtra("currentResource"));

        params.setRename(intent.getBooleanExtra("isRename", false));

        params.setName(intent.getStringExtra("name"));
        params.setFolder(intent.getBooleanExtra("isFolder", false));
        params.setUnitId(intent.getStringExtra("unitId"));

        // isOpen is only read when the isFolder extra is true; otherwise params keeps whatever
        // value it already had.
        if (params.isFolder()) {
            params.setIsOpen(intent.getStringExtra("isOpen"));
        }
        // This runs after all params are set. In onCreate it also runs before initViews, so the
        // resources exist before the adapter is built over getResources2.
        viewModel.initResources();
    }

    /**
     * 修改时自动加载班级，一次即可
     */
    private void autoLoadFolders() {
        // The load happens only in rename mode with rootId "0", the same root value that
        // openClazzPicker requires. Because onCreate calls this method, it runs once per activity
        // creation.
        if (viewModel.getParams().isRename() && "0".equals(viewModel.getParams().getRootId())) {
            viewModel.loadClazzList();
        }
    }

    private void initViews() {
        TeacherFolderParams params = viewModel.getParams();
        toolbar = findViewById(R.id.toolBar);
        // Rename mode shows the "modify" title; otherwise the title is "create folder".
        toolbar.setTitle(params.isRename() ? getResources().getString(R.string.common_modify) :
                getResources().getString(R.string.create_folder));
        toolbar.getRightAction().setActionText(R.string.bookCollections_OK);
        // The OK button starts enabled or disabled depending on the name extra, so an empty name
        // blocks the first submit.
        updateRightActionState(viewModel.getParams().getName());
        // 加菊花
        waitView = findViewById(R.id.pbWait);
        recyclerView = findViewById(R.id.rv_teacher_data_folder);
        // A change duration of zero makes the notify calls below redraw rows without the change
        // animation.
        recyclerView.getItemAnimator().setChangeDuration(0);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity calls a notify method on this adapter after each ViewModel call that adds,
        // removes or selects resources.
        adapter = new TeacherFolderAdapter(this, viewModel.getResources2());
        recyclerView.setAdapter(adapter);
    }

    // 点击提交form
    private void submitForm() {
        // 1. 改名
        if (viewModel.getParams().isRename()) {
            // A rename result arrives through getShareState to renameResultObserver. A create
            // result arrives through getSaveLoading to createResultObserver.
            viewModel.shareFolder();
        } else {
            viewModel.saveFolder();
        }
    }

    // 设置结果，关闭
    private void setResultAndFinish() {
        // 修改成功和创建成功
        Intent data = new Intent();
        // Both branches return the name from getDataName. Only rename sends the change broadcast,
        // and only create also returns currentResource.
        if (viewModel.getParams().isRename()) {
            sendChangeBroadcast();
            data.putExtra("name", viewModel.getDataName());
        } else {
            data.putExtra("name", viewModel.getDataName());
            data.putExtra("currentResource", viewModel.getParams().getCurrentResource());
        }
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void sendChangeBroadcast() {
        // The broadcast carries only the action string and no extras, so receivers learn only that
        // something changed.
        Intent intent = new Intent("com.elnoren.teachercourse.resource.change");
        sendBroadcast(intent);
    }

    private void observeViewModel() {
        // These observers are registered after initViews because they use waitView and the
        // adapter. They are tied to this activity's lifecycle.
        viewModel.getClazzList().observe(this, clazzListObserver);
        viewModel.getSaveLoading().observe(this, createResultObserver);
        viewModel.getShareState().observe(this, renameResultObserver);
        viewModel.getLoading().observe(this, waitVisibilityObserver);
    }

    public Observer<List<Clazz>> clazzListObserver = new Observer<List<Clazz>>() {
        @Override
        public void onChanged(@Nullable List<Clazz> clazzes) {
            updateClazzes(clazzes);
        }
    };

    /**
     * Any result, true, false or null, shows a toast. Only Boolean.TRUE counts as success and
     * closes the page.
     */
    public Observer<Boolean> createResultObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            ToastUtils2.show(TeacherDataFolderActivity2.this,
                    aBoolean == Boolean.TRUE ? getResources().getString(R.string.create_success) :
                            getResources().getString(R.string.create_failed));
            if (aBoolean == Boolean.TRUE) {
                setResultAndFinish();
            }
        }
    };

    /**
     * This observer follows the same rule as createResultObserver but shows the rename strings.
     */
    public Observer<Boolean> renameResultObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            ToastUtils2.show(TeacherDataFolderActivity2.this,
                    aBoolean == Boolean.TRUE ? getResources().getString(R.string.rename_success) :
                            getResources().getString(R.string.rename_failed));

            if (aBoolean == Boolean.TRUE) {
                setResultAndFinish();
            }
        }
    };

    public Observer<Boolean> waitVisibilityObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean aBoolean) {
            // A null or false value hides the spinner; only TRUE shows it.
            waitView.setVisibility(aBoolean == Boolean.TRUE ? View.VISIBLE : View.GONE);
        }
    };

    /**
     * 班级
     *
     * @param clazzList
     */
    private void updateClazzes(List<Clazz> clazzList) {
        // A null list is ignored, for example when the picker returns data without a
        // "selectedClazz" extra.
        if (clazzList != null) {
            viewModel.addClazzes(clazzList);
            // 刷新全部
            adapter.notifyDataSetChanged();
        }
    }

    // 从选择班级的页面返回.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked; any non-null data from the picker is applied. If the picker
        // finishes without data, nothing changes.
        if (requestCode == REQUEST_CODE_SELECT_CLAZZ && data != null) {// 选择班级
            updateClazzes(data.<Clazz>getParcelableArrayListExtra("selectedClazz"));
        }
    }

    private void initListener() {
        toolbar.setOnActionClickListener(this);
        adapter.setListener(this);
    }

    @Override
    public void onActionClick(CToolbar cToolbar, View view) {
        // Going back this way never calls setResult, so the caller gets RESULT_CANCELED.
        if (view == toolbar.getLeftAction()) {
            onBackPressed();
        } else if (view == toolbar.getRightAction()) {
            submitForm();
        }
    }

    // 改变右侧按钮的状态
    @Override
    public void updateRightActionState(String text) {
        // Besides the initial call from initViews, this runs when the listener reports new name
        // text. Non-empty text makes OK clickable and blue; empty text makes it unclickable and
        // grey, so submitForm cannot be triggered.
        if (!StringUtils2.isEmpty(text)) {
            toolbar.getRightAction().setClickable(true);
            toolbar.getRightAction().setTextColor(getResources().getColor(R.color.elnoren_blue));
        } else {
            toolbar.getRightAction().setClickable(false);
            toolbar.getRightAction().setTextColor(getResources().getColor(R.color.gray_999999));
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Tracing starts before super.onCreate so that the whole creation is measured. It ends
        // with activityCreateEndIns after setup.
        NBSTraceEngine.startTracing(TeacherDataFolderActivity2.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teacher_data_folder2);
        // The order matters: params and resources come first, then views, then observers that use
        // those views, then listeners on the toolbar and adapter, and finally the auto-load, whose
        // result needs clazzListObserver to be registered.
        initViewModel();
        initViews();
        observeViewModel();
        initListener();
        autoLoadFolders();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onItemChecked(int position) {
        // Removing an item shifts the positions of the rows after it, so the whole list is
        // refreshed instead of a single row.
        viewModel.removeResource(position);
        // 刷新全部
        adapter.notifyDataSetChanged();
    }

    @Override
    public void openClazzPicker() {
        // When rootId is anything other than "0", the picker never opens.
        if ("0".equals(viewModel.getParams().getRootId())) {
            Bundle args = new Bundle();
            args.putString("courseId", viewModel.getParams().getCourseId());
            // 选择多个班级
            args.putBoolean("singleChoose", false);
            // 选择班级的时候,默认选择的是, 公共课程班级
            List<TeacherFolderResource> resourceList = (List<TeacherFolderResource>) viewModel.findResourceById("public").getData();
            ArrayList<Clazz> selectedClazz = new ArrayList<>();
            for (TeacherFolderResource resource : resourceList) {
                selectedClazz.add((Clazz) resource.getData());
            }

            // 班级列表为空时,勾选全部班级
            if (selectedClazz.isEmpty()) {
                args.putBoolean("selectedAll", true);
            } else {
                args.putParcelableArrayList("selectedClazz", selectedClazz);
            }
            ActivityLauncher.startForResult(TeacherDataFolderActivity2.this, ClazzSelectorActivity.class, args, REQUEST_CODE_SELECT_CLAZZ);
        }
    }

    @Override
    public void onItemToggled(int position) {
        viewModel.selectResource(position);
        // 只刷新班级列表
        adapter.notifyItemRangeChanged(1, adapter.getItemCount() - 1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key event is recorded before normal key handling runs; the return value comes
        // unchanged from super.
        NBSActionInstrumentation.onKeyDownAction(keyCode, TeacherDataFolderActivity2.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        // The restart is bracketed by begin and end instrumentation calls placed around
        // super.onRestart.
        NBSAppInstrumentation.activityRestartBeginIns(TeacherDataFolderActivity2.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        // The resume is bracketed by begin and end instrumentation calls placed around
        // super.onResume.
        NBSAppInstrumentation.activityResumeBeginIns(TeacherDataFolderActivity2.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        // The start is reported to the state monitor before super.onStart and closed with
        // activityStartEndIns.
        NBSApplicationStateMonitor.getInstance().activityStarted(TeacherDataFolderActivity2.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        // The stop is reported to the state monitor before super.onStop runs.
        NBSApplicationStateMonitor.getInstance().activityStopped(TeacherDataFolderActivity2.class.getName());
        super.onStop();
    }
}
