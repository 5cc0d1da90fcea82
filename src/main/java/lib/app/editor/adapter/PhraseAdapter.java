/*
 * Renders a raw list owned by the caller that mixes PhraseBean and InputItem objects. It picks a
 * layout for each entry by its runtime type and binds each kind on its own. The adapter keeps no
 * copy: it reads the caller's list on every count and bind. So the caller changes that list and
 * then notifies the adapter. Every user action is forwarded to the one listener given at
 * construction.
 */
package lib.app.editor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.selnevio.recordereditor.R;
import com.selnevio.recordereditor.entity.PhraseBean;

import java.util.List;

/**
 * Quick phrases as chips. In a phrase list (selectable) a click on a chip, tagged with its
 * position, goes to the listener's onClick and a selected phrase is highlighted. In a list of
 * picked phrases the {@link InputItem} shows as a text field: typing goes to onTextChanged, the
 * done key to onAddText, and delete in an empty field to onRemove.
 */
public class PhraseAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View type codes returned by getItemViewType and read by onCreateViewHolder to choose the
     * layout. Any item that is not an InputItem counts as a phrase.
     */
    private static final int TYPE_PHRASE = 0;
    private static final int TYPE_INPUT = 1;

    /**
     * onClick receives the clicked row view, whose tag holds the row's adapter position as an
     * Integer.
     */
    public interface OnItemActionListener {
        void onClick(View v);

        void onRemove();

        void onAddText(String text);

        void onTextChanged(String text);
    }

    /** The free-text entry at the end of a list of picked phrases. */
    public class InputItem {
        /**
         * The adapter only reads this when binding the field. Keeping it current, for instance
         * from onTextChanged, is the caller's job.
         */
        private String text;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }
    }

    private final Context context;
    /**
     * Must hold only PhraseBean and InputItem objects, because onBindViewHolder casts every entry
     * that is not an InputItem to PhraseBean.
     */
    private final List items;
    /**
     * When false, phrases are never drawn as selected, whatever their own flag says.
     */
    private final boolean selectable;
    private final OnItemActionListener listener;

    public PhraseAdapter(Context context, List items, boolean selectable, OnItemActionListener listener) {
        this.context = context;
        this.items = items;
        this.selectable = selectable;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof InputItem ? TYPE_INPUT : TYPE_PHRASE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_INPUT ? R.layout.item_phrase_input : R.layout.item_phrase;
        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        // A holder with no fields: each bind looks up its views by id on itemView.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        if (item instanceof InputItem) {
            bindInput((EditText) holder.itemView.findViewById(R.id.phrase_input), (InputItem) item);
            return;
        }
        PhraseBean phrase = (PhraseBean) item;
        TextView text = holder.itemView.findViewById(R.id.phrase_text);
        text.setText(phrase.getContent());
        // The selected state and red background apply only to a selected phrase in a selectable
        // list. Every other phrase gets the grey background, so a recycled row does not keep an
        // earlier highlight.
        text.setSelected(selectable && phrase.isSelected());
        text.setBackgroundResource(selectable && phrase.isSelected() ? R.drawable.circle_red_corner : R.drawable.circle_grey_corner);
        // The click callback receives only the view, so the listener reads the position from this
        // tag.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }

    private void bindInput(final EditText input, InputItem item) {
        // A recycled input row still carries, in its tag, the watcher from its previous bind.
        // Removing it keeps one watcher per field, so each edit reaches onTextChanged once.
        Object old = input.getTag();
        if (old instanceof TextWatcher) {
            input.removeTextChangedListener((TextWatcher) old);
        }
        // The text is restored after the old watcher is removed and before the new one is added.
        // Because of this order, rebinding does not call onTextChanged.
        input.setText(item.getText());
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires after every edit, deletions included, with the whole current text
                // untrimmed.
                listener.onTextChanged(s.toString());
            }
        };
        input.addTextChangedListener(watcher);
        input.setTag(watcher);
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The text is trimmed, so "  tea " is added as "tea". Any action other than done,
                // or text of only spaces, returns false and leaves the keyboard's normal handling.
                String text = v.getText().toString().trim();
                if (actionId == EditorInfo.IME_ACTION_DONE && !text.isEmpty()) {
                    listener.onAddText(text);
                    return true;
                }
                return false;
            }
        });
        input.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the press of delete counts, not its release, and only in a field that is
                // already empty. So one delete on an empty field calls onRemove once, while a
                // delete with text present edits normally.
                if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN
                        && input.getText().length() == 0) {
                    listener.onRemove();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
