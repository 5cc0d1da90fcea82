/*
 * Loads a group's notices by the tag in the arguments and shows one row per notice. load shows the
 * loading state, requests the tag's notices for the current account's puid, and passes the rows of
 * the parsed result to showRows.
 */
package lib.study.mobile.notice.list;

import android.text.TextUtils;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeCalls;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticePageFragment;
import com.elnoren.mobile.notify.bean.DataInfo;
import com.elnoren.study.account.AccountManager;
import com.gartetor.to.TData;
import com.google.gson.reflect.TypeToken;

/**
 * The notices of a group (its "tag", "circleId" and the group's id), each by its title; opened from
 * the group's topic list in the fragment host.
 */
public class NoticeListFragment extends NoticePageFragment<NoticeInfo> {

    @Override
    public int getTitle() {
        return R.string.group_notice_list_title;
    }

    @Override
    public CharSequence getRowText(NoticeInfo notice) {
        // A null or empty title shows the no-title text instead.
        return TextUtils.isEmpty(notice.getTitle()) ? getString(R.string.notice_no_title) : notice.getTitle();
    }

    @Override
    public void load() {
        // Without arguments or a tag, the request goes out with an empty tag.
        String tag = getArguments() == null ? "" : getArguments().getString("tag", "");
        showLoading();
        // The anonymous TypeToken keeps the nested generic type, so the response can be parsed
        // into TData<DataInfo<NoticeInfo>>.
        NoticeCalls.enqueue(NoticeCalls.api().loadTagNotices(AccountManager.getInstance().getAccount().getPuid(), tag),
                new TypeToken<TData<DataInfo<NoticeInfo>>>() {
                }.getType(), new NoticeCalls.ResultCallback<TData<DataInfo<NoticeInfo>>>() {
                    @Override
                    public void onResult(TData<DataInfo<NoticeInfo>> result) {
                        showRows(rowsOf(result));
                    }
                });
    }
}
