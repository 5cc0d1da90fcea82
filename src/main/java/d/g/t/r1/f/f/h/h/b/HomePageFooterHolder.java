package d.g.t.r1.f.f.h.h.b;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * An ad row, shown below the user's records on the home page.
 */
public class HomePageFooterHolder extends RecyclerView.ViewHolder {
    public ImageView logoView;
    public TextView nameView;

    /**
     * The layout has to hold iv_ads_logo and tv_ads_name; otherwise these fields stay null.
     */
    public HomePageFooterHolder(View itemView) {
        super(itemView);
        logoView = itemView.findViewById(R.id.iv_ads_logo);
        nameView = itemView.findViewById(R.id.tv_ads_name);
    }
}
