/*
 * Shows the names of the user's home groups in a plain list under a status line. onCreateView
 * builds the views and starts the view model's load; each result it emits goes to showGroups,
 * which shows loading, an error, or fills groups and the adapter in the same order. The back
 * button appears only when the arguments ask for it.
 */
package lib.app.mobile.group.home;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.R;
import com.elnoren.mobile.group.Group;
import com.elnoren.mobile.group.viewmodel.HomeGroupViewModel;
import com.gartetor.loader.Data2;

import java.util.ArrayList;
import java.util.List;

import lib.common.arch.result.ApiResult;

/**
 * The user's home groups, as the group server lists them; with "backEnable" a back button closes
 * the screen.
 */
public class HomeGroupFragment extends BaseFragment {
    /**
     * Kept in step with adapter: row i of the list shows the name of groups.get(i).
     */
    public final List<Group> groups = new ArrayList<>();
    public ArrayAdapter<String> adapter;
    public TextView statusView;
    public HomeGroupViewModel viewModel;

    public static HomeGroupFragment newInstance(Bundle args) {
        HomeGroupFragment fragment = new HomeGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_list, container, false);
        TextView back = view.findViewById(R.id.tv_group_back);
        // Missing arguments or a missing key count as false, which hides the button.
        boolean backEnable = getArguments() != null && getArguments().getBoolean("backEnable");
        back.setVisibility(backEnable ? View.VISIBLE : View.GONE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        ((TextView) view.findViewById(R.id.tv_group_title)).setText(R.string.group_home_title);
        statusView = view.findViewById(R.id.tv_group_status);
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) view.findViewById(R.id.lv_group_list)).setAdapter(adapter);
        viewModel = ViewModelProviders.of(this).get(HomeGroupViewModel.class);
        // With the fragment as owner, results arrive only while it is started, and the observer
        // goes away when it is destroyed.
        viewModel.loadHomeGroups().observe(this, new Observer<ApiResult<Data2<Group>>>() {
            @Override
            public void onChanged(@Nullable ApiResult<Data2<Group>> result) {
                showGroups(result);
            }
        });
        return view;
    }

    private void showGroups(ApiResult<Data2<Group>> result) {
        // A loading result leaves the list as it is and only changes the status text.
        if (result.isLoading()) {
            statusView.setText(R.string.group_loading);
            return;
        }
        Data2<Group> data = result.data;
        // The server's result code must be 1; otherwise its own error message is shown, or the
        // default failure text when it has none or no data came at all.
        if (data == null || data.getResult() != 1) {
            statusView.setText(data != null && data.getErrorMsg() != null ? data.getErrorMsg() : getString(R.string.group_load_failed));
            return;
        }
        groups.clear();
        // A success without a list still clears the old groups and ends in the empty state.
        if (data.data != null && data.data.list != null) {
            groups.addAll(data.data.list);
        }
        adapter.clear();
        for (Group group : groups) {
            adapter.add(group.getName());
        }
        // The empty text shows only when no group came; with groups the status is cleared and
        // hidden.
        statusView.setText(groups.isEmpty() ? getString(R.string.group_home_empty) : "");
        statusView.setVisibility(groups.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** The page has no inner levels, so back may always leave it. */
    public boolean canGoBack() {
        return true;
    }

    /** Whether the page handled the back press itself. */
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public void onDestroyView() {
        // The view model is told to stop observing for this fragment before the superclass tears
        // the view down.
        viewModel.stopObserving(this);
        super.onDestroyView();
    }
}
