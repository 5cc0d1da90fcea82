/*
 * A BaseAdapter over a list of ExternalReadDetailsInfo. For each reader it shows the name, and in
 * a second text view the browser type followed by the formatted read time.
 */
package lib.app.main.notice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.library.util.TimeFormatter;
import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.bean.ExternalReadDetailsInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The readings of a notice shared outside the app: each reader with the browser and the time.
 */
public class NoticeAdapter extends BaseAdapter {
    public final Context context;
    public List<ExternalReadDetailsInfo> data = new ArrayList<>();

    public NoticeAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the list reference without copying it and without notifying, so the caller must
     * refresh the list view.
     */
    public void setData(List<ExternalReadDetailsInfo> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public ExternalReadDetailsInfo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is offered; a reused row has both texts rewritten
        // below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_external_read, parent, false);
        }
        // The detail is the browser type plus two spaces, then the time, e.g. "Chrome  " followed
        // by the formatted time. A null browser type leaves only the time.
        ExternalReadDetailsInfo info = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_reader)).setText(info.getName());
        ((TextView) convertView.findViewById(R.id.tv_read_detail)).setText(
                (info.getBrowserType() == null ? "" : info.getBrowserType() + "  ") + TimeFormatter.format(info.getReadTime()));
        return convertView;
    }
}
