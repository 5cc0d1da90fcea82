/*
 * Shows folder Resources as single-choice checked rows for the move screen. The list is kept by
 * reference, so the caller's changes show after notifyDataSetChanged; selectedPosition starts at
 * 0, so the first folder is checked until another is chosen.
 */
package com.elnoren.mobile.resource.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.FolderInfoConverter;
import com.elnoren.mobile.resource.Resource;

import java.util.List;

/** The folders to move into, by name, the chosen one checked. */
public class FolderAdapter extends BaseAdapter {
    public final Context context;
    public final List<Resource> folders;
    public int selectedPosition;

    public FolderAdapter(Context context, List<Resource> folders) {
        this.context = context;
        this.folders = folders;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        // Redraws the rows so the old one is unchecked and the new one checked.
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Resource getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when given one; the cast holds only while item_move_folder's root
        // is a CheckedTextView.
        CheckedTextView view = (CheckedTextView) (convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_move_folder, parent, false));
        view.setText(FolderInfoConverter.toFolderInfo(getItem(position)).getFolderName());
        view.setChecked(position == selectedPosition);
        return view;
    }
}
