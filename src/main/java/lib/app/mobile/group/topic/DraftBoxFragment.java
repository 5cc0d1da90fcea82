/*
 * Lists, by title, the current user's unsent drafts for the group passed as "groupInfo", read from
 * the draft store by uid, group id and bbs id.
 */
package lib.app.mobile.group.topic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.TopicHistory;
import com.elnoren.study.account.AccountManager;

import java.util.ArrayList;
import java.util.List;

import app.core.study.group.draft.TopicHistoryDao;

/**
 * The group's unsent topic drafts ("groupInfo"), by title.
 */
public class DraftBoxFragment extends BaseFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must hold the group; without them this line or the next throws.
        Group group = getArguments().getParcelable("groupInfo");
        List<TopicHistory> drafts = TopicHistoryDao.getInstance(getActivity())
                .getUnsentDrafts(AccountManager.getInstance().getAccount().getUid(), group.getId(), group.getBbsid());
        List<String> titles = new ArrayList<>();
        // A null answer from the store gives an empty list rather than a failure.
        if (drafts != null) {
            for (TopicHistory draft : drafts) {
                titles.add(draft.getTitle());
            }
        }
        // The list is built in code, one plain text row per draft in the store's order.
        ListView listView = new ListView(getActivity());
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, titles));
        return listView;
    }
}
