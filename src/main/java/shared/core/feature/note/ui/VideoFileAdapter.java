/*
 * Adapts a list of video files for a list view, showing each file's name and its size in readable
 * units. It reads the caller's list on every call and does not copy it, so the caller changes the
 * list and then notifies the adapter.
 */
package shared.core.feature.note.ui;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;

import java.io.File;
import java.util.List;

/**
 * Rows of video files: name and size.
 */
public class VideoFileAdapter extends BaseAdapter {
    /**
     * Held by reference, so getCount and getView always see the caller's current contents.
     */
    public final List<File> files;
    public final Context context;

    public VideoFileAdapter(List<File> files, Context context) {
        this.files = files;
        this.context = context;
    }

    @Override
    public int getCount() {
        return files.size();
    }

    @Override
    public File getItem(int position) {
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is. Otherwise item_video_file is inflated without
        // attaching it to the parent.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.item_video_file, parent, false);
        File file = getItem(position);
        ((TextView) view.findViewById(R.id.tv_video_name)).setText(file.getName());
        ((TextView) view.findViewById(R.id.tv_video_size)).setText(Formatter.formatFileSize(context, file.length()));
        return view;
    }
}
