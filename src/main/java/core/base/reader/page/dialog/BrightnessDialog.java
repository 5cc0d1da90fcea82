/*
 * A seek bar and a "follow the system" box both report through notifyListener. Dragging the bar
 * unticks the box, and ticking the box reports -1. setProgress brings both views in line with a
 * stored value, and showDialog docks the dialog at the bottom of the screen.
 */
package core.base.reader.page.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.elnoren.reader.R;

/**
 * The page reader's brightness: a bar from 0 to 255, or the system's brightness (-1) when "follow
 * the system" is ticked. The listener hears each change.
 */
public class BrightnessDialog extends Dialog {
    public SeekBar seekBar;
    public CheckBox systemView;
    public Listener listener;

    public interface Listener {
        void onBrightnessChanged(int progress);
    }

    public BrightnessDialog(Activity activity) {
        super(activity);
        setContentView(R.layout.lib_reader_pdz_dialog_brightness);
        seekBar = findViewById(R.id.sb_pdz_brightness);
        systemView = findViewById(R.id.cb_pdz_brightness_system);
        seekBar.setMax(255);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only touches count, so setProgress calling seekBar.setProgress does not echo
                // back to the listener.
                if (fromUser) {
                    // If the box was ticked, unticking it fires the check listener with the bar's
                    // progress first, so the listener hears the value from both paths.
                    systemView.setChecked(false);
                    notifyListener(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        // Ticked reports -1; unticked reports the bar's current value.
        systemView.setOnCheckedChangeListener((button, checked) -> notifyListener(checked ? -1 : seekBar.getProgress()));
    }

    private void notifyListener(int progress) {
        if (listener != null) {
            listener.onBrightnessChanged(progress);
        }
    }

    public void setProgress(int progress) {
        // A negative value ticks the box and parks the bar at 0, since the bar cannot show it:
        // setProgress(-1) ticks and shows 0, setProgress(120) unticks and shows 120.
        systemView.setChecked(progress < 0);
        seekBar.setProgress(Math.max(0, progress));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showDialog() {
        if (getWindow() != null) {
            // The window may be null, so gravity is set only when it exists.
            getWindow().setGravity(Gravity.BOTTOM);
        }
        show();
    }
}
