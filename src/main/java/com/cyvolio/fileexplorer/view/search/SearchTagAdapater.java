/*
 * Supplies the rows of the search-tag screen, one row per SearchListTag category. Each row is a
 * title, a "more" view and a nested grid of tags. Rows of type FileName use the file-category
 * layout with a five-column CategoryTagAdapter grid. All other types use the keyword layout with a
 * four-column TagAdapter grid, which receives the click listener. The app-tag list from
 * AppTagHelper is read on every bind to decide whether the "more" view and the title are visible.
 */
package com.cyvolio.fileexplorer.view.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.apptag.AppTagHelper;
import com.cyvolio.fileexplorer.apptag.dao.AppTag;
import com.cyvolio.fileexplorer.view.NestGridView;

import java.util.ArrayList;
import java.util.List;

public class SearchTagAdapater extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<SearchListTag> mCategoryList;
    /**
     * Fixed at three entries, so getViewTypeCount always returns 3.
     */
    private List<SearchType> typelist = new ArrayList<SearchType>();
    /**
     * Stays null when the two-argument constructor is used; it is passed only to the keyword rows'
     * TagAdapter.
     */
    private SearchView.OnSearchItemClickListener mListener;

    public SearchTagAdapater(Context context,List<SearchListTag> categoryList){
        mContext = context;
        mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mCategoryList = categoryList;
        typelist.add(SearchType.FileName);
        typelist.add(SearchType.Tag);
        typelist.add(SearchType.AppName);
        mListener = null;
    }

    public SearchTagAdapater(Context context,List<SearchListTag> categoryList, SearchView.OnSearchItemClickListener itemClickListener){
        this(context,categoryList);
        mListener = itemClickListener;
    }

    @Override
    public int getCount() {
        return mCategoryList != null ? mCategoryList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return mCategoryList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getItemViewType(int position) {
        // The enum ordinal serves as the view type. Android requires it to be below
        // getViewTypeCount, so this holds only for types whose ordinal is 0, 1 or 2.
        return mCategoryList.get(position).type.ordinal();
    }

    @Override
    public int getViewTypeCount() {
        return typelist.size();
    }

    @Override
    public View getView(int positon, View view, ViewGroup viewGroup) {
        return createViewByType(positon,view,viewGroup);
    }

    private View createViewByType(int positon, View view, ViewGroup viewGroup){
        SearchListTag category = mCategoryList.get(positon);
        // Because the view type follows the category type, a recycled view passed here was built
        // by the same method. The ViewHolder taken from its tag therefore matches the layout.
        return SearchType.FileName.equals(category.type) ? createFileCateView(positon,view,viewGroup) : createKeyWordView(positon,view,viewGroup);
    }

    private View createFileCateView(final int positon, View view, ViewGroup viewGroup){
        ViewHolder holder;
        if (view == null){
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.layout_item_searchtag,null);
            holder.categoryTv = (TextView)view.findViewById(R.id.tv_category);
            holder.mMoreView = view.findViewById(R.id.ll_more);
            holder.gridLayout = (NestGridView)view.findViewById(R.id.gv_tag);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        SearchListTag category = mCategoryList.get(positon);

        // set title name
        holder.categoryTv.setText(category.listName);

        //set more visible
        List<AppTag> sourceList = AppTagHelper.getInstance().getAppTagList();
        // "More" appears only on the row titled with the search_app string, and only when there
        // are more than 8 app tags. With 9 tags it shows; with 8 it is hidden.
        if(mContext.getResources().getString(R.string.search_app).equals(category.listName) && (sourceList.size() > 8)){
            holder.mMoreView.setVisibility(View.VISIBLE);
        }else{
            holder.mMoreView.setVisibility(View.GONE);
        }
        //set more listener
        holder.mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        // A null or empty tag list hides the grid instead of binding an empty adapter.
        if (category.list != null && category.list.size() > 0){

            // No click listener is passed, so the file-category grid does not call back to
            // mListener.
            CategoryTagAdapter adapter = new CategoryTagAdapter(mContext,category.list,category.type);
            holder.gridLayout.setAdapter(adapter);
            holder.gridLayout.setNumColumns(5);
            holder.gridLayout.setVisibility(View.VISIBLE);
        }else{
            holder.gridLayout.setVisibility(View.GONE);
        }

        holder.categoryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return view;
    }

    private View createKeyWordView(int positon, View view, ViewGroup viewGroup){
        ViewHolder holder;
        if (view == null){
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.layout_item_keytag,null);
            holder.categoryTv = (TextView)view.findViewById(R.id.tv_category);
            holder.mMoreView = view.findViewById(R.id.ll_more);
            holder.gridLayout = (NestGridView)view.findViewById(R.id.gv_tag);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }

        SearchListTag category = mCategoryList.get(positon);

        // set title name
        holder.categoryTv.setText(category.listName);
        // Reset on every bind because a recycled row may have had its title hidden below.
        holder.categoryTv.setVisibility(View.VISIBLE);

        //set more visible
        List<AppTag> sourceList = AppTagHelper.getInstance().getAppTagList();
        // Both branches hide "more" in keyword rows. In the else branch, the title is also hidden
        // when there are no app tags at all.
        if(mContext.getResources().getString(R.string.search_app).equals(category.listName) && (sourceList.size() > 8)){
            holder.mMoreView.setVisibility(View.GONE);
        }else{
            holder.mMoreView.setVisibility(View.GONE);
            if(sourceList.isEmpty()){
                holder.categoryTv.setVisibility(View.GONE);
            }

        }
        //set more listener
        holder.mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        if (category.list != null && category.list.size() > 0){

            // Gets mListener so that tapping a keyword starts a search with this row's type.
            TagAdapter adapter = new TagAdapter(mContext,category.list, category.type, mListener);
            holder.gridLayout.setAdapter(adapter);
            holder.gridLayout.setNumColumns(4);
            holder.gridLayout.setVisibility(View.VISIBLE);
        }else{
            holder.gridLayout.setVisibility(View.GONE);
        }

        holder.categoryTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        return view;
    }

    /**
     * Caches the views found in a row so that recycled rows skip findViewById.
     */
    static class ViewHolder{
        TextView categoryTv;
        View mMoreView;
        NestGridView gridLayout;
    }

}
