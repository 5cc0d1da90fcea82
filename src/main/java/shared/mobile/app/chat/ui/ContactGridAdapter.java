/*
 * Adapts the caller's list of contacts to a RecyclerView, one centred single-line TextView per
 * person showing their name.
 */
package shared.mobile.app.chat.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.study.contacts.ContactPersonInfo;

import java.util.List;

/**
 * People in a grid, each by name.
 */
public class ContactGridAdapter extends RecyclerView.Adapter<ContactGridAdapter.Holder> {
    public final Context context;
    /**
     * Kept by reference, not copied, so changes to the caller's list show only after the caller
     * notifies the adapter.
     */
    public final List<ContactPersonInfo> people;

    public ContactGridAdapter(Context context, List<ContactPersonInfo> people) {
        this.context = context;
        this.people = people;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Built in code with no layout file; long names are cut to one line.
        TextView name = new TextView(context);
        name.setGravity(Gravity.CENTER);
        name.setSingleLine();
        return new Holder(name);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // position indexes people directly, so getItemCount must stay equal to the list's size.
        holder.name.setText(people.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return people.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView name;

        public Holder(TextView name) {
            super(name);
            this.name = name;
        }
    }
}
