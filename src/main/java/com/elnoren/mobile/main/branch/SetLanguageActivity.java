/*
 * Lists the languages defined by three parallel string arrays and marks the one matching the app's
 * current locale. The confirm action is enabled only when the user picks a different entry.
 * Confirming saves the chosen language and area, applies them to the Application, records the
 * resulting locale, and restarts MainTabActivity in a fresh task. selectedLocale holds the locale
 * in effect when the screen opened, and every selection is compared against it.
 */
package com.elnoren.mobile.main.branch;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;
import com.elnoren.mobile.main.branch.model.LanguageItem;
import com.elnoren.mobile.main.ui.MainTabActivity;
import com.networkbench.agent.impl.background.NBSApplicationStateMonitor;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSAppInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;
import com.networkbench.agent.impl.instrumentation.NBSTraceUnit;

import d.g.q.c.AccountManager2;
import com.elnoren.core.BaseActivity;
import d.g.q.l.Log_Read;
import d.g.t.n.LanguageUtils;
import d.g.t.q0.k.LanguageAdapter;
import lib.common.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 设置语言
 */
@NBSInstrumented
public class SetLanguageActivity extends BaseActivity {
    public CToolbar toolbar;
    public RecyclerView languageList;

    /**
     * Null until the user taps a row; until then the confirm click returns without doing anything.
     */
    public LanguageItem selectedItem;
    public Locale selectedLocale;
    public NBSTraceUnit traceUnit;

    /**
     * Builds one item per entry of set_language_name, taking the language and area from the same
     * index of the other two arrays; for example, index 2 of all three forms item 2. The arrays
     * must therefore share length and order.
     */
    private List<LanguageItem> buildLanguageItems() {
        List<LanguageItem> list = new ArrayList<>();
        String[] languages = getResources().getStringArray(R.array.set_language_name);
        String[] countries = getResources().getStringArray(R.array.set_language_country);
        String[] areas = getResources().getStringArray(R.array.set_language_area);
        if (languages == null || countries == null || areas == null) {
            return list;
        }

        for (int i = 0; i < languages.length; i++) {
            LanguageItem item = new LanguageItem();
            item.setName(languages[i]);
            item.setLanguage(countries[i]);
            item.setArea(areas[i]);
            list.add(item);
        }
        return list;
    }

    private void initViews() {
        toolbar = findViewById(R.id.topBar);
        toolbar.setTitle(R.string.setting_set_language);
        toolbar.getRightAction().setText(R.string.ok);
        toolbar.getRightAction().setVisibility(View.VISIBLE);
        // Starts disabled, because nothing differs from the current locale yet.
        updateConfirmButton(false);
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar bar, View viewAction) {
                if (viewAction == bar.getLeftAction()) {
                    finish();
                } else if (viewAction == bar.getRightAction()) {
                    if (selectedItem == null) {
                        return;
                    }
                    LanguageUtils.saveLanguage(SetLanguageActivity.this,
                            selectedItem.getLanguage(),
                            selectedItem.getArea());
                    // create and destroy a WebView before the locale is applied to the application
                    new WebView(SetLanguageActivity.this).destroy();
                    LanguageUtils.applyLanguage(getApplication());
                    // Records the string form of the locale now in effect, read back after
                    // applyLanguage.
                    Log_Read.save(LanguageUtils.getAppLocale(SetLanguageActivity.this).toString(),true);
                    openMainTab();
                }
            }
        });

        languageList = findViewById(R.id.rvLanguage);
        languageList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The arrays must be non-empty, because items.get(position) below reads at least index 0.
        List<LanguageItem> items = buildLanguageItems();
        LanguageAdapter adapter = new LanguageAdapter(getApplicationContext(), items);
        adapter.setListener(new LanguageAdapter.LanguageItemListener() {
            @Override
            public void onItemSelected(LanguageItem item) {
                selectedItem = item;
                // Enabled only when the tapped item differs from the opening locale; tapping the
                // current language again disables it.
                updateConfirmButton(!isSameLanguage(item, selectedLocale));
            }
        });
        int position = findSelectedIndex(items);
        LanguageItem item = items.get(position);
        // Replaced by the locale built from the matched list entry, so later comparisons use
        // exactly the item's language and area.
        selectedLocale = new Locale(item.getLanguage(), item.getArea());

        adapter.setSelectedPosition(position);
        languageList.setAdapter(adapter);
    }

    private void openMainTab() {
        AccountManager2.getInstance().reset();
        Intent intent = new Intent(this, MainTabActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing activities in the task, so the
        // main screen is rebuilt under the new locale.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    private int findSelectedIndex(List<LanguageItem> items) {
        // Falls back to LanguageUtils.getDefaultLocale when the language is empty, and to index 0
        // when no item matches both language and country.
        Locale current = selectedLocale;
        if (StringUtils2.isEmpty(current.getLanguage()) || StringUtils2.isEmpty(selectedLocale.getLanguage()))  {
            current = LanguageUtils.getDefaultLocale();
        }
        for (int i = 0; i < items.size(); i++) {
            if (isSameLanguage(items.get(i), current)) {
                return i;
            }
        }
        return 0;
    }

    private void updateConfirmButton(boolean enable) {
        if (enable) {
            // Blue and enabled when a change can be confirmed; grey and disabled otherwise.
            toolbar.getRightAction().setTextColor(Color.parseColor("#0099ff"));
            toolbar.getRightAction().setEnabled(true);
        } else {
            toolbar.getRightAction().setTextColor(Color.parseColor("#999999"));
            toolbar.getRightAction().setEnabled(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracing(SetLanguageActivity.class.getName());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_set_language);
        // Must be set before initViews, because findSelectedIndex and the selection listener read
        // it.
        selectedLocale = LanguageUtils.getAppLocale(this);
        initViews();
        NBSAppInstrumentation.activityCreateEndIns();
    }

    private boolean isSameLanguage(LanguageItem item, Locale locale) {
        // Matches the locale's language with the item's language and its country with the item's
        // area; for example, Locale("zh", "CN") matches only an item whose language is zh and
        // whose area is CN.
        return StringUtils2.isEqual(locale.getLanguage(), item.getLanguage())
                && StringUtils2.isEqual(locale.getCountry(), item.getArea());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        NBSActionInstrumentation.onKeyDownAction(keyCode,SetLanguageActivity.class.getName());
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRestart() {
        NBSAppInstrumentation.activityRestartBeginIns(SetLanguageActivity.class.getName());
        super.onRestart();
        NBSAppInstrumentation.activityRestartEndIns();
    }

    @Override
    public void onResume() {
        NBSAppInstrumentation.activityResumeBeginIns(SetLanguageActivity.class.getName());
        super.onResume();
        NBSAppInstrumentation.activityResumeEndIns();
    }

    @Override
    public void onStart() {
        NBSApplicationStateMonitor.getInstance().activityStarted(SetLanguageActivity.class.getName());
        super.onStart();
        NBSAppInstrumentation.activityStartEndIns();
    }

    @Override
    public void onStop() {
        NBSApplicationStateMonitor.getInstance().activityStopped(SetLanguageActivity.class.getName());
        super.onStop();
    }

}
