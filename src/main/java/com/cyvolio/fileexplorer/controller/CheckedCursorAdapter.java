/*
 * Cursor adapter for multiple-choice dialog lists. Each row takes its label and its checked state
 * from two cursor columns named in the dialog parameters, and that state is applied to the list
 * view as the row is bound.
 */
package com.cyvolio.fileexplorer.controller;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.ListView;

import com.cyvolio.fileexplorer.controller.DialogController.DialogParams;

class CheckedCursorAdapter extends CursorAdapter {
    
    private final int labelColumnIndex;
    private final int checkColumnIndex;
    
    final DialogParams params;
    final ListView listView;
    final DialogController controller;

    CheckedCursorAdapter(DialogParams params, Context context, Cursor c,
            boolean autoRequery, ListView listView, DialogController controller) {
        super(context, c, autoRequery);
        this.params = params;
        this.listView = listView;
        this.controller = controller;
        
        // Column indices are resolved once here, so the cursor must be non-null and must hold both
        // columns; getColumnIndexOrThrow throws IllegalArgumentException otherwise.
        Cursor cursor = getCursor();
        labelColumnIndex = cursor.getColumnIndexOrThrow(params.labelColumn);
        checkColumnIndex = cursor.getColumnIndexOrThrow(params.checkColumn);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        CheckedTextView text = (CheckedTextView) view.findViewById(android.R.id.text1);
        text.setText(cursor.getString(labelColumnIndex));
        // Only the integer 1 counts as checked; 0, 2 or any other value unchecks the row.
        listView.setItemChecked(cursor.getPosition(), cursor.getInt(checkColumnIndex) == 1);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Rows come from the controller's multi-choice layout, which must contain a
        // CheckedTextView with id text1 for bindView to fill.
        return params.inflater.inflate(controller.multiChoiceItemLayout, parent, false);
    }
}
