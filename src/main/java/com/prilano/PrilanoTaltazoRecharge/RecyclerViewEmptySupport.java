/*
 * A RecyclerView that shows exactly one of itself and a separate empty view, depending on whether
 * the adapter has any items. It keeps this in step by observing the current adapter.
 */
package com.prilano.PrilanoTaltazoRecharge;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewEmptySupport extends RecyclerView {
    private View emptyView;

    /**
     * The item count changes only on a full change, an insert or a removal, so these three
     * callbacks are enough; item-changed and move notifications are ignored.
     */
    final private AdapterDataObserver dataObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            updateEmptyState();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            updateEmptyState();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            updateEmptyState();
        }
    };

    public RecyclerViewEmptySupport(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(final Adapter newAdapter) {
        // Detaching from the old adapter first stops its later changes from toggling this view.
        final Adapter oldAdapter = getAdapter();
        if (oldAdapter != null) {
            oldAdapter.unregisterAdapterDataObserver(dataObserver);
        }

        super.setAdapter(newAdapter);

        if (newAdapter != null) {
            newAdapter.registerAdapterDataObserver(dataObserver);
        }

        // Registering the observer does not fire a callback, so the state is applied here for the
        // new adapter's current count.
        updateEmptyState();
    }

    public void setEmptyView(final View emptyView) {
        this.emptyView = emptyView;
        updateEmptyState();
    }

    void updateEmptyState() {
        // Does nothing until both an empty view and an adapter are set, so setEmptyView and
        // setAdapter may be called in either order.
        if (emptyView == null || getAdapter() == null) {
            return;
        }

        final boolean isEmptyViewVisible = getAdapter().getItemCount() == 0;
        emptyView.setVisibility(isEmptyViewVisible ? VISIBLE : GONE);
        setVisibility(isEmptyViewVisible ? GONE : VISIBLE);
    }
}
