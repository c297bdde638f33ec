/*
 * Dialog that lays out pairs of title and icon resources in a grid and reports the title that was
 * picked. The constructor fixes the item count, and GridAdapter binds position i to titles[i] and
 * icons[i]. A tap dismisses the dialog, then passes the clicked view and title resource to the
 * ItemClickListener if one is set.
 */
package com.cyvolio.fileexplorer.view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;

public class GridDialog extends BaseAlertDialog implements AdapterView.OnItemClickListener {

    private final int[] icons;
    private final int[] titles;
    private ItemClickListener itemListener;
    private Context context;
    /**
     * Number of grid cells; stays 0 when titles and icons differ in length, so the grid then shows
     * nothing.
     */
    private int count;

    public GridDialog(Context context, int[] titles, int[] icons) {
        super(context);
        this.context = context;
        this.titles = titles;
        this.icons = icons;
        if (titles.length == this.icons.length) {
            this.count = titles.length;
        }
    }

    public void setItemClickListener(ItemClickListener listener) {
        this.itemListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        View view = getLayoutInflater().inflate(R.layout.grid_dialog, null);
        NestGridView gridView = (NestGridView) view.findViewById(R.id.grid_view);
        GridAdapter adapter = new GridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
        setView(view);
        // R.id.custom is looked up only after super.onCreate has built the dialog's layout; its
        // padding is zeroed so the grid fills the frame.
        super.onCreate(savedInstanceState);
        FrameLayout custom = (FrameLayout) findViewById(R.id.custom);
        custom.setPadding(0, 0, 0, 0);
        updateDialog();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissed before the callback runs, so anything the listener opens appears after this
        // dialog closes.
        dismiss();
        if (this.itemListener != null) {
            itemListener.onItemPicked(view, titles[position]);
        }
    }

    public interface ItemClickListener {
        public void onItemPicked(View view, int title);
    }

    class GridAdapter extends BaseAdapter {

        /**
         * Shared across getView calls; they hold only the views of the item bound last.
         */
        TextView titleView;
        ImageView iconView;

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int arg0) {
            return getTitleRes(arg0);
        }

        /**
         * Boxes the title resource id at pos; getItem returns it as the item.
         */
        public Integer getTitleRes(int pos) {
            return titles[pos];
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int pos, View v, ViewGroup parent) {
            View itemView;
            // Reuses the recycled view when one is given, otherwise inflates item_grid_dialog
            // without a parent.
            if (v == null) {
                itemView = LayoutInflater.from(context).inflate(R.layout.item_grid_dialog, null);
            } else {
                itemView = v;
            }

            int item = titles[pos];
            int icon = icons[pos];

            titleView = (TextView) itemView.findViewById(R.id.title);
            iconView = (ImageView) itemView.findViewById(R.id.icon);

            titleView.setText(item);
            iconView.setImageResource(icon);

            return itemView;
        }
    }
}
