/*
 * Shows the caller's list of map places in a list view, one text row each with the place's name
 * and address. The row for the place held in selected gets a check mark. The list is not copied,
 * so its current size and contents are read on each count and each bind.
 */
package lib.app.mobile.wifi;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.baidu.mapapi.search.core.PoiInfo;
import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.widget.TextRowHolder;

import java.util.List;

/**
 * The places around the user on the location map: name and address, a check at the place chosen.
 */
public class WiFiPoiAdapter extends BaseAdapter {
    public final List<PoiInfo> poiList;
    public PoiInfo selected;

    public WiFiPoiAdapter(List<PoiInfo> poiList) {
        this.poiList = poiList;
    }

    public PoiInfo getSelected() {
        return selected;
    }

    public void setSelected(PoiInfo selected) {
        this.selected = selected;
    }

    @Override
    public int getCount() {
        return poiList.size();
    }

    @Override
    public PoiInfo getItem(int position) {
        return poiList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given; the holder is rebuilt on every bind rather than
        // kept as the view's tag.
        View view = convertView != null ? convertView
                : LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wifi_text_row, parent, false);
        TextRowHolder holder = new TextRowHolder(view);
        PoiInfo info = getItem(position);
        // The mark compares by reference, so only the exact object passed to setSelected is
        // checked, not an equal copy. setSelected does not notify, so the caller must refresh the
        // list for the check to move.
        holder.bind(info.name, info.address, info == selected ? parent.getContext().getString(R.string.wifi_checked_mark) : "");
        return view;
    }
}
