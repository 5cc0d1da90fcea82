/*
 * Binds each AuthoritySetting in the given list to a row with its title and a switch that is on
 * when the setting's status is 1. The list is held by reference, so the caller changes the
 * settings and notifies the adapter; the adapter itself never changes a status, it only passes the
 * new checked state and the setting to the listener.
 */
package app.main.mobile.course.ui;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.fanya.AuthoritySetting;

import java.util.List;

/**
 * The rights of a course's teacher, one row each with a switch; turning a switch tells the
 * listener.
 */
public class AuthorityAdapter extends RecyclerView.Adapter<AuthorityAdapter.ViewHolder> {
    public interface OnSettingCheckedListener {
        void onChecked(boolean checked, AuthoritySetting setting);
    }

    public final Context context;
    public final List<AuthoritySetting> settings;
    /**
     * May stay null; switch changes are then ignored.
     */
    public OnSettingCheckedListener listener;

    public AuthorityAdapter(Context context, List<AuthoritySetting> settings) {
        this.context = context;
        this.settings = settings;
    }

    public void setOnSettingCheckedListener(OnSettingCheckedListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_authority_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final AuthoritySetting setting = settings.get(position);
        holder.title.setText(setting.getTitle());
        // Removing the old listener first keeps setChecked, on a recycled row, from reporting the
        // previous setting's change to the listener.
        holder.toggle.setOnCheckedChangeListener(null);
        holder.toggle.setChecked(setting.getStatus() == 1);
        // The setting is captured per bind, so the callback always names the row's current
        // setting.
        holder.toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (listener != null) {
                    listener.onChecked(isChecked, setting);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return settings.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final CompoundButton toggle;

        public ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            toggle = itemView.findViewById(R.id.sw_setting);
        }
    }
}
