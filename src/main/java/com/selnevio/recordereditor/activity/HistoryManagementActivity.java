/*
 * Shows the saved search history as selectable tags and lets the user delete chosen entries.
 * loadTags reads the "history_datas" string set from SharedPreferences and sorts it newest first
 * by the time after the "!!!@@@" marker; setupTags adds one tag per entry in that order, showing
 * only the text before the marker. So tag position i always matches historyList index i, and the
 * delete handler relies on this to remove the full stored strings from the preference set.
 * onCreate must assign preferences before setupTags runs.
 */
package com.selnevio.recordereditor.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.selnevio.core.views.components.TagContainerLayout;
import com.selnevio.core.views.components.TagView;
import com.selnevio.recordereditor.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Description: 搜索历史管理界面
 */
@Route(path = "/recordereditor/activity/HistoryManagementActivity")
@NBSInstrumented
public class HistoryManagementActivity extends BaseActivity {

    /**
     * Holds one tag per history entry, in historyList order; its selected positions drive
     * deletion.
     */
    public TagContainerLayout tagContainer;
    /**
     * Created fresh on each delete request and dismissed by both dialog buttons.
     */
    public AlertDialog confirmDialog;
    public SharedPreferences preferences;
    public Button selectAllButton;
    /**
     * Stored entries in display order, so its indices line up with tag positions; it is replaced,
     * never edited in place, after a deletion.
     */
    public List<String> historyList;
    public NBSTraceUnit traceUnit;

    /**
     * Returns the stored entries sorted newest first; an empty preference set yields an empty
     * list, so the caller never gets null.
     */
    private List<String> loadTags() {
        Set<String> datas = preferences.getStringSet("history_datas", new HashSet<String>());
        String[] strs = new String[datas.size()];
        datas.toArray(strs);
        //数组排序
        Arrays.sort(strs, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                int i = 0;
                long sub;
                String pattern = "yyyy-MM-dd HH:mm:ss";
                SimpleDateFormat format = new SimpleDateFormat(pattern);
                Date date1, date2;
                if (o1.contains("!!!@@@") && o2.contains("!!!@@@")) {
                    try {
                        date1 = format.parse(o1.split("!!!@@@")[1]);
                        date2 = format.parse(o2.split("!!!@@@")[1]);
                        // If date1 is 1000 ms later than date2, sub is 1000 and the result is -1,
                        // so o1 sorts ahead of o2.
                        sub = date1.getTime() - date2.getTime();
                        if (sub > 0) {
                            i = -1;
                        } else if (sub == 0) {
                            i = 0;
                        } else {
                            i = 1;
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                return i;
            }

            @Override
            public boolean equals(Object obj) {
                return true;
            }
        });
        // The list is fixed-size and backed by strs, which is why the delete handler builds a new
        // list instead of removing from this one.
        List<String> strings = Arrays.asList(strs);
        int size = strings.size();
        return strings;

    }

    /**
     * Fills the tag container from the stored history, or hides it and shows the empty-data tip
     * when there is nothing to show.
     */
    private void setupTags() {
        tagContainer = (TagContainerLayout) findViewById(R.id.history_tags);
        historyList = loadTags();
        if (historyList.size() > 0) {
            tagContainer.setBackgroundColor(getResources().getColor(R.color.white));
            tagContainer.setBorderWidth(0);
            tagContainer.setBorderColor(getResources().getColor(R.color.trans_white));
            tagContainer.setTagTextSize(getResources().getDimension(R.dimen.font_leve6_size));
            tagContainer.setIsTagViewClickable(true);
            tagContainer.setIsTagViewSelectable(true);
            tagContainer.setOnTagClickListener(new TagView.OnTagClickListener() {
                @Override
                public void onTagClick(int position, String text) {
                    TagView tag = tagContainer.getTagView(position);
                    if (tag.getIsViewSelected()) {
                        tag.deselectView();
                        if (tagContainer.getSelectedTagViewPositions().isEmpty()) {
                            findViewById(R.id.remove_btn).setBackground(HistoryManagementActivity.this.getResources().getDrawable(R.drawable.circle_grey_corner));
                        }
                    } else {
                        tag.selectView();
                        findViewById(R.id.remove_btn).setBackground(HistoryManagementActivity.this.getResources().getDrawable(R.drawable.circle_red_corner));
                    }
                }

                @Override
                public void onTagCrossClick(int position) {

                }

                @Override
                public void onTagLongClick(int position, String text) {

                }

                @Override
                public void onSelectedTagDrag(int position, String text) {

                }
            });

            if (historyList != null) {
                for (String history : historyList) {
                    // Only the part before the marker is shown, so "query!!!@@@time" appears as
                    // "query"; the full string stays in historyList for deletion.
                    if (history != null && history.contains("!!!@@@")) {
                        tagContainer.addTag(history.split("!!!@@@")[0]);
                    } else {
                        tagContainer.addTag(history);
                    }
                }
            }
            findViewById(R.id.no_data_tip).setVisibility(View.GONE);
        } else {
            tagContainer.setVisibility(View.GONE);
            findViewById(R.id.no_data_tip).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the confirm dialog. Its OK button deletes every selected tag from the screen, from
     * historyList and from the stored preference set.
     */
    private void showDeleteConfirmDialog() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.confirm_info_layout, null);
        ((TextView) (dialogView.findViewById(R.id.confirm_tv))).
                setText(getString(R.string.play_delete_tips));
        confirmDialog = new AlertDialog.Builder(this, R.style.ios_dialog).setCancelable(true).create();
        confirmDialog.setView(getLayoutInflater().inflate(
                R.layout.confirm_info_layout, null));
        confirmDialog.show();
        // Set after show(), once the dialog window exists, so the inflated dialogView with its
        // buttons becomes the shown content.
        confirmDialog.setContentView(dialogView);
        View cancel = dialogView.findViewById(R.id.dialog_cancel_btn);
        View okBtn = dialogView.findViewById(R.id.dialog_ok_btn);
        TextView tv = (TextView) dialogView.findViewById(R.id.dialog_ok_tv);
        tv.setText(getString(R.string.play_delete));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Tag positions double as historyList indices because the tags were added in list
                // order.
                List<Integer> selectedTagViewPositions = tagContainer.getSelectedTagViewPositions();
                // copy, since the set returned by SharedPreferences must not be modified in place
                Set<String> history = new HashSet<String>(preferences.getStringSet("history_datas", new HashSet<String>()));
                if (selectedTagViewPositions != null && historyList != null && history != null) {
                    for (int i = 0; i < selectedTagViewPositions.size(); i++) {
                        int index = selectedTagViewPositions.get(i);
                        if(index<=historyList.size()) {
                            String key = historyList.get(index);
                            // Removes the full stored string, timestamp included, which is the
                            // exact value kept in the preference set.
                            history.remove(key);
                        }
                    }
                    // Builds the new list while the selection is still intact; this must happen
                    // before the tags are removed below, because removing them clears their
                    // selection.
                    List<String> remaining = new ArrayList<String>();
                    for (int j = 0; j < historyList.size(); j++) {
                        if (!selectedTagViewPositions.contains(j)) {
                            remaining.add(historyList.get(j));
                        }
                    }
                    historyList = remaining;
                    // Positions shift after each removal, so the loop re-reads the selection and
                    // always removes the first selected tag until none remain.
                    while (tagContainer.getSelectedTagViewPositions().size() > 0) {
                        tagContainer.removeTag(tagContainer.getSelectedTagViewPositions().get(0));
                    }
                    SharedPreferences.Editor editor = preferences.edit();
                    editor.putStringSet("history_datas",history);
                    // commit() writes the reduced set synchronously before the dialog closes.
                    editor.commit();
                    findViewById(R.id.remove_btn).setBackground(HistoryManagementActivity.this.getResources().getDrawable(R.drawable.circle_grey_corner));
                }
                if (confirmDialog != null) {
                    confirmDialog.dismiss();
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(HistoryManagementActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history_management);
        preferences = getSharedPreferences("elnoren_userinfo_share_prefrence", Context.MODE_PRIVATE);
        setupTags();
        selectAllButton = (Button) findViewById(R.id.select_all);
        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The button's current label picks the mode: select every tag or clear every
                // selection. Both the label and the remove button color are set inside the loop,
                // so with zero tags neither changes.
                if (selectAllButton.getText().equals(getString(R.string.search_all_select))) {
                    for (int i = 0; i < tagContainer.getTags().size(); i++) {
                        tagContainer.selectTagView(i);
                        selectAllButton.setText(getString(R.string.search_all_select_cancel));
                        findViewById(R.id.remove_btn).setBackground(HistoryManagementActivity.this.getResources().getDrawable(R.drawable.circle_red_corner));
                    }
                } else {
                    for (int i = 0; i < tagContainer.getTags().size(); i++) {
                        tagContainer.deselectTagView(i);
                        selectAllButton.setText(getString(R.string.search_all_select));
                        findViewById(R.id.remove_btn).setBackground(HistoryManagementActivity.this.getResources().getDrawable(R.drawable.circle_grey_corner));
                    }
                }
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.top_menu_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // Returns RESULT_OK on leaving, the same as the hardware back key.
                setResult(RESULT_OK);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        findViewById(R.id.remove_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The dialog opens even with nothing selected; OK then removes nothing, rewrites
                // the unchanged set and resets the button to grey.
                showDeleteConfirmDialog();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, HistoryManagementActivity.class.getName());
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_OK);
            finish();
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(HistoryManagementActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(HistoryManagementActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(HistoryManagementActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(HistoryManagementActivity.class.getName());
        super.onStop();
    }
}
