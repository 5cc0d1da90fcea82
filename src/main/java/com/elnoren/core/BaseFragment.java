package com.elnoren.core;

import android.support.v4.app.Fragment;

/**
 * The app's base fragment.
 */
public class BaseFragment extends Fragment {
}
