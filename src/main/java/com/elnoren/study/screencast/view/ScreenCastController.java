package com.elnoren.study.screencast.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The controls of a screen cast (page up and down, centre, spotlight and laser pointer); the
 * screen that casts listens to them.
 */
public class ScreenCastController extends LinearLayout {
    public OnOptionListener optionListener;

    /**
     * The casting screen implements this. It is held in optionListener, which stays null until
     * setOnOptionListener is called.
     */
    public interface OnOptionListener {
        void up(int index);

        void spot(int i);

        void laser(int i);

        void down(int index);

        void center();
    }

    public ScreenCastController(Context context) {
        super(context);
    }

    public ScreenCastController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnOptionListener(OnOptionListener listener) {
        this.optionListener = listener;
    }
}
