package com.cyvolio.fileexplorer.controller;

import java.util.HashSet;

/**
 * Adapter side of multi-select: entering and leaving the mode and preselecting items by id.
 */
public interface SelectableAdapter<T> {
    /**
     * Start selection mode.
     */
    void startSelection();

    /**
     * Ids are item ids, as in SelectionModel, not list positions.
     */
    void selectIds(HashSet<Long> ids);
    
    /**
     * Stop selection mode.
     */
    void stopSelection();

    /**
     * Get item at the given position.
     * 
     * @param position
     *            The item position.
     * @return The item.
     */
    T getSelectableItem(int position);

}
