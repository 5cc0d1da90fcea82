package com.elnoren.library.data;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.Observer;
import android.arch.lifecycle.OnLifecycleEvent;
import android.content.Intent;

import shared.app.base.activity.IntentProvider;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * What the user picks across the screens of one picking: the screens find it through the intent
 * that opened them, watch it change, and close when it is submitted.
 */
public class DataSelector<T> {
    public static final String EXTRA_SELECTOR_ID = "dataSelectorId";
    /**
     * Pickings by id, shared by every screen that carries the same id. Only from() adds to it, and
     * nothing here removes an entry.
     */
    private static final Map<String, DataSelector<?>> SELECTORS = new HashMap<>();

    public final String id;
    public final List<T> selected = new ArrayList<>();
    public Object extra;
    public final MutableLiveData<DataSelector<T>> changes = new MutableLiveData<>();
    public final List<OnCompleteListener> completeListeners = new ArrayList<>();

    public DataSelector(String id) {
        this.id = id;
    }

    /** The picking the intent belongs to; a new one, named in the intent, when it names none. */
    @SuppressWarnings("unchecked")
    public static synchronized <T> DataSelector<T> from(Intent intent, Class<T> type) {
        String id = intent.getStringExtra(EXTRA_SELECTOR_ID);
        // An id the map does not hold gets a new, empty picking under that same id.
        DataSelector<T> selector = id == null ? null : (DataSelector<T>) SELECTORS.get(id);
        if (selector == null) {
            selector = new DataSelector<>(id != null ? id : UUID.randomUUID().toString());
            SELECTORS.put(selector.id, selector);
            // Writes the id into the caller's intent, so a screen opened with it, or with
            // wrapIntent, finds this same picking.
            intent.putExtra(EXTRA_SELECTOR_ID, selector.id);
        }
        return selector;
    }

    public static <T> void observe(DataSelector<T> selector, LifecycleOwner owner, Observer<DataSelector<T>> observer) {
        selector.changes.observe(owner, observer);
    }

    /** Tells the listener when the picking is submitted, while the owner lives. */
    public static void setOnCompleteListener(LifecycleOwner owner, final DataSelector<?> selector, final OnCompleteListener listener) {
        selector.completeListeners.add(listener);
        owner.getLifecycle().addObserver(new LifecycleObserver() {
            @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
            public void onDestroy() {
                // Dropped when the owner is destroyed, so submit never calls a screen that is
                // gone.
                selector.completeListeners.remove(listener);
            }
        });
    }

    /** Ends the picking: every screen of it is told. */
    public static void submit(DataSelector<?> selector) {
        // Iterates over a copy: a listener may add or remove listeners while being told, which
        // would break iterating the list itself.
        for (OnCompleteListener listener : new ArrayList<>(selector.completeListeners)) {
            listener.onComplete();
        }
    }

    /** The provider's intent, opening a screen of this picking. */
    public static Intent wrapIntent(IntentProvider provider, DataSelector<?> selector) {
        return provider.createIntent().putExtra(EXTRA_SELECTOR_ID, selector.id);
    }

    public Object getExtra() {
        return extra;
    }

    /** Whether an item that the comparator finds the same (0) is picked. */
    public boolean contains(T item, Comparator<Object> same) {
        // The comparator serves only as an equality test; its order means nothing here.
        for (T picked : selected) {
            if (same.compare(picked, item) == 0) {
                return true;
            }
        }
        return false;
    }

    public void add(T item, Comparator<Object> same) {
        if (!contains(item, same)) {
            selected.add(item);
            // Observers are told only when the item was new. setValue must run on the main thread,
            // as must every method here that changes the picks.
            changes.setValue(this);
        }
    }

    public void remove(T item, Comparator<Object> same) {
        // Iterates over a copy, since items are removed on the way. Every match goes, and
        // observers are told even when none matched.
        for (T picked : new ArrayList<>(selected)) {
            if (same.compare(picked, item) == 0) {
                selected.remove(picked);
            }
        }
        changes.setValue(this);
    }

    /** Picks the items; with a comparator, only those not picked yet. */
    public void addAll(List<T> items, Comparator<Object> same) {
        for (T item : items) {
            // contains also sees items added earlier in this loop, so duplicates within items are
            // dropped too. With a null comparator nothing is checked. Observers are told once,
            // even for an empty list.
            if (same == null || !contains(item, same)) {
                selected.add(item);
            }
        }
        changes.setValue(this);
    }

    public List<T> getSelected() {
        // A copy: changing it neither changes the picking nor notifies anyone.
        return new ArrayList<>(selected);
    }

    public int getSelectedCount() {
        return selected.size();
    }

    public void clear() {
        selected.clear();
        changes.setValue(this);
    }

    public void setSelected(List<T> items, Object extra) {
        // Replaces the picks and the extra together, with a single notification.
        selected.clear();
        selected.addAll(items);
        this.extra = extra;
        changes.setValue(this);
    }

    public interface OnCompleteListener {
        void onComplete();
    }
}
