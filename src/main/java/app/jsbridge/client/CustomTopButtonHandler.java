/*
 * Turns a page-supplied spinner menu into a tappable page title. handle parses the menu, picks the
 * active child, shows its label in the title and the top menu, and makes the title open a
 * SpinnerDialog. Picking an item updates the title and sends that item's option to the page
 * callback; any dismissal resets the title arrow. The menu, dialog and current choice live in
 * fields shared by these steps, and titleTextView is found in bindViews, so that must run before
 * handle.
 */
package app.jsbridge.client;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.baidu.ocr.ui.R;
import com.elnoren.mobile.webapp.jsprotocal.SpinnerMenu;
import com.elnoren.mobile.webapp.jsprotocal.SpinnerMenu.SpinnerChild;
import com.gartetor.ui.WebClient;
import com.google.gson.Gson;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSGsonInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.List;

import app.jsbridge.ClientAction;
import shared.app.feature.dialog.spinner.SpinnerDialog;
import app.common.json.GsonProvider;
import lib.common.util.StringUtils2;

@NBSInstrumented
@ClientAction(name = "CLIENT_CUSTOM_TOPBTN")
public class CustomTopButtonHandler extends BaseJsHandler {
    /**
     * Request code given to the dialog; onActivityResult forwards only results that carry it.
     */
    public final static int REQUEST_CODE_SPINNER = 0xac00;
    public SpinnerMenu spinnerMenu;
    /**
     * Created anew on each title tap in openDialog; onActivityResult and the item listener act on
     * the latest one.
     */
    public SpinnerDialog<SpinnerChild> dialog;
    public View titleView;
    public View titleTextView;
    /**
     * Current choice, first taken from the menu's active index and then replaced by each item
     * picked; it also marks the selected item when the dialog opens.
     */
    public SpinnerChild selectedChild;
    public TopMenuHandler menuHandler;

    public CustomTopButtonHandler(Activity activity, WebClient client) {
        super(activity, client);
    }

    @Override
    public void handle(String data) {
        if (StringUtils2.isEmpty(data)) {
            return;
        }

        try {
            Gson gson = GsonProvider.get();
            // The instanceof check routes parsing through NBSGsonInstrumentation whenever
            // GsonProvider returns a Gson instance.
            spinnerMenu = !(gson instanceof Gson) ? gson.fromJson(data, SpinnerMenu.class)
                    : NBSGsonInstrumentation.fromJson(gson, data, SpinnerMenu.class);
            // A menu with no children gives nothing to show, so the title and its listener are
            // left as they were.
            if (spinnerMenu == null || spinnerMenu.getChildren() == null || spinnerMenu.getChildren().isEmpty()) {
                return;
            }
            selectActiveChild();
            // With no active index in range, selectedChild keeps its earlier value (null on a
            // first call), and a null value ends the call here.
            if (selectedChild == null) {
                return;
            }
            forwardOption(spinnerMenu.getActiveMenu());
            if (pageHost != null) {
                // The arrow is set to 0 at rest and on dismissal, and to 1 when the title is
                // tapped to open the dialog.
                pageHost.setTitleArrow(0);
            }
                // The listener is set again on each successful handle call, replacing the one from
                // any earlier call.
                titleTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        NBSActionInstrumentation.onClickEventEnter(v, this);
                        if (pageHost != null) {
                            pageHost.setTitleArrow(1);
                        }
                        openDialog();
                        NBSActionInstrumentation.onClickEventExit();
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows one label in two places, the web client's top menu and the host's title, skipping
     * whichever is null.
     */
    private void forwardOption(String option) {
        if (webClient != null) {
            webClient.updateTopMenu(option);
        }
        if (pageHost != null) {
            pageHost.setTitleText(option);
        }
    }

    /**
     * Each non-null child gets its list position as bId and its menu text as bName before the
     * active child is picked.
     */
    private void selectActiveChild() {
        List<SpinnerChild> children = spinnerMenu.getChildren();
        for (int i = 0, len = children.size(); i < len; i++) {
            SpinnerChild c = children.get(i);
            if (c != null) {
                c.setbId(i);
                c.setbName(c.getMenu());
            }
        }
        // The index must fall inside the list, e.g. with three children an index of 2 selects the
        // third, while 3 or -1 selects nothing.
        int activeIndex = spinnerMenu.getActiveIndex();
        if (activeIndex >= 0 && activeIndex < children.size()) {
            selectedChild = children.get(spinnerMenu.getActiveIndex());
        }
    }

    private void openDialog() {
        dialog = new SpinnerDialog<SpinnerChild>(activity, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setOnItemSelectListener(itemSelectListener);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(dismissListener);
        dialog.setItems(spinnerMenu.getChildren());
        dialog.setRequestCode(REQUEST_CODE_SPINNER);
        dialog.setSelectedItem(selectedChild);
        // Search is enabled only when enableSearchbar equals exactly 1.
        dialog.setSearchEnabled(spinnerMenu.getEnableSearchbar() == 1);
        dialog.setSearchHint(spinnerMenu.getSearchbarTipMsg());
        dialog.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is passed on only for the spinner request code, RESULT_OK and an existing
        // dialog.
        if (requestCode == REQUEST_CODE_SPINNER && resultCode == Activity.RESULT_OK && dialog != null) {
            dialog.onActivityResult(data);
        }
    }

    public SpinnerDialog.ItemSelectListener<SpinnerChild> itemSelectListener = new SpinnerDialog.ItemSelectListener<SpinnerChild>() {

        @Override
        public void onItemSelected(SpinnerChild child) {
            // The dialog closes first; a null child then ends the pick with the title and the page
            // left unchanged.
            if (dialog != null) {
                dialog.dismiss();
            }
            if (child == null) {
                return;
            }
            selectedChild = child;
            // The title and the top menu take the child's menu text, while the page callback
            // receives its option value.
            forwardOption(child.getMenu());
            callJs(callbackName, child.getOption());
        }
    };

    public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Runs on every dismissal, including the one that follows an item pick, so the arrow
            // resets either way.
            if (pageHost != null) {
                pageHost.setTitleArrow(0);
            }
        }
    };

    @Override
    public void bindViews(View contentView) {
        super.bindViews(contentView);
        titleView = contentView.findViewById(R.id.title);
        titleTextView = titleView.findViewById(com.elnoren.mobile.R.id.tvTitle);
    }

}
