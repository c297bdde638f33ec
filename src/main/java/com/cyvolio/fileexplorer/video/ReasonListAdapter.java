/*
 * Shows the report reasons as checkable rows. Each row's checked state is set from the list's
 * single checked position on every getView call, because a recycled row would otherwise keep its
 * old state.
 */
package com.cyvolio.fileexplorer.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;

class ReasonListAdapter extends ArrayAdapter<CharSequence> {

    final VideoReportActivity activity;

    ReasonListAdapter(VideoReportActivity activity, Context context, int resource, int textViewResourceId, CharSequence[] objects) {
        super(context, resource, textViewResourceId, objects);
        this.activity = activity;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        CheckedTextView textView = (CheckedTextView) view.findViewById(android.R.id.text1);
        // The list's checked position includes the header view.
        boolean checked = activity.reasonList.getCheckedItemPosition() == position + activity.reasonList.getHeaderViewsCount();
        // A row whose layout has no text1 view gets no check mark but is still returned.
        if (textView != null) {
            textView.setChecked(checked);
        }
        return view;
    }
}
