package d.g.t.r1.f.g.b;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.study.home.InviteCode;

import java.util.List;

/**
 * Rows of invite codes: the name shown for each and its code. The list is the caller's own, so
 * the caller changes it and then notifies. With positionAsViewType each row's view type is its
 * position, for a swipe menu creator that reads the view type as the row's index (a row's menu is
 * then made for that row alone).
 */
public class InviteCodeAdapter extends RecyclerView.Adapter<InviteCodeAdapter.ViewHolder> {
    public List<InviteCode> list;
    public boolean positionAsViewType;

    public InviteCodeAdapter(List<InviteCode> list, boolean positionAsViewType) {
        this.list = list;
        this.positionAsViewType = positionAsViewType;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is then its own view type, so a holder is never recycled into another row.
        return positionAsViewType ? position : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invite_code, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The list is non-null here, since getItemCount reports 0 for a null list and no bind
        // happens.
        InviteCode inviteCode = list.get(position);
        holder.nameView.setText(inviteCode.getDisplayname());
        holder.codeView.setText(inviteCode.getDwcode());
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public TextView codeView;

        public ViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_invite_code_name);
            codeView = itemView.findViewById(R.id.tv_invite_code);
        }
    }
}
