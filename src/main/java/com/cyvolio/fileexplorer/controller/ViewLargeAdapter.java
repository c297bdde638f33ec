/*
 * Supplies ViewPager pages, one per entry in an image list, each a zoomable image view loaded from
 * that entry's path. instantiateItem inflates the page layout, points the image view at the file,
 * reports taps to the caller's listener with the page position, and switches the progress bar and
 * error view from the image's load events. The adapter adds pages to the container and removes
 * them itself. Because getItemPosition returns POSITION_NONE, a data-set change makes the pager
 * destroy and recreate every page.
 */
package com.cyvolio.fileexplorer.controller;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.cyvolio.fileexplorer.R;
import com.cyvolio.fileexplorer.model.FileInfo;
import com.cyvolio.fileexplorer.widget.scaleview.ImageSource;
import com.cyvolio.fileexplorer.widget.scaleview.ScaleImageView;
import com.cyvolio.fileexplorer.widget.scaleview.listener.OnImageEventListener;

import java.util.List;

public class ViewLargeAdapter extends PagerAdapter {

    private final String TAG = ViewLargeAdapter.class.getSimpleName();

    private Context mContext;
    private List<FileInfo> mImageList;
    private OnViewTapListener mOnViewTapListener;

    public ViewLargeAdapter(Context context, List<FileInfo> imageList, OnViewTapListener listener) {
        mImageList = imageList;
        mContext = context;
        mOnViewTapListener = listener;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages instead of a crash.
        return mImageList != null ? mImageList.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough to match them.
        return view == object;
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        // Inflated without a parent because the view is attached to the container explicitly
        // further down.
        View retView = LayoutInflater.from(mContext).inflate(R.layout.item_view_large, null);

        final ScaleImageView imageView = retView.findViewById(R.id.scale_image_view);
        final ProgressBar progressBar = retView.findViewById(R.id.pg_image_view);
        final View errorView = retView.findViewById(R.id.tv_error);

        // position must lie within getCount(), since the list is indexed directly.
        final FileInfo fileInfo = mImageList.get(position);
        Log.e(TAG, "instantiate " + fileInfo.fileName);
        String fileUri = fileInfo.filePath;
        // The file path string is used as is as the image URI.
        imageView.setImage(ImageSource.uri(fileUri));
        imageView.setMaxScale(8);
        imageView.setDoubleTapZoomScale(2);
        imageView.setQuickScaleEnabled(false);
        imageView.setDoubleTapZoomStyle(2);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnViewTapListener != null) {
                    // The position captured when the page was built is reported. With
                    // POSITION_NONE, pages are rebuilt on data changes, so it stays in step with
                    // the list.
                    mOnViewTapListener.onViewTap(v, position);
                }
            }
        });

        imageView.setOnImageEventListener(new OnImageEventListener() {
            @Override
            public void onReady() {
                // onReady and onImageLoaded both clear the loading state, so whichever fires first
                // hides the spinner.
                progressBar.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
            }

            @Override
            public void onImageLoaded() {
                progressBar.setVisibility(View.GONE);
                errorView.setVisibility(View.GONE);
            }

            @Override
            public void onPreviewLoadError(Exception e) {

            }

            @Override
            public void onImageLoadError(Exception e) {
                // Only a failed full-image load shows the error view. Preview and tile errors
                // leave the page as it is.
                errorView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onTileLoadError(Exception e) {

            }

            @Override
            public void onMove() {

            }
        });
        // The pager expects instantiateItem to attach the page itself before returning it.
        container.addView(retView);

        return retView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object != null) {
            // object is the view returned by instantiateItem, so it can be cast and removed
            // directly.
            container.removeView((View) object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page counts as changed, so notifyDataSetChanged rebuilds all visible pages rather
        // than reusing them.
        return POSITION_NONE;
    }

    public interface OnViewTapListener {
        void onViewTap(View view, int position);
    }
}
