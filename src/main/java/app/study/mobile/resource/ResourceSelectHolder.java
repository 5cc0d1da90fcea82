package app.study.mobile.resource;

import com.elnoren.mobile.resource.Resource;

import java.util.ArrayList;
import java.util.List;

/** Hands the resources picked in the resource picker to the screen that opened it. */
public class ResourceSelectHolder {
    /**
     * There is one holder for the whole app, and setting a listener replaces the one before it.
     */
    private static final ResourceSelectHolder INSTANCE = new ResourceSelectHolder();

    public OnResourceSelectedListener listener;

    public interface OnResourceSelectedListener {
        void onResourceSelected(List<Resource> listSelectedResources);
    }

    public static ResourceSelectHolder getInstance() {
        return INSTANCE;
    }

    public void setListener(OnResourceSelectedListener listener) {
        this.listener = listener;
    }

    /** The picker's answer: the listener set last gets the resources. */
    public void select(List<Resource> resources) {
        // With no listener set, the picked resources are dropped.
        if (listener != null) {
            // The listener gets a copy, so later changes to the picker's list do not reach it.
            listener.onResourceSelected(new ArrayList<>(resources));
        }
    }
}
