/*
 * Binds a list of punch records to item_punch_record rows, one per record. Taps on a row, its
 * punch button or its remark button go to a single RecordListener by adapter position. The caller
 * owns both the list and the highlighted index, and the adapter reads them only while binding.
 * setShouldPunchPosition does not notify the adapter, so the caller must refresh rows after
 * changing either the list or the index.
 */
package d.g.s.punch;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.library.util.TimeFormatter;
import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.bean.PunchRecord;

import lib.common.util.StringUtils2;

import java.util.List;

/**
 * The punch slots of the day: on duty or off work, the time punched (or not yet), where, and
 * "Punch" to punch the slot (again); "Remark" shows a punch's remark or picture. The slot to
 * punch next is marked.
 */
public class PunchRecordAdapter extends RecyclerView.Adapter<PunchRecordAdapter.Holder> {
    /**
     * Each callback gets the holder's current adapter position at tap time, not the position the
     * row was bound with.
     */
    public interface RecordListener {
        void onItemClick(int position);

        void onPunchClick(int position);

        void onRemarkClick(int position);
    }

    public static class Holder extends RecyclerView.ViewHolder {
        public final TextView slotView;
        public final TextView timeView;
        public final TextView placeView;
        public final TextView punchView;
        public final TextView remarkView;

        Holder(View itemView) {
            super(itemView);
            slotView = itemView.findViewById(R.id.punchRecordSlot);
            timeView = itemView.findViewById(R.id.punchRecordTime);
            placeView = itemView.findViewById(R.id.punchRecordPlace);
            punchView = itemView.findViewById(R.id.punchRecordPunch);
            remarkView = itemView.findViewById(R.id.punchRecordRemark);
        }
    }

    /**
     * The list is kept by reference, so whoever adds or removes records must also make the
     * matching notify call.
     */
    public final List<PunchRecord> records;
    /**
     * The index defaults to 0, so the first slot is highlighted until it is set; a value outside
     * the list highlights no row.
     */
    public int shouldPunchPosition;
    public RecordListener recordListener;

    public PunchRecordAdapter(List<PunchRecord> records) {
        this.records = records;
    }

    public int getShouldPunchPosition() {
        return shouldPunchPosition;
    }

    public void setShouldPunchPosition(int shouldPunchPosition) {
        this.shouldPunchPosition = shouldPunchPosition;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_punch_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final Holder holder, int position) {
        Context context = holder.itemView.getContext();
        PunchRecord record = records.get(position);
        // Duty 2 is labelled off work; any other value shows as on duty.
        holder.slotView.setText(context.getString(record.getDuty() == 2 ? R.string.off_work : R.string.on_duty));
        holder.slotView.setTextColor(context.getResources().getColor(position == shouldPunchPosition ? R.color.elnoren_blue : R.color.color_333333));
        // A clock-in time of 0 means the slot is not punched yet; any other value is formatted
        // into the punch_record_time string.
        boolean punched = record.getClockinDate() != 0L;
        holder.timeView.setText(punched ? context.getString(R.string.punch_record_time, TimeFormatter.formatTime(record.getClockinDate()))
                : context.getString(R.string.punch_record_not_punched));
        // The Wi-Fi name is shown when present, otherwise the clock-in address. The line is hidden
        // when both are empty.
        String place = StringUtils2.isEmpty(record.getWifiName()) ? record.getClockinAddress() : record.getWifiName();
        holder.placeView.setText(place);
        holder.placeView.setVisibility(StringUtils2.isEmpty(place) ? View.GONE : View.VISIBLE);
        // Remark shows when the record has a remark or a picture, and is hidden only when both are
        // empty.
        holder.remarkView.setVisibility(StringUtils2.isEmpty(record.getRemark()) && StringUtils2.isEmpty(record.getPicture()) ? View.GONE : View.VISIBLE);
        // Listeners are set again on every bind because holders are recycled. Each reads
        // getAdapterPosition at tap time and skips NO_POSITION, which a row being removed or not
        // yet laid out reports.
        holder.punchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    recordListener.onPunchClick(holder.getAdapterPosition());
                }
            }
        });
        holder.remarkView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    recordListener.onRemarkClick(holder.getAdapterPosition());
                }
            }
        });
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordListener != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    recordListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return records.size();
    }
}
