/*
 * Opens the activity's sort menu anchored to the given image view. The menu is built, inflated and
 * given the activity's item listener on the first click, then stored in activity.sortMenu so later
 * clicks reuse it.
 */
package com.cyvolio.fileexplorer.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;

class PopupMenuClickListener implements View.OnClickListener {
			final ImageView anchorView;
			final FileCleanActivity activity;

			PopupMenuClickListener(FileCleanActivity activity, ImageView imageView) {
				this.activity = activity;
				this.anchorView = imageView;
			}

			@Override
			public void onClick(View view) {
				// Creation happens once per activity field value; if something else sets sortMenu,
				// that menu is shown instead.
				if (activity.sortMenu == null) {
					activity.sortMenu = new PopupMenu(activity.getContext(), anchorView);
					activity.inflateSortMenu(activity.sortMenu.getMenu(), activity.sortMenu.getMenuInflater());
					activity.sortMenu.setOnMenuItemClickListener(activity.menuItemListener);
				}

				activity.sortMenu.show();
			}

		}
