/*
 * Binds a list of Folders into rows of name and notice count, and reports a tapped folder through
 * FolderSelectListener. The folder whose id equals currentFolderId is drawn in the lighter color
 * and its taps are dropped. That id is set either from a folder or from a notice's folder id;
 * whichever of setCurrentFolder or setCurrentNotice ran last decides it.
 */
package lib.app.main.notice.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.notify.NoticeInfo;
import com.elnoren.mobile.notify.bean.Folders;

import java.util.List;

/**
 * The notice folders to move a notice into, each with its notice count. The folder the notice is
 * in now is shown greyed and cannot be picked.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.FolderHolder> {

    public interface FolderSelectListener {
        void onFolderSelected(Folders folder);
    }

    public final Context context;
    public final List<Folders> folders;
    public FolderSelectListener folderSelectListener;
    /** The id of the folder the notice is in now; -1 when none is known. */
    public int currentFolderId = -1;

    public FolderAdapter(Context context, List<Folders> folders) {
        this.context = context;
        this.folders = folders;
    }

    public void setFolderSelectListener(FolderSelectListener folderSelectListener) {
        this.folderSelectListener = folderSelectListener;
    }

    /**
     * Changes only the id; rows already bound keep their old look and tap handling until the
     * adapter is refreshed.
     */
    public void setCurrentFolder(Folders folder) {
        currentFolderId = folder.getId();
    }

    /**
     * Takes the id of the folder holding the notice, so that folder is the one that cannot be
     * picked.
     */
    public void setCurrentNotice(NoticeInfo notice) {
        currentFolderId = notice.getFolderId();
    }

    @Override
    public FolderHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderHolder(LayoutInflater.from(context).inflate(R.layout.item_notice_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderHolder holder, int position) {
        final Folders folder = folders.get(position);
        // Worked case: with currentFolderId 5, the row of folder 5 gets color_808080 and ignores
        // taps, and every other row gets color_333333. With -1, no row matches unless a folder has
        // id -1.
        final boolean current = folder.getId() == currentFolderId;
        holder.nameView.setText(folder.getName());
        holder.countView.setText(String.valueOf(folder.getNoticeCount()));
        holder.nameView.setTextColor(context.getResources().getColor(current ? R.color.color_808080 : R.color.color_333333));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // current is the value from bind time, so a row bound before the current folder
                // changed keeps the old answer until it is bound again.
                if (!current && folderSelectListener != null) {
                    folderSelectListener.onFolderSelected(folder);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    public static class FolderHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final TextView countView;

        public FolderHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_folder_name);
            countView = itemView.findViewById(R.id.tv_folder_count);
        }
    }
}
