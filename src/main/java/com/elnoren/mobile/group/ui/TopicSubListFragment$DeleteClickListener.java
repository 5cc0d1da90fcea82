/*
 * Opens a delete confirmation for one topic of a TopicSubListFragment when its delete control is
 * tapped. Any popup of the fragment that is showing is dismissed first. Then a dialog is built
 * whose negative button goes to the cancel listener and whose positive button goes to the confirm
 * listener. Both listeners keep a reference to this object, which carries the fragment and topic
 * that the deletion needs.
 */
package com.elnoren.mobile.group.ui;

import android.view.View;

import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Topic;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import app.core.widget.dialog.AlertDialogBuilder;

@NBSInstrumented
public class TopicSubListFragment$DeleteClickListener implements View.OnClickListener {
    public final TopicSubListFragment fragment;
    public final Topic topic;

    public TopicSubListFragment$DeleteClickListener(TopicSubListFragment fragment, Topic topic) {
        this.fragment = fragment;
        this.topic = topic;
    }

    @Override
    public void onClick(View v) {
        // Enter and exit calls bracket the handler for the instrumentation agent, so code added
        // between them must still reach the exit call.
        NBSActionInstrumentation.onClickEventEnter(v, this);
        if (TopicSubListFragment.getPopupWindow(this.fragment) != null && TopicSubListFragment.getPopupWindow(this.fragment).isShowing()) {
            TopicSubListFragment.getPopupWindow(this.fragment).dismiss();
        }
        AlertDialogBuilder dialog = new AlertDialogBuilder(TopicSubListFragment.getHostActivity(this.fragment));
        dialog.setMessage(this.fragment.getResources().getString(R.string.common_delete_remind));
        dialog.setNegativeButton(this.fragment.getString(R.string.topiclist_code_Cancel), new TopicSubListFragment$CancelDialogListener(this, dialog));
        dialog.setPositiveButton(this.fragment.getString(R.string.topiclist_code_Delete), new TopicSubListFragment$ConfirmDeleteListener(this));
        dialog.show();
        NBSActionInstrumentation.onClickEventExit();
    }
}
