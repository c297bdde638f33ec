/*
 * Supplies rows for the file category list. A static list built once from CATEGORIES holds one
 * entry per category, and getView inflates a row showing the category's localized name, its icon
 * when one is mapped, and the size and count from the helper's summary. Entries with view type 1
 * instead render a header whose touches a TouchBlocker swallows.
 */
package com.cyvolio.fileexplorer.controller;

import static com.cyvolio.fileexplorer.model.FileCategoryHelper.CATEGORIES;
import static com.cyvolio.fileexplorer.model.FileCategoryHelper.CATEGORY_NAME_IDS;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FileCategoryHelper;
import com.cyvolio.fileexplorer.filelist.FileConstants.FileCategory;
import com.cyvolio.fileexplorer.model.FileCategoryHelper.CategorySummary;
import com.cyvolio.fileexplorer.model.FileCategoryHelper.FileListEntry;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileUtils;
import com.cyvolio.fileexplorer.storage.FileSizeFormatter;

import java.util.ArrayList;

public class CategoryListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Source of the per-category summaries read in getView; only the two-argument constructor sets
	 * it.
	 */
	private FileCategoryHelper category;

	public CategoryListAdapter(Context c) {
		this.context = c;
	}

	public CategoryListAdapter(Context context, FileCategoryHelper category) {
		this(context);
		this.category = category;
	}

	private View.OnTouchListener touchLis = new TouchBlocker(this);
	/**
	 * Static, so every adapter instance shares it; it is filled once when the class loads, in
	 * CATEGORIES order.
	 */
	public static ArrayList<FileListEntry> items = new ArrayList<FileListEntry>();
	
	static {
		// Each category gets an entry with view type 2, which getView renders as an ordinary
		// category row rather than a header.
		for (int i = 0; i < CATEGORIES.length; i++) {
			FileCategory category = CATEGORIES[i];

			if (i == 0) {
				items.add(new FileListEntry(2, category));
			} else {
				items.add(new FileListEntry(2, category));
			}
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id names the same entry only while the static list
		// is unchanged.
		return position;
	}

	/**
	 * These refer to the views of the most recently built row and are reassigned on every
	 * non-header getView call.
	 */
	private TextView nameView;
	private TextView sizeView;
	private TextView countView;
	private ImageView iconView;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View view;
		FileListEntry item = (FileListEntry) getItem(position);

		// view type 1 is a section header
		if (item.viewType == 1) {
			view = inflater.inflate(R.layout.category_list_header, null);
			// Consuming every touch keeps header rows from reacting to taps.
			view.setOnTouchListener(touchLis);

			TextView textView = (TextView) view.findViewById(R.id.tab_name);
			textView.setText(item.title);
		} else {
			view = inflater.inflate(
					R.layout.category_list_item_phone_layout, null);
			nameView = (TextView) view
					.findViewById(R.id.category_name);
			sizeView = (TextView) view
					.findViewById(R.id.category_size);
			countView = (TextView) view
					.findViewById(R.id.category_count);
			iconView = (ImageView) view.findViewById(R.id.file_icon);

			// The looked-up id is unboxed to int, so every category in the list needs an entry in
			// CATEGORY_NAME_IDS.
			int nameId = CATEGORY_NAME_IDS.get(item.category);
			nameView.setText(context.getResources()
					.getString(nameId));
			if (FileIconHelper.ICON_MAP.containsKey(item.category)) {
				int iconId = FileIconHelper.ICON_MAP.get(item.category);
				iconView.setImageResource(iconId);
			}

			CategorySummary c = category.getSummary(item.category);
			// With no summary, the size text is left as inflated and the count shows zero.
			if (c != null) {
				// The formatted size is prefixed with the directory_info_divider string.
				sizeView.setText(context
						.getString(R.string.directory_info_divider)
						+ FileSizeFormatter.formatSize(context, c.size));
				countView.setText(FileUtils.formatCount(context,
						(int) c.count));
			} else {
				countView.setText(FileUtils.formatCount(context, 0));
			}
		}
		return view;
	}

}
