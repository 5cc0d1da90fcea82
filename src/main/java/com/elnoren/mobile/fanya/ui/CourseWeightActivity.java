/*
 * Activity for viewing and editing the grading weights of one class in a course, then saving them.
 * onCreate reads the course from the intent, builds the views, picks the first class and calls
 * loadWeights. loadWeights fills the shared weightItems list through bindWeights, and the adapter
 * shows that list. Row taps open a percent picker or a value slider, which change the model
 * objects in place and refresh the adapter. Tapping the title opens a searchable class dialog, and
 * picking a class reloads the list. The finish button runs saveWeights, which submits only when
 * the percentages add up to exactly 100.
 */
package com.elnoren.mobile.fanya.ui;

import android.arch.lifecycle.Observer;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.fanya.common.model.Course;
import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.model.Config;
import com.elnoren.mobile.fanya.model.CourseBaseResponse;
import com.elnoren.mobile.fanya.model.CourseWeight;
import com.elnoren.mobile.fanya.model.CourseWeightItem;
import com.elnoren.mobile.fanya.model.CourseWeightResponse;
import com.elnoren.mobile.fanya.model.FlagConfig;
import com.elnoren.mobile.fanya.model.WeightItem;
import com.elnoren.mobile.webapp.jsprotocal.SpinnerMenu;
import com.google.gson.Gson;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import com.elnoren.core.BaseActivity;
import lib.common.arch.result.ApiResult;
import d.g.q.l.ApiClient;
import d.g.q.l.w.ResponseBodyParser;
import shared.app.feature.widget.picker.OptionPickerDialog;
import shared.app.feature.dialog.spinner.SpinnerDialog;
import shared.app.feature.dialog.ValueSlider;
import app.course.api.CourseApi;
import d.g.t.r1.d.ActionCallback;
import d.g.t.r1.d.ActionInterceptor;
import d.g.i.f.ApiConfig;
import app.core.widget.dialog.AlertDialogBuilder;
import app.common.json.GsonProvider;
import com.gartetor.util.DensityUtil;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.ResponseBody;

import org.json.JSONObject;

/**
 * 设置权重
 */

@NBSInstrumented
public class CourseWeightActivity extends BaseActivity {

    /**
     * Request code given to the class dialog; onActivityResult passes a result to the dialog only
     * when it has this code and RESULT_OK.
     */
    public static final int REQUEST_CODE_CLAZZ = 152;

    /**
     * Set from the intent in onCreate. Its clazzList drives the title, the default class and the
     * dialog entries, and its id goes into both the load and save requests.
     */
    public Course course;
    public SpinnerDialog clazzDialog;
    /**
     * Class whose weights are shown; its option holds the class id sent to the server. It stays
     * null until onCreate finds at least one class, and loadWeights and submitWeights both read
     * it.
     */
    public SpinnerMenu.SpinnerChild selectedClazz;
    /**
     * Shared with the adapter as the same list instance. bindWeights therefore clears and refills
     * it rather than replacing it, and the dialogs edit its items in place.
     */
    public List<CourseWeightItem> weightItems = new ArrayList<>();

    public Button leftButton;
    public Button rightButton;
    public TextView titleView;
    public SwipeRecyclerView recyclerView;
    public CourseWeightAdapter adapter;
    public NBSTraceUnit traceUnit;
    /**
     * Sends a tap on a row's percentage to the percent picker and a tap on one of its config
     * entries to the value slider.
     */
    public CourseWeightAdapter.AdapterListener adapterListener = new CourseWeightAdapter.AdapterListener() {
        @Override
        public void onWeightClick(CourseWeightItem item) {
            showPercentDialog(item);
        }

        @Override
        public void onConfigClick(CourseWeightItem item, Config config) {
            showValueSlider(item, config);
        }
    };

    public View loadingView;

    /**
     * One listener handles the back button, the finish button and the title; it tells them apart
     * by view id.
     */
    public View.OnClickListener clickListener = new View.OnClickListener()

    {
        @Override
        public void onClick(View v)

        {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int id = v.getId();
            if (id == R.id.btnLeft) {
                onBackPressed();
            } else if (id == R.id.btnRight) {
                saveWeights();
            } else if (id == R.id.tvTitle) {
                // The arrow flips to "up" before the dialog opens; dismissListener flips it back
                // to "down" when the dialog closes.
                updateTitleArrow(1);
                //展示
                showClazzDialog();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };
    /**
     * The dialog is dismissed before anything else. A null selection then leaves the current class
     * and list unchanged, while a real one updates the title and reloads the weights for that
     * class.
     */
    public SpinnerDialog.OnItemSelectListener<SpinnerMenu.SpinnerChild> clazzSelectListener = new SpinnerDialog.OnItemSelectListener<SpinnerMenu.SpinnerChild>() {
        @Override
        public void onItemSelected(SpinnerMenu.SpinnerChild item) {
            if (clazzDialog != null) {
                clazzDialog.dismiss();
            }
            if (item == null) {
                return;
            }
            selectedClazz = item;
            titleView.setText(item.getMenu());
            loadWeights();
        }
    };
    public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            updateTitleArrow(0);
        }
    };

    /**
     * Status 0 shows the down arrow and status 1 the up arrow, and both keep the title clickable.
     * Any other value removes the arrow and the click listener, but the code shown here only
     * passes 0 and 1.
     */
    private void updateTitleArrow(int status) {
        if (status == 0) {
            //收起功能
            titleView.setOnClickListener(clickListener);
            titleView.setCompoundDrawablePadding(DensityUtil.dp2px(this, 8.0F));
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.blue_ic_down, 0);
        } else if (status == 1) {
            //下拉功能
            titleView.setOnClickListener(clickListener);
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.blue_ic_up, 0);
            titleView.setCompoundDrawablePadding(DensityUtil.dp2px(this, 8.0F));
        } else {
            //特殊设置
            titleView.setOnClickListener(null);
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    0, 0);
        }

    }

    /**
     * Walks every item: a type 1 item supplies the flag, and each type 2 item adds its percentage
     * under the proportion key and each config value under that config's key. Any exception, such
     * as a proportion that is not a number, is only printed, so nothing is sent and the user sees
     * no message.
     */
    private void saveWeights() {
        JSONObject jsonObject = new JSONObject();

        try {
            int totalPercent = 0;
            // Stays 0 when there is no type 1 item; if there were several, the last one would win.
            int flag = 0;
            for (CourseWeightItem item : weightItems) {
                if (item.getItemType() == 1) {
                    flag = item.getFlagConfig().getFlag();
                } else if (item.getItemType() == 2) {
                    WeightItem weightItem = item.getWeightItem();
                    if (weightItem.getProportion() != null) {
                        // Strips the percent sign before parsing, so "35%" becomes 35, which is
                        // both added to the total and stored in the JSON.
                        int percent = Integer.parseInt(weightItem.getProportion().getValue().replace("%", ""));
                        totalPercent += percent;
                        jsonObject.put(weightItem.getProportion().getKey(), percent);
                    }
                    // Config entries share one JSON object with the proportions, so a key that
                    // repeats overwrites the earlier value.
                    if (weightItem.getConfig() != null && !weightItem.getConfig().isEmpty()) {
                        for (Config config : weightItem.getConfig()) {
                            jsonObject.put(config.getKey(), config.getValue());
                        }
                    }

                }
            }
            // For example, 30 + 30 + 40 = 100 is submitted, while 30 + 30 + 30 = 90 only shows the
            // dialog. An empty list totals 0 and also shows the dialog.
            if (totalPercent != 100) {
                showIncompleteDialog();
            } else {
                submitWeights(NBSJSONObjectInstrumentation.toString(jsonObject), flag);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds 101 strings from "0%" to "100%", so each option's index equals its percentage;
     * showPercentDialog relies on this when it preselects a position.
     */
    private List<String> buildPercentOptions() {
        List<String> percents = new ArrayList<>();
        for (int i = 0; i <= 100; i++) {
            percents.add(i + "%");
        }
        return percents;
    }

    /**
     * Makes one child per class, in list order. bId is the position, option is the class id, and
     * both labels hold the class name. An empty class list gives an empty list.
     */
    private List buildClazzChildren() {
        List<SpinnerMenu.SpinnerChild> children = new ArrayList<>();
        SpinnerMenu.SpinnerChild child = null;
        Clazz clazz = null;
        for (int i = 0; i < course.clazzList.size(); i++) {
            clazz = course.clazzList.get(i);
            child = new SpinnerMenu.SpinnerChild();
            child.setMenu(clazz.name);
            child.setbName(clazz.name);
            child.setSelect(true);
            child.setbId(i);
            child.setOption(clazz.id);
            children.add(child);
        }
        return children;
    }

    /**
     * This mirrors the first entry of buildClazzChildren so the dialog can mark it as selected. It
     * throws if clazzList is empty, so onCreate calls it only when there is a class.
     */
    private SpinnerMenu.SpinnerChild buildDefaultClazz() {
        Clazz clazz = course.clazzList.get(0);
        SpinnerMenu.SpinnerChild child = new SpinnerMenu.SpinnerChild();
        child.setMenu(clazz.name);
        child.setbName(clazz.name);
        child.setSelect(true);
        child.setbId(0);
        child.setOption(clazz.id);
        return child;
    }

    /**
     * Builds a client whose interceptor can retry by calling loadWeights again, parses the body
     * with Gson into CourseWeightResponse, and requests the weights for the selected class id and
     * the course id. The result is observed for as long as this activity's lifecycle allows.
     */
    private void loadWeights() {
        ApiClient.getInstance()
                .interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
                    @Override
                    public void onRetry() {
                        loadWeights();
                    }
                })})
                .setResponseParser(new ResponseBodyParser<CourseWeightResponse>() {
                    @Override
                    public CourseWeightResponse parse(ResponseBody responseBody) throws IOException {
                        String data = responseBody.string();
                        Gson gson = GsonProvider.getGson();
                        return !(gson instanceof Gson) ? gson.fromJson(data, CourseWeightResponse.class)
                                : NBSGsonInstrumentation.fromJson(gson, data, CourseWeightResponse.class);
                    }
                })
                .setBaseUrl(ApiConfig.BASE_URL)
                .create(CourseApi.class)
                .getAnalysisWeights(selectedClazz.getOption(), course.id)
                .observe(this, new Observer<ApiResult<CourseWeightResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CourseWeightResponse> response) {
                        // Loading shows the spinner. A success with result 1 rebinds the list; any
                        // other result, or an error, only hides the spinner and leaves the
                        // previous list in place.
                        if (response.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else if (response.isSuccess()) {
                            if (response.data != null && response.data.getResult() == 1) {
                                CourseWeight data = response.data.getData();
                                bindWeights(data);
                            }
                            loadingView.setVisibility(View.GONE);
                        } else if (response.isError()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });

    }

    /**
     * Needs course to be non-null, which onCreate makes sure of. The title starts as the first
     * class name, matching the default selection made afterwards.
     */
    private void initViews() {
        leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(clickListener);
        rightButton = (Button) findViewById(R.id.btnRight);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setText(getResources().getString(R.string.finish));
        rightButton.setOnClickListener(clickListener);
        rightButton.setTextColor(getResources().getColor(R.color.elnoren_blue));
        titleView = (TextView) findViewById(R.id.tvTitle);
        if (!course.clazzList.isEmpty()) {
            String title = course.clazzList.get(0).name;
            titleView.setText(title);
        }
        // The title starts with the down arrow and is clickable.
        updateTitleArrow(0);
        loadingView = findViewById(R.id.loading_view);
        loadingView.setVisibility(View.GONE);
        recyclerView = (SwipeRecyclerView) findViewById(R.id.rv_weight);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The adapter gets weightItems itself, so later changes to that list appear after
        // notifyDataSetChanged.
        adapter = new CourseWeightAdapter(this, weightItems);
        recyclerView.setAdapter(adapter);
        adapter.setAdapterListener(adapterListener);


    }

    /**
     * A new dialog is built on every tap, with its items rebuilt from the course each time.
     * Touching outside does not close it, and dismissing it resets the arrow through
     * dismissListener.
     */
    private void showClazzDialog() {
        clazzDialog = new SpinnerDialog<>(this, android.R.style.Theme_Translucent_NoTitleBar);
        clazzDialog.setOnItemSelectListener(clazzSelectListener);
        clazzDialog.setCanceledOnTouchOutside(false);
        clazzDialog.setOnDismissListener(dismissListener);
        clazzDialog.setItems(buildClazzChildren());
        clazzDialog.setRequestCode(REQUEST_CODE_CLAZZ);
        // The current selection is passed in so the dialog can mark it; it is null when the course
        // has no classes.
        clazzDialog.setSelectedItem(selectedClazz);
        clazzDialog.setSearchable(true);
        clazzDialog.setSearchHint("搜索班级");
        clazzDialog.show();
    }

    /**
     * Tells the user that the weights must add up to 100%; the button just closes the dialog.
     */
    private void showIncompleteDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage("各项权重值相加等于100%才可以完成哦~");
        builder.setPositiveButton("知道了", null);
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_CLAZZ && resultCode == RESULT_OK) {
            if (clazzDialog != null) {
                clazzDialog.handleResult(data);
            }
        }
    }

    /**
     * A missing "course" extra shows a toast and finishes before initViews, so no views are built
     * and no request is made.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(CourseWeightActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_weight);
        course = getIntent().getParcelableExtra("course");
        if (course == null) {
            ToastUtils2.show(this, "参数错误");
            this.finish();
            NBSAppInstrumentation.activityCreateEndIns();
            return;
        }
        initViews();
        // With no classes, nothing is selected or loaded, and the list stays empty.
        if (!course.clazzList.isEmpty()) {
            selectedClazz = buildDefaultClazz();
            loadWeights();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * proportions is the JSON text built by saveWeights. The retry callback resends the same text
     * and flag, so values edited after the first attempt are not picked up by a retry.
     */
    private void submitWeights(String proportions, int flag) {
        ApiClient.getInstance()
                .interceptors(new Interceptor[]{new ActionInterceptor(this, new ActionCallback() {
                    @Override
                    public void onRetry() {
                        submitWeights(proportions, flag);
                    }
                })})
                .setResponseParser(new ResponseBodyParser<CourseBaseResponse>() {
                    @Override
                    public CourseBaseResponse parse(ResponseBody responseBody) throws IOException {
                        String data = responseBody.string();
                        Gson gson = GsonProvider.getGson();
                        return !(gson instanceof Gson) ? gson.fromJson(data, CourseBaseResponse.class)
                                : NBSGsonInstrumentation.fromJson(gson, data, CourseBaseResponse.class);
                    }
                })
                .setBaseUrl(ApiConfig.BASE_URL)
                .create(CourseApi.class)
                .setAnalysisWeights(course.id, selectedClazz.getOption(), proportions, flag)
                .observe(this, new Observer<ApiResult<CourseBaseResponse>>() {
                    @Override
                    public void onChanged(@Nullable ApiResult<CourseBaseResponse> response) {
                        if (response.isLoading()) {
                            loadingView.setVisibility(View.VISIBLE);
                        } else if (response.isSuccess()) {
                            // On a true status the server message is shown and the screen closes.
                            // On a false status the message is shown and the screen stays open so
                            // the user can edit. A null body only hides the spinner.
                            if (response.data != null && response.data.isStatus()) {
                                ToastUtils2.show(CourseWeightActivity.this, response.data.getMsg());
                                CourseWeightActivity.this.finish();
                            } else if (response.data != null) {
                                ToastUtils2.show(CourseWeightActivity.this, response.data.getMsg());
                            }
                            loadingView.setVisibility(View.GONE);
                        } else if (response.isError()) {
                            loadingView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * The slider runs from 0 to 9999 and starts at the config's current value. Changes are written
     * straight into the Config object held by the item, so saveWeights reads them without any
     * copying step. It is anchored to the title view and labelled with the config's title.
     */
    private void showValueSlider(CourseWeightItem item, Config config) {
        ValueSlider valueSlider = new ValueSlider();
        valueSlider.setRange(0.0F, 9999.0F);
        valueSlider.setValue(config.getValue());
        valueSlider.setOnValueChangeListener(new ValueSlider.OnValueChangeListener() {
            @Override
            public void onValueChanged(int value) {
                // An unchanged value is skipped to avoid a needless list refresh.
                if (value == config.getValue()) {
                    return;
                }
                config.setValue(value);
                adapter.notifyDataSetChanged();
            }
        });
        valueSlider.show(titleView, this, config.getTitle());

    }

    /**
     * Preselects the index equal to the current percentage, so "25%" becomes position 25. If
     * parsing fails, it falls back to size / 2 = 101 / 2 = 50, which is "50%". When there is no
     * proportion, no position is set.
     */
    private void showPercentDialog(CourseWeightItem item) {
        List<String> options = buildPercentOptions();
        OptionPickerDialog optionPickerDialog = new OptionPickerDialog(this);
        optionPickerDialog.setVisibleItemCount(3);
        optionPickerDialog.setTitleText(item.getWeightItem().getTitle());
        optionPickerDialog.setOptions(options);
        try {
            if (item.getWeightItem().getProportion() != null) {
                optionPickerDialog.setSelectedPosition(Integer.parseInt(item.getWeightItem().getProportion().getValue().replace("%", "")));
            }
        } catch (Exception e) {
            e.printStackTrace();
            optionPickerDialog.setSelectedPosition(options.size() / 2);
        }
        optionPickerDialog.setOnOptionSelectListener(new OptionPickerDialog.OnOptionSelectListener() {
            @Override
            public void onDismiss() {

            }

            @Override
            public void onOptionSelected(int p, String option) {
                if (StringUtils2.isEmpty(option)) {
                    return;
                }
                if (item.getWeightItem().getProportion() != null) {
                    item.getWeightItem().getProportion().setValue(option);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        optionPickerDialog.showPicker();

    }

    /**
     * Puts the flag row (type 1) first, if there is one, followed by one type 2 row per server
     * weight item in server order. Rows are collected in a temporary list and then added to the
     * shared list, so the adapter keeps the same list reference.
     */
    private void bindWeights(CourseWeight courseWeight) {
        weightItems.clear();
        List<CourseWeightItem> itemList = new ArrayList<>();
        if (courseWeight.getFlagConfig() != null) {
            itemList.add(toFlagItem(courseWeight.getFlagConfig()));
        }
        CourseWeightItem courseWeightItem = null;
        for (WeightItem weightItem : courseWeight.getList()) {
            courseWeightItem = toWeightItem(weightItem);
            itemList.add(courseWeightItem);
        }
        weightItems.addAll(itemList);
        adapter.notifyDataSetChanged();
    }

    /**
     * Type 1 marks the flag row that saveWeights reads the flag from.
     */
    private CourseWeightItem toFlagItem(FlagConfig flagConfig) {
        CourseWeightItem courseWeightItem = new CourseWeightItem();
        courseWeightItem.setItemType(1);
        courseWeightItem.setFlagConfig(flagConfig);
        return courseWeightItem;
    }

    /**
     * Type 2 marks a weight row whose proportion and configs saveWeights sends.
     */
    private CourseWeightItem toWeightItem(WeightItem weightItem) {
        CourseWeightItem courseWeightItem = new CourseWeightItem();
        courseWeightItem.setItemType(2);
        courseWeightItem.setWeightItem(weightItem);
        return courseWeightItem;
    }

    /**
     * The key and lifecycle overrides below only add instrumentation calls around the superclass
     * call and have no behaviour of their own.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, CourseWeightActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(CourseWeightActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(CourseWeightActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(CourseWeightActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    /**
     * Reports the stop before calling the superclass; unlike the other overrides, it makes no call
     * after it.
     */
    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(CourseWeightActivity.class.getName());
        super.onStop();
    }
}
