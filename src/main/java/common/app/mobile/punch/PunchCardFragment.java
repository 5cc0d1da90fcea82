/*
 * Picks one of three displays in onCreateView from the viewRecord argument. Value 1 lists the
 * fields of the AttWifiCard argument, value 2 shows a fixed failure message, and any other value,
 * including a missing argument (read as 0), loads the records through PunchViewModel. addRow
 * inflates every row into rowsLayout, and messageView stands in for the rows when loading, when
 * there is nothing to show, or when loading failed. The observer clears the rows on each result,
 * so a repeated result replaces the list instead of adding to it.
 */
package common.app.mobile.punch;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnoren.core.BaseFragment;
import com.elnoren.library.util.TimeFormatter;
import com.elnoren.mobile.R;
import com.elnoren.mobile.wifi.AttWifiCard;
import com.elnoren.mobile.wifi.apiresponse.PunchRecordResponse;
import com.elnoren.mobile.wifi.bean.PunchRecord;
import com.elnoren.mobile.wifi.viewmodel.PunchViewModel;

import lib.common.arch.result.ApiResult;
import lib.common.util.StringUtils2;

import java.util.List;

/**
 * The punch records page: today's punches of the user (mode 0), one Wi-Fi punch record given
 * (mode 1), or the failure to read the attendance rules (mode 2).
 */
public class PunchCardFragment extends BaseFragment {
    public static final String VIEW_RECORD_KEY = "viewRecord";
    public static final String WIFI_CARD_KEY = "wifiCard";

    public TextView messageView;
    public LinearLayout rowsLayout;
    public PunchViewModel viewModel;

    /**
     * wifiCard may be null, in which case showCard shows the no-data text.
     */
    public static PunchCardFragment newInstance(int viewRecord, AttWifiCard wifiCard) {
        PunchCardFragment fragment = new PunchCardFragment();
        Bundle args = new Bundle();
        args.putInt(VIEW_RECORD_KEY, viewRecord);
        args.putParcelable(WIFI_CARD_KEY, wifiCard);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_punch_card, container, false);
        messageView = view.findViewById(R.id.punchCardMessage);
        rowsLayout = view.findViewById(R.id.punchCardRows);
        // A fragment created without arguments gets an empty bundle; getInt then returns 0 and the
        // records are loaded.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        int viewRecord = args.getInt(VIEW_RECORD_KEY);
        if (viewRecord == 1) {
            showCard(args.getParcelable(WIFI_CARD_KEY));
        } else if (viewRecord == 2) {
            messageView.setText(R.string.request_failed_quit_try_again);
        } else {
            loadRecords();
        }
        return view;
    }

    private void addRow(CharSequence title, CharSequence subtitle, CharSequence value) {
        // The row is inflated with rowsLayout as parent but not attached, so it gets that parent's
        // layout params; addView attaches it below.
        View row = LayoutInflater.from(getContext()).inflate(R.layout.item_wifi_text_row, rowsLayout, false);
        ((TextView) row.findViewById(R.id.rowTitle)).setText(title);
        TextView subtitleView = row.findViewById(R.id.rowSubtitle);
        subtitleView.setText(subtitle);
        // An empty subtitle hides its view, so the row does not keep an empty line.
        subtitleView.setVisibility(StringUtils2.isEmpty(subtitle) ? View.GONE : View.VISIBLE);
        ((TextView) row.findViewById(R.id.rowValue)).setText(value);
        rowsLayout.addView(row);
    }

    private void showCard(AttWifiCard card) {
        if (card == null) {
            messageView.setText(R.string.wf_no_data);
            return;
        }
        messageView.setVisibility(View.GONE);
        // Card rows carry their text as the subtitle and leave the value column empty.
        addRow(getString(R.string.wifi_punch_card_wifi), card.getWifiName(), "");
        addRow(getString(R.string.wifi_punch_card_place), card.getAddress(), "");
        addRow(getString(R.string.wifi_punch_card_time), card.getClockinDate(), "");
    }

    private void loadRecords() {
        messageView.setText(R.string.wifi_loading);
        // The view model is scoped to this fragment, so it outlives a configuration change of the
        // fragment.
        viewModel = ViewModelProviders.of(this).get(PunchViewModel.class);
        viewModel.getRecordResult().observe(this, new Observer<ApiResult<PunchRecordResponse>>() {
            @Override
            public void onChanged(@Nullable ApiResult<PunchRecordResponse> result) {
                rowsLayout.removeAllViews();
                // A null result and a failed result both show the same retry message and leave the
                // list empty.
                if (result == null || !result.isSuccess()) {
                    messageView.setText(R.string.request_failed_quit_try_again);
                    messageView.setVisibility(View.VISIBLE);
                    return;
                }
                List<PunchRecord> records = result.data.getData().getClockinList();
                if (records == null || records.isEmpty()) {
                    messageView.setText(R.string.wifi_no_punch_today);
                    messageView.setVisibility(View.VISIBLE);
                    return;
                }
                messageView.setVisibility(View.GONE);
                for (PunchRecord record : records) {
                    // Example: a record with an empty Wi-Fi name shows its punch address instead.
                    String place = StringUtils2.isEmpty(record.getWifiName()) ? record.getClockinAddress() : record.getWifiName();
                    // duty 2 is labelled off work; any other value is labelled on duty.
                    addRow(getString(record.getDuty() == 2 ? R.string.off_work : R.string.on_duty), place,
                            TimeFormatter.formatTime(record.getClockinDate()));
                }
            }
        });
        // The observer is already registered when the load starts.
        viewModel.loadRecords();
    }
}
