/*
 * Renders the footer row of a search-result group, which holds a single "more" button. Rows are
 * inflated once and reused through a ViewHolder stored as the view's tag. Each bind re-attaches a
 * click listener that reads the result type and count from the group item's extras and posts them
 * as a SearchMoreEvent on the default EventBus. The button is disabled while the adapter is in
 * check mode.
 */
package com.cyvolio.fileexplorer.view.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyvolio.fileexplorer.R;

import de.greenrobot.event.EventBus;

public class SearchFootController extends SearchGroupController<SearchResultData> {
    /**
     * Bundle keys that a producer of footer items must use when filling SearchResultData.extra.
     */
    public static String EXTRA_HEAD_INFO = "head";
    public static String EXTRA_RESULT_TYPE = "type";
    public static String EXTRA_COUNT_INFO = "count";

    public SearchFootController(Context context, SearchResultAdapter adapter) {
        super(context, GroupType.Foot, adapter);
    }

    @Override
    public View getView(int position, int count, View convertView, final SearchResultData groupItem) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(R.layout.file_search_item_foot, null);
            viewHolder = new ViewHolder(convertView);
            // Clears any click listener on the row root, so only the button reacts.
            convertView.setOnClickListener(null);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Set on every bind, not only on inflate, because a recycled view keeps the enabled state
        // of its previous use.
        viewHolder.button.setEnabled(!mAdapter.isCheckMode());
        viewHolder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle extra = groupItem.extra;
                Bundle result = new Bundle();
                // A missing key reads as 0 through Bundle.getInt, so the event then carries type 0
                // and total 0.
                result.putInt("type", extra.getInt(EXTRA_RESULT_TYPE));
                result.putInt("total", extra.getInt(SearchFootController.EXTRA_COUNT_INFO));
                EventBus.getDefault().post(new SearchMoreEvent(result));
            }
        });
        return convertView;
    }

    @Override
    public boolean isEnabled(int position) {
        // The list row itself is never selectable; clicks reach only the button.
        return false;
    }

    static class ViewHolder {
        public Button button;

        public ViewHolder(View root) {
            this.button = (Button) root.findViewById(R.id.btn_more);
        }
    }
}
