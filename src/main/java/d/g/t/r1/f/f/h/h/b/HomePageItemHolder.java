package d.g.t.r1.f.f.h.h.b;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * A section title row of the home page list, with its action (all records, new recommendations).
 */
public class HomePageItemHolder extends RecyclerView.ViewHolder {
    public TextView titleView;
    public TextView actionView;

    /**
     * The layout has to hold tv_section_title and tv_section_action; otherwise these fields stay
     * null.
     */
    public HomePageItemHolder(View itemView) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_section_title);
        actionView = itemView.findViewById(R.id.tv_section_action);
    }
}
