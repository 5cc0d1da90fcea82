package com.elnoren.mobile.notify;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elnoren.mobile.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The receivers sent to before, under their section titles (the String items): each row shows the
 * receiver's name with a button to pin or unpin it and one to delete it.
 */
public class NotifyHistoryAdapter extends BaseAdapter {
    private static final int TYPE_TITLE = 0;
    private static final int TYPE_HISTORY = 1;

    public interface OnHistoryClickListener {
        void onUseToggle(NotifyHistory history);

        void onDelete(NotifyHistory history);
    }

    public final Context context;
    public final List items;
    public final OnHistoryClickListener listener;

    public NotifyHistoryAdapter(Context context, List items, OnHistoryClickListener listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    /** The name of the receiver a row keeps ("name", or "groupName" for a chat group). */
    public static String getName(NotifyHistory history) {
        if (history.getTargetType() == 6) {
            return String.valueOf(history.getListReceverGroup().size());
        }
        try {
            JSONObject object = new JSONObject(history.getJson());
            return object.has("name") ? object.optString("name") : object.optString("groupName");
        } catch (JSONException | NullPointerException e) {
            return "";
        }
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position) instanceof NotifyHistory ? TYPE_HISTORY : TYPE_TITLE;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_HISTORY;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = items.get(position);
        if (!(item instanceof NotifyHistory)) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_notify_history_title, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_title)).setText(String.valueOf(item));
            return convertView;
        }
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_notify_history, parent, false);
        }
        final NotifyHistory history = (NotifyHistory) item;
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(getName(history));
        TextView useView = convertView.findViewById(R.id.tv_use);
        useView.setText(history.getUseType() == 1 ? R.string.notice_history_unpin : R.string.notice_history_pin);
        useView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onUseToggle(history);
            }
        });
        convertView.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDelete(history);
            }
        });
        return convertView;
    }
}
