package com.cyvolio.fileexplorer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Path bar: one tappable item per folder of the shown path, scrolled to its end. Tapping an item
 * reports the path up to and including that folder.
 */
public class PathGallery extends HorizontalScrollView {

	public interface OnPathItemClickListener {
		void onPathItemClick(String path);
	}

	private final LinearLayout items;
	private OnPathItemClickListener listener;

	public PathGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		items = new LinearLayout(context);
		addView(items);
	}

	public void setPathItemClickListener(OnPathItemClickListener listener) {
		this.listener = listener;
	}

	/** "Phone/Music/Rock" gives the items Phone, Music and Rock, for "Phone", "Phone/Music"... */
	public void setPath(String path) {
		items.removeAllViews();
		int start = 0;
		while (start < path.length()) {
			int end = path.indexOf('/', start);
			if (end < 0) {
				end = path.length();
			}
			if (end > start) {
				TextView item = new TextView(getContext());
				item.setText(items.getChildCount() > 0 ? " > " + path.substring(start, end) : path.substring(start, end));
				item.setGravity(Gravity.CENTER_VERTICAL);
				final String itemPath = path.substring(0, end);
				item.setOnClickListener(v -> {
					if (listener != null) {
						listener.onPathItemClick(itemPath);
					}
				});
				items.addView(item, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.MATCH_PARENT));
			}
			start = end + 1;
		}
		post(() -> fullScroll(FOCUS_RIGHT));
	}
}
