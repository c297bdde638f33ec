package com.cyvolio.fileexplorer.widget;

/**
 * When an adapter implements this, CheckedItemTracker uses it before getItemId.
 */
public interface StableIdProvider {
    /**
     * Returns a stable id for the item at the provided position.
     * @param position index of item in adapter.
     * @return id for item at the position given.
     */
    long getItemIdAt(int position);
}
