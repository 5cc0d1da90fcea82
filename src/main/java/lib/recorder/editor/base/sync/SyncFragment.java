package lib.recorder.editor.base.sync;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.VoiceNoteItem;

import java.util.List;

/**
 * The class sync tab: whether the note is synced with a class, the class code, the helper
 * password and the user's role (1 student, otherwise teacher), from its arguments ("isSync",
 * "syncCode", "helperPass", "userType").
 */
public class SyncFragment extends Fragment {

    /** What the sync tabs ask of their screen. */
    public interface Callback {
        /**
         * Called with the items ticked in the flow tab.
         */
        void onSelectedItemsChanged(List<VoiceNoteItem> selectedItems);

        /** The class state: "isSyncing", "userType", "codeStr", "helperPass", "curQuestionType", "curAnswer", "curQuestionCode". */
        Bundle getMessage();

        /** The tab tells the screen the class state it holds (the same keys as getMessage). */
        void restoreState(Bundle state);
    }

    public Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sync_manage, container, false);
        // With no arguments the tab shows sync off, an empty code and password, and the teacher
        // role, since -1 is not 1.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        boolean syncing = args.getBoolean("isSync");
        ((TextView) view.findViewById(R.id.sync_state)).setText(syncing ? R.string.sync_state_on : R.string.sync_state_off);
        ((TextView) view.findViewById(R.id.sync_code)).setText(args.getString("syncCode", ""));
        ((TextView) view.findViewById(R.id.sync_helper_pass)).setText(args.getString("helperPass", ""));
        ((TextView) view.findViewById(R.id.sync_role)).setText(args.getInt("userType", -1) == 1
                ? R.string.sync_role_student : R.string.sync_role_teacher);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume gives the screen the arguments under the getMessage keys ("isSync" becomes
        // "isSyncing", "syncCode" becomes "codeStr"). Nothing is sent without both a callback and
        // arguments.
        Bundle args = getArguments();
        if (callback != null && args != null) {
            Bundle state = new Bundle();
            state.putBoolean("isSyncing", args.getBoolean("isSync"));
            state.putInt("userType", args.getInt("userType", -1));
            state.putString("codeStr", args.getString("syncCode"));
            state.putString("helperPass", args.getString("helperPass"));
            callback.restoreState(state);
        }
    }
}
