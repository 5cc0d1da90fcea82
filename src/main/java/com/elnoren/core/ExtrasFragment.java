package com.elnoren.core;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elnoren.mobile.R;

/**
 * A plain page for a part not yet brought in (the fragment twin of {@link ExtrasActivity}): under
 * its title it shows what it was opened for, its arguments (nested bundles opened up), one
 * "key: value" a line.
 */
public class ExtrasFragment extends BaseFragment {
    public final int title;
    public TextView titleView;
    public TextView argumentsView;

    public ExtrasFragment(@StringRes int title) {
        this.title = title;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // false: the container adds the view itself, and inflating into it here would add it
        // twice.
        View view = inflater.inflate(R.layout.fragment_extras, container, false);
        titleView = view.findViewById(R.id.tv_extras_title);
        argumentsView = view.findViewById(R.id.tv_extras);
        titleView.setText(title);
        StringBuilder text = new StringBuilder();
        // Null arguments give empty text.
        append(text, getArguments());
        argumentsView.setText(text);
        return view;
    }

    /**
     * Nested bundles are flattened without their parent key, so duplicate keys can show. The line
     * order follows the Bundle's undefined key order.
     */
    private static void append(StringBuilder text, Bundle arguments) {
        if (arguments == null) {
            return;
        }
        for (String key : arguments.keySet()) {
            Object value = arguments.get(key);
            if (value instanceof Bundle) {
                append(text, (Bundle) value);
            } else {
                // The value goes through String.valueOf, so null reads "null".
                text.append(key).append(": ").append(value).append('\n');
            }
        }
    }
}
