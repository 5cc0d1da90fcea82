/*
 * Shows a group name from the arguments and a join button that is enabled only when a groupId came
 * with them. A tap disables the button and runs an ApiRequestTask for the join URL on the thread
 * pool. On result 1 the callback opens ChattingActivity for the group and finishes the host
 * activity. Otherwise it re-enables the button and shows an error toast, and it returns early once
 * the activity is gone or finishing.
 */
package com.elnoren.mobile.chat.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.gartetor.to.TData;

import common.task.ApiRequestTask;
import core.common.task.AsyncCallback;
import lib.common.util.StringUtils2;
import lib.common.util.ToastUtils2;
import lib.core.mobile.ApiUrlProvider;

/**
 * The chat group of a scanned QR code (arguments "groupId", "groupName"): joining it asks the
 * platform and then opens the group's chat.
 */
public class AddImGroupByQRCodeFragment extends Fragment {
    public String groupId;
    public TextView joinButton;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_im_group_by_qrcode, container, false);
        // An empty Bundle stands in when there are no arguments, so groupId is null and the button
        // stays disabled.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        groupId = args.getString("groupId");
        ((TextView) view.findViewById(R.id.tv_group_name)).setText(args.getString("groupName"));
        joinButton = view.findViewById(R.id.tv_join_group);
        joinButton.setEnabled(!StringUtils2.isEmpty(groupId));
        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                join();
            }
        });
        return view;
    }

    private void join() {
        // Kept disabled until the request returns, so repeated taps don't send another join.
        joinButton.setEnabled(false);
        new ApiRequestTask<>(getContext(), ApiUrlProvider.getJoinImGroupUrl(groupId), String.class, new AsyncCallback() {
            @Override
            public void onPostExecute(Object result) {
                // The request may finish after the screen has closed; view updates and activity
                // starts are then skipped, and the button stays disabled.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                TData data = (TData) result;
                if (data.getResult() == 1) {
                    Intent intent = new Intent(getActivity(), ChattingActivity.class);
                    intent.putExtra("imGroupName", groupId);
                    startActivity(intent);
                    getActivity().finish();
                } else {
                    joinButton.setEnabled(true);
                    // errorMsg is used whenever it is non-null, even when empty, and in that case
                    // the generic join-failed text is shown instead of msg.
                    String msg = data.getErrorMsg() != null ? data.getErrorMsg() : data.getMsg();
                    ToastUtils2.show(getContext(), StringUtils2.isEmpty(msg) ? getString(R.string.im_group_join_failed) : msg);
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
