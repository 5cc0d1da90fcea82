/*
 * Shows each chapter of a caller-supplied list as a row with its name, course, a progress bar and
 * a status text. The status is the unpacking string for status 2, and for any other status the
 * downloaded and total sizes. The list is held, not copied, so changes need a notify from the
 * caller. A flag is raised for the length of each bind, and isBusy reports it.
 */
package app.main.mobile.rklive;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.rklive.RkChapterEntity;

import java.util.List;

/** The chapters downloading or waiting to be unpacked, with their progress. */
public class RkDownloadAdapter extends RecyclerView.Adapter<RkDownloadAdapter.Holder> {
    private final Context context;
    private final List<RkChapterEntity> chapters;
    /**
     * Set only inside onBindViewHolder, so isBusy reads true only from code that runs while a row
     * is being bound.
     */
    private boolean binding;

    public RkDownloadAdapter(Context context, List<RkChapterEntity> chapters) {
        this.context = context;
        this.chapters = chapters;
    }

    /** True while rows are being bound. */
    public boolean isBusy() {
        return binding;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_rk_download, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        binding = true;
        RkChapterEntity chapter = chapters.get(position);
        holder.name.setText(chapter.getName());
        holder.course.setText(chapter.getCourseName());
        long total = chapter.getTotalSize();
        // The multiplication comes before the division in long arithmetic, so the percent stays an
        // integer: 512 of 2048 bytes gives 51200 / 2048 = 25. An unknown total of 0 shows 0
        // instead of dividing by zero.
        holder.progress.setProgress(total > 0 ? (int) (chapter.getCurrentSize() * 100 / total) : 0);
        if (chapter.getDownloadStatus() == 2) {
            holder.status.setText(R.string.ys_unziping);
        } else {
            // The text shows the downloaded size over the total in readable units, for example
            // "1.5 MB/6.0 MB".
            holder.status.setText(Formatter.formatFileSize(context, chapter.getCurrentSize()) + "/"
                    + Formatter.formatFileSize(context, total));
        }
        binding = false;
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView course;
        final TextView status;
        final ProgressBar progress;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            course = itemView.findViewById(R.id.tv_course);
            status = itemView.findViewById(R.id.tv_status);
            progress = itemView.findViewById(R.id.pb_progress);
        }
    }
}
