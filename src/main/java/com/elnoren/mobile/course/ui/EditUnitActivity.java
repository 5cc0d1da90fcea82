/*
 * Lets the user rename and delete the units in a swipeable list, then hands the resulting unit
 * list back to the calling screen. The caller passes "course", "unit" and "list" extras, and they
 * are stored in EditUnitViewModel; the adapter shows the view model's unit items. Each rename is
 * collected in units and pushed to the view model, which turns the save button on. Saving and
 * deleting both go through the view model, and their LiveData results come back to two observers.
 * Save success returns RESULT_OK, while back and swipe-to-close return RESULT_CANCELED, and every
 * exit carries the current list under "list".
 */
package com.elnoren.mobile.course.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;

import com.elnoren.fanya.common.model.Course;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.course.bean.CourseUnit;
import com.elnoren.mobile.course.viewmodel.EditUnitViewModel;
import com.elnoren.mobile.study.model.Data;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.elnoren.core.BaseActivity;
import com.elnoren.core.widget.CustomDialog;
import lib.common.util.ToastUtils2;
import shared.app.mobile.course.ui.adapter.UnitAdapter;
import lib.common.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class EditUnitActivity extends BaseActivity {

    CToolbar toolbar;
    SwipeRecyclerView recyclerView;
    UnitAdapter adapter;
    EditUnitViewModel viewModel;
    View progressBar;

    /**
     * Units renamed since the screen opened, each held once. Non-empty means there is something to
     * save; the same list object is handed to the view model on every rename.
     */
    private List<CourseUnit> units = new ArrayList<>();


    /*ToolBarListener*/
    private CToolbar.ActionClickListener toolbarListener = new CToolbar.ActionClickListener() {
        @Override
        public void onActionClick(CToolbar toolBar, View action) {
            if (action == toolbar.getLeftAction()) {
                onBackPressed();
            } else if (action == toolbar.getRightAction()) {
                saveUnits();
            }
        }
    };


    /*UnitAdapterListener*/
    private UnitAdapter.OnUnitActionListener adapterListener = new UnitAdapter.OnUnitActionListener() {
        @Override
        public void onNameChanged(String name, CourseUnit unit) {
            // Acts only when the name really differs, so typing back the same text marks nothing.
            // Example: renaming "Unit 1" to "Intro" sets the name, moves the unit to the end of
            // units and passes the whole list to the view model.
            if (!StringUtils2.isEqual(unit.getUnitName(), name)) {
                unit.setUnitName(name);
                // Removing before adding keeps each unit in the list once; contains and remove
                // rely on CourseUnit's equals.
                if (units.contains(unit)) {
                    units.remove(unit);
                }
                units.add(unit);
                viewModel.setUnits(units);
                updateSaveButton();
            }
        }

        @Override
        public void onDeleteClick(CourseUnit unit) {
            showDeleteDialog(unit);
        }
    };


    /*SaveResultObserver*/
    private Observer<Data> resultObserver = new Observer<Data>() {
        @Override
        public void onChanged(@Nullable Data data) {
            if (data != null) {
                if (data.getResult() == 1) {
                    Intent intent = new Intent();
                    List<? extends Parcelable> retData = viewModel.getUnitItems();
                    intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) retData);
                    setResult(RESULT_OK, intent);
                    finish();
                } else {
                    ToastUtils2.show(EditUnitActivity.this, data.getErrorMsg());
                }
            }
        }
    };


    /*DeleteResultObserver*/
    private Observer<Data> refreshObserver = new Observer<Data>() {
        @Override
        public void onChanged(@Nullable Data data) {
            progressBar.setVisibility(View.GONE);
            if (data != null && data.getResult() == 1) {
                adapter.notifyDataSetChanged();
            }
        }
    };


    /**
     * Must run before initView, because the adapter is built from the view model's unit items. The
     * "list" extra is read as a raw ArrayList and may be null if the caller did not pass it.
     */
    private void initData() {
        viewModel = ViewModelProviders.of(this).get(EditUnitViewModel.class);

        Intent intent = getIntent();
        Course course = intent.getParcelableExtra("course");
        CourseUnit unit = intent.getParcelableExtra("unit");
        ArrayList retData = intent.getParcelableArrayListExtra("list");

        viewModel.setCourse(course);
        viewModel.setUnit(unit);
        viewModel.setUnitItems(retData);
    }

    private void initView() {
        toolbar = findViewById(R.id.toolBar);
        toolbar.setOnActionClickListener(toolbarListener);
        toolbar.getTitleView().setText(getResources().getString(R.string.edit));
        toolbar.getRightAction().setText(R.string.positive);
        // Save starts grey. The first real rename turns it blue in updateSaveButton; tapping it
        // while grey reaches saveUnits, which returns at once.
        toolbar.getRightAction().setTextColor(ContextCompat.getColor(this,R.color.color_999999));

        progressBar = findViewById(R.id.pbWait);
        progressBar.setVisibility(View.GONE);

        recyclerView = findViewById(R.id.rv_unit);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new UnitAdapter(this, viewModel.getUnitItems());
        recyclerView.setAdapter(adapter);
    }

    /**
     * Only ever switches the save button on; nothing in this class switches it back.
     */
    private void updateSaveButton() {
        if (!units.isEmpty()) {
            toolbar.getRightAction().setVisibility(View.VISIBLE);
            toolbar.getRightAction().setTextColor(ContextCompat.getColor(this, R.color.elnoren_blue));
        }
    }

    private void saveUnits() {
        // Does nothing until at least one unit has been renamed.
        if (units.isEmpty()) return;
        viewModel.saveUnits(this);
    }

    /**
     * Passing the activity as LifecycleOwner delivers results only while it is active and drops
     * the observers on destroy.
     */
    private void observeViewModel() {
        viewModel.getDeleteResult().observe(this, refreshObserver);
        viewModel.getSaveResult().observe(this, resultObserver);
    }

    private void initListener() {
        toolbar.setOnActionClickListener(toolbarListener);
        // Needs the adapter from initView, so this must follow it.
        adapter.setOnUnitActionListener(adapterListener);
    }

    @Override
    public void onBackPressed() {
        // Even a cancel carries the current unit items under "list", so the caller gets the list
        // as it stands, including deletions already applied.
        Intent intent = new Intent();
        List<? extends Parcelable> retData = viewModel.getUnitItems();
        intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) retData);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(EditUnitActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_unit);

        // The order matters: initData creates and fills the view model, initView builds views and
        // the adapter from it, initListener needs the adapter, and observers attach last.
        initData();
        initView();
        initListener();
        observeViewModel();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onSwipeToCloseBefore() {
        // The result is set before the base class goes on to close the screen, so it is in place
        // before finishing.
        Intent intent = new Intent();
        List<? extends Parcelable> retData = viewModel.getUnitItems();
        intent.putParcelableArrayListExtra("list", (ArrayList<? extends Parcelable>) retData);
        // The same result code as onBackPressed sends.
        setResult(RESULT_CANCELED, intent);
        super.onSwipeToCloseBefore();
    }

    /**
     * Cancel only dismisses the dialog. Delete shows the progress bar and asks the view model to
     * delete; the outcome arrives in refreshObserver.
     */
    private void showDeleteDialog(CourseUnit unit) {
        CustomDialog dialog = new CustomDialog(this);
        dialog.setMessage(getResources().getString(R.string.delete_unit_tips));
        dialog.setNegativeButton(getResources().getString(R.string.cancel), null);
        dialog.setPositiveButton(getResources().getString(R.string.delete), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                progressBar.setVisibility(View.VISIBLE);
                viewModel.deleteUnit(EditUnitActivity.this, unit);
            }
        });
        dialog.show();
    }
    
    /**
     * This and the lifecycle overrides below only wrap the base behaviour with instrumentation
     * calls.
     */
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		NBSActionInstrumentation.onKeyDownAction(keyCode, EditUnitActivity.class.getName());
		return super.onKeyDown(keyCode, event);
	}
    NBSTraceUnit _nbs_trace;

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(EditUnitActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }
    
    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(EditUnitActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(EditUnitActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(EditUnitActivity.class.getName());
        super.onStop();
    }
}
