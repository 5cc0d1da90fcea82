package lib.core.app.rklive;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.rklive.RkChapterEntity;

import java.util.List;

/** A course's chapters by name. */
public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.Holder> {
    private final List<RkChapterEntity> chapters;

    public ChapterAdapter(List<RkChapterEntity> chapters) {
        this.chapters = chapters;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_rk_chapter, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        holder.name.setText(chapters.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
        }
    }
}
