/*
 * A custom RelativeLayout that inflates the chat-group settings header and wires its rows: search,
 * group name, invite QR code, mute, owner-only silent mode, clearing history, history files,
 * forwarding, management and report. A caller constructs it, registers a GroupHeaderListener, then
 * passes an EMGroup to setGroup or setGroupData, which stores it in the shared group field and
 * sets visibility by comparing the group owner with currentUid. Switch and click callbacks then
 * use that stored group to call the server or the chat SDK and to update local stores. Invite-code
 * and group-description calls run asynchronously and update the switches and the fields
 * inviteCodeInfo, groupQRCodeExpanded and silentConfirmed in their callbacks.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.common.utils.CommonUtils;
import com.elnoren.mobile.R;
import com.elnoren.mobile.chat.ImInviteCodeInfo;
import com.elnoren.mobile.chat.bean.AttChatGroup;
import com.elnoren.mobile.chat.manager.ConversationFolderManager;
import com.elnoren.mobile.chat.ui.ChatRecordSearchActivity;
import com.elnoren.mobile.forward.SourceData;
import com.elnoren.mobile.search.widget.SearchBar;
import com.elnoren.mobile.webapp.WebViewerParams;
import com.elnoren.mobile.webapp.ui.WebAppViewerActivity;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.gartetor.to.TData;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMGroup;
import com.hyphenate.chat.EMMessage;
import com.kyleduo.switchbutton.SwitchButton;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import core.common.task.ApiRequestTask;
import core.common.task.AsyncCallback;
import core.common.util.ActivityUtils;
import core.common.util.DensityUtil;
import core.common.util.ToastUtils2;
import core.study.contacts.data.store.ChatRoomPresenter;
import core.study.image.url.ImageUrlUtils;
import core.study.mobile.ApiUrlProvider;
import core.study.mobile.chat.NoDisturbingUploader;
import core.study.mobile.chat.event.SilentStateEvent;
import core.study.mobile.chat.manager.ChatCourseHelper;
import core.study.mobile.chat.manager.ConversationManager;
import core.study.mobile.chat.ui.GroupHistoryFileActivity;
import core.study.mobile.chat.util.MessageFactory;
import core.study.mobile.chat.util.NoDisturbingStore;
import core.study.mobile.forward.AttachmentFactory;
import core.study.mobile.navigation.ActivityLauncher;
import core.study.widget.dialog.AlertDialogBuilder;
import core.study.widget.view.ViewUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click and checked-change listener, so onClick and onCheckedChanged tell events
 * apart by comparing the source view with the bound fields.
 */
@NBSInstrumented
public class ChatRoomDetailHeader extends RelativeLayout implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Context passed to the constructor; used to start activities, inflate and show toasts
     * alongside getContext().
     */
    public Context context;
    public ChatCourseHelper chatGroupManager;
    public ChatRoomPresenter contactManager;
    // 通知免打扰群聊
    public RelativeLayout noDisturbingLayout;
    public RelativeLayout groupNameLayout;
    public TextView groupNameView;
    public RelativeLayout groupQRCodeLayout;
    public SwitchButton groupQRCodeSwitch;
    public RelativeLayout silentLayout;
    public SwitchButton noDisturbingSwitch;
    public SwitchButton silentSwitch;
    public TextView clearChatRecordView, actionHistoryView, instructionsView;
    public View headerView;
    public ChatRoomDetailHeader.GroupHeaderListener listener;
    public ViewGroup groupQRCodeContainer;
    public ViewGroup addMemberContainer;
    public ViewGroup groupMemberContainer;
    public ViewGroup actionHistoryContainer;
    public ViewGroup clearChatRecordContainer;
    public ViewGroup searchChatRecordContainer;
    public TextView historyFileView;
    public TextView memberLabelView;
    public TextView groupMemberCountView;
    public ImageView groupQRCodeImage;
    public TextView inviteCodeView;
    public View groupQRCodeDetail;
    public TextView groupQRCodeArrow;
    public SearchBar searchBar;
    /**
     * Tracks whether the QR detail is shown, so that a tap on the QR row by a non-owner either
     * collapses it or loads a fresh code; it is flipped in the request callbacks as well as in
     * onClick.
     */
    public Boolean groupQRCodeExpanded = false;
    public EMGroup group;
    public ViewGroup groupManageContainer;
    public TextView groupManageView;
    public ViewGroup reportContainer;
    public TextView reportView;
    /**
     * Account uid read once in init; bindGroup and openGroupMembers compare it with the group
     * owner to decide owner-only behaviour.
     */
    public String currentUid;
    /**
     * Last invite code returned by a successful request with expire 0; closeGroupQRCode and the
     * forward action read it, and it stays null until such a request completes.
     */
    public ImInviteCodeInfo inviteCodeInfo;
    /**
     * Set by the confirm button of the silent dialog; the dismiss listener reads it to decide
     * whether to turn the switch back on.
     */
    public boolean silentConfirmed = false;

    /**
     * No-arg Handler binds to the looper of the thread that constructs the view; sendSilentCommand
     * uses it to post the second send.
     */
    public Handler handler = new Handler();

    public ChatRoomDetailHeader(Context context) {
        super(context);
        init(context);
    }

    public ChatRoomDetailHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ChatRoomDetailHeader(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * All three constructors end here, so every instance has the helpers, the inflated layout, the
     * bound views and currentUid before setGroup is called.
     */
    public void init(Context context) {
        this.context = context;
        chatGroupManager = ChatCourseHelper.getInstance(this.context);
        contactManager = ChatRoomPresenter.getInstance(this.context);
        // Inflating with a null parent ignores the layout root's own params, so explicit
        // MATCH_PARENT / WRAP_CONTENT params are supplied when the view is added below.
        headerView = LayoutInflater.from(context).inflate(
                R.layout.view_chat_room_header, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.addView(headerView, params);
        // Must run after addView: the silent row and switch are looked up through this view, not
        // through headerView, so they are found only once the inflated layout is attached.
        bindViews(headerView);
        currentUid = AccountManager.getInstance().getAccount().getUid();
    }

    /**
     * Clears local history for the stored group and sends a clear command to the group's
     * conversation; the toast appears whether or not there was a group or a conversation to clear.
     */
    private void clearChatRecords() {
        String conversationId = group != null ? group.getGroupId() : null;
        if (!TextUtils.isEmpty(conversationId)) {
            EMConversation conversation = EMClient.getInstance().chatManager().getConversation(conversationId);
            if (conversation != null) {
                if (group != null) {
                    // The command time is taken from the last message before clearing, because
                    // clearing would remove it; an empty conversation falls back to the current
                    // time.
                    EMMessage lastMessage = conversation.getLastMessage();
                    long msgTime;
                    if (lastMessage != null) {
                        msgTime = lastMessage.getMsgTime();
                    } else {
                        msgTime = System.currentTimeMillis();
                    }
                    ConversationManager.clearConversation(getContext(), conversationId);
                    EMMessage cmdMessage = MessageFactory.createClearMessage();
                    cmdMessage.setMsgTime(msgTime);
                    cmdMessage.setFrom(AccountManager.getInstance().getAccount().getUid());
                    cmdMessage.setTo(conversationId);
                    ConversationManager.sendCmdMessage(cmdMessage);
                } else {
                    ConversationManager.clearConversation(getContext(), conversationId);
                }
            }
        }
        ToastUtils2.show(getContext(), "聊天记录已清空");
    }

    /**
     * Looks up every row of the inflated layout and registers this object as listener for most of
     * them; rows that may be absent from the layout are null-checked before use.
     */
    public void bindViews(View headerView) {
        searchBar = headerView.findViewById(R.id.searchBar);
        groupNameLayout = headerView.findViewById(R.id.rlGroupName);
        groupNameView = headerView.findViewById(R.id.tvGroupName);
        groupQRCodeLayout = headerView.findViewById(R.id.rlGroupQRCode);
        groupQRCodeSwitch = headerView.findViewById(R.id.cbGroupQRCode);
        groupQRCodeContainer = headerView.findViewById(R.id.llGroupQRCode);
        groupQRCodeArrow = headerView.findViewById(R.id.iv2);
        addMemberContainer = headerView.findViewById(R.id.rlAddMember);
        noDisturbingLayout = headerView.findViewById(R.id.rlNoDisturbing);
        noDisturbingSwitch = headerView.findViewById(R.id.cbNoDisturbing);
        clearChatRecordView = headerView.findViewById(R.id.tvClearChatRecord);
        actionHistoryView = headerView.findViewById(R.id.tvActionHistory);
        groupMemberContainer = headerView.findViewById(R.id.rlGroupMember);
        actionHistoryContainer = headerView.findViewById(R.id.vgActionHistory);
        clearChatRecordContainer = headerView.findViewById(R.id.vgClearChatRecord);
        historyFileView = headerView.findViewById(R.id.tvHistoryFile);
        searchChatRecordContainer = headerView.findViewById(R.id.vgSearchChatRecord);
        memberLabelView = headerView.findViewById(R.id.tvMemberLable);
        groupMemberCountView = headerView.findViewById(R.id.tvGroupMemberCount);
        inviteCodeView = headerView.findViewById(R.id.tvInviteCode);
        groupQRCodeImage = headerView.findViewById(R.id.ivGroupQRCode);
        groupQRCodeDetail = headerView.findViewById(R.id.vgGroupQRCodeDetail);
        instructionsView = headerView.findViewById(R.id.tvInstructions);
        groupManageContainer = headerView.findViewById(R.id.vgGroupManage);
        groupManageView = headerView.findViewById(R.id.tvGroupManage);
        // Instructions row stays hidden until bindGroup makes it visible, so it never shows before
        // a group is bound.
        instructionsView.setVisibility(View.GONE);
        reportContainer = headerView.findViewById(R.id.vgReport);
        reportView = headerView.findViewById(R.id.tvReport);
        reportView.setOnClickListener(this);

        // Because this listener is attached here, any later setChecked call that changes the
        // switch state (for example in bindGroup) also runs onCheckedChanged.
        noDisturbingSwitch.setOnCheckedChangeListener(this);
        clearChatRecordView.setOnClickListener(this);
        actionHistoryView.setOnClickListener(this);
        actionHistoryView.setVisibility(View.GONE);

        // Found through this view rather than headerView; this is why init calls bindViews only
        // after addView.
        silentLayout = (RelativeLayout) ViewUtils.findView(this, R.id.rlSilent);
        silentSwitch = (SwitchButton) ViewUtils.findView(this, R.id.cbSilent);
        silentSwitch.setOnCheckedChangeListener(this);

        addMemberContainer.setOnClickListener(this);

        searchBar.setVisibility(View.VISIBLE);
        searchBar.setOnClickListener(this);

        //设置说明
        instructionsView.setOnClickListener(this);

        //查找聊天记录
        if (searchChatRecordContainer != null) {
            searchChatRecordContainer.setOnClickListener(this);
        }
        if (historyFileView != null) {
            historyFileView.setOnClickListener(this);
        }
        if (groupManageView != null) {
            groupManageView.setOnClickListener(this);
        }
    }

    /**
     * Null groups are ignored so the header keeps its previous binding; the expire value is passed
     * through to the QR code request made for owners.
     */
    public void setGroup(EMGroup group, int inviteCodeExpire) {
        if (group == null) {
            return;
        }
        bindGroup(group, inviteCodeExpire);
    }

    /**
     * Rebinds every row for the given group: it resets the owner-dependent rows to hidden, then
     * shows them according to ownership, shouldHideMemberActions and the group's stored flags.
     */
    private void bindGroup(EMGroup group, int inviteCodeExpire) {
        if (group == null) {
            return;
        }

        searchBar.setVisibility(View.VISIBLE);
        groupMemberContainer.setVisibility(View.VISIBLE);
        actionHistoryView.setVisibility(View.VISIBLE);
        noDisturbingSwitch.setVisibility(View.VISIBLE);

        this.group = group;

        // Silent and management rows start hidden on each bind, so a previous owner binding does
        // not leak into a non-owner one.
        silentLayout.setVisibility(GONE);
        if (groupManageContainer != null) {
            groupManageContainer.setVisibility(GONE);
        }

        //群主
        if (this.group.getOwner().equals(currentUid)) {
            //修改群禁言
            if (ConversationManager.isSilent(group)) {
                // With the listener already attached, turning the switch on here runs
                // onCheckedChanged, which reaches toggleSilent for a checked switch.
                silentSwitch.setChecked(true);
            }
            if (shouldHideMemberActions()) {
                silentLayout.setVisibility(VISIBLE);
            } else if (groupManageContainer != null) {
                groupManageContainer.setVisibility(VISIBLE);
            }
            groupNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.ic_right_arrow), null);
            groupNameView.setCompoundDrawablePadding(DensityUtil.dp2px(context, 6));
            groupNameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    NBSActionInstrumentation.onClickEventEnter(v, this);
                    //修改群内群名称
                    if (listener != null) {
                        listener.onGroupNameClick(group);
                    }
                    NBSActionInstrumentation.onClickEventExit();
                }
            });

        } else {
            groupNameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }

        try {
            // isUnnamed and getGroupName are wrapped so a failure only leaves the name text
            // unchanged instead of stopping the rest of the binding.
            if (ConversationManager.isUnnamed(group)) {
                groupNameView.setText("未命名");
            } else {
                groupNameView.setText(group.getGroupName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The mute switch mirrors local storage: checked only when the store holds this group's
        // id, and unchecked when the list is null or lacks it.
        List<String> cids = NoDisturbingStore.getGroupIds();
        if (cids != null && cids.contains(group.getGroupId())) {
            noDisturbingSwitch.setChecked(true);
        } else {
            noDisturbingSwitch.setChecked(false);
        }

        // When ConversationFolderManager reports the group in folder 1002, the mute switch stops
        // taking taps, so its state can only come from storage.
        if (ConversationFolderManager.getInstance(context).isInFolder(group.getGroupId(), 1002)) {
            noDisturbingSwitch.setClickable(false);
        }

        if (shouldHideMemberActions()) {
            addMemberContainer.setVisibility(GONE);
            groupQRCodeLayout.setVisibility(GONE);
        } else {
            addMemberContainer.setVisibility(VISIBLE);
            // Owners control the QR code through the switch and load a fresh code only if the
            // group's flag says it is shown; non-owners get a tappable row shown or hidden by the
            // same flag.
            if (group.getOwner().equals(currentUid)) {
                groupQRCodeSwitch.setOnCheckedChangeListener(this);
                groupQRCodeSwitch.setVisibility(View.VISIBLE);
                groupQRCodeContainer.setVisibility(View.GONE);
                if (ConversationManager.isShowQRCode(group)) {
                    loadGroupQRCode(group, inviteCodeExpire);
                }
            } else {
                groupQRCodeLayout.setOnClickListener(this);
                groupQRCodeSwitch.setVisibility(View.GONE);
                groupQRCodeContainer.setVisibility(View.VISIBLE);
                if (ConversationManager.isShowQRCode(group)) {
                    groupQRCodeLayout.setVisibility(View.VISIBLE);
                } else {
                    groupQRCodeLayout.setVisibility(View.GONE);
                }
            }
        }
        instructionsView.setVisibility(View.VISIBLE);
    }

    /**
     * As written it returns false, so owners see the management row and the add-member and QR rows
     * stay visible; returning true hides those rows and shows the silent row for owners instead.
     */
    public boolean shouldHideMemberActions() {
        return false;
    }

    /**
     * Requests an invite code for the group and updates the switch, detail area and stored
     * showQRCode flag from the response.
     */
    private void loadGroupQRCode(EMGroup group, int expire) {
        List<String> groupMembers = group.getMembers();
        List<String> avatars = new ArrayList<>();

        ContactPersonInfo contactPersonInfo;
        // Collects at most four avatars from members that resolve to a contact, skipping unknown
        // or failing lookups; members [a, b, c, d, e] with b unknown give the avatars of a, c, d
        // and e.
        for (String uid : groupMembers) {
            contactPersonInfo = null;
            try {
                contactPersonInfo = contactManager.findContact(uid);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (contactPersonInfo == null) {
                continue;
            }
            avatars.add(contactPersonInfo.getPic());
            if (avatars.size() == 4) {
                //前四个用户头像
                break;
            }
        }

        // One of the calls in this block can throw JSONException; if it does, no request is made
        // and the switch keeps whatever state it had.
        try {
            String groupName = chatGroupManager.getGroupName(group);
            String url = ApiUrlProvider.getGroupInviteCodeUrl(group.getGroupId(), groupName, avatars, expire);
            ApiRequestTask<ImInviteCodeInfo> requestTask = new ApiRequestTask<>(context, url, ImInviteCodeInfo.class, new AsyncCallback() {
                @Override
                public void onPostExecute(Object data) {
                    TData result = (TData) data;
                    int overdueTime = 0;
                    // Only result 1 with expire 0 counts as a valid code: the switch is set on,
                    // the detail shows, the code is displayed and the flag is saved.
                    if (result.getResult() == 1) {
                        inviteCodeInfo = (ImInviteCodeInfo) result.getData();
                        overdueTime = inviteCodeInfo.getExpire();
                        if (overdueTime == 0) {// 有效
                            setGroupQRCode(true);
                            groupQRCodeDetail.setVisibility(View.VISIBLE);
                            groupQRCodeArrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_more_down2, 0);
                            groupQRCodeExpanded = !groupQRCodeExpanded;
                            showInviteCode(inviteCodeInfo);
                            saveGroupQRCodeSetting();
                            return;
                        }
                    }
                    // Every other outcome turns the switch off and hides the detail. overdueTime
                    // can only be 1 after a result of 1, so that case saves the hidden flag
                    // quietly, while failures and other expire values show the server message or a
                    // default text.
                    setGroupQRCode(false);
                    groupQRCodeDetail.setVisibility(View.GONE);
                    if (overdueTime == 1) {// 过期
                        saveGroupQRCodeSetting();
                    } else {
                        String msg = result.getErrorMsg();
                        msg = TextUtils.isEmpty(msg) ? "获取群二维码失败" : msg;
                        ToastUtils2.show(context, msg);
                    }
                }
            });
            requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Detaches the listener around setChecked so the programmatic change does not run
     * onCheckedChanged and trigger another load or close request.
     */
    private void setGroupQRCode(boolean isChecked) {
        groupQRCodeSwitch.setOnCheckedChangeListener(null);
        groupQRCodeSwitch.setChecked(isChecked);
        groupQRCodeSwitch.setOnCheckedChangeListener(this);
    }

    /**
     * Writes showQRCode into the group description JSON only when the stored flag differs from the
     * switch, so repeated callbacks with no change make no server call.
     */
    private void saveGroupQRCodeSetting() {
        if (ConversationManager.isShowQRCode(group) == groupQRCodeSwitch.isChecked()) {
            return;
        }
        String description = group.getDescription();
        JSONObject object = null;
        // The existing description is parsed and modified in place so other keys such as silent
        // are kept; an empty or unparsable description starts a new object.
        if (!TextUtils.isEmpty(description)) {
            try {
                object = NBSJSONObjectInstrumentation.init(description);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (object == null) {
            object = new JSONObject();
        }
        try {
            if (groupQRCodeSwitch.isChecked()) {
                object.put("showQRCode", 1);// 显示
            } else {
                object.put("showQRCode", 0);// 隐藏
            }
            saveGroupDescription(group.getGroupId(), object);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to expire the current invite code; with no code fetched yet it does nothing,
     * and the detail may already have been hidden by the caller.
     */
    private void closeGroupQRCode() {
        if (inviteCodeInfo == null) {
            return;
        }
        long expireTime = 1000;
        String url = ApiUrlProvider.getInviteCodeExpireUrl(group.getGroupId(), inviteCodeInfo.getInviteCode(), expireTime);
        ApiRequestTask<ImInviteCodeInfo> requestTask = new ApiRequestTask<>(context, url, ImInviteCodeInfo.class, new AsyncCallback() {
            @Override
            public void onPostExecute(Object data) {
                TData result = (TData) data;
                // On success the switch stays off and the hidden flag is saved; on failure the
                // switch and the detail are restored so the UI matches the still-active code.
                if (result.getResult() == 1) {
                    setGroupQRCode(false);
                    groupQRCodeDetail.setVisibility(View.GONE);
                    saveGroupQRCodeSetting();
                    groupQRCodeArrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
                    groupQRCodeExpanded = !groupQRCodeExpanded;
                } else {
                    setGroupQRCode(true);
                    groupQRCodeDetail.setVisibility(View.VISIBLE);
                    String msg = result.getErrorMsg();
                    msg = TextUtils.isEmpty(msg) ? "关闭群二维码失败" : msg;
                    ToastUtils2.show(context, msg);
                }
            }
        });
        requestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Shows a white placeholder first so an old code is not visible while the new image loads; a
     * non-empty URL is rewritten for a 202 dp square in pixels.
     */
    public void showInviteCode(ImInviteCodeInfo inviteCodeInfo) {
        groupQRCodeImage.setImageDrawable(new ColorDrawable(Color.WHITE));
        String imageUrl = inviteCodeInfo.getCode2Url();
        int size = DensityUtil.dp2px(context, 202);
        if (!TextUtils.isEmpty(imageUrl)) {
            imageUrl = ImageUrlUtils.getSizedUrl(imageUrl, size);
        }
        ActivityUtils.loadImage(getContext(), imageUrl, groupQRCodeImage);
        String content = "使用示例客户端首页右上角的扫一扫";
        SpannableString spannableString = new SpannableString(content);
        spannableString.setSpan(new ForegroundColorSpan(0xFF0099FF), 2, 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the invite code text is set on inviteCodeView.
        inviteCodeView.setText(inviteCodeInfo.getInviteCode());
    }

    /**
     * Same as setGroup but always passes 1 as the expire value to bindGroup.
     */
    public void setGroupData(EMGroup group) {
        if (group == null) {
            return;
        }
        bindGroup(group, 1);
    }

    public void setGroupInfoHeaderListener(GroupHeaderListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for actions the header hands to its host; each call site skips the call when no
     * listener is set.
     */
    public interface GroupHeaderListener {
        void onSearchBarClick();

        void onAddMemberClick();

        void onGroupNameClick(EMGroup group);

        void onGroupManageClick();

        void onReportClick();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps three copies of the mute list in step: the in-memory list, the per-id store calls
        // and the full list saved with setGroupIds, which is then uploaded for the current user.
        if (buttonView == noDisturbingSwitch) {
            //聊天免打扰
            if (group != null) {
                List<String> cids = NoDisturbingStore.getGroupIds();
                if (cids == null) {
                    cids = new ArrayList<String>();
                }
                String cid = group.getGroupId();
                if (noDisturbingSwitch.isChecked()) {
                    // The contains check keeps a group id from being added twice when the switch
                    // fires again for an already-stored group.
                    if (!cids.contains(cid)) {
                        cids.add(cid);
                        //添加
                        NoDisturbingStore.addGroupId(cid);
                    }
                } else {
                    cids.remove(cid);
                    //移除
                    NoDisturbingStore.removeGroupId(cid);
                }
                NoDisturbingStore.setGroupIds(cids);
                // This local uid comes from the chat SDK and shadows the field read from
                // AccountManager in init.
                String currentUid = EMClient.getInstance().getCurrentUser();
                NoDisturbingUploader.upload(getContext(), cids, currentUid);
            }
        } else if (buttonView == silentSwitch) {
            //修改群禁言
            toggleSilent();
        } else if (buttonView == groupQRCodeSwitch) {
            // Turning the switch on requests a code with expire 0; turning it off hides the detail
            // at once and then asks the server to expire the code.
            if (groupQRCodeSwitch.isChecked()) {
                loadGroupQRCode(group, 0);
            } else {
                groupQRCodeDetail.setVisibility(GONE);
                closeGroupQRCode();
            }
        }
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (v == clearChatRecordView) {
            //清空聊天记录
            showClearChatDialog();
        } else if (v == searchBar) {
            if (listener != null) {
                listener.onSearchBarClick();
            }
        } else if (v == groupQRCodeLayout) {
            // Only non-owners reach this branch, since bindGroup registers the row click just for
            // them; collapsing is local, while expanding reloads the code with expire 1.
            if (groupQRCodeExpanded) {// 折叠二维码-抬起
                groupQRCodeArrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.right_arrow, 0);
                groupQRCodeExpanded = !groupQRCodeExpanded;
                groupQRCodeDetail.setVisibility(GONE);
            } else {
                loadGroupQRCode(group, 1);
            }
        } else if (v == addMemberContainer) {
            //添加群聊成员
            if (listener != null) {
                listener.onAddMemberClick();
            }
        } else if (v == actionHistoryView) {//活动历史
            // Opens the activity history page in the web viewer for the stored group; like the
            // other group actions it needs setGroup to have run first.
            Intent web = new Intent(context, WebAppViewerActivity.class);
            WebViewerParams params = new WebViewerParams();
            params.setUrl(ApiUrlProvider.getActionHistoryUrl(group.getGroupId(), 3));
            params.setUseClientTool(1);
            params.setTitle("活动历史");
            web.putExtra("webViewerParams", params);
            context.startActivity(web);
        } else if (v == instructionsView) {// 设置说明
            // Builds a group card from id, name, current invite code and member avatars and starts
            // forwarding it as source type 23.
            AttChatGroup attachmentGroup = new AttChatGroup();
            attachmentGroup.setGroupId(group.getGroupId());
            attachmentGroup.setGroupName(chatGroupManager.getGroupName(group));
            // inviteCodeInfo is set only after a successful invite-code request. Until then no
            // invite code is attached.
            attachmentGroup.setInviteCode(inviteCodeInfo != null ? inviteCodeInfo.getInviteCode() : null);
            attachmentGroup.setListPic((ArrayList<String>) chatGroupManager.getMemberAvatars(group, new ArrayList<String>()));
            SourceData sourceData = new SourceData();
            sourceData.setSourceType(23);
            sourceData.setAttChatGroup(attachmentGroup);
            AttachmentFactory.startForward(context, sourceData);
        } else if (v == groupQRCodeSwitch) {
            onCheckedChanged(groupQRCodeSwitch, groupQRCodeSwitch.isChecked());
        } else if (v == searchChatRecordContainer) {// 聊天记录
            openChatRecordSearch();
        } else if (v == historyFileView) {// 历史文件
            openGroupMembers();
        } else if (v == groupManageView) {// 群组管理
            if (listener != null) {
                listener.onGroupManageClick();
            }
        } else if (v == reportView) {// 活动举报
            if (listener != null) {
                listener.onReportClick();
            }
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Passes a null conversation id when no group is bound.
     */
    private void openChatRecordSearch() {
        Intent intent = new Intent(getContext(), ChatRecordSearchActivity.class);
        intent.putExtra("conversationId", group != null ? group.getGroupId() : null);
        getContext().startActivity(intent);
    }

    /**
     * Clearing runs only from the positive button; cancel just closes the dialog.
     */
    private void showClearChatDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(context);
        builder.setMessage(R.string.comment_clear_message)
                .setPositiveButton(R.string.common_clear, new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearChatRecords();
                    }
                })
                .setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * Returns early when CommonUtils.isFastClick(300) reports a fast click, so a double tap does
     * not start the screen twice; it then opens GroupHistoryFileActivity with the chat id and
     * whether the current user owns the group.
     */
    private void openGroupMembers() {
        if (CommonUtils.isFastClick(300)) {
            return;
        }
        Intent intent = new Intent(this.getContext(), GroupHistoryFileActivity.class);
        intent.putExtra("chatId", group.getGroupId());
        intent.putExtra("isOwner", group.getOwner().equals(currentUid));
        ActivityLauncher.launch(getContext(), intent);
    }

    /**
     * Turning silent on writes silent 1 at once and posts the state event; turning it off first
     * asks for confirmation through showSilentDialog, which does the write.
     */
    private void toggleSilent() {
        String description = group.getDescription();
        JSONObject object = null;
        if (!TextUtils.isEmpty(description)) {
            try {
                object = NBSJSONObjectInstrumentation.init(description);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (object == null) {
            object = new JSONObject();
        }

        try {
            if (!silentSwitch.isChecked()) {
                showSilentDialog(object);
                return;
            }
            object.put("silent", 1);
            saveGroupDescription(group.getGroupId(), object);
            EventBus.getDefault().post(new SilentStateEvent(group.getGroupId(), silentSwitch.isChecked()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On a successful update this always broadcasts the current silent state, including after
     * QR-code saves, since it reads the switch rather than the saved object.
     */
    private void saveGroupDescription(final String groupId, final JSONObject object) {
        chatGroupManager.updateGroupDescription(groupId, object, new AsyncCallback() {
            @Override
            public void onPostExecute(Object data) {
                if ((Boolean) data) {
                    int isSilent = silentSwitch.isChecked() ? 1 : 0;
                    sendSilentCommand(groupId, isSilent);
                }
            }
        });
    }

    /**
     * Builds a group CMD message with action silentTalk and the silent attribute (1 when the
     * switch is on, 0 when off), addressed to the group.
     */
    private void sendSilentCommand(final String groupId, int isSilent) {
        //发送消息通知群组成员
        final EMMessage message = EMMessage.createSendMessage(EMMessage.Type.CMD);
        message.setChatType(EMMessage.ChatType.GroupChat);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody("silentTalk");
        message.addBody(cmdBody);
        message.setTo(groupId);
        message.setAttribute("silent", isSilent);
        EMClient.getInstance().chatManager().sendMessage(message);
        // Send the same command once more after a short delay
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                EMClient.getInstance().chatManager().sendMessage(message);
            }
        }, 100);
    }

    /**
     * Confirms turning silent off; closing the dialog without confirming turns the switch back on.
     */
    private void showSilentDialog(final JSONObject object) {
        silentConfirmed = false;
        AlertDialogBuilder builder = new AlertDialogBuilder(getContext());
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                // Re-checking the switch runs onCheckedChanged, so toggleSilent runs with the
                // switch on and writes silent 1 again.
                if (!silentConfirmed) {
                    silentSwitch.setChecked(true);
                }
            }
        });
        builder.setMessage(R.string.message_chat_talk)
                .setPositiveButton(R.string.comment_done, new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // silentConfirmed is set only after the write and the event succeed,
                            // so a JSONException here leaves it false and the dismiss listener
                            // restores the switch.
                            object.put("silent", 0);
                            saveGroupDescription(group.getGroupId(), object);
                            EventBus.getDefault().post(new SilentStateEvent(group.getGroupId(), silentSwitch.isChecked()));
                            silentConfirmed = true;
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
    }
}
