/*
 * Builds a seven-column grid of smile images from SmileUtils.SMILES each time its view is created,
 * and passes a tapped smile to the listener set by setOnSmileClickListener. The adapter and the
 * click handler both read the smiles list by position, so grid positions and list indexes always
 * match.
 */
package common.core.feature.chat.emoji;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.elnoren.core.BaseFragment;
import com.elnoren.mobile.chat.util.SmileUtils;

import java.util.ArrayList;
import java.util.List;

import common.core.feature.group.smile.SmileListener;

/**
 * A panel of smiles in a grid; tapping one tells the listener. With "noDel" 1 the panel has no
 * delete key.
 */
public class ContentFragment extends BaseFragment {
    /**
     * This list is refilled in onCreateView and cleared first, so a recreated view does not append
     * a second copy of the smiles.
     */
    public final List<SmileUtils.Smile> smiles = new ArrayList<>();
    public SmileListener smileListener;
    public GridView gridView;

    public static ContentFragment newInstance(Bundle args) {
        ContentFragment fragment = new ContentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnSmileClickListener(SmileListener smileListener) {
        this.smileListener = smileListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The delete key stays when there are no arguments or when "noDel" is anything other than
        // 1; an absent int reads as 0.
        boolean noDel = getArguments() != null && getArguments().getInt("noDel") == 1;
        smiles.clear();
        for (SmileUtils.Smile smile : SmileUtils.SMILES) {
            // Only the entry whose code is "[del]" is dropped, and only when noDel is set; every
            // other smile keeps its order.
            if (!(noDel && "[del]".equals(smile.code))) {
                smiles.add(smile);
            }
        }
        gridView = new GridView(getContext());
        gridView.setNumColumns(7);
        gridView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return smiles.size();
            }

            @Override
            public Object getItem(int position) {
                return smiles.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled ImageView is reused when the grid offers one, so scrolling does not
                // build a new view for each cell.
                ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(parent.getContext());
                view.setImageResource(smiles.get(position).rid);
                view.setContentDescription(smiles.get(position).code);
                return view;
            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap made before any listener is set does nothing.
                if (smileListener != null) {
                    smileListener.onSmileClick(smiles.get(position));
                }
            }
        });
        return gridView;
    }
}
