package core.app.module.notify.fragment;

import android.text.TextUtils;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeCalls;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.NoticePageFragment;
import com.elnoren.mobile.notify.bean.DataInfo;
import com.elnoren.study.account.AccountManager;
import com.gartetor.to.TData;
import com.google.gson.reflect.TypeToken;

import com.elnoren.library.util.TimeFormatter;

/**
 * The user's notices set to be sent later, each with its title and the time it goes out.
 */
public class NoticeToBeSendFragment extends NoticePageFragment<NoticeInfo> {

    @Override
    public int getTitle() {
        return R.string.notice_to_be_send_title;
    }

    @Override
    public CharSequence getRowText(NoticeInfo notice) {
        String title = TextUtils.isEmpty(notice.getTitle()) ? getString(R.string.notice_no_title) : notice.getTitle();
        return title + "  " + TimeFormatter.format(notice.getInsertTime());
    }

    @Override
    public void load() {
        showLoading();
        NoticeCalls.enqueue(NoticeCalls.api().loadToBeSend(AccountManager.getInstance().getAccount().getPuid()),
                new TypeToken<TData<DataInfo<NoticeInfo>>>() {
                }.getType(), new NoticeCalls.ResultCallback<TData<DataInfo<NoticeInfo>>>() {
                    @Override
                    public void onResult(TData<DataInfo<NoticeInfo>> result) {
                        showRows(rowsOf(result));
                    }
                });
    }
}
