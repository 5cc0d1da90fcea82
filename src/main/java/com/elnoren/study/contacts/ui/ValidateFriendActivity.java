/*
 * Runs a friend-verification screen that is started for a result. Depending on an extra, it either
 * sends an add-friend request straight away or asks the user to confirm removing a friend, and
 * then it finishes. onCreate calls initViews, then readIntentExtras, and then picks the mode from
 * the removeFriend extra. The add and remove replies arrive through ContactManager callbacks,
 * which hide the wait bar, set RESULT_OK when the result code is 1 and otherwise show an error
 * toast. The resultState field is shared between the confirm buttons and the dismiss listeners, so
 * closing a dialog finishes the activity only when no request is pending. A group-selection dialog
 * backed by GroupAdapter joins the chosen group ids into the string that sendVerification sends.
 */
package com.elnoren.study.contacts.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.study.contacts.PersonGroup;
import com.elnoren.study.contacts.R;
import com.elnoren.study.contacts.widget.MaxHeightListView;
import com.gartetor.to.TData;
import com.gartetor.to.TDataList;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import app.core.widget.dialog.AlertDialogBuilder;
import com.elnoren.mobile.contacts.data.ContactManager;
import com.elnoren.core.BaseActivity;
import common.study.base.util.SystemBarHelper;
import app.base.ThreadPools;
import com.elnoren.core.widget.CustomDialog;
import core.common.task.AsyncCallback;
import lib.base.task.TaskCallback;
import com.gartetor.util.DensityUtil;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;

@NBSInstrumented
public class ValidateFriendActivity extends BaseActivity implements View.OnClickListener {

    private static Executor executor = ThreadPools.getExecutor();

    /**
     * Chooses the mode in onCreate. False sends an add request; true shows the removal
     * confirmation. It defaults to false when the extra is absent.
     */
    private boolean removeFriend = false;
    /**
     * Passed as-is, together with friendPid, to ContactManager's add and remove calls. Either may
     * be null, depending on which start method was used.
     */
    private String friendId;
    private String friendPid;
    /**
     * 1 while a confirmed request is pending, 0 otherwise. The dismiss listeners finish the
     * activity only at 0, so the confirm handlers set 1 first and the reply callbacks reset it to
     * 0 before finishing.
     */
    private int resultState = 0;
    private View validateLayout;
    private View waitBar;
    private EditText messageInput;
    // 顶部
    private Button leftButton;
    private Button rightButton;
    private TextView titleView;
    /**
     * Read by GroupAdapter on every getCount and getView. Reassigning it and then calling
     * notifyDataSetChanged is how the list view picks up new data.
     */
    private List<PersonGroup> groups;
    private GroupAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Group ids of the checked rows, stored as strings. They are cleared each time the group
     * dialog opens and joined with commas when it is confirmed.
     */
    private List<String> selectedIds = new ArrayList<String>();
    private int selectedId = 0;
    /**
     * List position of the currently checked row, or -1 for none. getView uses it to restore the
     * check state on recycled rows.
     */
    private int checkedPosition = -1;
    public NBSTraceUnit traceUnit;

    public static void startWithAccount(Activity activity, int requestCode, String account, String name, boolean removeFriend) {
        Intent intent = new Intent(activity, ValidateFriendActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("name", name);
        intent.putExtra("removeFriend", removeFriend);
        intent.putExtra("animType", -1);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Puts the friend id under the "friendid" key, which readIntentExtras reads. Like the other
     * start methods, it sets animType to -1 and expects the caller to handle the result in
     * onActivityResult.
     */
    public static void startWithFriendId(Activity activity, int requestCode, String friendId, boolean removeFriend) {
        Intent intent = new Intent(activity, ValidateFriendActivity.class);
        intent.putExtra("friendid", friendId);
        intent.putExtra("removeFriend", removeFriend);
        intent.putExtra("animType", -1);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWithFriendPid(Activity activity, int requestCode, String friendPid, boolean removeFriend) {
        Intent intent = new Intent(activity, ValidateFriendActivity.class);
        intent.putExtra("friendPid", friendPid);
        intent.putExtra("removeFriend", removeFriend);
        intent.putExtra("animType", -1);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Supplies both identifiers, so that ContactManager receives friendId and friendPid together
     * when the request is sent.
     */
    public static void startWithFriendIds(Activity activity, int requestCode, String friendId, String friendPid,
                                          boolean removeFriend) {
        Intent intent = new Intent(activity, ValidateFriendActivity.class);
        intent.putExtra("friendid", friendId);
        intent.putExtra("friendPid", friendPid);
        intent.putExtra("removeFriend", removeFriend);
        intent.putExtra("animType", -1);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Sends an add-friend request carrying the given comma-joined group ids; an empty string means
     * no group. On any reply the activity finishes. It returns RESULT_OK only when the result code
     * is 1, and otherwise keeps the default canceled result after showing the server message or a
     * generic error.
     */
    private void sendVerification(String teamIds) {
        ContactManager.getInstance(this).addFriend(friendId, friendPid, teamIds, new TaskCallback() {

            @Override
            public void onPreExecute() {
                waitBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onUpdateProgress(Object progress) {

            }

            @Override
            public void onPostExecute(Object result) {
                resultState = 0;
                waitBar.setVisibility(View.GONE);
                // The add call replies with a TDataList, while the remove and create calls reply
                // with a TData. The cast must match whatever ContactManager.addFriend delivers.
                TDataList data = (TDataList) result;
                if (data.getResult() == 1) {
                    setResult(RESULT_OK);
                } else {
                    String errMsg = data.getErrorMsg();
                    if (TextUtils.isEmpty(errMsg)) {
                        errMsg = getResources().getString(R.string.message_unknown_error);
                    }
                    ToastUtils2.show(ValidateFriendActivity.this, errMsg);
                }
                // This runs on success and failure alike, so the screen never stays open after a
                // reply.
                finish();
            }
        });
    }

    /**
     * Builds a dialog that lets the user check groups, create a new group, and then send the add
     * request with the chosen ids. If the cached group list is empty, it starts loading the groups
     * and refreshes the adapter when they arrive.
     */
    private void showGroupDialog() {
        groups = ContactManager.getCachedGroups();
        if (groups.isEmpty()) {
            ContactManager.getInstance(this).loadGroups(new AsyncCallback() {

                @Override
                public void onPostExecute(Object result) {
                    // Takes the list from the cache again, because the load fills the cache rather
                    // than handing back the list. The notify call then makes the adapter read the
                    // new field value.
                    groups = ContactManager.getCachedGroups();
                    adapter.notifyDataSetChanged();
                }
            });
        }

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_selsect_checkfz, null);
        TextView top = (TextView) view.findViewById(R.id.tv_new_fz);
        MaxHeightListView listView = (MaxHeightListView) view.findViewById(R.id.lv_select_lview);
        // Caps the list at 160dp, so long group lists scroll inside the dialog instead of
        // stretching it.
        listView.setMaxHeight(DensityUtil.dp2px(this, 160.0F));
        top.setOnClickListener(new View.OnClickListener() {// 创建新的分组

            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ContactManager.getInstance(ValidateFriendActivity.this).createGroup(new TaskCallback() {

                    @Override
                    public void onPreExecute() {
                        waitBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onUpdateProgress(Object progress) {
                    }

                    @Override
                    public void onPostExecute(Object result) {
                        waitBar.setVisibility(View.GONE);
                        // A null reply hides the wait bar and ends here, with no toast.
                        if (result == null) return;
                        TData data = (TData) result;
                        if (data.getResult() == 1) {
                            PersonGroup group = (PersonGroup) data.getData();
                            if (group != null) {
                                groups.add(group);
                                // Reversing after the append puts the new group first, but it also
                                // flips the order of the existing groups. For example, [A, B] plus
                                // C becomes [A, B, C] and then [C, B, A].
                                Collections.reverse(groups);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            String errMsg = data.getErrorMsg();
                            if (StringUtils2.isEmpty(errMsg)) {
                                // Fallback message, used only when the server sends no error text.
                                errMsg = "\u62b1\u6b49\uff0c\u521b\u5efa\u5206\u7ec4\u5931\u8d25~~(>_<)~~\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5";
                            }
                            ToastUtils2.show(ValidateFriendActivity.this, errMsg);
                        }
                    }
                });
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        final CustomDialog dialog = new CustomDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCustomView(view);

        // Resets the selection for each new dialog, so that ids checked in an earlier dialog are
        // not sent.
        if (selectedIds != null && selectedIds.size() > 0) {
            selectedIds.clear();
        }
        adapter = new GroupAdapter(this);
        listView.setAdapter(adapter);
        dialog.setPositiveButton(getResources().getString(R.string.pcenter_contents_sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Set before the dialog dismisses itself, so the dismiss listener does not finish
                // the activity while the request runs.
                resultState = 1;
                // Joins the ids with a trailing comma: ids "3" and "7" give "3,7,". With no
                // selection the string stays empty.
                String teamIds = "";
                if (selectedIds != null && !selectedIds.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < selectedIds.size(); i++) {
                        sb.append(selectedIds.get(i)).append(",");
                    }
                    teamIds = sb.toString();
                }
                sendVerification(teamIds);
            }
        }).setNegativeButton(getResources().getString(R.string.btn_no), null);
        // Cancel, a touch outside the dialog, or the negative button all dismiss the dialog while
        // resultState is 0. The activity then finishes with no request sent.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (resultState == 0) {
                    finish();
                }
            }
        });
        dialog.show();
    }

    /**
     * Asks the user to confirm before removing the friend. Touching outside the dialog does not
     * close it. Cancel closes it and finishes the activity; confirm sends the removal and finishes
     * when the reply comes.
     */
    private void showRemoveFriendDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage(getString(R.string.comment_remove_follow));
        builder.setCanceledOnTouchOutside(false);
        builder.setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.pcenter_contents_sure), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Raised before the click dismisses the dialog, so the dismiss listener leaves the
                // activity open until the remove reply arrives.
                resultState = 1;
                ContactManager.getInstance(ValidateFriendActivity.this).removeFriend(friendId, friendPid, new TaskCallback() {

                    @Override
                    public void onPreExecute() {
                        waitBar.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onUpdateProgress(Object progress) {

                    }

                    @Override
                    public void onPostExecute(Object result) {
                        // Reset so that a later dismiss event cannot leave the activity open.
                        // finish is called just below in any case.
                        resultState = 0;
                        waitBar.setVisibility(View.GONE);
                        TData data = (TData) result;
                        if (data.getResult() == 1) {
                            setResult(RESULT_OK);
                        } else {
                            String errorMsg = data.getErrorMsg();
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = getResources().getString(R.string.message_unknown_error);
                            }
                            ToastUtils2.show(ValidateFriendActivity.this, errorMsg);
                        }
                        finish();
                    }
                });
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (resultState == 0) {
                    finish();
                }
            }
        });
        builder.show();
    }

    /**
     * Reads the mode and friend identifiers, and sets up the title bar. It must run after
     * initViews, because it writes to titleView, rightButton and waitBar, which are null until
     * initViews looks them up.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        friendId = intent.getStringExtra("friendid");
        friendPid = intent.getStringExtra("friendPid");
        removeFriend = intent.getBooleanExtra("removeFriend", false);

        titleView.setText(getString(R.string.pcenter_message_addfirend_FriendVerification));
        rightButton.setText(getString(R.string.button_send));
        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        waitBar.setVisibility(View.GONE);
    }

    /**
     * Looks up the views from the layout set in onCreate, so it has to run after setContentView.
     * It shows both title-bar buttons and hides the wait bar until a request starts.
     */
    private void initViews() {
        validateLayout = findViewById(R.id.vg_validate);
        waitBar = findViewById(R.id.pbWait);
        waitBar.setVisibility(View.GONE);

        messageInput = (EditText) findViewById(R.id.et_msg);

        leftButton = (Button) findViewById(R.id.btnLeft);
        rightButton = (Button) findViewById(R.id.btnRight);
        titleView = (TextView) findViewById(R.id.tvTitle);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Tracing starts before super.onCreate, and activityCreateEndIns closes it at the end of
        // this method, so the whole creation is measured.
        NBSTraceEngine.startTracing(ValidateFriendActivity.class.getName());
        super.onCreate(savedInstanceState);
        SystemBarHelper.init(this);
        setContentView(R.layout.activity_validate_friend);

        initViews();
        readIntentExtras();
        // Adding sends the request at once with no group ids and does not open the group dialog.
        // Removing waits for the user to confirm.
        if (!removeFriend) {//主动添加好友
            sendVerification("");
        } else {//删除好友
            showRemoveFriendDialog();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Both title-bar buttons send clicks here, but only the left one does anything: it behaves
     * like the back key.
     */
    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == leftButton) {
            onBackPressed();
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, ValidateFriendActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(ValidateFriendActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(ValidateFriendActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(ValidateFriendActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(ValidateFriendActivity.class.getName());
        super.onStop();
    }

    /**
     * 分组列表适配器
     */
    class GroupAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        /**
         * Uses an inflater from the given context. In showGroupDialog that context is the
         * activity.
         */
        public GroupAdapter(Context context) {
            this.inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            // Reads the outer groups field, so a reassignment of that field is seen at the next
            // refresh.
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, because groups carry no stable id this adapter relies
            // on.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a row only when no recycled view is offered, and keeps its ViewHolder in
            // the tag, so later bindings skip the lookups.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.dialog_grouping_items, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final PersonGroup group = (PersonGroup) getItem(position);
            holder.nameView.setText(group.getName() + "");

            // Gives the check box its row position as a view id, so the listener can look up the
            // previously checked box by that id.
            holder.checkBox.setId(position);
            holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Keeps at most one box checked. If an earlier box is found, unchecking it
                    // runs this listener's else branch, which resets checkedPosition and removes
                    // that group's id. Only then is the new group recorded.
                    if (isChecked) {

                        if (checkedPosition != -1) {
                            CheckBox tempButton = (CheckBox) findViewById(checkedPosition);
                            if (tempButton != null) {
                                tempButton.setChecked(false);
                            }
                        }
                        selectedId = group.getId();
                        checkedPosition = buttonView.getId();
                        selectedIds.add(selectedId + "");

                    } else {
                        // Unchecking clears the remembered position and removes this row's group
                        // id from the selection.
                        checkedPosition = -1;
                        selectedId = group.getId();
                        selectedIds.remove(selectedId + "");
                    }
                }
            });
            // Recycled views still carry the old check state, so each binding sets it again from
            // checkedPosition.
            if (position == checkedPosition)
                holder.checkBox.setChecked(true);
            else
                holder.checkBox.setChecked(false);
            final ViewHolder finalHolder = holder;
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    // Tapping anywhere on the row toggles the box, which runs the same check
                    // listener as a direct tap.
                    finalHolder.checkBox.toggle();
                    NBSActionInstrumentation.onClickEventExit();
                }
            });
            return convertView;
        }

        /**
         * Holds the three row views found once per inflated row. The ids must exist in the
         * dialog_grouping_items layout.
         */
        class ViewHolder {
            RelativeLayout contentLayout;
            CheckBox checkBox;
            TextView nameView;

            public ViewHolder(View view) {
                contentLayout = (RelativeLayout) view.findViewById(R.id.rl_content_layout);
                nameView = (TextView) view.findViewById(R.id.tv_left_name);
                checkBox = (CheckBox) view.findViewById(R.id.cb_check_select);
            }
        }
    }

}
