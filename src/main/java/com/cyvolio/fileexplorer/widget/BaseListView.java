package com.cyvolio.fileexplorer.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pull-to-refresh list that the grouped lists extend, with the interfaces their adapters
 * implement.
 */
public class BaseListView extends RefreshListView {

	/** An adapter that finds its items by id. */
	public interface ISupportGetItemById {
		Object getItemById(long id);

		boolean isSelectable(int position);
	}

	/** An adapter whose rows include section headers. */
	public interface MultiChoiceCallback {
		boolean isSectionHeader(int position);
	}

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** Section headers scroll with the rows here, so there is no pinning to turn off. */
	public void setSupportPinnedSection(boolean support) {
	}
}
