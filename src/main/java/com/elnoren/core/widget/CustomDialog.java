/*
 * Wraps a title-less Dialog around the dialog_custom layout, and the constructor looks up its four
 * views once. The fluent setters fill those views in and return the dialog, so calls can be
 * chained before show(). Both buttons go through bind, which sets the text and visibility and
 * wires a click that reports the standard DialogInterface button constant.
 */
package com.elnoren.core.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * The app's message dialog: a message or a view of the caller's, and up to two buttons, each
 * shown once given. A button tells its listener, then closes the dialog.
 */
public class CustomDialog extends Dialog {
    public TextView messageView;
    public FrameLayout customContainer;
    public Button positiveButton;
    public Button negativeButton;

    public CustomDialog(Context context) {
        super(context);
        // Dropping the title must be requested before setContentView, since a window refuses
        // feature requests once its content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_custom);
        messageView = findViewById(R.id.tv_dialog_message);
        customContainer = findViewById(R.id.fl_dialog_custom);
        positiveButton = findViewById(R.id.btn_dialog_positive);
        negativeButton = findViewById(R.id.btn_dialog_negative);
    }

    public CustomDialog setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * getText keeps any styling in the string resource, which getString would drop.
     */
    public CustomDialog setMessage(@StringRes int message) {
        return setMessage(getContext().getText(message));
    }

    public CustomDialog setCustomView(View view) {
        // Clearing first means a second call replaces the earlier view instead of stacking below
        // it.
        customContainer.removeAllViews();
        customContainer.addView(view);
        customContainer.setVisibility(View.VISIBLE);
        return this;
    }

    public CustomDialog setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        bind(positiveButton, text, listener, DialogInterface.BUTTON_POSITIVE);
        return this;
    }

    public CustomDialog setPositiveButton(@StringRes int text, DialogInterface.OnClickListener listener) {
        return setPositiveButton(getContext().getText(text), listener);
    }

    public CustomDialog setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        bind(negativeButton, text, listener, DialogInterface.BUTTON_NEGATIVE);
        return this;
    }

    public CustomDialog setNegativeButton(@StringRes int text, DialogInterface.OnClickListener listener) {
        return setNegativeButton(getContext().getText(text), listener);
    }

    /**
     * Calling a setter again replaces the button's text and click listener. The which value lets
     * one listener tell BUTTON_POSITIVE from BUTTON_NEGATIVE.
     */
    private void bind(Button button, CharSequence text, final DialogInterface.OnClickListener listener, final int which) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(CustomDialog.this, which);
                }
                // The dialog closes after the listener runs, and also when no listener was given.
                dismiss();
            }
        });
    }
}
