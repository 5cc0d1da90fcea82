/*
 * Shows the class's current question and answer, read again from the screen's state Bundle on
 * every resume so the tab catches up whenever it comes back into view.
 */
package lib.recorder.editor.base.sync;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnevio.recordereditor.R;

/** The class interaction tab: the question being asked in class and its answer, from the screen's class state. */
public class SecondFragment extends Fragment {
    public SyncFragment.Callback callback;
    private View root;

    public void setCallback(SyncFragment.Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept so onResume can find the two text views, which requires this view to exist first.
        root = inflater.inflate(R.layout.fragment_sync_interact, container, false);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // With no callback the Bundle is empty. A missing or empty code shows the no-question
        // text; otherwise the format gets the code and curQuestionType, which is 0 when that key
        // is absent.
        Bundle message = callback != null ? callback.getMessage() : new Bundle();
        String code = message.getString("curQuestionCode");
        ((TextView) root.findViewById(R.id.sync_question)).setText(TextUtils.isEmpty(code)
                ? getString(R.string.sync_no_question) : getString(R.string.sync_question, code, message.getInt("curQuestionType")));
        ((TextView) root.findViewById(R.id.sync_answer)).setText(message.getString("curAnswer", ""));
    }
}
