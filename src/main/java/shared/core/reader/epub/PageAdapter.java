/*
 * Draws the e-pub reader's pages in a RecyclerView. bindPage is also public, so the single-page
 * view can draw one holder directly. Each page's style (text colour, background, size and font) is
 * read from the ReaderState settings by invalidatePages, and the first bind does this on its own.
 * A page that is in error shows its message. A page without text shows a spinner and asks the
 * PageEventListener to load it. A page with text has its noted passages tinted. The bookmark
 * ribbon comes from bookMarks, unless setBookmarkState has overridden one position.
 */
package shared.core.reader.epub;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.reader.R;
import com.elnoren.reader.epub.EpubPage;
import com.elnoren.reader.epub.mark.BookMarks;
import com.elnoren.reader.epub.mark.PageMark;
import com.elnoren.reader.epub.nativeapi.EpubDocument;
import com.elnoren.reader.epub.nativeapi.PageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import shared.core.reader.epub.mark.PageMarkHelper;

/**
 * The e-pub reader's pages in its sliding list (and, through bindPage, the page of the page view):
 * each page's chapter title, its text in the settings' size and colours with the passages that
 * have notes marked, its place in the book, and a ribbon on a bookmarked page. A page without its
 * text asks the listener to load it.
 */
public class PageAdapter extends RecyclerView.Adapter<PageAdapter.PageHolder> {
    /**
     * ARGB colour of the BackgroundColorSpan drawn behind noted passages.
     */
    public static final int NOTE_HIGHLIGHT = 0x553C8CE7;

    /**
     * One entry per page, in reading order. A page's index here is the page number shown, counting
     * from 1.
     */
    public List<Resource2<EpubPage>> pages = new ArrayList<>();
    public ReaderState state;
    public PageEventListener pageEventListener;
    public List<BookMarks> bookMarks = new ArrayList<>();
    public List<PageMark> pageMarks = new ArrayList<>();
    public List notes = new ArrayList();
    /**
     * Starts true, so no ribbon shows until setMarkHidden(false) is called.
     */
    public boolean markHidden = true;
    /**
     * -1 means no override. At this position bookmarkShown decides the ribbon instead of looking
     * up bookMarks.
     */
    public int bookmarkPosition = -1;
    public boolean bookmarkShown;
    /** The style pages are drawn in, read from the settings by invalidatePages. */
    public int textColor;
    public int backgroundColor;
    /**
     * 0 means the style has not been read yet, and bindPage then calls invalidatePages first.
     */
    public float textSize;
    public Typeface typeface;

    public void setState(ReaderState state) {
        this.state = state;
    }

    public void setPageEventListener(PageEventListener pageEventListener) {
        this.pageEventListener = pageEventListener;
    }

    public List<Resource2<EpubPage>> getPages() {
        return pages;
    }

    public void setPages(List<Resource2<EpubPage>> pages) {
        this.pages = pages;
    }

    public Resource2<EpubPage> getItem(int position) {
        // Returns null instead of throwing when position is out of range.
        return position >= 0 && position < pages.size() ? pages.get(position) : null;
    }

    public void setItem(int position, Resource2<EpubPage> item) {
        // Only replaces the entry. The RecyclerView redraws it only when the caller notifies the
        // adapter.
        pages.set(position, item);
    }

    public List<BookMarks> getBookMarks() {
        return bookMarks;
    }

    public void setBookMarks(List<BookMarks> bookMarks) {
        // A null list is replaced by an empty one, so the loops in bindPage and markNotes never
        // see null.
        this.bookMarks = bookMarks == null ? new ArrayList<>() : bookMarks;
    }

    public List<PageMark> getPageMarks() {
        return pageMarks;
    }

    public void setPageMarks(List<PageMark> pageMarks) {
        this.pageMarks = pageMarks == null ? new ArrayList<>() : pageMarks;
    }

    public List getNotes() {
        return notes;
    }

    public void setNotes(List notes) {
        this.notes = notes == null ? new ArrayList() : notes;
    }

    /** Hides (or shows) the ribbons of bookmarked pages, as while a page is being dragged. */
    public void setMarkHidden(boolean markHidden) {
        this.markHidden = markHidden;
    }

    /** Shows or takes away the ribbon of the page at position, as a bookmark is added or removed. */
    public void setBookmarkState(int position, boolean withMark) {
        bookmarkPosition = position;
        bookmarkShown = withMark;
    }

    /** Reads the page style from the settings again, so the next drawing uses the new one. */
    public void invalidatePages() {
        // Without a state or settings, the old style stays. If textSize is still 0, every bind
        // tries again.
        ReaderSettings settings = state == null ? null : state.getSettings();
        if (settings == null) {
            return;
        }
        textColor = settings.getTextColor();
        backgroundColor = settings.getBackgroundColor();
        textSize = EpubDocument.textSizePx(settings);
        // Reset first, so a font path that is cleared or missing falls back to the default
        // typeface.
        typeface = null;
        if (!TextUtils.isEmpty(settings.getFontPath()) && new File(settings.getFontPath()).isFile()) {
            typeface = Typeface.createFromFile(settings.getFontPath());
        }
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.lib_reader_item_epub_page, parent, false);
        PageHolder holder = new PageHolder(view);
        if (pageEventListener != null) {
            // The touch listener is attached once, when the holder is created. A listener set
            // after some views already exist reaches only holders created later.
            holder.contentView.setOnTouchListener(new PagerTouch(view, pageEventListener));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        // The list's own size is passed as the page count.
        bindPage(holder, pages.get(position), position, pages.size());
    }

    /** Draws one page into a page view. */
    public void bindPage(PageHolder holder, Resource2<EpubPage> item, int position, int count) {
        if (textSize == 0) {
            invalidatePages();
        }
        EpubPage page = item.getData();
        // Every style property is set on each bind, because holders are reused across pages.
        holder.itemView.setBackgroundColor(backgroundColor);
        holder.titleView.setTextColor(textColor);
        holder.numberView.setTextColor(textColor);
        holder.contentView.setTextColor(textColor);
        holder.contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        holder.contentView.setLineSpacing(0, 1.5f);
        holder.contentView.setTypeface(typeface);
        holder.titleView.setText(pageEventListener == null ? null : pageEventListener.getPageTitle(page));
        // Both overlays are hidden first, and at most one of them is shown again below.
        holder.messageView.setVisibility(View.GONE);
        holder.loadingView.setVisibility(View.GONE);
        // Checked in this order: error, then the unloaded placeholder (a FILE page or one with no
        // text), then real text.
        if (item.isError()) {
            holder.contentView.setText(null);
            holder.messageView.setText(item.getMessage());
            holder.messageView.setVisibility(View.VISIBLE);
        } else if (page.getType() == EpubPage.PageType.FILE || page.getContent() == null) {
            holder.contentView.setText(null);
            holder.loadingView.setVisibility(View.VISIBLE);
            if (pageEventListener != null) {
                // Asked again on every bind until the page has text, so the listener handles
                // repeated requests.
                pageEventListener.loadPage(page);
            }
        } else {
            holder.contentView.setText(markNotes(page));
        }
        boolean paginated = pageEventListener != null && pageEventListener.isPaginated();
        // For example, position 4 of 120 pages shows page 5 of 120. While not paginated, a
        // progress of 37.6 shows as 37 in lib_reader_laying_out.
        holder.numberView.setText(paginated ? holder.itemView.getContext().getString(R.string.lib_reader_page_of, position + 1, count)
                : holder.itemView.getContext().getString(R.string.lib_reader_laying_out, (int) (pageEventListener == null ? 0 : pageEventListener.getProgress())));
        // The override at bookmarkPosition lets a ribbon change show before bookMarks is updated.
        boolean marked = position == bookmarkPosition ? bookmarkShown : PageMarkHelper.getInstance().findBookMarks(page, bookMarks) != null;
        // markHidden wins, so no ribbon shows while it is true, whether or not the page is
        // bookmarked.
        holder.bookmarkView.setVisibility(!markHidden && marked ? View.VISIBLE : View.GONE);
    }

    /** The page's text with the passages that have notes on a tinted background. */
    private CharSequence markNotes(EpubPage page) {
        SpannableString text = new SpannableString(page.getContent());
        PageInfo info = page.getPageInfo();
        if (info == null) {
            return text;
        }
        // The page's starting offset within its file. Note offsets are in the same file-wide
        // units.
        int start = info.bookmark.offset;
        for (PageMark mark : pageMarks) {
            // Notes in other files of the book are skipped.
            if (mark.getFileId() != info.bookmark.fileId) {
                continue;
            }
            // Clipped to this page. For example, a page at 1000 with 500 characters and a note
            // from 900 to 1100 gives from 0 and to 100. A note from 1600 to 1700 gives from 600
            // and to 500, so nothing is tinted.
            int from = Math.max(mark.getOffset(), start) - start;
            int to = Math.min(mark.getEndOffset(), start + text.length()) - start;
            if (from < to) {
                text.setSpan(new BackgroundColorSpan(NOTE_HIGHLIGHT), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }

    /**
     * Holds the page row's child views so that bindPage does not look them up again.
     */
    public static class PageHolder extends RecyclerView.ViewHolder {
        public final TextView titleView;
        public final TextView contentView;
        public final TextView numberView;
        public final TextView messageView;
        public final View loadingView;
        public final ImageView bookmarkView;

        public PageHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_page_title);
            contentView = itemView.findViewById(R.id.tv_page_content);
            numberView = itemView.findViewById(R.id.tv_page_number);
            messageView = itemView.findViewById(R.id.tv_page_message);
            loadingView = itemView.findViewById(R.id.pb_page_loading);
            bookmarkView = itemView.findViewById(R.id.iv_page_bookmark);
        }
    }
}
