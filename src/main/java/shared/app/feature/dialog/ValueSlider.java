/*
 * Each show builds a new AlertDialog with a text view above a SeekBar. The SeekBar counts from 0,
 * so its positions are offset by min, and the label shows min plus progress. value changes only
 * when OK is pressed; cancel leaves it as it was and skips the listener.
 */
package shared.app.feature.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Picks a whole number in a range with a slider, under a title; OK hands the number over.
 */
public class ValueSlider {
    public interface OnValueChangeListener {
        void onValueChanged(int value);
    }

    public int min;
    public int max = 100;
    public int value;
    public OnValueChangeListener listener;

    /**
     * Fractions are cut toward zero, so setRange(0.9f, 10.7f) gives a range of 0 to 10.
     */
    public void setRange(float min, float max) {
        this.min = (int) min;
        this.max = (int) max;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setOnValueChangeListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    public void show(View anchor, Context context, String title) {
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        final TextView valueView = new TextView(context);
        final SeekBar seekBar = new SeekBar(context);
        seekBar.setMax(max - min);
        // value is clamped into the range: with min 10 and max 50, value 70 starts at progress 40
        // (shown as 50), and value 5 starts at progress 0 (shown as 10).
        seekBar.setProgress(Math.max(0, Math.min(max, value) - min));
        valueView.setText(String.valueOf(min + seekBar.getProgress()));
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                valueView.setText(String.valueOf(min + progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        root.addView(valueView);
        root.addView(seekBar);
        new AlertDialog.Builder(context).setTitle(title).setView(root)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The value is read back from the bar when OK is pressed, so a value that
                        // was clamped when the dialog opened is stored clamped.
                        value = min + seekBar.getProgress();
                        if (listener != null) {
                            listener.onValueChanged(value);
                        }
                    }
                }).show();
    }
}
