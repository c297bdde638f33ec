/*
 * Binds a list of SearchTag objects to a grid of text cells, all under one SearchType. Tapping a
 * cell passes the cell's displayed text and that type to the optional OnSearchItemClickListener.
 */
package com.cyvolio.fileexplorer.view.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;

import java.util.List;

public class TagAdapter extends BaseAdapter{
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<SearchTag> mSubcategoryList;
    private SearchType mSearchType;

    public TagAdapter(Context context, List<SearchTag> list, SearchType searchType){
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mSubcategoryList = list;
        mSearchType = searchType;
        // Set here so that the three-argument constructor leaves clicks inert; the four-argument
        // constructor overwrites it after chaining.
        mListener = null;
    }

    public TagAdapter(Context context, List<SearchTag> list, SearchType searchType, SearchView.OnSearchItemClickListener listener){
        this(context,list,searchType);
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mSubcategoryList != null ? mSubcategoryList.size() : 0 ;
    }

    @Override
    public Object getItem(int i) {
        return mSubcategoryList.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * When null, taps on cells are ignored.
     */
    private SearchView.OnSearchItemClickListener mListener;

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null){
            view = mLayoutInflater.inflate(R.layout.layout_item_tag,null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder)view.getTag();
        }

        SearchTag subcategory = mSubcategoryList.get(i);

        // Only tagName is shown; keyWord is not read by this adapter.
        holder.keywordTv.setText(subcategory.tagName);
        // A new listener is set on every bind, so a recycled cell reports the row it currently
        // shows. The listener sends the TextView's text, which is the tagName, not the keyWord.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mListener != null){
                    mListener.onSearch(holder.keywordTv.getText().toString(), mSearchType);
                }
            }
        });
        return view;
    }

    private static class ViewHolder{
        public TextView keywordTv;

        public ViewHolder(View view){
                keywordTv = (TextView)view.findViewById(R.id.tv);
        }
    }
}
