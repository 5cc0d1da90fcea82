/*
 * Opens the calculator as an ARouter service. Each open call builds a dialog or a popup from the
 * caller's params and callback and shows it. It then registers the shown window with the matching
 * singleton manager.
 */
package com.elnoren.lib_calculator;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.elnoren.lib_calculator_api.CommonParams;
import com.elnoren.lib_calculator_api.ICalculatorServices;

import lib.calculator.core.DialogFactory;
import lib.calculator.core.DialogManager;
import lib.calculator.core.PopupFactory;
import lib.calculator.core.PopupManager;
import core.shared.calculatorapi.CalculatorCallback;

/**
 * ARouter finds this class by this path string, so callers that look the service up by path stop
 * resolving it if the string changes.
 */
@Route(path = "/modulecalculator/service/calculatorservice")
public class CalculatorService implements ICalculatorServices {


    @Override
    public void init( Context context) {

    }

    @Override
    public void openCalculator(Context context, CommonParams params, CalculatorCallback callback) {
        Dialog dialog = new DialogFactory.DialogBuilder(context).setCallback(callback).setParams(params).build();
        dialog.show();
        DialogManager.getInstance().addDialog(dialog);
    }

    @Override
    public void openCalculatorInView(View view,Context context, CommonParams params, CalculatorCallback callback) {
        PopupWindow popupWindow = new PopupFactory.PopupBuilder(context).setCallback(callback).setParams(params).build();
        // Anchors to the root of the given view's window and pins the popup to the bottom centre
        // with no x or y offset.
        popupWindow.showAtLocation(view.getRootView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
        PopupManager.getInstance().addPopup(popupWindow);
    }
}
