/*
 * Lists the class's shared pictures, videos and documents from the activity intent and lets the
 * user tick them. onCreateView filters the intent's items into items and hands that list to an
 * adapter in choose mode, with this fragment as its listener. The adapter calls toggleSelection,
 * which flips an item's playing flag as its tick mark, keeps selected in step and sends the screen
 * a copy. The other listener methods do nothing here.
 */
package lib.recorder.editor.base.sync;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.adapter.VoiceNoteItemAdapter;
import com.selnevio.recordereditor.entity.VoiceNoteItem;

import java.util.ArrayList;
import java.util.List;

import common.app.recorder.callback.ItemActionListener;

/**
 * The class flow tab: the pictures, videos and documents shared in the class (the screen's
 * "sourceList"); the ones the user ticks go to the screen, which can add them to the note.
 */
public class ThirdFragment extends Fragment implements ItemActionListener {
    public SyncFragment.Callback callback;
    /**
     * The adapter is given this list, so positions passed to toggleSelection index into it.
     */
    public final List<VoiceNoteItem> items = new ArrayList<>();
    public final List<VoiceNoteItem> selected = new ArrayList<>();
    public VoiceNoteItemAdapter adapter;

    public void setCallback(SyncFragment.Callback callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_sync_flow, container, false);
        // Cleared because onCreateView runs again when the view is rebuilt; without this the same
        // items would be added twice.
        items.clear();
        // A missing extra gives null and leaves the list empty; any other file type is dropped
        // below.
        List<VoiceNoteItem> sources = getActivity().getIntent().getParcelableArrayListExtra("sourceList");
        if (sources != null) {
            for (VoiceNoteItem item : sources) {
                VoiceNoteItem.Type type = item.getFileType();
                if (type == VoiceNoteItem.Type.IMAGE || type == VoiceNoteItem.Type.VIDEO || type == VoiceNoteItem.Type.DOCUMENT) {
                    items.add(item);
                }
            }
        }
        RecyclerView list = view.findViewById(R.id.sync_flow_list);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new VoiceNoteItemAdapter(getContext(), items, VoiceNoteItemAdapter.Status.CHOOSE, this);
        list.setAdapter(adapter);
        return view;
    }

    @Override
    public void toggleSelection(int pos) {
        VoiceNoteItem item = items.get(pos);
        // The playing flag serves as the tick mark: flipping it from false to true adds the item
        // to selected, and flipping it back removes it.
        item.setPlaying(!item.isPlaying());
        if (item.isPlaying()) {
            selected.add(item);
        } else {
            selected.remove(item);
        }
        adapter.notifyItemChanged(pos);
        if (callback != null) {
            // A copy is sent, so the screen holds a snapshot that later ticks don't change.
            callback.onSelectedItemsChanged(new ArrayList<>(selected));
        }
    }

    @Override
    public int getSourceType() {
        return 0;
    }

    @Override
    public void onItemViewClick(View view, int position) {
    }

    @Override
    public void onTypeCountChanged(VoiceNoteItem.Type type, int adapterPosition, int oldType) {
    }

    @Override
    public void onItemExpandChanged(int adapterPosition, boolean expanded) {
    }

    @Override
    public void onViewHolderBound(RecyclerView.ViewHolder holder) {
    }

    @Override
    public void onItemCheckChanged(int adapterPosition, boolean checked) {
    }

    @Override
    public void onItemUpdated(VoiceNoteItem item, int adapterPosition) {
    }

    @Override
    public void onItemRemoved(int adapterPosition) {
    }
}
