/*
 * Array adapter for multiple-choice dialog rows; as each row is built, it marks that row checked
 * in the list view when the shared checkedItems flag for its position is set.
 */
package com.cyvolio.fileexplorer.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.cyvolio.fileexplorer.controller.DialogController.DialogParams;

class CheckedArrayAdapter extends ArrayAdapter<CharSequence> {
    final DialogParams params;

    final ListView listView;

    CheckedArrayAdapter(DialogParams params, Context context, int resource,
            int textViewResourceId, CharSequence[] objects, ListView listView) {
        super(context, resource, textViewResourceId, objects);
        this.params = params;
        this.listView = listView;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // A null array means no preset checks. A false entry never unchecks a row, so a state
        // toggled by a click, which is written back into this same array, is left alone.
        if (params.checkedItems != null) {
            if (params.checkedItems[position]) {
                listView.setItemChecked(position, true);
            }
        }
        return view;
    }
}
