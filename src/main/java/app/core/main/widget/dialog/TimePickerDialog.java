/*
 * Builds the whole dialog in its constructor from the builder's values: it binds the layout's
 * views, fills the wheel so each value is an index into the options, and wires both buttons.
 * onCreate then pins the window to the bottom at full width. The options must be set, and must not
 * be empty, before build, since the wheel's top value is their size minus one.
 */
package app.core.main.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.elnoren.mobile.R;

import java.util.List;

/**
 * A dialog at the bottom of the screen for picking one of a list of times: a title, a wheel of
 * the options, cancel and confirm. Confirm closes the dialog and then calls its listener, which
 * reads the pick with {@link #getSelectedIndex()}.
 */
public class TimePickerDialog extends Dialog {
    public TextView titleView;
    public NumberPicker picker;
    public Button cancelButton;
    public Button confirmButton;
    public final TimePickerBuilder builder;

    public TimePickerDialog(Context context, TimePickerBuilder builder) {
        super(context);
        this.builder = builder;
        // The no-title feature has to be requested before setContentView, as Android refuses
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_setting_time_picker);
        titleView = findViewById(R.id.tvPickerTitle);
        picker = findViewById(R.id.npTimePicker);
        cancelButton = findViewById(R.id.btnPickerCancel);
        confirmButton = findViewById(R.id.btnPickerConfirm);

        titleView.setText(builder.title);
        picker.setMinValue(0);
        // With 3 options the wheel runs from 0 to 2 and shows options 0 to 2, so its value is the
        // chosen index.
        picker.setMaxValue(builder.options.size() - 1);
        picker.setDisplayedValues(builder.options.toArray(new String[0]));
        picker.setWrapSelectorWheel(false);
        // This is set after the range, so NumberPicker clamps it while wrapping is off: an index
        // of 5 with 3 options selects index 2.
        setSelectedIndex(builder.selectedIndex);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs. The listener gets the confirm
                // button, not the dialog, and the wheel still holds the pick after dismiss.
                dismiss();
                if (TimePickerDialog.this.builder.onConfirmListener != null) {
                    TimePickerDialog.this.builder.onConfirmListener.onClick(v);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public int getSelectedIndex() {
        return picker.getValue();
    }

    public void setSelectedIndex(int index) {
        picker.setValue(index);
    }

    /**
     * The title, options and selected index are read once when the dialog is built. The confirm
     * listener, though, is read from the builder on each click, so replacing it later takes
     * effect.
     */
    public static class TimePickerBuilder {
        public final Context context;
        public String title;
        public List<String> options;
        public int selectedIndex;
        public View.OnClickListener onConfirmListener;

        public TimePickerBuilder(Context context) {
            this.context = context;
        }

        public TimePickerBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public TimePickerBuilder setOptions(List<String> options) {
            this.options = options;
            return this;
        }

        public TimePickerBuilder setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
            return this;
        }

        public TimePickerBuilder setOnConfirmListener(View.OnClickListener listener) {
            this.onConfirmListener = listener;
            return this;
        }

        public TimePickerDialog build() {
            return new TimePickerDialog(context, this);
        }
    }
}
