/*
 * Lists the people other than a notice's receivers who read it, as reported by the notice service.
 * load reads "noticeId" and "idCode" from the arguments and asks for the readers matching the
 * current keyword. onSearch replaces the keyword and loads again.
 */
package shared.app.mobile.notice.page;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeCalls;
import com.elnoren.mobile.notify.NoticePageFragment;
import com.elnoren.mobile.notify.bean.DataInfo;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.gartetor.to.TData;
import com.google.gson.reflect.TypeToken;

import lib.common.app.page.SearchPage;

/**
 * The people beyond a notice's receivers who read it (arguments "noticeId", "idCode"); as a search
 * page, those whose name holds the keyword.
 */
public class NoticeOtherReadersFragment extends NoticePageFragment<ContactPersonInfo> implements SearchPage {
    /**
     * Starts empty, so the first load asks with no keyword; each search replaces it.
     */
    public String keyword = "";

    @Override
    public int getTitle() {
        return R.string.notice_other_readers_title;
    }

    @Override
    public CharSequence getRowText(ContactPersonInfo person) {
        return person.getName();
    }

    @Override
    public void load() {
        showLoading();
        // With no arguments, the request goes out with id 0 and an empty code.
        int noticeId = getArguments() == null ? 0 : getArguments().getInt("noticeId");
        String idCode = getArguments() == null ? "" : getArguments().getString("idCode", "");
        NoticeCalls.enqueue(NoticeCalls.api().loadOtherReaders(noticeId, idCode, keyword),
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
        // Each search starts a fresh request and shows the loading state again.
        load();
    }
}
