package lib.calculator.core;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.elnoren.lib_calculator.R;
import com.elnoren.lib_calculator_api.CommonParams;

/**
 * The calculator panel that the dialog and the pop-up show: the input box's label, then the
 * keyboard. It is inflated with the caller's activity, as the keyboard view needs one.
 */
public class CalculatorViews {

    public static View create(Context context, CommonParams params) {
        // With a null parent, the layout root's own layout parameters are ignored, so the dialog
        // or pop-up decides the size.
        View view = LayoutInflater.from(context).inflate(R.layout.lib_cal_dialog_calculator, null);
        TextView label = view.findViewById(R.id.labelTv);
        // A null params or an empty label hides the label row rather than showing a blank one.
        String text = params == null ? null : params.getInputBoxLabel();
        label.setText(text);
        label.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        return view;
    }
}
