/*
 * Shows a list of country and region dialing codes to pick from. A fixed list of common regions
 * comes first, followed by every code read from the nationalcode.json asset, grouped under A–Z
 * indicator rows. onCreate wires the adapter, the search-bar header and a letter sidebar, then
 * loads the asset and calls buildSectionedList. That method rewrites displayedCodes, which the
 * adapter shows, and allCodes, the sorted full list handed to the search screen. A choice made by
 * tapping a row, or returned by NationalCodeSearchActivity, goes back to the caller under the key
 * "nationalCode" and closes the screen.
 */
package com.elnoren.mobile.study.account;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.widget.StiffSearchBar;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import com.elnoren.core.BaseActivity;
import common.json.JsonHelper;
import d.g.t.p0.t.SectionedAdapter;
import d.g.t.r1.a.EnglishNameComparator;
import d.g.t.r1.a.InitialsComparator;
import d.g.t.n.LanguageUtils;
import d.g.t.r1.a.NationalCodeAdapter;
import lib.common.util.StringUtils2;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

@NBSInstrumented
public class NationalCodeActivity extends BaseActivity {

    /**
     * Tags the search-screen launch in onActivityResult.
     */
    public static final int REQUEST_CODE_PICK = 0x9901;
    public Button backButton;
    public TextView titleView;
    public RecyclerView codeListView;
    public SectionedAdapter codeAdapter;
    /**
     * Set once in onCreate from the app language. It selects pinyin initials or English names as
     * the grouping key and comparator, and is also passed to the adapter.
     */
    public boolean useChineseInitials;
    /**
     * The last letter under the finger; while the finger stays on the same letter, no repeated
     * scroll happens.
     */
    public String selectedIndicator;
    /**
     * Filled once in the static block and placed above the grouped list in the order added. These
     * entries get no indicator row and are not part of allCodes.
     */
    public static List<NationalCode> defaultCodes = new ArrayList<>();
    public StiffSearchBar searchBar;
    /**
     * Holds the raw asset list until buildSectionedList replaces it with the grouped, sorted
     * entries.
     */
    public ArrayList<NationalCode> allCodes = new ArrayList<>();
    /**
     * The adapter is built on this same list object, so changing it and calling
     * notifyDataSetChanged refreshes what is shown.
     */
    public ArrayList<NationalCode> displayedCodes = new ArrayList<>();
    public LinearLayout indicatorLayout;

    /**
     * Sets both the group order and the sidebar letters; only uppercase A–Z are matched.
     */
    public static char[] ALPHABET = new char[]{
            'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O',
            'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z',
    };

    /**
     * Reused on every touch event so that hit-testing the sidebar allocates no objects.
     */
    public int[] indicatorLocation = new int[2];
    public RectF indicatorRect = new RectF();

    static {
        // 加入默认常用的地区代码
        defaultCodes.add(new NationalCode("86", "China", "中国", "ZG"));
        defaultCodes.add(new NationalCode("852", "Hong Kong", "中国香港", "ZGXG"));
        defaultCodes.add(new NationalCode("853", "Macau", "中国澳门", "ZGHM"));
        defaultCodes.add(new NationalCode("886", "Taiwan", "中国台湾", "ZGTW"));

        defaultCodes.add(new NationalCode("1", "United States", "美国", "MG"));
        defaultCodes.add(new NationalCode("1", "Canada", "加拿大", "JND"));
        defaultCodes.add(new NationalCode("65", "Singapore", "新加坡", "XJP"));
        defaultCodes.add(new NationalCode("60", "Malaysia", "马来西亚", "MLXY"));

        defaultCodes.add(new NationalCode("44", "United Kingdom", "英国", "YG"));
        defaultCodes.add(new NationalCode("49", "Germany", "德国", "DG"));
        defaultCodes.add(new NationalCode("81", "Japan", "日本", "RB"));
    }

    /**
     * The caller receives the chosen NationalCode in its onActivityResult, under the extra
     * "nationalCode".
     */
    public static void startForResult(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, NationalCodeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startForResult(Fragment fragment, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), NationalCodeActivity.class);
        fragment.startActivityForResult(intent, requestCode);
    }

    public NationalCodeAdapter.OnItemClickListener itemClickListener = new NationalCodeAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(NationalCode nationalCode) {
            returnResult(nationalCode);
        }
    };

    /**
     * Installed on the whole sidebar layout. Returning true keeps MOVE events coming, so dragging
     * a finger down the letters keeps scrolling the list. Up and cancel events do nothing.
     */
    public View.OnTouchListener indicatorTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                selectIndicatorAt(event.getRawX(), event.getRawY());
            }
            return true;
        }
    };

    /**
     * Indicator rows are the entries with a null code. The fixed entries all have codes, so they
     * never match. If no group exists for the letter, for example when no name starts with Q, the
     * list does not move.
     */
    private void scrollToIndicator(String indicator) {
        int position = -1;

        // 寻找符合条件的第一个索引
        for (int i = 0; i < displayedCodes.size(); i++) {
            NationalCode code = displayedCodes.get(i);
            if (code.getCode() == null && Objects.equals(code.getIndicator(), indicator)) {
                position = i;
                break;
            }
        }

        if (position >= 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) codeListView.getLayoutManager();
            layoutManager.scrollToPositionWithOffset(position, 0);
        }
    }

    private TextView createIndicatorView(String text) {
        TextView textView = new TextView(this);
        textView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Left padding is wider than right to space the letters off the list edge.
        textView.setPadding(
                dpToPx(8), dpToPx(1),
                dpToPx(2), dpToPx(1));
        textView.setTextSize(12);
        textView.setTextColor(0xFF0099FF);
        textView.setText(text);
        return textView;
    }

    /**
     * Rounds up, so a small size never becomes 0 px. Example: with density 2.75, 1 dp gives
     * ceil(2.75) = 3 px, and 8 dp gives 22 px.
     */
    private int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return (int) Math.ceil(dp * displayMetrics.density);
    }

    /**
     * The child bounds and the raw touch point are both in screen coordinates, so the test holds
     * wherever the sidebar sits. The first child containing the point wins; a point between
     * children selects nothing.
     */
    private void selectIndicatorAt(float rawX, float rawY) {
        int childCount = indicatorLayout.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View childView = indicatorLayout.getChildAt(i);
            childView.getLocationOnScreen(indicatorLocation);
            indicatorRect.set(
                    indicatorLocation[0],
                    indicatorLocation[1],
                    indicatorLocation[0] + childView.getWidth(),
                    indicatorLocation[1] + childView.getHeight());

            if (indicatorRect.contains(rawX, rawY)) {
                String indicator = ((TextView) childView).getText().toString();
                if (!indicator.equals(selectedIndicator)) {
                    selectedIndicator = indicator;
                    scrollToIndicator(indicator);
                }
                break;
            }
        }
    }

    /**
     * Added as a header above the first row; tapping it opens the search screen.
     */
    private void setupSearchBar() {
        searchBar = new StiffSearchBar(this);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openSearch();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        codeAdapter.addHeaderView(searchBar);
    }

    /**
     * Makes one pass per letter over a working copy. Each match is moved out of the copy, so every
     * entry lands in exactly one group. The loop stops as soon as the copy is empty, and letters
     * after that get no map entry. An entry whose key does not start with an uppercase A–Z stays
     * in the copy and is left out of both rebuilt lists.
     */
    private void buildSectionedList() {
        // 循环获取
        Map<Character, List<NationalCode>> map = new LinkedHashMap<>();

        List<NationalCode> searchList = new ArrayList<>();
        searchList.addAll(allCodes);

        for (int i = 0; i < ALPHABET.length; i++) {
            List<NationalCode> codeList = new ArrayList<>();

            Iterator<NationalCode> iterator = searchList.iterator();
            while (iterator.hasNext()) {
                NationalCode code = iterator.next();
                if (useChineseInitials) {
                    // 中文按照拼音归组
                    if (code.getInitials().charAt(0) == ALPHABET[i]) {
                        codeList.add(code);
                        iterator.remove();
                    }
                } else {
                    // 英文按照首字符归组
                    if (code.getEn().charAt(0) == ALPHABET[i]) {
                        codeList.add(code);
                        iterator.remove();
                    }
                }
            }

            // Within a group, entries are sorted with the comparator that matches the grouping
            // key.
            if (useChineseInitials) {
                Collections.sort(codeList, new InitialsComparator());
            } else {
                Collections.sort(codeList, new EnglishNameComparator());
            }

            map.put(ALPHABET[i], codeList);

            // Example: if the last remaining entries are consumed at 'Z' or earlier, say at 'Y',
            // the pass for 'Z' never runs.
            if (searchList.isEmpty()) {
                break;
            }
        }

        List<NationalCode> displayList = new ArrayList<>();
        List<NationalCode> allList = new ArrayList<>();

        // The map keeps alphabet insertion order. Empty groups are skipped, so no indicator row
        // appears without entries beneath it.
        for (Map.Entry<Character, List<NationalCode>> item : map.entrySet()) {
            if (!item.getValue().isEmpty()) {
                NationalCode indicator = new NationalCode();
                indicator.setIndicator("" + item.getKey());
                displayList.add(indicator);
                displayList.addAll(item.getValue());
                // 用完整的列表做反查排序
                allList.addAll(item.getValue());
            }
        }

        // allCodes can be cleared here because the loop above worked on a copy. The final
        // displayed order is the fixed entries, then each indicator row followed by its group.
        displayedCodes.clear();
        allCodes.clear();
        displayedCodes.addAll(defaultCodes);
        displayedCodes.addAll(displayList);
        allCodes.addAll(allList);
        codeAdapter.notifyDataSetChanged();
    }

    /**
     * Only the grouped asset entries are sent; the fixed entries and indicator rows are not
     * searchable.
     */
    private void openSearch() {
        Intent intent = new Intent(this, NationalCodeSearchActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("nationalCodes", allCodes);
        intent.putExtras(bundle);
        startActivityForResult(intent, REQUEST_CODE_PICK);
    }

    /**
     * Returns null for an empty read. onCreate then skips buildSectionedList, so displayedCodes
     * stays empty and even the fixed entries are not shown.
     */
    private List<NationalCode> loadCodesFromAssets() {
        String json = readAssetJson();
        if (StringUtils2.isEmpty(json)) {
            return null;
        }
        Type listType = new TypeToken<List<NationalCode>>() {
        }.getType();
        return JsonHelper.fromJson(json, listType);
    }

    /**
     * Lines are joined without separators, which is harmless for JSON. On an IOException the trace
     * is printed and "" is returned.
     */
    private String readAssetJson() {
        AssetManager am = getResources().getAssets();
        try {
            InputStream inputStream = am.open("nationalcode.json");
            InputStreamReader isr = new InputStreamReader(inputStream, "UTF-8");
            BufferedReader br = new BufferedReader(isr);
            StringBuilder stringBuilder = new StringBuilder();
            String line = "";
            while ((line = br.readLine()) != null) {
                stringBuilder.append(line);
            }
            br.close();
            isr.close();
            inputStream.close();
            return stringBuilder.toString();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return "";
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The pick from the search screen is passed back unchanged, as if the row had been tapped
        // here.
        if (requestCode == REQUEST_CODE_PICK && resultCode == RESULT_OK) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    NationalCode code = bundle.getParcelable("nationalCode");
                    returnResult(code);
                }
            }
        }
    }


    public NBSTraceUnit _nbs_trace;
    /**
     * The adapter gets its header before it is attached to the list, and the sidebar letters are
     * built before the data loads. codes.clear() only empties the returned list, whose entries
     * were already copied into allCodes.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(NationalCodeActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_national_code);

        titleView = (TextView) findViewById(R.id.tvTitle);
        titleView.setText(R.string.choose_nationalcode);

        backButton = (Button) findViewById(R.id.btnLeft);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                finish();
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        codeListView = (RecyclerView) findViewById(R.id.rv_code_list);
        codeListView.setLayoutManager(new LinearLayoutManager(this));

        useChineseInitials = LanguageUtils.isChinese(getApplicationContext());

        NationalCodeAdapter adapter = new NationalCodeAdapter(displayedCodes, useChineseInitials);
        adapter.setOnItemClickListener(itemClickListener);
        codeAdapter = new SectionedAdapter(adapter);

        setupSearchBar();

        codeListView.setAdapter(codeAdapter);

        indicatorLayout = (LinearLayout) findViewById(R.id.alphabet_indicator_layout);
        indicatorLayout.setOnTouchListener(indicatorTouchListener);

        for (int i = 0; i < ALPHABET.length; i++) {
            indicatorLayout.addView(createIndicatorView("" + ALPHABET[i]));
        }

        List<NationalCode> codes = loadCodesFromAssets();
        if (codes != null && !codes.isEmpty()) {
            allCodes.addAll(codes);
            buildSectionedList();
            // 清空原始数据
            codes.clear();
        }
        NBSAppInstrumentation.activityCreateEndIns();
    }

    /**
     * Closes this screen with RESULT_OK and the chosen code under "nationalCode", the key
     * LoginByCodeActivity reads.
     */
    private void returnResult(NationalCode code) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("nationalCode", code);

        Intent intent = new Intent();
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * This override and the following lifecycle overrides only wrap the framework call with
     * tracing hooks.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode, NationalCodeActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(NationalCodeActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(NationalCodeActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(NationalCodeActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(NationalCodeActivity.class.getName());
        super.onStop();
    }
}
