/*
 * Builds a single-line text field that shows a clear icon as its right compound drawable while it
 * is focused and holds text, and empties the text when that icon is tapped. Focus changes and text
 * changes both go through setClearIconVisible, and view mode keeps the icon hidden. Text changes
 * reach the registered listener only while the field has focus. On the first layout pass that
 * reports a change, the cursor moves to the end of any preset text.
 */
package com.elnoren.mobile.wifi.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.elnoren.mobile.R;

public class AutoClearInputBox extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {
    /**
     * Kept here even while hidden, because hiding removes it from the compound drawables.
     */
    public Drawable clearIcon;
    public boolean focused;
    public boolean initialSelectionPending = true;
    public TextChangeListener listener;
    /**
     * When true, setClearIconVisible never shows the icon. setViewMode does not refresh the
     * drawables, so the change shows at the next focus or text change.
     */
    public boolean viewMode;

    public interface TextChangeListener {
        void onInputChanged(CharSequence charSequence);
    }

    /**
     * Chains to the other constructors; only the last one runs initView, so this object is added
     * as a text watcher once.
     */
    public AutoClearInputBox(Context context) {
        this(context, null);
    }

    public AutoClearInputBox(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public AutoClearInputBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * Index 2 of getCompoundDrawables is the right-hand drawable, in left, top, right, bottom
     * order. An icon set in XML is used first, and otherwise the resource is the fallback. Bounds
     * are set because setCompoundDrawables draws a drawable at whatever bounds it already has.
     */
    private void initView() {
        Drawable[] drawable = getCompoundDrawables();

        clearIcon = drawable[2];
        if (clearIcon == null) {
            clearIcon = getResources().getDrawable(R.drawable.edit_clear_icon);
        }
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(), clearIcon.getIntrinsicHeight());
        // Starts hidden, since the field is not yet focused.
        setClearIconVisible(false);

        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        setupSingleLine();
    }

    private void setupSingleLine() {
        setSingleLine();
    }

    public void setSingleLineMode(boolean single) {
        setSingleLine(single);
    }

    public void afterTextChanged(Editable editable) {
    }

    public void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    public void onFocusChange(View view, boolean hasFocus) {
        focused = hasFocus;
        if (hasFocus) {
            boolean hasKey = getText().length() > 0;
            setClearIconVisible(hasKey);
        } else {
            setClearIconVisible(false);
        }
    }

    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Acts once, on the first layout pass that reports a change. With preset text "abc" the
        // cursor is placed at 3, after the last character.
        if (changed && initialSelectionPending) {
            String text = getText().toString();
            if (!TextUtils.isEmpty(text)) {
                setSelection(text.length());
            }
            initialSelectionPending = false;
        }
    }

    public void onTextChanged(CharSequence text, int start, int before, int count) {
        // Changes made while unfocused, such as setText from code, neither update the icon nor
        // notify the listener.
        if (focused) {
            setClearIconVisible(text.length() > 0);
            if (listener != null) {
                listener.onInputChanged(text);
            }
        }

    }

    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Reads the drawable currently shown, so a tap in that area does nothing while the
            // icon is hidden.
            Drawable drawable = getCompoundDrawables()[2];
            if (drawable != null) {
                // the touch landed on the clear icon at the right edge
                boolean isInnerWidth = event.getX() > getWidth() - getTotalPaddingRight() &&
                        (event.getX() < (getWidth() - getPaddingRight()));
                // The accepted band lies between the width minus the total right padding (padding,
                // drawable and gap) and the width minus plain padding. With width 300, padding 10
                // and total padding 50, x must be between 250 and 290.
                if (isInnerWidth) {
                    setText("");
                }
            }
        }

        // The event still goes to the superclass, so normal cursor and focus handling runs after a
        // clear.
        return super.onTouchEvent(event);
    }

    /**
     * Only stores the drawable and sizes it. It appears at the next call to setClearIconVisible
     * with true.
     */
    public void setClearDrawable(Drawable drawable) {
        clearIcon = drawable;
        clearIcon.setBounds(0, 0, clearIcon.getIntrinsicWidth(),
                clearIcon.getIntrinsicHeight());
    }

    public void setClearIconVisible(boolean visible) {
        Drawable rightDrawable = null;
        if ((!viewMode) && (visible)) {
            rightDrawable = clearIcon;
        }
        // Re-reads the current left, top and bottom drawables so that only the right slot changes.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], rightDrawable,
                getCompoundDrawables()[3]);
    }

    /**
     * Replaces every existing filter with one length cap, so any earlier filters are dropped.
     */
    public void setInputFilters(int lenth) {
        setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(lenth)
        });

    }

    public void setOnEditorTextChangedListener(TextChangeListener textChangeListener) {
        listener = textChangeListener;
    }

    public void setViewMode(boolean viewMode) {
        this.viewMode = viewMode;
    }

    public void setPasswordMode() {
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

}
