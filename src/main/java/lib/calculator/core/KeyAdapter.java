package lib.calculator.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.lib_calculator.R;

/**
 * The calculator's keys, four to a row. Each item is its key code: a character's own code for
 * digits, the point and the operators, and command codes for delete (-5), hide (-3), clear (999),
 * equals (61) and the confirm key (1000). The confirm key reads "确定" until an operator is chosen,
 * then "=" with what the expression comes to beneath it.
 */
public class KeyAdapter extends BaseAdapter {
    /**
     * -5 and -3 equal Android's Keyboard.KEYCODE_DELETE and KEYCODE_CANCEL. Command codes must
     * never equal a character code used in KEYS.
     */
    public static final int KEY_DELETE = -5;
    public static final int KEY_HIDE = -3;
    public static final int KEY_CLEAR = 999;
    /**
     * 61 is the code of '='; labelOf has no case for it, and its default prints "=".
     */
    public static final int KEY_EQUALS = 61;
    public static final int KEY_CONFIRM = 1000;
    /** The confirm key's label; the keyboards compare the label with this exact text. */
    public static final String CONFIRM_LABEL = "\u786e\u5b9a";

    /**
     * Row by row, four to a row, so the grid needs four columns; the 20 keys make five rows.
     */
    public static final int[] KEYS = {
            '7', '8', '9', KEY_DELETE,
            '4', '5', '6', KEY_CLEAR,
            '1', '2', '3', '+',
            '.', '0', '-', '*',
            KEY_HIDE, '/', KEY_EQUALS, KEY_CONFIRM};

    public final Context context;
    public boolean operatorSelected;
    public String preview = "";

    public KeyAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return KEYS.length;
    }

    @Override
    public Object getItem(int position) {
        return KEYS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views get their label and preview set on every call, so a view reused from the
        // confirm key keeps no old preview.
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.lib_cal_item_key, parent, false);
        TextView keyTv = view.findViewById(R.id.keyTv);
        TextView previewTv = view.findViewById(R.id.previewTv);
        int code = KEYS[position];
        keyTv.setText(labelOf(code));
        // The preview shows only on the confirm key, only while an operator is chosen, and only
        // when the preview is not empty.
        boolean showPreview = code == KEY_CONFIRM && operatorSelected && preview.length() > 0;
        previewTv.setText(showPreview ? preview : "");
        previewTv.setVisibility(showPreview ? View.VISIBLE : View.GONE);
        return view;
    }

    public String labelOf(int code) {
        switch (code) {
            case KEY_DELETE:
                return context.getString(R.string.lib_cal_key_delete);
            case KEY_HIDE:
                return context.getString(R.string.lib_cal_key_hide);
            case KEY_CLEAR:
                return context.getString(R.string.lib_cal_key_clear);
            case KEY_CONFIRM:
                // This label follows operatorSelected, so the key changes as soon as
                // setOperatorSelected redraws the grid.
                return operatorSelected ? "=" : CONFIRM_LABEL;
            default:
                return Character.toString((char) code);
        }
    }

    /** An operator is chosen: the confirm key works out the expression instead of handing it back. */
    public void setOperatorSelected(boolean operatorSelected) {
        this.operatorSelected = operatorSelected;
        // The whole grid is redrawn, because only getView reads these fields.
        notifyDataSetChanged();
    }

    public void setPreview(String preview) {
        // Null is kept as empty, so getView can call length() on it.
        this.preview = preview == null ? "" : preview;
        notifyDataSetChanged();
    }
}
