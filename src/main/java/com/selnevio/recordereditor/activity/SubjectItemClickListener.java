package com.selnevio.recordereditor.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.selnevio.recordereditor.entity.SubjectResource;
import com.selnevio.recordereditor.entity.VoiceNoteItem;

import java.util.Map;

/**
 * A tap on a subject resource row selects it as a document item for the note, or drops it when it
 * was selected; the row's check follows.
 */
public class SubjectItemClickListener implements AdapterView.OnItemClickListener {
    public final SubjectListCallback callback;

    public SubjectItemClickListener(SubjectListCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes callback.list, so that list must hold the adapter's rows in order, each
        // a SubjectResource.
        SubjectResource resource = (SubjectResource) callback.list.get(position);
        Map selected = SubjectResourceActivity.getSelectedItems(callback.activity);
        // remove gives null when the document was not selected, so one call both drops a selected
        // item and spots a new one.
        if (selected.remove(resource.getDocumentId()) == null) {
            VoiceNoteItem item = new VoiceNoteItem();
            // The document id serves as the item's id, its resource id and its map key, so the
            // next tap finds it.
            item.setId(resource.getDocumentId());
            item.setResId(resource.getDocumentId());
            item.setFileType(VoiceNoteItem.Type.DOCUMENT);
            item.setFileName(resource.getTitle());
            item.setTitle(resource.getTitle());
            selected.put(resource.getDocumentId(), item);
        }
        ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
    }
}
