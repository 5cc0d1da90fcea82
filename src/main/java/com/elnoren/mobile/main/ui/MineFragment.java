package com.elnoren.mobile.main.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.R;
import com.elnoren.mobile.main.branch.EyesProtectActivity;
import com.elnoren.mobile.main.branch.MessageSettingActivity;
import com.elnoren.mobile.main.branch.SetLanguageActivity;
import com.elnoren.mobile.main.branch.ui.YoungsterActivity;
import com.elnoren.mobile.study.home.invitecode.ui.InviteCodeRestoreActivity;

/**
 * The mine tab: the entries to the app's settings screens.
 */
public class MineFragment extends BaseFragment {
    public static final int[] ENTRY_TITLES = {R.string.mine_entry_message_setting, R.string.mine_entry_eyes_protect,
            R.string.mine_entry_youngster, R.string.mine_entry_language, R.string.mine_entry_invite_code};
    public static final Class<?>[] ENTRY_SCREENS = {MessageSettingActivity.class, EyesProtectActivity.class,
            YoungsterActivity.class, SetLanguageActivity.class, InviteCodeRestoreActivity.class};

    public View.OnClickListener entryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Class<?> screen = (Class<?>) v.getTag();
            startActivity(new Intent(getContext(), screen));
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.fragment_mine, container, false);
        for (int i = 0; i < ENTRY_TITLES.length; i++) {
            TextView entry = (TextView) inflater.inflate(R.layout.item_mine_entry, root, false);
            entry.setText(ENTRY_TITLES[i]);
            entry.setTag(ENTRY_SCREENS[i]);
            entry.setOnClickListener(entryClickListener);
            root.addView(entry);
        }
        return root;
    }
}
