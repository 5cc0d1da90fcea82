/*
 * Shows each SharePerson of a list the caller holds in one row layout, with a name, a flower view
 * and an add view. The flower and the add action both go through the listener: each bind asks it
 * for the person's flower, and a tap on add hands it the person. With no listener set, every
 * flower stays hidden and taps on add do nothing.
 */
package modules.core.mobile.clouddisk.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.clouddisk.bean.SharePerson;
import com.elnoren.mobile.resource.flower.UserFlower;

import java.util.List;

/**
 * The people a cloud disk folder is shared with: the name, the flower when one is known, and an
 * add-friend action for a person who is not the user's friend yet.
 */
public class SharePersonAdapter extends RecyclerView.Adapter<SharePersonAdapter.ViewHolder> {
    public final Context context;
    public final List<SharePerson> persons;
    public OnPersonActionListener personActionListener;

    public SharePersonAdapter(Context context, List<SharePerson> persons) {
        this.context = context;
        this.persons = persons;
    }

    public void setPersonActionListener(OnPersonActionListener listener) {
        this.personActionListener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single row layout, so every position reports type 0.
        return 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_share_person, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SharePerson person = persons.get(position);
        holder.name.setText(person.getName());
        // The flower is fetched and the visibility set on every bind, so a recycled row does not
        // keep the previous person's flower state.
        UserFlower flower = personActionListener == null ? null : personActionListener.getFlower(person);
        holder.flower.setVisibility(flower == null || flower.getCount() == null ? View.GONE : View.VISIBLE);
        // Only isFriend equal to 1 hides add; 0 or any other value shows it.
        holder.add.setVisibility(person.getIsFriend() == 1 ? View.GONE : View.VISIBLE);
        // Each bind replaces the click listener left on a recycled row, and the listener field is
        // read at tap time, so a listener set after binding still gets the tap.
        holder.add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (personActionListener != null) {
                    personActionListener.onValidateWithPid(person);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return persons.size();
    }

    /**
     * Finds the three views once per inflated row, so each bind only uses the stored fields.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final View flower;
        public final TextView add;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            flower = itemView.findViewById(R.id.statis_user_data);
            add = itemView.findViewById(R.id.tv_add);
        }
    }

    public interface OnPersonActionListener {
        void onValidate(SharePerson person);

        void onValidateWithPid(SharePerson person);

        UserFlower getFlower(SharePerson person);
    }
}
