/*
 * Renders a list of SmileUtils.SmileItem entries as image cells, one per position, drawing each
 * item's rid as the picture and its code as the accessibility description.
 */
package app.core.study.chat.smile;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.elnoren.mobile.chat.util.SmileUtils;

import java.util.List;

/**
 * Grid cells showing each smile's picture.
 */
public class SmileAdapter extends ArrayAdapter<SmileUtils.SmileItem> {
    public SmileAdapter(Context context, int resource, List<SmileUtils.SmileItem> smiles) {
        super(context, resource, smiles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled view only when it is already an ImageView; any other view is ignored
        // and a fresh ImageView is made.
        ImageView view = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(getContext());
        SmileUtils.SmileItem smile = getItem(position);
        view.setImageResource(smile.rid);
        view.setContentDescription(smile.code);
        return view;
    }
}
