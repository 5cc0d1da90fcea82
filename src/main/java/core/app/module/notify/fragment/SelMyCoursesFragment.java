package core.app.module.notify.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elnoren.fanya.common.model.Clazz;
import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeCalls;
import com.elnoren.mobile.notify.NoticePageFragment;
import com.elnoren.mobile.notify.bean.DataInfo;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.gartetor.to.TData;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * The classes of the courses the user teaches, to tick as receivers; the classes picked before
 * ("selectedClazzItems") come ticked. Done hands back the ticked classes as "selectedClazzItems"
 * with the persons picked before ("selectedItems") unchanged.
 */
public class SelMyCoursesFragment extends NoticePageFragment<Clazz> {

    @Override
    public int getTitle() {
        return R.string.notice_my_courses_title;
    }

    @Override
    public int getChoiceMode() {
        return ListView.CHOICE_MODE_MULTIPLE;
    }

    @Override
    public CharSequence getRowText(Clazz clazz) {
        return clazz.name;
    }

    @Override
    public void load() {
        actionButton.setText(R.string.notice_done);
        actionButton.setVisibility(View.VISIBLE);
        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                done();
            }
        });
        showLoading();
        NoticeCalls.enqueue(NoticeCalls.api().loadMyClazzList(AccountManager.getInstance().getAccount().getPuid()),
                new TypeToken<TData<DataInfo<Clazz>>>() {
                }.getType(), new NoticeCalls.ResultCallback<TData<DataInfo<Clazz>>>() {
                    @Override
                    public void onResult(TData<DataInfo<Clazz>> result) {
                        showRows(rowsOf(result));
                        checkSelected();
                    }
                });
    }

    private void checkSelected() {
        ArrayList<Clazz> selected = getArguments() == null ? null
                : getArguments().<Clazz>getParcelableArrayList("selectedClazzItems");
        if (selected == null || getView() == null) {
            return;
        }
        for (int i = 0; i < rows.size(); i++) {
            for (Clazz clazz : selected) {
                if (clazz.id != null && clazz.id.equals(rows.get(i).id)) {
                    listView.setItemChecked(i, true);
                }
            }
        }
    }

    public void done() {
        List<Clazz> checked = getCheckedRows();
        Intent data = new Intent();
        data.putParcelableArrayListExtra("selectedClazzItems", new ArrayList<>(checked));
        ArrayList<ContactPersonInfo> persons = getArguments() == null ? null
                : getArguments().<ContactPersonInfo>getParcelableArrayList("selectedItems");
        if (persons != null) {
            data.putParcelableArrayListExtra("selectedItems", persons);
        }
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK, data);
        activity.finish();
    }
}
