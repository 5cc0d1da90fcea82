/*
 * Turns a flat list of calling codes into RecyclerView rows. The view type, chosen per row by
 * whether the entry has a code, picks the header or code layout. Binding then fills the row and
 * wires taps to the listener the caller sets.
 */
package d.g.t.r1.a;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;
import com.elnoren.mobile.study.account.NationalCode;

import java.util.List;

/**
 * Rows of calling codes: a code shows its name (Chinese or English) and "+code"; an entry without
 * a code is a letter header. Tapping a code row hands it to the listener.
 */
public class NationalCodeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_CODE = 1;

    public interface OnItemClickListener {
        void onItemClick(NationalCode nationalCode);
    }

    /**
     * Held as given, not copied, and rows appear in list order. So entries without a code must
     * already sit in the list where their header should show.
     */
    public final List<NationalCode> codes;
    public final boolean chinese;
    public OnItemClickListener listener;

    public NationalCodeAdapter(List<NationalCode> codes, boolean chinese) {
        this.codes = codes;
        this.chinese = chinese;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return codes.get(position).getCode() == null ? TYPE_HEADER : TYPE_CODE;
    }

    @Override
    public int getItemCount() {
        return codes.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = viewType == TYPE_HEADER ? R.layout.item_national_code_header : R.layout.item_national_code;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough; binding
        // looks the views up by id each time.
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final NationalCode code = codes.get(position);
        if (code.getCode() == null) {
            ((TextView) holder.itemView.findViewById(R.id.tv_indicator)).setText(code.getIndicator());
            holder.itemView.setOnClickListener(null);
            return;
        }
        ((TextView) holder.itemView.findViewById(R.id.tv_name)).setText(chinese ? code.getZh() : code.getEn());
        ((TextView) holder.itemView.findViewById(R.id.tv_code)).setText("+" + code.getCode());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after binding still gets the tap;
                // without one a tap does nothing.
                if (listener != null) {
                    listener.onItemClick(code);
                }
            }
        });
    }
}
