/*
 * Lets the user search a list of country calling codes handed in through the fragment arguments.
 * Each call to searchCodes filters a copy of that list on a new background thread. It matches the
 * dial code and, depending on whether the device language is Chinese, either the Chinese name,
 * initials and pinyin or the English name. The matches are then posted back to replace the list
 * the adapter shows. Tapping a row ends the host activity with that code as its result.
 */
package d.g.s.p1.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.study.account.NationalCode;

import d.g.t.n.LanguageUtils;
import d.g.t.r1.a.NationalCodeAdapter;
import lib.common.util.StringUtils2;
import com.elnoren.core.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class NationalCodeSearchFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private NationalCodeAdapter adapter;
    private TextView tipView;
    /**
     * allCodes holds the full list from the arguments; shownCodes is the same list object the
     * adapter displays, so replacing its contents and notifying the adapter redraws the matches.
     */
    private ArrayList<NationalCode> allCodes = new ArrayList<>();
    private ArrayList<NationalCode> shownCodes = new ArrayList<>();
    private boolean useChinese;
    private Handler handler = new Handler();

    private void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.rv_code_search);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        useChinese = LanguageUtils.isChinese(getContext());
        // useChinese is read once here; it chooses which name fields the search compares and is
        // also passed to the adapter.
        adapter = new NationalCodeAdapter(shownCodes, useChinese);
        adapter.setOnItemClickListener(selectListener);
        recyclerView.setAdapter(adapter);
        tipView = rootView.findViewById(R.id.tvTip);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        /**
         * 获取所有国家代码列表
         */
        Bundle args = getArguments();
        ArrayList<NationalCode> list = args.getParcelableArrayList("nationalCodes");
        // A missing or empty list leaves allCodes empty, and searchCodes then returns without
        // touching the view.
        if (list != null && !list.isEmpty()) {
            allCodes.addAll(list);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_national_code_search, null);
        initView(rootView);
        return rootView;
    }

    public void searchCodes(String keyword) {
        if (allCodes == null || allCodes.isEmpty()) {
            return;
        }
        // An empty keyword clears the shown list rather than showing every code.
        if (StringUtils2.isEmpty(keyword)) {
            shownCodes.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        // The worker iterates this copy, taken on the calling thread, rather than allCodes itself.
        final List<NationalCode> copy = new ArrayList<>();
        copy.addAll(allCodes);
        // filter on a worker thread, then publish the result on the main thread
        new Thread() {
            @Override
            public void run() {
                String upperKeyword = keyword.toUpperCase();
                final List<NationalCode> matches = new ArrayList<>();
                for (NationalCode code : copy) {
                    String zh = code.getZh() == null ? "" : code.getZh();
                    zh = zh.replace(" ", "");
                    // Each field is stripped of spaces, and all but the Chinese name and dial code
                    // are upper-cased, so keyword "us" becomes "US" and matches the English name
                    // "United States", compared as "UNITEDSTATES".
                    String initials = code.getInitials() == null ? "" : code.getInitials().toUpperCase();
                    initials = initials.replace(" ", "");
                    String en = code.getEn() == null ? "" : code.getEn().toUpperCase();
                    en = en.replace(" ", "");
                    String pinyin = code.getPinyin() == null ? "" : code.getPinyin().toUpperCase();
                    pinyin = pinyin.replace(" ", "");
                    String phone = code.getCode() == null ? "" : code.getCode();
                    // A dial-code match is checked first; otherwise only the Chinese fields are
                    // tried in Chinese and only the English name in other languages, and the
                    // continue statements add each code at most once.
                    if (phone.contains(upperKeyword)) {
                        matches.add(code);
                        continue;
                    }
                    if (useChinese && (zh.contains(upperKeyword) || initials.contains(upperKeyword) ||
                            pinyin.contains(upperKeyword))) {
                        matches.add(code);
                        continue;
                    }
                    if (!useChinese && en.contains(upperKeyword)) {
                        matches.add(code);
                    }
                }
                // Results go back through the Handler created with the fragment, so the list and
                // tip view change on that handler's thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        shownCodes.clear();
                        shownCodes.addAll(matches);
                        adapter.notifyDataSetChanged();
                        // The tip view is shown only when a non-empty search found nothing.
                        if (shownCodes.isEmpty()) {
                            tipView.setVisibility(View.VISIBLE);
                        } else {
                            tipView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        }.start();
    }

    NationalCodeAdapter.OnItemClickListener selectListener = new NationalCodeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(NationalCode code) {
            // The chosen code is returned under "nationalCode" with RESULT_OK, then the host
            // activity is closed.
            Bundle bundle = new Bundle();
            bundle.putParcelable("nationalCode", code);
            Intent data = new Intent();
            data.putExtras(bundle);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    };
}
