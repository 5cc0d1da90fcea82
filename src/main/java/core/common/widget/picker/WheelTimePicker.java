package core.common.widget.picker;

import com.elnoren.pickerview.lib.WheelView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * An hour wheel (00 to 23) and a minute wheel (00 to 59) that together pick a time of day.
 */
public class WheelTimePicker {
    public interface OnTimeChangedListener {
        void onHourChanged(int value);

        void onMinuteChanged(int value);
    }

    public final WheelView hourWheel;
    public final WheelView minuteWheel;
    public boolean labelEnabled;
    public String hourLabel = "";
    public String minuteLabel = "";
    public int labelGravity;
    public int outerTextSize;

    public WheelTimePicker(WheelView hourWheel, WheelView minuteWheel) {
        this.hourWheel = hourWheel;
        this.minuteWheel = minuteWheel;
        // Items start at 00, so hour indexes 0 to 23 and minute indexes 0 to 59 equal the values.
        hourWheel.setItems(numbers(24));
        minuteWheel.setItems(numbers(60));
    }

    private static List<String> numbers(int count) {
        List<String> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Locale.US keeps ASCII digits whatever the device locale; for example index 7 gives
            // "07".
            list.add(String.format(Locale.US, "%02d", i));
        }
        return list;
    }

    public void setCyclic(Boolean cyclic) {
        hourWheel.setCyclic(cyclic);
        minuteWheel.setCyclic(cyclic);
    }

    public void setHourGravity(int gravity) {
        hourWheel.setGravity(gravity);
    }

    public void setMinuteGravity(int gravity) {
        minuteWheel.setGravity(gravity);
    }

    /** Where the labels sit beside the numbers; kept for the wheels' layout. */
    public void setLabelGravity(int gravity) {
        labelGravity = gravity;
    }

    public void setLabelEnabled(boolean enabled) {
        labelEnabled = enabled;
        // Labels are reapplied on every change, so enabling and setting the text can happen in
        // either order.
        applyLabels();
    }

    /** The text after each hour and each minute, shown while labels are enabled. */
    public void setLabels(String hourLabel, String minuteLabel) {
        this.hourLabel = hourLabel;
        this.minuteLabel = minuteLabel;
        applyLabels();
    }

    private void applyLabels() {
        // While disabled the wheels show "", but the stored labels are kept.
        hourWheel.setLabel(labelEnabled ? hourLabel : "");
        minuteWheel.setLabel(labelEnabled ? minuteLabel : "");
    }

    /** The size, in sp, of the current hour and minute. */
    public void setCenterTextSize(int size) {
        hourWheel.setItemTextSize(size);
        minuteWheel.setItemTextSize(size);
    }

    /** The size, in sp, of the others; the platform's wheel draws them at the centre size. */
    public void setOuterTextSize(int size) {
        outerTextSize = size;
    }

    public void setTime(int hour, int minute) {
        // Item indexes, which equal the hour (0 to 23) and minute (0 to 59).
        hourWheel.setCurrentItem(hour);
        minuteWheel.setCurrentItem(minute);
    }

    public void setOnTimeChangedListener(final OnTimeChangedListener listener) {
        // listener is not checked for null; a null one fails only when a wheel is turned.
        hourWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // The index is the value itself, since the items start at 00.
                listener.onHourChanged(index);
            }
        });
        minuteWheel.setOnItemSelectedListener(new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                listener.onMinuteChanged(index);
            }
        });
    }
}
