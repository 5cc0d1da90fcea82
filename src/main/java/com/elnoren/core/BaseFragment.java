package com.elnoren.core;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

/**
 * The app's base fragment; {@link #activity} is the screen it is attached to, while attached.
 */
public class BaseFragment extends Fragment {
    public Activity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /** Whether the screen holding this page is gone or closing. */
    public boolean isFinishing() {
        return getActivity() == null || getActivity().isFinishing();
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }
}
