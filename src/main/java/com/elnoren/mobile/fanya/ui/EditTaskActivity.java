/*
 * Hosts two task views in a ViewFlipper and chooses between them by the integer taskMode read from
 * the launching intent. Child 1 holds the group fragment and child 0 holds TaskListFragment; modes
 * 39170 and 39169 show child 1, and any other mode shows child 0. Tapping the title opens a
 * two-item popup. The chosen item goes through applyMode, which resets taskMode and then refreshes
 * the title, arrow, page and buttons in that order. The top bar buttons act on whichever fragment
 * the mode points to, and onActivityResult and onBackPressed route to the page currently shown.
 */
package com.elnoren.mobile.fanya.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.elnoren.mobile.R;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import lib.common.util.StringUtils2;
import com.elnoren.core.BaseActivity;
import lib.core.kit.widget.menu.popup.ListPopupMenu;
import lib.core.mobile.task.ui.ListAdapterView;
import lib.core.mobile.task.ui.TaskListFragment;

import java.util.ArrayList;
import java.util.List;

@NBSInstrumented
public class EditTaskActivity extends BaseActivity {

    public ViewFlipper taskFlipper;
    public TextView titleView;
    public Button leftButton, secondButton, rightButton;

    /**
     * Read from the intent under extraTag, defaulting to 39170. applyMode only ever sets 39170 or
     * 39171.
     */
    public int taskMode;
    // 当前显示的页码，0 对应 taskListFragment，1 对应 taskGroupFragment，默认为 1
    public int currentPage = 1;
    public TaskListFragment taskListFragment;
    public ListAdapterView taskGroupFragment;
    public NBSTraceUnit traceUnit;
    /**
     * The key under which the mode is read from the intent and also passed to both fragments as
     * arguments.
     */
    public static final String extraTag = "";
    public static final String extraKey = "";
    /**
     * btnLeft2 acts only in mode 39171, where it toggles select-all. btnRight starts editing the
     * group in 39170; in every other mode it refreshes the group fragment, even while the task
     * list is the page shown.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            NBSActionInstrumentation.onClickEventEnter(v, this);
            int id = v.getId();
            if (id == R.id.btnLeft) {
                onBackPressed();
            } else if (id == R.id.btnLeft2) {
                if (taskMode == 39171) {
                    performAction();
                }
            } else if (id == R.id.btnRight) {
                if (taskMode == 39170) {
                    taskGroupFragment.startEdit();
                } else if (taskMode == 39171) {
                    refreshTaskGroup();
                } else {
                    refreshTaskGroup();
                }

            } else if (id == R.id.tvTitle) {
                // Turns the arrow up while the popup is open; the popup's onDismiss turns it back
                // down.
                updateTitleArrow(true);
                titleView.setEnabled(true);
                titleView.setClickable(true);
                showPopupMenu();
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    };

    /**
     * Compares the chosen menu text with a fixed string: a match selects 39170 and any other text
     * selects 39171. Because the popup is only reachable when the mode is not 39169, the screen
     * can never switch into 39169 this way.
     */
    private void applyMode(String title) {
        if (StringUtils2.isEqual("", title)) {
            taskMode = 39170;
        } else {
            taskMode = 39171;
        }
        updateTitle();
        updateTitleArrow(false);
        switchPage();
        updateButtons();
    }

    /**
     * Mode 39169 makes the title non-clickable, so the mode popup cannot be opened. Other modes
     * show the down arrow and let the title open it. initViews must run before initFragments,
     * because updateButtons there uses these buttons.
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setOnClickListener(clickListener);
        leftButton = (Button) findViewById(R.id.btnLeft);
        leftButton.setOnClickListener(clickListener);
        secondButton = (Button) findViewById(R.id.btnLeft2);
        secondButton.setOnClickListener(clickListener);
        rightButton = (Button) findViewById(R.id.btnRight);
        rightButton.setOnClickListener(clickListener);
        taskFlipper = (ViewFlipper) findViewById(R.id.vf_task);
        if (taskMode != 39169) {
            updateTitleArrow(false);
            titleView.setEnabled(true);
            titleView.setClickable(true);
        } else {
            titleView.setEnabled(false);
            titleView.setClickable(false);
        }
        updateTitle();
    }

    /**
     * Toggles select-all on the task list, then refreshes the buttons so the second button's label
     * matches isAllSelected again.
     */
    private void performAction() {
        taskListFragment.toggleSelectAll();
        updateButtons();
    }

    /**
     * Any mode other than 39170 or 39171, including 39169, gets the move-to-folder title.
     */
    private void updateTitle() {
        if (taskMode == 39170) {
            titleView.setText("");
        } else if (taskMode == 39171) {
            titleView.setText("");
        } else {
            titleView.setText(getString(R.string.sub_moveToFolder));
        }
    }

    /**
     * Every mode except 39170 and 39169 shows child 0 and loads the task list. Those two show
     * child 1 and load the group. currentPage records which child is visible so that
     * onActivityResult reloads the right one.
     */
    private void switchPage() {
        if (taskMode != 39170 && taskMode != 39169) {
            taskFlipper.setDisplayedChild(0);
            taskListFragment.loadData();
            currentPage = 0;
        } else {
            taskFlipper.setDisplayedChild(1);
            currentPage = 1;
            taskGroupFragment.loadData();
        }
    }

    /**
     * Reused across popups. showPopupMenu clears it first, so repeated opens do not duplicate the
     * entries.
     */
    public List<String> menuItems = new ArrayList<String>();

    private void showPopupMenu() {
        menuItems.clear();
        menuItems.add("");
        menuItems.add("");
        final ListPopupMenu popupMenu = new ListPopupMenu(this);
        popupMenu.setItems(this, menuItems);
        if (taskMode == 39170) {
            popupMenu.setSelectedItem("");
        } else {
            popupMenu.setSelectedItem("");
        }
        popupMenu.show(titleView, Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // The listener is attached after show. Choosing an item dismisses the popup and applies
        // the mode for that item's text.
        popupMenu.setOnMenuItemListener(new ListPopupMenu.OnMenuItemListener() {

            @Override
            public void onItemClick(int which, String text) {
                popupMenu.dismiss();
                applyMode(text);
            }

            @Override
            public void onDismiss() {
                updateTitleArrow(false);
            }
        });
    }

    /**
     * Both states use 5 px padding and put the arrow in the right-hand compound drawable slot,
     * with the left, top and bottom slots cleared.
     */
    private void updateTitleArrow(boolean isUp) {
        if (isUp) {
            titleView.setCompoundDrawablePadding(5);
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blue_ic_up, 0);
        } else {
            titleView.setCompoundDrawablePadding(5);
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.blue_ic_down, 0);
        }
    }
    
    public void refreshTaskGroup() {
        if (taskGroupFragment != null) {
            taskGroupFragment.refresh();
        }
    }

    /**
     * One Bundle holding taskMode under extraTag serves as the arguments for both fragments. Each
     * fragment replaces whatever sits in its container, fl_task_group or fl_task.
     * commitAllowingStateLoss does not throw if the activity state was already saved. Both
     * transactions are committed before switchPage and updateButtons run.
     */
    public void initFragments() {
        Bundle bundle = new Bundle();
        bundle.putInt(extraTag, taskMode);
        FragmentManager fragmentManager = getSupportFragmentManager();
        taskGroupFragment = new ListAdapterView();
        taskGroupFragment.setArguments(bundle);
        FragmentTransaction transaction = fragmentManager
                .beginTransaction()
                .replace(R.id.fl_task_group, taskGroupFragment);
        transaction.commitAllowingStateLoss();

        taskListFragment = new TaskListFragment();
        taskListFragment.setArguments(bundle);
        FragmentTransaction taskListTransaction = fragmentManager.beginTransaction().replace(R.id.fl_task,
                taskListFragment);
        taskListTransaction.commitAllowingStateLoss();

        switchPage();
        updateButtons();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * In 39170 the second button is hidden, and the right button appears only while the group
     * fragment reports editable. In 39171, once the task list exists, both buttons are shown; the
     * second offers "cancel select all" when all are selected and "select all" otherwise. Any
     * other mode shows only the right button and leaves the second button as it was.
     */
    public void updateButtons() {
        if (taskMode == 39170) {
            secondButton.setVisibility(View.GONE);
            if (taskGroupFragment.editable) {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setTextColor(Color.parseColor(""));
                rightButton.setText("");
            } else {
                rightButton.setVisibility(View.GONE);
            }
        } else {
            if (taskMode == 39171) {
                if(null!=taskListFragment) {
                    rightButton.setVisibility(View.VISIBLE);
                    rightButton.setText("");
                    secondButton.setTextColor(Color.parseColor(""));

                    rightButton.setTextColor(Color.parseColor(""));
                    if (taskListFragment.isAllSelected()) {
                        secondButton.setVisibility(View.VISIBLE);
                        secondButton.setText(getString(R.string.public_cancel_select_all));
                    } else {
                        secondButton.setVisibility(View.VISIBLE);
                        secondButton.setText(getString(R.string.public_select_all));
                    }
                }
            } else {
                rightButton.setVisibility(View.VISIBLE);
                rightButton.setText("");
                rightButton.setTextColor(Color.parseColor(""));
            }
        }
    }

    /**
     * Changes only the color and clickability; the button's enabled state is left unchanged.
     */
    public void setSecondButtonState(boolean enable) {
        if (enable) {
            secondButton.setTextColor(Color.parseColor(""));
            secondButton.setClickable(true);
        } else {
            secondButton.setTextColor(Color.parseColor(""));
            secondButton.setClickable(false);
        }
    }
        
    /**
     * Any returning activity, whatever its request or result code, reloads the page currently
     * shown.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 刷新当前显示页的数据
        if(currentPage == 0) {
            if (null!=taskListFragment) {
                taskListFragment.loadData();
            }
        }else if(currentPage == 1) {
            if (null!=taskGroupFragment) {
                taskGroupFragment.loadData();
            }
        }
    }

    /**
     * In mode 39171 a back press while the task list is in edit mode only leaves edit mode;
     * otherwise the screen closes. taskListFragment is assigned in onCreate through initFragments,
     * before any back press can arrive.
     */
    @Override
    public void onBackPressed() {
        if (taskMode == 39171 && taskListFragment.editMode) {
            taskListFragment.exitEditMode();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * taskMode must be read before initViews, which branches on it. initViews must come before
     * initFragments, whose updateButtons uses the buttons.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(EditTaskActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_task);
        Intent intent = getIntent();
        taskMode = intent.getIntExtra(extraTag, 39170);
        initViews();
        initFragments();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * This and each lifecycle override below wraps the superclass call in NBS instrumentation
     * calls and adds no behavior of its own.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, EditTaskActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(EditTaskActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(EditTaskActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(EditTaskActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(EditTaskActivity.class.getName());
        super.onStop();
    }
}
