/*
 * Callback for the one smile a user picks, handed over as its SmileUtils.Smile.
 */
package app.core.study.chat.smile;

import com.elnoren.mobile.chat.util.SmileUtils;

public interface OnSmileSelectListener {
    void onSmileSelected(SmileUtils.Smile smile);
}
