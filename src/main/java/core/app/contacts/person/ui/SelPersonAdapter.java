/*
 * Shows the people in a SelPersonInfo whose type is 2 or 3, each with a name, a detail line and a
 * remove control. Rows are read from the selection on every call. A tap on remove is only reported
 * to the OnRemoveListener; the adapter neither changes the selection nor redraws.
 */
package core.app.contacts.person.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.study.contacts.ContactPersonInfo;
import com.elnoren.study.contacts.R;
import com.elnoren.study.contacts.SelPersonInfo;

import java.util.List;

/**
 * The people a picker got typed in (by phone, type 2, or e-mail, type 3), each with a remove
 * button; the listener removes it.
 */
public class SelPersonAdapter extends BaseAdapter {
    /**
     * Receives the person of the row whose remove control was tapped.
     */
    public interface OnRemoveListener {
        void onRemove(Object item);
    }

    public final Context context;
    public final SelPersonInfo selected;
    /**
     * May stay null, and remove taps are then ignored.
     */
    public OnRemoveListener onRemoveListener;

    public SelPersonAdapter(Context context, SelPersonInfo selected) {
        this.context = context;
        this.selected = selected;
    }

    public void setOnRemoveListener(OnRemoveListener listener) {
        this.onRemoveListener = listener;
    }

    /**
     * Asked again for each count, item and row, so every answer reflects the selection as it is at
     * that moment.
     */
    private List<ContactPersonInfo> items() {
        return selected.getPersonList(2, 3);
    }

    @Override
    public int getCount() {
        return items().size();
    }

    @Override
    public Object getItem(int position) {
        return items().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sel_person, parent, false);
        }
        final ContactPersonInfo person = items().get(position);
        TextView nameView = convertView.findViewById(R.id.tv_sel_name);
        TextView detailView = convertView.findViewById(R.id.tv_sel_detail);
        nameView.setText(person.getName());
        // Type 2 shows the phone number; any other type, which here means type 3, shows the
        // e-mail.
        detailView.setText(person.getType() == 2 ? person.getPhone() : person.getEmail());
        // A new listener is set on every bind, so a recycled row's remove control reports the
        // person it shows now, not the one it held first.
        convertView.findViewById(R.id.tv_sel_remove).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRemoveListener != null) {
                    onRemoveListener.onRemove(person);
                }
            }
        });
        return convertView;
    }
}
