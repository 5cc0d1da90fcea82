package core.app.module.notify.fragment;

import android.os.Bundle;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeCalls;
import com.elnoren.mobile.notify.NoticePageFragment;
import com.elnoren.mobile.notify.bean.DataInfo;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.gartetor.to.TData;
import com.google.gson.reflect.TypeToken;

import lib.common.app.page.SearchPage;

/**
 * The receivers of a notice who have not read it yet (arguments "noticeId", "idCode"); as a search
 * page, those whose name holds the keyword.
 */
public class UnReadersFragment extends NoticePageFragment<ContactPersonInfo> implements SearchPage {
    public String keyword = "";

    public static UnReadersFragment newInstance(Bundle args) {
        UnReadersFragment fragment = new UnReadersFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getTitle() {
        return R.string.notice_unreaders_title;
    }

    @Override
    public CharSequence getRowText(ContactPersonInfo person) {
        return person.getName();
    }

    @Override
    public void load() {
        showLoading();
        int noticeId = getArguments() == null ? 0 : getArguments().getInt("noticeId");
        String idCode = getArguments() == null ? "" : getArguments().getString("idCode", "");
        NoticeCalls.enqueue(NoticeCalls.api().loadUnReaders(noticeId, idCode, keyword),
                new TypeToken<TData<DataInfo<ContactPersonInfo>>>() {
                }.getType(), new NoticeCalls.ResultCallback<TData<DataInfo<ContactPersonInfo>>>() {
                    @Override
                    public void onResult(TData<DataInfo<ContactPersonInfo>> result) {
                        showRows(rowsOf(result));
                    }
                });
    }

    @Override
    public void onSearch(String keyword) {
        this.keyword = keyword;
        load();
    }
}
