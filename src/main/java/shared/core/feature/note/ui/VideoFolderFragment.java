/*
 * Lets the user walk through external storage and pick a video, returning its absolute path as
 * "videoPath" in the activity result. open fills two parallel lists: entries holds the File for
 * each row and names holds its label, and the ArrayAdapter shows the labels. onItemClick uses the
 * row position to find the File in entries. Tapping a folder (including "Up") calls open again.
 * Tapping a video sets RESULT_OK and finishes the activity.
 */
package shared.core.feature.note.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.library.widget.CToolbar;
import com.elnoren.mobile.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Browses the device's storage for a video: folders open, a video file is the screen's result
 * ("videoPath").
 */
public class VideoFolderFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    /**
     * Lower-case extensions without the dot. isVideo lower-cases a name's extension before looking
     * it up.
     */
    public static final List<String> VIDEO_EXTENSIONS = Arrays.asList("mp4", "3gp", "mkv", "mov", "avi", "webm", "m4v");

    public CToolbar toolbar;
    public TextView pathView;
    public ListView listView;
    /**
     * The folder whose contents are currently listed.
     */
    public File folder;
    /**
     * The top of browsing. No "Up" row is offered here, so the user cannot climb above it.
     */
    public File root;
    /**
     * entries and names always grow together, so the same index gives a row's File and its label.
     */
    public final List<File> entries = new ArrayList<>();
    public final List<String> names = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_folder, container, false);
        toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.video_folder_title);
        toolbar.setOnActionClickListener(new CToolbar.ActionClickListener() {
            @Override
            public void onActionClick(CToolbar bar, View v) {
                // The left toolbar action closes the screen without setting a result.
                if (v == bar.getLeftAction()) {
                    getActivity().finish();
                }
            }
        });
        pathView = view.findViewById(R.id.tv_path);
        listView = view.findViewById(R.id.lv_files);
        // The adapter wraps names itself, so open only has to change names and notify.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // The browser always starts at the external storage root.
        root = Environment.getExternalStorageDirectory();
        open(root);
        return view;
    }

    public static boolean isVideo(File file) {
        String name = file.getName();
        // Uses the last dot. For example, "clip.MP4" gives "mp4" (a video), "a.tar.mkv" gives
        // "mkv", and ".mp4" has dot 0 so it is not a video.
        int dot = name.lastIndexOf('.');
        return dot > 0 && VIDEO_EXTENSIONS.contains(name.substring(dot + 1).toLowerCase(Locale.US));
    }

    /** Lists the folder: "Up" first below the storage's root, then folders, then videos. */
    public void open(File dir) {
        folder = dir;
        pathView.setText(dir.getAbsolutePath());
        entries.clear();
        names.clear();
        // "Up" is the parent folder, added only below root and when a parent exists.
        if (!dir.equals(root) && dir.getParentFile() != null) {
            entries.add(dir.getParentFile());
            names.add(getString(R.string.video_folder_up));
        }
        // listFiles returns null when the folder cannot be read, and then only the "Up" row, if
        // any, is listed.
        File[] children = dir.listFiles();
        if (children != null) {
            // Sorting by pathname once gives the same order to both passes below.
            Arrays.sort(children);
            for (File child : children) {
                // Only directories that are not hidden are listed, each shown with a trailing
                // slash.
                if (child.isDirectory() && !child.isHidden()) {
                    entries.add(child);
                    names.add(child.getName() + "/");
                }
            }
            // A second pass over the same array puts the videos after all the folders.
            for (File child : children) {
                if (child.isFile() && isVideo(child)) {
                    entries.add(child);
                    names.add(child.getName());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = entries.get(position);
        // Folders, including the "Up" entry, open in place. Anything else in entries is a video
        // and ends the screen.
        if (file.isDirectory()) {
            open(file);
            return;
        }
        Activity activity = getActivity();
        // The caller reads the chosen file from the "videoPath" extra.
        activity.setResult(Activity.RESULT_OK, new Intent().putExtra("videoPath", file.getAbsolutePath()));
        activity.finish();
    }
}
