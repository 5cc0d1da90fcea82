package core.base.reader.page;

import android.content.Context;
import android.graphics.Point;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.reader.R;
import com.elnoren.reader.pdz.bean.BookNote;
import com.elnoren.reader.pdz.booknote.widget.NoteView;
import com.elnoren.reader.pdz.booknote.widget.NoteWrapperView;
import com.elnoren.reader.pdz.viewmodel.BookNoteViewModel;

import java.util.ArrayList;
import java.util.List;

import app.reader.engine.book.booknote.config.NoteConfig;
import app.reader.engine.book.booknote.note.BaseNote;
import core.base.reader.page.data.PdgBook;
import core.base.reader.page.data.Resource;
import core.base.reader.page.model.ReaderPage;
import core.base.reader.page.model.ReaderSettings;
import core.base.reader.page.note.action.NoteAction;
import core.base.reader.page.note.mode.NoteMode;

/**
 * The page reader's pages: each page's image at the list's width (times the zoom) with its notes
 * board over it. A page coming into view, or shown without its notes, is asked for from the
 * listener; taps, pinches and notes drawn are told to it. Payloads: "refresh_note" draws the page's
 * notes, "cancel_note_edit" drops what was being drawn, "delete_notes" clears the notes to read them
 * again, "refresh_page_scale" sizes the page for a new zoom.
 */
public class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageHolder> {
    public static final float MAX_SCALE = 3f;

    public final Context context;
    public final List<Resource<ReaderPage>> pages;
    public int orientation = LinearLayoutManager.VERTICAL;
    public NoteMode noteMode = new NoteMode();
    public PageEventListener pageEventListener;

    public PageAdapter(Context context, List<Resource<ReaderPage>> pages) {
        this.context = context;
        this.pages = pages;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setNoteMode(NoteMode noteMode) {
        this.noteMode = noteMode;
    }

    public void setPageEventListener(PageEventListener pageEventListener) {
        this.pageEventListener = pageEventListener;
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        PageHolder holder = new PageHolder(LayoutInflater.from(context).inflate(R.layout.lib_reader_pdz_item_page, parent, false));
        holder.noteView.setConfig(new NoteConfig(noteMode));
        holder.noteView.setOnNoteSettingListener(new NoteView.NoteSettingListener() {
            @Override
            public void onNoteAdded(BaseNote note) {
                if (pageEventListener != null && holder.page != null) {
                    pageEventListener.onNoteAdd(new NoteAction(holder.page, note));
                }
            }

            @Override
            public void onNoteMoved(BaseNote note) {
                if (pageEventListener != null && holder.page != null) {
                    pageEventListener.onNoteUpdate(new NoteAction(holder.page, note));
                }
            }

            @Override
            public void onNoteRemoved(BaseNote note) {
                if (pageEventListener != null && holder.page != null) {
                    pageEventListener.onNoteRemove(new NoteAction(holder.page, note));
                }
            }
        });
        GestureDetector taps = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                int position = holder.getAdapterPosition();
                if (pageEventListener == null || position == RecyclerView.NO_POSITION) {
                    return false;
                }
                Resource<ReaderPage> resource = pages.get(position);
                if (resource.isError()) {
                    pageEventListener.onPageReload(resource, position);
                    return true;
                }
                View list = (View) holder.itemView.getParent();
                float y = holder.itemView.getTop() + e.getY();
                int height = list == null ? holder.itemView.getHeight() : list.getHeight();
                pageEventListener.onTap(position, y < height / 3f ? 1 : y > height * 2 / 3f ? 2 : 0);
                return true;
            }
        });
        ScaleGestureDetector pinch = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                if (pageEventListener != null) {
                    pageEventListener.onPageTouched();
                }
                return true;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                int position = holder.getAdapterPosition();
                float scale = Math.max(1f, Math.min(MAX_SCALE, ReaderSettings.getInstance().getScale() * detector.getScaleFactor()));
                ReaderSettings.getInstance().setScale(scale);
                applySize(holder);
                if (pageEventListener != null && position != RecyclerView.NO_POSITION) {
                    pageEventListener.onScaleChanged(position, scale);
                }
                return true;
            }
        });
        holder.itemView.setOnTouchListener((v, event) -> {
            pinch.onTouchEvent(event);
            return taps.onTouchEvent(event);
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
            return;
        }
        ReaderPage page = pages.get(position).getData();
        for (Object payload : payloads) {
            if ("refresh_note".equals(payload)) {
                drawNotes(holder, pages.get(position), position);
            } else if ("cancel_note_edit".equals(payload) || "delete_notes".equals(payload)) {
                holder.noteView.reset();
                page.setNotesDrawn(false);
                drawNotes(holder, pages.get(position), position);
            } else if ("refresh_page_scale".equals(payload)) {
                applySize(holder);
            }
        }
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        Resource<ReaderPage> resource = pages.get(position);
        ReaderPage page = resource.getData();
        holder.page = page;
        holder.imageView.setImageBitmap(page.bitmap);
        holder.loadingView.setVisibility(page.bitmap == null && !resource.isError() ? View.VISIBLE : View.GONE);
        holder.messageView.setVisibility(resource.isError() ? View.VISIBLE : View.GONE);
        holder.messageView.setText(resource.getMessage());
        applySize(holder);
        holder.noteView.reset();
        page.setNotesDrawn(false);
        drawNotes(holder, resource, position);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull PageHolder holder) {
        int position = holder.getAdapterPosition();
        if (pageEventListener != null && position != RecyclerView.NO_POSITION) {
            pageEventListener.onPageAttached(pages.get(position), position);
        }
    }

    /** The page's full image size: the drawn image's, times what its level left out. */
    private static Point imageSize(ReaderPage page) {
        if (page.bitmap == null) {
            return new Point(PdgBook.BLANK_WIDTH, PdgBook.BLANK_HEIGHT);
        }
        int sample = page.drawnLevel >= ReaderPage.MAX_LEVEL ? 1 : page.drawnLevel == 1 ? 2 : 4;
        return new Point(page.bitmap.getWidth() * sample, page.bitmap.getHeight() * sample);
    }

    /** Sizes the page: the list's width (or, side by side, the height that fits) times the zoom. */
    private void applySize(PageHolder holder) {
        if (holder.page == null) {
            return;
        }
        View list = (View) holder.itemView.getParent();
        int listWidth = list != null && list.getWidth() > 0 ? list.getWidth() : context.getResources().getDisplayMetrics().widthPixels;
        Point image = imageSize(holder.page);
        float scale = ReaderSettings.getInstance().getScale();
        int width = (int) (listWidth * scale);
        int height = (int) (width * image.y / (float) image.x);
        ReaderSettings.getInstance().setContentHeight((int) (listWidth * image.y / (float) image.x));
        if (orientation == LinearLayoutManager.HORIZONTAL && ReaderSettings.getInstance().getPageRatio() > 0) {
            height = (int) (height * ReaderSettings.getInstance().getPageRatio());
            width = (int) (width * ReaderSettings.getInstance().getPageRatio());
        }
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        params.width = orientation == LinearLayoutManager.HORIZONTAL ? ViewGroup.LayoutParams.MATCH_PARENT : width;
        params.height = height;
        holder.itemView.setLayoutParams(params);
        holder.wrapperView.adjustSize(width, height);
        holder.noteView.setImgInitSize(image);
        holder.noteView.setNoteScale(width / (float) image.x);
    }

    /** Draws the page's notes on its board, or asks for them when they are not read yet. */
    private void drawNotes(PageHolder holder, Resource<ReaderPage> resource, int position) {
        ReaderPage page = resource.getData();
        if (page.notes == null) {
            if (pageEventListener != null) {
                pageEventListener.onNotesRequested(resource, position);
            }
            return;
        }
        if (page.isNotesDrawn()) {
            return;
        }
        List<BaseNote> notes = new ArrayList<>();
        for (BookNote note : page.notes) {
            notes.add(BookNoteViewModel.toBaseNote(note));
        }
        holder.noteView.setImgInitSize(imageSize(page));
        holder.noteView.setNotes(position, notes);
        page.setNotesDrawn(true);
    }

    public static class PageHolder extends RecyclerView.ViewHolder {
        public final ImageView imageView;
        public final NoteWrapperView wrapperView;
        public final NoteView noteView;
        public final View loadingView;
        public final TextView messageView;
        public ReaderPage page;

        public PageHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.iv_pdz_page);
            wrapperView = itemView.findViewById(R.id.pdg_note_wrapper);
            noteView = wrapperView.noteView;
            loadingView = itemView.findViewById(R.id.pb_pdz_page);
            messageView = itemView.findViewById(R.id.tv_pdz_page_message);
        }
    }
}
