package app.core.module.contacts.page;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeCalls;
import com.elnoren.mobile.notify.NoticePageFragment;
import com.elnoren.mobile.notify.bean.DataInfo;
import com.elnoren.study.account.AccountManager;
import com.elnoren.study.contacts.ContactPersonInfo;
import com.gartetor.to.TData;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import lib.app.core.net.HttpClient;
import lib.core.mobile.ApiUrlProvider;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * The people the user follows (arguments "isfollower" 0) or who follow the user (1). In choice
 * mode ("choiceModel") they are ticked, those in "selectedItems" ticked at first, and Done hands
 * back the ticked ones as "selectedItems".
 */
public class AttentionMemberPage extends NoticePageFragment<ContactPersonInfo> {

    /** The contacts service's follow lists; "data":{"list":[persons]}. */
    public interface AttentionApi {
        @GET("apis/contacts/attentions")
        Call<String> loadAttentions(@Query("puid") String puid, @Query("isfollower") int isFollower);
    }

    public boolean isChoiceModel() {
        return getArguments() != null && getArguments().getBoolean("choiceModel");
    }

    @Override
    public int getTitle() {
        return R.string.attention_member_title;
    }

    @Override
    public int getChoiceMode() {
        return isChoiceModel() ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_NONE;
    }

    @Override
    public CharSequence getRowText(ContactPersonInfo person) {
        return person.getName();
    }

    @Override
    public void load() {
        if (isChoiceModel()) {
            actionButton.setText(R.string.notice_done);
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    done();
                }
            });
        }
        showLoading();
        int isFollower = getArguments() == null ? 0 : getArguments().getInt("isfollower");
        AttentionApi api = HttpClient.create(ApiUrlProvider.MOBILE_API, true).create(AttentionApi.class);
        NoticeCalls.enqueue(api.loadAttentions(AccountManager.getInstance().getAccount().getPuid(), isFollower),
                new TypeToken<TData<DataInfo<ContactPersonInfo>>>() {
                }.getType(), new NoticeCalls.ResultCallback<TData<DataInfo<ContactPersonInfo>>>() {
                    @Override
                    public void onResult(TData<DataInfo<ContactPersonInfo>> result) {
                        showRows(rowsOf(result));
                        checkSelected();
                    }
                });
    }

    private void checkSelected() {
        ArrayList<ContactPersonInfo> selected = getArguments() == null ? null
                : getArguments().<ContactPersonInfo>getParcelableArrayList("selectedItems");
        if (selected == null || getView() == null || !isChoiceModel()) {
            return;
        }
        for (int i = 0; i < rows.size(); i++) {
            listView.setItemChecked(i, selected.contains(rows.get(i)));
        }
    }

    public void done() {
        Activity activity = getActivity();
        activity.setResult(Activity.RESULT_OK,
                new Intent().putParcelableArrayListExtra("selectedItems", new ArrayList<>(getCheckedRows())));
        activity.finish();
    }
}
