/*
 * Lets the user change three message notification settings: a new-message tip stored locally per
 * account, a notice-detail flag sent through NoticeSettingPresenter, and a WX notice flag also
 * sent through the presenter. Turning notice detail off, or changing the WX switch in either
 * direction, first opens an action sheet. Confirming the sheet sends the change. Cancelling it, or
 * a failed response, puts the switch back. Each time the code itself calls setChecked, it detaches
 * the switch's listener first, so redrawing the UI never starts another save or dialog.
 */
package com.elnoren.mobile.main.branch;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.common.view.BottomItem;
import com.elnoren.mobile.main.branch.model.ResponseResult;
import com.elnoren.mobile.main.branch.model.WXNoticeResult;
import com.elnoren.study.account.AccountManager;
import com.kyleduo.switchbutton.SwitchButton;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import d.g.t.q0.k.MessageSettingPrefs;
import d.g.t.q0.k.NoticeSettingPresenter;
import d.g.t.v.r.ActionSheetDialog;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.util.ArrayList;
import java.util.List;

/**
 * 新消息提醒.
 */
@NBSInstrumented
public class MessageSettingActivity extends BaseActivity {
    // views
    public CToolbar toolbar;
    public SwitchButton newMsgTipSwitch;
    public SwitchButton noticeDetailSwitch;
    public View wxNoticeLayout;
    /**
     * Gets no checked-change listener in initViews; one is attached only when handleWxNoticeLoaded
     * receives a state, so toggles made before then send nothing.
     */
    public SwitchButton wxNoticeSwitch;
    // member variables
    public Activity activity;
    /**
     * Built in initPresenter during onCreate; saveNoticeDetail and requestWxNoticeSave both call
     * through it.
     */
    public NoticeSettingPresenter noticePresenter;
    public NBSTraceUnit traceUnit;
    // events
    public CompoundButton.OnCheckedChangeListener newMsgTipListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            // The new-message tip has no confirmation step here: every toggle is saved and toasted
            // at once.
            saveNewMsgTip(isChecked);
        }
    };
    /**
     * Turning on saves straight away, while turning off only asks first; during that time the
     * switch already shows off.
     */
    public CompoundButton.OnCheckedChangeListener noticeDetailListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                saveNoticeDetail(isChecked);
            } else {
                showNoticeDialog(isChecked);
            }
        }
    };
    /**
     * Both directions go through a confirmation sheet, and each sheet receives the new state the
     * user tapped to.
     */
    public CompoundButton.OnCheckedChangeListener wxNoticeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if (isChecked) {
                showWxOpenDialog(isChecked);
            } else {
                showWxCloseDialog(isChecked);
            }
        }
    };

    /**
     * 创建ActionSheet
     */
    private List<BottomItem> createCloseNoticeItems() {
        // One red item titled with the close text; the sheet listeners match a click by comparing
        // its tag with this same string, so the title and the compared string must stay identical.
        List<BottomItem> items = new ArrayList<>();
        BottomItem item = new BottomItem();
        item.setTitle(getString(R.string.msg_notice_close));
        item.setTextColor(Color.parseColor("#FF3B30"));
        items.add(item);
        return items;
    }

    private List<BottomItem> createDisturbOpenItems() {
        // Same single red item shape, titled with the open text, which showWxOpenDialog and
        // showNewMsgTipDialog compare tags against.
        List<BottomItem> items = new ArrayList<>();
        BottomItem item = new BottomItem();
        item.setTitle(getString(R.string.msg_disturb_open));
        item.setTextColor(Color.parseColor("#FF3B30"));
        items.add(item);
        return items;
    }

    /**
     * 初始化views
     */
    private void initViews() {
        // All five ids must exist in layout_message_setting, because each view is used without a
        // null check.
        toolbar = findViewById(R.id.toolbar);
        newMsgTipSwitch = findViewById(R.id.cbNewMsgTip);
        noticeDetailSwitch = findViewById(R.id.cbNoticeDetail);
        wxNoticeLayout = findViewById(R.id.rlWXNotice);
        wxNoticeSwitch = findViewById(R.id.cbWXNotice);

        // update data
        toolbar.setTitle(R.string.new_message_tip);
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar bar, View viewAction) {
                if (viewAction == toolbar.getLeftAction()) {
                    finish();
                }
            }
        });
        // The local switches are set from MessageSettingPrefs first; the presenter then loads the
        // remote states, which arrive through callbacks.
        initNewMsgTip();
        initNoticeDetail();
        initPresenter();
    }

    /**
     * 初始化presenter
     */
    private void initPresenter() {
        noticePresenter = new NoticeSettingPresenter();
        // On result 1 this only redraws the detail switch from MessageSettingPrefs.noticeDetail;
        // the response body is not read here.
        noticePresenter.loadNoticeDetail(getApplicationContext(), new NoticeSettingPresenter.NoticeSettingCallback() {
            @Override
            public void onResult(ResponseResult response) {
                handleNoticeSwitchResult(response);
            }
        });
        // A missing or unsuccessful WX load hides the whole WX row rather than showing a switch in
        // an unknown state.
        noticePresenter.loadWxNotice(new NoticeSettingPresenter.NoticeSettingCallback() {
            @Override
            public void onResult(ResponseResult response) {
                handleWxNoticeLoaded(response);
            }
        });
    }

    /**
     * 初始化开关
     */
    private void initNewMsgTip() {
        // Inverted encoding: a stored 0 means the tip is on and any other value means off, the
        // reverse of noticeDetail.
        if (MessageSettingPrefs.newMsgTip == 0) {
            newMsgTipSwitch.setChecked(true);
        } else {
            newMsgTipSwitch.setChecked(false);
        }

        // consume editor actions that arrive too quickly
        newMsgTipSwitch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true marks the editor action as handled, so a too-quick repeat is
                // dropped; false leaves normal handling in place.
                if (CommonUtils.isFastClick()) {  // ignore double-click and multi-click
                    return true;
                }

                return false;
            }
        });

        // Attached after setChecked so that the starting state does not fire saveNewMsgTip and a
        // toast.
        newMsgTipSwitch.setOnCheckedChangeListener(newMsgTipListener);
    }

    private void initNoticeDetail() {
        // Here 0 means off and any other value means on.
        if (MessageSettingPrefs.noticeDetail == 0) {
            noticeDetailSwitch.setChecked(false);
        } else {
            noticeDetailSwitch.setChecked(true);
        }

        // consume editor actions that arrive too quickly
        noticeDetailSwitch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (CommonUtils.isFastClick()) {  // ignore double-click and multi-click
                    return true;
                }

                return false;
            }
        });

        // Attached only after the initial setChecked, for the same reason as in initNewMsgTip.
        noticeDetailSwitch.setOnCheckedChangeListener(noticeDetailListener);
    }

    /**
     * 更新新消息提醒的UI
     */
    private void refreshNewMsgTip() {
        // Detached so that restoring the stored state does not call saveNewMsgTip again.
        newMsgTipSwitch.setOnCheckedChangeListener(null);
        if (MessageSettingPrefs.newMsgTip == 0) {
            newMsgTipSwitch.setChecked(true);
        } else {
            newMsgTipSwitch.setChecked(false);
        }
        newMsgTipSwitch.setOnCheckedChangeListener(newMsgTipListener);
    }

    /**
     * 更新消息通知栏显示详细信息的UI
     */
    private void refreshNoticeDetail() {
        // Detached so that restoring the stored state does not reopen the confirmation sheet or
        // send another request.
        noticeDetailSwitch.setOnCheckedChangeListener(null);
        if (MessageSettingPrefs.noticeDetail == 0) {
            noticeDetailSwitch.setChecked(false);
        } else {
            noticeDetailSwitch.setChecked(true);
        }
        noticeDetailSwitch.setOnCheckedChangeListener(noticeDetailListener);
    }

    /**
     * 保存新消息提醒的值
     */
    private void saveNewMsgTip(boolean newValue) {
        // Checked true stores 0 and false stores 1, matching the reading in initNewMsgTip and
        // refreshNewMsgTip.
        int value = newValue ? 0 : 1;
        MessageSettingPrefs.newMsgTip = value;
        // The key is newMsgTipKey followed by the current account uid, so each account keeps its
        // own value; the in-memory field is set before writing.
        MessageSettingPrefs.putInt(activity, MessageSettingPrefs.newMsgTipKey + AccountManager.getInstance().getAccount().getUid(),
                MessageSettingPrefs.newMsgTip);

        String tip = newValue ? getString(R.string.setting_checkbox_tip_open) : getString(R.string.setting_checkbox_tip_close);
        ToastUtils2.show(activity, tip);
    }

    /**
     * 保存消息通知栏显示详细信息的值
     */
    private void saveNoticeDetail(final boolean newValue) {
        // Sends 1 for on and 0 for off, the opposite of the local tip encoding. The switch is left
        // as the user set it, and handleNoticeResult redraws it if the request fails.
        noticePresenter.setNoticeDetail(getApplicationContext(), newValue ?1 : 0,
                new NoticeSettingPresenter.NoticeSettingCallback() {
                    @Override
                    public void onResult(ResponseResult response) {
                        handleNoticeResult(response);
                    }
                });
    }

    private void updateWxNoticeSwitch(boolean open) {
        // The server state is set while no listener is attached, so reflecting it opens no dialog;
        // the listener is attached only afterwards.
        wxNoticeSwitch.setChecked(open);
        wxNoticeSwitch.setOnCheckedChangeListener(wxNoticeListener);
    }

    private void requestWxNoticeSave(final boolean open) {
        // The same open flag goes to handleWxNoticeResult, which uses it for the fallback toast
        // text and for rolling back.
        noticePresenter.setWxNotice(open ? 1 : 0, new NoticeSettingPresenter.NoticeSettingCallback() {
            @Override
            public void onResult(ResponseResult response) {
                handleWxNoticeResult(response, open);
            }
        });
    }

    /**
     * 显示新消息提醒开关的提示Dialog
     */
    private void showNewMsgTipDialog(final boolean open) {
        ActionSheetDialog dialog = new ActionSheetDialog();
        // Confirming the open item saves `open` locally; cancelling redraws the switch from the
        // stored value.
        dialog.init(this, createDisturbOpenItems(), getString(R.string.msg_distub_tip), false);
        // dialog event
        dialog.setListener(new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onItemClick(String tag) {
                if (StringUtils2.isEqual(tag, getString(R.string.msg_disturb_open))) {
                    saveNewMsgTip(open);
                }
            }

            @Override
            public void onCancel() {
                refreshNewMsgTip();
            }
        });
        dialog.show(findViewById(R.id.parentView));
    }

    /**
     * 显示消息显示详情开关的dialog
     */
    private void showNoticeDialog(final boolean open) {
        ActionSheetDialog dialog = new ActionSheetDialog();
        // Only a click on the close item saves. Cancel redraws from MessageSettingPrefs, whose
        // noticeDetail value is still the one from before the tap, so the switch returns to on.
        dialog.init(this, createCloseNoticeItems(), getString(R.string.msg_notice_tip), false);
        // dialog event
        dialog.setListener(new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onItemClick(String tag) {
                if (StringUtils2.isEqual(tag, getString(R.string.msg_notice_close))) {
                    saveNoticeDetail(open);
                }
            }

            @Override
            public void onCancel() {
                refreshNoticeDetail();
            }
        });
        dialog.show(findViewById(R.id.parentView));
    }

    private void showWxCloseDialog(final boolean open) {
        ActionSheetDialog dialog = new ActionSheetDialog();
        // Called with open false, so cancelling passes !open = true to resetWxNoticeSwitch and the
        // switch returns to on.
        dialog.init(this, createCloseNoticeItems(), getString(R.string.msg_WXNotice_close_tip), false);
        dialog.setListener(new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onItemClick(String tag) {
                if (StringUtils2.isEqual(tag, getString(R.string.msg_notice_close))) {
                    requestWxNoticeSave(open);
                }
            }

            @Override
            public void onCancel() {
                resetWxNoticeSwitch(!open);
            }
        });
        dialog.show(findViewById(R.id.parentView));
    }

    private void showWxOpenDialog(final boolean open) {
        ActionSheetDialog dialog = new ActionSheetDialog();
        // Called with open true, so cancelling resets the switch to false.
        dialog.init(this, createDisturbOpenItems(), getString(R.string.msg_wxNotice_open_tip), false);
        dialog.setListener(new ActionSheetDialog.ActionSheetListener() {
            @Override
            public void onItemClick(String tag) {
                if (StringUtils2.isEqual(tag, getString(R.string.msg_disturb_open))) {
                    requestWxNoticeSave(open);
                }
            }

            @Override
            public void onCancel() {
                resetWxNoticeSwitch(!open);
            }
        });
        dialog.show(findViewById(R.id.parentView));
    }

    private void resetWxNoticeSwitch(boolean open) {
        // Listener detached around setChecked so that the rollback does not open another sheet.
        wxNoticeSwitch.setOnCheckedChangeListener(null);
        wxNoticeSwitch.setChecked(open);
        wxNoticeSwitch.setOnCheckedChangeListener(wxNoticeListener);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(MessageSettingActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_message_setting);
        // Set before initViews because the save and toast paths pass this field as their Context.
        activity = this;
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * 处理消息通知栏是否显示详细信息
     */
    private void handleNoticeSwitchResult(ResponseResult response) {
        // Any result other than 1 leaves the switch as initNoticeDetail set it.
        if (response.getResult() == 1) {
            refreshNoticeDetail();
        }
    }

    /**
     * 处理回显公众号消息
     */
    private void handleWxNoticeLoaded(ResponseResult<WXNoticeResult> result) {
        if (result == null || result.getResult() != 1) {
            wxNoticeLayout.setVisibility(View.GONE);
            return;
        }
        WXNoticeResult data = result.getData();
        if (data != null) {
            // A remind state of 1 means on. With null data, the switch stays unset and gets no
            // listener.
            updateWxNoticeSwitch(data.getRemindState() == 1);
        }
    }

    /**
     * 处理请求结果.
     */
    private void handleNoticeResult(ResponseResult response) {
        if (response.getResult() == 1) {  // OK
            String tip;
            // The toast follows the switch state the user confirmed, which still shows at this
            // point.
            if (noticeDetailSwitch.isChecked()) {
                tip = getString(R.string.setting_checkbox_tip_open);
            } else {
                tip = getString(R.string.setting_checkbox_tip_close);
            }

            ToastUtils2.show(activity, tip);
        } else {  // error
            String errMsg = response.getMsg();
            // The server message is preferred. Otherwise the fallback text is picked from the
            // switch state, and the switch is then redrawn from prefs.
            if (StringUtils2.isEmpty(errMsg)) {
                if (noticeDetailSwitch.isChecked()) {
                    errMsg = getString(R.string.setting_checkbox_open_fail);
                } else {
                    errMsg = getString(R.string.setting_checkbox_close_fail);
                }
            }
            refreshNoticeDetail();
            ToastUtils2.show(activity, errMsg);
        }
    }

    private void handleWxNoticeResult(ResponseResult<WXNoticeResult> response, boolean open) {
        if (response.getResult() == 1) {
            // On success getMsg is used; on failure below, getErrorMsg is used.
            String tip = response.getMsg();
            WXNoticeResult data = response.getData();
            // data is read only when the message is empty, and the success tip then reflects
            // the state the server returned, or `open` when no data came back.
            if (StringUtils2.isEmpty(tip)) {
                if (data != null ? data.getRemindState() == 1 : open) {
                    tip = getString(R.string.setting_wx_checkbox_tip_open);
                } else {
                    tip = getString(R.string.setting_wx_checkbox_tip_close);
                }
            }
            ToastUtils2.show(activity, tip);
        } else {
            String error = response.getErrorMsg();
            if (StringUtils2.isEmpty(error)) {
                if (open) {
                    error = getString(R.string.setting_wx_checkbox_open_fail);
                } else {
                    error = getString(R.string.setting_wx_checkbox_close_fail);
                }
            }
            // Returns the switch to its state before the tap; for example, a failed close (open
            // false) sets it back to checked.
            resetWxNoticeSwitch(!open);
            ToastUtils2.show(activity, error);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,MessageSettingActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(MessageSettingActivity.class.getName());
        // Each lifecycle override wraps the super call with NBS begin/end or state calls and adds
        // no behaviour of its own.
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(MessageSettingActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(MessageSettingActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(MessageSettingActivity.class.getName());
        super.onStop();
    }
}
