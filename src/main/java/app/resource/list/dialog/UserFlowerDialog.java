/*
 * Shows a user's name and activity counts in a dialog on the same flower layout as the sub-project
 * dialog. The account and friend flag passed to setData are also kept in public fields for other
 * code to read.
 */
package app.resource.list.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.flower.UserFlowerData;
import com.elnoren.study.account.model.Account;

/**
 * A user's petals: the user's name and the counts of what they made and did.
 */
public class UserFlowerDialog extends Dialog {
    public TextView titleView;
    public TextView countsView;
    public Account account;
    public int isFriend;

    public UserFlowerDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_flower);
        titleView = findViewById(R.id.tv_flower_title);
        countsView = findViewById(R.id.tv_flower_counts);
    }

    /**
     * Stores account and isFriend before filling the views. The account's name becomes the title,
     * and five counts fill the format in order: sub, note, topic, friends, pv.
     */
    public void setData(String pageUrl, UserFlowerData count, Account account, int isFriend) {
        this.account = account;
        this.isFriend = isFriend;
        titleView.setText(account.getName());
        countsView.setText(getContext().getString(R.string.web_user_flower_counts, count.subCount,
                count.noteCount, count.topicCount, count.friendsCount, count.pv));
    }
}
