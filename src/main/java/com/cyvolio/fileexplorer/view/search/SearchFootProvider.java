/*
 * Renders the foot row of a search section, a single more button. Row views are inflated once and
 * reused through a FootHolder stored as the view's tag. Each getView call rebinds the button so
 * that it posts the current item's type and count as a SearchEvent on the default EventBus.
 */
package com.cyvolio.fileexplorer.view.search;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.cyvolio.fileexplorer.R;

public class SearchFootProvider extends ItemProvider<SearchResultItem> {
    /**
     * Keys into the foot row's extras; buildFileItems fills the hint and type.
     */
    public static String KEY_HEAD_HINT = "head";
    public static String KEY_TYPE = "type";
    public static String KEY_COUNT = "count";

    public SearchFootProvider(Context context, SearchResultAdapter adapter) {
        super(context, SectionType.Foot, adapter);
    }

    @Override
    public View getView(int index, int sectionPosition, View convertView,
                        final SearchResultItem item) {
        final FootHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.file_search_item_foot,
                    null);
            holder = new FootHolder(convertView);
            // The row itself gets no click handler; only the button reacts.
            convertView.setOnClickListener(null);
            convertView.setTag(holder);
        } else {
            holder = (FootHolder) convertView.getTag();
        }
        // The button is disabled while the adapter is in select mode.
        boolean isEdit = adapter.isSelectMode();
        holder.moreButton.setEnabled(!isEdit);
        // The listener is set on every call, not only at inflation, because a recycled view must
        // post the extras of the row it now shows. A key missing from extras reads as 0.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bd = item.extras;
                Bundle bundle = new Bundle();
                bundle.putInt(SearchDetailFragment.ARG_TYPE, bd.getInt(SearchFootProvider.KEY_TYPE));
                bundle.putInt(SearchDetailFragment.ARG_TOTAL, bd.getInt(SearchFootProvider.KEY_COUNT));
                de.greenrobot.event.EventBus.getDefault().post(new SearchEvent(bundle));
            }
        });
        return convertView;
    }

    @Override
    public boolean isSelectable(int position) {
        return false;
    }

    static class FootHolder {
        public Button moreButton;

        public FootHolder(View rootView) {
            moreButton = (Button) rootView.findViewById(R.id.btn_more);
        }
    }

}
