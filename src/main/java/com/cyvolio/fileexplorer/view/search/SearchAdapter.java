/*
 * Base list adapter for search results that hands each row's view and enabled state to a
 * controller chosen by that row's view type. Subclasses decide the type through getItemViewType,
 * and that value is used directly as the key into a sparse array of controllers stored by
 * GroupType ordinal. A controller therefore has to be added for every type a subclass can return
 * before the list is drawn. resetData swaps the backing list and asks the list to redraw.
 */
package com.cyvolio.fileexplorer.view.search;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class SearchAdapter extends BaseAdapter {
    protected List<?> mGroupList;
    private SparseArray<SearchGroupController> mControllerArray;
    
    public SearchAdapter(Context context, List<?> searchgroupList) {
        mGroupList = searchgroupList;
        mControllerArray = new SparseArray<SearchGroupController>();
    }
    
    public void resetData(List<?> group) {
        mGroupList = group;
        notifyDataSetChanged();
    }
    
    public void addController(SearchGroupController.GroupType groupType, SearchGroupController controller) {
        // Keyed by ordinal, so adding a second controller for the same GroupType replaces the
        // first.
        mControllerArray.put(groupType.ordinal(), controller);
    }
    
    public void removeController(SearchGroupController.GroupType groupType) {
        mControllerArray.delete(groupType.ordinal());
    }
    
    public SearchGroupController getController(SearchGroupController.GroupType groupType) {
        return mControllerArray.get(groupType.ordinal());
    }

    @Override
    public int getCount() {
        return mGroupList != null ? mGroupList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mGroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One view type per GroupType constant, which matches Android's rule that item view types
        // lie in 0 to count minus 1, since ordinals do.
        return SearchGroupController.GroupType.values().length;
    }
    
    @Override
    public abstract int getItemViewType(int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object groupItem = getItem(position);
        int groupTypeIndex = getItemViewType(position);
        SearchGroupController controller = mControllerArray.get(groupTypeIndex);
        // SparseArray.get returns null for a type with no controller, so a controller must be
        // registered for every row type; the total row count goes to the controller's group-size
        // argument.
        return controller.getView(position, getCount(), convertView, groupItem);
    }

    @Override
    public boolean isEnabled(int position) {
        getItem(position);
        int groupTypeIndex = getItemViewType(position);
        SearchGroupController controller = mControllerArray.get(groupTypeIndex);
        return controller.isEnabled(position);
    }
}
