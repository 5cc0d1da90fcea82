/*
 * Binds a caller-owned list of fonts to recycled row holders and passes row clicks out to one
 * listener. The selected index is plain state read while binding: setSelectedPosition only stores
 * it, so rows show the change when they are next bound.
 */
package lib.reader.core.ui;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.BookFont;

import java.util.List;

import lib.common.util.ActivityUtils;

/**
 * The font list of the reader's font settings: each font's name and its sample image (the 3x
 * image on screens denser than 2, else the 2x one), the font in use marked.
 */
public class FontListAdapter extends RecyclerView.Adapter<FontListAdapter.FontHolder> {
    public final List<BookFont> fonts;
    public final float density;
    public int selectedPosition;
    public OnItemClickListener onItemClickListener;

    public FontListAdapter(List<BookFont> fonts, float density) {
        this.fonts = fonts;
        this.density = density;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @NonNull
    @Override
    public FontHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FontHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_reader_item_font, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FontHolder holder, int position) {
        BookFont font = fonts.get(position);
        holder.nameView.setText(font.getName());
        // With a density of 3 and a non-empty 3x image, the 3x image is used; at density 2, or
        // when the 3x image is empty, the 2x one is used, even if it is empty too.
        String image = density > 2 && !TextUtils.isEmpty(font.getImage_3x()) ? font.getImage_3x() : font.getImage_2x();
        // Holders are reused, so visibility is set in both branches; otherwise a hidden preview
        // could carry over to a row that has an image.
        if (TextUtils.isEmpty(image)) {
            holder.previewView.setVisibility(View.GONE);
        } else {
            holder.previewView.setVisibility(View.VISIBLE);
            ActivityUtils.loadImage(holder.itemView.getContext(), image, holder.previewView);
        }
        // INVISIBLE keeps the mark's space, so marked and unmarked rows lay out alike.
        holder.selectedView.setVisibility(position == selectedPosition ? View.VISIBLE : View.INVISIBLE);
        holder.itemView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                // The position is read at click time because the bound position can be stale after
                // items move, and it can be -1 while the row is being removed; with no listener a
                // click does nothing.
                onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return fonts.size();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class FontHolder extends RecyclerView.ViewHolder {
        public final TextView nameView;
        public final ImageView previewView;
        public final ImageView selectedView;

        public FontHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_font_name);
            previewView = itemView.findViewById(R.id.iv_font_preview);
            selectedView = itemView.findViewById(R.id.iv_font_selected);
        }
    }
}
