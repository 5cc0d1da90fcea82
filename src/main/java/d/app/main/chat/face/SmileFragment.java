/*
 * Builds the smiley panel in code as one horizontal LinearLayout holding a square image for each
 * entry of SmileUtils.SMILEYS, and passes a tapped smiley to the listener set through
 * setOnSmileClickListener.
 */
package d.app.main.chat.face;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnoren.mobile.chat.util.SmileUtils;

import d.app.main.emoji.listener.OnSmileClickListener;

/**
 * The smiley panel: one row of the chat's smileys, the delete key last; a tap tells the listener.
 */
public class SmileFragment extends Fragment {
    public OnSmileClickListener listener;

    public void setOnSmileClickListener(OnSmileClickListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(getContext());
        // 40 dp converted to pixels, so at density 2.0 each image is 80 px square.
        int size = (int) (getResources().getDisplayMetrics().density * 40);
        for (final SmileUtils.Smiley smiley : SmileUtils.SMILEYS) {
            ImageView view = new ImageView(getContext());
            view.setImageResource(smiley.drawable);
            // The smiley's text serves as the image's content description.
            view.setContentDescription(smiley.text);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is read at tap time, so one set after the view was built still
                    // receives taps; with none set, taps are ignored.
                    if (listener != null) {
                        listener.onSmileClick(smiley);
                    }
                }
            });
            row.addView(view, new LinearLayout.LayoutParams(size, size));
        }
        return row;
    }
}
