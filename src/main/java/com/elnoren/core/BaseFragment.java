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
        // Set only when the context is an Activity; otherwise activity keeps its earlier value.
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    /** True once the fragment is detached or its screen is finishing. */
    public boolean isFinishing() {
        // getActivity is null once detached, so the null check must come first.
        return getActivity() == null || getActivity().isFinishing() || isRemoving();
    }

    /** Shows another page in place of this one, back returning here. */
    public BaseFragment getSupportFragmentHelper() {
        return this;
    }

    public void startFragment(Fragment fragment) {
        // Replaces whatever is in the container holding this fragment's view. This needs the view
        // created, and its parent must have an id. The back stack entry lets back return here.
        getFragmentManager().beginTransaction().replace(((android.view.View) getView().getParent()).getId(), fragment)
                .addToBackStack(null).commit();
    }

    @Override
    public void onDetach() {
        // Cleared before the superclass detaches, so the screen is not held after detach.
        activity = null;
        super.onDetach();
    }
}
