/*
 * setMaxStep rebuilds one square numbered TextView per step, then setStep colours them. The step
 * is kept in a field so it survives a rebuild.
 */
package com.elnoren.facedetection.opencv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.facedetection.R;

/**
 * A row of numbered marks, one per action asked for; the marks of the actions made are filled.
 */
public class FaceDetectStepLayout extends LinearLayout {
    public int maxStep;
    public int step;

    public FaceDetectStepLayout(Context context) {
        this(context, null);
    }

    public FaceDetectStepLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setMaxStep(int maxStep) {
        this.maxStep = maxStep;
        removeAllViews();
        // Each mark is a face_step_size square with face_step_margin on its left and right.
        int size = getResources().getDimensionPixelSize(R.dimen.face_step_size);
        int margin = getResources().getDimensionPixelSize(R.dimen.face_step_margin);
        for (int i = 0; i < maxStep; i++) {
            TextView mark = new TextView(getContext());
            mark.setText(String.valueOf(i + 1));
            mark.setGravity(Gravity.CENTER);
            mark.setTextColor(getResources().getColor(R.color.face_step_text));
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(margin, 0, margin, 0);
            addView(mark, params);
        }
        // Re-applies the stored step to the new marks, so a setStep made before setMaxStep still
        // shows.
        setStep(step);
    }

    /** The number of actions made. */
    public void setStep(int step) {
        this.step = step;
        for (int i = 0; i < getChildCount(); i++) {
            // Marks with an index below step are done, so step 2 of 3 fills marks 1 and 2. A step
            // past the count fills all of them, and a step of zero or less fills none.
            getChildAt(i).setBackgroundResource(i < step ? R.drawable.face_step_done : R.drawable.face_step_todo);
        }
    }
}
