/*
 * Shows a list of texts on a wheel inside a dialog and reports the chosen text and its index when
 * Submit is pressed. The Builder collects the list and the display options. build() creates the
 * dialog, hands the list to its WheelView, applies only the colors that were set, and wires Submit
 * and Cancel to dismiss the dialog. When the dialog option is off, it also moves the window to the
 * bottom at full width. The constructor removes the title bar before setting the content, as the
 * platform requires of window features.
 */
package com.elnoren.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks one text of a list on a wheel, in a dialog with Cancel and Submit; Submit reports the
 * text and its position.
 */
public class TextPickerView extends Dialog {
    public interface OnTextSelectListener {
        void onTextSelect(String text, int position);
    }

    /**
     * The wheel from the dialog's layout; build() configures it and Submit reads its current
     * index.
     */
    public WheelView wheelView;

    public TextPickerView(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_text_picker);
        wheelView = findViewById(R.id.textPickerWheel);
    }

    public static class Builder {
        public Context context;
        public OnTextSelectListener listener;
        /**
         * Starts empty so that build() and the Submit check still work when setItems is never
         * called.
         */
        public List<String> items = new ArrayList<>();
        public boolean cyclic;
        public int selectedPosition;
        public float lineSpacingMultiplier = 1.0F;
        public boolean cancelable = true;
        public boolean outsideCancelable = true;
        /**
         * A color value of 0, the default of these four fields, leaves the layout's own color in
         * place.
         */
        public int submitColor;
        public int cancelColor;
        public int textColorCenter;
        public int dividerColor;
        public int gravity = Gravity.CENTER;
        public boolean centerLabel = true;
        public boolean dialog = true;

        public Builder(Context context, OnTextSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setItems(List<String> items) {
            // Copies the list, so later changes to the caller's list do not reach the picker.
            this.items = new ArrayList<>(items);
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            this.cyclic = cyclic;
            return this;
        }

        public Builder setSelectedPosition(int position) {
            this.selectedPosition = position;
            return this;
        }

        /** The space between rows, as a multiple of the text height. */
        public Builder setLineSpacingMultiplier(float multiplier) {
            this.lineSpacingMultiplier = multiplier;
            return this;
        }

        /** Whether back closes the picker. */
        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        /** Whether a touch outside closes the picker. */
        public Builder setOutsideCancelable(boolean outsideCancelable) {
            this.outsideCancelable = outsideCancelable;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            this.textColorCenter = color;
            return this;
        }

        public Builder setDividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        /** Whether a label shows on the current row only. */
        public Builder setCenterLabel(boolean centerLabel) {
            this.centerLabel = centerLabel;
            return this;
        }

        /** A dialog in the middle of the screen (true) or a sheet at its foot (false). */
        public Builder setDialog(boolean dialog) {
            this.dialog = dialog;
            return this;
        }

        /**
         * Each call creates a new dialog from the builder's current fields.
         */
        public TextPickerView build() {
            final TextPickerView picker = new TextPickerView(context);
            picker.setCancelable(cancelable);
            picker.setCanceledOnTouchOutside(outsideCancelable);
            final WheelView wheel = picker.wheelView;
            wheel.setItems(items);
            wheel.setCyclic(cyclic);
            // Positions outside the list, including any position on an empty list, are skipped and
            // the wheel keeps its default value.
            if (selectedPosition >= 0 && selectedPosition < items.size()) {
                wheel.setCurrentItem(selectedPosition);
            }
            wheel.setGravity(gravity);
            // Vertical padding scales an 8 dp base by the spacing multiplier: with the default 1.0
            // on a density 2.0 screen it is 16 px, and with 1.5 it is 24 px; the cast drops any
            // fraction.
            int padding = (int) (8 * lineSpacingMultiplier * context.getResources().getDisplayMetrics().density);
            wheel.setPadding(0, padding, 0, padding);
            if (textColorCenter != 0) {
                wheel.setItemTextColor(textColorCenter);
            }
            View divider = picker.findViewById(R.id.textPickerDivider);
            if (dividerColor != 0) {
                divider.setBackgroundColor(dividerColor);
            }
            TextView submit = picker.findViewById(R.id.textPickerSubmit);
            TextView cancel = picker.findViewById(R.id.textPickerCancel);
            if (submitColor != 0) {
                submit.setTextColor(submitColor);
            }
            if (cancelColor != 0) {
                cancel.setTextColor(cancelColor);
            }
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picker.dismiss();
                    // The dialog closes before the listener runs. An empty list reports nothing,
                    // since there is no text at the wheel's index. The list read here is whatever
                    // the builder's items field holds at click time.
                    if (listener != null && !items.isEmpty()) {
                        listener.onTextSelect(items.get(wheel.getCurrentItem()), wheel.getCurrentItem());
                    }
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    picker.dismiss();
                }
            });
            Window window = picker.getWindow();
            // getWindow() can return null, hence the check; with dialog true the window keeps the
            // platform's centered dialog layout.
            if (window != null && !dialog) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return picker;
        }
    }
}
