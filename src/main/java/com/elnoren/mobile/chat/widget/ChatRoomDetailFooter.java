/*
 * Footer for a chat group's detail screen. Construction inflates the footer layout, binds its
 * buttons, hides the quit button and the end-of-list loader, and records the signed-in user's uid.
 * setGroupData then compares the group owner with that uid to label the quit button. For
 * non-owners whose auth role is 1, it also reveals a separate dismiss entry. Both buttons report
 * clicks through GroupFooterListener, which is read at click time, so it can be set before or
 * after the group.
 */
package com.elnoren.mobile.chat.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.main.Model.CurrentUserAuth;
import com.elnoren.study.account.AccountManager;
import com.hyphenate.chat.EMGroup;

import base.app.study.home.auth.ChatPermissionProvider;

public class ChatRoomDetailFooter extends RelativeLayout {

    /**
     * Callbacks for the footer buttons. onQuitOrDismiss receives the owner flag worked out in
     * setGroupData, so one handler can tell quitting from dismissing.
     */
    public interface GroupFooterListener {
        void onQuitOrDismiss(final EMGroup group, final boolean isOwner);
        void onDismissGroup(final EMGroup group);
    }

    public Context context;
    public View footerView;
    public View memberMoreView; // 所有成员入口
    public EMGroup group;
    public View dismissGroupLayout;
    public Button dismissButton;
    public Button quitButton;
    /**
     * Uid of the account signed in when the view was constructed; setGroupData compares group
     * owners against it.
     */
    public String currentUid;

    public View loadFooter;
    public TextView loadingText;

    public GroupFooterListener listener;

    public ChatRoomDetailFooter(Context context) {
        super(context);
        initialize(context);
    }

    public ChatRoomDetailFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    public ChatRoomDetailFooter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context);
    }

    /**
     * A null group leaves the previous state untouched. The owner flag is captured by the click
     * handler, so each click reports the value computed at this call.
     */
    public void setGroupData(EMGroup group) {
        if (group == null) {
            return;
        }
        this.group = group;

        // Compared with currentUid as read once in initialize, not re-read here.
        final boolean isOwner = this.group.getOwner().equals(currentUid);

        quitButton.setVisibility(GONE);

        // Owners get the dismiss label and everyone else the quit label; the click handler passes
        // the same flag on to the listener.
        if (isOwner) {
            quitButton.setText(context.getString(R.string.pcenter_wechat_dismiss));
        } else {
            quitButton.setText(context.getString(R.string.pcenter_wechat_quite));
        }
        quitButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onQuitOrDismiss(group, isOwner);
                }
            }
        });
        // Only non-owners reach the role check. A missing auth returns early, after the quit
        // button has already been labelled and wired.
        if (!isOwner) {
            CurrentUserAuth auth = ChatPermissionProvider.getInstance(getContext()).getCurrentUserAuth();
            if (auth == null) {
                return;
            }

            // Role 1 reveals the dismiss layout and wires its button straight to onDismissGroup.
            if (auth.getRole() == 1) {
                // 非群主且角色为1时显示解散群入口
                dismissGroupLayout.setVisibility(View.VISIBLE);
                dismissButton.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onDismissGroup(group);
                        }
                    }
                });
            }
        }
    }

    public void setGroupInfoFooterListener(GroupFooterListener listener) {
        this.listener = listener;
    }

    private void initialize(Context context) {
        this.context = context;
        // Inflated with no parent, so addView below supplies the layout params: full width, with
        // height wrapping the content.
        footerView = LayoutInflater.from(this.context).inflate(R.layout.view_chat_room_footer, null);
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        addView(footerView, layoutParams);
        bindViews(footerView);

        // Read once at construction, so setGroupData always compares against this value.
        currentUid = AccountManager.getInstance().getAccount().getUid();
    }

    private void bindViews(View view) {
        quitButton = (Button) view.findViewById(R.id.btnQuitGroup);
        dismissGroupLayout = view.findViewById(R.id.rlDismissGroup);
        quitButton.setVisibility(GONE);
        dismissButton = (Button) view.findViewById(R.id.btnDismissGroup);
        memberMoreView = view.findViewById(R.id.v_member_more);

        // The load footer is set up as a finished list: spinner hidden, end-of-list text set, then
        // the whole footer hidden.
        loadFooter = view.findViewById(R.id.vLoadFooter);
        loadingText = (TextView) loadFooter.findViewById(R.id.tv_loading);
        View progressBar = loadFooter.findViewById(R.id.head_progressBar);
        progressBar.setVisibility(GONE);
        loadingText.setText(view.getContext().getString(R.string.list_end));
        loadFooter.setVisibility(GONE);
    }

    private void clearState() {
    }
}
