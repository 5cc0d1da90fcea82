/*
 * Wraps a ListView of plain strings in a focusable PopupWindow sized to its content. init must run
 * before showAt or dismiss, since both use the window it creates. The click handler reads the
 * listener field at tap time, so a listener set after init still receives taps.
 */
package shared.toolkit.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.util.List;

/** A popup list of text options; a tap hands the option to the listener. */
public class MenuPopup {
    public interface OnItemClickListener {
        void onItemClick(String item);
    }

    public PopupWindow window;
    public OnItemClickListener listener;

    public void init(Context context, final List<String> options) {
        ListView list = new ListView(context);
        // Each option is shown in the platform's one-line text row.
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, options));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // Passes the option string itself, looked up by position in the same list the
                    // adapter shows.
                    listener.onItemClick(options.get(position));
                }
            }
        });
        // The final true makes the popup focusable.
        window = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }

    public void showAt(View anchor, int gravity) {
        // Zero offsets place the popup by gravity alone within the anchor's window.
        window.showAtLocation(anchor, gravity, 0, 0);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void dismiss() {
        window.dismiss();
    }
}
