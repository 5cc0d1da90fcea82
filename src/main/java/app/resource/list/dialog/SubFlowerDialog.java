/*
 * Shows a sub-project's title and activity counts in a plain dialog built on the shared flower
 * layout. The constructor inflates the layout and looks up both text views, so setData can be
 * called at any time after construction.
 */
package app.resource.list.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.resource.flower.SubFlowerData;

/**
 * A sub-project's petals: its title and the counts of its activity.
 */
public class SubFlowerDialog extends Dialog {
    public TextView titleView;
    public TextView countsView;

    public SubFlowerDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_flower);
        titleView = findViewById(R.id.tv_flower_title);
        countsView = findViewById(R.id.tv_flower_counts);
    }

    public void setData(String title, SubFlowerData count) {
        titleView.setText(title);
        // The format string gets four arguments in this order: sub, praise, topic and read counts;
        // count must not be null, or reading its fields throws.
        countsView.setText(getContext().getString(R.string.web_sub_flower_counts, count.subCount,
                count.praiseCount, count.topicCount, count.readCount));
    }
}
