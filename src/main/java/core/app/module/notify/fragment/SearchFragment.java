package core.app.module.notify.fragment;

import android.app.Activity;
import android.content.Intent;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeCalls;
import com.elnoren.mobile.notify.NoticePageFragment;
import com.elnoren.mobile.notify.bean.DataInfo;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.gartetor.to.TData;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.study.contacts.ui.holder.ReceiverHolder;
import lib.common.app.page.SearchPage;

/**
 * Finds receivers of a notice among the user's contacts by name. Tapping a person adds them to the
 * persons already picked (held by ReceiverHolder) and hands all of them back as "selectedItems".
 */
public class SearchFragment extends NoticePageFragment<ContactPersonInfo> implements SearchPage {

    @Override
    public int getTitle() {
        return R.string.notice_search_receiver_title;
    }

    @Override
    public CharSequence getRowText(ContactPersonInfo person) {
        return person.getName();
    }

    @Override
    public void load() {
        showRows(new ArrayList<ContactPersonInfo>());
    }

    @Override
    public void onSearch(String keyword) {
        showLoading();
        NoticeCalls.enqueue(NoticeCalls.api().searchReceivers(AccountManager.getInstance().getAccount().getPuid(), keyword),
                new TypeToken<TData<DataInfo<ContactPersonInfo>>>() {
                }.getType(), new NoticeCalls.ResultCallback<TData<DataInfo<ContactPersonInfo>>>() {
                    @Override
                    public void onResult(TData<DataInfo<ContactPersonInfo>> result) {
                        showRows(rowsOf(result));
                    }
                });
    }

    @Override
    public void onRowClick(ContactPersonInfo person, int position) {
        ArrayList<ContactPersonInfo> selected = ReceiverHolder.getSelectedPersons(true);
        if (selected == null) {
            selected = new ArrayList<>();
        }
        if (!selected.contains(person)) {
            selected.add(person);
        }
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK, new Intent().putParcelableArrayListExtra("selectedItems", selected));
        activity.finish();
    }
}
