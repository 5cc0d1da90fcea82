/*
 * tagViews holds the tags in the same order as the child views, so an index is a tag's position
 * for every add, remove, select and click. Measure and layout make the same left-to-right pass: a
 * tag goes on the current row unless it would cross the padded width, and then a new row starts,
 * with the gap between tags and between rows. A TagView's click and long click come back through
 * onTagClick and onTagLongClick. These look up the tag's position and pass it with its text to the
 * listener. Clicks and selection are each turned on by a flag, and a border can be drawn around
 * the whole layout.
 */
package com.selnevio.core.views.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Tags laid out in rows that wrap, each a {@link TagView}. Clicks go to the listener when the
 * tags are clickable; the selected tags' texts and positions can be read back.
 */
public class TagContainerLayout extends ViewGroup {
    /**
     * This list mirrors the children; the two must change together, as they do in addTag,
     * removeTag and removeAllTags, or positions drift.
     */
    private final List<TagView> tagViews = new ArrayList<>();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 6 dp between tags on a row and between rows.
     */
    private final int gap;
    private boolean tagViewClickable;
    private boolean tagViewSelectable;
    /**
     * In pixels; 0 leaves tags at TextView's default size.
     */
    private float tagTextSize;
    private TagView.OnTagClickListener listener;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (6 * context.getResources().getDisplayMetrics().density);
        borderPaint.setStyle(Paint.Style.STROKE);
        setWillNotDraw(false);
    }

    /**
     * Replaces everything, so existing tags and their selection are dropped.
     */
    public void setTags(List<String> tags) {
        removeAllTags();
        for (String tag : tags) {
            addTag(tag);
        }
    }

    public List<String> getTags() {
        List<String> tags = new ArrayList<>();
        for (TagView view : tagViews) {
            tags.add(view.getTagText());
        }
        return tags;
    }

    public void addTag(String text) {
        addTag(text, tagViews.size());
    }

    /**
     * The same position goes to the list and to addView, so it must be from 0 to the current
     * count; a new tag starts unselected.
     */
    public void addTag(String text, int position) {
        TagView view = new TagView(getContext(), text);
        if (tagTextSize > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, tagTextSize);
        }
        view.setClickHandler(this);
        tagViews.add(position, view);
        addView(view, position);
    }

    /**
     * Later tags move down one position.
     */
    public void removeTag(int position) {
        TagView view = tagViews.remove(position);
        removeView(view);
    }

    public void removeAllTags() {
        tagViews.clear();
        removeAllViews();
    }

    public TagView getTagView(int position) {
        return tagViews.get(position);
    }

    /**
     * With selection off, the call does nothing and the tag keeps its state.
     */
    public void selectTagView(int position) {
        if (tagViewSelectable) {
            tagViews.get(position).selectView();
        }
    }

    public void deselectTagView(int position) {
        if (tagViewSelectable) {
            tagViews.get(position).deselectView();
        }
    }

    public List<String> getSelectedTagViewText() {
        List<String> texts = new ArrayList<>();
        for (TagView view : tagViews) {
            if (view.getIsViewSelected()) {
                texts.add(view.getTagText());
            }
        }
        return texts;
    }

    /**
     * Positions are indexes into tagViews, in order.
     */
    public List<Integer> getSelectedTagViewPositions() {
        List<Integer> positions = new ArrayList<>();
        for (int i = 0; i < tagViews.size(); i++) {
            if (tagViews.get(i).getIsViewSelected()) {
                positions.add(i);
            }
        }
        return positions;
    }

    public void setIsTagViewClickable(boolean clickable) {
        tagViewClickable = clickable;
    }

    public void setIsTagViewSelectable(boolean selectable) {
        tagViewSelectable = selectable;
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        this.listener = listener;
    }

    public void setBorderWidth(float width) {
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    /**
     * Kept in tagTextSize, so tags added later through addTag get it too.
     */
    public void setTagTextSize(float size) {
        tagTextSize = size;
        for (TagView view : tagViews) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    void onTagClick(TagView view) {
        if (tagViewClickable && listener != null) {
            // indexOf gives the tag's current position, which stays right after inserts and
            // removals before it.
            listener.onTagClick(tagViews.indexOf(view), view.getTagText());
        }
    }

    /**
     * Returning true consumes the long press so no click follows; false lets the ordinary click
     * happen.
     */
    boolean onTagLongClick(TagView view) {
        if (tagViewClickable && listener != null) {
            listener.onTagLongClick(tagViews.indexOf(view), view.getTagText());
            return true;
        }
        return false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // With no width limit no row breaks, and the width comes from the widest row.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            width = Integer.MAX_VALUE;
        }
        // Can be negative when the padding is large; the child spec below is floored at 0.
        int available = width - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(available, 0), MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            // The first tag of a row is placed even if it is wider than the row, so no row is left
            // empty.
            if (x > 0 && x + child.getMeasuredWidth() > available) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            // x carries a trailing gap, so widest is a row's width plus one gap; tags of 100 and
            // 80 px with a 12 px gap give x = 204.
            x += child.getMeasuredWidth() + gap;
            widest = Math.max(widest, x);
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        // An exact width is taken as given; otherwise the widest row plus padding, but no more
        // than the width offered.
        int measuredWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : Math.min(widest + getPaddingLeft() + getPaddingRight(), width);
        setMeasuredDimension(measuredWidth, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The same breaking rule as onMeasure, applied to the final width, so the rows match the
        // measured height.
        int available = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = getPaddingTop();
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (x > 0 && x + child.getMeasuredWidth() > available) {
                x = 0;
                y += rowHeight + gap;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, y, getPaddingLeft() + x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + gap;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The border appears only once a width above 0 is set; the rectangle lies on the view's
        // bounds, so half the stroke falls outside.
        if (borderPaint.getStrokeWidth() > 0) {
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        }
    }
}
