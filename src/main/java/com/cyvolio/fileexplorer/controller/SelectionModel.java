package com.cyvolio.fileexplorer.controller;

import java.util.HashSet;

/**
 * Selection queries: clearing, counting selectable items, reading selected ids, and lookup by id.
 */
public interface SelectionModel<T> {
    void clearSelection();
    int getSelectableCount();
    HashSet<Long> getSelectedIds();
    T getItemById(long id);
}
