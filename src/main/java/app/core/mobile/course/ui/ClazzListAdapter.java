/*
 * Shows each class name in a plain TextView made in code, so no layout file is involved. Rows are
 * bound by position from the list passed in.
 */
package app.core.mobile.course.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.course.bean.TeacherAssignClazz;

import java.util.List;

/** The classes of a course, one row each with the class's name. */
public class ClazzListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final Context context;
    public final List<TeacherAssignClazz> clazzList;

    public ClazzListAdapter(Context context, List<TeacherAssignClazz> clazzList) {
        this.context = context;
        // The list is kept by reference, so the owner changes it and notifies the adapter itself.
        this.clazzList = clazzList;
    }

    @Override
    public int getItemCount() {
        return clazzList.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView text = new TextView(context);
        // Padding is in raw pixels, so it looks smaller on denser screens.
        text.setPadding(32, 24, 32, 24);
        // RecyclerView layout params make the row fill the list's width.
        text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RowHolder(text);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((RowHolder) holder).text.setText(clazzList.get(position).getName());
    }

    /** A row; its text stays reachable when the swipe list wraps the row in its menu layout. */
    public static class RowHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public RowHolder(TextView text) {
            // The TextView is the row's whole view.
            super(text);
            this.text = text;
        }
    }
}
