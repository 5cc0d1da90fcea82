package com.elnoren.lib_calculator_api;

import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.facade.template.IProvider;

import core.shared.calculatorapi.CalculatorCallback;

/**
 * 计算器API接口
 */

public interface ICalculatorServices extends IProvider {


    /**
     * 启动计算器
     * @param context 上下文
     * @param params 参数
     * @param callBack 计算结果回调
     */
    void openCalculator(Context context, CommonParams params, CalculatorCallback callBack);

    /**
     * Same as openCalculator but tied to the given view; the result arrives through callBack.
     */
    void openCalculatorInView(View view, Context mContext, CommonParams params, CalculatorCallback callBack);
}
