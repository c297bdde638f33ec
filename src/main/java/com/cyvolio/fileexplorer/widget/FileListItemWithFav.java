/*
 * A FileListItem that also shows a favorite marker. Both bind overloads end in the six-argument
 * one. That overload runs the base binding, then shows the marker when FavoriteDatabase lists the
 * file's path as a favorite and hides it otherwise.
 */
package com.cyvolio.fileexplorer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FavoriteDatabase;
import com.cyvolio.fileexplorer.model.FileIconHelper;
import com.cyvolio.fileexplorer.model.FileInfo;

public class FileListItemWithFav extends FileListItem {
    /**
     * Null when the inflated layout has no favorite_tag view. bind then skips the marker.
     */
    protected View favoriteTagView;

    public FileListItemWithFav(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public FileListItemWithFav(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FileListItemWithFav(Context context) {
        super(context);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        favoriteTagView = (View)findViewById(R.id.favorite_tag);
    }

    @Override
    public void bind(Context context, FileInfo fileInfo, FileIconHelper iconHelper,
            boolean inEditMode, boolean checked) {
        // Redirects to this class's six-argument bind so the marker is set on this path as well.
        bind(context, fileInfo, iconHelper, inEditMode, checked, "");
    }

    @Override
    public void bind(Context context, FileInfo fileInfo, FileIconHelper iconHelper,
            boolean inEditMode, boolean checked, String key) {
        super.bind(context, fileInfo, iconHelper, inEditMode, checked, key);
        if (favoriteTagView != null) {
            // Looked up on every bind, so the marker follows the database each time a row is
            // shown.
            FavoriteDatabase favDB = FavoriteDatabase.getInstance(context);
            // A null database counts as not favorite, so the marker is hidden rather than left in
            // its previous state.
            if (favDB != null && favDB.isFavorite(fileInfo.path)) {
                favoriteTagView.setVisibility(View.VISIBLE);
            } else {
                favoriteTagView.setVisibility(View.GONE);
            }
        }
    }
}
