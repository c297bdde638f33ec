/*
 * Feeds a list of search tags into an adapter-backed widget, one row per tag, each showing an icon
 * and the tag name. Rows are recycled through a ViewHolder stored as the view's tag, so each row's
 * child views are looked up only once. Clicking a row starts a search through
 * SearchActivity.dispatchSearch, using the row's displayed text and the search type given to the
 * constructor.
 */
package com.cyvolio.fileexplorer.view.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;

import java.util.List;

public class CategoryTagAdapter extends BaseAdapter {

    private Context mContext;
    private List<SearchTag> mSubcategoryList;
    private LayoutInflater mLayoutInflater;
    private SearchType mType;
    
    public CategoryTagAdapter(Context context, List<SearchTag> list, SearchType type) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mSubcategoryList = list;
        mType = type;
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty, so the widget shows no rows instead of throwing.
        return mSubcategoryList != null ? mSubcategoryList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mSubcategoryList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            // Inflated with a null parent, so layout params declared on the item layout's root are
            // not applied.
            convertView = mLayoutInflater.inflate(R.layout.layout_item_catetag, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        SearchTag tag = mSubcategoryList.get(position);
        holder.imageView.setImageResource(getBitmapFromType(tag));
        holder.keywordTv.setText(tag.tagName);
        // Copied into a final local because the anonymous listener below can only capture final
        // variables, and holder is reassigned above.
        final ViewHolder finalHolder = holder;
        
        // The listener is set again on every bind and reads the label at click time, so a recycled
        // row searches for the tag it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SearchActivity.dispatchSearch(finalHolder.keywordTv.getText().toString(), mType);
            }
        });
        return convertView;
    }

    /**
     * Returns the same drawable resource for every tag, whatever the tag holds.
     */
    private int getBitmapFromType(SearchTag tag) {
        //for test, we need to add icon for these tag
        return R.drawable.ic_default_picture;
    }
    
    /**
     * Keeps the icon and label views found once per inflated row, so rebinding a recycled row
     * skips findViewById.
     */
    private static class ViewHolder {
        public ImageView imageView;
        public TextView keywordTv;
        public ViewHolder(View convertView) {
            imageView = ((ImageView) convertView.findViewById(R.id.iv));
            keywordTv = ((TextView) convertView.findViewById(R.id.tv));
        }
    }

}
