/*
 * Item click handler for multiple-choice dialog lists that records the row's new checked state in
 * the shared checkedItems array and reports it to the multi-choice listener.
 */
package com.cyvolio.fileexplorer.controller;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyvolio.fileexplorer.controller.DialogController.DialogParams;

class DialogCheckedItemClickListener implements AdapterView.OnItemClickListener {
    final DialogParams params;
    final ListView listView;
    final DialogController controller;
    
    DialogCheckedItemClickListener(DialogParams params, ListView listView, DialogController controller){
        this.params = params;
        this.listView = listView;
        this.controller = controller;
    }
    
    @SuppressWarnings("rawtypes")
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        if (params.checkedItems != null) {
            // In multiple choice mode the list has already toggled the row before this runs, so
            // isItemChecked gives the new state, which CheckedArrayAdapter reads when redrawing.
            params.checkedItems[position] = listView.isItemChecked(position);
        }
        params.multiChoiceListener.onClick(controller.dialog, position, 
                listView.isItemChecked(position));
    }
}
